/*
 * Wraps one id in param. Unlike NewsDetailReq, it carries no type field.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class NewsDetailRequest extends CommonRequest implements Serializable {
	
	@Expose
    public Param param;
	
	public NewsDetailRequest(String id) {
		this.param = new Param(id);
	}
	
	class Param implements Serializable {
		
		@Expose
		public String id;
		
    	/**
    	 * The argument is named newsId, but its value goes into the id field.
    	 */
    	public Param(String newsId) {
    		this.id = newsId;
    	}
    }
}
