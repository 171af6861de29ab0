/*
 * Builds a notice request that holds a lastReader value and a noticeId.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SystemNotifyReq extends CommonRequest implements Serializable {

	@Expose
    public Param param;
	
	public SystemNotifyReq(String lastReader,String noticeId) {
		this.param = new Param(lastReader,noticeId);
	}
	
	class Param implements Serializable {
		
		@Expose
		public String lastRecordDate;
		@Expose
		public String noticeId;
		
    	/**
    	 * The lastReader argument is stored in the lastRecordDate field, so that field name is the
    	 * one it carries once serialized.
    	 */
    	public Param(String lastReader,String noticeId) {
    		this.lastRecordDate = lastReader;
    		this.noticeId = noticeId;
    	}
    }
}
