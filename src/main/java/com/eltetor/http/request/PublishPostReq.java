package com.eltetor.http.request;

import com.eltetor.bean.friendscycle.BoomEntity;
import com.google.gson.annotations.Expose;

/**
 * A video post: the fields of a TipoffReq (content, user, city, address; no images) plus the
 * uploaded short video (address, cover address, width and height).
 */
public class PublishPostReq extends TipoffReq {

	private static final long serialVersionUID = 1L;

	@Expose
	public BoomEntity.VideoInfo videoInfo;

	/**
	 * Uses the five-argument parent constructor, so no image lists are set on a video post.
	 */
	public PublishPostReq(String content, String userImage, String userName, String cityCode, String address,
			BoomEntity.VideoInfo videoInfo) {
		super(content, userImage, userName, cityCode, address);
		this.videoInfo = videoInfo;
	}
}
