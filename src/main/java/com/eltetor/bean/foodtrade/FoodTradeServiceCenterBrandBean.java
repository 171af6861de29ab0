/*
 * Brand detail parsed by Gson into four private strings with getters; image is an address, brief
 * plain text.
 */
package com.eltetor.bean.foodtrade;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 服务中心推荐品牌的详情：类别名、品牌名、图片和简介。
 */
public class FoodTradeServiceCenterBrandBean implements Serializable {

    /**
     * classname is the category label text, not a Java class name.
     */
    @Expose
    private String classname;
    @Expose
    private String title;
    @Expose
    private String image;
    @Expose
    private String brief;

    public String getClassname() {
        return classname;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getBrief() {
        return brief;
    }
}
