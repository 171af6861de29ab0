/*
 * Response holding a list of VideoEntity items in data; its toString prints only that list, not
 * the inherited fields.
 */
package com.eltetor.http.response;

import com.eltetor.bean.VideoEntity;
import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class VideoListResp extends CommonResponse implements Serializable {

	@Expose
	public List<VideoEntity> data;

	@Override
	public String toString() {
		return "VideoListResp [data=" + data + "]";
	}
	

}
