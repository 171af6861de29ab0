/*
 * Request body that wraps a single city code in a nested param object, serialized as
 * param.cityCode.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class QueryCouponListReq extends CommonRequest implements Serializable{

	@Expose
	public Param param;
	
	public QueryCouponListReq(String cityCode) {
		param = new Param(cityCode);
	}
	
	class Param implements Serializable{
		@Expose
		public String cityCode;

		public Param( String cityCode ) {
			this.cityCode = cityCode;
		}
	}

	
}
