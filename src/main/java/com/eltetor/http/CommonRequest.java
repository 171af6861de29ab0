package com.eltetor.http;

import com.eltetor.bean.base.BaseBean;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Base of every request body: the shared "base" header (app, device, user, city), filled when
 * the request is made.
 */
public class CommonRequest implements Serializable {

    @Expose
    public BaseBean base;

    public CommonRequest() {
        // base is filled when the request object is built, so it holds the values from that
        // moment.
        base = new BaseBean();
        base.init();
    }
}
