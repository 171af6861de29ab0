/*
 * Response carrying a single CommentBean in data on top of the common response fields.
 */
package com.eltetor.http.response;

import com.eltetor.bean.news.CommentBean;
import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

public class CommentResp extends CommonResponse {

    @Expose
    public CommentBean data;
}
