/*
 * Models one video item: its id, title, author, URL, type and ad marker, images, counters for
 * praise, comments, tramples and clicks, the current user's collected, praise and trample flags,
 * two Long sequence values and a source type. Fields are public and also wrapped by getters and
 * setters, so callers and Gson may reach them either way; getId and setId map onto videoId.
 * toString prints every instance field.
 */
package com.eltetor.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class VideoEntity implements Serializable {

    /**
     * Same serialVersionUID value as VideosDetailEntity; the number is checked per class, so the
     * two do not clash.
     */
    private static final long serialVersionUID = -2716728149560026089L;
    @Expose
    public String videoId;
    /**
     * praiseCnt starts at 0, while commentCnt, trampleCnt and clickCnt start null; unboxing one of
     * those into an int before it is set throws NullPointerException.
     */
    @Expose
    public Integer praiseCnt = 0;
    @Expose
    public Integer commentCnt;
    @Expose
    public Integer trampleCnt;
    @Expose
    public String videoTitle;
    @Expose
    public String author;
    public String videoUrl;
    @Expose
    public Integer type;
    /**
     * isAd is a nullable Integer rather than a boolean, so callers compare its value instead of
     * testing it directly.
     */
    @Expose
    public Integer isAd;
    @Expose
    public List<String> images;
    @Expose
    public String authImg;
    /**
     * These three flags are primitive booleans initialised to false, so one never assigned reads
     * as false rather than null.
     */
    @Expose
    public boolean isCollected = false;
    @Expose
    public boolean isPraise = false;
    @Expose
    public boolean isTrample = false;
    @Expose
    public Integer clickCnt;
    @Expose
    public Long seqence;
    @Expose
    public Long seqences;
    @Expose
    public String sourceType;

    /**
     * Static accessor that only returns the serialization constant.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getId() {
        return videoId;
    }

    public void setId(String id) {
        this.videoId = id;
    }

    public Integer getCommentCnt() {
        return commentCnt;
    }

    public void setCommentCnt(Integer commentCnt) {
        this.commentCnt = commentCnt;
    }

    public Integer getPraiseCnt() {
        return praiseCnt;
    }

    public void setPraiseCnt(Integer praiseCnt) {
        this.praiseCnt = praiseCnt;
    }

    public Integer getTrampleCnt() {
        return trampleCnt;
    }

    public void setTrampleCnt(Integer trampleCnt) {
        this.trampleCnt = trampleCnt;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getIsAd() {
        return isAd;
    }

    public void setIsAd(Integer isAd) {
        this.isAd = isAd;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public Long getSeqence() {
        return seqence;
    }

    public void setSeqence(Long seqence) {
        this.seqence = seqence;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public Long getSeqences() {
        return seqences;
    }

    public void setSeqences(Long seqences) {
        this.seqences = seqences;
    }

    public Integer getClickCnt() {
        return clickCnt;
    }

    public void setClickCnt(Integer clickCnt) {
        this.clickCnt = clickCnt;
    }

    public boolean isCollected() {
        return isCollected;
    }

    /**
     * The field and the getter share the name isCollected; the setter assigns the field directly
     * because its parameter name differs.
     */
    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public boolean isPraise() {
        return isPraise;
    }

    public void setPraise(boolean praise) {
        isPraise = praise;
    }

    public boolean isTrample() {
        return isTrample;
    }

    public void setTrample(boolean trample) {
        isTrample = trample;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthImg() {
        return authImg;
    }

    public void setAuthImg(String authImg) {
        this.authImg = authImg;
    }

    @Override
    public String toString() {
        // String values are wrapped in single quotes except authImg; images prints through
        // List.toString, and null fields print as null.
        return "VideoEntity{" +
                "videoId='" + videoId + '\'' +
                ", commentCnt=" + commentCnt +
                ", praiseCnt=" + praiseCnt +
                ", trampleCnt=" + trampleCnt +
                ", videoTitle='" + videoTitle + '\'' +
                ", author='" + author + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", type=" + type +
                ", isAd=" + isAd +
                ", images=" + images +
                ", authImg=" + authImg +
                ", isCollected=" + isCollected +
                ", isPraise=" + isPraise +
                ", isTrample=" + isTrample +
                ", clickCnt=" + clickCnt +
                ", seqence=" + seqence +
                ", seqences=" + seqences +
                ", sourceType='" + sourceType + '\'' +
                '}';
    }
}
