/*
 * Wraps one id in a nested Param object, so the request carries a param field that holds that id.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BoomDetailReq extends CommonRequest implements Serializable{

	@Expose
    public Param param;
	
	public BoomDetailReq(String id) {
		this.param = new Param(id);
	}
	
	class Param implements Serializable {
		
		@Expose
		public String id;
		
    	public Param(String id) {
    		this.id = id;
    	}
    }
}
