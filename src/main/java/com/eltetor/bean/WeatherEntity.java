/*
 * City weather as Gson parses it: eight private String fields with getters, numbers included.
 */
package com.eltetor.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 当前城市的天气：天气代码、描述、当前/最低/最高温度、更新时间（yyyy-MM-dd HH:mm）和背景图、小图。
 */
public class WeatherEntity implements Serializable {

    //天气代码，对应图片 w_代码
    @Expose
    private String code;
    @Expose
    private String description;
    /**
     * Temperatures are text; compute with them only after parsing, which fails on a missing or
     * non-numeric value.
     */
    @Expose
    private String temperature;
    @Expose
    private String min;
    @Expose
    private String max;
    @Expose
    private String updateTime;
    /**
     * These two are addresses to load, unlike code, which names a picture.
     */
    @Expose
    private String bigImage;
    @Expose
    private String littleImage;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getMin() {
        return min;
    }

    public String getMax() {
        return max;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getBigImage() {
        return bigImage;
    }

    public String getLittleImage() {
        return littleImage;
    }
}
