package com.eltetor.http;

import com.eltetor.bean.base.BaseBean;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Base of every reply: "base" carries code ("000000" = success) and msg.
 */
public class CommonResponse implements Serializable {

    /**
     * base is null when the reply has no "base" object; toMessage then fails.
     */
    @Expose
    public BaseBean base;

    @Override
    public String toString() {
        return "CommonResponse{base=" + base + "}";
    }
}
