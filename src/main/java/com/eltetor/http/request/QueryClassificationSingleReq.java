/*
 * Request body for a single classification query, nesting an id, a city code and a lastRecordDate
 * under param.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class QueryClassificationSingleReq extends CommonRequest implements
		Serializable {

	@Expose
	public Param param;

	public QueryClassificationSingleReq(String id, String cityCode,
			String lastRecordDate) {
		param = new Param(id, cityCode, lastRecordDate);
	}

	class Param implements Serializable {

		@Expose
		public String id;

		@Expose
		public String cityCode;

		/**
		 * Passed as a String here, unlike the numeric lastRecordDate used by some other requests.
		 */
		@Expose
		public String lastRecordDate;

		public Param(String id, String cityCode, String lastRecordDate) {
			this.id = id;
			this.cityCode = cityCode;
			this.lastRecordDate = lastRecordDate;
		
		}

	}

}
