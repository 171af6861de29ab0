/*
 * Builds a request keyed by a user id and a lastRecordDate, both stored in param. The
 * lastRecordDate is a boxed Long, so null is accepted.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PersonalCenterBoomReq extends CommonRequest implements Serializable {

	@Expose
    public Param param;
	
	public PersonalCenterBoomReq(String uid,Long lastRecordDate) {
		this.param = new Param(uid, lastRecordDate);
	}
	class Param implements Serializable {
		
		@Expose
		public String uid;
		@Expose
		public Long lastRecordDate;
		
    	public Param(String uid,Long lastRecordDate) {
    		this.uid = uid;
    		this.lastRecordDate = lastRecordDate;
    	}
    }
}
