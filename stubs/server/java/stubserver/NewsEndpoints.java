// Stand-in for the app's own server (its real one can't be had): news, start page, banner, weather and post endpoints.
package stubserver;

import static stubserver.StubServer.error;
import static stubserver.StubServer.num;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.param;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The NewsHandler requests of the app on tables "news", "banners", "start_pages", "weather" and
 * "posts" (data/*.json). Lists are newest first by {@code seqence}.
 */
final class NewsEndpoints {

    /** Rows per page of the news and post lists. */
    static final int PAGE = 10;

    private NewsEndpoints() {
    }

    static void install(StubServer server) {
        server.register("/query_start_page", NewsEndpoints::startPage);
        server.register("/query_banner", NewsEndpoints::banner);
        server.register("/query_news_list", NewsEndpoints::newsList);
        server.register("/query_tipoff_list", NewsEndpoints::postList);
        server.register("/news_search", NewsEndpoints::search);
        server.register("/query_boom_detail", NewsEndpoints::postDetail);
        server.register("/querynewsdetail", NewsEndpoints::newsDetail);
        server.register("/query_baikedetail", NewsEndpoints::newsDetail);
        server.register("/query_atlas_detail", NewsEndpoints::atlasDetail);
        server.register("/query_local_weather", NewsEndpoints::weather);
        server.register("/excetion_log", NewsEndpoints::exceptionLog);
    }

    /** The request's "base" object (empty when absent). */
    static JsonObject base(JsonObject request) {
        JsonElement b = request.get("base");
        return b != null && b.isJsonObject() ? b.getAsJsonObject() : new JsonObject();
    }

    /** CommonRequest {base.city}: StartPageResp, the start page of that city or the default one. */
    static JsonObject startPage(JsonObject request) {
        String city = str(base(request), "city");
        JsonObject page = Store.find("start_pages", "city", city);
        if (page == null) {
            page = Store.find("start_pages", "city", "");
        }
        if (page == null) {
            return error("暂无启动页");
        }
        JsonObject data = page.deepCopy();
        data.remove("city");
        return ok(data);
    }

    /** QueryNewsListReq {channelId}: AdvListResp, the banners of the channel. */
    static JsonObject banner(JsonObject request) {
        String channelId = str(param(request), "channelId");
        JsonArray data = new JsonArray();
        for (JsonObject row : Store.where("banners", r -> channelId.equals(str(r, "channelId")))) {
            JsonObject adv = row.deepCopy();
            adv.remove("channelId");
            data.add(adv);
        }
        return ok(data);
    }

    /**
     * QueryNewsListReq {action (1 refresh, 0 more), channelId, type, cityCode, offset, seqence}:
     * NewsListResp. Refresh gives the newest page; more gives the page after the item whose
     * seqence is sent (or after {@code offset} items when seqence is 0). Channel type "0" lists all
     * news, type "1" (local) the news of cityCode, a channel with second-level channels theirs too,
     * a user's own channel (type "10") the news that mention its channelName.
     */
    static JsonObject newsList(JsonObject request) {
        JsonObject p = param(request);
        String channelId = str(p, "channelId");
        String type = str(p, "type");
        String cityCode = str(p, "cityCode");
        Set<String> ids = new HashSet<>();
        ids.add(channelId);
        JsonObject channel = Store.find("channels", "id", channelId);
        if (channel != null && channel.has("secondChannel")) {
            for (JsonElement second : channel.getAsJsonArray("secondChannel")) {
                ids.add(str(second.getAsJsonObject(), "id"));
            }
        }
        String name = str(p, "channelName");
        List<JsonObject> rows = newest(Store.where("news", r ->
                ("0".equals(type) || ids.contains(str(r, "channelId"))
                        || "10".equals(type) && Store.contains(r, name, "title", "brief", "keyword", "content"))
                        && (!r.has("cityCode") || str(r, "cityCode").equals(cityCode))));
        if (num(p, "action", 1) == 1) {
            return ok(items(Store.slice(rows, 0, PAGE)));
        }
        return ok(items(after(rows, num(p, "seqence", 0), num(p, "offset", 0))));
    }

    /**
     * NewSearchReq {key, pageNo (from 0), pageSize}: NewsListResp, news whose title, brief, keyword
     * or text has the key, each with isCollected for the base.uid's user.
     */
    static JsonObject search(JsonObject request) {
        JsonObject p = param(request);
        String key = str(p, "key");
        if (key.isEmpty()) {
            return error("请输入搜索内容");
        }
        int size = (int) num(p, "pageSize", PAGE);
        List<JsonObject> rows = newest(Store.where("news",
                r -> Store.contains(r, key, "title", "brief", "keyword", "content")));
        return ok(CollectEndpoints.mark(items(Store.slice(rows, num(p, "pageNo", 0) * size, size)), request));
    }

    /** NewsDetailRequest {id}: NewsDetailResp (text, counts, similar news, hot and new comments). */
    static JsonObject newsDetail(JsonObject request) {
        JsonObject news = Store.find("news", "id", str(param(request), "id"));
        if (news == null) {
            return error("该新闻不存在");
        }
        JsonObject data = detail(news);
        data.addProperty("content", str(news, "content"));
        JsonArray similar = new JsonArray();
        for (JsonObject row : newest(Store.where("news", r -> str(r, "channelId").equals(str(news, "channelId"))
                && r != news))) {
            if (similar.size() < 3) {
                JsonObject s = new JsonObject();
                s.addProperty("newsId", str(row, "id"));
                s.addProperty("title", str(row, "title"));
                s.addProperty("time", str(row, "time"));
                s.addProperty("from", str(row, "from"));
                similar.add(s);
            }
        }
        data.add("similarNews", similar);
        data.add("hotComments", CommentEndpoints.hot("5", str(news, "id")));
        List<JsonObject> newest = CommentEndpoints.of("5", str(news, "id"));
        data.add("newComments", CommentEndpoints.beans(newest.subList(0, Math.min(5, newest.size()))));
        return ok(data);
    }

    /** NewsDetailRequest {id: the atlasId}: NewsDetailResp with the pictures in "atlas". */
    static JsonObject atlasDetail(JsonObject request) {
        String id = str(param(request), "id");
        JsonObject news = Store.find("news", "atlasId", id);
        if (news == null || !news.has("atlas")) {
            return error("该图集不存在");
        }
        JsonObject data = detail(news);
        data.add("atlas", news.get("atlas").deepCopy());
        return ok(data);
    }

    /** The fields of NewsDetailEntity every detail has (counts as text). */
    private static JsonObject detail(JsonObject news) {
        JsonObject data = new JsonObject();
        for (String f : new String[]{"id", "title", "time", "from", "shareImage"}) {
            data.addProperty(f, str(news, f));
        }
        for (String f : new String[]{"commentCnt", "praiseCnt", "trampleCnt"}) {
            data.addProperty(f, String.valueOf(num(news, f, 0)));
        }
        return data;
    }

    /** QueryWeatherReq {base.city, base.cityCode}: WeatherResp of that city. */
    static JsonObject weather(JsonObject request) {
        JsonObject b = base(request);
        String city = str(b, "city");
        JsonObject row = Store.find("weather", "city", city);
        if (row == null) {
            row = Store.find("weather", "cityCode", str(b, "cityCode"));
        }
        if (row == null) {
            return error("暂无" + city + "的天气");
        }
        JsonObject data = row.deepCopy();
        data.remove("city");
        data.remove("cityCode");
        return ok(data);
    }

    /** ExceptionReq {type, content}: CommonResponse; the crash log sent is kept in table "exception_logs" {uid, type, content, time}. */
    static JsonObject exceptionLog(JsonObject request) {
        JsonObject p = param(request);
        if (str(p, "content").isEmpty()) {
            return error("日志内容为空");
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", str(base(request), "uid"));
        row.addProperty("type", num(p, "type", 0));
        row.addProperty("content", str(p, "content"));
        row.addProperty("time", CommentEndpoints.now());
        Store.table("exception_logs").add(row);
        return ok(null);
    }

    /**
     * CommonReqParams {lastRecordDate}: BoomListResp {tipoffList, other {praiseCnt, tipoffCnt}}:
     * the page of posts older than lastRecordDate (the seqence of the last one shown; 0 = newest),
     * each with its newest comments.
     */
    static JsonObject postList(JsonObject request) {
        List<JsonObject> rows = newest(Store.table("posts"));
        JsonObject data = new JsonObject();
        data.add("tipoffList", PostEndpoints.withComments(after(rows, num(param(request), "lastRecordDate", 0), 0)));
        long praises = 0;
        for (JsonObject row : rows) {
            praises += num(row, "praiseNum", 0);
        }
        JsonObject other = new JsonObject();
        other.addProperty("praiseCnt", praises);
        other.addProperty("tipoffCnt", rows.size());
        data.add("other", other);
        return ok(data);
    }

    /** BoomDetailReq {id}: BoomDetailResp, the post; code 501001 when it is gone. */
    static JsonObject postDetail(JsonObject request) {
        JsonObject post = Store.find("posts", "tipoffId", str(param(request), "id"));
        if (post == null) {
            return error("501001", "该帖子已被删除");
        }
        return ok(post.deepCopy());
    }

    /** The rows, newest (largest seqence) first (a new list). */
    static List<JsonObject> newest(List<JsonObject> rows) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparingLong((JsonObject r) -> num(r, "seqence", 0)).reversed());
        return sorted;
    }

    /** A page of newest-first rows after the one with seqence {@code last}; from {@code offset} when last is 0. */
    static JsonArray after(List<JsonObject> rows, long last, long offset) {
        if (last <= 0) {
            return Store.slice(rows, offset, PAGE);
        }
        List<JsonObject> older = new ArrayList<>();
        for (JsonObject row : rows) {
            if (num(row, "seqence", 0) < last) {
                older.add(row);
            }
        }
        return Store.slice(older, 0, PAGE);
    }

    /** News rows as list items: no article text or pictures of the photo set. */
    private static JsonArray items(JsonArray rows) {
        for (JsonElement e : rows) {
            e.getAsJsonObject().remove("content");
            e.getAsJsonObject().remove("atlas");
        }
        return rows;
    }
}
