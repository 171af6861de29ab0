/*
 * Models one comment, like or reply record: who wrote it, the object it targets, its text, the
 * hot-comment content and praise count, a creation time and a sequence number. Some values are
 * kept as strings and converted on demand: type through getTypeInt, and praiseCnt through the Int
 * get/set pair. isFirst and isGood are local flags without @Expose.
 */
package com.eltetor.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class CommentBean  implements Serializable{

	private static final long serialVersionUID = -5869116624911673146L;

	@Expose
	private String commentId;	// 评论/点赞ID

	@Expose
	public String uid;			// 用户ID
	@Expose
	public String userName="";		// 用户昵称
	@Expose
	public String userImage;	// 用户头像URL
	@Expose
	public String objectId;		// 被点赞、回复、评论的对象ID
	@Expose
	public String comment;		// 内容
	@Expose
	public String harContent;	// 热门评论的评论内容
	@Expose
	public String praiseCnt;	// 热门评论的点赞数
	@Expose
	public String createdTime;	// 点赞|评论/回复 发布时间
	@Expose
	public Long seqence;	// 序号
	
	public boolean isFirst = false;
	public boolean isGood = false;//是否点赞了
	/**
	 * TYPE_HOT and TYPE_NEW are ints and are separate from the string type codes below, which mark
	 * where comment data comes from.
	 */
	public final static int TYPE_HOT = 0;
	public final static int TYPE_NEW = 1;
	
	//评论数据来源
	public final static String TYPE_BOOM = "6";
	public  final static String TYPE_NORMAL = "5";
	//美图
	public  final static String TYPE_BEAUTIFUL = "8";
	//搞笑
	public  final static String TYPE_FUNNY = "7";
	//新鲜事
	public  final static String TYPE_JOKE = "9";
	public String type;
	/**
	 * commentObjectId starts as "-1", and its getter also maps a later null back to "-1", so
	 * callers never receive null from it.
	 */
	private String commentObjectId = "-1";
	private String commentObjectName="";
	
	private String _id;
	private String commentedContent="";
	
	public String getType() {
		return type;
	}
	public int getTypeInt() {
		// An empty or null type is rewritten to "0" in the field itself, so this getter changes
		// state. A non-numeric type still throws NumberFormatException.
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
	
	public int getPraiseCntInt(){
		// A null or empty praiseCnt reads as 0; otherwise the string is parsed, so "12" gives 12.
		return TextUtils.isEmpty(praiseCnt) ? 0 : Integer.parseInt(praiseCnt);
	}
	
	public void setPraiseCnt(String praiseCnt) {
		this.praiseCnt = praiseCnt;
	}
	
	/**
	 * The count is stored back as text, so setPraiseCntInt(getPraiseCntInt() + 1) turns "12" into
	 * "13".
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

}
