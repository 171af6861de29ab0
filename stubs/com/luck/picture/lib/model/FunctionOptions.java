// Stand-in for com.luck.picture.lib.model.FunctionOptions (PictureSelector): the options of one picker call.
package com.luck.picture.lib.model;

import com.yalantis.ucrop.entity.LocalMedia;

import java.util.List;

/**
 * Picker options: type (1 images, 2 videos), how many may be picked and select mode (2 = single,
 * otherwise multiple) steer PictureConfig; the other settings (preset selection, camera button,
 * compression, preview, video length) are kept but change nothing, as the stand-in has no picker UI.
 */
public class FunctionOptions {

    int type = 1;
    int maxSelectNum = 9;
    int selectMode = 1;
    private List<LocalMedia> selectMedia;
    private boolean showCamera = true;
    private boolean enablePixelCompress;
    private boolean enableQualityCompress;
    private boolean enablePreview;
    private boolean previewVideo;
    private long videoS;

    public void setType(int type) {
        this.type = type;
    }

    public void setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
    }

    public void setSelectMedia(List<LocalMedia> selectMedia) {
        this.selectMedia = selectMedia;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setEnablePixelCompress(boolean enablePixelCompress) {
        this.enablePixelCompress = enablePixelCompress;
    }

    public void setEnableQualityCompress(boolean enableQualityCompress) {
        this.enableQualityCompress = enableQualityCompress;
    }

    public void setEnablePreview(boolean enablePreview) {
        this.enablePreview = enablePreview;
    }

    public void setPreviewVideo(boolean previewVideo) {
        this.previewVideo = previewVideo;
    }

    /** Longest video, in seconds. */
    public void setVideoS(long videoS) {
        this.videoS = videoS;
    }

    /** Builds FunctionOptions. */
    public static class Builder {
        private final FunctionOptions options = new FunctionOptions();

        public Builder setEnablePixelCompress(boolean enablePixelCompress) {
            options.setEnablePixelCompress(enablePixelCompress);
            return this;
        }

        public Builder setEnableQualityCompress(boolean enableQualityCompress) {
            options.setEnableQualityCompress(enableQualityCompress);
            return this;
        }

        public FunctionOptions create() {
            return options;
        }
    }
}
