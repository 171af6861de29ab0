/*
 * Parses the JSON reply to the event list query (ID 2001) into an EventListResp wrapped in an
 * LMessage. It answers the base class's failure callbacks with fixed texts passed to T.ss. Only
 * the "000000" base code sets arg1 to 0; any other code sends the server's message back in str.
 */
package com.eltetor.http.handler;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.exception.LLoginException;
import com.ZalvoLix.util.L;
import com.ZalvoLix.widget.T;
import com.eltetor.common.MHandler;
import com.eltetor.http.response.EventListResp;
import com.eltetor.utils.JsonUtils;

import org.json.JSONException;

public class EventHander extends MHandler{
	
	/**
	 * Keeps the last parsed event list reply on the handler instance; it is replaced each time an
	 * ID 2001 reply is parsed.
	 */
	private EventListResp resp = null;
	/**
	 * 网络请求结果ID
	 */
	public static final int QUERY_COMMENT_LIST_NEW = 2001;
	public EventHander(LActivity a) {
		super(a);
	}
	@Override
	public LMessage onParse(String msg, int responseID)
			throws LLoginException, JSONException, Exception {
		LMessage message = parseJson(msg,responseID);
		return message;
	}
	
	
	 private LMessage parseJson(String json, int responseID) throws JSONException, LLoginException 
		{
			LMessage message = new LMessage();
			switch (responseID) 
			{ 
				case QUERY_COMMENT_LIST_NEW: 
					resp = JsonUtils.fromJson(json, EventListResp.class);
					if ("000000".equals(resp.base.code)||"000000".equals(resp.base.code)) 
					{
						message.setArg1(0);
					} else 
					{
						message.setStr(resp.base.msg);
					}
					// The response object is attached whether or not the code signalled success,
					// so callers can still read it on failure.
					message.setObj(resp); 
					break; 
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
