/*
 * Wraps a push registration id in a param object whose only field is registrationId, copied
 * unchanged from the constructor.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class JpushRegistrationIdReq extends CommonRequest implements Serializable{

	@Expose
    public Param param;
	
	public JpushRegistrationIdReq(String registrationId) {
		this.param = new Param(registrationId);
	}
	
	class Param implements Serializable {
		
		@Expose
		public String registrationId;
		
    	public Param(String registrationId) {
    		this.registrationId = registrationId;
    	}
    }
}
