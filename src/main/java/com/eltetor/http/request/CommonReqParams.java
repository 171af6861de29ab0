/*
 * Carries a free-form map as its param, for requests that have no dedicated Param class.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CommonReqParams extends CommonRequest implements Serializable {
	
	@Expose
	public Map<String, Object> param;
	
	public CommonReqParams() {
		this.param = new HashMap<String, Object>();
	}
	
	/**
	 * Stores the given map itself, so the caller's later changes show in param, and a null
	 * argument leaves param null.
	 */
	public CommonReqParams(Map<String, Object> param) {
		this.param = param;
	}
}
