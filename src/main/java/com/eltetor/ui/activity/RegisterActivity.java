/*
 * Drives phone-number registration. The user fills in phone, SMS code and password, picks a role
 * in a popup and toggles protocol consent; the click handlers then validate the input and send
 * JSON requests through one UserHandler. Each request carries a request code, 1003 for the SMS
 * code and 1004 for registration, which onResultHandler uses to route the reply. A confirmed code
 * request starts a 60-second countdown on the code button. A successful registration stores the
 * user in shared preferences, announces the login by broadcast and event bus, and closes the
 * screen with the overridden finish animation.
 */
package com.eltetor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LMobileInfo;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.UserBean;
import com.eltetor.common.Common;
import com.eltetor.http.CommonRequest;
import com.eltetor.http.handler.ChannelHandler;
import com.eltetor.http.handler.UserHandler;
import com.eltetor.http.request.GetAuthCodeReq;
import com.eltetor.http.request.RegisterReq;
import com.eltetor.http.response.AllChannelListResp;
import com.eltetor.http.response.LoginResp;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.view.RegisterChooseRolePup;
import com.eltetor.utils.BusProvider;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.MD5;

public class RegisterActivity extends LActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private UserHandler userHandler;
    private LSharePreference sp;
    private EditText phoneNumberEditText;
    private EditText authCodeEditText;
    private EditText passwordEditText;
    private Button registerButton;
    private Button getAuthCodeButton;
    private TextView userProtocolCheckTextView;
    private TextView userProtocolTv;
    private ImageView phonenumberImg;
    private ImageView authcodeImg;
    private ImageView passwordImg;
    private LinearLayout edt_lrlt;
    private View line1;
    private View line2;
    private LinearLayout lrlt;
    private ImageView back;

    /**
     * Boxed consent flag, set to true in initData. It must be set before initView, because
     * setUserProtocolCheckStatus unboxes it and a null would throw there.
     */
    private Boolean hasAgreeUserProtocol;

    private TextView mRegisterRole;
    private TextView mTvGoLogin;
    private RelativeLayout mRlytChooseRole;
    private RegisterChooseRolePup mRolePop;
    /**
     * Stays null unless the popup reports the expert role, in which case the popup's code is sent
     * along with registration.
     */
    private String inviteCode;
    /**
     * Role sent with registration as a decimal string. It starts at 1 and becomes whatever type
     * the popup reports, so the expert role is sent as "0".
     */
    private int roleType = 1;

    @Override
    protected void changeRbColor(boolean isNight) {

    }
    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.register_layout);

        // initData runs before initView so the consent flag and the handler exist by the time the
        // checkbox icon is drawn and clicks can arrive.
        this.initData();
        this.initTitleBar();
        this.initView();
    }

    private void initData() {
        userHandler = new UserHandler(this);
        hasAgreeUserProtocol = true;
        sp = LSharePreference.getInstance(this);
    }

    private void initTitleBar() {
        // The title bar wraps the first child of the content frame, which is the root inflated by
        // setContentView, so the layout must already be set.
        titleBar = new TitleBar(this, ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0));
        titleBar.setTitle("手机号注册");
        titleBar.initLeftImg(R.drawable.login_close_arrow, null);
        // The right-hand 登录 button only closes this screen, returning to whichever screen opened
        // it.
        titleBar.initRightBtn("登录", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        this.mRegisterRole = (TextView) findViewById(R.id.tv_register_role);
        this.mRlytChooseRole = (RelativeLayout) findViewById(R.id.rlyt_choose_role);
        this.mTvGoLogin = (TextView) findViewById(R.id.tv_go_login);
        phoneNumberEditText = (EditText) findViewById(R.id.edittext_phonenumber);
        authCodeEditText = (EditText) findViewById(R.id.edittext_authcode);
        passwordEditText = (EditText) findViewById(R.id.edittext_password);
        registerButton = (Button) findViewById(R.id.button_register);
        getAuthCodeButton = (Button) findViewById(R.id.button_get_authcode);
        userProtocolCheckTextView = (TextView) findViewById(R.id.textview_user_protocol_check);
        userProtocolTv = (TextView) findViewById(R.id.textview_user_protocol);
        phonenumberImg = (ImageView) findViewById(R.id.imageview_ic_phonenumber);
        authcodeImg = (ImageView) findViewById(R.id.imageview_ic_authcode);
        passwordImg = (ImageView) findViewById(R.id.imageview_ic_password);
        edt_lrlt = (LinearLayout) findViewById(R.id.register_edt_lrlt);
        line1 = findViewById(R.id.register_line1);
        line2 = findViewById(R.id.register_line2);

        userProtocolTv.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        getAuthCodeButton.setOnClickListener(this);
        userProtocolCheckTextView.setOnClickListener(this);
        setUserProtocolCheckStatus();
        mTvGoLogin.setOnClickListener(this);
        mRlytChooseRole.setOnClickListener(this);
    }

    /**
     * Mirrors hasAgreeUserProtocol as the left drawable, ic_yes or ic_no. It has to be called
     * after every change of the flag or the icon goes stale.
     */
    private void setUserProtocolCheckStatus() {
        if (hasAgreeUserProtocol) {
            userProtocolCheckTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_yes, 0, 0, 0);
        } else {
            userProtocolCheckTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_no, 0, 0, 0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_register:
                this.requestRegister();
                break;
            case R.id.button_get_authcode:
                this.requestGetAuthCode();
                break;
            case R.id.textview_user_protocol_check:
                // Each tap flips consent. requestRegister refuses to send while it is false.
                hasAgreeUserProtocol = !hasAgreeUserProtocol;
                setUserProtocolCheckStatus();
                break;
            case R.id.textview_user_protocol:
                startActivity(new Intent(this, UserProtocolActivity.class));
                break;
            case R.id.tv_go_login:
                this.finish();
                break;
            case R.id.rlyt_choose_role:
                this.showChooseRolePop();
                break;
            case R.id.iv_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    private void showChooseRolePop() {
        // The popup is built once and reused. Its selection callback updates roleType and the
        // visible role label, and for role 0 it also stores the invite code.
        if (mRolePop == null) {
            mRolePop = new RegisterChooseRolePup(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mRolePop.setmOnItemSelected(new RegisterChooseRolePup.onItemSelected() {
                @Override
                public void onItemSelecter(int type, String code) {
                    roleType = type;
                    // role 0 is the expert role, which carries an invite code
                    if (type == 0) {
                        mRegisterRole.setText("专家");
                        inviteCode = code;
                    } else {
                        mRegisterRole.setText("普通用户");
                    }
                }
            });
        }
        // Shown centred over the register_lrlt view each time the role row is tapped.
        mRolePop.showAtLocation(findViewById(R.id.register_lrlt), Gravity.CENTER, 0, 0);
    }

    private void requestGetAuthCode() {
        CommonUtil.closeBoard(this);
        String phoneNumber = phoneNumberEditText.getText().toString();
        // Only emptiness is checked before asking for a code. The phone-format check with
        // LMobileInfo.isMobileNO happens only at registration.
        if (TextUtils.isEmpty(phoneNumber)) {
            T.ss("请输入手机号码");
        } else {
            showProgressDialog("请求中...");
            GetAuthCodeReq req = new GetAuthCodeReq(phoneNumber, "AUTHCODE_KEY_PLACEHOLDER");
            String jsonStr = JsonUtils.toJson(req);
            LReqEntity entity = new LReqEntity(Common.URL_QUERY_VALIDCODE, null, jsonStr);
            // The reply comes back to onResultHandler tagged with request code 1003.
            userHandler.request(entity, 1003);
        }
    }

    private void requestRegister() {
        CommonUtil.closeBoard(this);
        String phoneNumber = phoneNumberEditText.getText().toString();
        String authcode = authCodeEditText.getText().toString();
        String password = passwordEditText.getText().toString();

        // The checks run in order and only the first failure is toasted: empty phone, bad phone
        // format, empty code, empty password, then missing consent.
        if (TextUtils.isEmpty(phoneNumber)) {
            T.ss("请输入手机号码");
        } else if (!LMobileInfo.isMobileNO(phoneNumber)) {
            T.ss("手机号码输入错误");
        } else if (TextUtils.isEmpty(authcode)) {
            T.ss("请输入验证码");
        } else if (TextUtils.isEmpty(password)) {
            T.ss("请输入密码");
        } else if (!hasAgreeUserProtocol) {
            T.ss("注册需同意《今日城市用户协议》");
        } else {
            showProgressDialog("请求中...");
            // The password is sent only in the form returned by MD5.computeOnce. roleType is
            // turned into a string, so role 1 goes out as "1", and inviteCode stays null unless
            // the expert role was chosen.
            RegisterReq req = new RegisterReq(phoneNumber, MD5.computeOnce(password), authcode, roleType + "",
                    inviteCode);
            String jsonStr = JsonUtils.toJson(req);
            LReqEntity entity = new LReqEntity(Common.URL_REGISITER, null, jsonStr);
            // The registration reply is routed by request code 1004.
            userHandler.request(entity, 1004);
        }
    }

    /**
     * 请求最新的频道
     **/
    private void getChannel() {
        // Builds a fresh ChannelHandler per call and asks for the full channel list, sending a
        // JSON-serialised CommonRequest under request code 3002.
        ChannelHandler channelHandler = new ChannelHandler(this);
        CommonRequest req = new CommonRequest();
        String jsonStr = JsonUtils.toJson(req).toString();
        LReqEntity entity = new LReqEntity(Common.URL_QUERY_ALL_CHANNEL_LIST, null, jsonStr);
        channelHandler.request(entity, 3002);
    }

    /**
     * 缓存最新的频道
     **/
    private void initChannel(LMessage message) {
        AllChannelListResp resp = (AllChannelListResp) message.getObj();
        // A missing level or an empty subscribed list returns early and leaves any earlier cache
        // untouched.
        if (resp == null || resp.data == null || resp.data.subscrbed == null || resp.data.subscrbed.isEmpty()) {
            return;
        }
        // The cache key is scoped to the stored user id. For example, user id "42" gives
        // "channel_cached42"; with no stored id the key is just "channel_cached".
        sp.setString("channel_cached" + sp.getString("user_id", ""), JsonUtils.toJson(resp));
    }

    @Override
    public void onResultHandler(LMessage message, int requestCode) {
        // The progress dialog is dismissed for every reply, whichever request produced it.
        super.onResultHandler(message, requestCode);
        dismissProgressDialog();
        switch (requestCode) {
            case 1003:
                // An arg1 of 0 marks success. On failure the text from getStr is toasted, and a
                // null message shows nothing.
                if (message != null && message.getArg1() == 0) {
                    T.ss("验证码已发送至手机，请注意查收。");
                    // The countdown starts only after the server confirms sending, so a failed
                    // request leaves the button usable.
                    showCountDown();
                } else if (message != null) {
                    T.ss(message.getStr());
                }
                break;
            case 1004:
                if (message != null && message.getArg1() == 0) {
                    // Preferences are written before the broadcast is sent, so receivers that read
                    // these keys on receipt see the new user.
                    setUserInfoToCache(message);
                    Intent intentBroadcast = new Intent("BROADCAST_LOGIN_SUCCESS");
                    sendBroadcast(intentBroadcast);
                    T.ss("注册成功");
                    // RESULT_OK tells a caller that started this screen for a result that
                    // registration succeeded.
                    setResult(RESULT_OK);
                    finish();
                } else if (message != null) {
                    T.ss(message.getStr());
                }
                break;
            default:
                break;
        }
    }

    private void showCountDown() {
        // Counts down 60 s in 1 s steps; for example, at 45300 ms left the button reads "45秒". The
        // button is unclickable while ticking and is re-enabled with the text 重新获取 when the timer
        // ends.
        new CountDownTimer(60000L, 1000) {

            public void onTick(long millisUntilFinished) {
                getAuthCodeButton.setText(millisUntilFinished / 1000 + "秒");
                getAuthCodeButton.setClickable(false);
            }

            public void onFinish() {
                getAuthCodeButton.setText("重新获取");
                getAuthCodeButton.setClickable(true);
            }
        }.start();
    }

    private void setUserInfoToCache(LMessage message) {
        // Expects the reply object to be a LoginResp with non-null data. Each field is stored
        // under its own preference key, and role is stored as an int.
        UserBean user = ((LoginResp) message.getObj()).data;
        sp.setString("user_name", user.userName);
        sp.setString("user_id", user.userId);
        sp.setString("user_head_url", user.faceImg);
        sp.setString("sex", user.sex);
        sp.setString("experience", user.experience);
        sp.setString("personal_signature", user.personalSignature);
        sp.setString("birthday", user.birthday);
        sp.setInt("role", user.role);
        // Posting the user on the event bus notifies subscribers after the cache has been written.
        BusProvider.getInstance().post(user);
    }

    @Override
    public void finish() {
        // Because finish is overridden, every close of this screen plays the fade-in and
        // push-bottom-out transition, including the title button, the go-to-login link and the
        // close after registration.
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.push_bottom_out);
    }
}
