/*
 * Resets a forgotten password through phone verification. The user first asks for a code (request
 * 1003); on success, the code button counts down 60 seconds. The user then submits the phone, the
 * code and a new password (request 1006), and the screen closes on success. The title bar's right
 * button switches to registration, and the go-login link closes the screen. finish is overridden
 * so every close plays the same exit animation.
 */
package com.eltetor.ui.activity.my;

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

public class ActFindPassword extends LActivity implements View.OnClickListener {

	private TitleBar titleBar;

	private EditText passwordEditText;
	private EditText phoneNumberEditText;
	private EditText authCodeEditText;
	private Button getAuthCodeButton;
	private Button registerButton;
    private TextView mTvGoLogin;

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
		titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        titleBar.setTitle("找回密码");
		titleBar.initLeftImg(R.drawable.login_close_arrow, null);
        titleBar.initRightBtn("注册", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActFindPassword.this, ActRegister.class);
                startActivity(intent);
                // This screen finishes after starting registration, so it leaves the back stack,
                // and the overridden finish applies its animation.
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
		case R.id.button_get_authcode:
			requestGetAuthCode();
			break;
		case R.id.button_register:
			findPwdReq();
			break;
        case R.id.tv_go_login:
		case R.id.iv_back:
			finish();
			break;
		}
	}

	/**
	 * 执行重置密码请求
	 */
	private void findPwdReq() {
		// The keyboard is closed first, even when validation then fails.
		CommonUtil.closeBoard(this);
		//获取信息
		String phoneNumber = phoneNumberEditText.getText().toString();
		String authcode = authCodeEditText.getText().toString();
		String newPwd = passwordEditText.getText().toString();

		// Fields are not trimmed and are checked in order (phone, code, password), and only the
		// first missing one is reported. The phone format is checked only when asking for a code,
		// not here.
		if(TextUtils.isEmpty(phoneNumber)){
			T.ss("请输入手机号码");
		}else if(TextUtils.isEmpty(authcode)){
			T.ss("请输入验证码");
		}else if(TextUtils.isEmpty(newPwd)){
			T.ss("请输入密码");
		}else{
			showProgressDialog("请求中...");

			// The new password is sent as its MD5.computeOnce hash; the phone and code are sent as
			// typed.
			FindPwdReq req = new FindPwdReq(phoneNumber, MD5.computeOnce(newPwd), authcode);

			String jsonStr = JsonUtils.toJson(req);
			LReqEntity entity = new LReqEntity(Common.URL_RESET_PWD, null, jsonStr);
			userHandler.request(entity, 1006);
		}
	}

	/**
	 * 执行获取验证码请求
	 */
	private void requestGetAuthCode() {
		CommonUtil.closeBoard(this);

		String phoneNumber = phoneNumberEditText.getText().toString();
		if(TextUtils.isEmpty(phoneNumber)){
			T.ss("请输入手机号码");
		}else if(!LMobileInfo.isMobileNO(phoneNumber)){
			T.ss("手机号码输入错误");
		}else {
			showProgressDialog("请求中...");

			GetAuthCodeReq req = new GetAuthCodeReq(phoneNumber, "YOUR_VALIDCODE_KEY");

			String jsonStr = JsonUtils.toJson(req);
			LReqEntity entity = new LReqEntity(Common.URL_QUERY_VALIDCODE, null, jsonStr);
			userHandler.request(entity, 1003);
		}
	}

	/**
	 * 显示倒计时
	 */
	private void showCountDown() {
		// The timer runs 60,000 ms with a tick every 1,000 ms. The label uses integer division, so
		// a tick with 59,400 ms left shows 59秒. Each tick keeps the button unclickable, and
		// onFinish makes it clickable again. Each successful code request starts a new timer.
		final CountDownTimer mCountDownTimer = new CountDownTimer(60*1000, 1000){
			@Override
			public void onTick(long millisUntilFinished) {
				getAuthCodeButton.setText(millisUntilFinished / 1000 + "秒");
				getAuthCodeButton.setClickable(false);
			}

			@Override
			public void onFinish() {
				getAuthCodeButton.setText("重新获取");
				getAuthCodeButton.setClickable(true);
			}
		};

		mCountDownTimer.start();
	}

	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		super.onResultHandler(msg, requestId);
		// The progress dialog is dismissed for both request ids before the result is checked.
		dismissProgressDialog();

		switch (requestId) {
		case 1003:
			// A null msg shows nothing and starts no countdown.
			if(msg != null && msg.getArg1() == 0){
				T.ss("验证码已发送至手机，请注意查收。");
				showCountDown();
			}else if(msg != null){
				T.ss(msg.getStr());
			}
			break;
		case 1006:
			// On failure the server message is shown and the fields are kept, so the user can
			// correct them and resubmit.
			if(msg != null && msg.getArg1() == 0){
				T.ss("密码重置成功");
				finish();
			}else if(msg != null){
				T.ss(msg.getStr());
			}
			break;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Because finish is overridden, every call to it (success, the go-login link, the register
		// switch) ends with the fade_in and push_bottom_out transition.
		overridePendingTransition(R.anim.fade_in, R.anim.push_bottom_out);
	}

}
