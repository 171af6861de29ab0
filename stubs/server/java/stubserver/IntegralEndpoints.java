// Stand-in for the app's own server (its real one can't be had): points for a user's actions.
package stubserver;

import static stubserver.StubServer.error;
import static stubserver.StubServer.num;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.param;
import static stubserver.StubServer.str;

import com.google.gson.JsonObject;

/**
 * IntegralOperateHandler's request on tables "integral_rules" (data/integral_rules.json: type,
 * activityName, collarCnt) and "integral_history" (one row per award). The user's total is the
 * "experience" of the users row. Each type is awarded once a day.
 */
final class IntegralEndpoints {

    private IntegralEndpoints() {
    }

    static void install(StubServer server) {
        server.register("/integral_operate", IntegralEndpoints::operate);
    }

    /**
     * CommonReqParams {type (IntegralOperateHandler.INTEGRAL_*)}: CommonMapResp {activityName,
     * collarCnt, experience (the new total), operate (0: added)}. Needs a known base.uid.
     */
    static JsonObject operate(JsonObject request) {
        JsonObject user = CommentEndpoints.currentUser(request);
        if (user == null) {
            return error("请先登录");
        }
        final String type = str(param(request), "type").replaceFirst("\\.0$", "");
        JsonObject rule = Store.find("integral_rules", "type", type);
        if (rule == null) {
            return error("没有这项积分");
        }
        final String userId = str(user, "userId");
        final String today = CommentEndpoints.now().substring(0, 10);
        if (!Store.where("integral_history", r -> userId.equals(str(r, "userId"))
                && type.equals(str(r, "type")) && str(r, "time").startsWith(today)).isEmpty()) {
            return error("今天已获得过" + str(rule, "activityName") + "积分");
        }
        long points = num(rule, "collarCnt", 0);
        long total = num(user, "experience", 0) + points;
        user.addProperty("experience", String.valueOf(total));
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId);
        row.addProperty("type", type);
        row.addProperty("activityName", str(rule, "activityName"));
        row.addProperty("collarCnt", points);
        row.addProperty("operate", 0);
        row.addProperty("time", CommentEndpoints.now());
        Store.table("integral_history").add(row);
        JsonObject data = new JsonObject();
        data.addProperty("activityName", str(rule, "activityName"));
        data.addProperty("collarCnt", points);
        data.addProperty("experience", total);
        data.addProperty("operate", 0);
        return ok(data);
    }
}
