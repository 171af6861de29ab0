/*
 * Builds a registration request from six strings: phone, password, verification code, type, code
 * and recomPhone.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class RegisterReq extends CommonRequest implements Serializable{
	
	private static final long serialVersionUID = -1616857654751347454L;

	@Expose
    public Param param;
	
	/**
	 * All six parameters are Strings, copied in order into Param, so a call with the order wrong
	 * still compiles and fills the wrong fields.
	 */
	public RegisterReq(String phone, String pwd, String validCode,String type,String code,String recomPhone) {
		this.param = new Param(phone, pwd, validCode,type,code,recomPhone);
	}
	
	class Param implements Serializable {
		
		/**
		 * This reuses the serialVersionUID of FindPwdReq's Param. Each nested class is identified
		 * by its own name, so the shared number causes no clash.
		 */
		private static final long serialVersionUID = -5099855970194191836L;

		@Expose
		public String phone;
		
		@Expose
		public String pwd;
		
		@Expose
		public String validCode;
		
		@Expose
		public String type;
		
		@Expose
		public String code;
		
		@Expose
		public String recomPhone;
		
		
    	public Param(String phone, String pwd, String validCode,String type,String code,String recomPhone) {
    		this.phone = phone;
    		this.pwd = pwd;
    		this.validCode = validCode;
    		this.type = type;
    		this.code = code;
    		this.recomPhone = recomPhone;
    	}
    }
}
