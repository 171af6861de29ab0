/*
 * Runs the login screen, where a phone number and password or a QQ, WeChat or Weibo authorization
 * is sent to the server through the user handler. The reply arrives in onResultHandler under
 * request id 1001 for a password login or 1002 for a third-party login. A successful login stores
 * the user profile in shared preferences, sends login-success broadcasts and then requests the
 * channel list under id 3002. That channel reply, or its error in work4Error, closes the activity.
 * Returning from the register screen with RESULT_OK skips straight to the channel request.
 */
package com.eltetor.ui.activity.my;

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
import com.eltetor.bean.my.UserBean;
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

/**
 * Serves as click listener for every login control and as error listener for both the user and the
 * channel handler, so a failed request of any id arrives in work4Error.
 */
public class ActLogin extends LActivity implements View.OnClickListener, MHandler.OnErroListener {
    private TitleBar titleBar;
    private EditText loginPhoneNum;
    private EditText loginPwd;
    private Button loginBtn;
    private TextView forgetPwd;
    private TextView qqLogin;
    private TextView wxLogin;
    private ImageButton wbLogin;
    private RelativeLayout rtlt_login;
    /**
     * checkLogin fills phoneNum and pwd from the trimmed inputs. doHttp reads both, and the 1001
     * success path reads phoneNum again.
     */
    private String phoneNum;
    private String pwd;
    private ImageView back;
    private LSharePreference sp;
    private IWXAPI mWeixinApi;
    private UserHandler userHandler;
    private LinearLayout ll_weixin_login;
    
    /**
     * Action value of one login-success broadcast. onResultHandler also sends a second broadcast
     * whose action is the literal text of this constant's name, so receivers registered for either
     * string are notified.
     */
    public final static String BROADCAST_LOGIN_SUCCESS="BORADCAST_LOGIN_SUCCESS";
    
