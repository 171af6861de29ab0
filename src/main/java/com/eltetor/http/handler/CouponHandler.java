/*
 * Turns raw JSON replies for the two coupon queries into LMessage objects. onParse picks the
 * response class from the request ID. A reply counts as success when its base code is "000000" or
 * "000003"; otherwise the server's message is copied out. The other overrides answer network,
 * parse and login failures by passing a fixed text to T.ss, and log a stopped request through L.i.
 */
package com.eltetor.http.handler;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.exception.LLoginException;
import com.ZalvoLix.util.L;
import com.ZalvoLix.widget.T;
import com.eltetor.common.MHandler;
import com.eltetor.http.response.CouponListResp;
import com.eltetor.http.response.SingleCouponListResp;
import com.eltetor.utils.JsonUtils;

import org.json.JSONException;

/**
 * 优惠券Handler
 */
public class CouponHandler extends MHandler {
	/**
	 * Holds the most recent parsed list reply on the handler instance; it is overwritten each time
	 * a QUERY_COUPON_LIST reply is parsed.
	 */
	private CouponListResp resp = null;
	/**
	 * 网络请求结果ID
	 */
	public static final int QUERY_COUPON_LIST = 2002;
	public static final int QUERY_COUPON_SINGLE = 2003;

	public CouponHandler(LActivity a) {
		super(a);
	}

	public CouponHandler(LFragment f) {
		super(f);
	}

	@Override
	public LMessage onParse(String msg, int responseID)
			throws LLoginException, JSONException, Exception {
		LMessage message = parseJson(msg, responseID);
		return message;
	}

	private LMessage parseJson(String json, int responseID)
			throws JSONException, LLoginException {
		LMessage message = new LMessage();
		switch (responseID) {
		case QUERY_COUPON_LIST:
			resp = JsonUtils.fromJson(json, CouponListResp.class);
			// Both "000000" and "000003" set arg1 to 0. Any other code leaves arg1 as the new
			// LMessage has it and puts base.msg in str.
			if ("000000".equals(resp.base.code) || "000003".equals(resp.base.code)) {
				message.setArg1(0);
			} else {
				message.setStr(resp.base.msg);
			}
			// The reply is attached in both branches, so callers can read it even on a failure
			// code.
			message.setObj(resp);
			break;
		case QUERY_COUPON_SINGLE:
			SingleCouponListResp sresp = JsonUtils.fromJson(json,
					SingleCouponListResp.class);
			if ("000000".equals(sresp.base.code) || "000003".equals(sresp.base.code)) {
				message.setArg1(0);
			} else {
				message.setStr(sresp.base.msg);
			}
			message.setObj(sresp);
			break;
		// An unknown ID returns an empty LMessage with no obj.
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
