/*
 * Serializable news detail holding title, time, source, content, id, counts kept as strings and a
 * share image, plus lists of similar news, hot comments, new comments and atlas entries. Comments
 * reuse CommentBean, while similar news and atlas entries use the two inner classes declared at
 * the end. Every field carries @Expose, so a Gson instance limited to exposed fields maps all of
 * them. The list fields have no default and stay null until set.
 */
package com.eltetor.bean.news;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class NewsDetailEntity implements Serializable{
    /**
     * Pinned so Java deserialization of stored instances keeps working across compatible field
     * changes.
     */
    private static final long serialVersionUID = -2706728149560026089L;

    @Expose
    private String title;
    @Expose
    private String time;
    @Expose
    private String from;
    @Expose
    private String content;
    /**
     * The counts are Strings, not numbers, and unlike CommentBean this class offers no parse
     * helper, so callers convert them.
     */
    @Expose
    private String commentCnt;
    @Expose
    private String id;
    @Expose
    private String praiseCnt;
    @Expose
    private String trampleCnt;
    @Expose
    private String shareImage;



    /**
     * Null, not empty, until set or deserialized, so callers must check before iterating.
     */
    @Expose
    private List<SimilarNew> similarNews;
    @Expose
    private List<CommentBean> hotComments;
    @Expose
    private List<CommentBean> newComments;
    @Expose
    private List<AtlasInfo> atlas;


    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public String getFrom() {
        return from;
    }
    public void setFrom(String from) {
        this.from = from;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }

    public String getCommentCnt() {
        return commentCnt;
    }

    public void setCommentCnt(String commentCnt) {
        this.commentCnt = commentCnt;
    }

    public String getPraiseCnt() {
        return praiseCnt;
    }

    public void setPraiseCnt(String praiseCnt) {
        this.praiseCnt = praiseCnt;
    }

    public String getTrampleCnt() {
        return trampleCnt;
    }

    public void setTrampleCnt(String trampleCnt) {
        this.trampleCnt = trampleCnt;
    }

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public List<SimilarNew> getSimilarNews() {
        return similarNews;
    }

    public void setSimilarNews(List<SimilarNew> similarNews) {
        this.similarNews = similarNews;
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


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<AtlasInfo> getAtlas() {
        return atlas;
    }

    public void setAtlas(List<AtlasInfo> atlas) {
        this.atlas = atlas;
    }

    @Override
    public String toString() {
        // Prints every field except atlas. List elements print through their own toString, so
        // CommentBean entries show all their fields while SimilarNew entries show only the default
        // class-name-and-hash form.
        return "NewsDetailEntity{" +
                "title='" + title + '\'' +
                ", time='" + time + '\'' +
                ", from='" + from + '\'' +
                ", content='" + content + '\'' +
                ", commentCnt='" + commentCnt + '\'' +
                ", id='" + id + '\'' +
                ", praiseCnt='" + praiseCnt + '\'' +
                ", trampleCnt='" + trampleCnt + '\'' +
                ", shareImage='" + shareImage + '\'' +
                ", similarNews=" + similarNews +
                ", hotComments=" + hotComments +
                ", newComments=" + newComments +
                '}';
    }

    /**
     * Non-static inner class, so each instance holds a reference to an enclosing NewsDetailEntity
     * and can only be created through one, as outer.new SimilarNew(). Java serialization of an
     * instance also writes that enclosing entity.
     */
    public class SimilarNew implements Serializable{
        @Expose
        private String newsId;
        @Expose
        private String title;
        @Expose
        private String time;
        @Expose
        private String from;
        public String getNewsId() {
            return newsId;
        }
        public void setNewsId(String newsId) {
            this.newsId = newsId;
        }
        public String getTitle() {
            return title;
        }
        public void setTitle(String title) {
            this.title = title;
        }
        public String getTime() {
            return time;
        }
        public void setTime(String time) {
            this.time = time;
        }
        public String getFrom() {
            return from;
        }
        public void setFrom(String from) {
            this.from = from;
        }
    }





    /**
     * Also a non-static inner class with the same tie to an outer instance; each entry holds one
     * atlasImgs string and one atlasExplain string, not lists.
     */
    public class AtlasInfo implements Serializable{
        @Expose
        private String atlasImgs;
        @Expose
        private String atlasExplain;

        public String getAtlasExplain() {
            return atlasExplain;
        }

        public void setAtlasExplain(String atlasExplain) {
            this.atlasExplain = atlasExplain;
        }

        public String getAtlasImgs() {
            return atlasImgs;
        }

        public void setAtlasImgs(String atlasImgs) {
            this.atlasImgs = atlasImgs;
        }
    }


}
