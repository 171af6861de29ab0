/*
 * Parsed by Gson from the JSON a web page passes in; getters only, and which of the other fields
 * matter depends on type.
 */
package com.eltetor.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 网页通过 JS 接口发给 App 的消息：type 区分动作（1 评论、9/10 评论数、20 分享），
 * content 是附带的文字或数字，分享时带标题、地址和图片。
 */
public class HtmlBean implements Serializable {

    /**
     * An int, so a message without type reads 0, which is none of the listed actions.
     */
    @Expose
    private int type;
    @Expose
    private String content;
    @Expose
    private String shareTitle;
    @Expose
    private String shareURL;
    @Expose
    private String shareImg;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareURL() {
        return shareURL;
    }

    public String getShareImg() {
        return shareImg;
    }
}
