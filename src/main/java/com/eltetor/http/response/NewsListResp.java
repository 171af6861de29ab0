/*
 * Response holding a list of NewsEntity items in data; toString shows only that list, leaving out
 * the CommonResponse fields.
 */
package com.eltetor.http.response;

import com.eltetor.bean.news.NewsEntity;
import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class NewsListResp extends CommonResponse implements Serializable {

	@Expose
	public List<NewsEntity> data;

	@Override
	public String toString() {
		return "NewsListResp [data=" + data + "]";
	}
	

}
