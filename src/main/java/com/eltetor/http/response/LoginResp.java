/*
 * Response carrying one UserBean in data, with a fixed serialVersionUID pinning its Java
 * serialization form.
 */
package com.eltetor.http.response;

import com.eltetor.bean.my.UserBean;
import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class LoginResp extends CommonResponse implements Serializable {
	private static final long serialVersionUID = -7291126903508925375L;
	@Expose
	public UserBean data;

}
