/*
 * One Gson type serving several reply shapes: gift list and detail, rule, points record and
 * exchange record. Each reply fills only its own fields and leaves the others null or 0. All
 * fields are private with getters, and ints read 0 when absent.
 */
package com.eltetor.bean.integralmall;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 积分商城的礼品：列表和详情共用（图片、视频、所需积分、剩余份数）。
 * 积分规则、积分记录和兑换记录也按它解析（项目名称、积分、加减、时间、收货人）。
 */
public class FreeGiftBean implements Serializable {

    /**
     * Two id fields; which one a record carries depends on the reply it came from, so check both
     * for null.
     */
    @Expose
    private String id;
    @Expose
    private String _id;
    //礼品名称
    @Expose
    private String collarTitle;
    //礼品类别，兑换页按它区分
    @Expose
    private int collarClass;
    //兑换所需积分
    @Expose
    private int collarIntegral;
    //剩余份数，null 表示不限
    @Expose
    private Integer surplusCnt;
    //轮播图片地址
    @Expose
    private List<String> collarImg;
    //简介
    @Expose
    private String summary;
    //视频地址和封面
    @Expose
    private String displayUrl;
    @Expose
    private String videoImg;
    //积分规则/积分记录：项目名称、积分数、0 加 1 减、时间
    @Expose
    private String activityName;
    /**
     * Points of a rule or record line, read with operate to give its sign, e.g. 20 with operate 1
     * means minus 20.
     */
    @Expose
    private int collarCnt;
    @Expose
    private int operate;
    @Expose
    private String time;
    //兑换记录：收货人、电话、地址
    @Expose
    private String name;
    @Expose
    private String phone;
    @Expose
    private String address;

    public String getId() {
        return id;
    }

    public String get_id() {
        return _id;
    }

    public String getCollarTitle() {
        return collarTitle;
    }

    public int getCollarClass() {
        return collarClass;
    }

    public int getCollarIntegral() {
        return collarIntegral;
    }

    /**
     * Boxed, so the unlimited case stays null; assigning it to an int throws NullPointerException
     * then.
     */
    public Integer getSurplusCnt() {
        return surplusCnt;
    }

    public List<String> getCollarImg() {
        return collarImg;
    }

    public String getSummary() {
        return summary;
    }

    public String getDisplayUrl() {
        return displayUrl;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public String getActivityName() {
        return activityName;
    }

    public int getCollarCnt() {
        return collarCnt;
    }

    public int getOperate() {
        return operate;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }
}
