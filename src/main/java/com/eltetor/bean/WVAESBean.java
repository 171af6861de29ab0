/*
 * Wraps one string; the only constructor sets it and no getter reads it, so it leaves only by
 * serialization.
 */
package com.eltetor.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 网页加密/解密接口的结果：加密或解密后的文字。
 */
public class WVAESBean implements Serializable {

    @Expose
    private String content;

    public WVAESBean(String content) {
        this.content = content;
    }
}
