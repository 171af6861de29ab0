package com.eltetor.http.handler;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.exception.LLoginException;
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
			// The reply holds all three channel groups in one response.
			return toMessage(JsonUtils.fromJson(json, AllChannelListResp.class));
		case SORT_CHANNEL_LIST:
			// The sort upload's reply carries only the base header, so it is read as a plain
			// CommonResponse.
			return toMessage(JsonUtils.fromJson(json, CommonResponse.class));
		// An unknown id gets an empty LMessage with no response attached.
		default:
			return new LMessage();
		}
	}

}
