/*
 * Serializable advertisement entry holding an image URL, a title, a link URL, a main ad id and an
 * Integer type, with accessors and a toString that prints all five fields.
 */
package com.eltetor.bean.news;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class AdvBean implements Serializable {

    /**
     * Two separate code sets reuse the same integers: 0 is TYPE_FOOD_NEWS here but TYPE_NEWS_URL
     * below. A type value therefore means something only together with the set the caller applies
     * to it.
     */
    public static final int TYPE_FOOD_NEWS = 0;
    public static final int TYPE_FOOD_VIDEO = 1;
    public static final int TYPE_FOOD_ATLAS = 2;
    public static final int TYPE_FOOD_BIG_NEWS = 3;
    public static final int TYPE_FOOD_URL = 4;

    public static final int TYPE_NEWS_URL = 0;
    public static final int TYPE_NEWS_NEWS = 1;
    public static final int TYPE_NEWS_VIDEO = 2;
    public static final int TYPE_NEWS_ATLAS = 3;



    @Expose
    public String imageUrl = "";
    @Expose
    public String title = "";
    @Expose
    public String linkUrl = "";
    @Expose
    public String mainAdId="";

    /**
     * Boxed Integer with no default, so it stays null until set; unboxing it into an int while it
     * is null throws NullPointerException.
     */
    @Expose
    public Integer type;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getMainAdId() {
        return mainAdId;
    }

    public void setMainAdId(String mainAdId) {
        this.mainAdId = mainAdId;
    }

    @Override
    public String toString() {
        // String fields are single-quoted, and a null type prints as null.
        return "AdvBean{" +
                "imageUrl='" + imageUrl + '\'' +
                ", title='" + title + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                ", mainAdId='" + mainAdId + '\'' +
                ", type=" + type +
                '}';
    }
}
