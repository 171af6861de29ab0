/*
 * Maps each news-related request id to the response class its JSON reply is parsed into, then
 * wraps that object with the inherited toMessage. Several ids share one class: the three news
 * lists and search use NewsListResp, and news and photo-set details use NewsDetailResp. Only the
 * post detail does more than parse and wrap: on failure it also copies a numeric server code into
 * arg2, which lets a caller compare it with 501001.
 */
package com.eltetor.http.handler;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.exception.LLoginException;
import com.eltetor.common.MHandler;
import com.eltetor.http.CommonResponse;
import com.eltetor.http.response.AdvListResp;
import com.eltetor.http.response.BoomDetailResp;
import com.eltetor.http.response.BoomListResp;
import com.eltetor.http.response.ClassificationResp;
import com.eltetor.http.response.LocalServiceResp;
import com.eltetor.http.response.NewsDetailResp;
import com.eltetor.http.response.NewsListResp;
import com.eltetor.http.response.RecruitmentResp;
import com.eltetor.http.response.SingleClassificationResp;
import com.eltetor.http.response.SingleRecruitmentResp;
import com.eltetor.http.response.StartPageResp;
import com.eltetor.http.response.TipOffClassResp;
import com.eltetor.http.response.WeatherResp;
import com.eltetor.utils.JsonUtils;

import org.json.JSONException;

/**
 * Parses the news requests: start page, banner, news lists and search, news / photo-set / post
 * details, post list, local weather, and the old classification, local service and recruitment
 * lists. arg1 is 0 on success, else 1 with the server message;
 * the response object is attached either way.
 */
public class NewsHandler extends MHandler {

	/**
	 * The switch in parseJson tells requests apart by this id alone, so every id here must be
	 * distinct; duplicate case labels would not compile.
	 */
	public static final int QUERY_START_PAGE = 5001;

	public static final int QUERY_BANNER = 5002;

	public static final int QUERY_NEWS_LIST = 5003;

	public static final int QUERY_IMAGE_LIST = 5004;

	public static final int QUERY_JOKE_LIST = 5005;

	/** 发布爆料 */
	public static final int TIPOFF = 5006;

	/** 帖子列表 */
	public static final int QUERY_TIPOFF_LIST = 5007;

	public static final int NEWS_SEARCH = 5009;

	/** 分类信息 (old ClassificationFragment) */
	public static final int QUERY_CLASSIFICATION_LIST = 5010;

	public static final int QUERY_CLASSIFICATION_SINGLE = 5011;

	/** 帖子详情; on failure arg2 carries the numeric server code (501001: post deleted) */
	public static final int QUERY_BOOM_DETAIL = 5012;

	/** 帖子分类列表 */
	public static final int QUERY_TIPOFF_CLASS_LIST = 5013;

	/** 新闻详情 (URL_QUERYNEWSDETAIL or URL_QUERY_BAIKEDETAIL) */
	public static final int QUERY_NEWS_DETAIL = 5015;

	/** 图集详情 */
	public static final int QUERY_ATLAS_DETAIL = 5016;

	/**
	 * The 11xxx and 12xxx ids are parsed by this handler too, and each of the local service and
	 * recruitment requests has its own response class.
	 */
	public static final int QUERY_LOCAL_SERVICE = 11001;

	public static final int QUERY_RECRUITMENT_LIST = 12002;

	public static final int QUERY_RECRUITMENT_SINGLE = 12003;

	/** 本地天气 */
	public static final int QUERY_LOCAL_WEATHER = 12007;

	public NewsHandler(LActivity act) {
		super(act);
	}

	public NewsHandler(LFragment act) {
		super(act);
	}

	@Override
	public LMessage onParse(String strs, int requestId) throws LLoginException,
			JSONException, Exception {
		LMessage msg = parseJson(strs, requestId);
		return msg;
	}

	/**
	 * Gives JsonUtils.fromJson the concrete response class for each id, so the reply lands in
	 * typed fields before toMessage wraps it.
	 */
	private LMessage parseJson(String json, int requestId)
			throws JSONException, LLoginException {
		switch (requestId) {
		case QUERY_START_PAGE:
			return toMessage(JsonUtils.fromJson(json, StartPageResp.class));
		case QUERY_BANNER:
			return toMessage(JsonUtils.fromJson(json, AdvListResp.class));
		case QUERY_NEWS_LIST:
		case QUERY_IMAGE_LIST:
		case QUERY_JOKE_LIST:
		case NEWS_SEARCH:
			return toMessage(JsonUtils.fromJson(json, NewsListResp.class));
		case TIPOFF:
			return toMessage(JsonUtils.fromJson(json, CommonResponse.class));
		case QUERY_TIPOFF_LIST:
			return toMessage(JsonUtils.fromJson(json, BoomListResp.class));
		case QUERY_BOOM_DETAIL:
			// Kept in a local variable so that base.code can still be read after toMessage has
			// built the message.
			BoomDetailResp boomResp = JsonUtils.fromJson(json, BoomDetailResp.class);
			LMessage msg = toMessage(boomResp);
			// The code is copied only on failure (arg1 not 0) and only when it is all digits; a
			// null, empty or non-digit code leaves arg2 unchanged. Example: code "501001" sets
			// arg2 to 501001, while code "E1" is skipped.
			if (msg.getArg1() != 0 && boomResp.base.code != null
					&& boomResp.base.code.matches("\\d+")) {
				msg.setArg2(Integer.parseInt(boomResp.base.code));
			}
			return msg;
		case QUERY_TIPOFF_CLASS_LIST:
			return toMessage(JsonUtils.fromJson(json, TipOffClassResp.class));
		case QUERY_NEWS_DETAIL:
		case QUERY_ATLAS_DETAIL:
			return toMessage(JsonUtils.fromJson(json, NewsDetailResp.class));
		case QUERY_LOCAL_WEATHER:
			return toMessage(JsonUtils.fromJson(json, WeatherResp.class));
		case QUERY_CLASSIFICATION_LIST:
			return toMessage(JsonUtils.fromJson(json, ClassificationResp.class));
		case QUERY_CLASSIFICATION_SINGLE:
			return toMessage(JsonUtils.fromJson(json, SingleClassificationResp.class));
		case QUERY_LOCAL_SERVICE:
			return toMessage(JsonUtils.fromJson(json, LocalServiceResp.class));
		case QUERY_RECRUITMENT_LIST:
			return toMessage(JsonUtils.fromJson(json, RecruitmentResp.class));
		case QUERY_RECRUITMENT_SINGLE:
			return toMessage(JsonUtils.fromJson(json, SingleRecruitmentResp.class));
		// Unknown ids return an empty LMessage rather than throwing.
		default:
			return new LMessage();
		}
	}

}
