/*
 * Response carrying one NewsDetailEntity in data; its toString prints only data and omits the
 * inherited common fields.
 */
package com.eltetor.http.response;

import com.eltetor.bean.news.NewsDetailEntity;
import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class NewsDetailResp extends CommonResponse implements Serializable {

	@Expose
	public NewsDetailEntity data;

	@Override
	public String toString() {
		return "NewsListResp [data=" + data + "]";
	}
	

}
