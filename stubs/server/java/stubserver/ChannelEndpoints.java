// Stand-in for the app's own server (its real one can't be had): channel list and channel order endpoints.
package stubserver;

import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.param;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ChannelHandler requests on tables "channels" (data/channels.json: the public channels, and
 * the users' own ones with "owner"), "video_channels" and "channel_orders" ({uid, order: [channel
 * ids]}, one row per user who sorted).
 */
final class ChannelEndpoints {

    private ChannelEndpoints() {
    }

    static void install(StubServer server) {
        server.register("/query_all_channel_list", ChannelEndpoints::all);
        server.register("/sort_channel_list", ChannelEndpoints::sort);
    }

    /** A channel row as the app's ChannelItem JSON. */
    static JsonObject item(JsonObject row) {
        JsonObject item = row.deepCopy();
        item.remove("subscribed");
        item.remove("owner");
        return item;
    }

    /** The channels {@code uid} may use: the public ones and the user's own. */
    static List<JsonObject> usable(String uid) {
        return Store.where("channels", r -> !r.has("owner") || str(r, "owner").equals(uid));
    }

    /**
     * CommonRequest {base.uid}: AllChannelListResp {subscrbed, left, videoChannel}: the user's
     * channels in the order last sent, or the default ones; the rest under "left".
     */
    static JsonObject all(JsonObject request) {
        String uid = str(NewsEndpoints.base(request), "uid");
        JsonObject order = uid.isEmpty() ? null : Store.find("channel_orders", "uid", uid);
        JsonArray subscribed = new JsonArray();
        JsonArray left = new JsonArray();
        List<String> chosen = new ArrayList<>();
        if (order != null) {
            for (JsonElement id : order.getAsJsonArray("order")) {
                JsonObject row = Store.find("channels", "id", id.getAsString());
                if (row != null && usable(uid).contains(row)) {
                    subscribed.add(item(row));
                    chosen.add(id.getAsString());
                }
            }
        }
        for (JsonObject row : usable(uid)) {
            if (order == null && row.has("subscribed") && row.get("subscribed").getAsBoolean()) {
                subscribed.add(item(row));
            } else if (!chosen.contains(str(row, "id"))) {
                left.add(item(row));
            }
        }
        JsonArray video = new JsonArray();
        for (JsonObject row : Store.table("video_channels")) {
            video.add(item(row));
        }
        JsonObject data = new JsonObject();
        data.add("subscrbed", subscribed);
        data.add("left", left);
        data.add("videoChannel", video);
        return ok(data);
    }

    /**
     * SortChannelListReq {sortList, deleteList: [{channelId, channelName}]}: CommonResponse. Keeps
     * sortList as the user's channel order; an entry without id is a new channel of the user (type
     * "10"); deleteList drops the user's own channels. Needs a known base.uid.
     */
    static JsonObject sort(JsonObject request) {
        JsonObject user = CommentEndpoints.currentUser(request);
        if (user == null) {
            return error("请先登录");
        }
        String uid = str(user, "userId");
        JsonObject p = param(request);
        if (p.has("deleteList")) {
            for (JsonElement e : p.getAsJsonArray("deleteList")) {
                JsonObject own = own(uid, e.getAsJsonObject());
                if (own != null) {
                    Store.table("channels").remove(own);
                }
            }
        }
        JsonArray order = new JsonArray();
        if (p.has("sortList")) {
            for (JsonElement e : p.getAsJsonArray("sortList")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject row = str(c, "channelId").isEmpty() ? own(uid, c) : Store.find("channels", "id", str(c, "channelId"));
                if (row == null && str(c, "channelId").isEmpty() && !str(c, "channelName").isEmpty()) {
                    row = new JsonObject();
                    row.addProperty("id", CommentEndpoints.nextId("channels", "id", "uc"));
                    row.addProperty("channelName", str(c, "channelName"));
                    row.addProperty("isFixed", 0);
                    row.addProperty("type", "10");
                    row.addProperty("owner", uid);
                    Store.table("channels").add(row);
                }
                if (row != null && usable(uid).contains(row)) {
                    order.add(str(row, "id"));
                }
            }
        }
        JsonObject saved = Store.find("channel_orders", "uid", uid);
        if (saved == null) {
            saved = new JsonObject();
            saved.addProperty("uid", uid);
            Store.table("channel_orders").add(saved);
        }
        saved.add("order", order);
        return ok(null, "频道已保存");
    }

    /** The user's own channel named by {channelId} or, without id, by {channelName}; or null. */
    private static JsonObject own(String uid, JsonObject c) {
        for (JsonObject row : Store.where("channels", r -> uid.equals(str(r, "owner")))) {
            if (str(c, "channelId").isEmpty() ? str(row, "channelName").equals(str(c, "channelName"))
                    : str(row, "id").equals(str(c, "channelId"))) {
                return row;
            }
        }
        return null;
    }
}
