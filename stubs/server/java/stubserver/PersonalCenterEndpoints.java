// Stand-in for the app's own server (its real one can't be had): a user's page and the message centre.
package stubserver;

import static stubserver.StubServer.error;
import static stubserver.StubServer.num;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.param;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * PersonalCenterHandler (a user's page: header, posts from table "posts", comments on posts from
 * table "comments") and NotifycationHandler (replies to me: others' comments on my posts or answers to
 * me, from "comments"; private messages: table "private_msgs" {toUid, tipoffId, uid, userName,
 * headImage, harContent, address, seqence}, data/private_msgs.json). Lists page by
 * "lastRecordDate", the seqence of the last row shown (0 for the first page).
 */
final class PersonalCenterEndpoints {

    private PersonalCenterEndpoints() {
    }

    static void install(StubServer server) {
        server.register("/personal_user_detail_new", PersonalCenterEndpoints::detail);
        server.register("/query_personalcenter_boom", PersonalCenterEndpoints::posts);
        server.register("/query_personalcenter_comment", PersonalCenterEndpoints::comments);
        server.register("/query_comment_notice_list", PersonalCenterEndpoints::replies);
        server.register("/query_private_msg", PersonalCenterEndpoints::privateMessages);
    }

    /** {id}: CommonBeanResp&lt;PersonalDetailBean&gt;, the user or account id seen by base.uid. */
    static JsonObject detail(JsonObject request) {
        String id = str(param(request), "id");
        JsonObject user = Store.find("users", "userId", id);
        JsonObject account = Store.find("accounts", "userId", id);
        if (user == null && account == null) {
            return error("该用户不存在");
        }
        JsonObject bean = FollowEndpoints.person(id, str(NewsEndpoints.base(request), "uid"));
        bean.addProperty("followerService", String.valueOf(FollowEndpoints.followed(id).size()));
        bean.addProperty("summary", user != null ? str(user, "personalSignature") : str(account, "servicePAddr"));
        return ok(bean);
    }

