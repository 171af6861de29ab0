// Stand-in for com.yalantis.ucrop.entity.LocalMedia (PictureSelector/uCrop): one picked image or video.
package com.yalantis.ucrop.entity;

import java.io.Serializable;

/**
 * A picked file: its path, the cut and compressed copies (when made) and its type (1 image, 2 video).
 */
public class LocalMedia implements Serializable {

    private String path;
    private String cutPath;
    private String compressPath;
    private boolean isCut;
    private boolean compressed;
    private int type;
    private long duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Nothing here sets the cut or compressed copy, so both paths stay null and both flags stay
     * false.
     */
    public String getCutPath() {
        return cutPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public boolean isCut() {
        return isCut;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
