/*
 * Parses the replies of a user's personal page (their comments, their posts and the page header)
 * into typed response objects. The request id picks the class, and the inherited toMessage wraps
 * the result.
 */
package com.eltetor.http.handler;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.exception.LLoginException;
import com.eltetor.bean.my.PersonalDetailBean;
import com.eltetor.common.MHandler;
import com.eltetor.http.response.CommonBeanResp;
import com.eltetor.http.response.PersonalCenterBoomResp;
import com.eltetor.http.response.PersonalCenterCommentResp;
import com.eltetor.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;

/**
 * Parses the personal page requests: someone's comments, posts and page header. arg1 is 0 on
 * success, else 1 with the server message; the response object is attached either way.
 */
public class PersonalCenterHandler extends MHandler {

	/** TA的评论 */
	public static final int QUERY_PERSONALCENTER_COMMENT = 13002;

	/** TA的帖子 */
	public static final int QUERY_PERSONALCENTER_BOOM = 13003;

	/** 个人主页头部 */
	public static final int PERSONAL_USER_DETAIL_NEW = 13005;

	public PersonalCenterHandler(LActivity act) {
		super(act);
	}

	public PersonalCenterHandler(LFragment act) {
		super(act);
	}

	@Override
	public LMessage onParse(String strs, int requestId) throws LLoginException,
			JSONException, Exception {
		// The switch sits directly in onParse with no separate parseJson step, so parsing
		// exceptions go straight to the caller.
		switch (requestId) {
		case QUERY_PERSONALCENTER_COMMENT:
			return toMessage(JsonUtils.fromJson(strs, PersonalCenterCommentResp.class));
		case QUERY_PERSONALCENTER_BOOM:
			return toMessage(JsonUtils.fromJson(strs, PersonalCenterBoomResp.class));
		case PERSONAL_USER_DETAIL_NEW:
			// The header reply is generic, so an anonymous TypeToken subclass is used; it keeps
			// the PersonalDetailBean type argument that a plain class literal would lose to
			// erasure.
			return toMessage(JsonUtils.fromJson(strs,
					new TypeToken<CommonBeanResp<PersonalDetailBean>>() {
					}));
		// Any other id gives an empty LMessage.
		default:
			return new LMessage();
		}
	}

}
