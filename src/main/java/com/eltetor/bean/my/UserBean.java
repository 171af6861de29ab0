/*
 * Serializable user profile made of identity and profile strings, a role code and a nested
 * NotifyCountBean. Fields are public and also wrapped by getters and setters, so code may use
 * either path. Three constructors build an empty bean, an id-only bean or one with nine profile
 * strings.
 */
package com.eltetor.bean.my;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UserBean implements Serializable {
	/**
	 * Pinned so Java serialization still accepts stored instances after compatible field changes;
	 * changing the value makes those instances fail to deserialize.
	 */
	private static final long serialVersionUID = -5229245648002755672L;

	public UserBean() {
    }

    public UserBean(String userId) {
        this.userId = userId;
    }

    /**
     * Sets the nine given fields; followerService, servicePFollower, uncd and role keep their
     * initializer values of empty strings, null and 1.
     */
    public UserBean(String userId, String userName, String faceImg, String sex, String experience, String personalSignature, String birthday, String cityCode, String orderUrl) {
        this.userId = userId;
        this.userName = userName;
        this.faceImg = faceImg;
        this.sex = sex;
        this.experience = experience;
        this.personalSignature = personalSignature;
        this.birthday = birthday;
        this.cityCode = cityCode;
        this.orderUrl = orderUrl;
    }

	/**
	 * String fields start as empty strings, so a field that was never set reads as "" rather than
	 * null.
	 */
	@Expose
	public String userId = "";
	@Expose
	public String userName = "";

	@Expose
	public String faceImg = "";

	@Expose
	public String sex = "";

	@Expose
	public String experience = "";
	@Expose
	public String personalSignature = "";

	@Expose
	public String birthday = "";
	@Expose
	public String cityCode = "";

	@Expose
	public String orderUrl = "";

	@Expose
	public String followerService = "";

	@Expose
	public String servicePFollower="";

	/**
	 * Unlike the string fields it has no default and stays null until set.
	 */
	@Expose
	public NotifyCountBean uncd;
	/**
	 * Defaults to 1 whichever constructor is used, because none of them assign role.
	 */
	@Expose
	public int role = 1;

	/**
	 * Static accessor for the constant above; it plays no part in serialization itself.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public NotifyCountBean getUncd() {
		return uncd;
	}

	public void setUncd(NotifyCountBean uncd) {
		this.uncd = uncd;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFaceImg() {
		return faceImg;
	}

	public void setFaceImg(String faceImg) {
		this.faceImg = faceImg;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getPersonalSignature() {
		return personalSignature;
	}

	public void setPersonalSignature(String personalSignature) {
		this.personalSignature = personalSignature;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getOrderUrl() {
		return orderUrl;
	}

	public void setOrderUrl(String orderUrl) {
		this.orderUrl = orderUrl;
	}

	public String getFollowerService() {
		return followerService;
	}

	public void setFollowerService(String followerService) {
		this.followerService = followerService;
	}


	public String getServicePFollower() {
		return servicePFollower;
	}

	public void setServicePFollower(String servicePFollower) {
		this.servicePFollower = servicePFollower;
	}
}
