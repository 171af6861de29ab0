/*
 * Builds a comment request whose param combines the caller's id, type and text with the user's
 * head image URL and name, read from shared preferences. The short constructor fills five fields.
 * The long one also fills the four fields that describe the comment being replied to; with the
 * short form those four stay null.
 */
package com.eltetor.http.request;

import com.ZalvoLix.util.LSharePreference;
import com.eltetor.http.CommonRequest;
import com.eltetor.ui.MApplication;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CommentReq extends CommonRequest implements Serializable{

	@Expose
    public Param param;
	
	public CommentReq(String id, String type, String content) {
		// Preferences are read while the request is built, so a missing user_head_url or user_name
		// entry becomes an empty string, not null.
		LSharePreference preference = LSharePreference.getInstance(MApplication.get());
		String userImage = preference.getString("user_head_url", "");
		String userName = preference.getString("user_name", "");
		this.param = new Param(id, type, userImage, userName, content);
	}
	
	/**
	 * This is the reply form: its four extra arguments describe the target comment and are copied
	 * into Param in the same order.
	 */
	public CommentReq(String id, String type, String content,String commentObjectName,
			String commentObjectId,String commentId, String commentedContent) {
		LSharePreference preference = LSharePreference.getInstance(MApplication.get());
		String userImage = preference.getString("user_head_url", "");
		String userName = preference.getString("user_name", "");
		this.param = new Param(id, type, userImage, userName, content,commentObjectName, commentObjectId, commentId, commentedContent);
	}
	
    class Param implements Serializable {
		
		@Expose
		public String id;
		
		@Expose
		public String type;
		
		@Expose
		public String userImage;
		
		@Expose
		public String userName;
		
		@Expose
		public String content;
		
		@Expose
		public String commentObjectName;
		
		@Expose
		public String commentObjectId;
		
		@Expose
		public String commentId;
		
		@Expose
		public String commentedContent;
		
    	/**
    	 * The five-field form leaves commentObjectName, commentObjectId, commentId and
    	 * commentedContent null.
    	 */
    	public Param(String id, String type, String userImage, String userName, String content) {
    		this.id = id;
    		this.type = type;
    		this.userImage = userImage;
    		this.userName = userName;
    		this.content = content;
    	}
    	
    	public Param(String id, String type, String userImage, String userName, String content,String commentObjectName,
    			String commentObjectId,String commentId, String commentedContent) {
    		this.id = id;
    		this.type = type;
    		this.userImage = userImage;
    		this.userName = userName;
    		this.content = content;
    		this.commentObjectName = commentObjectName;
    		this.commentObjectId = commentObjectId;
    		this.commentId = commentId;
    		this.commentedContent = commentedContent;
    	}
    }
}
