/*
 * Builds on WvCommonResponse rather than CommonResponse: the inherited ret bean is paired with a
 * WVAESBean payload held in a private result field.
 */
package com.eltetor.http.response;

import com.eltetor.bean.WVAESBean;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class WbAESResp extends WvCommonResponse implements Serializable {

    @Expose
    private WVAESBean result;

    public WVAESBean getResult() {
        return result;
    }

    public void setResult(WVAESBean result) {
        this.result = result;
    }
}
