/*
 * Wraps a single lastRecordDate string in param, copied unchanged from the constructor.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ReplyMeReq extends CommonRequest implements Serializable {

	@Expose
    public Param param;
	
	/**
	 * A null argument is accepted and stored as it is.
	 */
	public ReplyMeReq(String lastRecordDate) {
		this.param = new Param(lastRecordDate);
	}
	
	class Param implements Serializable {
		
		@Expose
		public String lastRecordDate;
		
    	public Param(String lastRecordDate) {
    		this.lastRecordDate = lastRecordDate;
    	}
    }
}
