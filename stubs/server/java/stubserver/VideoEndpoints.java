// Stand-in for the app's own server (its real one can't be had): video list and video detail endpoints.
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
 * The VideoHandler requests on table "videos" (data/videos.json): a row is keyed by "id" and
 * holds its "channelId" (a video channel) and the counts the detail shows; comments on it are
 * type "10" in table "comments", its collections type 1 in "collections". Lists are newest first
 * by {@code seqence}; each detail request is one more play ("clickCnt").
 */
final class VideoEndpoints {

    private VideoEndpoints() {
    }

    static void install(StubServer server) {
        server.register("/query_videos_list", VideoEndpoints::list);
        server.register("/query_video_detail", VideoEndpoints::detail);
    }

    /**
     * QueryNewsListReq {action (1 refresh, 0 more), channelId, seqence}: VideoListResp. Refresh
     * gives the newest page of the channel, more the page after the video whose seqence is sent.
     */
    static JsonObject list(JsonObject request) {
        JsonObject p = param(request);
        String channelId = str(p, "channelId");
        List<JsonObject> rows = NewsEndpoints.newest(Store.where("videos", r -> channelId.equals(str(r, "channelId"))));
        JsonArray page = num(p, "action", 1) == 1 ? Store.slice(rows, 0, NewsEndpoints.PAGE)
                : NewsEndpoints.after(rows, num(p, "seqence", 0), 0);
        JsonObject user = CommentEndpoints.currentUser(request);
        JsonArray data = new JsonArray();
        for (JsonElement e : page) {
            data.add(item(e.getAsJsonObject(), user));
        }
        return ok(data);
    }

    /**
     * NewsDetailRequest {id}: VideosDetailResp {counts, isCollected for base.uid's user, hot and
     * newest comments}; the video's "clickCnt" goes up by one first.
     */
    static JsonObject detail(JsonObject request) {
        JsonObject video = Store.find("videos", "id", str(param(request), "id"));
        if (video == null) {
            return error("该视频不存在");
        }
        CommentEndpoints.bump(video, "clickCnt");
        String id = str(video, "id");
        JsonObject data = new JsonObject();
        for (String f : new String[]{"commentCnt", "praiseCnt", "trampleCnt", "clickCnt"}) {
            data.addProperty(f, num(video, f, 0));
        }
        data.addProperty("isCollected", collected(CommentEndpoints.currentUser(request), id));
        data.add("hotComments", CommentEndpoints.hot("10", id));
        List<JsonObject> newest = CommentEndpoints.of("10", id);
        data.add("newComments", CommentEndpoints.beans(newest.subList(0, Math.min(NewsEndpoints.PAGE, newest.size()))));
        return ok(data);
    }

    /** A row as the app's VideoEntity JSON: its id under "videoId", counts as numbers. */
    private static JsonObject item(JsonObject row, JsonObject user) {
        JsonObject bean = row.deepCopy();
        bean.remove("id");
        bean.remove("channelId");
        bean.addProperty("videoId", str(row, "id"));
        for (String f : new String[]{"commentCnt", "praiseCnt", "trampleCnt", "clickCnt"}) {
            bean.addProperty(f, num(row, f, 0));
        }
        bean.addProperty("isCollected", collected(user, str(row, "id")));
        return bean;
    }

    /** Whether the user (null: nobody logged in) has the video in the collection. */
    private static boolean collected(JsonObject user, String id) {
        return user != null && !CollectEndpoints.of(str(user, "userId"), id).isEmpty();
    }
}
