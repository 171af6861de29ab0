/*
 * Response wrapper that holds a list of ChannelItem entries in data, beside the fields
 * CommonResponse already provides.
 */
package com.eltetor.http.response;

import com.eltetor.bean.news.ChannelItem;
import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class SubChannelListResp extends CommonResponse implements Serializable {
	
	@Expose
	public List<ChannelItem> data;
}
