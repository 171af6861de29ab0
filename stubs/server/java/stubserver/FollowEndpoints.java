// Stand-in for the app's own server (its real one can't be had): follow endpoints.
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
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The FollowHandler requests on table "follows" ({uid, followId, createdTime}, data/follows.json).
 * Who is followed is shown from table "accounts" (public accounts, data/accounts.json) or else
 * "users". The lists take "pageSize" as the number of rows already shown.
 */
final class FollowEndpoints {

    private FollowEndpoints() {
    }

    static void install(StubServer server) {
        server.register("/query_follow_newest_posts", FollowEndpoints::newestPosts);
        server.register("/query_follow_list", FollowEndpoints::myFollows);
        server.register("/query_follow_all_list", FollowEndpoints::accounts);
        server.register("/query_follow_add", FollowEndpoints::toggle);
        server.register("/query_ta_follow_list", FollowEndpoints::followsOf);
        server.register("/query_ta_fan_list", FollowEndpoints::fansOf);
    }

    /** The ids {@code uid} follows. */
    static Set<String> followed(String uid) {
        Set<String> ids = new HashSet<>();
        for (JsonObject row : Store.where("follows", r -> uid.equals(str(r, "uid")))) {
            ids.add(str(row, "followId"));
        }
        return ids;
    }

    static int fanCount(String id) {
        return Store.where("follows", r -> id.equals(str(r, "followId"))).size();
    }

    /** {pageSize (offset)}: CommonListResp&lt;BoomEntity&gt;, the newest posts of those the user follows (with their newest comments). */
    static JsonObject newestPosts(JsonObject request) {
        JsonObject user = CommentEndpoints.currentUser(request);
        if (user == null) {
            return error("请先登录");
        }
        Set<String> ids = followed(str(user, "userId"));
        List<JsonObject> rows = NewsEndpoints.newest(Store.where("posts", r -> ids.contains(str(r, "uid"))));
        return ok(PostEndpoints.withComments(Store.slice(rows, num(param(request), "pageSize", 0), NewsEndpoints.PAGE)));
    }

    /**
     * {pageSize}: CommonListResp&lt;MyFollowBean&gt;, whom the user follows (latest first) and their
     * newest post; an empty page is an error (the screen then invites adding follows).
     */
    static JsonObject myFollows(JsonObject request) {
        JsonObject user = CommentEndpoints.currentUser(request);
        if (user == null) {
            return error("请先登录");
        }
        String uid = str(user, "userId");
        List<JsonObject> rows = new ArrayList<>(Store.where("follows", r -> uid.equals(str(r, "uid"))));
        Collections.reverse(rows);
        JsonArray data = new JsonArray();
        for (JsonElement e : Store.slice(rows, num(param(request), "pageSize", 0), NewsEndpoints.PAGE)) {
            JsonObject follow = e.getAsJsonObject();
            String id = str(follow, "followId");
            JsonObject person = person(id, uid);
            JsonObject bean = new JsonObject();
            bean.addProperty("_id", uid + "-" + id);
            bean.addProperty("userId", id);
            bean.addProperty("followId", id);
            bean.addProperty("createdTime", str(follow, "createdTime"));
            bean.addProperty("servicePName", str(person, "servicePName"));
            bean.addProperty("userImg", str(person, "userImg"));
            bean.addProperty("followCnt", fanCount(id));
            List<JsonObject> posts = NewsEndpoints.newest(Store.where("posts", r -> id.equals(str(r, "uid"))));
            bean.addProperty("postTitle", posts.isEmpty() ? "" : str(posts.get(0), "content"));
            data.add(bean);
        }
        if (data.size() == 0) {
            return error(rows.isEmpty() ? "还没有关注任何人" : "没有更多了");
        }
        return ok(data);
    }