    /** {uid, lastRecordDate}: PersonalCenterBoomResp, the user's posts, newest first. */
    static JsonObject posts(JsonObject request) {
        JsonObject p = param(request);
        String uid = str(p, "uid");
        List<JsonObject> rows = NewsEndpoints.newest(Store.where("posts", r -> uid.equals(str(r, "uid"))));
        JsonArray tipoffs = new JsonArray();
        for (JsonElement e : NewsEndpoints.after(rows, num(p, "lastRecordDate", 0), 0)) {
            JsonObject post = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("tipoffId", str(post, "tipoffId"));
            item.addProperty("userName", str(post, "userName"));
            item.addProperty("userImage", str(post, "headImage"));
            item.addProperty("content", str(post, "content"));
            item.addProperty("address", str(post, "address"));
            item.addProperty("seqence", num(post, "seqence", 0));
            item.addProperty("praiseNum", num(post, "praiseNum", 0));
            item.addProperty("commentNum", num(post, "commentCnt", 0));
            JsonArray images = new JsonArray();
            if (post.has("images")) {
                for (JsonElement i : post.getAsJsonArray("images")) {
                    JsonObject image = new JsonObject();
                    image.add("image", url(str(i.getAsJsonObject(), "image")));
                    image.add("originimage", url(str(i.getAsJsonObject(), "originImage")));
                    images.add(image);
                }
            }
            item.add("images", images);
            if (post.has("videoInfo")) {
                item.add("videoInfo", post.get("videoInfo").deepCopy());
            }
            tipoffs.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("tipoffs", tipoffs);
        return ok(data);
    }

    /** {uid, lastRecordDate}: PersonalCenterCommentResp, the user's comments on posts, with the post. */
    static JsonObject comments(JsonObject request) {
        JsonObject p = param(request);
        String uid = str(p, "uid");
        List<JsonObject> rows = NewsEndpoints.newest(Store.where("comments",
                r -> uid.equals(str(r, "uid")) && "6".equals(str(r, "type"))));
        JsonArray data = new JsonArray();
        for (JsonElement e : NewsEndpoints.after(rows, num(p, "lastRecordDate", 0), 0)) {
            JsonObject row = e.getAsJsonObject();
            JsonObject target = CommentEndpoints.target(str(row, "type"), str(row, "targetId"));
            JsonObject item = new JsonObject();
            item.addProperty("userName", str(row, "userName"));
            item.addProperty("userImage", str(row, "userImage"));
            item.addProperty("comment", str(row, "comment"));
            item.addProperty("seqence", num(row, "seqence", 0));
            item.addProperty("objectId", str(row, "targetId"));
            item.addProperty("objectTitle", target == null ? "" : title(target));
            JsonObject image = new JsonObject();
            image.addProperty("url", target == null ? "" : firstImage(target));
            item.add("objectImage", image);
            data.add(item);
        }
        return ok(data);
    }

    /**
     * ReplyMeReq {lastRecordDate}: ReplyMeResp, the comments of others on base.uid's posts or
     * answering base.uid, newest first; objectId is the post.
     */
    static JsonObject replies(JsonObject request) {
        JsonObject user = CommentEndpoints.currentUser(request);
        if (user == null) {
            return error("请先登录");
        }
        List<JsonObject> rows = NewsEndpoints.newest(repliesTo(str(user, "userId")));
        JsonArray page = NewsEndpoints.after(rows, num(param(request), "lastRecordDate", 0), 0);
        MyEndpoints.markRead(user, "repliesRead", page);
        JsonArray data = new JsonArray();
        for (JsonElement e : page) {
            JsonObject row = e.getAsJsonObject();
            JsonObject post = Store.find("posts", "tipoffId", str(row, "targetId"));
            JsonObject bean = new JsonObject();
            bean.addProperty("commenterName", str(row, "userName"));
            bean.addProperty("headImage", str(row, "userImage"));
            bean.addProperty("comment", str(row, "comment"));
            bean.addProperty("seqence", num(row, "seqence", 0));
            bean.addProperty("userName", str(row, "commentObjectName"));
            bean.addProperty("commentedContent", str(row, "commentedContent"));
            bean.addProperty("objectId", str(row, "targetId"));
            bean.addProperty("newsDesc", post == null ? "" : str(post, "content"));
            bean.addProperty("image", post == null ? "" : firstImage(post));
            data.add(bean);
        }
        return ok(data);
    }

    /** The comments of others on uid's posts or answering uid. */
    static List<JsonObject> repliesTo(String uid) {
        return Store.where("comments", r -> {
            if (!"6".equals(str(r, "type")) || uid.equals(str(r, "uid"))) {
                return false;
            }
            JsonObject post = Store.find("posts", "tipoffId", str(r, "targetId"));
            return uid.equals(str(r, "commentObjectId")) || post != null && uid.equals(str(post, "uid"));
        });
    }

    /** PersonalCenterBoomReq {uid, lastRecordDate}: PersonalPrivateMsgResp, the messages to uid, newest first, read now. */
    static JsonObject privateMessages(JsonObject request) {
        JsonObject p = param(request);
        String uid = str(p, "uid");
        if (uid.isEmpty() || Store.find("users", "userId", uid) == null) {
            return error("请先登录");
        }
        List<JsonObject> rows = NewsEndpoints.newest(Store.where("private_msgs", r -> uid.equals(str(r, "toUid"))));
        JsonArray messages = new JsonArray();
        JsonArray page = NewsEndpoints.after(rows, num(p, "lastRecordDate", 0), 0);
        MyEndpoints.markRead(Store.find("users", "userId", uid), "messagesRead", page);
        for (JsonElement e : page) {
            JsonObject msg = e.getAsJsonObject();
            msg.addProperty("sequence", num(msg, "seqence", 0));
            messages.add(msg);
        }
        JsonObject data = new JsonObject();
        data.addProperty("uid", uid);
        data.add("userPrivateMessages", messages);
        return ok(data);
    }

    private static JsonObject url(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("url", url);
        return o;
    }

    /** The title of a news item or video, or the text of a post. */
    private static String title(JsonObject target) {
        for (String field : new String[]{"title", "videoTitle", "content"}) {
            if (!str(target, field).isEmpty()) {
                return str(target, field);
            }
        }
        return "";
    }

    /** The first picture of a news item, video or post, or "". */
    private static String firstImage(JsonObject target) {
        if (!target.has("images") || !target.get("images").isJsonArray() || target.getAsJsonArray("images").size() == 0) {
            return "";
        }
        JsonElement first = target.getAsJsonArray("images").get(0);
        return first.isJsonObject() ? str(first.getAsJsonObject(), "image") : first.getAsString();
    }
}
