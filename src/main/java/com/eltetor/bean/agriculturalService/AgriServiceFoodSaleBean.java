package com.eltetor.bean.agriculturalService;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * One unit of the agricultural services (grain storage/sale unit, pesticide shop or spraying
 * team, farm machinery service), as the list and detail replies give it.
 */
public class AgriServiceFoodSaleBean implements Serializable {

    /**
     * Named to match the JSON key; Gson maps by field name, so renaming breaks parsing.
     */
    @Expose
    private String _id;
    /** 单位名称 */
    @Expose
    private String company;
    @Expose
    private String address;
    @Expose
    private String city;
    /** 上级单位 */
    @Expose
    private String parentUnit;
    /** 隶属单位 */
    @Expose
    private String junior;
    /** 登记证号 */
    @Expose
    private String register;
    /** 联系人 */
    @Expose
    private String name;
    /**
     * Phone numbers stay strings so leading zeros and separators survive.
     */
    @Expose
    private String phone;
    /** 其它电话 */
    @Expose
    private String oph;
    /** 列表图片 */
    @Expose
    private String images;
    /** 详情轮播图地址 */
    @Expose
    private List<String> banner;

    /**
     * One class serves list and detail replies, so detail-only fields such as banner are null in a
     * list item.
     */
    public String get_id() {
        return _id;
    }

    public String getCompany() {
        return company;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getParentUnit() {
        return parentUnit;
    }

    public String getJunior() {
        return junior;
    }

    public String getRegister() {
        return register;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getOph() {
        return oph;
    }

    /**
     * A single String, unlike banner, which is a list.
     */
    public String getImages() {
        return images;
    }

    public List<String> getBanner() {
        return banner;
    }
}
