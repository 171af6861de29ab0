/*
 * Builds a request that carries a news or video id and a type code, both stored in a nested param
 * object.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CollectNewsReq extends CommonRequest implements Serializable{
	
	@Expose
    public Param param;
	
	/**
	 * These are the values for the type argument, but the constructor passes any int through
	 * unchecked.
	 */
	public static final int COLLECT_NEWS = 0;
	public static final int COLLECT_VIDEOS = 1;
	
	public CollectNewsReq(String newsId, int type) {
		this.param = new Param(newsId,type);
	}
	
	class Param implements Serializable {
		
		@Expose
		public String newsId;
		
		@Expose
		public int type;//0-新闻  1-视频
		
    	public Param(String newsId, int type) {
    		this.newsId = newsId;
    		this.type = type;
    	}
    }
}
