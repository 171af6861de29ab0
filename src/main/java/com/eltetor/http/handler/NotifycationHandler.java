package com.eltetor.http.handler;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.exception.LLoginException;
import com.eltetor.common.MHandler;
import com.eltetor.http.CommonResponse;
import com.eltetor.http.response.PersonalPrivateMsgResp;
import com.eltetor.http.response.ReplyMeResp;
import com.eltetor.http.response.SystemNotifyDetailResp;
import com.eltetor.http.response.SystemNotifyResp;
import com.eltetor.utils.JsonUtils;

import org.json.JSONException;

/**
 * Parses the message-centre requests: replies to me, private messages, and deleting a notice or a
 * post. arg1 is 0 on success, else 1 with the server message; the response object is attached
 * either way.
 */
public class NotifycationHandler extends MHandler {

	/** System notices and their detail (old screens SystemNotifyFragment, my.SystemNotifyDetailActivity). */
	public static final int QUERY_SYSTEM_NOTICE_LIST = 4001;

	/**
	 * Detail replies have their own type, separate from the list.
	 */
	public static final int QUERY_SYSTEM_NOTICE_DETAIL = 4002;

	/** 回复我的 */
	public static final int QUERY_COMMENT_NOTICE_LIST = 4003;

	/** 删除通知或帖子 */
	public static final int DEL_NOTIFY_OR_BOOM = 4004;

	/** 私信 */
	public static final int QUERY_PRIVATE_MSG = 4006;

	public NotifycationHandler(LActivity act) {
		super(act);
	}

	public NotifycationHandler(LFragment act) {
		super(act);
	}

	@Override
	public LMessage onParse(String strs, int requestId) throws LLoginException,
			JSONException, Exception {
		// Parsing is done directly in onParse. Deleting a notice or a post only carries the common
		// status.
		switch (requestId) {
		case QUERY_SYSTEM_NOTICE_LIST:
			return toMessage(JsonUtils.fromJson(strs, SystemNotifyResp.class));
		case QUERY_SYSTEM_NOTICE_DETAIL:
			return toMessage(JsonUtils.fromJson(strs, SystemNotifyDetailResp.class));
		case QUERY_COMMENT_NOTICE_LIST:
			return toMessage(JsonUtils.fromJson(strs, ReplyMeResp.class));
		case DEL_NOTIFY_OR_BOOM:
			return toMessage(JsonUtils.fromJson(strs, CommonResponse.class));
		case QUERY_PRIVATE_MSG:
			return toMessage(JsonUtils.fromJson(strs, PersonalPrivateMsgResp.class));
		// An unknown request id gives an empty LMessage.
		default:
			return new LMessage();
		}
	}

}
