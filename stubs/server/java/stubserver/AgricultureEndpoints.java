// Stand-in for the app's own server (its real one can't be had): agricultural info / qualification search endpoints.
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
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The SearchAgricultureHandler requests on tables "agri_info" (the registry: rows of the app's
 * ArgicultureInfoEntity, {@code type} 1 seed, 2 pesticide, 3 fertilizer, 4 other, 6 business
 * licence, 7 production licence), "agri_enterprises" (type 5) and "agri_hot_words" ({queryName,
 * count}), data/*.json. Lists are pages of {@link #PAGE} rows from the offset {@code count}; types
 * 6 and 7 come in SearchAgriResp's {@code groupDto}, the others in {@code argList}.
 */
final class AgricultureEndpoints {

    /** Rows per page of the search lists. */
    static final int PAGE = 10;

    private AgricultureEndpoints() {
    }

    static void install(StubServer server) {
        server.register("/agriculture_hot_keywords", AgricultureEndpoints::hotKeywords);
        server.register("/agriculture_fuzzy", AgricultureEndpoints::fuzzy);
        server.register("/agriculture_accurate", AgricultureEndpoints::accurate);
        server.register("/agriculture_detail", AgricultureEndpoints::detail);
    }

    /** CommonReqParams {type}: CommonListResp&lt;ArgicultureSearchHotWords&gt;, the 10 most searched words. */
    static JsonObject hotKeywords(JsonObject request) {
        List<JsonObject> rows = new ArrayList<>(Store.table("agri_hot_words"));
        rows.sort(Comparator.comparingLong((JsonObject r) -> num(r, "count", 0)).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject row : rows.subList(0, Math.min(10, rows.size()))) {
            JsonObject word = new JsonObject();
            word.addProperty("queryName", str(row, "queryName"));
            data.add(word);
        }
        return ok(data);
    }

    /**
     * CommonReqParams {query, type (0 = all but enterprises), count}: SearchAgriResp, the records of
     * the type with the query in any of their texts. The first page of type 0 (the page every search
     * of the app opens on) counts the query as searched once.
     */
    static JsonObject fuzzy(JsonObject request) {
        JsonObject p = param(request);
        String query = str(p, "query");
        if (query.isEmpty()) {
            return error("请输入搜索内容");
        }
        long type = num(p, "type", 0);
        long count = num(p, "count", 0);
        if (type == 0 && count == 0) {
            countSearch(query);
        }
        List<JsonObject> rows = Store.where("agri_info",
                r -> (type == 0 || num(r, "type", 0) == type) && hasText(r, query));
        return ok(result(type, Store.slice(rows, count, PAGE)));
    }

    /**
     * CommonReqParams {type, count, and the form's fields}: SearchAgriResp, the records of the type
     * (enterprises for 5) in which each filled field is found (see {@link #matches}).
     */
    static JsonObject accurate(JsonObject request) {
        JsonObject p = param(request);
        long type = num(p, "type", 0);
        boolean filled = false;
        for (Map.Entry<String, JsonElement> e : p.entrySet()) {
            if (!"type".equals(e.getKey()) && !"count".equals(e.getKey()) && !str(p, e.getKey()).isEmpty()) {
                filled = true;
            }
        }
        if (!filled) {
            return error("请至少输入一项");
        }
        List<JsonObject> rows = Store.where(type == 5 ? "agri_enterprises" : "agri_info",
                r -> num(r, "type", 0) == type && matches(r, p, type));
        return ok(result(type, Store.slice(rows, num(p, "count", 0), PAGE)));
    }

    /** CommonReqParams {id, type}: CommonBeanResp&lt;ArgicultureInfoEntity&gt;, the record. */
    static JsonObject detail(JsonObject request) {
        JsonObject p = param(request);
        String id = str(p, "id");
        long type = num(p, "type", 0);
        List<JsonObject> rows = Store.where(type == 5 ? "agri_enterprises" : "agri_info",
                r -> id.equals(str(r, "_id")) && num(r, "type", 0) == type);
        if (rows.isEmpty()) {
            return error("该信息不存在");
        }
        return ok(rows.get(0).deepCopy());
    }

    private static JsonObject result(long type, JsonArray rows) {
        JsonObject data = new JsonObject();
        data.add(type == 6 || type == 7 ? "groupDto" : "argList", rows);
        return data;
    }

    /** One more search of {@code query} in "agri_hot_words" (a new word starts at 1). */
    private static void countSearch(String query) {
        JsonObject row = Store.find("agri_hot_words", "queryName", query);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("queryName", query);
            Store.table("agri_hot_words").add(row);
        }
        row.addProperty("count", num(row, "count", 0) + 1);
    }

    /** Whether a text of the record (its lists' texts too; not _id or type) holds {@code query}. */
    private static boolean hasText(JsonObject row, String query) {
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            if ("_id".equals(e.getKey()) || "type".equals(e.getKey())) {
                continue;
            }
            JsonElement v = e.getValue();
            if (v.isJsonPrimitive() && v.getAsString().contains(query)) {
                return true;
            }
            if (v.isJsonArray()) {
                for (JsonElement item : v.getAsJsonArray()) {
                    if (item.isJsonObject() && hasText(item.getAsJsonObject(), query)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Whether every filled field of the form is found in the record: in the record's field of that
     * name, or of that name in one of its lists (a pesticide's ingredient / dosage entries). A
     * licence's number and company have their own field names; "name" and "product_name" (the
     * forms send the product name under both) are found in either of the two.
     */
    private static boolean matches(JsonObject row, JsonObject form, long type) {
        for (Map.Entry<String, JsonElement> e : form.entrySet()) {
            String key = e.getKey();
            String value = str(form, key);
            if ("type".equals(key) || "count".equals(key) || value.isEmpty()) {
                continue;
            }
            boolean found;
            if ("name".equals(key) || "product_name".equals(key)) {
                found = has(row, "name", value) || has(row, "product_name", value);
            } else {
                found = has(row, licenceField(type, key), value);
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /** The licence record's field for a form field (operate_certiNo, product_certiNo, company_name). */
    private static String licenceField(long type, String key) {
        if (type == 6) {
            return "operate_certiNo".equals(key) ? "xkzbh" : "company_name".equals(key) ? "sqdw" : key;
        }
        if (type == 7) {
            return "product_certiNo".equals(key) ? "scxkz" : "company_name".equals(key) ? "scgs" : key;
        }
        return key;
    }

    private static boolean has(JsonObject row, String field, String value) {
        if (str(row, field).contains(value)) {
            return true;
        }
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            if (e.getValue().isJsonArray()) {
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    if (item.isJsonObject() && str(item.getAsJsonObject(), field).contains(value)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
