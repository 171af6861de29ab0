/*
 * Request body nesting two strings, id and aid, under param, with no checks on either value.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SubmitSurveyReq  extends CommonRequest implements Serializable{

	@Expose
	public Param param;
	
	public SubmitSurveyReq(String id,String aid) {
		param = new Param(id,aid);
	}

	class Param implements Serializable{
	 
		@Expose
		public String id;

		@Expose
		public String aid;

		public Param(String id,String aid) {
			this.id = id;
		    this.aid = aid;
		}
	}
	

}
