/*
 * Response wrapper whose data field holds a list of EventEntity items, on top of CommonResponse's
 * own fields.
 */
package com.eltetor.http.response;

import com.eltetor.bean.EventEntity;
import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class EventListResp extends CommonResponse implements Serializable{
	@Expose
	public List<EventEntity> data;
}