    /**
     * The FoodTradeServiceCenterBean JSON of {@code id} (an account or a user), seen by {@code
     * viewer}: isfollower 1 when the viewer follows it.
     */
    static JsonObject person(String id, String viewer) {
        JsonObject bean = new JsonObject();
        JsonObject account = Store.find("accounts", "userId", id);
        JsonObject user = Store.find("users", "userId", id);
        bean.addProperty("_id", id);
        bean.addProperty("submitterId", id);
        bean.addProperty("followId", id);
        bean.addProperty("userId", id);
        if (account != null) {
            bean.addProperty("servicePName", str(account, "servicePName"));
            bean.addProperty("servicePAddr", str(account, "servicePAddr"));
            bean.addProperty("logo", str(account, "logo"));
            bean.addProperty("userImg", str(account, "logo"));
        } else if (user != null) {
            bean.addProperty("servicePName", str(user, "userName"));
            bean.addProperty("servicePAddr", "");
            bean.addProperty("logo", str(user, "faceImg"));
            bean.addProperty("userImg", str(user, "faceImg"));
        } else {
            bean.addProperty("servicePName", "用户" + id);
        }
        bean.addProperty("servicePFollower", String.valueOf(fanCount(id)));
        bean.addProperty("followCnt", fanCount(id));
        bean.addProperty("isfollower", followed(viewer).contains(id) ? 1 : 0);
        return bean;
    }

    static JsonArray people(List<String> ids, JsonObject request) {
        String viewer = str(NewsEndpoints.base(request), "uid");
        JsonArray data = new JsonArray();
        long from = num(param(request), "pageSize", 0);
        for (int i = (int) from; i < ids.size() && data.size() < NewsEndpoints.PAGE; i++) {
            data.add(person(ids.get(i), viewer));
        }
        return data;
    }

    /** {expertType, pageSize}: CommonListResp&lt;FoodTradeServiceCenterBean&gt;, the accounts of that type. */
    static JsonObject accounts(JsonObject request) {
        String type = str(param(request), "expertType");
        List<String> ids = new ArrayList<>();
        for (JsonObject row : Store.where("accounts", r -> type.equals(str(r, "expertType")))) {
            ids.add(str(row, "userId"));
        }
        return ok(people(ids, request));
    }

    /** {uid, pageSize}: CommonListResp&lt;FoodTradeServiceCenterBean&gt;, whom uid follows. */
    static JsonObject followsOf(JsonObject request) {
        String uid = str(param(request), "uid");
        if (uid.isEmpty()) {
            return error("缺少用户");
        }
        List<String> ids = new ArrayList<>();
        for (JsonObject row : Store.where("follows", r -> uid.equals(str(r, "uid")))) {
            ids.add(str(row, "followId"));
        }
        return ok(people(ids, request));
    }

    /** {uid, pageSize}: CommonListResp&lt;FoodTradeServiceCenterBean&gt;, who follows uid. */
    static JsonObject fansOf(JsonObject request) {
        String uid = str(param(request), "uid");
        if (uid.isEmpty()) {
            return error("缺少用户");
        }
        List<String> ids = new ArrayList<>();
        for (JsonObject row : Store.where("follows", r -> uid.equals(str(r, "followId")))) {
            ids.add(str(row, "uid"));
        }
        return ok(people(ids, request));
    }

    /** {followId}: CommonResponse; follows followId, or stops following when the user already does. */
    static JsonObject toggle(JsonObject request) {
        JsonObject user = CommentEndpoints.currentUser(request);
        if (user == null) {
            return error("请先登录");
        }
        String uid = str(user, "userId");
        String followId = str(param(request), "followId");
        if (followId.isEmpty()) {
            return error("缺少关注对象");
        }
        if (followId.equals(uid)) {
            return error("不能关注自己");
        }
        List<JsonObject> rows = Store.where("follows",
                r -> uid.equals(str(r, "uid")) && followId.equals(str(r, "followId")));
        if (!rows.isEmpty()) {
            Store.table("follows").removeAll(rows);
            return ok(null, "已取消关注");
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("followId", followId);
        row.addProperty("createdTime", CommentEndpoints.now());
        Store.table("follows").add(row);
        return ok(null, "关注成功");
    }
}
