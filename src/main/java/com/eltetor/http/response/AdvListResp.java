/*
 * Response wrapper that adds a list of AdvBean items, held in data, to the shared CommonResponse
 * fields.
 */
package com.eltetor.http.response;

import com.eltetor.bean.news.AdvBean;
import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class AdvListResp extends CommonResponse implements Serializable {

    @Expose
    public List<AdvBean> data;
}
