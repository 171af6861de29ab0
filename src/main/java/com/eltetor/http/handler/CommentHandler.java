package com.eltetor.http.handler;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.adapter.LBaseAdapter;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.exception.LLoginException;
import com.ZalvoLix.util.L;
import com.ZalvoLix.widget.T;
import com.eltetor.common.MHandler;
import com.eltetor.http.CommonResponse;
import com.eltetor.http.response.CommentListResp;
import com.eltetor.http.response.CommentResp;
import com.eltetor.utils.JsonUtils;

import org.json.JSONException;

/**
 * Parses comment lists, new comments and replies, and praise / tramp; arg1 is 0 on success, else
 * 1 with the server message, and the response object is attached either way.
 */
public class CommentHandler extends MHandler {

	/** 热门评论列表 (commentType "0") */
	public static final int QUERY_HOT_COMMENT_LIST = 6000;

	/** 最新评论列表 */
	public static final int QUERY_COMMENT_LIST = 6001;

	/** 评论 */
	public static final int COMMENT = 6002;

	/** 回复评论 */
	public static final int COMMENT_TO_COMMENT = 6003;

	/** 赞或踩 */
	public static final int PRAISE_OR_TRAMP = 6004;

	public CommentHandler(LActivity act) {
		super(act);
	}

	public CommentHandler(LFragment act) {
		super(act);
	}

	public CommentHandler(LBaseAdapter<?> adapter) {
		super(adapter);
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
		case QUERY_HOT_COMMENT_LIST:
		case QUERY_COMMENT_LIST:
			return toMessage(JsonUtils.fromJson(json, CommentListResp.class));
		case COMMENT:
		case COMMENT_TO_COMMENT:
			return toMessage(JsonUtils.fromJson(json, CommentResp.class));
		case PRAISE_OR_TRAMP:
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
