// Stand-in for the app's own server (its real one can't be had): read, stay-time and share log endpoints.
package stubserver;

import static stubserver.StubServer.error;
import static stubserver.StubServer.num;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.param;
import static stubserver.StubServer.str;

import com.google.gson.JsonObject;

/**
 * The LogHandler requests and the share report: a read raises the news row's "readCnt", a stay
 * time is kept in table "retention_logs", a share raises the item's "shareCnt".
 */
final class LogEndpoints {

    private LogEndpoints() {
    }

    static void install(StubServer server) {
        server.register("/news_detail_click", LogEndpoints::click);
        server.register("/user_retention_log", LogEndpoints::retention);
        server.register("/retweeted", LogEndpoints::retweeted);
    }

    /** NewsDetailReq {newsId, type}: CommonResponse; the news has been opened once more. */
    static JsonObject click(JsonObject request) {
        JsonObject news = Store.find("news", "id", str(param(request), "newsId"));
        if (news == null) {
            return error("该新闻不存在");
        }
        CommentEndpoints.bump(news, "readCnt");
        return ok(null);
    }

    /** LogReq {newsId, isAd, duration (ms)}: CommonResponse; a row {uid, newsId, isAd, duration, time}. */
    static JsonObject retention(JsonObject request) {
        JsonObject p = param(request);
        if (str(p, "newsId").isEmpty()) {
            return error("缺少新闻id");
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", str(NewsEndpoints.base(request), "uid"));
        row.addProperty("newsId", str(p, "newsId"));
        row.addProperty("isAd", num(p, "isAd", 0));
        row.addProperty("duration", num(p, "duration", 0));
        row.addProperty("time", CommentEndpoints.now());
        Store.table("retention_logs").add(row);
        return ok(null);
    }

    /**
     * ShareOrRetweetedReq {objectId, type (11 a post, else a news or video item), app (1 WeChat,
     * 2 QQ, 3 Weibo)}: CommonResponse; the item's "shareCnt" goes up.
     */
    static JsonObject retweeted(JsonObject request) {
        JsonObject p = param(request);
        String id = str(p, "objectId");
        JsonObject row;
        if (num(p, "type", 1) == 11) {
            row = Store.find("posts", "tipoffId", id);
        } else {
            row = Store.find("news", "id", id);
            if (row == null) {
                row = Store.find("videos", "id", id);
            }
        }
        if (row == null) {
            return error("分享的内容不存在");
        }
        CommentEndpoints.bump(row, "shareCnt");
        return ok(null, "分享成功");
    }
}
