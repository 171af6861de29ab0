/*
 * Holds an image-upload response: a result string to compare with STATUS_OK, a message, and two
 * URL lists, urls and minUrls.
 */
package com.eltetor.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields start as an empty string or an empty ArrayList, so they are non-null until something
 * assigns null.
 */
public class UploadImageResult implements Serializable {

    /**
     * 返回状态 - 成功
     */
    public static final String STATUS_OK = "success";

    private static final long serialVersionUID = -5229245648002755672L;

    /** 响应状态 */
    @Expose
    public String result = "";

    /** 响应消息 */
    @Expose
    public String msg = "";

    /** 处理结果 */
    @Expose
    public List<String> urls = new ArrayList<String>();

    /** 处理结果 */
    @Expose
    public List<String> minUrls = new ArrayList<String>();
}
