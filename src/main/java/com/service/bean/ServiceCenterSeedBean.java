/*
 * Holds one demonstration seed product's details as plain strings that Gson fills by reflection.
 * The class has no setters. Every field carries @Expose, so all of them take part even when Gson
 * is set to handle only exposed fields. Serializable lets a whole bean travel in an Intent or
 * Bundle.
 */
package com.service.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 示范产品（种子）的详情：审定编号、品名、审定单位和年份、类别、企业、特征特性、试验表现、产量、
 * 适宜区域、来源、是否转基因和图片。
 */
public class ServiceCenterSeedBean implements Serializable {

    @Expose
    private String registry;
    @Expose
    private String product_name;
    @Expose
    private String auditing_body;
    @Expose
    private String register_year;
    @Expose
    private String name;
    @Expose
    private String company_name;
    @Expose
    private String features;
    @Expose
    private String experiments;
    @Expose
    private String yield;
    @Expose
    private String suitable_range;
    @Expose
    private String source;
    /**
     * Kept as a String rather than a boolean, so callers compare the text themselves.
     */
    @Expose
    private String gmo;
    @Expose
    private String logo;

    public String getRegistry() {
        return registry;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getAuditing_body() {
        return auditing_body;
    }

    public String getRegister_year() {
        return register_year;
    }

    public String getName() {
        return name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getFeatures() {
        return features;
    }

    public String getExperiments() {
        return experiments;
    }

    public String getYield() {
        return yield;
    }

    public String getSuitable_range() {
        return suitable_range;
    }

    public String getSource() {
        return source;
    }

    public String getGmo() {
        return gmo;
    }

    public String getLogo() {
        return logo;
    }
}
