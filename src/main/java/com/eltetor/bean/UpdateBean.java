/*
 * Version-check result parsed by Gson into three private fields with getters.
 */
package com.eltetor.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 版本检查的结果：下载地址、更新说明和更新方式（2 为强制更新）。
 */
public class UpdateBean implements Serializable {

    @Expose
    private String downloadUrl;
    @Expose
    private String upgradeDesc;
    /**
     * Reads 0 when absent, which is not the forced value 2.
     */
    @Expose
    private int type;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getUpgradeDesc() {
        return upgradeDesc;
    }

    public int getType() {
        return type;
    }
}
