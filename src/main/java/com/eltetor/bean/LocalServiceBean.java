/*
 * Groups local services under one category name as Gson parses them; each entry's type is an int
 * and its logo and url are plain address strings.
 */
package com.eltetor.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 本地服务的一个类别和它的服务入口（名称、图标、网页地址、类型）。
 */
public class LocalServiceBean implements Serializable {

    @Expose
    private String category;
    /**
     * Null when the category arrives without entries, not an empty list.
     */
    @Expose
    private List<LocalServiceBeanDataList> dataList;

    public String getCategory() {
        return category;
    }

    public List<LocalServiceBeanDataList> getDataList() {
        return dataList;
    }

    /** 一个服务入口 */
    public static class LocalServiceBeanDataList implements Serializable {
        /**
         * A missing type reads 0, so code that branches on it sees the zero case.
         */
        @Expose
        private int type;
        @Expose
        private String name;
        @Expose
        private String url;
        @Expose
        private String logo;

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getLogo() {
            return logo;
        }
    }
}
