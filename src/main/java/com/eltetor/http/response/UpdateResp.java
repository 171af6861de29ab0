/*
 * Response carrying a single UpdateBean in data on top of the common response fields.
 */
package com.eltetor.http.response;

import com.eltetor.bean.UpdateBean;
import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UpdateResp extends CommonResponse implements Serializable {

	@Expose
	public UpdateBean data;
	

}
