/*
 * Builds a profile update request from an int that selects which user attribute changes and a
 * string that holds its new value.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UpdateUserInfoReq extends CommonRequest implements Serializable{
	
	/**
	 * This shares its serialVersionUID with GetAuthCodeReq, and the two nested Param classes also
	 * share one value.
	 */
	private static final long serialVersionUID = 8751280366966166968L;

	/**修改昵称*/
	public static final int TYPE_UPDATE_NICKNAME = 0;
	/**修改头像*/
	public static final int TYPE_UPDATE_HEADIMAGE = 1;
	/**修改性别*/
	public static final int TYPE_UPDATE_SEX = 2;
	/**修改生日*/
	public static final int TYPE_UPDATE_BIRTHDAY = 3;
	/**修改个性签名*/
	public static final int TYPE_UPDATE_SIGN = 4;
	
	@Expose
    public Param param;
	
	/**
	 * Content is a String for every type, so the caller encodes values such as sex or birthday.
	 * Nothing here checks type against the TYPE_ constants.
	 */
	public UpdateUserInfoReq(int type, String content) {
		this.param = new Param(type, content);
	}
	
	class Param implements Serializable {
		
		private static final long serialVersionUID = 5942110799269981714L;

		@Expose
		public int type;
		
		@Expose
		public String content;
		
    	public Param(int type, String content) {
    		this.type = type;
    		this.content = content;
    	}
    }
}
