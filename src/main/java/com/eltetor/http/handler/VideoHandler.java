/*
 * Decodes the replies for QUERY_VIDEO_DETAIL and QUERY_VIDEOS_LIST into an LMessage. Both branches
 * treat base codes "000000" and "000003" as success with arg1 0. Otherwise they set str from
 * base.msg without touching arg1. Both always place the parsed response in obj. Any other request
 * id returns an LMessage with nothing set.
 */
package com.eltetor.http.handler;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.exception.LLoginException;
import com.ZalvoLix.util.L;
import com.ZalvoLix.widget.T;
import com.eltetor.common.MHandler;
import com.eltetor.http.response.VideoListResp;
import com.eltetor.http.response.VideosDetailResp;
import com.eltetor.utils.JsonUtils;

import org.json.JSONException;

public class VideoHandler extends MHandler {

	/**
	 * These ids reuse 1000 and 1001, numbers that ServiceHandler and UserHandler use for other
	 * requests, so a reply must go to the handler type that issued the request.
	 */
	public static final int QUERY_VIDEO_DETAIL = 1000;
	public static final int QUERY_VIDEOS_LIST = 1001;

	public VideoHandler(LActivity act) {
		super(act);
	}

	public VideoHandler(LFragment act) {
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
		LMessage msg = new LMessage();
		switch (requestId) {
		case QUERY_VIDEO_DETAIL:
			VideosDetailResp videoResp = JsonUtils.fromJson(json,
					VideosDetailResp.class);
			// Because "000003" is accepted alongside "000000", both codes yield arg1 0 with obj
			// set and str unset. The caller must inspect base.code in obj to tell them apart.
			if ("000000".equals(videoResp.base.code)
					|| "000003".equals(videoResp.base.code)) {
				msg.setArg1(0);
			} else {
				msg.setStr(videoResp.base.msg);
			}
			msg.setObj(videoResp);
			break;
		// Parsed by the same rule as the detail branch, only into VideoListResp.
		case QUERY_VIDEOS_LIST:
			VideoListResp resp = JsonUtils
					.fromJson(json, VideoListResp.class);
			if ("000000".equals(resp.base.code)
					|| "000003".equals(resp.base.code)) {
				msg.setArg1(0);
			} else {
				msg.setStr(resp.base.msg);
			}
			msg.setObj(resp);
			break;
		}

		return msg;
	}

	/**
	 * The requestId is not used, so every network failure passes the same text to T.ss.
	 */
	@Override
	protected void onNetWorkExc(int requestId) {
		T.ss("网络请求发现异常");
	}

	@Override
	protected void onParseExc(int requestId) {
		T.ss("数据解析发现异常");
	}

	@Override
	protected void onLoginError(int requestId) {
		T.ss("自动登录错误异常");
	}

	@Override
	protected void onLoginNone(int requestId) {
		T.ss("用户并未存有登录帐号异常");
	}

	@Override
	protected void onOtherExc(int requestId) {
		T.ss("其它异常");
	}

	@Override
	protected void onStop(int requestId) {
		L.i("线程停止");
	}

}
