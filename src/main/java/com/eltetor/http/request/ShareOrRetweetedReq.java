/*
 * Builds a share request that names the object by id, with int type and app codes.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ShareOrRetweetedReq extends CommonRequest implements Serializable{

	@Expose
    public Param param;
	
	/**
	 * Type and app are both ints, so a call with them swapped compiles, and neither value is
	 * checked here.
	 */
	public ShareOrRetweetedReq(String objectId,int type,int app) {
		this.param = new Param(objectId,type,app);
	}
	
	class Param implements Serializable {
		
		@Expose
		public String objectId;
		
		@Expose
		public int type;
		
		@Expose
		public int app;
		
    	public Param(String objectId,int type,int app) {
    		this.objectId = objectId;
    		this.type = type;
    		this.app = app;
    	}
    }
}
