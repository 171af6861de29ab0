/*
 * Caches news and video list items in SQLite through a shared LDBHelper, and serves them back to
 * the caller ten at a time per channel. The single lazily built instance creates the news and
 * video tables the first time it is built, so every read and write goes through getInstance. Save
 * methods walk the incoming list from its end to its start. For each item they either insert a new
 * row or refresh one timestamp on a row already cached. They then trim the channel to the
 * hundredth newest row by time. Other methods write joke and image entries, increment counters in
 * place and flip 0/1 flags by id.
 */
package com.eltetor.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.text.TextUtils;
import android.util.Log;

import com.ZalvoLix.db.LDBHelper;
import com.ZalvoLix.util.L;
import com.eltetor.bean.VideoEntity;
import com.eltetor.bean.news.NewsEntity;

import java.util.ArrayList;
import java.util.List;

public class NewsCacheManager {
    /**
     * All queries, updates, inserts and deletes in this class go through this one helper instance.
     */
    private LDBHelper dbHelper = LDBHelper.getInstance();
    /**
     * Row limit per channel for news and video, and per table or per type for the other tables;
     * the trim methods keep rows at or newer than the createdTime found at offset MAX_CACHE_NUM -
     * 1.
     */
    private static final int MAX_CACHE_NUM = 100;

    /**
     * Built lazily by getInstance and then reused for the life of the process.
     */
    private static NewsCacheManager newsCacheManager = null;

    /**
     * Both CREATE TABLE IF NOT EXISTS statements run only when the instance is first created;
     * later calls return the cached instance without touching the database.
     */
    public static NewsCacheManager getInstance() {
        if (newsCacheManager == null) {
            newsCacheManager = new NewsCacheManager();
            // Column names here must match the names used by saveNews and by getCacheNewsFromDb's
            // getColumnIndex lookups; a renamed column makes getColumnIndex return -1, and the
            // read then fails into its catch block.
            String cacheNewsTableSql = "create table if not exists news (id text,videoId text,atlasId text,"
                    + " title text, channelId text,newsType integer, type integer,"
                    + "commentCnt integer,praiseCnt integer, atlasCount integer, imageMode integer,"
                    + " images text, newsUrl text, displayUrl text, source text, flag integer,"
                    + " isRead integer, isAd integer, isCollected integer,createdTime long ,"
                    + " seqence long,userName text, userImage text, directADUrl text)";
            newsCacheManager.dbHelper.execute(cacheNewsTableSql);

            String videoNewsTableSql = "create table if not exists video (id text, videoTitle text, channelId text,"
                    + "videoUrl text,commentCnt integer,praiseCnt integer, type integer, isAd integer,"
                    + "author text, authImg text, images text, createdTime long, localCreatedTime long, clickCnt integer,"
                    + "isCollected integer,isPraise integer,isTrample integer)";
            newsCacheManager.dbHelper.execute(videoNewsTableSql);
        }
        return newsCacheManager;
    }

    /**
     * 获得缓存中的新闻
     */
    public List<NewsEntity> getNewsByChannelId(int channelType, String channelId, Long createTime) {
        // A createTime of 0 means the first page, using the current time as the upper bound;
        // otherwise it is the seqence of the last item already shown, and the strict less-than
        // skips that item. A null createTime throws NullPointerException when it is unboxed for
        // the comparison.
        String where = " where seqence < " + (createTime == 0 ? System.currentTimeMillis() : createTime);
        // Returns at most ten rows, newest seqence first, so the seqence of the last row returned
        // is the createTime for the next page.
        String orderBy = " order by seqence desc limit 10 offset 0";
        String sql = "select * from ";
        String table = "news";
        sql += table + where + " and channelId = " + sqlString(channelId) + orderBy;
        return getCacheNewsFromDb(sql);
    }

