// Stand-in for the app's own server (its real one can't be had): endpoints of the old-version screens (system notices, subjects).
package stubserver;

import static stubserver.StubServer.error;
import static stubserver.StubServer.num;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.param;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


/**
 * The requests of the old screens without a twin: system notices (table "system_notices": list
 * paged by seqence, detail, delete) and subjects (table "subjects": a subject with its news from
 * table "news" grouped by keyword, and voting on its surveys) and the local-life tab's services (table
 * "local_services" per city; each click a row of "local_service_clicks").
 */
final class OldEndpoints {

    /** Rows per page of the notice list. */
    static final int PAGE = 10;

    private OldEndpoints() {
    }

    static void install(StubServer server) {
        server.register("/query_system_notice_list", OldEndpoints::noticeList);
        server.register("/query_system_notice_detail", OldEndpoints::noticeDetail);
        server.register("/del_notify_or_boom", OldEndpoints::delete);
        server.register("/query_subject", OldEndpoints::subject);
        server.register("/vote_subject", OldEndpoints::vote);
        server.register("/query_local_service", OldEndpoints::localServices);
        server.register("/local_service_click", OldEndpoints::localServiceClick);
    }

    /** SystemNotifyReq {lastRecordDate (seqence of the last notice shown, "0" first)}: SystemNotifyResp. */
    static JsonObject noticeList(JsonObject request) {
        long last = num(param(request), "lastRecordDate", 0);
        JsonArray page = new JsonArray();
        for (JsonElement e : NewsEndpoints.after(NewsEndpoints.newest(Store.table("system_notices")), last, 0)) {
            if (page.size() == PAGE) {
                break;
            }
            JsonObject bean = e.getAsJsonObject().deepCopy();
            bean.remove("content");
            page.add(bean);
        }
        return ok(page);
    }

    /** SystemNotifyReq {noticeId}: SystemNotifyDetailResp {content, date}. */
    static JsonObject noticeDetail(JsonObject request) {
        JsonObject row = Store.find("system_notices", "noticeId", str(param(request), "noticeId"));
        if (row == null) {
            return error("通知不存在或已删除");
        }
        JsonObject data = new JsonObject();
        data.addProperty("content", str(row, "content"));
        data.addProperty("date", str(row, "date"));
        return ok(data);
    }

    /** DelReq {id, type ("0" a system notice)}: CommonResponse; the notice leaves the table. */
    static JsonObject delete(JsonObject request) {
        JsonObject p = param(request);
        if (!"0".equals(str(p, "type"))) {
            return error("不支持删除该类型");
        }
        JsonObject row = Store.find("system_notices", "noticeId", str(p, "id"));
        if (row == null) {
            return error("通知不存在或已删除");
        }
        Store.table("system_notices").remove(row);
        return ok(null, "删除成功");
    }

    /** QuerySubjectListReq {newsId}: SubjectListResp, the subject with its news and surveys (num = all votes). */
    static JsonObject subject(JsonObject request) {
        JsonObject row = Store.find("subjects", "newsId", str(param(request), "newsId"));
        if (row == null) {
            return error("专题不存在");
        }
        JsonObject data = row.deepCopy();
        JsonArray lists = new JsonArray();
        for (JsonElement e : row.getAsJsonArray("newsLists")) {
            JsonObject group = new JsonObject();
            group.addProperty("keyword", str(e.getAsJsonObject(), "keyword"));
            JsonArray news = new JsonArray();
            for (JsonElement id : e.getAsJsonObject().getAsJsonArray("newsIds")) {
                JsonObject n = Store.find("news", "id", id.getAsString());
                if (n != null) {
                    JsonObject copy = n.deepCopy();
                    copy.remove("content");
                    news.add(copy);
                }
            }
            group.add("newsList", news);
            lists.add(group);
        }
        data.add("newsLists", lists);
        JsonArray surveys = new JsonArray();
        for (JsonElement e : row.getAsJsonArray("survey")) {
            surveys.add(survey(e.getAsJsonObject()));
        }
        data.add("survey", surveys);
        data.addProperty("commentCnt", CommentEndpoints.of("5", str(row, "newsId")).size());
        return ok(data);
    }

    /** A survey row as SurveyBean JSON, with num = the sum of its answers' votes. */
    static JsonObject survey(JsonObject row) {
        JsonObject bean = row.deepCopy();
        long sum = 0;
        for (JsonElement a : row.getAsJsonArray("answers")) {
            sum += num(a.getAsJsonObject(), "answerNum", 0);
        }
        bean.addProperty("num", sum);
        return bean;
    }

    /** SubmitSurveyReq {id (surveyId), aid}: SubjectVoteResp, the survey after the vote. */
    static JsonObject vote(JsonObject request) {
        JsonObject p = param(request);
        String surveyId = str(p, "id");
        for (JsonObject subject : Store.table("subjects")) {
            for (JsonElement e : subject.getAsJsonArray("survey")) {
                JsonObject survey = e.getAsJsonObject();
                if (!surveyId.equals(str(survey, "surveyId"))) {
                    continue;
                }
                if (num(survey, "status", 0) != 1) {
                    return error("投票已结束");
                }
                for (JsonElement a : survey.getAsJsonArray("answers")) {
                    if (str(a.getAsJsonObject(), "aid").equals(str(p, "aid"))) {
                        CommentEndpoints.bump(a.getAsJsonObject(), "answerNum");
                        return ok(survey(survey), "投票成功");
                    }
                }
                return error("选项不存在");
            }
        }
        return error("调查不存在");
    }

    /** QueryNewsListReq {cityCode}: LocalServiceResp, the city's service categories with their entries. */
    static JsonObject localServices(JsonObject request) {
        String city = str(param(request), "cityCode");
        JsonArray data = new JsonArray();
        for (JsonObject row : Store.where("local_services", r -> city.equals(str(r, "cityCode")))) {
            JsonObject bean = row.deepCopy();
            bean.remove("cityCode");
            data.add(bean);
        }
        return ok(data);
    }

    /** LocalServiceClickReq {name, url}: CommonResponse; a row {uid, name, url, time}. */
    static JsonObject localServiceClick(JsonObject request) {
        JsonObject p = param(request);
        if (str(p, "name").isEmpty()) {
            return error("服务名称不能为空");
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", str(NewsEndpoints.base(request), "uid"));
        row.addProperty("name", str(p, "name"));
        row.addProperty("url", str(p, "url"));
        row.addProperty("time", CommentEndpoints.now());
        Store.table("local_service_clicks").add(row);
        return ok(null);
    }
}
