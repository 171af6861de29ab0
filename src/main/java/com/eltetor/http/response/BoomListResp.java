/*
 * Response whose data field carries one BoomRespData object; toString prints it together with the
 * base field inherited from CommonResponse.
 */
package com.eltetor.http.response;

import com.eltetor.bean.friendscycle.BoomRespData;
import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BoomListResp extends CommonResponse implements Serializable {

	@Expose
	public BoomRespData data;

	@Override
	public String toString() {
		return "BoomListResp [data=" + data + ", base=" + base + "]";
	}
	

}
