/*
 * Turns the server's JSON reply to a comment request into an LMessage. The request id picks the
 * response class, JsonUtils parses the text into it, and the inherited toMessage wraps the result.
 * The three constructors differ only in what owns the handler (an activity, a fragment or a list
 * adapter), and each passes that owner on to MHandler unchanged.
 */
package com.eltetor.http.handler;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.adapter.LBaseAdapter;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.exception.LLoginException;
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

	/**
	 * Parsing entry point: delegates to parseJson, and any JSONException or LLoginException raised
	 * there passes straight up to the caller.
	 */
	@Override
	public LMessage onParse(String strs, int requestId) throws LLoginException,
			JSONException, Exception {
		LMessage msg = parseJson(strs, requestId);
		return msg;
	}

	private LMessage parseJson(String json, int requestId)
			throws JSONException, LLoginException {
		// Both comment lists share one reply shape, as do a new comment and a reply to a comment;
		// praise or tramp needs only the common status response.
		switch (requestId) {
		case QUERY_HOT_COMMENT_LIST:
		case QUERY_COMMENT_LIST:
			return toMessage(JsonUtils.fromJson(json, CommentListResp.class));
		case COMMENT:
		case COMMENT_TO_COMMENT:
			return toMessage(JsonUtils.fromJson(json, CommentResp.class));
		case PRAISE_OR_TRAMP:
			return toMessage(JsonUtils.fromJson(json, CommonResponse.class));
		// An id not listed here is not parsed at all and yields an empty LMessage instead of an
		// error.
		default:
			return new LMessage();
		}
	}

}
