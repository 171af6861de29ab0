/*
 * Resets a forgotten password by phone number in two server round trips. The first requests a
 * verification code; the second sends the phone number, that code and the MD5 hash of the new
 * password. Both calls go through one UserHandler with different request ids, and onResultHandler
 * switches on that id to decide whether to start the resend countdown or close the screen. Each
 * click path hides the keyboard, validates its inputs and shows a progress dialog that the result
 * handler dismisses. The overridden finish adds the exit animation to every way of leaving,
 * including the register link and a successful reset.
 */
package com.eltetor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LMobileInfo;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.common.Common;
import com.eltetor.http.handler.UserHandler;
import com.eltetor.http.request.FindPwdReq;
import com.eltetor.http.request.GetAuthCodeReq;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.MD5;

/**
 * 功能描述: 忘记密码界面<br>
 */
public class FindPasswordActivity extends LActivity implements View.OnClickListener {

	/**
	 * 返回登录
	 */
	private TextView mTvGoLogin;
	// 手机号码输入框
	private EditText phoneNumberEditText;
	// 验证码输入框
	private EditText authCodeEditText;
	// 密码输入框
	private EditText passwordEditText;
	// 重置密码按钮
	private Button registerButton;
	// 获取验证码按钮
	private Button getAuthCodeButton;
	// 标题栏
	private TitleBar titleBar;
	/**
	 * 用户认证Handler
	 */
	private UserHandler userHandler;

	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.find_password);
		initData();
		initTitleBar();
		initView();
	}

	private void initData() {
		userHandler = new UserHandler(this);
	}

	private void initTitleBar() {
		// The title bar wraps the root of the inflated layout, so setContentView must already have
		// run.
		titleBar = new TitleBar(this, ((ViewGroup) this
				.findViewById(android.R.id.content)).getChildAt(0));
		titleBar.setTitle("找回密码");
		titleBar.initLeftImg(R.drawable.login_close_arrow, null);
		// The register link replaces this screen: it starts RegisterActivity and then finishes, so
		// this screen is no longer on the back stack and the finish animation plays.
		titleBar.initRightBtn("注册", 0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindPasswordActivity.this,RegisterActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	private void initView() {
		mTvGoLogin = (TextView) findViewById(R.id.tv_go_login);
		phoneNumberEditText = (EditText) findViewById(R.id.edittext_phonenumber);
		authCodeEditText = (EditText) findViewById(R.id.edittext_authcode);
		passwordEditText = (EditText) findViewById(R.id.edittext_password);
		registerButton = (Button) findViewById(R.id.button_register);
		getAuthCodeButton = (Button) findViewById(R.id.button_get_authcode);
		registerButton.setOnClickListener(this);
		getAuthCodeButton.setOnClickListener(this);
		mTvGoLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
		case R.id.tv_go_login:
			finish();
			break;
		// 获取验证码
		case R.id.button_get_authcode:
			requestGetAuthCode();
			break;
		// 确认重置
		case R.id.button_register:
			findPwdReq();
			break;

		default:
			break;
		}
	}

	/**
	 * 修改密码
	 */
	private void findPwdReq() {
		CommonUtil.closeBoard(FindPasswordActivity.this);
		String phoneNumber = phoneNumberEditText.getText().toString();
		String authcode = authCodeEditText.getText().toString();
		String newPwd = passwordEditText.getText().toString();
		// The fields are checked in the order phone, code, password, and only the first empty one
		// is reported. The phone number's format is checked only when a code is requested.
		if (TextUtils.isEmpty(phoneNumber)) {
			T.ss("请输入手机号码");
		} else if (TextUtils.isEmpty(authcode)) {
			T.ss("请输入验证码");
		} else if (TextUtils.isEmpty(newPwd)) {
			T.ss("请输入密码");
		} else {
			showProgressDialog("请求中...");
			// The new password goes through MD5.computeOnce before it is put into the request,
			// while the phone number and code go in as typed.
			FindPwdReq req = new FindPwdReq(phoneNumber, MD5.computeOnce(newPwd), authcode);
			String jsonStr = JsonUtils.toJson(req);
			LReqEntity entity = new LReqEntity(Common.URL_RESET_PWD, null,
					jsonStr);
			userHandler.request(entity, 1006);
		}
	}

	/**
	 * 获取验证码
	 */
	private void requestGetAuthCode() {
		CommonUtil.closeBoard(FindPasswordActivity.this);
		String phoneNumber = phoneNumberEditText.getText().toString();
		if (TextUtils.isEmpty(phoneNumber)) {
			T.ss("请输入手机号码");
		} else if (!LMobileInfo.isMobileNO(phoneNumber)) {
			T.ss("手机号码输入错误");
		} else {
			showProgressDialog("请求中...");
			GetAuthCodeReq getAuthCodeReq = new GetAuthCodeReq(phoneNumber,
					"YOUR_AUTH_CODE_KEY");
			String jsonStr = JsonUtils.toJson(getAuthCodeReq);
			LReqEntity entity = new LReqEntity(Common.URL_QUERY_VALIDCODE,
					null, jsonStr);
			// Id 1003 selects the branch in onResultHandler that starts the resend countdown.
			userHandler.request(entity, 1003);
		}
	}

	private void showCountDown() {
		// The timer runs 60 s in 1 s ticks, and the label uses integer division; for example,
		// 45300 ms remaining shows "45秒".
		CountDownTimer timer = new CountDownTimer(60 * 1000, 1 * 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				getAuthCodeButton.setText(millisUntilFinished / 1000 + "秒");
				// The button is made unclickable on every tick; onFinish relabels it and makes it
				// clickable again.
				getAuthCodeButton.setClickable(false);
			}

			@Override
			public void onFinish() {
				getAuthCodeButton.setText("重新获取");
				getAuthCodeButton.setClickable(true);
			}
		};
		timer.start();
	}

	/**
	 * 网络交互结果
	 */
	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		super.onResultHandler(msg, requestId);
		dismissProgressDialog();
		switch (requestId) {
		case 1003:
			// A null message shows no toast. Otherwise a failure shows the server's text from
			// getStr.
			if (msg != null && msg.getArg1() == 0) {
				T.ss("验证码已发送至手机，请注意查收。");
				// The countdown starts only after a successful send, so after a failed request the
				// button stays usable.
				showCountDown();
			} else if (msg != null) {
				T.ss(msg.getStr());
			}
			break;
		case 1006:
			if (msg != null && msg.getArg1() == 0) {
				T.ss("密码重置成功");
				finish();
			} else if (msg != null) {
				T.ss(msg.getStr());
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// This runs after super.finish, so the fade and slide-down animation applies to this
		// screen closing.
		overridePendingTransition(R.anim.fade_in, R.anim.push_bottom_out);
	}

}
