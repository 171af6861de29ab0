/*
 * Request body nesting action, a string lastRecordDate and a type under param.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class QueryImageListReq extends CommonRequest implements Serializable{

	@Expose
	public Param param;
	
	public QueryImageListReq(int action,String lastRecordDate,String type) {
		param = new Param(action,lastRecordDate,type);
	}
	
	class Param implements Serializable{
		@Expose
		public String lastRecordDate;
		@Expose
		public String type;
		/**
		 * A primitive int, so it always holds a number (0 by default), while the String fields may
		 * be null.
		 */
		@Expose
		public int action;

		public Param(int action,String lastRecordDate,String type ) {
			this.lastRecordDate = lastRecordDate;
			this.type = type;
			this.action =action;
		}
	}

	
}
