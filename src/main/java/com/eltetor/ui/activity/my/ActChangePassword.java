/*
 * Changes the account password. The title bar's right button runs resetPassword, which checks the
 * two fields and sends the hashed password with request id 1015. onResultHandler shows the result
 * and closes the screen only on success.
 */
package com.eltetor.ui.activity.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.UserHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.MD5;

import java.util.HashMap;
import java.util.Map;

public class ActChangePassword extends LActivity implements MHandler.OnErroListener {

	private EditText etPass;
	private EditText etComfirmPass;

	private UserHandler userHandler;

	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_change_password);

		userHandler = new UserHandler(this);

		TitleBar mTitleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
		mTitleBar.setTitle("修改密码");
		mTitleBar.setLeftBack(R.color.color_transparent);
		mTitleBar.initRightBtn("确定", 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetPassword();
			}
		});

		etPass = (EditText) findViewById(R.id.etPass);
		etComfirmPass = (EditText) findViewById(R.id.etComfirmPass);
	}

	private void resetPassword() {
		// Both inputs are trimmed, so "abc " and "abc" count as equal, and leading or trailing
		// spaces never become part of the password.
		String sPass = etPass.getText().toString().trim();
		if(TextUtils.isEmpty(sPass)){
			T.ss("请输入密码");
			return;
		}
		String sComfirmPass = etComfirmPass.getText().toString().trim();
		if(TextUtils.isEmpty(sComfirmPass)){
			T.ss("请再次输入密码");
			return;
		}

		// The checks run in order (empty password, empty confirmation, mismatch), and the first
		// failure stops with its own message.
		if(!sPass.equals(sComfirmPass)){
			T.ss("两次密码输入不一致");
			return;
		}

		Map<String, Object> params = new HashMap<>();
		// Only the hash from MD5.computeOnce goes into the request. The two fields are equal at
		// this point, so hashing either one gives the same value.
		params.put("pwd", MD5.computeOnce(sComfirmPass));

		CommonReqParams param = new CommonReqParams(params);
		String jsonStr = JsonUtils.toJson(param);

		LReqEntity mLReqEntity = new LReqEntity(Common.URL_UPDATE_PASS, null, jsonStr);
		// Id 1015 is the case that onResultHandler matches to handle this reply.
		userHandler.request(mLReqEntity, 1015);
	}

	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		super.onResultHandler(msg, requestId);

		switch (requestId) {
			case 1015:
				{
					// On failure the screen stays open so the user can retry; a null msg shows no
					// text.
					if (msg == null || msg.getArg1() != 0) {
						if (msg != null) {
							T.ss(msg.getStr());
						}
						return;
					}

					// Success is the only path that closes the screen.
					T.ss("修改密码成功");
					finish();
				}
				break;
		}
	}

	@Override
	public void work4Error(int requestId) {

	}
}
