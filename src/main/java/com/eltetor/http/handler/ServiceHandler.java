/*
 * Turns the JSON text of service-center replies into an LMessage, picking the parsing rule by the
 * request id passed with the text. onParse hands straight to parseJson. On success parseJson sets
 * arg1 to 0, and where a bean exists it puts that bean in obj. On failure, depending on the
 * branch, it sets -1, a server message, or both. The request-id constants only have meaning inside
 * this class's switch, since other handlers reuse the same numbers for other requests. The error
 * overrides ignore the id and always pass the same fixed text for each error kind.
 */
package com.eltetor.http.handler;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.exception.LLoginException;
import com.ZalvoLix.util.L;
import com.ZalvoLix.widget.T;
import com.eltetor.bean.ServiceCenterMainPageBean;
import com.eltetor.common.MHandler;
import com.eltetor.http.CommonResponse;
import com.eltetor.http.response.CommonBeanResp;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.service.bean.ApplyEnterResq;
import com.service.bean.NewExampleInfo;
import com.service.bean.NewModelListBean;
import com.service.bean.ServiceCenterSeedBean;

import org.json.JSONException;

public class ServiceHandler extends MHandler {
	private final String TAG = "ServiceHandler";

	/**
	 * Ids 1000 and 1001 share one branch in parseJson, and 1002 shares the status-only branch with
	 * 1004 and 1005.
	 */
	public static final int SERVICE_ENTER_HAVE_PASSED_CODE = 1000;

	public static final int SERVICE_ENTER_WAIT_AUDIT_CODE = 1001;

	public static final int SERVICE_ENTER_ENTER_CODE = 1002;

	/**
	 * 服务中心首页的数据
	 */
	public static final int SETVICE_ENTER_FIRST_PAGE = 1003;

	/**
	 * 服务申请通过
	 */
	public static final int SETVICE_ENTER_APPLY_PASS = 1004;

	/**
	 * 服务申请 删除
	 */
	public static final int SETVICE_ENTER_APPLY_DELETE = 1005;

	/**
	 * 服务 我的案例列表
	 */
	public static final int SERVICE_ENTER_EXAMPLE_MODEL_LIST = 1006;

	/**
	 * 查看指定案例的举报记录
	 */
	public static final int SERVICE_ENTER_EXAMPLE_NEW_EXAMPLE_TIPOFF_LIST = 1007;

	/**
	 * 查看详情
	 */
	public static final int SERVICE_ENTER_EXAMPLE_NEW_EXAMPLE_DETAIL = 1008;
	/**
	 * 更新轮播图接口
	 */
	public static final int URL_UPDATE_SERVICE_BANNER = 1009;

	public ServiceHandler(LActivity act) {
		super(act);
	}

	public ServiceHandler(LFragment act) {
		super(act);
	}

	@Override
	public LMessage onParse(String strs, int requestId) throws LLoginException,
			JSONException, LLoginException {
		LMessage msg = parseJson(strs, requestId);
		return msg;
	}

	private LMessage parseJson(String json, int requestId)
			throws JSONException, LLoginException {
		LMessage msg = new LMessage();
		switch (requestId) {
		// A blank body leaves msg untouched, so neither arg1 nor str is set. A non-blank body that
		// fails isSuccess gives arg1 -1 and the text from getMsg.
		case SERVICE_ENTER_EXAMPLE_MODEL_LIST:
			if (!StringUtils.isBlank(json)) {
				if (isSuccess(json)) {
					NewModelListBean newModelListBean = JsonUtils.fromJson(json,
							NewModelListBean.class);
					msg.setArg1(0);
					msg.setObj(newModelListBean);
				} else {
					msg.setArg1(-1);
					msg.setStr(getMsg(json));
				}
			}
			break;
		// Blank and failed bodies both fall through to the null check below. Either way the result
		// is arg1 -1 with getMsg's text, even when the body was blank.
		case SERVICE_ENTER_EXAMPLE_NEW_EXAMPLE_TIPOFF_LIST:
			NewExampleInfo newExampleInfo = null;
			if (!StringUtils.isBlank(json)) {
				if (isSuccess(json)) {
					newExampleInfo = JsonUtils.fromJson(json,
							NewExampleInfo.class);
				}
			}
			if (newExampleInfo == null) {
				msg.setArg1(-1);
				msg.setStr(getMsg(json));
			} else {
				msg.setArg1(0);
				msg.setObj(newExampleInfo);
			}
			break;
		// This branch does not call isSuccess. It parses only the inner text that getData returns,
		// and success is decided solely by whether a bean came out of it.
		case SERVICE_ENTER_EXAMPLE_NEW_EXAMPLE_DETAIL:
			ServiceCenterSeedBean serviceCenterSeedBean = null;
			if (!StringUtils.isBlank(json)) {
				String data = getData(json);
				if (!StringUtils.isBlank(data)) {
					serviceCenterSeedBean = JsonUtils.fromJson(data,
							ServiceCenterSeedBean.class);
				}
			}
			if (serviceCenterSeedBean != null) {
				msg.setArg1(0);
				msg.setObj(serviceCenterSeedBean);
			} else {
				msg.setArg1(-1);
				msg.setStr(getMsg(json));
			}
			break;
		// The TypeToken keeps the generic ServiceCenterMainPageBean type inside CommonBeanResp. A
		// code other than "000000" sets str but not arg1. obj carries the whole response in both
		// cases.
		case SETVICE_ENTER_FIRST_PAGE:
			CommonBeanResp<ServiceCenterMainPageBean> respss = JsonUtils
					.fromJson(json,
							new TypeToken<CommonBeanResp<ServiceCenterMainPageBean>>() {
							});
			if ("000000".equals(respss.base.code)) {
				msg.setArg1(0);
			} else {
				msg.setStr(respss.base.msg);
			}
			msg.setObj(respss);
			break;
		// These three requests return no payload, so only arg1 is set: 0 for a non-blank
		// successful body and -1 for a blank or failed one. str is never set here.
		case SERVICE_ENTER_ENTER_CODE:
		case SETVICE_ENTER_APPLY_PASS:
		case SETVICE_ENTER_APPLY_DELETE:
			if (!StringUtils.isBlank(json)) {
				if (isSuccess(json)) {
					msg.setArg1(0);
				} else {
					msg.setArg1(-1);
				}
			} else {
				msg.setArg1(-1);
			}
			break;
		// Both ids read the same ApplyEnterResq shape, so callers must tell them apart by
		// requestId, not by the object in obj.
		case SERVICE_ENTER_HAVE_PASSED_CODE:
		case SERVICE_ENTER_WAIT_AUDIT_CODE:

			ApplyEnterResq applyWaitEnterResq = JsonUtils.fromJson(json,
					ApplyEnterResq.class);
			if ("000000".equals(applyWaitEnterResq.base.code)) {
				msg.setArg1(0);
			} else {
				msg.setStr(applyWaitEnterResq.base.msg);
			}
			msg.setObj(applyWaitEnterResq);
			break;
		// Only the status is reported, and the parsed CommonResponse is not placed in obj.
		case URL_UPDATE_SERVICE_BANNER:
			CommonResponse commonResponse = JsonUtils.fromJson(json,
					CommonResponse.class);
			if ("000000".equals(commonResponse.base.code)) {
				msg.setArg1(0);
			} else {
				msg.setStr(commonResponse.base.msg);
			}
			
			break;
		// Unlisted ids return a fresh LMessage with nothing set.
		default:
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
