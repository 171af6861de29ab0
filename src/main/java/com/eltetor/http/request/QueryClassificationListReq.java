/*
 * Request body that sends only a city code, nested under a param object so the JSON takes the
 * shape param.cityCode.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class QueryClassificationListReq extends CommonRequest implements
		Serializable {

	@Expose
	public Param param;

	public QueryClassificationListReq(String cityCode) {
		param = new Param(cityCode);
	}

	class Param implements Serializable {

		@Expose
		public String cityCode;

		public Param(String cityCode) {
			this.cityCode = cityCode;
		}
	}
}
