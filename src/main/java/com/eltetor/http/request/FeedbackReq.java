/*
 * Builds a feedback request whose param holds the content text and the contact information. The
 * outer class and Param each declare a fixed serialVersionUID, so Java serialization matches
 * across recompiles that keep these numbers.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class FeedbackReq extends CommonRequest implements Serializable{
	
	private static final long serialVersionUID = -3106512996297161500L;

	@Expose
    public Param param;
	
	public FeedbackReq( String content, String contactInfo) {
		this.param = new Param(content, contactInfo);
	}
	
	class Param implements Serializable {
		
		private static final long serialVersionUID = 2783876129934436801L;

		@Expose
		public String content;
		
		@Expose
		public String contactInfo;
		
    	public Param(String content, String contactInfo) {
    		this.content = content;
    		this.contactInfo = contactInfo;
    	}
    }
}
