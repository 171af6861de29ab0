// Stand-in for the app's own server (its real one can't be had): publishing community posts.
package stubserver;

import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.param;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Publishing a post (URL_TIPOFF) into table "posts" (data/posts.json), which the post lists
 * (NewsEndpoints, FollowEndpoints, ServiceTabEndpoints) show newest first; and the comments a
 * post carries in those lists.
 */
final class PostEndpoints {

    /** Comments a post carries in the lists (the newest ones, oldest of them first). */
    static final int LIST_COMMENTS = 6;

    private PostEndpoints() {
    }

    static void install(StubServer server) {
        server.register("/tipoff", PostEndpoints::publish);
    }

    /**
     * TipoffReq {content, userImage, userName, cityCode, address, images [{image, originImage}]}
     * or PublishPostReq (the same with no images and a top-level videoInfo {videoUrl,
     * videoCoverUrl, width, height}): CommonResponse with the new post as data. Needs a known
     * base.uid and a text; the place is base.valat / base.lalong.
     */
    static JsonObject publish(JsonObject request) {
        JsonObject user = CommentEndpoints.currentUser(request);
        if (user == null) {
            return error("请先登录");
        }
        JsonObject p = param(request);
        String content = str(p, "content");
        if (content.isEmpty()) {
            return error("请输入爆料内容");
        }
        JsonObject base = NewsEndpoints.base(request);
        JsonObject post = new JsonObject();
        post.addProperty("tipoffId", CommentEndpoints.nextId("posts", "tipoffId", "p"));
        post.addProperty("uid", str(user, "userId"));
        post.addProperty("userName", str(p, "userName").isEmpty() ? str(user, "userName") : str(p, "userName"));
        post.addProperty("headImage", str(p, "userImage").isEmpty() ? str(user, "faceImg") : str(p, "userImage"));
        post.addProperty("content", content);
        post.addProperty("address", str(p, "address"));
        post.addProperty("cityCode", str(p, "cityCode"));
        post.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        post.addProperty("seqence", System.currentTimeMillis());
        post.addProperty("commentCnt", 0);
        post.addProperty("praiseNum", 0);
        JsonArray images = p.has("images") && p.get("images").isJsonArray() ? p.getAsJsonArray("images") : new JsonArray();
        post.add("images", images.deepCopy());
        post.add("image", images.deepCopy());
        JsonElement video = request.get("videoInfo");
        if (video != null && video.isJsonObject()) {
            post.add("videoInfo", video.deepCopy());
        }
        post.addProperty("latitude", coordinate(base, "valat"));
        post.addProperty("longitude", coordinate(base, "lalong"));
        Store.table("posts").add(post);
        return ok(post.deepCopy(), "发布成功");
    }

    private static double coordinate(JsonObject base, String field) {
        try {
            return Double.parseDouble(str(base, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Post rows (copies) as list items: each with its newest comments under "comments". */
    static JsonArray withComments(JsonArray posts) {
        for (JsonElement e : posts) {
            JsonObject post = e.getAsJsonObject();
            List<JsonObject> newest = CommentEndpoints.of("6", str(post, "tipoffId"));
            JsonArray comments = new JsonArray();
            for (int i = Math.min(LIST_COMMENTS, newest.size()) - 1; i >= 0; i--) {
                comments.add(CommentEndpoints.bean(newest.get(i)));
            }
            post.add("comments", comments);
        }
        return posts;
    }
}
