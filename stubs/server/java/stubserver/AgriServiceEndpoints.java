// Stand-in for the app's own server (its real one can't be had): agricultural service endpoints (grain sale, pesticides, machinery).
package stubserver;

import static stubserver.StubServer.error;
import static stubserver.StubServer.num;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.param;
import static stubserver.StubServer.str;

import com.google.gson.JsonObject;

/**
 * The AgriculturalServiceHandler requests on tables "agri_service_food_sale",
 * "agri_service_pesticides" and "agri_service_machines" (data/*.json), whose rows hold the fields
 * of the app's AgriServiceFoodSaleBean. Lists take {pageSize: the rows the app already shows,
 * company: a keyword the unit's name contains}; details take {id: the row's _id}.
 */
final class AgriServiceEndpoints {

    /** Rows per page of the lists. */
    static final int PAGE = 10;

    private AgriServiceEndpoints() {
    }

    static void install(StubServer server) {
        server.register("/query_food_sail_list", request -> list("agri_service_food_sale", request));
        server.register("/query_food_sail_detail", request -> detail("agri_service_food_sale", request));
        server.register("/query_pesticides_list", request -> list("agri_service_pesticides", request));
        server.register("/query_pesticides_detail", request -> detail("agri_service_pesticides", request));
        server.register("/query_food_machine_list", request -> list("agri_service_machines", request));
        server.register("/query_food_machine_detail", request -> detail("agri_service_machines", request));
    }

    /** CommonReqParams {pageSize (offset), company}: CommonListResp, the next page of matching units. */
    static JsonObject list(String table, JsonObject request) {
        JsonObject p = param(request);
        String keyword = str(p, "company");
        return ok(Store.slice(Store.where(table, r -> Store.contains(r, keyword, "company")),
                num(p, "pageSize", 0), PAGE));
    }

    /** CommonReqParams {id}: CommonBeanResp, the unit. */
    static JsonObject detail(String table, JsonObject request) {
        JsonObject row = Store.find(table, "_id", str(param(request), "id"));
        if (row == null) {
            return error("该服务单位不存在");
        }
        return ok(row.deepCopy());
    }
}
