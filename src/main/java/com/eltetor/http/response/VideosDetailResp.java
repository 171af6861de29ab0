/*
 * Response carrying one VideosDetailEntity in data; toString reports just that object and omits
 * the fields inherited from CommonResponse.
 */
package com.eltetor.http.response;

import com.eltetor.bean.VideosDetailEntity;
import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class VideosDetailResp extends CommonResponse implements Serializable {

	@Expose
	public VideosDetailEntity data;

	@Override
	public String toString() {
		return "VideosDetailResp [data=" + data + "]";
	}
	

}
