/*
 * One public String state, parsed by Gson, with no getter.
 */
package com.eltetor.bean.my;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 个人认证的审核结果：state "1" 通过，"0" 未通过，其他为审核中。
 */
public class ExpertAuthenticationBean implements Serializable {

    @Expose
    public String state;
}
