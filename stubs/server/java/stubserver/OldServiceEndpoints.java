// Stand-in for the app's own server (its real one can't be had): the old version's local-life lists (events, coupons, classified info, recruitment).
package stubserver;

import static stubserver.StubServer.error;
import static stubserver.StubServer.num;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.param;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The requests of the old screens EventActivity (EventHander), CouponFragment (CouponHandler),
 * ClassificationFragment and RecruitmentActivity (NewsHandler), each filtered by the request's
 * cityCode, from tables "events", "coupon_cates"/"coupons", "class_cates"/"class_merchants" and
 * "recruit_cates"/"recruitments" (data/*.json).
 */
final class OldServiceEndpoints {

    /** Events a page. */
    static final int EVENT_PAGE = 5;
    /** Where the recruitment web pages live (RecruitmentBean.employHost). */
    static final String EMPLOY_HOST = "http://127.0.0.1:" + StubServer.PORT + "/app/recruit/";

    private OldServiceEndpoints() {
    }

    static void install(StubServer server) {
        server.register("/event_list", OldServiceEndpoints::events);
        server.register("/query_coupon_list", OldServiceEndpoints::couponList);
        server.register("/query_coupon_single", OldServiceEndpoints::couponSingle);
        server.register("/query_classification_list", OldServiceEndpoints::classificationList);
        server.register("/query_classification_single", OldServiceEndpoints::classificationSingle);
        server.register("/query_recruitment_list", OldServiceEndpoints::recruitmentList);
        server.register("/query_recruitment_single", OldServiceEndpoints::recruitmentSingle);
    }

    /**
     * QueryEventListReq {cityCode, lastRecordDate: the seqence of the last event shown, 0 for the
     * first page}: EventListResp, the city's next events, newest first.
     */
    static JsonObject events(JsonObject request) {
        JsonObject p = param(request);
        String city = str(p, "cityCode");
        if (city.isEmpty()) {
            return error("城市编码不能为空");
        }
        long cursor = num(p, "lastRecordDate", 0);
        List<JsonObject> rows = Store.where("events", r -> city.equals(str(r, "cityCode"))
                && (cursor <= 0 || num(r, "seqence", 0) < cursor));
        rows.sort((a, b) -> Long.compare(num(b, "seqence", 0), num(a, "seqence", 0)));
        JsonArray out = new JsonArray();
        for (JsonObject row : rows.subList(0, Math.min(EVENT_PAGE, rows.size()))) {
            JsonObject event = new JsonObject();
            event.addProperty("activityUrl", str(row, "activityUrl"));
            event.addProperty("imageUrl", Store.img(str(row, "image")));
            event.addProperty("seqence", num(row, "seqence", 0));
            out.add(event);
        }
        return ok(out);
    }

    /**
     * QueryCouponListReq {cityCode}: CouponListResp {cateList, couponList: the first category's}.
     * A city without coupons answers code 000003 (which CouponHandler takes as success) and no data.
     */
    static JsonObject couponList(JsonObject request) {
        String city = str(param(request), "cityCode");
        List<JsonObject> cates = Store.where("coupon_cates", r -> city.equals(str(r, "cityCode")));
        if (cates.isEmpty()) {
            return error("000003", "该城市暂无优惠信息");
        }
        JsonObject data = new JsonObject();
        data.add("cateList", copies(cates, "cateId", "cateName"));
        data.add("couponList", coupons(str(cates.get(0), "cateId")));
        return ok(data);
    }

    /** QueryCouponSingleListReq {cateId}: SingleCouponListResp, the category's coupons. */
    static JsonObject couponSingle(JsonObject request) {
        String cate = str(param(request), "cateId");
        if (Store.find("coupon_cates", "cateId", cate) == null) {
            return error("没有该分类");
        }
        return ok(coupons(cate));
    }

    static JsonArray coupons(String cate) {
        JsonArray out = new JsonArray();
        for (JsonObject row : Store.where("coupons", r -> cate.equals(str(r, "cateId")))) {
            JsonObject coupon = new JsonObject();
            coupon.addProperty("thumbnail", Store.img(str(row, "image")));
            coupon.addProperty("image", Store.img(str(row, "image") + "-big"));
            out.add(coupon);
        }
        return out;
    }

    /**
     * QueryClassificationListReq {cityCode}: ClassificationResp {catelogs, details: the first
     * category's merchants}; empty lists and a message for a city without any.
     */
    static JsonObject classificationList(JsonObject request) {
        String city = str(param(request), "cityCode");
        List<JsonObject> cates = Store.where("class_cates", r -> city.equals(str(r, "cityCode")));
        JsonObject data = new JsonObject();
        data.add("catelogs", copies(cates, "id", "name"));
        data.add("details", cates.isEmpty() ? new JsonArray() : merchants(str(cates.get(0), "id")));
        return cates.isEmpty() ? ok(data, "该城市暂无分类信息") : ok(data);
    }

    /** QueryClassificationSingleReq {id, cityCode, lastRecordDate}: SingleClassificationResp. */
    static JsonObject classificationSingle(JsonObject request) {
        String cate = str(param(request), "id");
        if (Store.find("class_cates", "id", cate) == null) {
            return error("没有该分类");
        }
        return ok(merchants(cate));
    }

    static JsonArray merchants(String cate) {
        return copies(Store.where("class_merchants", r -> cate.equals(str(r, "cateId"))),
                "name", "area", "detailPostion", "businessDesc", "telNo", "status");
    }

    /**
     * QueryClassificationListReq {cityCode}: RecruitmentResp {employs, details: the first
     * category's, employHost}; empty lists and a message for a city without any.
     */
    static JsonObject recruitmentList(JsonObject request) {
        String city = str(param(request), "cityCode");
        List<JsonObject> cates = Store.where("recruit_cates", r -> city.equals(str(r, "cityCode")));
        JsonObject data = new JsonObject();
        data.add("employs", copies(cates, "itemId", "recruitmentName"));
        data.add("details", cates.isEmpty() ? new JsonArray() : recruitments(str(cates.get(0), "itemId")));
        data.addProperty("employHost", EMPLOY_HOST);
        return cates.isEmpty() ? ok(data, "该城市暂无招聘信息") : ok(data);
    }

    /** QueryRecruitMentSingleReq {itemId, cityCode, lastRecordDate}: SingleRecruitmentResp. */
    static JsonObject recruitmentSingle(JsonObject request) {
        String cate = str(param(request), "itemId");
        if (Store.find("recruit_cates", "itemId", cate) == null) {
            return error("没有该分类");
        }
        return ok(recruitments(cate));
    }

    static JsonArray recruitments(String cate) {
        JsonArray out = new JsonArray();
        for (JsonObject row : Store.where("recruitments", r -> cate.equals(str(r, "itemId")))) {
            JsonObject detail = row.deepCopy();
            detail.remove("itemId");
            if (detail.has("logo")) {
                detail.addProperty("logo", Store.img(str(row, "logo")));
            }
            out.add(detail);
        }
        return out;
    }

    /** Copies of the rows with just {@code fields}. */
    static JsonArray copies(List<JsonObject> rows, String... fields) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject bean = new JsonObject();
            for (String f : fields) {
                bean.add(f, row.get(f));
            }
            out.add(bean);
        }
        return out;
    }
}
