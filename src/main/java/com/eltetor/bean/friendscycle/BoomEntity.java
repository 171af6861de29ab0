/*
 * Holds one feed post: its author, text, location, counters, pictures, optional short video and
 * comments. Nested VideoInfo and Images carry the media details. The counters are boxed Integers
 * that the Str getters turn into display text.
 */
package com.eltetor.bean.friendscycle;

import com.eltetor.bean.news.CommentBean;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 随手拍（朋友圈帖子）：列表、详情、私信和缓存共用的条目。
 */
public class BoomEntity implements Serializable{
	//随手拍id
	@Expose
	public String tipoffId;
	//位置地址
	@Expose
	public String address;
	//描述内容
	@Expose
	public String content;
	//上报者头像
	@Expose
	public String headImage;
	//上报者昵称
	@Expose
	public String userName;
	//评论数量
	@Expose
	public Integer commentCnt;
	//点赞数量
	@Expose
	public Integer praiseNum;
	//上报日期
	@Expose
	public String date;
	//上报的图片详情
	@Expose
	public List<Images> images;
	
	/**
	 * seqence is a separate field from sequence further down; each one is mapped and read on its
	 * own.
	 */
	@Expose
	public Long seqence;
	public boolean isGood = false;//本地标识，是否点赞了
	public boolean isBad = false;//本地标识，是否点鸡蛋了
	/**
	 * This class reads none of these three flags except in toString, which prints isGood and isBad
	 * but not isJudgedGood.
	 */
	public boolean isJudgedGood = false;//本地标识，是否已对照过本地点赞缓存

	//发帖人id
	@Expose
	public String uid;
	//帖子图片（新接口字段名）
	@Expose
	public List<Images> image;
	//发帖位置经纬度
	@Expose
	public double latitude;
	/**
	 * latitude and longitude are primitive doubles, so a post without coordinates reads 0.0 for
	 * both rather than null.
	 */
	@Expose
	public double longitude;
	//短视频
	@Expose
	public VideoInfo videoInfo;
	//私信的时间和内容
	@Expose
	public Long sequence;
	@Expose
	public String harContent;

	@Expose
	private List<CommentBean> comments;//评论列表
	
	public String getTipoffId() {
		return tipoffId;
	}
	public void setTipoffId(String tipoffId) {
		this.tipoffId = tipoffId;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getHeadImage() {
		return headImage;
	}
	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public Integer getPraiseNum() {
		return praiseNum;
	}
	/**
	 * A missing count shows as "0", and praiseNum 5 gives "5".
	 */
	public String getPraiseNumStr(){
		return praiseNum==null?"0":praiseNum.toString();
	}
	public void setPraiseNum(Integer praiseNum) {
		this.praiseNum = praiseNum;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public List<Images> getImages() {
		return images;
	}
	public void setImages(List<Images> images) {
		this.images = images;
	}
	public Long getSeqence() {
		return seqence;
	}
	public void setSeqence(Long seqence) {
		this.seqence = seqence;
	}
	public Integer getCommentCnt() {
		return commentCnt;
	}
	/**
	 * Follows the same null rule: a null commentCnt becomes "0".
	 */
	public String getCommentCntStr(){
		return commentCnt==null?"0":commentCnt.toString();
	}
	public void setCommentCnt(Integer commentCnt) {
		this.commentCnt = commentCnt;
	}
	
	/**
	 * From here on, the fields have getters only, so code outside this class can set them only
	 * through the public fields, for example by Gson.
	 */
	public String getUid() {
		return uid;
	}
	public List<Images> getImage() {
		return image;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public VideoInfo getVideoInfo() {
		return videoInfo;
	}
	public Long getSequence() {
		return sequence;
	}
	public String getHarContent() {
		return harContent;
	}

	//帖子里的短视频：地址、封面和宽高
	public static class VideoInfo implements Serializable{
		/**
		 * width and height are primitive ints and read 0 when they are not set.
		 */
		@Expose
		public String videoUrl;
		@Expose
		public String videoCoverUrl;
		@Expose
		public int width;
		@Expose
		public int height;

		public String getVideoUrl() {
			return videoUrl;
		}
		public String getVideoCoverUrl() {
			return videoCoverUrl;
		}
		public int getWidth() {
			return width;
		}
		public int getHeight() {
			return height;
		}
	}

	//这个类是随手拍的图片内容
	public class Images implements Serializable{
		/**
		 * Images is a non-static inner class, so each instance is bound to an enclosing BoomEntity
		 * instance.
		 */
		@Expose
		public String image;
		@Expose
		public String originImage;

		
		public String getOriginImage() {
			return originImage;
		}
		public void setOriginImage(String originImage) {
			this.originImage = originImage;
		}
		public String getImage() {
			return image;
		}
		public void setImage(String image) {
			this.image = image;
		}

	}

	/**
	 * Omits uid, image, coordinates, videoInfo, sequence, harContent, comments and isJudgedGood.
	 */
	@Override
	public String toString() {
		return "BoomEntity [tipoffId=" + tipoffId + ", address=" + address
				+ ", content=" + content + ", headImage=" + headImage
				+ ", userName=" + userName + ", commentCnt=" + commentCnt
				+ ", praiseNum=" + praiseNum + ", date=" + date + ", images="
				+ images + ", seqence=" + seqence + ", isGood=" + isGood
				+ ", isBad=" + isBad + "]";
	}
	public List<CommentBean> getComments() {
		// A null list, whether never set or set to null, is replaced by an empty ArrayList stored
		// in the field. Callers can therefore add to the result, and their additions persist.
		if (comments == null){
			comments = new ArrayList<CommentBean>();
		}
		return comments;
	}
	public void setComments(List<CommentBean> comments) {
		this.comments = comments;
	}

}
