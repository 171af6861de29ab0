/*
 * Logs a user in either with phone number and password or through QQ, WeChat or Sina authorization
 * via the Umeng social SDK, and every route ends in a request through UserHandler. A successful
 * login (request id 1001 for password, 1002 for third-party) stores the profile in shared
 * preferences, posts the UserBean on the bus, sends login broadcasts and then requests the channel
 * list (id 3002). That list is cached per user, and the activity finishes when the channel request
 * answers or fails. Registration is started for result with request code 1, so a completed
 * registration also closes this screen.
 */
package com.eltetor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LMobileInfo;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.UserBean;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.CommonRequest;
import com.eltetor.http.handler.ChannelHandler;
import com.eltetor.http.handler.UserHandler;
import com.eltetor.http.request.LoginReq;
import com.eltetor.http.request.ThirdPlatLoginReq;
import com.eltetor.http.response.AllChannelListResp;
import com.eltetor.http.response.LoginResp;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.fragment.PersonalFragment;
import com.eltetor.utils.BusProvider;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.MD5;
import com.eltetor.utils.SocialShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;

public class LoginActivity extends LActivity implements View.OnClickListener, MHandler.OnErroListener {

	private EditText loginPhoneNum;
	private EditText loginPwd;
	private TextView forgetPwd;
	private TextView qqLogin;
	private ImageView back;
	private Button loginBtn;
	private String phoneNum, pwd;
	private TextView wxLogin;
	private ImageButton wbLogin;
	private TitleBar titleBar;
	private UserHandler userHandler;
	private LSharePreference sp;
	private RelativeLayout rtlt_login;
	private IWXAPI mWeixinApi;
	/**
	 * Umeng service under the "com.umeng.login" key, shared by all three authorization methods and
	 * by onActivityResult for SSO callbacks.
	 */
	UMSocialService mController;
	private LinearLayout ll_weixin_login;

	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.login_activity);
		// initData must run before initView, because click handlers use mController, userHandler
		// and sp, which are created there.
		initData();
		initTitleBar();
		initView();
	}

	private void initData() {
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		SocialShare socialShare = new SocialShare();
		socialShare.addQQQZonePlatform(this);
		socialShare.addWXPlatform(this);
		userHandler = new UserHandler(this);
		userHandler.setOnErroListener(this);
		this.sp = LSharePreference.getInstance(this);
		mWeixinApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 belongs to the RegisterActivity launch; its RESULT_OK closes this screen
		// as well.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			finish();
		} else {
			/** 交给SSO授权回调处理 */
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
			// When no SSO handler matches the request code, the result is ignored.
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}

	}

	private void initTitleBar() {
		this.titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
		titleBar.setTitle("登录");
		titleBar.initRightBtn("注册", 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.push_bottom_in, R.anim.fade_out);

			}

		});
	}

	private void initView() {
		ll_weixin_login = (LinearLayout) findViewById(R.id.ll_weixin_login);
		loginPhoneNum = (EditText) findViewById(R.id.number);
		loginPwd = (EditText) findViewById(R.id.password);
		loginBtn = (Button) findViewById(R.id.login_btn);
		forgetPwd = (TextView) findViewById(R.id.forget_password);
		qqLogin = (TextView) findViewById(R.id.share_qq);
		wxLogin = (TextView) findViewById(R.id.share_weixin);
		wbLogin = (ImageButton) findViewById(R.id.share_weibo);
		rtlt_login = (RelativeLayout) findViewById(R.id.rtlt_login);
		loginBtn.setOnClickListener(this);
		forgetPwd.setOnClickListener(this);
		qqLogin.setOnClickListener(this);
		wxLogin.setOnClickListener(this);
		wbLogin.setOnClickListener(this);
		ll_weixin_login.setOnClickListener(this);
	}

	/**
	 * Trims both fields into phoneNum and pwd, which doHttp then reads. Checks run in order (phone
	 * empty, phone format, password empty) and stop at the first failure, so only one toast
	 * appears; the result is true only when all three pass.
	 */
	private boolean checkLogin() {
		boolean flag = false;
		phoneNum = loginPhoneNum.getText().toString().trim();
		pwd = loginPwd.getText().toString().trim();

		if (TextUtils.isEmpty(phoneNum)) {
			T.ss("账号不能为空");
			loginPhoneNum.requestFocus();
		} else if ((!LMobileInfo.isMobileNO(phoneNum))) {
			T.ss("手机号码输入错误");
		} else if (TextUtils.isEmpty(pwd)) {
			T.ss("密码不能为空");
			loginPwd.requestFocus();
		} else {
			flag = true;
		}
		return flag;
	}

	private void doHttp() {
		// The password goes into the JSON body as an MD5.computeOnce digest, paired with the
		// trimmed phone number.
		LoginReq req = new LoginReq(MD5.computeOnce(pwd), phoneNum);
		String json = JsonUtils.toJson(req).toString();
		userHandler.request(new LReqEntity(Common.URL_LOGIN, null, json), 1001);
		showProgressDialog("正在登录...");
	}

	/**
	 * 获取频道列表
	 * 
	 */
	private void getChannel() {
		// Errors on this request reach work4Error, which finishes the activity for id 3002.
		ChannelHandler channelHandler = new ChannelHandler(this);
		channelHandler.setOnErroListener(this);
		CommonRequest request = new CommonRequest();
		String json = JsonUtils.toJson(request).toString();
		channelHandler.request(new LReqEntity(Common.URL_QUERY_ALL_CHANNEL_LIST, null, json), 3002);
		showProgressDialog("正在获取您的频道列表...");
	}

	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		super.onResultHandler(msg, requestId);
		// Each request shows a progress dialog, so the dialog is dismissed before any result is
		// handled.
		dismissProgressDialog();
		switch (requestId) {
		case 1001:
		case 1002:
			// arg1 of 0 marks success; any other value shows the message string as a toast.
			if (msg != null && msg.getArg1() == 0) {
				LoginResp resp = (LoginResp) msg.getObj();
				UserBean bean = resp.data;
				sp.setString("user_name", bean.userName);
				sp.setString("user_id", bean.userId);
				sp.setString("user_head_url", bean.faceImg);
				sp.setString("sex", bean.sex);
				sp.setString("experience", bean.experience);
				sp.setString("personal_signature", bean.personalSignature);
				sp.setString("birthday", bean.birthday);
				sp.setString("order_url", bean.orderUrl);
				// role is stored as an int, unlike the other profile fields.
				sp.setInt("role", bean.role);
				BusProvider.getInstance().post(bean);
				Intent intent = new Intent("BROADCAST_LOGIN_SUCCESS");
				sendBroadcast(intent);
				sendBroadcast(new Intent("broadcast_channge_my_boom"));
				// The screen stays open after login; it closes only in the 3002 branch, once the
				// channel list answers.
				getChannel();
			} else if (msg != null) {
				T.ss(msg.getStr());
			}
			break;
		case 3002:
			if (msg != null && msg.getObj() != null) {
				if (msg.getArg1() == 0) {
					initChannel(msg);
					sendBroadcast(new Intent(PersonalFragment.BROADCAST_UPDATE_CHANNEL));
				}
			}
			// Finishes even when the channel response is empty or unsuccessful, so login is never
			// blocked by the channel request.
			finish();
			break;
		default:
			break;
		}
	}

	private void initChannel(LMessage msg) {
		AllChannelListResp resp = (AllChannelListResp) msg.getObj();
		// Caches only a non-empty subscribed list. The key appends the user_id saved just before,
		// so user_id "42" gives "channel_cached42"; an empty user_id leaves only the prefix.
		if (resp != null && resp.data != null && resp.data.subscrbed != null && !resp.data.subscrbed.isEmpty()) {
			sp.setString("channel_cached" + sp.getString("user_id", ""), JsonUtils.toJson(resp));
		}
	}

	private void qqLogin() {
		mController.doOauthVerify(mContext, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
				Toast.makeText(mContext, "授权开始", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				Toast.makeText(mContext, "授权错误", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				Toast.makeText(mContext, "授权完成", Toast.LENGTH_SHORT).show();
				String token = value.getString("access_token");
				String platID = value.getString("openid");
				// The first argument tells the server the platform: 2 for QQ here, 1 for WeChat, 0
				// for Sina.
				String json = JsonUtils.toJson(new ThirdPlatLoginReq(2, token, platID));
				userHandler.request(new LReqEntity(Common.URL_THIRD_PLAT_LOGIN, null, json),
						1002);
				showProgressDialog("正在登录...");
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(mContext, "授权取消", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void wxLogin() {
		if (!mWeixinApi.isWXAppInstalled()) {
			T.ss("你还没有安装微信");
		} else {
			// The dialog spans the hand-off to WeChat; error and cancel dismiss it, and onComplete
			// replaces it with the login message.
			showProgressDialog("正在跳转...");
			mController.doOauthVerify(mContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
				@Override
				public void onStart(SHARE_MEDIA platform) {
					Toast.makeText(mContext, "授权开始", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
					dismissProgressDialog();
					Toast.makeText(mContext, "授权错误", Toast.LENGTH_SHORT).show();

				}

				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					showProgressDialog("正在登录...");
					Toast.makeText(mContext, "授权完成", Toast.LENGTH_SHORT).show();
					String token = value.getString("access_token");
					String platID = value.getString("openid");
					String json = JsonUtils.toJson(new ThirdPlatLoginReq(1, token, platID));
					userHandler.request(new LReqEntity(Common.URL_THIRD_PLAT_LOGIN, null, json),
							1002);
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					dismissProgressDialog();
					Toast.makeText(mContext, "授权取消", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 新浪授权
	 */
	private void sinaLogin() {
		mController.doOauthVerify(this, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {

			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {

			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// A login request is sent only when the bundle has a non-empty uid; otherwise a
				// failure toast is shown.
				if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
					T.ss("授权成功");
					String token = value.getString("access_token");
					String platID = value.getString("openid");
					String json = JsonUtils.toJson(new ThirdPlatLoginReq(0, token, platID));
					userHandler.request(new LReqEntity(Common.URL_THIRD_PLAT_LOGIN, null, json),
							1002);
					showProgressDialog("正在登录...");
				} else {
					T.ss("授权失败");
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.login_btn:
			if (checkLogin()) {
				doHttp();
			}
			break;
		case R.id.forget_password:
			Intent intent = new Intent(this, FindPasswordActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_bottom_in, R.anim.fade_out);
			break;
		case R.id.share_qq:
			qqLogin();
			break;
		case R.id.share_weixin:
		// Two views start WeChat login.
		case R.id.ll_weixin_login:
			wxLogin();
			break;
		case R.id.share_weibo:
			sinaLogin();
			break;
		}
	}

	@Override
	protected void changeRbColor(boolean isNight) {
	}

	@Override
	public void work4Error(int requestId) {
		dismissProgressDialog();
		switch (requestId) {
		case 3002:
			finish();
			break;
		default:
			break;
		}
	}
}
