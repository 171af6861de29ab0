/*
 * Holds one query name string, marked @Expose for Gson and Serializable, read and written through
 * a single getter and setter.
 */
package com.eltetor.bean.searchAriculturalInfo;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ArgicultureSearchHotWords implements Serializable {
    @Expose
    private String queryName;//名称

    public String getQueryName() {
        return queryName;
    }

    public void setQueryName(String queryName) {
        this.queryName = queryName;
    }
}
