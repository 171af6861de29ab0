/*
 * Request body that nests cateId and a string lastRecordDate under a param object. Both values are
 * stored exactly as the constructor receives them, including null.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class QueryCouponSingleListReq extends CommonRequest implements
		Serializable {

	@Expose
	public Param param;

	public QueryCouponSingleListReq(String cateId, String lastRecordDate) {
		param = new Param(cateId, lastRecordDate);
	}

	class Param implements Serializable {

		@Expose
		public String cateId;

		@Expose
		public String lastRecordDate;

		public Param(String cateId, String lastRecordDate) {
			this.cateId = cateId;
			this.lastRecordDate = lastRecordDate;
		}

	}

}
