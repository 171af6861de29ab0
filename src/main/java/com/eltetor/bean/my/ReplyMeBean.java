/*
 * A reply row parsed by Gson into nine private fields with getters only, all strings except the
 * boxed seqence.
 */
package com.eltetor.bean.my;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * “回复我的”一条：回复人（名字、头像）、回复内容和时间，我被回复的评论，以及所在帖子（id、描述、图片）。
 */
public class ReplyMeBean implements Serializable {

    @Expose
    private String commenterName;
    @Expose
    private String headImage;
    @Expose
    private String comment;
    /**
     * Boxed Long, null when absent; unboxing to long then throws NullPointerException.
     */
    @Expose
    private Long seqence;
    @Expose
    private String userName;
    @Expose
    private String commentedContent;
    /**
     * objectId, newsDesc and image describe the post, separate from the comment fields above.
     */
    @Expose
    private String objectId;
    @Expose
    private String newsDesc;
    /**
     * A single address string here, unlike the nested image objects of the personal-page beans.
     */
    @Expose
    private String image;

    public String getCommenterName() {
        return commenterName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getComment() {
        return comment;
    }

    public Long getSeqence() {
        return seqence;
    }

    public String getUserName() {
        return userName;
    }

    public String getCommentedContent() {
        return commentedContent;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getNewsDesc() {
        return newsDesc;
    }

    public String getImage() {
        return image;
    }
}
