/*
 * Response carrying one ExpertAuthenticationBean in data; it declares an explicit serialVersionUID
 * so Java serialization does not compute one from the class shape.
 */
package com.eltetor.http.response;

import com.eltetor.bean.my.ExpertAuthenticationBean;
import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ExpertAuthenticationResp extends CommonResponse implements Serializable {
	private static final long serialVersionUID = -7291126903508925375L;
	@Expose
	public ExpertAuthenticationBean data;
}
