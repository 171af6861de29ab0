package com.eltetor.http.handler;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.exception.LLoginException;
import com.eltetor.common.MHandler;
import com.eltetor.http.CommonResponse;
import com.eltetor.bean.foodtrade.FoodTradeServiceCenterBean;
import com.eltetor.bean.friendscycle.BoomEntity;
import com.eltetor.bean.my.MyFollowBean;
import com.eltetor.http.response.CommonListResp;
import com.eltetor.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

/**
 * Parses the follow requests: posts of the followed, my follows, the accounts to follow, someone's
 * follows and fans, and follow / unfollow. arg1 is 0 on success, else 1 with the server message;
 * the response object is attached either way.
 */
public class FollowHandler extends MHandler {

	/** 关注的人的最新帖子 */
	public static final int QUERY_FOLLOW_NEWEST_POSTS = 13501;

	/** 我的关注 */
	public static final int QUERY_FOLLOW_LIST = 13502;

	/** 可关注的账号 (按 expertType) */
	public static final int QUERY_FOLLOW_ALL_LIST = 13503;

	/** 关注或取消关注 */
	public static final int QUERY_FOLLOW_ADD = 13504;

	/** TA的关注 */
	public static final int QUERY_TA_FOLLOW_LIST = 13505;

	/** TA的粉丝 */
	public static final int QUERY_TA_FAN_LIST = 13506;

	/**
	 * Made with no activity or fragment to attach to.
	 */
	public FollowHandler() {
		super();
	}

	public FollowHandler(LActivity act) {
		super(act);
	}

	public FollowHandler(LFragment act) {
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
		// An unknown request id falls to the default and gives an empty LMessage.
		switch (requestId) {
		case QUERY_FOLLOW_NEWEST_POSTS:
			// Each list reply is read through an anonymous TypeToken so the element type survives
			// erasure. A class literal would lose it.
			return toMessage(JsonUtils.fromJson(json,
					new TypeToken<CommonListResp<BoomEntity>>() {
					}));
		case QUERY_FOLLOW_LIST:
			return toMessage(JsonUtils.fromJson(json,
					new TypeToken<CommonListResp<MyFollowBean>>() {
					}));
		// Three account lists share FoodTradeServiceCenterBean: all accounts, someone's follows,
		// and fans. A change to that bean affects all three.
		case QUERY_FOLLOW_ALL_LIST:
		case QUERY_TA_FOLLOW_LIST:
		case QUERY_TA_FAN_LIST:
			return toMessage(JsonUtils.fromJson(json,
					new TypeToken<CommonListResp<FoodTradeServiceCenterBean>>() {
					}));
		// Follow and unfollow are one request and return only the common status.
		case QUERY_FOLLOW_ADD:
			return toMessage(JsonUtils.fromJson(json, CommonResponse.class));
		default:
			return new LMessage();
		}
	}

}
