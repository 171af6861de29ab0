// Stand-in for the app's own server (its real one can't be had): service centres, their brands, join applications and product demonstrations.
package stubserver;

import static stubserver.StubServer.error;
import static stubserver.StubServer.num;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.param;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The service-centre requests of FoodTradeHandler (list by area, detail, brand) and ServiceHandler
 * (banner, join applications, product demonstrations) on tables "service_centers" (region: the
 * place id in "locations"; submitterId the station master; enterIds the members; backImage the
 * banner; brandIds), "service_center_brands" ({_id, kind zhong / nong / hua, classname, title,
 * image, brief}), "service_center_applies" ({_id, usersId, serviceId: the centre's _id,
 * enterContent, time, state 0 waiting / 1 passed}), "service_center_demos" (a demonstrated
 * product: {_id, serviceId, product_name, features, logo, product_img} and its seed-register
 * fields) and "service_center_demo_records" ({productId, name, address, logo, content, createTime,
 * images}).
 */
final class ServiceCenterEndpoints {

    private ServiceCenterEndpoints() {
    }

    static void install(StubServer server) {
        server.register("/query_trade_service_center", ServiceCenterEndpoints::list);
        server.register("/query_trade_service_center_detail", ServiceCenterEndpoints::detail);
        server.register("/query_trade_service_center_brand", ServiceCenterEndpoints::brand);
        server.register("/update_service_banner", ServiceCenterEndpoints::updateBanner);
        server.register("/service_enter_send_apply_enter", ServiceCenterEndpoints::apply);
        server.register("/service_center_audit_enter_list", request -> applies(request, "0"));
        server.register("/service_center_adopt_enter_list", request -> applies(request, "1"));
        server.register("/service_center_audit_enter_pass", ServiceCenterEndpoints::pass);
        server.register("/service_center_delete_apply", ServiceCenterEndpoints::deleteApply);
        server.register("/service_enter_new_example_list", ServiceCenterEndpoints::demos);
        server.register("/service_enter_new_example_tipoff_list", ServiceCenterEndpoints::demoRecords);
        server.register("/service_enter_new_example_detail", ServiceCenterEndpoints::demoDetail);
    }

