/*
 * A comment row parsed by Gson; the commented post's picture is a nested ObjectImage rather than a
 * plain string.
 */
package com.eltetor.bean.my;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 个人主页“评论”页的一条：评论人、评论内容、时间，和被评论的帖子（id、标题、图片）。
 */
public class PersonalUserCommentEntity implements Serializable {

    @Expose
    private String userName;
    @Expose
    private String userImage;
    @Expose
    private String comment;
    /**
     * Primitive long, so an absent value reads 0.
     */
    @Expose
    private long seqence;
    /**
     * objectId, objectTitle and objectImage describe the commented post, not the comment.
     */
    @Expose
    private String objectId;
    @Expose
    private String objectTitle;
    /**
     * Null when absent, so getObjectImage().getUrl() throws NullPointerException unless checked.
     */
    @Expose
    private ObjectImage objectImage;

    public String getUserName() {
        return userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getComment() {
        return comment;
    }

    public long getSeqence() {
        return seqence;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getObjectTitle() {
        return objectTitle;
    }

    public ObjectImage getObjectImage() {
        return objectImage;
    }

    /**
     * 被评论帖子的图片地址。
     */
    public static class ObjectImage implements Serializable {
        @Expose
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
