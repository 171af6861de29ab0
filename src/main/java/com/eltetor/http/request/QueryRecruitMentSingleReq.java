/*
 * Request body nesting itemId, a city code and a lastRecordDate string under param. It has the
 * same shape as the single classification request, except that the first field is named itemId
 * instead of id.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class QueryRecruitMentSingleReq extends CommonRequest implements
		Serializable {

	@Expose
	public Param param;

	public QueryRecruitMentSingleReq(String itemId, String cityCode,
			String lastRecordDate) {
		param = new Param(itemId, cityCode, lastRecordDate);
	}

	class Param implements Serializable {

		@Expose
		public String itemId;

		@Expose
		public String cityCode;

		@Expose
		public String lastRecordDate;

		public Param(String itemId, String cityCode, String lastRecordDate) {
			this.itemId = itemId;
			this.cityCode = cityCode;
			this.lastRecordDate = lastRecordDate;
		
		}

	}

}
