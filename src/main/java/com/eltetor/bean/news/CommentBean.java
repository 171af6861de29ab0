/*
 * Serializable comment record holding ids, text, author fields, a creation time, a praise count
 * kept as a String and a sequence number, plus local flags and details of the commented object.
 * Typed helpers convert the string fields: getTypeInt and getPraiseCntInt parse to int, and
 * setPraiseCntInt writes the text form back. Fields without @Expose, among them type, _id, the two
 * flags and the commentObject fields, are skipped by a Gson instance restricted to exposed fields.
 */
package com.eltetor.bean.news;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * @title 评论类
 */

public class CommentBean implements Serializable {

    /**
     * Int codes 0 and 1 stand apart from the String TYPE_NORMAL code "5", which has the same text
     * form as the type field.
     */
    public final static int TYPE_HOT = 0;
    public final static int TYPE_NEW = 1;
    private static final long serialVersionUID = -5869116624911673146L;
    public final static String TYPE_NORMAL = "5";  //普通评论
    @Expose
    private String commentId;
    /**
     * Held next to commentId; the two ids are set and read independently, and nothing here links
     * them.
     */
    private String _id;
    public String type;
    @Expose
    public String objectId;

    @Expose
    public String comment;

    @Expose
    public String harContent;

    @Expose
    public String createdTime;
    @Expose
    public String praiseCnt;

    @Expose
    public String uid;


    @Expose
    public String userName = "";
    @Expose
    public String userImage;
    /**
     * The field and its accessors are spelled seqence, so a JSON key must match that spelling
     * exactly to be mapped by field name.
     */
    @Expose
    public Long seqence;
    public boolean isFirst = false;
    public boolean isGood = false;


    /**
     * Defaults to "-1", and getCommentObjectId also returns "-1" when the field was set to null,
     * so that getter never returns null.
     */
    private String commentObjectId = "-1";
    private String commentObjectName = "";

    private String commentedContent = "";

    public String getType() {
        return type;
    }

    /**
     * A null or empty type is replaced by "0" in the field itself before parsing, so this getter
     * changes state and later getType calls return "0". Non-numeric text throws
     * NumberFormatException.
     */
    public int getTypeInt() {
        if (TextUtils.isEmpty(type)) {
            type = "0";
        }
        return Integer.parseInt(type);
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Long getSeqence() {
        return seqence;
    }

    public void setSeqence(Long seqence) {
        this.seqence = seqence;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getHarContent() {
        return harContent;
    }

    public void setHarContent(String harContent) {
        this.harContent = harContent;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getPraiseCnt() {
        return praiseCnt;
    }

    /**
     * A null or empty count reads as 0, and otherwise the text is parsed, so "12" gives 12.
     * Non-integer text throws NumberFormatException, and unlike getTypeInt this leaves the field
     * untouched.
     */
    public int getPraiseCntInt() {
        return TextUtils.isEmpty(praiseCnt) ? 0 : Integer.parseInt(praiseCnt);
    }

    public void setPraiseCnt(String praiseCnt) {
        this.praiseCnt = praiseCnt;
    }

    /**
     * Stores the decimal text of the int, so setPraiseCntInt(getPraiseCntInt() + 1) turns "4" into
     * "5".
     */
    public void setPraiseCntInt(int praiseCnt) {
        this.praiseCnt = String.valueOf(praiseCnt);
    }


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getCommentObjectId() {
        return commentObjectId == null ? "-1" : commentObjectId;
    }

    public void setCommentObjectId(String commentObjectId) {
        this.commentObjectId = commentObjectId;
    }

    public String getCommentObjectName() {
        return commentObjectName;
    }

    public void setCommentObjectName(String commentObjectName) {
        this.commentObjectName = commentObjectName;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getCommentedContent() {
        return commentedContent;
    }

    public void setCommentedContent(String commentedContent) {
        this.commentedContent = commentedContent;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    @Override
    public String toString() {
        return "CommentBean{" +
                "commentId='" + commentId + '\'' +
                ", _id='" + _id + '\'' +
                ", type='" + type + '\'' +
                ", objectId='" + objectId + '\'' +
                ", comment='" + comment + '\'' +
                ", harContent='" + harContent + '\'' +
                ", createdTime='" + createdTime + '\'' +
                ", praiseCnt='" + praiseCnt + '\'' +
                ", uid='" + uid + '\'' +
                ", userName='" + userName + '\'' +
                ", userImage='" + userImage + '\'' +
                ", seqence=" + seqence +
                ", isFirst=" + isFirst +
                ", isGood=" + isGood +
                ", commentObjectId='" + commentObjectId + '\'' +
                ", commentObjectName='" + commentObjectName + '\'' +
                ", commentedContent='" + commentedContent + '\'' +
                '}';
    }
}
