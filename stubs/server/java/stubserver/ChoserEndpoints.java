// Stand-in for the app's own server (its real one can't be had): chooser lists (places, expert fields, grain kinds).
package stubserver;

import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.param;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The ChoserHandler requests: lists of {id, name} (the app's IDNameBean) from tables "locations"
 * ({id, name, parentId}), "expert_fields" and "plant_types" (data/*.json).
 */
final class ChoserEndpoints {

    private ChoserEndpoints() {
    }

    static void install(StubServer server) {
        server.register("/query_location", ChoserEndpoints::location);
        server.register("/query_expter_fileds", request -> ok(idNames(Store.table("expert_fields"))));
        server.register("/food_trade_plant_type", ChoserEndpoints::plantTypes);
    }

    /** CommonListResp&lt;IDNameBean&gt; of the grain kinds, the id also as "_id" (ActSearchFoodPrice filters by get_id()). */
    static JsonObject plantTypes(JsonObject request) {
        JsonArray out = idNames(Store.table("plant_types"));
        for (int i = 0; i < out.size(); i++) {
            JsonObject bean = out.get(i).getAsJsonObject();
            bean.addProperty("_id", str(bean, "id"));
        }
        return ok(out);
    }

    /** NewsDetailRequest {id: the parent, "1" = the country}: CommonListResp&lt;IDNameBean&gt;, the places in it. */
    static JsonObject location(JsonObject request) {
        String parent = str(param(request), "id");
        List<JsonObject> rows = Store.where("locations", r -> parent.equals(str(r, "parentId")));
        if (rows.isEmpty() && Store.find("locations", "id", parent) == null && !"1".equals(parent)) {
            return error("没有该地区");
        }
        return ok(idNames(rows));
    }

    static JsonArray idNames(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject bean = new JsonObject();
            bean.addProperty("id", str(row, "id"));
            bean.addProperty("name", str(row, "name"));
            out.add(bean);
        }
        return out;
    }
}
