/*
 * Response adding a list of CommentBean items, in data, to the common response fields.
 */
package com.eltetor.http.response;

import com.eltetor.bean.news.CommentBean;
import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class CommentListResp extends CommonResponse implements Serializable {

    @Expose
    public List<CommentBean> data;
}
