/*
 * Builds a log request that carries a news id, an isAd flag held as a boxed Integer, and a
 * duration held as a string.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class LogReq extends CommonRequest implements Serializable{

	@Expose
    public Param param;
	
	/**
	 * Duration is a String, so the caller does the formatting, and isAd may be null.
	 */
	public LogReq(String newsId, Integer isAd, String duration) {
		this.param = new Param(newsId, isAd, duration);
	}
	
	class Param implements Serializable {
		
		@Expose
		public String newsId;
		
		@Expose
		public Integer isAd;
		
		@Expose
		public String duration;
		
    	public Param(String newsId, Integer isAd, String duration) {
    		this.newsId = newsId;
    		this.isAd = isAd;
    		this.duration = duration;
    	}
    }
}
