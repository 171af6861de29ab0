/*
 * Turns the JSON replies for the request ids below into LMessage objects. parseJson parses each
 * id's reply into its response class and sets arg1 to 0 when base.code is "000000". For the
 * collection list a second code is also accepted. On failure most branches set arg1 to 1 with the
 * server message. Some branches keep the parsed response in obj, while others report status only.
 * onNetWorkExc stays silent for two ids, and the other error overrides act the same for every id.
 */
package com.eltetor.http.handler;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.exception.LLoginException;
import com.ZalvoLix.util.L;
import com.ZalvoLix.widget.T;
import com.eltetor.bean.my.UserBean;
import com.eltetor.common.MHandler;
import com.eltetor.http.CommonResponse;
import com.eltetor.http.response.CommonBeanResp;
import com.eltetor.http.response.ExpertAuthenticationResp;
import com.eltetor.http.response.JpushTagResp;
import com.eltetor.http.response.LoginResp;
import com.eltetor.http.response.NewsListResp;
import com.eltetor.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

public class UserHandler extends MHandler {
	
	/**
	 * Ids 1001 to 1016 overlap with the numbers used by ServiceHandler and VideoHandler, so they
	 * only have meaning inside this class's switch.
	 */
	public static final int LOGIN = 1001;

	public static final int THIRD_PLAT_LOGIN = 1002;

	public static final int GET_AUTH_CODE = 1003;

	public static final int REGISTER = 1004;

	public static final int EXPERT_AUTHENTICATION = 1005;

	public static final int FIND_PWD = 1006;

	public static final int FEEDBACK = 1007;

	public static final int UPDATE_USER_INFO = 1008;

	public static final int JPUSH_URL_QUERY_TAG_LIST = 1009;

	public static final int QUERY_MY_COLLECTIONLIST = 1010;

	public static final int COLLECTNEWS = 1011;

	public static final int CANCEL_COLLECT = 1012;

	public static final int REQUEST_EXPERT_AUTHENTICATION_RESULT = 1013;

	public static final int URL_VERIFY_OLD_PASS = 1014;

	public static final int URL_UPDATE_PASS = 1015;

	public static final int URL_QUERY_USER_INFO = 1016;

	/**
	 * 下载图片
	 */
	public static final int DOWNLOAD_IMG = 99;
	/**
	 * 上传极光推送注册id
	 */
	public static final int JPUSH_FIRST_REGISTRATIONID_LOGIN = 12004;
	/**
	 * 保存邀请码
	 */
	public static final int USER_SAVEIVITECODE = 12008;

	public UserHandler(LActivity act) {
		super(act);
	}

	public UserHandler(LFragment act) {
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
		// Three requests share the LoginResp shape. On failure arg1 is 1, not -1 as in
		// ServiceHandler, and obj holds the response on both paths.
		case LOGIN:
		case THIRD_PLAT_LOGIN:
		case REGISTER:
			LoginResp loginResp = JsonUtils.fromJson(json, LoginResp.class);
			if ("000000".equals(loginResp.base.code)) {
				msg.setArg1(0);
			} else {
				msg.setArg1(1);
				msg.setStr(loginResp.base.msg);
			}
			msg.setObj(loginResp);
			break;
		// These requests report status only: base.code and base.msg are read, but the
		// CommonResponse is not put in obj.
		case GET_AUTH_CODE:
		case FIND_PWD:
		case EXPERT_AUTHENTICATION:
		case FEEDBACK:
		case UPDATE_USER_INFO:
		case COLLECTNEWS:
		case CANCEL_COLLECT:
		case URL_VERIFY_OLD_PASS:
		case URL_UPDATE_PASS:
			CommonResponse cr = JsonUtils.fromJson(json, CommonResponse.class);
			if ("000000".equals(cr.base.code)) {
				msg.setArg1(0);
			} else {
				msg.setArg1(1);
				msg.setStr(cr.base.msg);
			}
			break;
		case JPUSH_URL_QUERY_TAG_LIST:
			JpushTagResp mJpushTagResp = JsonUtils.fromJson(json,
					JpushTagResp.class);
			if ("000000".equals(mJpushTagResp.base.code)) {
				msg.setArg1(0);
			} else {
				msg.setArg1(1);
				msg.setStr(mJpushTagResp.base.msg);
			}
			msg.setObj(mJpushTagResp);
			break;
		// Two codes count as success here, and str is set from base.msg on every path, including
		// success. Any other code leaves arg1 unset instead of setting 1. For example, code
		// "000003" gives arg1 0, obj set, and the server message still in str.
		case QUERY_MY_COLLECTIONLIST:
			NewsListResp resp = JsonUtils.fromJson(json, NewsListResp.class);
			if ("000000".equals(resp.base.code)
					|| "000003".equals(resp.base.code)) {
				msg.setArg1(0);
			}
			msg.setStr(resp.base.msg);
			msg.setObj(resp);
			break;
		case REQUEST_EXPERT_AUTHENTICATION_RESULT:
			ExpertAuthenticationResp expertAuthenticationResp = JsonUtils
					.fromJson(json, ExpertAuthenticationResp.class);
			if ("000000"
					.equals(expertAuthenticationResp.base.code)) {
				msg.setArg1(0);
			} else {
				msg.setArg1(1);
				msg.setStr(expertAuthenticationResp.base.msg);
			}
			msg.setObj(expertAuthenticationResp);
			break;
		// Unlike most branches in this class, a failure here sets only str and not arg1 = 1. The
		// TypeToken keeps the UserBean type inside CommonBeanResp.
		case URL_QUERY_USER_INFO:
			CommonBeanResp<UserBean> respss = JsonUtils.fromJson(json,
					new TypeToken<CommonBeanResp<UserBean>>() {
					});
			if ("000000".equals(respss.base.code)) {
				msg.setArg1(0);
			} else {
				msg.setStr(respss.base.msg);
			}
			msg.setObj(respss);
			break;
		// This uses the same CommonResponse check as the status-only block above, but the response
		// is kept in obj.
		case JPUSH_FIRST_REGISTRATIONID_LOGIN:
			CommonResponse registRationResp = JsonUtils.fromJson(json,
					CommonResponse.class);
			if ("000000".equals(registRationResp.base.code)) {
				msg.setArg1(0);
			} else {
				msg.setArg1(1);
				msg.setStr(registRationResp.base.msg);
			}

			msg.setObj(registRationResp);
			break;
		// Parsed exactly like the registration-id reply above, with the response kept in obj.
		case USER_SAVEIVITECODE:
			CommonResponse saveiviteCode = JsonUtils.fromJson(json,
					CommonResponse.class);
			if ("000000".equals(saveiviteCode.base.code)) {
				msg.setArg1(0);
			} else {
				msg.setArg1(1);
				msg.setStr(saveiviteCode.base.msg);
			}

			msg.setObj(saveiviteCode);
			break;
		}

		return msg;
	}

	@Override
	protected void onNetWorkExc(int requestId) {
		// For the expert-authentication result and the user-info query, a network failure skips
		// T.ss. Every other id passes the text to it.
		if (requestId != REQUEST_EXPERT_AUTHENTICATION_RESULT
				&& requestId != URL_QUERY_USER_INFO) {
			T.ss("网络请求发现异常");
		}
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
