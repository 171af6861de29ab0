// Stand-in for the app's own server (its real one can't be had): the points mall (gifts, exchange, points history, rules).
package stubserver;

import static stubserver.StubServer.error;
import static stubserver.StubServer.num;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.param;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The FreeGiftIntegralHandler requests other than integral_operate ({@link IntegralEndpoints}), all
 * answered in the shape of FreeGiftBean. Tables: "gifts" (data/gifts.json), "gift_exchanges" (one
 * row per exchange), "integral_history" (awards, and the points an exchange spends with operate 1),
 * "integral_rules". The user's points are the "experience" of the users row. Lists take the
 * request's "pageSize" as the number of rows the app shows already, {@value #PAGE} rows a page.
 */
final class IntegralMallEndpoints {

    static final int PAGE = 10;

    private IntegralMallEndpoints() {
    }

    static void install(StubServer server) {
        server.register("/query_gift_list", IntegralMallEndpoints::giftList);
        server.register("/query_gift_detail", IntegralMallEndpoints::giftDetail);
        server.register("/gift_exchange", IntegralMallEndpoints::exchange);
        server.register("/gift_exchange_history", IntegralMallEndpoints::exchangeHistory);
        server.register("/query_integral_history", IntegralMallEndpoints::integralHistory);
        server.register("/query_integral_rule", IntegralMallEndpoints::rules);
    }

    /** A gift row as the app reads it: "_id" (sent back on exchange) is its id. */
    static JsonObject gift(JsonObject row) {
        JsonObject bean = row.deepCopy();
        bean.remove("tab");
        bean.addProperty("_id", str(row, "id"));
        return bean;
    }

    /** {collarClass: the tab, pageSize: offset}: CommonListResp&lt;FreeGiftBean&gt;. */
    static JsonObject giftList(JsonObject request) {
        JsonObject p = param(request);
        long tab = num(p, "collarClass", 0);
        List<JsonObject> rows = Store.where("gifts", r -> num(r, "tab", -1) == tab);
        JsonArray out = new JsonArray();
        for (int i = (int) Math.max(0, num(p, "pageSize", 0)); i < rows.size() && out.size() < PAGE; i++) {
            out.add(gift(rows.get(i)));
        }
        return ok(out);
    }

    /** {id}: CommonBeanResp&lt;FreeGiftBean&gt;. */
    static JsonObject giftDetail(JsonObject request) {
        JsonObject row = Store.find("gifts", "id", str(param(request), "id"));
        return row == null ? error("礼品不存在") : ok(gift(row));
    }

    /**
     * {id, name, phone, region (a "locations" id), addStr}: CommonMapResp {experience: the points
     * left, collarIntegral: the points spent}. Refused when not logged in, sold out, short of
     * points, or (real gifts) without region and address.
     */
    static JsonObject exchange(JsonObject request) {
        JsonObject user = CommentEndpoints.currentUser(request);
        if (user == null) {
            return error("请先登录");
        }
        JsonObject p = param(request);
        JsonObject gift = Store.find("gifts", "id", str(p, "id"));
        if (gift == null) {
            return error("礼品不存在");
        }
        boolean limited = gift.has("surplusCnt");
        if (limited && num(gift, "surplusCnt", 0) <= 0) {
            return error("礼品已兑完");
        }
        long cost = num(gift, "collarIntegral", 0);
        long points = num(user, "experience", 0);
        if (points < cost) {
            return error("积分不足，还差" + (cost - points) + "积分");
        }
        boolean real = num(gift, "collarClass", 1) == 1;
        if (real && (str(p, "region").isEmpty() || str(p, "addStr").isEmpty())) {
            return error("请填写收货地址");
        }
        long left = points - cost;
        user.addProperty("experience", String.valueOf(left));
        if (limited) {
            gift.addProperty("surplusCnt", num(gift, "surplusCnt", 0) - 1);
        }
        String now = CommentEndpoints.now();
        JsonObject row = new JsonObject();
        row.addProperty("id", Store.nextId("gift_exchanges", "id"));
        row.addProperty("userId", str(user, "userId"));
        row.addProperty("giftId", str(gift, "id"));
        row.addProperty("name", str(p, "name"));
        row.addProperty("phone", str(p, "phone"));
        if (real) {
            row.addProperty("region", str(p, "region"));
            row.addProperty("address", regionName(str(p, "region")) + " " + str(p, "addStr"));
        }
        row.addProperty("collarIntegral", cost);
        row.addProperty("time", now);
        Store.table("gift_exchanges").add(row);
        JsonObject spent = new JsonObject();
        spent.addProperty("userId", str(user, "userId"));
        spent.addProperty("type", "exchange");
        spent.addProperty("activityName", "兑换" + str(gift, "collarTitle"));
        spent.addProperty("collarCnt", cost);
        spent.addProperty("operate", 1);
        spent.addProperty("time", now);
        Store.table("integral_history").add(spent);
        JsonObject data = new JsonObject();
        data.addProperty("experience", left);
        data.addProperty("collarIntegral", cost);
        return ok(data, "兑换成功");
    }

    /** The names from the province down to the place {@code id} of table "locations". */
    static String regionName(String id) {
        List<String> names = new ArrayList<>();
        for (JsonObject r = Store.find("locations", "id", id); r != null; r = Store.find("locations", "id", str(r, "parentId"))) {
            names.add(0, str(r, "name"));
        }
        return String.join(" ", names);
    }

    /** {pageSize: offset}: CommonListResp&lt;FreeGiftBean&gt;, the user's exchanges, newest first. */
    static JsonObject exchangeHistory(JsonObject request) {
        JsonObject user = CommentEndpoints.currentUser(request);
        if (user == null) {
            return error("请先登录");
        }
        String uid = str(user, "userId");
        List<JsonObject> rows = Store.where("gift_exchanges", r -> uid.equals(str(r, "userId")));
        Collections.reverse(rows);
        JsonArray out = new JsonArray();
        for (int i = (int) Math.max(0, num(param(request), "pageSize", 0)); i < rows.size() && out.size() < PAGE; i++) {
            JsonObject row = rows.get(i);
            JsonObject gift = Store.find("gifts", "id", str(row, "giftId"));
            JsonObject bean = gift == null ? new JsonObject() : gift(gift);
            bean.remove("surplusCnt");
            for (String f : new String[] {"name", "phone", "address", "collarIntegral", "time"}) {
                if (row.has(f)) {
                    bean.add(f, row.get(f));
                }
            }
            out.add(bean);
        }
        return ok(out);
    }

    /** {pageSize: offset}: CommonListResp&lt;FreeGiftBean&gt;, the user's points rows, newest first. */
    static JsonObject integralHistory(JsonObject request) {
        JsonObject user = CommentEndpoints.currentUser(request);
        if (user == null) {
            return error("请先登录");
        }
        String uid = str(user, "userId");
        List<JsonObject> rows = Store.where("integral_history", r -> uid.equals(str(r, "userId")));
        Collections.reverse(rows);
        return ok(Store.slice(rows, num(param(request), "pageSize", 0), PAGE));
    }

    /** CommonListResp&lt;FreeGiftBean&gt;: each points rule {activityName, collarCnt}. */
    static JsonObject rules(JsonObject request) {
        JsonArray out = new JsonArray();
        for (JsonObject r : Store.table("integral_rules")) {
            JsonObject bean = new JsonObject();
            bean.addProperty("activityName", str(r, "activityName"));
            bean.addProperty("collarCnt", num(r, "collarCnt", 0));
            out.add(bean);
        }
        return ok(out);
    }
}
