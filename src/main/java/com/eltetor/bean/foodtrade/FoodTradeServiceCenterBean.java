/*
 * Holds one service center entry with name, address, distance, images and follow data. Every field
 * is marked @Expose, so a Gson that requires the mark still fills all of them. Getters and setters
 * only copy values, and toString renders every field into one line.
 */
package com.eltetor.bean.foodtrade;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class FoodTradeServiceCenterBean implements Serializable {

    @Expose
    private String _id;

    @Expose
    private String servicePName;

    @Expose
    private String servicePAddr;

    @Expose
    private String distance;

    @Expose
    private String logo;

    @Expose
    private String userImg;

    /**
     * servicePFollower is a String while followCnt below is an int; neither is derived from the
     * other here.
     */
    @Expose
    private String servicePFollower;

    @Expose
    private String submitterId;

    @Expose
    private String followId;

    @Expose
    private String userId;

    /**
     * isfollower and followCnt are primitive ints, so an absent key leaves 0 rather than null,
     * unlike the Integer fields of the detail bean.
     */
    @Expose
    private int isfollower;

    @Expose
    private int followCnt;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getServicePName() {
        return servicePName;
    }

    public void setServicePName(String servicePName) {
        this.servicePName = servicePName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getServicePAddr() {
        return servicePAddr;
    }

    public void setServicePAddr(String servicePAddr) {
        this.servicePAddr = servicePAddr;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getServicePFollower() {
        return servicePFollower;
    }

    public void setServicePFollower(String servicePFollower) {
        this.servicePFollower = servicePFollower;
    }

    public String getSubmitterId() {
        return submitterId;
    }

    public void setSubmitterId(String submitterId) {
        this.submitterId = submitterId;
    }

    /**
     * Returns the number as sent; this class gives no meaning to particular values.
     */
    public int getIsfollower() {
        return isfollower;
    }

    public void setIsfollower(int isfollower) {
        this.isfollower = isfollower;
    }

    public String getFollowId() {
        return followId;
    }

    public void setFollowId(String followId) {
        this.followId = followId;
    }

    public int getFollowCnt() {
        return followCnt;
    }

    public void setFollowCnt(int followCnt) {
        this.followCnt = followCnt;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and ints are not, so a null _id prints as
        // _id='null' and an unset followCnt as followCnt=0.
        return "FoodTradeServiceCenterBean{" +
                "_id='" + _id + '\'' +
                ", servicePName='" + servicePName + '\'' +
                ", servicePAddr='" + servicePAddr + '\'' +
                ", distance='" + distance + '\'' +
                ", logo='" + logo + '\'' +
                ", userImg='" + userImg + '\'' +
                ", servicePFollower='" + servicePFollower + '\'' +
                ", submitterId='" + submitterId + '\'' +
                ", followId='" + followId + '\'' +
                ", userId='" + userId + '\'' +
                ", isfollower=" + isfollower +
                ", followCnt=" + followCnt +
                '}';
    }
}
