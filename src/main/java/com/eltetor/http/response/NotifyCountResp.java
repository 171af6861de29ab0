/*
 * Response carrying a single NotifyCountBean in data on top of the shared response fields.
 */
package com.eltetor.http.response;

import com.eltetor.bean.my.NotifyCountBean;
import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class NotifyCountResp extends CommonResponse implements Serializable {
    @Expose
    public NotifyCountBean data;
}
