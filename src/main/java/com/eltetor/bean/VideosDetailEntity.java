/*
 * Holds the detail view of a video: comment, praise, trample and click counters, the current
 * user's collected, praise and trample flags, and two CommentBean lists, hot and new. The counters
 * and flags are public, while the two comment lists are private and reached only through getters
 * and setters; toString prints all nine instance fields.
 */
package com.eltetor.bean;

import com.eltetor.bean.news.CommentBean;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class VideosDetailEntity implements Serializable {

    /**
     * Same serialVersionUID value as VideoEntity; the number is checked per class, so sharing it
     * causes no conflict.
     */
    private static final long serialVersionUID = -2716728149560026089L;
    @Expose
    public Integer commentCnt;
    /**
     * Only praiseCnt starts at 0; commentCnt, trampleCnt and clickCnt stay null until set, so
     * unboxing them early throws NullPointerException.
     */
    @Expose
    public Integer praiseCnt = 0;
    @Expose
    public Integer trampleCnt;
    @Expose
    public Integer clickCnt;
    @Expose
    public boolean isCollected = false;
    @Expose
    public boolean isPraise = false;
    @Expose
    public boolean isTrample = false;
    /**
     * Both comment lists start null, not empty, so iterating one that was never set throws
     * NullPointerException.
     */
    @Expose
    private List<CommentBean> hotComments;
    @Expose
    private List<CommentBean> newComments;

    public static long getSerialVersionUID() {
        return serialVersionUID;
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

    public boolean isCollected() {
        return isCollected;
    }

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

    public List<CommentBean> getHotComments() {
        return hotComments;
    }

    public void setHotComments(List<CommentBean> hotComments) {
        this.hotComments = hotComments;
    }

    public List<CommentBean> getNewComments() {
        return newComments;
    }

    public void setNewComments(List<CommentBean> newComments) {
        this.newComments = newComments;
    }

    public Integer getClickCnt() {
        return clickCnt;
    }

    public void setClickCnt(Integer clickCnt) {
        this.clickCnt = clickCnt;
    }

    @Override
    public String toString() {
        // hotComments and newComments print through List.toString, which calls toString on each
        // CommentBean element.
        return "VideosDetailEntity{" +
                "commentCnt=" + commentCnt +
                ", praiseCnt=" + praiseCnt +
                ", trampleCnt=" + trampleCnt +
                ", clickCnt=" + clickCnt +
                ", isCollected=" + isCollected +
                ", isPraise=" + isPraise +
                ", isTrample=" + isTrample +
                ", hotComments=" + hotComments +
                ", newComments=" + newComments +
                '}';
    }
}
