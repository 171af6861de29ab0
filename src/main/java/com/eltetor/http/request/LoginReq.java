/*
 * Builds a login request whose param holds the password and the login name.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class LoginReq extends CommonRequest implements Serializable{
	
	private static final long serialVersionUID = -3106512996297161500L;

	@Expose
    public Param param;
	
	/**
	 * The password comes before the login name. Both are Strings, so a call with the two swapped
	 * compiles without error.
	 */
	public LoginReq( String pwd, String loginName) {
		this.param = new Param(pwd, loginName);
	}
	
	class Param implements Serializable {
		
		private static final long serialVersionUID = 2783876129934436801L;

		@Expose
		public String pwd;
		
		@Expose
		public String loginName;
		
    	public Param(String pwd, String loginName) {
    		this.pwd = pwd;
    		this.loginName = loginName;
    	}
    }
}
