/*
 * Holds a classification reply once Gson has parsed it: a list of categories and a list of
 * merchant details, both nested Serializable types so the whole bean can go into a Bundle or
 * Intent extra. The fields are private with getters only, so their values come from Gson, which
 * writes fields by reflection.
 */
package com.eltetor.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 分类信息：分类列表和第一个分类的商家。
 */
public class ClassificationBean implements Serializable {

    /**
     * Null, not an empty list, when the reply lacks the key, since Gson leaves absent fields at
     * their default; check before iterating.
     */
    @Expose
    private List<CateLog> catelogs;
    @Expose
    private List<CDetail> details;

    public List<CateLog> getCatelogs() {
        return catelogs;
    }

    public List<CDetail> getDetails() {
        return details;
    }

    /** 分类 */
    public static class CateLog implements Serializable {
        @Expose
        private String id;
        @Expose
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /** 商家；status "1" 为认证商家 */
    public static class CDetail implements Serializable {
        @Expose
        private String name;
        @Expose
        private String area;
        @Expose
        private String detailPostion;
        @Expose
        private String businessDesc;
        @Expose
        private String telNo;
        /**
         * Text, so the certified test is a String comparison; an absent status stays null.
         */
        @Expose
        private String status;

        public String getName() {
            return name;
        }

        public String getArea() {
            return area;
        }

        public String getDetailPostion() {
            return detailPostion;
        }

        public String getBusinessDesc() {
            return businessDesc;
        }

        public String getTelNo() {
            return telNo;
        }

        public String getStatus() {
            return status;
        }
    }
}
