package com.eltetor.bean.my;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * The full text and date of one system notice.
 */
public class SystemNotifyDetailBean implements Serializable {

    /**
     * Carries no id; the caller keeps track of which notice this is.
     */
    @Expose
    public String content;
    @Expose
    public String date;

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }
}
