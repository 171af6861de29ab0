/*
 * Asks for a verification code for a phone number and tags the request with one of the type
 * strings declared here.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GetAuthCodeReq extends CommonRequest implements Serializable{
	
	private static final long serialVersionUID = 8751280366966166968L;

	/**注册获取验证码*/
	public static final String TYPE_REGISTER = "ijk123ijk";
	/**重置密码获取验证码*/
	public static final String TYPE_RESET_PWD = "951plk951";
	/**专家认证获取验证码**/
	public static final String TYPE_EXPERT_AUTHENTICATION = "419ikl419";
	
	@Expose
    public Param param;
	
	/**
	 * Type is meant to be one of the TYPE_ constants, but any string is accepted and stored as
	 * given.
	 */
	public GetAuthCodeReq(String phone, String type) {
		this.param = new Param(phone, type);
	}
	
	class Param implements Serializable {
		
		private static final long serialVersionUID = 5942110799269981714L;

		@Expose
		public String phone;
		
		@Expose
		public String type;
		
    	public Param(String phone, String type) {
    		this.phone = phone;
    		this.type = type;
    	}
    }
}
