/*
 * Holds the data for one list item: ids, author, text, counters, image addresses, an advert flag
 * and per-user state such as read, collected, liked or trampled. Fields tagged @Expose form the
 * Gson-mapped set when Gson is built to honour that annotation. Untagged fields such as newsType,
 * newsUrl, channelType, createdTime, time and the like and collect flags then stay local to the
 * app. Most fields are public and also have plain accessors. Only the counter getters and
 * getUserName change what they return: they replace a null counter with 0 and an empty name with a
 * placeholder. The class implements Serializable with a fixed serialVersionUID.
 */
package com.eltetor.bean.news;

import android.text.TextUtils;

import com.eltetor.bean.base.BaseEditBean;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class NewsEntity extends BaseEditBean implements Serializable {

    /**
     * Changing this number makes instances serialized under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -2706728149560026089L;

    public int newsType = 0;
    /**
     * 广告跳转链接
     */
    public String directADUrl;

    /**
     * Separate from newsId, videoId and atlasId. Each has its own accessors, and setting one never
     * changes another.
     */
    @Expose
    public String id;

    @Expose
    public String userId;                   //用户id

    @Expose
    public String content;            //内容

    /**
     * Kept as the raw string received, and nothing here parses it; createdTime, by contrast, is a
     * Long.
     */
    @Expose
    private String updateTime;            //更新时间

    @Expose
    private int flag;         //标识

    @Expose
    private String brief;          //简述

    public String getBrief() {
        return brief;
    }
    public void setBrief(String brief) {
        this.brief = brief;
    }
    @Expose
    public String userImage;               //用户头像

    @Expose
    public String userName;               //用户名

    @Expose
    public String newsId;             //新闻id

    @Expose
    public String videoId;             //视频id

    @Expose
    public String atlasId;             //图集id

    /**
     * Left null when absent. Read it through getCommentCnt or getCommentCntStr, which turn null
     * into 0 and "0", rather than through the public field.
     */
    @Expose
    public Integer commentCnt;            //评论数

    /**
     * Starts at 0, but setPraiseCnt(null) can still make it null, so the praise getters keep their
     * own null check.
     */
    @Expose
    public Integer praiseCnt = 0;             //点赞数

    @Expose
    public Integer trampleCnt;              //踩数

    /**
     * Unlike the other counters, getAtlasCount returns this value unchanged, so callers must
     * handle null themselves.
     */
    @Expose
    public Integer atlasCount;             //图集张数


    @Expose
    public int imageMode;       //图片类型

    public int getImageMode() {
        return imageMode;
    }
    public void setImageMode(int imageMode) {
        this.imageMode = imageMode;
    }
    @Expose
    public String title;

    @Expose
    public String displayUrl;

    @Expose
    public String from;

    public String newsUrl;

    /**
     * Defaults to 0. getType returns the field as it is, including null if null was set.
     */
    @Expose
    public Integer type = 0;

    /**
     * 1=yes,0=no
     */
    @Expose
    public Integer isAd = 0;                //是否广告

    @Expose
    public List<String> images;     //图片组

    @Expose
    public String image;                //单图

    /**
     * Primitive, so it is false when absent. The isRead()/setRead pair follows boolean accessor
     * naming, while Gson's default naming uses the field name isRead as the JSON key.
     */
    @Expose
    public boolean isRead;             //是否已读

    /**
     * Independent of collectStatus: setCollected changes only this field and setCollectStatus only
     * the other, so code that uses both must keep them in step itself.
     */
    @Expose
    public boolean isCollected;             //是否已收藏

    @Expose
    public String thumbnail;      //网络图片的缩略图地址

    @Expose
    public String originImage;      //原图

    public String channelType;       //频道类别

    /**
     * A separate Long from sequence, with its own getSeqence/setSeqence. Both are mapped and
     * printed, and neither is derived from the other.
     */
    @Expose
    public Long seqence;

    @Expose
    public Long sequence;

    @Expose
    public String shareImage;          //分享图片

    public String getShareImage() {
        return shareImage;
    }
    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }
    @Expose
    public String classId;                  //类别id

    public String getClassId() {
        return classId;
    }
    public void setClassId(String classId) {
        this.classId = classId;
    }
    public Long getSequence() {
        return sequence;
    }

    public void setSequence(Long sequence) {
        this.sequence = sequence;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    /**
     * Returns 0 for a null count, else the stored value re-boxed, so callers can unbox the result
     * without a null check. For example, null gives 0 and 7 gives 7.
     */
    public Integer getCommentCnt() {
        return this.commentCnt == null ? 0 : this.commentCnt.intValue();
    }

    /**
     * String form for display: null gives "0" and 12 gives "12". getPraiseCntStr and
     * getTrampleCntStr follow the same rule.
     */
    public String getCommentCntStr() {
        return this.commentCnt == null ? "0" : this.commentCnt.toString();
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setCommentCnt(Integer commentCnt) {
        this.commentCnt = commentCnt;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisplayUrl() {
        return displayUrl;
    }

    public void setDisplayUrl(String displayUrl) {
        this.displayUrl = displayUrl;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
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

    // 5==推广

    public static final int mark_normal = 3;

    public static final int mark_hot = 2;

    public static final int mark_recom = 1;

    public static final int mark_promote = 5;

    /**
     * These match the 1/0 meaning documented on isAd. Its default 0 equals isAdd_NO, so an item
     * counts as not an advert until isAd is set to 1.
     */
    public static final int isAdd_YES = 1;

    public static final int isAdd_NO = 0;

    // 是否被用户赞过
    public boolean isGood = false;

    // 是否被用户踩过
    public boolean isBad = false;

    // 收藏状态
    public Boolean collectStatus = false;

    public Boolean getCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(Boolean collectStatus) {
        this.collectStatus = collectStatus;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserImage() {
        return this.userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either returns the placeholder '无名氏'; a
     * name made only of spaces is returned as is. Reading the public userName field directly skips
     * this fallback.
     */
    public String getUserName() {
        return TextUtils.isEmpty(userName) ? "无名氏" : userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getPraiseCnt() {
        return this.praiseCnt == null ? 0 : this.praiseCnt.intValue();
    }

    public String getPraiseCntStr() {
        return this.praiseCnt == null ? "0" : this.praiseCnt.toString();
    }

    public void setPraiseCnt(Integer praiseCnt) {
        this.praiseCnt = praiseCnt;
    }

    public Integer getTrampleCnt() {
        return trampleCnt == null ? 0 : this.trampleCnt.intValue();
    }

    public String getTrampleCntStr() {
        return trampleCnt == null ? "0" : this.trampleCnt.toString();
    }

    public void setTrampleCnt(Integer trampleCnt) {
        this.trampleCnt = trampleCnt;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getOriginImage() {
        return originImage;
    }

    public void setOriginImage(String originImage) {
        this.originImage = originImage;
    }

    public Long getSeqence() {
        return seqence;
    }

    public void setSeqence(Long seqence) {
        this.seqence = seqence;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Expose
    public String keyword;        //关键字

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getNewsType() {
        return newsType;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    /**
     * Private, untagged and without a default, so it stays null until setCreatedTime is called.
     * updateTime, by contrast, is a tagged string.
     */
    private Long createdTime;

    public Long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * Another untagged string, separate from updateTime and createdTime; nothing here converts
     * between them.
     */
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getAtlasId() {
        return atlasId;
    }

    public void setAtlasId(String atlasId) {
        this.atlasId = atlasId;
    }
    public Integer getAtlasCount() {
        return atlasCount;
    }
    public void setAtlasCount(Integer atlasCount) {
        this.atlasCount = atlasCount;
    }
    public String getDirectADUrl() {
        return directADUrl;
    }
    public void setDirectADUrl(String directADUrl) {
        this.directADUrl = directADUrl;
    }
    /**
     * Prints every instance field declared in this class in raw form, so null counters print as
     * null and an empty userName as empty, bypassing the getters' fallbacks. Fields inherited from
     * BaseEditBean are not included.
     */
    @Override
    public String toString() {
        return "NewsEntity{" +
                "newsType=" + newsType +
                ", directADUrl='" + directADUrl + '\'' +
                ", id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", content='" + content + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", flag=" + flag +
                ", brief='" + brief + '\'' +
                ", userImage='" + userImage + '\'' +
                ", userName='" + userName + '\'' +
                ", newsId='" + newsId + '\'' +
                ", videoId='" + videoId + '\'' +
                ", atlasId='" + atlasId + '\'' +
                ", commentCnt=" + commentCnt +
                ", praiseCnt=" + praiseCnt +
                ", trampleCnt=" + trampleCnt +
                ", atlasCount=" + atlasCount +
                ", imageMode=" + imageMode +
                ", title='" + title + '\'' +
                ", displayUrl='" + displayUrl + '\'' +
                ", from='" + from + '\'' +
                ", newsUrl='" + newsUrl + '\'' +
                ", type=" + type +
                ", isAd=" + isAd +
                ", images=" + images +
                ", image='" + image + '\'' +
                ", isRead=" + isRead +
                ", isCollected=" + isCollected +
                ", thumbnail='" + thumbnail + '\'' +
                ", originImage='" + originImage + '\'' +
                ", channelType='" + channelType + '\'' +
                ", seqence=" + seqence +
                ", sequence=" + sequence +
                ", classId='" + classId + '\'' +
                ", shareImage='" + shareImage + '\'' +
                ", keyword='" + keyword + '\'' +
                ", createdTime=" + createdTime +
                ", isGood=" + isGood +
                ", isBad=" + isBad +
                ", time='" + time + '\'' +
                ", collectStatus=" + collectStatus +
                '}';
    }
}
