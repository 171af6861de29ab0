/*
 * Builds a vote request that names its target by object id, by content type and by whether the
 * action is good or bad. The type codes and action codes are int constants declared here, and they
 * are stored as boxed Integers.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GoodBadReq extends CommonRequest implements Serializable{

	@Expose
    public Param param;

	/*** 新闻*/
	public static final int TYPE_NEWS = 0;
	/*** 开心一刻*/
	public static final int TYPE_FUNNY = 2;
	/*** 内涵*/
	public static final int TYPE_BOOM = 1;
	/*** 段子*/
	public static final int TYPE_JOKE = 3;
	/*** 美图*/
	public static final int TYPE_BEAUTIFUL = 4;
	/*** 资讯评论*/
	public static final int TYPE_NEWS_COMMENT = 5;
	/*** 内涵评论*/
	public static final int TYPE_BOOM_COMMENT = 6;
	/*** 开心一刻评论*/
	public static final int TYPE_FUNNY_COMMENT = 7;
	/*** 美图评论*/
	public static final int TYPE_BEAUTIFUL_COMMENT = 8;
	/*** 段子评论*/
	public static final int TYPE_JOKE_COMMENT = 9;
	/*** 视频详情*/
	public static final int TYPE_VIDEO_DETAIL = 10;

	/**
	 * These are the values for actionType, which is separate from the type codes above. Both
	 * constructor parameters are Integer, so the compiler does not catch the two being swapped in
	 * a call.
	 */
	public static final int ACTION_GOOD = 0;
	public static final int ACTION_BAD = 1;

	/**
	 * Nothing here checks the codes, and null is accepted for either Integer argument.
	 */
	public GoodBadReq(Integer type, Integer actionType, String objectId) {
		this.param = new Param(type, actionType, objectId);
	}

	class Param implements Serializable {
		
		@Expose
		public Integer type;
		
		@Expose
		public Integer actionType;
		
		@Expose
		public String objectId;
		
    	public Param(Integer type, Integer actionType, String objectId) {
    		this.type = type;
    		this.actionType = actionType;
    		this.objectId = objectId;
    	}
    }
}
