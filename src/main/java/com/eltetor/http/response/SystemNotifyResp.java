/*
 * Response holding a list of SystemNotifyBean items in data, alongside the fields inherited from
 * CommonResponse.
 */
package com.eltetor.http.response;

import com.eltetor.bean.my.SystemNotifyBean;
import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class SystemNotifyResp extends CommonResponse implements Serializable {
    @Expose
    public List<SystemNotifyBean> data;
}
