package com.eltetor.http.handler;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.exception.LLoginException;
import com.ZalvoLix.util.L;
import com.ZalvoLix.widget.T;
import com.eltetor.bean.agriculturalService.AgriServiceFoodSaleBean;
import com.eltetor.common.MHandler;
import com.eltetor.http.CommonResponse;
import com.eltetor.http.response.CommonBeanResp;
import com.eltetor.http.response.CommonListResp;
import com.eltetor.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

/**
 * Parses the agricultural service requests (grain storage/sale, pesticides, farm machinery):
 * lists are CommonListResp&lt;AgriServiceFoodSaleBean&gt;, details CommonBeanResp of it. arg1 is 0
 * on success, else 1 with the server message; the response object is attached either way.
 */
public class AgriculturalServiceHandler extends MHandler {

	/** 粮油收储列表 */
	public static final int QUERY_FOOD_SAIL_LIST = 91001;

	/** 粮油收储详情 */
	public static final int QUERY_FOOD_SAIL_DETAIL = 91002;

	/** 农机列表 */
	public static final int QUERY_FOOD_MACHINE_LIST = 91003;

	/** 农机详情 */
	public static final int QUERY_FOOD_MACHINE_DETAIL = 91004;

	/** 农药站点列表 */
	public static final int QUERY_PESTICIDES_LIST = 91005;

	/** 农药站点详情 */
	public static final int QUERY_PESTICIDES_DETAIL = 91006;

	public AgriculturalServiceHandler(LActivity act) {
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
		switch (requestId) {
		case QUERY_FOOD_SAIL_LIST:
		case QUERY_FOOD_MACHINE_LIST:
		case QUERY_PESTICIDES_LIST:
			return toMessage(JsonUtils.fromJson(json,
					new TypeToken<CommonListResp<AgriServiceFoodSaleBean>>() {
					}));
		case QUERY_FOOD_SAIL_DETAIL:
		case QUERY_FOOD_MACHINE_DETAIL:
		case QUERY_PESTICIDES_DETAIL:
			return toMessage(JsonUtils.fromJson(json,
					new TypeToken<CommonBeanResp<AgriServiceFoodSaleBean>>() {
					}));
		default:
			return new LMessage();
		}
	}

	/** arg1 0 on "000000", else 1 and the server message; obj is the response. */
	private LMessage toMessage(CommonResponse resp) {
		LMessage msg = new LMessage();
		if ("000000".equals(resp.base.code)) {
			msg.setArg1(0);
		} else {
			msg.setArg1(1);
			msg.setStr(resp.base.msg);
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
