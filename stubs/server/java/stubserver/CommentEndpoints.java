// Stand-in for the app's own server (its real one can't be had): comment and praise endpoints.
package stubserver;

import static stubserver.StubServer.error;
import static stubserver.StubServer.num;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.param;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The CommentHandler requests on table "comments" (data/comments.json). A comment row keeps the
 * commented item in "targetId" and its kind in "type" ("5" news or a subject, "7"/"8"/"9" news on the old
 * funny/picture/joke screens, "6" post, "10" video); in replies
 * its "objectId" is its own id, which the app sends back to answer or praise it. Comments raise
 * the item's "commentCnt", praises its "praiseCnt" ("praiseNum" on posts) or "trampleCnt".
 */
final class CommentEndpoints {

    private CommentEndpoints() {
    }

    static void install(StubServer server) {
        server.register("/query_comment_list", CommentEndpoints::list);
        server.register("/comment", CommentEndpoints::comment);
        server.register("/comment_to_comment", CommentEndpoints::comment);
        server.register("/praise_or_tramp", CommentEndpoints::praise);
    }

    /** The user of the request's base.uid, or null when it is empty or unknown. */
    static JsonObject currentUser(JsonObject request) {
        String uid = str(NewsEndpoints.base(request), "uid");
        return uid.isEmpty() ? null : Store.find("users", "userId", uid);
    }

    /** The time now as "yyyy-MM-dd HH:mm:ss". */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The row of the item a comment of {@code type} is about, or null. */
    static JsonObject target(String type, String id) {
        switch (type) {
            case "5":
                JsonObject news = Store.find("news", "id", id);
                return news != null ? news : Store.find("subjects", "newsId", id);
            case "7":
            case "8":
            case "9":
                return Store.find("news", "id", id);
            case "6":
                return Store.find("posts", "tipoffId", id);
            case "10":
                return Store.find("videos", "id", id);
            default:
                return null;
        }
    }

    /** The comments of type {@code type} on item {@code targetId}, newest first. */
    static List<JsonObject> of(String type, String targetId) {
        return NewsEndpoints.newest(Store.where("comments",
                r -> type.equals(str(r, "type")) && targetId.equals(str(r, "targetId"))));
    }

    /** The three most praised comments (with a praise) on the item. */
    static JsonArray hot(String type, String targetId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : of(type, targetId)) {
            if (num(row, "praiseCnt", 0) > 0) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> num(r, "praiseCnt", 0)).reversed());
        return beans(rows.subList(0, Math.min(3, rows.size())));
    }

    /** Rows as the app's CommentBean JSON. */
    static JsonArray beans(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(bean(row));
        }
        return out;
    }

    static JsonObject bean(JsonObject row) {
        JsonObject bean = row.deepCopy();
        bean.remove("targetId");
        bean.remove("type");
        bean.addProperty("objectId", str(row, "commentId"));
        bean.addProperty("harContent", str(row, "comment"));
        return bean;
    }

    /**
     * QueryCommentListReq {objectId, type, commentType ("0" hot, else newest), lastRecordDate (the
     * seqence of the last one shown, "0" first)}: CommentListResp.
     */
    static JsonObject list(JsonObject request) {
        JsonObject p = param(request);
        String type = str(p, "type");
        String objectId = str(p, "objectId");
        long last = num(p, "lastRecordDate", 0);
        if ("0".equals(str(p, "commentType"))) {
            return ok(last > 0 ? new JsonArray() : hot(type, objectId));
        }
        JsonArray page = new JsonArray();
        for (JsonElement e : NewsEndpoints.after(of(type, objectId), last, 0)) {
            page.add(bean(e.getAsJsonObject()));
        }
        return ok(page);
    }

    /**
     * CommentReq {id (the item), type, content; on /comment_to_comment also commentObjectId (the
     * user answered), commentObjectName, commentId, commentedContent}: CommentResp with the new
     * comment. Needs a known base.uid.
     */
    static JsonObject comment(JsonObject request) {
        JsonObject user = currentUser(request);
        if (user == null) {
            return error("请先登录");
        }
        JsonObject p = param(request);
        String type = str(p, "type");
        String id = str(p, "id");
        String content = str(p, "content");
        if (content.isEmpty()) {
            return error("评论内容不能为空");
        }
        JsonObject target = target(type, id);
        if (target == null && !"10".equals(type)) {
            return error("评论的内容不存在");
        }
        JsonObject row = new JsonObject();
        row.addProperty("commentId", nextId("comments", "commentId", "m"));
        row.addProperty("type", type);
        row.addProperty("targetId", id);
        row.addProperty("uid", str(user, "userId"));
        row.addProperty("userName", str(user, "userName"));
        row.addProperty("userImage", str(user, "faceImg"));
        row.addProperty("comment", content);
        row.addProperty("createdTime", now());
        row.addProperty("seqence", System.currentTimeMillis());
        row.addProperty("praiseCnt", "0");
        String answered = str(p, "commentObjectId");
        row.addProperty("commentObjectId", answered.isEmpty() ? "-1" : answered);
        row.addProperty("commentObjectName", str(p, "commentObjectName"));
        row.addProperty("commentedContent", str(p, "commentedContent"));
        Store.table("comments").add(row);
        if (target != null) {
            bump(target, "commentCnt");
        }
        return ok(bean(row), "评论成功");
    }

    /**
     * GoodBadReq {type (0, 2-4 news; 1 post; 5-9 a comment, 7 also a funny item; 10 video), actionType (0 praise, 1
     * tramp), objectId}: CommonResponse; the count of the item goes up.
     */
    static JsonObject praise(JsonObject request) {
        JsonObject p = param(request);
        long type = num(p, "type", -1);
        String id = str(p, "objectId");
        boolean tramp = num(p, "actionType", 0) == 1;
        JsonObject row;
        String field = tramp ? "trampleCnt" : "praiseCnt";
        if (type == 1) {
            row = Store.find("posts", "tipoffId", id);
            field = tramp ? "trampleCnt" : "praiseNum";
        } else if (type >= 5 && type <= 9) {
            row = Store.find("comments", "commentId", id);
            if (row == null && type == 7) {
                row = target("7", id);
            }
        } else if (type == 10) {
            row = Store.find("videos", "id", id);
        } else {
            row = Store.find("news", "id", id);
        }
        if (row == null) {
            return error("内容不存在");
        }
        bump(row, field);
        return ok(null, tramp ? "已踩" : "点赞成功");
    }

    /** {@code prefix} + one more than the largest number after the prefix in {@code field} of the table. */
    static String nextId(String table, String field, String prefix) {
        long max = 0;
        for (JsonObject row : Store.table(table)) {
            String id = str(row, field);
            if (id.startsWith(prefix) && id.substring(prefix.length()).matches("\\d+")) {
                max = Math.max(max, Long.parseLong(id.substring(prefix.length())));
            }
        }
        return prefix + (max + 1);
    }

    /** Adds one to a count of the row, kept as text when it was text. */
    static void bump(JsonObject row, String field) {
        long value = num(row, field, 0) + 1;
        if (row.has(field) && row.get(field).isJsonPrimitive() && row.getAsJsonPrimitive(field).isString()) {
            row.addProperty(field, String.valueOf(value));
        } else {
            row.addProperty(field, value);
        }
    }
}
