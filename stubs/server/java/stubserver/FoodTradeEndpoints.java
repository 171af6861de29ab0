// Stand-in for the app's own server (its real one can't be had): grain trade endpoints.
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The FoodTradeHandler requests on the buy and sell infos of table "trade_infos"
 * (data/trade_infos.json, FoodTradeBean fields; type 1 sell, 2 buy): search, detail, contact
 * count, publish, delete and refresh (to the top) of one's own infos. The publisher's name,
 * picture and the viewer's follow come from FollowEndpoints.person, the place text from
 * "locations".
 */
final class FoodTradeEndpoints {

    private FoodTradeEndpoints() {
    }

    static void install(StubServer server) {
        server.register("/query_trade_info", FoodTradeEndpoints::list);
        server.register("/query_trade_info_detail", FoodTradeEndpoints::detail);
        server.register("/trade_log_contact_count", FoodTradeEndpoints::contactCount);
        server.register("/public_trade_info", FoodTradeEndpoints::publish);
        server.register("/delete_publish_info", FoodTradeEndpoints::delete);
        server.register("/refresh_publish_info", FoodTradeEndpoints::refresh);
    }

    /** Newest first: createTime "yyyy-MM-dd HH:mm:ss" sorts as text. */
    static List<JsonObject> newest(List<JsonObject> rows) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        return sorted;
    }

    /** Whether location {@code id} is {@code area} or lies in it ("1" is the whole country). */
    static boolean inArea(String id, String area) {
        if (area.isEmpty() || "1".equals(area)) {
            return true;
        }
        Set<String> seen = new HashSet<>();
        for (String at = id; !at.isEmpty() && seen.add(at); ) {
            if (at.equals(area)) {
                return true;
            }
            JsonObject place = Store.find("locations", "id", at);
            at = place == null ? "" : str(place, "parentId");
        }
        return false;
    }

    /** The names from the province down to location {@code id}, e.g. 安徽省合肥市肥西县三河镇. */
    static String placeText(String id) {
        String text = "";
        Set<String> seen = new HashSet<>();
        for (JsonObject place = Store.find("locations", "id", id); place != null && seen.add(str(place, "id"));
                place = Store.find("locations", "id", str(place, "parentId"))) {
            text = str(place, "name") + text;
        }
        return text;
    }

    /** A copy of the row as the viewer sees it: publisher, place text, isfollower. */
    static JsonObject bean(JsonObject row, String viewer) {
        JsonObject bean = row.deepCopy();
        JsonObject person = FollowEndpoints.person(str(row, "uid"), viewer);
        bean.addProperty("userName", str(person, "servicePName"));
        bean.addProperty("userImg", str(person, "userImg"));
        bean.addProperty("addStr", placeText(str(row, "region")) + str(row, "address"));
        bean.add("isfollower", person.get("isfollower"));
        return bean;
    }

    static String viewer(JsonObject request) {
        return str(NewsEndpoints.base(request), "uid");
    }

    /**
     * {type (0 all, 1 sell, 2 buy), region ("1" all), cropC ("" all), uid (one publisher), pageSize
     * (rows shown)}: CommonListResp&lt;FoodTradeBean&gt;, newest first. A further page with nothing
     * in it is an error, so the list keeps its rows.
     */
    static JsonObject list(JsonObject request) {
        JsonObject p = param(request);
        long type = num(p, "type", 0);
        String region = str(p, "region");
        String cropC = str(p, "cropC");
        String uid = str(p, "uid");
        List<JsonObject> rows = newest(Store.where("trade_infos", r -> (type == 0 || num(r, "type", 0) == type)
                && inArea(str(r, "region"), region)
                && (cropC.isEmpty() || cropC.equals(str(r, "cropC")))
                && (uid.isEmpty() || uid.equals(str(r, "uid")))));
        long offset = num(p, "pageSize", 0);
        JsonArray data = new JsonArray();
        for (JsonElement e : Store.slice(rows, offset, NewsEndpoints.PAGE)) {
            data.add(bean(e.getAsJsonObject(), viewer(request)));
        }
        if (data.size() == 0 && offset > 0) {
            return error("没有更多数据了");
        }
        return ok(data);
    }

    /** {id}: CommonBeanResp&lt;FoodTradeBean&gt; with up to 6 other infos of the same grain and type (interfix). */
    static JsonObject detail(JsonObject request) {
        JsonObject row = Store.find("trade_infos", "_id", str(param(request), "id"));
        if (row == null) {
            return error("该信息不存在或已删除");
        }
        JsonObject bean = bean(row, viewer(request));
        JsonArray similar = new JsonArray();
        for (JsonObject other : newest(Store.where("trade_infos", r -> r != row
                && str(r, "cropC").equals(str(row, "cropC")) && num(r, "type", 0) == num(row, "type", 0)))) {
            if (similar.size() == 6) {
                break;
            }
            JsonObject info = new JsonObject();
            info.addProperty("_id", str(other, "_id"));
            info.addProperty("cropC", str(other, "cropC"));
            info.addProperty("cropCName", str(other, "cropCName"));
            info.add("pirce", other.get("pirce"));
            JsonArray imgs = other.getAsJsonArray("uploadImg");
            info.addProperty("faceImg", imgs != null && imgs.size() > 0 ? imgs.get(0).getAsString()
                    : str(FollowEndpoints.person(str(other, "uid"), ""), "userImg"));
            similar.add(info);
        }
        bean.add("interfix", similar);
        return ok(bean);
    }

    /** {id}: one more call to the publisher of the info (phoneCallCnt). */
    static JsonObject contactCount(JsonObject request) {
        JsonObject row = Store.find("trade_infos", "_id", str(param(request), "id"));
        if (row == null) {
            return error("该信息不存在或已删除");
        }
        row.addProperty("phoneCallCnt", num(row, "phoneCallCnt", 0) + 1);
        return ok(null);
    }

    /**
     * {type, cropC, cropCName, pirce, units, number, region, address, userPhone, remark; buy:
     * companyName, waterStand, waterAgio, riceStand, riceAgio}: a new info of the logged-in user.
     */
    static JsonObject publish(JsonObject request) {
        JsonObject user = CommentEndpoints.currentUser(request);
        if (user == null) {
            return error("请先登录");
        }
        JsonObject p = param(request);
        long type = num(p, "type", 0);
        JsonObject crop = Store.find("plant_types", "id", str(p, "cropC"));
        double price = dbl(p, "pirce", -1);
        if (type != 1 && type != 2) {
            return error("供求类型错误");
        }
        if (crop == null) {
            return error("请选择粮食种类");
        }
        if (price <= 0) {
            return error("请输入正确的价格");
        }
        if (Store.find("locations", "id", str(p, "region")) == null) {
            return error("请选择所在地区");
        }
        if (str(p, "userPhone").isEmpty()) {
            return error("请输入联系电话");
        }
        JsonObject row = new JsonObject();
        row.addProperty("_id", Store.nextId("trade_infos", "_id"));
        row.addProperty("uid", str(user, "userId"));
        row.addProperty("type", type);
        row.addProperty("cropC", str(crop, "id"));
        row.addProperty("cropCName", str(crop, "name"));
        row.addProperty("pirce", price);
        row.addProperty("units", str(p, "units").isEmpty() ? "元/斤" : str(p, "units"));
        for (String f : new String[]{"number", "address", "userPhone", "remark"}) {
            row.addProperty(f, str(p, f));
        }
        row.addProperty("region", num(p, "region", 0));
        if (type == 2) {
            row.addProperty("companyName", str(p, "companyName"));
            for (String f : new String[]{"waterStand", "waterAgio", "riceStand", "riceAgio"}) {
                row.addProperty(f, dbl(p, f, 0));
            }
        }
        row.add("uploadImg", new JsonArray());
        row.addProperty("isAudit", 0);
        row.addProperty("phoneCallCnt", 0);
        row.addProperty("createTime", CommentEndpoints.now());
        Store.table("trade_infos").add(row);
        return ok(null, "发布成功");
    }

    /** A field as a decimal number, {@code def} when absent or not a number. */
    static double dbl(JsonObject o, String key, double def) {
        try {
            return str(o, key).isEmpty() ? def : Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Why the user may not change info {@code id} ("" when the info is the user's own). */
    private static String notOwn(JsonObject user, String id) {
        JsonObject row = Store.find("trade_infos", "_id", id);
        if (row == null) {
            return "该信息不存在或已删除";
        }
        return str(row, "uid").equals(str(user, "userId")) ? "" : "只能操作自己发布的信息";
    }

    /** {ids: [..]}: deletes those of the user's own infos; any other id is an error and nothing is deleted. */
    static JsonObject delete(JsonObject request) {
        JsonObject user = CommentEndpoints.currentUser(request);
        if (user == null) {
            return error("请先登录");
        }
        JsonElement ids = param(request).get("ids");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
            return error("请选择要删除的信息");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement id : ids.getAsJsonArray()) {
            String why = notOwn(user, id.getAsString());
            if (!why.isEmpty()) {
                return error(why);
            }
            rows.add(Store.find("trade_infos", "_id", id.getAsString()));
        }
        Store.table("trade_infos").removeAll(rows);
        return ok(null, "删除成功");
    }

    /** {id}: the user's own info gets the current time, so it shows first again. */
    static JsonObject refresh(JsonObject request) {
        JsonObject user = CommentEndpoints.currentUser(request);
        if (user == null) {
            return error("请先登录");
        }
        String id = str(param(request), "id");
        String why = notOwn(user, id);
        if (!why.isEmpty()) {
            return error(why);
        }
        Store.find("trade_infos", "_id", id).addProperty("createTime", CommentEndpoints.now());
        return ok(null, "刷新成功");
    }
}
