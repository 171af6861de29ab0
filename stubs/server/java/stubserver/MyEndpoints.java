// Stand-in for the app's own server (its real one can't be had): personal-centre endpoints.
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

/**
 * The personal centre's UserHandler requests: the user's profile (table "users", counts from
 * "follows"), profile changes, password check and change, feedback (table "feedbacks": {uid,
 * content, contactInfo, time}), the result of the personal authentication (table
 * "expert_audits": {userId, state ("2" waiting, "1" passed, "0" refused), time}, newest last; a
 * passed one makes the user role 0, authenticated) and the collection list (table "collections"
 * of {@link CollectEndpoints}). All but feedback need a known base.uid.
 */
final class MyEndpoints {

    /** The UserBean field each UpdateUserInfoReq type changes (0 nickname ... 4 signature). */
    private static final String[] UPDATE_FIELDS = {"userName", "faceImg", "sex", "birthday", "personalSignature"};

    private MyEndpoints() {
    }

    static void install(StubServer server) {
        server.register("/query_user_info", MyEndpoints::userInfo);
        server.register("/update_userinfo", MyEndpoints::updateUserInfo);
        server.register("/verify_old_pass", MyEndpoints::verifyOldPass);
        server.register("/update_pass", MyEndpoints::updatePass);
        server.register("/feedback", MyEndpoints::feedback);
        server.register("/expert_audit", MyEndpoints::audit);
        server.register("/expert_audit_result", MyEndpoints::auditResult);
        server.register("/query_my_collectionlist", MyEndpoints::collectionList);
    }

    /**
     * CommonRequest: CommonBeanResp&lt;UserBean&gt;, the user with the follows and fans counted now and
     * uncd {self: replies to the user, sys: private messages to the user, each not yet fetched}.
     */
    static JsonObject userInfo(JsonObject request) {
        JsonObject user = CommentEndpoints.currentUser(request);
        if (user == null) {
            return error("请先登录");
        }
        String uid = str(user, "userId");
        JsonObject bean = UserEndpoints.userBean(user);
        bean.addProperty("followerService", String.valueOf(FollowEndpoints.followed(uid).size()));
        bean.addProperty("servicePFollower", String.valueOf(FollowEndpoints.fanCount(uid)));
        JsonObject audit = lastAudit(uid);
        if (audit != null && "1".equals(str(audit, "state"))) {
            bean.addProperty("role", 0);
        }
        JsonObject uncd = new JsonObject();
        uncd.addProperty("self", unread(user, "repliesRead", PersonalCenterEndpoints.repliesTo(uid)));
        uncd.addProperty("sys", unread(user, "messagesRead", Store.where("private_msgs", r -> uid.equals(str(r, "toUid")))));
        bean.add("uncd", uncd);
        return ok(bean);
    }

    /** Records on the user row, under field, the newest seqence of a page of rows the user fetched. */
    static void markRead(JsonObject user, String field, JsonArray page) {
        for (JsonElement e : page) {
            long seqence = num(e.getAsJsonObject(), "seqence", 0);
            if (seqence > num(user, field, 0)) {
                user.addProperty(field, seqence);
            }
        }
    }

    /** How many of the rows are newer than the newest the user fetched (markRead under field). */
    private static long unread(JsonObject user, String field, List<JsonObject> rows) {
        return rows.stream().filter(r -> num(r, "seqence", 0) > num(user, field, 0)).count();
    }

    /** UpdateUserInfoReq {type (0 nickname, 1 head image url, 2 sex "1"/"2", 3 birthday, 4 signature), content}. */
    static JsonObject updateUserInfo(JsonObject request) {
        JsonObject user = CommentEndpoints.currentUser(request);
        if (user == null) {
            return error("请先登录");
        }
        JsonObject p = param(request);
        long type = num(p, "type", -1);
        String content = str(p, "content");
        if (type < 0 || type >= UPDATE_FIELDS.length) {
            return error("不支持的修改项");
        }
        if (type == 0 && content.isEmpty()) {
            return error("请输入昵称");
        }
        if (type == 2 && !"1".equals(content) && !"2".equals(content)) {
            return error("性别有误");
        }
        if (type == 3 && !content.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return error("日期格式有误");
        }
        user.addProperty(UPDATE_FIELDS[(int) type], content);
        return ok(null, "修改成功");
    }

    /** CommonReqParams {pwd (MD5)}: whether it is the user's password now. */
    static JsonObject verifyOldPass(JsonObject request) {
        JsonObject user = CommentEndpoints.currentUser(request);
        if (user == null) {
            return error("请先登录");
        }
        if (!UserEndpoints.pwdOf(user).equalsIgnoreCase(str(param(request), "pwd"))) {
            return error("原密码错误");
        }
        return ok(null, "验证通过");
    }

