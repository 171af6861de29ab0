/*
 * Posts list as Gson parses it, nested PersonalUserBoomEntity, TipoffsEntity, ImagesEntity,
 * UrlEntity, plus VideoInfoEntity for a video. Every level is Serializable with getters, and only
 * the praise and comment counts can be set. Reaching a picture address takes a chain,
 * post.getImages().get(i).getImage().getUrl(), and any link in it can be null when its key is
 * absent.
 */
package com.eltetor.bean.my;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 个人主页“帖子”页的数据：该用户发的帖子列表。
 */
public class PersonalUserBoomEntity implements Serializable {

    /**
     * Null when the reply lacks the list.
     */
    @Expose
    private List<TipoffsEntity> tipoffs;

    public List<TipoffsEntity> getTipoffs() {
        return tipoffs;
    }

    /**
     * 一条帖子：发帖人、内容、位置、时间、点赞/评论数、图片或短视频。
     */
    public static class TipoffsEntity implements Serializable {
        @Expose
        private String tipoffId;
        @Expose
        private String userName;
        @Expose
        private String userImage;
        @Expose
        private String content;
        @Expose
        private String address;
        /**
         * Primitive long, unlike the boxed Long cursors of EventEntity and ReplyMeBean, so an
         * absent value reads 0 instead of null.
         */
        @Expose
        private long seqence;
        @Expose
        private int praiseNum;
        @Expose
        private int commentNum;
        /**
         * Null, not empty, when the post has no images key; check before calling size().
         */
        @Expose
        private List<ImagesEntity> images;
        @Expose
        private VideoInfoEntity videoInfo;

        public String getTipoffId() {
            return tipoffId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserImage() {
            return userImage;
        }

        public String getContent() {
            return content;
        }

        public String getAddress() {
            return address;
        }

        public long getSeqence() {
            return seqence;
        }

        public int getPraiseNum() {
            return praiseNum;
        }

        /**
         * Counts can be changed in place, e.g. 5 to 6 after a like, without a new request.
         */
        public void setPraiseNum(int praiseNum) {
            this.praiseNum = praiseNum;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
        }

        public List<ImagesEntity> getImages() {
            return images;
        }

        public VideoInfoEntity getVideoInfo() {
            return videoInfo;
        }
    }

    /**
     * 帖子的一张图：缩略图和原图。
     */
    public static class ImagesEntity implements Serializable {
        @Expose
        private UrlEntity image;
        /**
         * originimage is the full picture and image the small one; both are UrlEntity wrappers.
         */
        @Expose
        private UrlEntity originimage;

        public UrlEntity getImage() {
            return image;
        }

        public UrlEntity getOriginimage() {
            return originimage;
        }
    }

    /**
     * 一个图片地址。
     */
    public static class UrlEntity implements Serializable {
        @Expose
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * 帖子的短视频：地址、封面和宽高。
     */
    public static class VideoInfoEntity implements Serializable {
        @Expose
        private String videoUrl;
        @Expose
        private String videoCoverUrl;
        /**
         * Both read 0 when absent; scaling by height / width, e.g. 1280 / 720 ≈ 1.78, must check
         * width first.
         */
        @Expose
        private int width;
        @Expose
        private int height;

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
}
