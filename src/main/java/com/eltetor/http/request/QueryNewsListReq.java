/*
 * Builds a news list query from an action code, a lastRecordDate, the city and channel details and
 * a type, plus an optional offset and seqence. Four constructors cover each mix of those last two
 * values. Each one calls the single Param constructor and fills any value left out with 0 or 0L.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class QueryNewsListReq extends CommonRequest implements Serializable {

	@Expose
	public Param param;

	public QueryNewsListReq(int action, long lastRecordDate, String cityCode, String channelId, String channelName, String type) {
		this.param = new Param(action, lastRecordDate, cityCode, channelId, channelName, type, 0, 0L);
	}
	
	/**
	 * For the seventh argument, an int such as 5 picks this offset form, because int is more
	 * specific than long. A long such as 5L can only match the seqence form below.
	 */
	public QueryNewsListReq(int action, long lastRecordDate, String cityCode, String channelId, String channelName, String type, int offset) {
		this.param = new Param(action, lastRecordDate, cityCode, channelId, channelName, type, offset, 0L);
	}

	public QueryNewsListReq(int action, long lastRecordDate, String cityCode, String channelId, String channelName, String type, long seqence) {
		this.param = new Param(action, lastRecordDate, cityCode, channelId, channelName, type, 0, seqence);
	}

	public QueryNewsListReq(int action, long lastRecordDate, String cityCode, String channelId, String channelName, String type, int offset, long seqence) {
		this.param = new Param(action, lastRecordDate, cityCode, channelId, channelName, type, offset, seqence);
	}

	class Param implements Serializable {

		@Expose
		public int action;

		@Expose
		public long lastRecordDate;

		@Expose
		public String cityCode;

		@Expose
		public String channelId;

		@Expose
		public String channelName;

		@Expose
		public String type;

		@Expose
		public int offset;
		
		@Expose
		public long seqence;
		
		
		/**
		 * Offset and seqence are primitives, so when a caller omits them they hold zero, never
		 * null.
		 */
		public Param(int action, long lastRecordDate, String cityCode, String channelId, String channelName, String type, int offset, long seqence) {
			this.action = action;
			this.lastRecordDate = lastRecordDate;
			this.cityCode = cityCode;
			this.channelId = channelId;
			this.channelName = channelName;
			this.type = type;
			this.offset = offset;
			this.seqence = seqence;
		}
	}
}
