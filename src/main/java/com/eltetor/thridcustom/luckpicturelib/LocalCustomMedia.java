package com.eltetor.thridcustom.luckpicturelib;

import com.yalantis.ucrop.entity.LocalMedia;

/**
 * A picked or recorded video: the picker's LocalMedia (path, type 2, duration) plus the cover
 * picture and the size and length of the video.
 */
public class LocalCustomMedia extends LocalMedia {

    /**
     * Width and height are copied into the post's VideoInfo when a video post is sent.
     */
    private int videoWidth;
    private int videoHeight;
    private long videoDuration;
    /**
     * Shown as the preview before sending. It is uploaded ahead of the video file, so its URL
     * comes back first.
     */
    private String videoCoverPath;

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoCoverPath() {
        return videoCoverPath;
    }

    public void setVideoCoverPath(String videoCoverPath) {
        this.videoCoverPath = videoCoverPath;
    }
}
