// Stand-in for the app's own server (its real one can't be had): collect and cancel-collect endpoints.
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
import java.util.List;

/**
 * A user's collection on table "collections": a row {userId, newsId, type (0 news, 1 video),
 * time, seqence} per collected item, newest last. Both requests need a known base.uid.
 */
final class CollectEndpoints {

    private CollectEndpoints() {
    }

    static void install(StubServer server) {
        server.register("/collectnews", CollectEndpoints::collect);
        server.register("/cancel_collect", CollectEndpoints::cancel);
    }

    /** CollectNewsReq {newsId, type (0 news, 1 video)}: CommonResponse; the item joins the user's collection. */
    static JsonObject collect(JsonObject request) {
        JsonObject user = CommentEndpoints.currentUser(request);
        if (user == null) {
            return error("请先登录");
        }
        JsonObject p = param(request);
        String newsId = str(p, "newsId");
        long type = num(p, "type", 0);
        if (Store.find(type == 1 ? "videos" : "news", "id", newsId) == null) {
            return error("收藏的内容不存在");
        }
        String userId = str(user, "userId");
        if (!of(userId, newsId).isEmpty()) {
            return error("已经收藏过了");
        }
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId);
        row.addProperty("newsId", newsId);
        row.addProperty("type", type);
        row.addProperty("time", CommentEndpoints.now());
        row.addProperty("seqence", System.currentTimeMillis());
        Store.table("collections").add(row);
        return ok(null, "收藏成功");
    }

    /**
     * CollectNewsReq {newsId, type} from a detail screen, or {newsIds: [...]} from the collection
     * list: CommonResponse; those items leave the user's collection.
     */
    static JsonObject cancel(JsonObject request) {
        JsonObject user = CommentEndpoints.currentUser(request);
        if (user == null) {
            return error("请先登录");
        }
        JsonObject p = param(request);
        List<String> ids = new ArrayList<>();
        if (p.has("newsIds") && p.get("newsIds").isJsonArray()) {
            for (JsonElement e : p.getAsJsonArray("newsIds")) {
                ids.add(e.getAsString());
            }
        } else {
            ids.add(str(p, "newsId"));
        }
        List<JsonObject> gone = new ArrayList<>();
        for (String id : ids) {
            gone.addAll(of(str(user, "userId"), id));
        }
        if (gone.isEmpty()) {
            return error("尚未收藏");
        }
        Store.table("collections").removeAll(gone);
        return ok(null, "取消成功");
    }

    /** Sets "isCollected" on each news item: whether the request's user has collected it. */
    static JsonArray mark(JsonArray items, JsonObject request) {
        JsonObject user = CommentEndpoints.currentUser(request);
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            item.addProperty("isCollected", user != null && !of(str(user, "userId"), str(item, "id")).isEmpty());
        }
        return items;
    }

    /** The collection rows of the user for the item. */
    static List<JsonObject> of(String userId, String newsId) {
        return Store.where("collections",
                r -> userId.equals(str(r, "userId")) && newsId.equals(str(r, "newsId")));
    }
}
