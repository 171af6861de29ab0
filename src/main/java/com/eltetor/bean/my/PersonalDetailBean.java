/*
 * Profile header parsed by Gson into private fields with getters only.
 */
package com.eltetor.bean.my;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 个人主页头部的数据：名字、头像、签名、关注数、粉丝数，以及当前用户是否已关注 TA（isfollower 0 未关注）。
 */
public class PersonalDetailBean implements Serializable {

    @Expose
    private String servicePName;
    @Expose
    private String logo;
    @Expose
    private String summary;
    /**
     * Counts arrive as text, so arithmetic on them, e.g. adding a follower, needs parsing first.
     */
    @Expose
    private String followerService;
    @Expose
    private String servicePFollower;
    /**
     * An int: absent reads 0, the not-followed case.
     */
    @Expose
    private int isfollower;

    public String getServicePName() {
        return servicePName;
    }

    public String getLogo() {
        return logo;
    }

    public String getSummary() {
        return summary;
    }

    public String getFollowerService() {
        return followerService;
    }

    public String getServicePFollower() {
        return servicePFollower;
    }

    public int getIsfollower() {
        return isfollower;
    }
}
