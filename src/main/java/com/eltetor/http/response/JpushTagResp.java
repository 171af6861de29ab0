/*
 * Response holding a single JpushTagBean in data, added to the common response fields.
 */
package com.eltetor.http.response;

import com.eltetor.bean.JpushTagBean;
import com.eltetor.http.CommonResponse;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class JpushTagResp extends CommonResponse implements Serializable {
    @Expose
    public JpushTagBean data;

}
