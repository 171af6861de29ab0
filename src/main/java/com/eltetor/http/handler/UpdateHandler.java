/*
 * Parses the reply to the single request id UPDATE_APK into an LMessage. Three base codes count as
 * a normal outcome and give arg1 0. Any other code gives arg1 1 plus the server message. The
 * parsed UpdateResp always goes into obj for this id, so the caller must read base.code itself to
 * tell the three normal outcomes apart.
 */
package com.eltetor.http.handler;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.exception.LLoginException;
import com.ZalvoLix.util.L;
import com.ZalvoLix.widget.T;
import com.eltetor.common.MHandler;
import com.eltetor.http.response.UpdateResp;
import com.eltetor.utils.JsonUtils;

import org.json.JSONException;

public class UpdateHandler extends MHandler {
	public static final int UPDATE_APK = 10001;

	/**
	 * These codes are compared with base.code in parseJson. UPDATE_RESP_NEEDUPDATE has the same
	 * value as the literal "000000" checked there first.
	 */
	public static final String UPDATE_RESP_NOTNEEDUPDATE = "1000101";

	public static final String UPDATE_RESP_NEWUSER = "1000103";

	public static final String UPDATE_RESP_NEEDUPDATE = "000000";
	public UpdateHandler(LActivity act) {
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
		// Any requestId other than UPDATE_APK skips the switch and returns an LMessage with
		// nothing set.
		switch (requestId) {
		case UPDATE_APK:
			UpdateResp cr = JsonUtils.fromJson(json, UpdateResp.class);
			if ("000000".equals(cr.base.code)
					|| UPDATE_RESP_NOTNEEDUPDATE.equals(cr.base.code)
					|| UPDATE_RESP_NEWUSER.equals(cr.base.code)) {
				msg.setArg1(0);
			} else {
				msg.setArg1(1);
				msg.setStr(cr.base.msg);
			}
			msg.setObj(cr);
			break;
		}

		return msg;
	}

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
