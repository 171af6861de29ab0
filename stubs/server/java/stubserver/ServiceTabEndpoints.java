// Stand-in for the app's own server (its real one can't be had): the service tab's home page.
package stubserver;

import static stubserver.StubServer.ok;
import static stubserver.StubServer.param;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Locale;

/**
 * URL_SERVICE_ENTER_MAIN_PAGE on tables "service_banners", "service_centers" and "posts"
 * (data/*.json).
 */
final class ServiceTabEndpoints {

    private ServiceTabEndpoints() {
    }

    static void install(StubServer server) {
        server.register("/service_enter_main_page", ServiceTabEndpoints::mainPage);
    }

    /**
     * CommonReqParams {cityCode}: CommonBeanResp&lt;ServiceCenterMainPageBean&gt; {listBanner,
     * serviceIs (the base.uid's user is a centre's station master), enterIs (has joined it, the
     * master too), servicePointList (that centre, else the nearest one of cityCode to base.valat /
     * base.lalong, else its first), introduceUrl, tipoffList (the newest posts)}.
     */
    static JsonObject mainPage(JsonObject request) {
        JsonObject base = NewsEndpoints.base(request);
        String uid = str(base, "uid");
        JsonObject data = new JsonObject();
        data.add("listBanner", Store.slice(Store.table("service_banners"), 0, NewsEndpoints.PAGE));

        JsonObject center = uid.isEmpty() ? null : Store.find("service_centers", "submitterId", uid);
        boolean master = center != null;
        if (center == null && !uid.isEmpty()) {
            for (JsonObject row : Store.table("service_centers")) {
                if (members(row).contains(new JsonPrimitive(uid))) {
                    center = row;
                    break;
                }
            }
        }
        boolean entered = center != null;
        if (center == null) {
            center = nearest(str(param(request), "cityCode"), base);
        }
        data.addProperty("serviceIs", master);
        data.addProperty("enterIs", entered);
        if (center != null) {
            data.add("servicePointList", info(center, base));
        }
        data.addProperty("introduceUrl", Store.img("service-center-intro"));
        data.add("tipoffList", PostEndpoints.withComments(
                Store.slice(NewsEndpoints.newest(Store.table("posts")), 0, NewsEndpoints.PAGE)));
        return ok(data);
    }

    private static JsonArray members(JsonObject center) {
        JsonElement ids = center.get("enterIds");
        return ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray();
    }

    /** The centre of the city nearest to the request's place (its first one when no place is sent), or null. */
    private static JsonObject nearest(String cityCode, JsonObject base) {
        List<JsonObject> rows = Store.where("service_centers", r -> cityCode.equals(str(r, "cityCode")));
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (JsonObject row : rows) {
            double km = distance(row, base);
            if (best == null || km < bestKm) {
                best = row;
                bestKm = km;
            }
        }
        return best;
    }

    /** Kilometres from the request's place (base.valat, base.lalong) to the centre; NaN when either is unknown. */
    static double distance(JsonObject center, JsonObject base) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(str(base, "valat")));
            double lon1 = Math.toRadians(Double.parseDouble(str(base, "lalong")));
            double lat2 = Math.toRadians(Double.parseDouble(str(center, "valat")));
            double lon2 = Math.toRadians(Double.parseDouble(str(center, "lalong")));
            double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                    + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lon2 - lon1) / 2), 2);
            return 2 * 6371 * Math.asin(Math.sqrt(h));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** The ServiceCenterInfo JSON of a centre: distance as text in km ("" when unknown), enterCnt its members. */
    private static JsonObject info(JsonObject center, JsonObject base) {
        JsonObject info = new JsonObject();
        for (String f : new String[]{"_id", "servicePName", "servicePAddr", "lalong", "valat", "description", "logo",
                "expertType"}) {
            info.addProperty(f, str(center, f));
        }
        double km = distance(center, base);
        info.addProperty("distance", Double.isNaN(km) ? "" : String.format(Locale.US, "%.1f", km));
        info.addProperty("enterCnt", members(center).size());
        return info;
    }
}
