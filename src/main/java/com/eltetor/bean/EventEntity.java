/*
 * One event item filled by Gson; activityUrl is public while the rest are private with getters.
 */
package com.eltetor.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 活动广场的一条活动：图片、活动页地址和分页游标 seqence。
 */
public class EventEntity implements Serializable {

    @Expose
    public String activityUrl;
    @Expose
    private String imageUrl;
    /**
     * Boxed Long: null when absent, and unboxing it to long then throws NullPointerException.
     */
    @Expose
    private Long seqence;

    public String getActivityUrl() {
        return activityUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Long getSeqence() {
        return seqence;
    }
}
