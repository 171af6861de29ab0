/*
 * Builds a request whose param holds an id and a type string, both copied unchanged from the
 * constructor's arguments.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DelReq extends CommonRequest implements Serializable{

	@Expose
    public Param param;
	
	public DelReq(String id, String type) {
		this.param = new Param(id, type);
	}
	
	class Param implements Serializable {
		
		@Expose
		public String id;
		
		@Expose
		public String type;
		
    	public Param(String id, String type) {
    		this.id = id;
    		this.type = type;
    	}
    }
}