    /**
     * 获得缓存中的视频
     */
    public List<VideoEntity> getVideosByChannelId(int channelType, String channelId, Long createTime) {
        // Same paging scheme as the news query, but keyed on the video table's createdTime column,
        // which saveVideos fills from the entity's seqence.
        String where = " where createdTime < " + (createTime == 0 ? System.currentTimeMillis() : createTime);
        String orderBy = " order by createdTime desc limit 10 offset 0";
        String sql = "select * from ";
        String table = "video";
        sql += table + where + " and  channelId = " + sqlString(channelId) + orderBy;
        return getCacheVideoFromDb(sql);
    }

    /**
     * Wraps the value in single quotes and doubles any quote inside it, so O'Brien becomes
     * 'O''Brien'. A null value passes through String.valueOf first and becomes the quoted text
     * 'null'.
     */
    private static String sqlString(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * 获得缓存中的视频
     */
    private List<VideoEntity> getCacheVideoFromDb(String sql) {
        SQLiteCursor cursor = null;
        List<VideoEntity> res = null;
        try {
            cursor = dbHelper.query(sql);
            // The list is sized from the cursor's row count, at most ten rows for the paged query.
            res = new ArrayList<VideoEntity>(cursor.getCount());
            while (cursor.moveToNext()) {
                VideoEntity entity = new VideoEntity();
                entity.videoId = cursor.getString(cursor.getColumnIndex("id"));
                entity.isCollected = cursor.getInt(cursor.getColumnIndex("isCollected")) == 1;
                entity.isPraise = cursor.getInt(cursor.getColumnIndex("isPraise")) == 1;
                entity.isTrample = cursor.getInt(cursor.getColumnIndex("isTrample")) == 1;
                entity.videoTitle = cursor.getString(cursor.getColumnIndex("videoTitle"));
                entity.commentCnt = cursor.getInt(cursor.getColumnIndex("commentCnt"));
                String imagePath = cursor.getString(cursor.getColumnIndex("images"));
                // Images are stored as one comma-joined string with a trailing comma, for example
                // "a.jpg,b.jpg,"; split drops the trailing empty piece and yields two entries. A
                // null or empty column leaves entity.images unassigned.
                if (!TextUtils.isEmpty(imagePath)) {
                    String[] images = cursor.getString(cursor.getColumnIndex("images")).split(",");
                    entity.images = new ArrayList<String>(images.length);
                    for (String image : images) {
                        entity.getImages().add(image);
                    }
                }
                entity.praiseCnt = cursor.getInt(cursor.getColumnIndex("praiseCnt"));
                entity.clickCnt = cursor.getInt(cursor.getColumnIndex("clickCnt"));
                entity.videoUrl = cursor.getString(cursor.getColumnIndex("videoUrl"));
                entity.author = cursor.getString(cursor.getColumnIndex("author"));
                entity.authImg = cursor.getString(cursor.getColumnIndex("authImg"));
                entity.type = cursor.getInt(cursor.getColumnIndex("type"));
                entity.isAd = cursor.getInt(cursor.getColumnIndex("isAd"));
                // The table's createdTime is read back into the entity's seqence, and
                // localCreatedTime into seqences, the reverse of the mapping used in saveVideos.
                entity.setSeqence(cursor.getLong(cursor.getColumnIndex("createdTime")));
                entity.setSeqences(cursor.getLong(cursor.getColumnIndex("localCreatedTime")));
                res.add(entity);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return res;
    }

    /**
     * 获得收藏的新闻
     */
    public List<NewsEntity> getCollectedNews() {
        // No channel filter and no limit, so collected news from every channel is returned in
        // whatever order the table yields.
        String sql = "select * from news where isCollected = 1 ";
        List<NewsEntity> res = getCacheNewsFromDb(sql);
        return res;
    }

    /**
     * 获得缓存中的新闻
     */
    private List<NewsEntity> getCacheNewsFromDb(String sql) {
        SQLiteCursor cursor = null;
        List<NewsEntity> res = null;
        long start = System.currentTimeMillis();
        try {
            cursor = dbHelper.query(sql);
            res = new ArrayList<NewsEntity>(cursor.getCount());
            while (cursor.moveToNext()) {
                NewsEntity entity = new NewsEntity();
                entity.id = cursor.getString(cursor.getColumnIndex("id"));
                entity.videoId = cursor.getString(cursor.getColumnIndex("videoId"));
                entity.atlasId = cursor.getString(cursor.getColumnIndex("atlasId"));
                entity.isCollected = cursor.getInt(cursor.getColumnIndex("isCollected")) == 1;
                entity.title = cursor.getString(cursor.getColumnIndex("title"));
                entity.commentCnt = cursor.getInt(cursor.getColumnIndex("commentCnt"));
                entity.newsType = cursor.getInt(cursor.getColumnIndex("newsType"));
                entity.type = cursor.getInt(cursor.getColumnIndex("type"));
                String imagePath = cursor.getString(cursor.getColumnIndex("images"));
                if (!TextUtils.isEmpty(imagePath)) {
                    String[] images = cursor.getString(cursor.getColumnIndex("images")).split(",");
                    entity.images = new ArrayList<String>(images.length);
                    for (String image : images) {
                        entity.getImages().add(image);
                    }
                }
                entity.praiseCnt = cursor.getInt(cursor.getColumnIndex("praiseCnt"));
                entity.atlasCount = cursor.getInt(cursor.getColumnIndex("atlasCount"));
                entity.imageMode = cursor.getInt(cursor.getColumnIndex("imageMode"));
                entity.newsUrl = cursor.getString(cursor.getColumnIndex("newsUrl"));
                entity.userImage = cursor.getString(cursor.getColumnIndex("userImage"));
                entity.directADUrl = cursor.getString(cursor.getColumnIndex("directADUrl"));
                entity.userName = cursor.getString(cursor.getColumnIndex("userName"));
                entity.displayUrl = cursor.getString(cursor.getColumnIndex("displayUrl"));
                // The column is named source, but it fills the entity's from field.
                entity.from = cursor.getString(cursor.getColumnIndex("source"));
                entity.isRead = cursor.getInt(cursor.getColumnIndex("isRead")) == 1;
                entity.isAd = cursor.getInt(cursor.getColumnIndex("isAd"));
                entity.setCreatedTime(cursor.getLong(cursor.getColumnIndex("createdTime")));
                entity.setSeqence(cursor.getLong(cursor.getColumnIndex("seqence")));
                res.add(entity);
            }
        } catch (Exception e) {
            res = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The value passed is the number of milliseconds from before the query until after the
        // cursor is closed.
        L.e("cache time used :" + String.valueOf(System.currentTimeMillis() - start));
        return res;
    }

    /**
     * 存储新闻列表，已存在的新闻只更新创建时间
     */
    public void saveNews(List<NewsEntity> newsList, String channelId) {
        if (newsList != null && !newsList.isEmpty()) {
            if (!TextUtils.isEmpty(channelId)) {
                int listCnt = newsList.size() - 1;
                // Items are visited from last to first: for [A, B, C], listCnt is 2 and i = 0, 1,
                // 2 picks C, then B, then A.
                for (int i = 0; i <= listCnt; i++) {
                    NewsEntity item = newsList.get(listCnt - i);
                    String imageStr = "";
                    if (item.getImages() != null) {
                        for (String image : item.getImages()) {
                            // Every image is followed by a comma, leaving a trailing one that the
                            // split on read discards.
                            imageStr += image + ",";
                        }
                    }
                    // The insert statement is built before the existence check, so it is built
                    // even for items that end up only being updated.
                    String SQL = dbHelper.generateInsertSql("news",
                            new String[]{"id", "videoId", "atlasId", "title", "channelId", "newsType", "type",
                                    "commentCnt", "praiseCnt", "atlasCount", "imageMode", "images", "newsUrl",
                                    "displayUrl", "source", "flag", "isRead", "isAd", "isCollected", "createdTime",
                                    "seqence", "userName", "userImage", "directADUrl",},
                            new String[]{item.getNewsId(), item.getVideoId() == null ? "" : item.getVideoId(),
                                    item.getAtlasId() == null ? "" : item.getAtlasId(), item.getTitle(), channelId,
                                    String.valueOf(item.getNewsType()), String.valueOf(item.getType()),
                                    String.valueOf(item.getCommentCnt()), String.valueOf(item.getPraiseCnt()),
                                    String.valueOf(item.getAtlasCount()), String.valueOf(item.getImageMode()),
                                    imageStr, item.getNewsUrl(), item.getDisplayUrl(), item.getFrom(),
                                    String.valueOf(item.getType()), String.valueOf(item.isRead),
                                    String.valueOf(item.isAd), String.valueOf(item.isCollected),
                                    String.valueOf(item.getCreatedTime()), String.valueOf(item.getSeqence()),
                                    item.getUserName(), item.getUserImage(), item.getDirectADUrl()});
                    SQLiteCursor cursor = null;
                    // Looks the item up by id across all channels, so a news id already cached
                    // under another channel is only updated, and its row keeps its original
                    // channelId.
                    String querySql = " select id from  news where id = " + sqlString(item.getNewsId());
                    try {
                        cursor = dbHelper.query(querySql);
                        if (cursor.moveToNext()) {
                            ContentValues values = new ContentValues();
                            values.put("createdTime", item.getCreatedTime());
                            String[] args = {item.getNewsId()};
                            dbHelper.update("news", values, " id = ?", args);
                        } else {
                            dbHelper.execute(SQL, "ID 为 " + item.getId() + "的数据插入失败");
                        }
                    } catch (Exception e) {
                        Log.e("saveNewsException", e.toString());
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                // Runs once after all items are saved. It sits outside the per-item try, so an
                // exception from its queries reaches the caller.
                deleteExcessedNews(channelId);
            }
        }
    }

    /**
     * 存储视频列表
     */
    public void saveVideos(List<VideoEntity> videoList, String channelId) {
        if (videoList == null || videoList.isEmpty()) {
            return;
        }
        if (!TextUtils.isEmpty(channelId)) {
            int listCnt = videoList.size() - 1;
            for (int i = 0; i <= listCnt; i++) {
                VideoEntity item = videoList.get(listCnt - i);
                String imageStr = "";
                if (item.getImages() != null) {
                    for (String image : item.getImages()) {
                        imageStr += image + ",";
                    }
                }
                // The entity's seqences value is written as localCreatedTime on insert and is also
                // the value used to refresh an existing row.
                long now = item.getSeqences();
                String SQL = dbHelper.generateInsertSql("video",
                        new String[]{"id", "videoTitle", "channelId", "videoUrl", "commentCnt", "praiseCnt", "type",
                                "isAd", "author", "authImg", "images", "createdTime", "localCreatedTime",
                                "clickCnt", "isCollected", "isPraise", "isTrample"},
                        new String[]{item.getId(), item.getVideoTitle(), channelId, item.getVideoUrl(),
                                String.valueOf(item.getCommentCnt()), String.valueOf(item.getPraiseCnt()),
                                String.valueOf(item.getType()), String.valueOf(item.getIsAd()), item.getAuthor(),
                                item.getAuthImg(), imageStr, String.valueOf(item.getSeqence()),
                                String.valueOf(now), String.valueOf(item.getClickCnt()),
                                String.valueOf(item.isCollected), String.valueOf(item.isPraise),
                                String.valueOf(item.isTrample)});
                SQLiteCursor cursor = null;
                // The existence check ignores channel, as in saveNews.
                String querySql = " select * from  video where id =  " + sqlString(item.getId());
                try {
                    cursor = dbHelper.query(querySql);
                    if (cursor.moveToNext()) {
                        ContentValues values = new ContentValues();
                        values.put("localCreatedTime", now);
                        String[] args = {item.getId()};
                        dbHelper.update("video", values, " id = ?", args);
                    } else {
                        dbHelper.execute(SQL, "ID 为 " + item.getId() + "的数据插入失败");
                    }
                } catch (Exception e) {
                    Log.e("e", e.toString());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            deleteExcessedVideo(channelId);
        }
    }

    /**
     * Copies commentCnt and clickCnt from the entity onto its cached row. When no row with that id
     * exists nothing is written, and errors are only caught and passed to Log.e.
     */
    public void updateVideo(VideoEntity videoEntity) {
        SQLiteCursor cursor = null;
        String querySql = " select 1 from  video where id = " + sqlString(videoEntity.getId());
        try {
            cursor = dbHelper.query(querySql);
            if (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("commentCnt", videoEntity.getCommentCnt());
                values.put("clickCnt", videoEntity.getClickCnt());
                String[] args = {videoEntity.getId()};
                dbHelper.update("video", values, " id = ?", args);
            }
        } catch (Exception e) {
            Log.e("e", e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 存储段子新闻列表
     */
    public void saveJoker(List<NewsEntity> newsList) {
        if (newsList == null || newsList.isEmpty()) {
            return;
        }
        int listCnt = newsList.size() - 1;
        for (int i = 0; i <= listCnt; i++) {
            NewsEntity item = newsList.get(listCnt - i);
            // Adding i gives each item of one call its own createdTime: at time T, [A, B, C]
            // stores C at T, B at T+1 and A at T+2, so the list's first item sorts newest.
            long now = System.currentTimeMillis() + i;
            String SQL = dbHelper.generateInsertSql("joker",
                    new String[]{"id", "title", "commentCnt", "praiseCnt", "trampleCnt", "content", "sequence",
                            "createdTime"},
                    new String[]{item.getId(), item.getTitle(), item.getCommentCntStr(), item.getPraiseCntStr(),
                            item.getTrampleCntStr(), item.getContent(), String.valueOf(item.getSeqence()),
                            String.valueOf(now)});
            dbHelper.execute(SQL, "ID 为 " + item.getId() + "的数据插入失败");

        }
        deleteExcessedJoker();
    }

    /**
     * Same reverse walk and per-item time offset as saveJoker. Rows are tagged with type, which is
     * also the group that deleteExcessedBeauty trims.
     */
    public void saveBeautyAndFun(List<NewsEntity> newsList, int type) {
        if (newsList == null || newsList.isEmpty()) {
            return;
        }
        int listCnt = newsList.size() - 1;
        for (int i = 0; i <= listCnt; i++) {
            NewsEntity item = newsList.get(listCnt - i);
            long now = System.currentTimeMillis() + i;
            String SQL = dbHelper.generateInsertSql("beautyAndFunImage",
                    new String[]{"id", "title", "commentCnt", "praiseCnt", "trampleCnt", "image", "originImage",
                            "sequence", "createdTime", "type"},
                    new String[]{item.getId(), item.getTitle(), item.getCommentCntStr(), item.getPraiseCntStr(),
                            item.getTrampleCntStr(), item.getImage(), item.getOriginImage(),
                            String.valueOf(item.getSeqence()), String.valueOf(now), String.valueOf(type)});
            dbHelper.execute(SQL, "ID 为 " + item.getId() + "的数据插入失败");

        }
        deleteExcessedBeauty(type);
    }

    /**
     * 当本地缓存超过最大的缓存条数时， 删除时间相对久远的最早进入缓存的新闻数据
     */
    public void deleteExcessedNews(String channelId) {
        String sql1 = "select * from news" + " where  channelId = " + sqlString(channelId) + ";";
        SQLiteCursor countCursor = dbHelper.query(sql1);
        int count = countCursor.getCount();
        countCursor.close();
        // Example: 130 rows with distinct times; offset 99 picks the hundredth newest, and the 30
        // older rows are deleted unless collected. Rows that tie with the cut-off time are kept,
        // so more than 100 can remain.
        if (count > MAX_CACHE_NUM) {
            sql1 = "select createdTime from news" + " where channelId = " + sqlString(channelId) + " "
                    + "order by createdTime desc LIMIT 1 OFFSET " + String.valueOf(MAX_CACHE_NUM - 1) + ";";
            SQLiteCursor cursor = dbHelper.query(sql1);
            long createdTime = 0;
            // The query returns at most one row, so moveToLast lands on it. If it returned none,
            // createdTime would stay 0 and the delete would match only negative times.
            if (cursor.moveToLast()) {
                createdTime = cursor.getLong(cursor.getColumnIndex("createdTime"));
            }
            cursor.close();
            String SQL = dbHelper.generateDeleteSql("news",
                    " channelId = " + sqlString(channelId) + " and createdTime < " + createdTime
                            + " and isCollected <> 1");
            dbHelper.execute(SQL, "根据频道删除超过数量的新闻失败");
        }
    }

    /**
     * 当本地缓存超过最大的缓存条数时， 删除时间相对久远的最早进入缓存的视频数据
     */
    public void deleteExcessedVideo(String channelId) {
        String sql1 = "select * from video" + " where  channelId = " + sqlString(channelId) + ";";
        SQLiteCursor countCursor = dbHelper.query(sql1);
        int count = countCursor.getCount();
        countCursor.close();
        if (count > MAX_CACHE_NUM) {
            sql1 = "select createdTime from video" + " where channelId = " + sqlString(channelId) + " "
                    + "order by createdTime desc LIMIT 1 OFFSET " + String.valueOf(MAX_CACHE_NUM - 1) + ";";
            SQLiteCursor cursor = dbHelper.query(sql1);
            long createdTime = 0;
            if (cursor.moveToLast()) {
                createdTime = cursor.getLong(cursor.getColumnIndex("createdTime"));
            }
            cursor.close();
            String SQL = dbHelper.generateDeleteSql("video",
                    " channelId = " + sqlString(channelId) + " and createdTime < " + createdTime);
            dbHelper.execute(SQL, "根据频道删除超过数量的新闻失败");
        }
    }

    /**
     * Removes every uncollected news row of the channel; rows with isCollected = 1 survive.
     */
    public void deleteLocalNews(String channelId) {
        String SQL = dbHelper.generateDeleteSql("news",
                " channelId = " + sqlString(channelId) + " and isCollected = 0 ");
        dbHelper.execute(SQL, "删除本地频道缓存的新闻失败");
    }

    /**
     * Trims the joker table as a whole, with no channel or type filter, using the same offset-99
     * cut-off as the news trim.
     */
    public void deleteExcessedJoker() {
        String sql1 = "select 1 from joker";
        SQLiteCursor countCursor = dbHelper.query(sql1);
        int count = countCursor.getCount();
        countCursor.close();
        if (count > MAX_CACHE_NUM) {
            sql1 = "select createdTime from joker order by createdTime desc LIMIT " + " 1 " + "  OFFSET "
                    + String.valueOf(MAX_CACHE_NUM - 1);
            SQLiteCursor cursor = dbHelper.query(sql1);
            long createdTime = 0;
            if (cursor.moveToLast()) {
                createdTime = cursor.getLong(cursor.getColumnIndex("createdTime"));
            }
            cursor.close();
            String SQL = dbHelper.generateDeleteSql("joker", " createdTime < " + createdTime);
            dbHelper.execute(SQL, "根据频道删除超过数量的段子失败");
        }
    }

    /**
     * The increment happens inside the UPDATE statement, so no read-modify-write is needed. An id
     * with no row changes nothing.
     */
    public void updatePraiseCnt(int type, String id) {
        String tableName = getTableNameByChannelType(type);
        String SQL = " update " + tableName + " set praiseCnt = praiseCnt + 1 where id = " + sqlString(id);
        dbHelper.execute(SQL, "更新新闻的点踩数失败");
    }

    /**
     * 更新新闻的点踩数
     */
    public void updateTrampeCnt(int type, String id) {
        String tableName = getTableNameByChannelType(type);
        String SQL = " update " + tableName + " set trampleCnt = trampleCnt + 1 where id = " + sqlString(id);
        dbHelper.execute(SQL, "更新新闻的点赞数失败");
    }

    /**
     * 更新新闻的评论数
     */
    public void updateCommentCnt(int type, String id) {
        String tableName = getTableNameByChannelType(type);
        String SQL = " update " + tableName + " set commentCnt = commentCnt + 1 where id = " + sqlString(id);
        dbHelper.execute(SQL, "更新新闻的评论数失败");
    }

    /**
     * 更新新闻的已读状态
     */
    public void updateNewsReadStatus(String id) {
        String SQL = " update news set isRead = 1 where id = " + sqlString(id);
        dbHelper.execute(SQL, "更新新闻的已读状态失败");
    }

    /**
     * 收藏或者取消收藏某个新闻
     */
    public void collectOrCancel(int type, String id) {
        String SQL;
        if (type == 0) {
            SQL = " update news set isCollected = 0 " + "where id = " + sqlString(id);
        } else {
            SQL = " update news set isCollected = 1 " + "where id = " + sqlString(id);
        }
        dbHelper.execute(SQL, "更新新闻的收藏状态失败");
    }

    /**
     * 将指定表中某条记录的状态字段设为 0 或 1
     */
    public void updateState(int type, String id, String stateName, String tableName) {
        String SQL;
        if (type == 0) {
            SQL = " update " + tableName + " set " + stateName + " = 0 " + "where id = " + sqlString(id);
        } else {
            SQL = " update " + tableName + " set " + stateName + " = 1 " + "where id = " + sqlString(id);
        }
        dbHelper.execute(SQL, "更新新闻的收藏状态失败");
    }

    /**
     * 收藏或者取消收藏某个视频
     */
    public void collectOrCancelVideos(int type, String id) {
        String SQL;
        if (type == 0) {
            SQL = " update video set isCollected = 0 " + "where id = " + sqlString(id);
        } else {
            SQL = " update video set isCollected = 1 " + "where id = " + sqlString(id);
        }
        dbHelper.execute(SQL, "更新新闻的收藏状态失败");
    }

    /**
     * 根据频道类型获得对应的表名
     */
    private String getTableNameByChannelType(int type) {
        String tableName;
        switch (type) {
            case 3:
            case 5:
                tableName = "beautyAndFunImage";
                break;
            case 4:
                tableName = "joker";
                break;
            case 12:
                tableName = "video";
                break;
            default:
                tableName = "news";
                break;
        }
        return tableName;

    }

    /**
     * Counts and trims each type separately, so two types can each hold up to MAX_CACHE_NUM rows.
     * The type is an int and is concatenated without quoting.
     */
    public void deleteExcessedBeauty(int type) {
        String sql1 = "select 1 from beautyAndFunImage where type =" + type;
        SQLiteCursor countCursor = dbHelper.query(sql1);
        int count = countCursor.getCount();
        countCursor.close();
        if (count > MAX_CACHE_NUM) {
            sql1 = "select createdTime from beautyAndFunImage" + " where type =" + type
                    + " order by createdTime desc LIMIT " + " 1 " + "  OFFSET "
                    + String.valueOf(MAX_CACHE_NUM - 1);
            SQLiteCursor cursor = dbHelper.query(sql1);
            long createdTime = 0;
            if (cursor.moveToLast()) {
                createdTime = cursor.getLong(cursor.getColumnIndex("createdTime"));
            }
            cursor.close();
            String SQL = dbHelper.generateDeleteSql("beautyAndFunImage",
                    " type = " + type + " and createdTime < " + createdTime);
            dbHelper.execute(SQL, "根据频道删除超过数量的囧图或者美女失败");
        }
    }

    /**
     * Deletes by id in every channel, collected or not.
     */
    public void deleteCachedNewsById(String newsid) {
        String SQL = dbHelper.generateDeleteSql("news", " id = " + sqlString(newsid));
        dbHelper.execute(SQL, "根据新闻id删除新闻失败");
    }
}
