/*
 * Response pairing the ret bean inherited from WvCommonResponse with one UserBean in data.
 */
package com.eltetor.http.response;

import com.eltetor.bean.my.UserBean;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class WbUserInfoResp extends WvCommonResponse implements Serializable {

    @Expose
    public UserBean data;

}