    /**
     * Social controller obtained once in initData. It drives every OAuth flow and, in
     * onActivityResult, supplies the SSO handler for a returning authorization.
     */
    UMSocialService mController;

    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.login_activity);
        initData();
        initTitleBar();
        initView();
    }

    /**
     * Registers the QQ/QZone and WeChat platforms with the share helper before any OAuth call can
     * run. The WeChat API created here is used only to check whether the app is installed.
     */
    private void initData() {
   	 	mController = UMServiceFactory.getUMSocialService("com.umeng.login");
   	 	SocialShare socialShare = new SocialShare();
   	 	socialShare.addQQQZonePlatform(this);
   	 	socialShare.addWXPlatform(this);
        userHandler = new UserHandler(this);
        userHandler.setOnErroListener(this);
        sp = LSharePreference.getInstance(this);

        mWeixinApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
        
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the register screen opened from the title bar; a successful
		// registration fetches the new user's channels and closes login, as a login does. Any other
		// result is handed to the matching SSO handler so QQ or Weibo authorization can finish.
		if(requestCode == 1 && resultCode == RESULT_OK){
			requestChannels();
		}else {
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
	        if(ssoHandler != null){
	           ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	        }
		}
	}
    

    /**
     * The title bar wraps the first child of the content view, so this must run after
     * setContentView. Its right button opens registration with request code 1, which
     * onActivityResult matches.
     */
    private void initTitleBar() {
        titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content))
                .getChildAt(0));
        titleBar.setTitle("登录");
        titleBar.initRightBtn("注册",0,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActLogin.this, ActRegister.class);
                startActivityForResult(intent,1);
                overridePendingTransition(R.anim.push_bottom_in, R.anim.fade_out);
            }
        });
    }

    /**
     * Both the WeChat text and its enclosing layout reach wxLogin through the shared onClick
     * switch.
     */
    private void initView() {
        ll_weixin_login=(LinearLayout)findViewById(R.id.ll_weixin_login);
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

    // 检测登录数据
    private boolean checkLogin() {
        // Checks run in order and stop at the first failure: empty account, then a number
        // LMobileInfo rejects, then empty password. Only the two empty cases move focus to the
        // field. Inputs are trimmed, so a password made only of spaces counts as empty.
        phoneNum = loginPhoneNum.getText().toString().trim();
        pwd = loginPwd.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            T.ss("账号不能为空");
            loginPhoneNum.requestFocus();
            return false;
        } else if (!LMobileInfo.isMobileNO(phoneNum)) {
            T.ss("手机号码输入错误");
            return false;
        } else if (TextUtils.isEmpty(pwd)) {
            T.ss("密码不能为空");
            loginPwd.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * The password is sent only as its MD5 digest, together with the phone number. Id 1001 lets
     * onResultHandler know it may save the number. checkLogin must run first to fill pwd and
     * phoneNum.
     */
    private void doHttp() {
        String s = JsonUtils.toJson(new LoginReq(MD5.computeOnce(pwd), phoneNum)).toString();
        userHandler.request(new LReqEntity(Common.URL_LOGIN, null, s), 1001);
        showProgressDialog("正在登录...");
    }

    /**
     * Every result first closes the progress dialog. Ids 1001 and 1002 share one path because both
     * replies carry a LoginResp; arg1 of 0 means success, and any other value shows the server's
     * message. Id 3002 is the channel list and ends the activity whether or not it succeeded.
     */
    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        dismissProgressDialog();
        switch (requestId) {
            case 1001:
            case 1002:
                if (msg != null && msg.getArg1() == 0) {
                    UserBean bean = ((LoginResp) msg.getObj()).data;
                    // Each profile field is cached under its own preference key. Role is the only
                    // one stored as an int.
                    sp.setString("user_name", bean.userName);
                    sp.setString("user_id", bean.userId);
                    sp.setString("user_head_url", bean.faceImg);
                    sp.setString("sex", bean.sex);
                    sp.setString("experience", bean.experience);
                    sp.setString("personal_signature", bean.personalSignature);
                    sp.setString("birthday", bean.birthday);
                    sp.setString("SP_USER_FANS", bean.servicePFollower);
                    sp.setString("SP_USER_FOLLOWS", bean.followerService);
                    sp.setInt("role", bean.role);
                    // Only a password login (1001) records the phone number, so a third-party
                    // login leaves any previously stored number in place.
                    if (!TextUtils.isEmpty(phoneNum) && requestId == 1001) {
                        sp.setString("user_phone_number", phoneNum);
                    }

                    Intent intentBroadcast=new Intent("BROADCAST_LOGIN_SUCCESS");
                    sendBroadcast(intentBroadcast);
                    sendBroadcast(new Intent(BROADCAST_LOGIN_SUCCESS));
                    // The activity is not finished here; it stays open until the channel reply or
                    // its error arrives.
                    requestChannels();
                } else {
                    T.ss(msg.getStr());
                }
            
            	break;
            case 3002:
            	// Channels are cached and the view-change broadcast is sent only for a non-null
            	// successful reply, but finish runs in every case.
            	if(msg != null && msg.getObj() != null && msg.getArg1() == 0){
            		initChannel(msg);
            		sendBroadcast(new Intent("broadcast_channge_view"));
            	}
            	finish();
            	break;
        }
    }

	/**
	 * Each call creates a fresh ChannelHandler with this activity as its error listener. A failed
	 * 3002 request therefore reaches work4Error and closes the screen.
	 */
	private void requestChannels() {
		ChannelHandler channelHandler = new ChannelHandler(this);
		channelHandler.setOnErroListener(this);
		channelHandler.request(new LReqEntity(Common.URL_QUERY_ALL_CHANNEL_LIST, null,
				JsonUtils.toJson(new CommonRequest())), 3002);
	}

	/**
	 * Caches the whole response as JSON under a key ending in the stored user id; for example,
	 * user id 42 gives channel_cached42. The id is read from preferences, so after a login it is
	 * the id just saved. A missing or empty subscribed list leaves the cache untouched.
	 */
	private void initChannel(LMessage msg) {
		AllChannelListResp rep = (AllChannelListResp) msg.getObj();
        if(rep != null && rep.data != null && rep.data.subscrbed != null && !rep.data.subscrbed.isEmpty()){
        	sp.setString("channel_cached_from", "net");
	        sp.setString("channel_cached" + sp.getString("user_id", ""), JsonUtils.toJson(rep));
        }
	}

    
    // QQ登录
    private void qqLogin() {
		// Platform code 2 marks QQ in the third-party request. The access token and openid from
		// the authorization bundle are forwarded under id 1002, and the progress dialog appears
		// only once authorization completes.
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
				String accessToken = value.getString("access_token");
				String openId = value.getString("openid");
				String s = JsonUtils.toJson(new ThirdPlatLoginReq(2, accessToken, openId));
				userHandler.request(new LReqEntity(Common.URL_THIRD_PLAT_LOGIN, null, s), 1002);
				showProgressDialog("正在登录...");
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				Toast.makeText(mContext, "授权取消", Toast.LENGTH_SHORT).show();
			}
		});
    }

    // 微信登录
    private void wxLogin() {
		// If the WeChat app is missing, no authorization is attempted. Otherwise a progress dialog
		// covers the hand-off and is dismissed on error or cancel. On completion it is replaced by
		// the login dialog, and the request carries platform code 1.
		if(!mWeixinApi.isWXAppInstalled()){
			T.ss("你还没有安装微信");
		}else {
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
					String accessToken = value.getString("access_token");
					String openId = value.getString("openid");
					String s = JsonUtils.toJson(new ThirdPlatLoginReq(1, accessToken, openId));
					userHandler.request(new LReqEntity(Common.URL_THIRD_PLAT_LOGIN, null, s), 1002);
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					dismissProgressDialog();
					Toast.makeText(mContext, "授权取消", Toast.LENGTH_SHORT).show();
				}
			});
		}
    }

    // 新浪登录
    private void sinaLogin() {
		// A Weibo result counts as authorized only when the bundle has a non-empty uid; the token
		// and openid are then sent with platform code 0. Start, error and cancel do nothing, so no
		// dialog shows before completion.
		mController.doOauthVerify(this, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {

			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				if(value != null && !TextUtils.isEmpty(value.getString("uid"))){
					T.ss("授权成功");
					String accessToken = value.getString("access_token");
					String openId = value.getString("openid");
					String s = JsonUtils.toJson(new ThirdPlatLoginReq(0, accessToken, openId));
					userHandler.request(new LReqEntity(Common.URL_THIRD_PLAT_LOGIN, null, s), 1002);
					showProgressDialog("正在登录...");
				} else {
					T.ss("授权失败");
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {

			}

			@Override
			public void onStart(SHARE_MEDIA platform) {

			}
		});
    }

    /**
     * Dispatches by view id. The login button sends a request only when checkLogin passes, and
     * both WeChat views share one case.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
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
                // 忘记密码
                intent = new Intent(this, ActFindPassword.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_bottom_in, R.anim.fade_out);
                break;
            case R.id.share_qq:
            	qqLogin();
                break;
            case R.id.share_weixin:
            case R.id.ll_weixin_login:
            	wxLogin();
                break;
            case R.id.share_weibo:
            	sinaLogin();
                break;
            default:
                break;
        }
    }

	/**
	 * Called for failed requests of either handler. A login failure only closes the dialog so the
	 * user can retry. A failed channel request (3002) still finishes the activity, the same end as
	 * a successful channel reply.
	 */
	@Override
	public void work4Error(int requestId) {
        dismissProgressDialog();
        switch (requestId) {
        case 3002:
        	finish();
        	break;
        }
	}

}
