/*
 * Builds a comment list query that names the target object, its type, a comment type and a
 * lastRecordDate, all passed as strings.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class QueryCommentListReq extends CommonRequest implements Serializable{

	@Expose
    public Param param;
	
	/**
	 * All four arguments are Strings in a fixed order: objectId, type, commentType,
	 * lastRecordDate. A call with two of them swapped still compiles.
	 */
	public QueryCommentListReq(String objectId,String type,String commentType,String lastRecordDate) {
		this.param = new Param(objectId,type,commentType,lastRecordDate);
	}
	
	class Param implements Serializable {
		
		@Expose
		public String objectId;
		
		@Expose
		public String type;
		
		@Expose
		public String commentType;
		
		@Expose
		public String lastRecordDate;
		
    	public Param(String objectId,String type,String commentType,String lastRecordDate) {
    		this.objectId = objectId;
    		this.type = type;
    		this.commentType = commentType;
    		this.lastRecordDate = lastRecordDate;
    	}
    }
}
