/*
 * Response that populates itself when constructed: ret gets a fixed code and message, and data is
 * a new BaseBean after init().
 */
package com.eltetor.http.response;

import com.eltetor.bean.WebViewBaseBean;
import com.eltetor.bean.base.BaseBean;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class WbDeviceInfoResp extends WvCommonResponse implements Serializable {

    @Expose
    public BaseBean data;

    public WbDeviceInfoResp() {
        setRet(new WebViewBaseBean("0000", "成功"));
        data = new BaseBean();
        data.init();
    }
}
