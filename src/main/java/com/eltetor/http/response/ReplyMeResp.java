/*
 * Response carrying a list of ReplyMeBean entries in data, on top of the common response fields.
 */
package com.eltetor.http.response;

import com.eltetor.bean.my.ReplyMeBean;
import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ReplyMeResp extends CommonResponse implements Serializable {
    @Expose
    public List<ReplyMeBean> data;
}
