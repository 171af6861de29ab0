package com.eltetor.bean.my;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class MyFollowBean implements Serializable {

	@Expose
	private String _id;
	@Expose
	private String userId;
	@Expose
	private String followId;
	@Expose
	private String createdTime;
	@Expose
	private String servicePName;
	@Expose
	private String postTitle;
	/**
	 * Boxed Integer, so a missing count stays null. Callers must check for null before unboxing it
	 * to int.
	 */
	@Expose
	private Integer followCnt;
	@Expose
	private String userImg;

	/**
	 * 
	 * @return The _id
	 */
	public String get_id() {
		return _id;
	}

	/**
	 * 
	 * @param _id
	 *            The _id
	 */
	public void set_id(String _id) {
		this._id = _id;
	}

	/**
	 * 
	 * @return The userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * 
	 * @param userId
	 *            The userId
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * 
	 * @return The followId
	 */
	public String getFollowId() {
		return followId;
	}

	/**
	 * 
	 * @param followId
	 *            The followId
	 */
	public void setFollowId(String followId) {
		this.followId = followId;
	}

	/**
	 * 
	 * @return The createdTime
	 */
	public String getCreatedTime() {
		return createdTime;
	}

	/**
	 * 
	 * @param createdTime
	 *            The createdTime
	 */
	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	/**
	 * 
	 * @return The servicePName
	 */
	public String getServicePName() {
		return servicePName;
	}

	/**
	 * 
	 * @param servicePName
	 *            The servicePName
	 */
	public void setServicePName(String servicePName) {
		this.servicePName = servicePName;
	}

	/**
	 * 
	 * @return The postTitle
	 */
	public String getPostTitle() {
		return postTitle;
	}

	/**
	 * 
	 * @param postTitle
	 *            The postTitle
	 */
	public void setPostTitle(String postTitle) {
		this.postTitle = postTitle;
	}

	/**
	 * 
	 * @return The followCnt
	 */
	public Integer getFollowCnt() {
		return followCnt;
	}

	/**
	 * 
	 * @param followCnt
	 *            The followCnt
	 */
	public void setFollowCnt(Integer followCnt) {
		this.followCnt = followCnt;
	}

	/**
	 * 
	 * @return The userImg
	 */
	public String getUserImg() {
		return userImg;
	}

	/**
	 * 
	 * @param userImg
	 *            The userImg
	 */
	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

}
