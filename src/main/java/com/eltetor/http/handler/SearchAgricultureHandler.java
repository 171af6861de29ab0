package com.eltetor.http.handler;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.exception.LLoginException;
import com.eltetor.bean.searchAriculturalInfo.ArgicultureInfoEntity;
import com.eltetor.bean.searchAriculturalInfo.ArgicultureSearchHotWords;
import com.eltetor.common.MHandler;
import com.eltetor.http.response.CommonBeanResp;
import com.eltetor.http.response.CommonListResp;
import com.eltetor.http.response.SearchAgriResp;
import com.eltetor.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

/**
 * Parses the agricultural info (seed, pesticide, fertilizer, enterprise, licence) search
 * requests: fuzzy search, detail, accurate search and hot keywords. arg1 is 0 on success, else 1
 * with the server message; the response object is attached either way.
 */
public class SearchAgricultureHandler extends MHandler {

	/** 模糊搜索 (URL_AGRICULTURE_FUZZY) */
	public static final int AGRICULTURE_FUZZY = 1000;

	/** 详情 (URL_AGRICULTURE_DETAIL) */
	public static final int AGRICULTURE_DETAIL = 1001;

	/** 精确搜索 (URL_AGRICULTURE_ACCURATE) */
	public static final int AGRICULTURE_ACCURATE = 1002;

	/** 热门关键字 (URL_AGRICULTURE_HOT_KEYWORDS) */
	public static final int AGRICULTURE_HOT_KEYWORDS = 1003;

	public SearchAgricultureHandler(LActivity act) {
		super(act);
	}

	public SearchAgricultureHandler(LFragment act) {
		super(act);
	}

	@Override
	public LMessage onParse(String strs, int requestId) throws LLoginException,
			JSONException, Exception {
		LMessage msg = parseJson(strs, requestId);
		return msg;
	}

	private LMessage parseJson(String json, int requestId)
			throws JSONException, LLoginException {
		// Fuzzy and accurate search share SearchAgriResp, so a field added for one shows up in the
		// other. The detail is a single-bean wrapper and the hot keywords a list wrapper; both
		// need a TypeToken to keep their generic type. An unknown id gives an empty LMessage.
		switch (requestId) {
		case AGRICULTURE_FUZZY:
		case AGRICULTURE_ACCURATE:
			return toMessage(JsonUtils.fromJson(json, SearchAgriResp.class));
		case AGRICULTURE_DETAIL:
			return toMessage(JsonUtils.fromJson(json,
					new TypeToken<CommonBeanResp<ArgicultureInfoEntity>>() {
					}));
		case AGRICULTURE_HOT_KEYWORDS:
			return toMessage(JsonUtils.fromJson(json,
					new TypeToken<CommonListResp<ArgicultureSearchHotWords>>() {
					}));
		default:
			return new LMessage();
		}
	}

}
