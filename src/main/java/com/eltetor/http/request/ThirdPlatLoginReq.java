/*
 * Builds a third-party login request from a platform code, a token and a uid.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ThirdPlatLoginReq extends CommonRequest implements Serializable{
	
	/**
	 * This repeats the serialVersionUID of LoginReq and FeedbackReq; the different class names
	 * keep them apart.
	 */
	private static final long serialVersionUID = -3106512996297161500L;

	@Expose
    public Param param;
    
    /**
     * These are the values for type. The constructor accepts any int, so other values pass through
     * unchecked.
     */
    public static final int THIRD_PLATFORM_WEIBO = 0;
    public static final int THIRD_PLATFORM_WEIXIN = 1;
    public static final int THIRD_PLATFORM_QQ = 2;
	
	public ThirdPlatLoginReq(int type, String token, String uid) {
		this.param = new Param(type, token, uid);
	}
	
	class Param implements Serializable {
		
		private static final long serialVersionUID = 2783876129934436801L;

		@Expose
		public int type;
		
		@Expose
		public String token;
		
		@Expose
		public String uid;
		
    	public Param(int type, String token, String uid) {
    		this.type = type;
    		this.token = token;
    		this.uid = uid;
    	}
    }
}
