/*
 * Builds a paged search request that holds a key plus a page number and a page size.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class NewSearchReq  extends CommonRequest implements Serializable{

	@Expose
    public Param param;
	
	/**
	 * The page values are boxed Integers, so null is accepted and stored unchanged.
	 */
	public NewSearchReq(String key,Integer pageNo,Integer pageSize) {
		this.param = new Param(key,pageNo,pageSize);
	}
	
	class Param implements Serializable {

		@Expose
		public String key;
		
		@Expose
		public Integer pageNo;
		
		@Expose
		public Integer pageSize;
		
		public Param(String key,Integer pageNo,Integer pageSize) {
			this.key = key;
			this.pageNo = pageNo;
			this.pageSize = pageSize;
    	}
    }
}
