/*
 * Response whose nested Data holds a city code, a title, a list of image strings, two int flags
 * and a url.
 */
package com.eltetor.http.response;

import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class StartPageResp extends CommonResponse implements Serializable {
	@Expose
	public Data data;

	public class Data implements Serializable {

		@Expose
		public String cityCode;

		@Expose
		public String title;

		@Expose
		public List<String> images;

		/**
		 * Primitive ints, so absent values read as 0 rather than null.
		 */
		@Expose
		public int isAd;

		@Expose
		public int isClick;

		@Expose
		public String url;

	}
	
}
