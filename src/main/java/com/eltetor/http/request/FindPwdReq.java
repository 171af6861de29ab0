/*
 * Builds a password reset request that carries the phone number, the new password and a
 * verification code in its param, with no validation in this class.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class FindPwdReq extends CommonRequest implements Serializable{
	
	private static final long serialVersionUID = -6384809626549503328L;

	@Expose
    public Param param;
	
	public FindPwdReq(String phone, String newPwd, String validCode) {
		this.param = new Param(phone, newPwd, validCode);
	}
	
	class Param implements Serializable {
		
		private static final long serialVersionUID = -5099855970194191836L;

		@Expose
		public String phone;
		
		@Expose
		public String newPwd;
		
		@Expose
		public String validCode;
		
    	/**
    	 * The arguments keep the outer constructor's order: phone, then new password, then code.
    	 * All three are Strings, so a swapped call still compiles.
    	 */
    	public Param(String phone, String newPwd, String validCode) {
    		this.phone = phone;
    		this.newPwd = newPwd;
    		this.validCode = validCode;
    	}
    }
}
