/*
 * Request body for the event list, nesting a city code and a lastRecordDate under param.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class QueryEventListReq extends CommonRequest implements Serializable{

	@Expose
	public Param param;
	
	public QueryEventListReq(String cityCode,Long lastRecordDate) {
		param = new Param(cityCode,lastRecordDate);
	}
	
	class Param implements Serializable{
		@Expose
		public String cityCode;
		
		/**
		 * A boxed Long rather than a primitive long, so null can be passed here.
		 */
		@Expose
		public Long lastRecordDate;

		public Param( String cityCode,Long lastRecordDate ) {
			this.cityCode = cityCode;
			this.lastRecordDate = lastRecordDate;
		}
	}

	
}
