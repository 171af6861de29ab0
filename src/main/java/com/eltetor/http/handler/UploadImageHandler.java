/*
 * Reads an image-upload reply into an LMessage. parseJson ignores requestId and decodes every body
 * as UploadImageResult, so UPLOAD_IMAGE_HANDLER serves only as the id callers pass in. Success is
 * keyed on the result field rather than on a base code.
 */
package com.eltetor.http.handler;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.exception.LLoginException;
import com.ZalvoLix.util.L;
import com.ZalvoLix.widget.T;
import com.eltetor.bean.UploadImageResult;
import com.eltetor.common.MHandler;
import com.eltetor.utils.JsonUtils;

import org.json.JSONException;

public class UploadImageHandler extends MHandler {
	public static final int UPLOAD_IMAGE_HANDLER = 6000;

	public UploadImageHandler(LActivity act) {
		super(act);
	}

	/**
	 * This constructor builds the handler with no activity or fragment, unlike the other two.
	 */
	public UploadImageHandler() {
		super();
	}

	public UploadImageHandler(LFragment act) {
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
		UploadImageResult resp = JsonUtils.fromJson(json,
				UploadImageResult.class);
		// A result equal to "success" gives arg1 0. Anything else sets only str from resp.msg and
		// leaves arg1 as LMessage starts it. obj holds the parsed result on both paths.
		if ("success".equals(resp.result)) {
			msg.setArg1(0);
		} else {
			msg.setStr(resp.msg);
		}
		msg.setObj(resp);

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
