package com.eltetor.bean.integralmall;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 积分商城的礼品：列表和详情共用（图片、视频、所需积分、剩余份数）。
 */
public class FreeGiftBean implements Serializable {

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
}
