/*
 * Builds a detail request that names a news item by id, together with a type code held as a boxed
 * Integer; both are stored unchanged in param.
 */
package com.eltetor.http.request;

import com.eltetor.http.CommonRequest;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class NewsDetailReq extends CommonRequest implements Serializable{

	@Expose
    public Param param;
	
	public NewsDetailReq(String newsId,Integer type) {
		this.param = new Param(newsId,type);
	}
	
	class Param implements Serializable {
		
		@Expose
		public String newsId;
		
		@Expose
		public Integer type;
		
    	public Param(String newsId,Integer type) {
    		this.newsId = newsId;
    		this.type = type;
    	}
    }
}