    /**
     * {region: a place id, "1" the whole country; pageSize: the rows already shown}:
     * CommonListResp&lt;FoodTradeServiceCenterBean&gt;, the centres in that place, nearest first when
     * the request sends its place.
     */
    static JsonObject list(JsonObject request) {
        JsonObject p = param(request);
        String region = str(p, "region");
        JsonObject base = NewsEndpoints.base(request);
        List<JsonObject> rows = Store.where("service_centers", r -> within(str(r, "region"), region));
        rows.sort((a, b) -> Double.compare(km(a, base), km(b, base)));
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.slice(rows, num(p, "pageSize", 0), NewsEndpoints.PAGE)) {
            JsonObject c = e.getAsJsonObject();
            JsonObject bean = new JsonObject();
            for (String f : new String[]{"_id", "servicePName", "servicePAddr", "logo", "submitterId"}) {
                bean.addProperty(f, str(c, f));
            }
            bean.addProperty("distance", distance(c, base));
            bean.addProperty("servicePFollower", String.valueOf(FollowEndpoints.fanCount(str(c, "submitterId"))));
            out.add(bean);
        }
        return ok(out);
    }

    /** Whether place {@code id} is {@code region} or lies in it (walking up "locations"). */
    private static boolean within(String id, String region) {
        if ("1".equals(region)) {
            return true;
        }
        for (String at = id; !at.isEmpty(); ) {
            if (at.equals(region)) {
                return true;
            }
            JsonObject place = Store.find("locations", "id", at);
            at = place == null ? "" : str(place, "parentId");
        }
        return false;
    }

    private static double km(JsonObject center, JsonObject base) {
        double km = ServiceTabEndpoints.distance(center, base);
        return Double.isNaN(km) ? Double.MAX_VALUE : km;
    }

    private static String distance(JsonObject center, JsonObject base) {
        double km = ServiceTabEndpoints.distance(center, base);
        return Double.isNaN(km) ? "" : String.format(Locale.US, "%.1f", km);
    }

    /** The centre whose _id or station master's userId is {@code id}, or null. */
    private static JsonObject center(String id) {
        if (id.isEmpty()) {
            return null;
        }
        JsonObject c = Store.find("service_centers", "_id", id);
        return c != null ? c : Store.find("service_centers", "submitterId", id);
    }

    private static JsonArray members(JsonObject center) {
        JsonElement ids = center.get("enterIds");
        if (ids == null || !ids.isJsonArray()) {
            ids = new JsonArray();
            center.add("enterIds", ids);
        }
        return ids.getAsJsonArray();
    }

    private static boolean joined(JsonObject center, String uid) {
        return !uid.isEmpty() && (uid.equals(str(center, "submitterId")) || members(center).contains(new JsonPrimitive(uid)));
    }

    private static String uid(JsonObject request) {
        return str(NewsEndpoints.base(request), "uid");
    }

    /**
     * {id}: CommonBeanResp&lt;FoodTradeServiceCenterDetailBean&gt;: the centre, its banner
     * (backImage), station master (submitterRealName, mobile), laAndva [latitude, longitude],
     * its brands by kind, whether the user follows the station master and has joined.
     */
    static JsonObject detail(JsonObject request) {
        JsonObject c = center(str(param(request), "id"));
        if (c == null) {
            return error("没有该服务中心");
        }
        String uid = uid(request);
        String master = str(c, "submitterId");
        JsonObject bean = new JsonObject();
        for (String f : new String[]{"_id", "servicePName", "servicePAddr", "logo", "servicePPhone"}) {
            bean.addProperty(f, str(c, f));
        }
        bean.add("backImage", c.has("backImage") ? c.get("backImage").deepCopy() : new JsonArray());
        bean.addProperty("submitterId", master);
        JsonObject user = Store.find("users", "userId", master);
        bean.addProperty("submitterRealName", user == null ? "" : str(user, "userName"));
        bean.addProperty("mobile", user == null ? str(c, "servicePPhone") : str(user, "phone"));
        bean.addProperty("distance", distance(c, NewsEndpoints.base(request)));
        JsonArray laAndva = new JsonArray();
        laAndva.add(Double.parseDouble(str(c, "valat")));
        laAndva.add(Double.parseDouble(str(c, "lalong")));
        bean.add("laAndva", laAndva);
        bean.addProperty("servicePAttention", FollowEndpoints.fanCount(master));
        bean.addProperty("isfollower", !uid.isEmpty() && FollowEndpoints.followed(uid).contains(master) ? 1 : 0);
        bean.addProperty("isJoined", joined(c, uid) ? 1 : 0);
        JsonElement ids = c.get("brandIds");
        for (String kind : new String[]{"zhong", "nong", "hua"}) {
            JsonArray brands = new JsonArray();
            for (JsonObject b : Store.where("service_center_brands", r -> kind.equals(str(r, "kind"))
                    && ids != null && ids.getAsJsonArray().contains(r.get("_id")))) {
                JsonObject item = new JsonObject();
                item.addProperty("_id", str(b, "_id"));
                item.addProperty("logo", str(b, "image"));
                item.addProperty("name", str(b, "title"));
                brands.add(item);
            }
            bean.add(kind + "Brand", brands);
        }
        return ok(bean);
    }

    /** {id}: CommonBeanResp&lt;FoodTradeServiceCenterBrandBean&gt; {classname, title, image, brief}. */
    static JsonObject brand(JsonObject request) {
        JsonObject b = Store.find("service_center_brands", "_id", str(param(request), "id"));
        if (b == null) {
            return error("没有该品牌");
        }
        JsonObject bean = new JsonObject();
        for (String f : new String[]{"classname", "title", "image", "brief"}) {
            bean.addProperty(f, str(b, f));
        }
        return ok(bean);
    }

    /** {id, backImage: the image addresses}: CommonResponse; only the centre's station master may. */
    static JsonObject updateBanner(JsonObject request) {
        JsonObject p = param(request);
        JsonObject c = center(str(p, "id"));
        if (c == null) {
            return error("没有该服务中心");
        }
        if (!str(c, "submitterId").equals(uid(request))) {
            return error("只有站长可以编辑轮播图");
        }
        JsonElement images = p.get("backImage");
        c.add("backImage", images != null && images.isJsonArray() ? images.deepCopy() : new JsonArray());
        return ok(new JsonObject(), "更新成功");
    }

    /**
     * {serviceId: the centre (its station master's userId, as the detail screen sends), enterContent}:
     * a waiting application of the user; not for one who has joined or is waiting already.
     */
    static JsonObject apply(JsonObject request) {
        JsonObject p = param(request);
        String uid = uid(request);
        if (uid.isEmpty()) {
            return error("请先登录");
        }
        JsonObject c = center(str(p, "serviceId"));
        if (c == null) {
            return error("没有该服务中心");
        }
        String content = str(p, "enterContent");
        if (content.isEmpty() || content.length() > 100) {
            return error("申请理由须为1到100字");
        }
        if (joined(c, uid)) {
            return error("您已入驻该服务中心");
        }
        String centerId = str(c, "_id");
        if (!Store.where("service_center_applies", r -> uid.equals(str(r, "usersId"))
                && centerId.equals(str(r, "serviceId")) && "0".equals(str(r, "state"))).isEmpty()) {
            return error("您已提交申请，请等待站长审核");
        }
        JsonObject row = new JsonObject();
        String seq = Store.nextId("service_center_applies", "seq");
        row.addProperty("_id", "a" + seq);
        row.addProperty("seq", seq);
        row.addProperty("usersId", uid);
        row.addProperty("serviceId", centerId);
        row.addProperty("enterContent", content);
        row.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        row.addProperty("state", "0");
        Store.table("service_center_applies").add(row);
        return ok(new JsonObject(), "申请已提交");
    }

    /**
     * {serviceId (the station master's userId), pageSize: the page from 0}: ApplyEnterResq, the
     * centre's applications in {@code state}, newest first; only for its station master.
     */
    static JsonObject applies(JsonObject request, String state) {
        JsonObject p = param(request);
        JsonObject c = center(str(p, "serviceId"));
        if (c == null) {
            return error("没有该服务中心");
        }
        if (!str(c, "submitterId").equals(uid(request))) {
            return error("只有站长可以管理入驻申请");
        }
        String centerId = str(c, "_id");
        List<JsonObject> rows = Store.where("service_center_applies",
                r -> centerId.equals(str(r, "serviceId")) && state.equals(str(r, "state")));
        rows.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.page(rows, num(p, "pageSize", 0) + 1, NewsEndpoints.PAGE)) {
            JsonObject a = e.getAsJsonObject();
            JsonObject user = Store.find("users", "userId", str(a, "usersId"));
            JsonObject info = new JsonObject();
            for (String f : new String[]{"_id", "usersId", "serviceId", "enterContent", "time"}) {
                info.addProperty(f, str(a, f));
            }
            info.addProperty("name", user == null ? "用户" + str(a, "usersId") : str(user, "userName"));
            info.addProperty("userImg", user == null ? "" : str(user, "faceImg"));
            out.add(info);
        }
        return ok(out);
    }

    /** The application {id} and its centre, when the user is that centre's station master; else an error reply. */
    private static Object[] ownApply(JsonObject request) {
        JsonObject a = Store.find("service_center_applies", "_id", str(param(request), "id"));
        if (a == null) {
            return new Object[]{error("没有该申请")};
        }
        JsonObject c = center(str(a, "serviceId"));
        if (c == null || !str(c, "submitterId").equals(uid(request))) {
            return new Object[]{error("只有站长可以管理入驻申请")};
        }
        return new Object[]{null, a, c};
    }

    /** {id}: passes a waiting application; the applicant joins the centre. */
    static JsonObject pass(JsonObject request) {
        Object[] own = ownApply(request);
        if (own[0] != null) {
            return (JsonObject) own[0];
        }
        JsonObject a = (JsonObject) own[1];
        if (!"0".equals(str(a, "state"))) {
            return error("该申请已通过");
        }
        a.addProperty("state", "1");
        JsonArray members = members((JsonObject) own[2]);
        JsonPrimitive user = new JsonPrimitive(str(a, "usersId"));
        if (!members.contains(user)) {
            members.add(user);
        }
        return ok(new JsonObject(), "已通过");
    }

    /** {id}: deletes an application; a passed applicant leaves the centre. */
    static JsonObject deleteApply(JsonObject request) {
        Object[] own = ownApply(request);
        if (own[0] != null) {
            return (JsonObject) own[0];
        }
        JsonObject a = (JsonObject) own[1];
        Store.table("service_center_applies").remove(a);
        members((JsonObject) own[2]).remove(new JsonPrimitive(str(a, "usersId")));
        return ok(new JsonObject(), "已删除");
    }

    /** {serviceId: the centre's _id, pageSize: the page from 1}: NewModelListBean, its demonstrated products. */
    static JsonObject demos(JsonObject request) {
        JsonObject p = param(request);
        String serviceId = str(p, "serviceId");
        if (Store.find("service_centers", "_id", serviceId) == null) {
            return error("没有该服务中心");
        }
        List<JsonObject> rows = Store.where("service_center_demos", r -> serviceId.equals(str(r, "serviceId")));
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.page(rows, num(p, "pageSize", 1), NewsEndpoints.PAGE)) {
            JsonObject d = e.getAsJsonObject();
            JsonObject info = new JsonObject();
            for (String f : new String[]{"_id", "logo", "features", "product_name"}) {
                info.addProperty(f, str(d, f));
            }
            info.add("product_img", d.has("product_img") ? d.get("product_img") : new JsonArray());
            out.add(info);
        }
        return ok(out);
    }

    /** {productId}: NewExampleInfo, the product's demonstration records, newest first. */
    static JsonObject demoRecords(JsonObject request) {
        String id = str(param(request), "productId");
        if (Store.find("service_center_demos", "_id", id) == null) {
            return error("没有该示范产品");
        }
        List<JsonObject> rows = Store.where("service_center_demo_records", r -> id.equals(str(r, "productId")));
        rows.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
        return ok(Store.slice(rows, 0, rows.size()));
    }

    /** {id}: ServiceCenterSeedBean (the data part), the demonstrated product's register entry. */
    static JsonObject demoDetail(JsonObject request) {
        JsonObject d = Store.find("service_center_demos", "_id", str(param(request), "id"));
        if (d == null) {
            return error("没有该示范产品");
        }
        JsonObject bean = new JsonObject();
        for (String f : new String[]{"registry", "product_name", "auditing_body", "register_year", "name",
                "company_name", "features", "experiments", "yield", "suitable_range", "source", "gmo", "logo"}) {
            bean.addProperty(f, str(d, f));
        }
        return ok(bean);
    }
}
