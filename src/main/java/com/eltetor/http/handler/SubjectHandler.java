/*
 * Parses replies for two subject requests: ID 12005 into a SubjectListResp, and ID 12006 (survey
 * submission) into a SubjectVoteResp. Only base code "000000" sets arg1 to 0; every other code
 * copies base.msg into str. Each parsed reply goes into the message's obj either way. The failure
 * callbacks pass fixed texts to T.ss, and a stopped request is logged through L.i.
 */
package com.eltetor.http.handler;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.exception.LLoginException;
import com.ZalvoLix.util.L;
import com.ZalvoLix.widget.T;
import com.eltetor.common.MHandler;
import com.eltetor.http.response.SubjectListResp;
import com.eltetor.http.response.SubjectVoteResp;
import com.eltetor.utils.JsonUtils;

import org.json.JSONException;

public class SubjectHandler extends MHandler {
	/**
	 * 请求结果ID
	 */
	public static final int GET_SUBJECT_MORE = 12005;
	public static final int GET_SUBMITSURVEY = 12006;

	public SubjectHandler(LActivity a) {
		super(a);
	}

	public SubjectHandler(LFragment f) {
		super(f);
	}

	@Override
	public LMessage onParse(String msg, int responseID) throws LLoginException,
			JSONException, Exception {
		LMessage message = parseJson(msg, responseID);
		return message;
	}

	private LMessage parseJson(String json, int responseID) throws JSONException, LLoginException {
			LMessage message = new LMessage();
			switch (responseID) {
			case GET_SUBJECT_MORE:
				// The reply is parsed into a local variable, so nothing from an earlier request is
				// kept between calls.
				SubjectListResp resp = JsonUtils.fromJson(json,
						SubjectListResp.class);
				if ("000000".equals(resp.base.code)) {
					message.setArg1(0);
				} else {
					message.setStr(resp.base.msg);
				}
				message.setObj(resp);
				break;
			case GET_SUBMITSURVEY:
				SubjectVoteResp vresp = JsonUtils.fromJson(json,
						SubjectVoteResp.class);
				if ("000000".equals(vresp.base.code)) {
					message.setArg1(0);
				} else {
					message.setStr(vresp.base.msg);
				}
				message.setObj(vresp);
				break;
			// Any other ID yields an empty LMessage with neither arg1 nor obj set.
			default:
				break;
			}
		return message;
	}

	@Override
	protected void onNetWorkExc(int responseID) {
		T.ss("网络请求发现异常");
	}

	@Override
	protected void onParseExc(int responseID) {
		T.ss("数据解析发现异常");

	}

	@Override
	protected void onLoginError(int responseID) {
		T.ss("自动登录错误异常");

	}

	@Override
	protected void onLoginNone(int responseID) {
		T.ss("用户并未存有登录帐号异常");

	}

	@Override
	protected void onOtherExc(int responseID) {
		T.ss("其它异常");
	}
	@Override
	protected void onStop(int responseID) {
		L.i("线程停止");
	}
}
