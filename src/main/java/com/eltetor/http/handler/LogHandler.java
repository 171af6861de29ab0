/*
 * Parses replies of four logging requests into LMessage results. All ids share one CommonResponse:
 * success sets arg1 to 0, failure copies base.msg into str, and the response is attached as obj.
 */
package com.eltetor.http.handler;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.exception.LLoginException;
import com.ZalvoLix.util.L;
import com.ZalvoLix.widget.T;
import com.eltetor.common.MHandler;
import com.eltetor.http.CommonResponse;
import com.eltetor.utils.JsonUtils;

import org.json.JSONException;

public class LogHandler extends MHandler {

	public final static int NEWS_DETAIL_CLICK = 7001; // 新闻详情被点击

	public final static int EXCETION_LOG = 7002; // 异常数据统计

	public final static int USER_RETENTION_LOG = 7003; // 新用户留存
        
	public final static int USER_LOCALSERVICECLICK = 11002;//本地服务优惠券详情分享
	
	/**
	 * Holds the last parsed reply; each parse overwrites it, so it reflects only the most recent
	 * response.
	 */
	CommonResponse resp;

	public LogHandler(LActivity act) {
		super(act);
	}

	public LogHandler(LFragment fment) {
		super(fment);
	}

	@Override
	public LMessage onParse(String response, int id) throws LLoginException,
			JSONException, Exception {
		LMessage msg = this.parseJson(response, id);
		return msg;
	}

	private LMessage parseJson(String response, int requestId)
			throws JSONException, LLoginException {
		LMessage resultMsg = new LMessage();
		switch (requestId) {
		// All four ids share one branch, and any other id returns a message with nothing set.
		case NEWS_DETAIL_CLICK:
		case EXCETION_LOG:
		case USER_RETENTION_LOG:
		case USER_LOCALSERVICECLICK:
			resp = JsonUtils.fromJson(response,
					CommonResponse.class);
			if ("000000".equals(resp.base.code)) {
				resultMsg.setArg1(0);
			} else {
				resultMsg.setStr(resp.base.msg);
			}
			/** 设置返回实体 */
			resultMsg.setObj(resp);
			break;
		default:
			break;
		}
		return resultMsg;
	}

	/**
	 * Failures of NEWS_DETAIL_CLICK pass nothing to T.ss; other ids, and every other error hook,
	 * pass a fixed text.
	 */
	@Override
	protected void onNetWorkExc(int id) {
		if (NEWS_DETAIL_CLICK != id) {
			T.ss("网络请求发现异常");
		}
	}

	@Override
	protected void onParseExc(int id) {
		T.ss("数据解析发现异常");
	}

	@Override
	protected void onLoginError(int id) {
		T.ss("自动登录错误异常");

	}

	@Override
	protected void onLoginNone(int id) {
		T.ss("用户并未存有登录帐号异常");

	}

	@Override
	protected void onOtherExc(int id) {
		T.ss("其它异常");

	}

	@Override
	protected void onStop(int id) {
		L.i("线程停止");
	}
}
