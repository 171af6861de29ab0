/*
 * Response whose data field carries a single BoomEntity alongside the inherited CommonResponse
 * fields; toString prints data and the inherited base.
 */
package com.eltetor.http.response;

import com.eltetor.bean.friendscycle.BoomEntity;
import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BoomDetailResp extends CommonResponse implements Serializable {

	@Expose
	public BoomEntity data;

	@Override
	public String toString() {
		return "BoomListResp [data=" + data + ", base=" + base + "]";
	}
	

}
