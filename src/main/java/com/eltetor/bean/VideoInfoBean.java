package com.eltetor.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * The short video of a grain trade info (FoodTradeBean.videoInfo): its address and cover picture.
 */
public class VideoInfoBean implements Serializable {
    /**
     * Null when the reply has no video data; check both addresses before loading.
     */
    @Expose
    private String videoUrl;
    @Expose
    private String videoCoverUrl;

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoCoverUrl() {
        return videoCoverUrl;
    }
}