    /** CommonReqParams {pwd (MD5)}: the user's password becomes pwd. */
    static JsonObject updatePass(JsonObject request) {
        JsonObject user = CommentEndpoints.currentUser(request);
        if (user == null) {
            return error("请先登录");
        }
        String pwd = str(param(request), "pwd");
        if (pwd.isEmpty()) {
            return error("请输入密码");
        }
        user.addProperty("pwd", pwd.toLowerCase());
        return ok(null, "密码修改成功");
    }

    /** FeedbackReq {content, contactInfo}: CommonResponse; the feedback is kept (signed in or not). */
    static JsonObject feedback(JsonObject request) {
        JsonObject p = param(request);
        if (str(p, "content").isEmpty()) {
            return error("请填写反馈内容");
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", str(NewsEndpoints.base(request), "uid"));
        row.addProperty("content", str(p, "content"));
        row.addProperty("contactInfo", str(p, "contactInfo"));
        row.addProperty("time", CommentEndpoints.now());
        Store.table("feedbacks").add(row);
        return ok(null, "感谢您的反馈");
    }

    /**
     * {realName, mobile, code (the SMS code sent to mobile), addressId, expertType, company,
     * workUnit, licence, logo, idNoImg}: CommonResponse; a new authentication request, waiting
     * ("2") until someone sets its state in table "expert_audits".
     */
    static JsonObject audit(JsonObject request) {
        JsonObject user = CommentEndpoints.currentUser(request);
        if (user == null) {
            return error("请先登录");
        }
        JsonObject p = param(request);
        String mobile = str(p, "mobile");
        if (Store.lastCode(mobile) == null || !Store.lastCode(mobile).equals(str(p, "code"))) {
            return error("验证码错误");
        }
        Store.dropCode(mobile);
        JsonObject row = p.deepCopy();
        row.addProperty("userId", str(user, "userId"));
        row.addProperty("state", "2");
        row.addProperty("time", CommentEndpoints.now());
        Store.table("expert_audits").add(row);
        return ok(null, "提交成功");
    }

    /** CommonRequest: ExpertAuthenticationResp {state} of the user's last authentication request. */
    static JsonObject auditResult(JsonObject request) {
        JsonObject user = CommentEndpoints.currentUser(request);
        if (user == null) {
            return error("请先登录");
        }
        JsonObject audit = lastAudit(str(user, "userId"));
        if (audit == null) {
            return error("没有认证申请");
        }
        JsonObject data = new JsonObject();
        data.addProperty("state", str(audit, "state"));
        return ok(data);
    }

    /**
     * CommonReqParams {pageSize: the number of items shown}: NewsListResp, the next page of the
     * user's collection, last collected first; a video comes as a NewsEntity of newsType 1.
     */
    static JsonObject collectionList(JsonObject request) {
        JsonObject user = CommentEndpoints.currentUser(request);
        if (user == null) {
            return error("请先登录");
        }
        String uid = str(user, "userId");
        List<JsonObject> rows = new ArrayList<>(Store.where("collections", r -> uid.equals(str(r, "userId"))));
        rows.sort(Comparator.comparingLong((JsonObject r) -> num(r, "seqence", 0)).reversed());
        JsonArray data = new JsonArray();
        for (JsonElement e : Store.slice(rows, num(param(request), "pageSize", 0), NewsEndpoints.PAGE)) {
            JsonObject item = item(e.getAsJsonObject());
            if (item != null) {
                data.add(item);
            }
        }
        return ok(data, data.size() == 0 ? "暂无收藏" : "成功");
    }

    /** The collected news or video as a NewsEntity (null when it is gone). */
    private static JsonObject item(JsonObject collection) {
        String id = str(collection, "newsId");
        if (num(collection, "type", 0) != 1) {
            JsonObject news = Store.find("news", "id", id);
            if (news == null) {
                return null;
            }
            JsonObject item = news.deepCopy();
            item.remove("content");
            item.remove("atlas");
            item.addProperty("isCollected", true);
            return item;
        }
        JsonObject video = Store.find("videos", "id", id);
        if (video == null) {
            return null;
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("videoId", id);
        item.addProperty("newsType", 1);
        item.addProperty("title", str(video, "videoTitle"));
        item.addProperty("displayUrl", str(video, "videoUrl"));
        item.add("images", video.has("images") ? video.get("images").deepCopy() : new JsonArray());
        item.addProperty("userName", str(video, "author"));
        item.addProperty("userImage", str(video, "authImg"));
        item.addProperty("type", num(video, "type", 0));
        item.addProperty("praiseCnt", num(video, "praiseCnt", 0));
        item.addProperty("commentCnt", num(video, "commentCnt", 0));
        item.addProperty("isCollected", true);
        return item;
    }

    /** The user's last authentication request, or null. */
    private static JsonObject lastAudit(String uid) {
        List<JsonObject> rows = Store.where("expert_audits", r -> uid.equals(str(r, "userId")));
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }
}
