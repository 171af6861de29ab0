package com.eltetor.http.handler;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.exception.LLoginException;
import com.ZalvoLix.util.L;
import com.ZalvoLix.widget.T;
import com.eltetor.common.MHandler;
import com.eltetor.http.CommonResponse;
import com.eltetor.http.response.AllChannelListResp;
import com.eltetor.utils.JsonUtils;

import org.json.JSONException;

/**
 * Parses the channel list (subscribed, more and video channels) and the channel-order upload;
 * arg1 is 0 on success, else 1 with the server message, and the response object is attached.
 */
public class ChannelHandler extends MHandler {

	/** 全部频道 (订阅的、更多的、视频频道) */
	public static final int QUERY_ALL_CHANNEL_LIST = 3002;

	/**
	 * 上传频道排序; the same number as CommentHandler.COMMENT, which is fine: each handler reads
	 * only its own ids.
	 */
	public static final int SORT_CHANNEL_LIST = 6002;

	public ChannelHandler(LActivity act) {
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
		case QUERY_ALL_CHANNEL_LIST:
			return toMessage(JsonUtils.fromJson(json, AllChannelListResp.class));
		case SORT_CHANNEL_LIST:
			return toMessage(JsonUtils.fromJson(json, CommonResponse.class));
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
