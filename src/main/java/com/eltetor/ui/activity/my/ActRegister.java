/*
 * Registers a new account by phone number. The user first asks for an SMS code (request 1003),
 * which on success starts a 60-second resend lockout. Registration (request 1004) validates the
 * fields, hashes the password with MD5 and submits it. On success the returned user fields are
 * cached in shared preferences, a login-success broadcast is sent, and the screen finishes with
 * RESULT_OK. A tappable agreement toggle starts as agreed and blocks registration while cleared.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LMobileInfo;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.my.UserBean;
import com.eltetor.common.Common;
import com.eltetor.http.handler.IntegralOperateHandler;
import com.eltetor.http.handler.UserHandler;
import com.eltetor.http.request.GetAuthCodeReq;
import com.eltetor.http.request.RegisterReq;
import com.eltetor.http.response.LoginResp;
import com.eltetor.ui.activity.publicmodule.SimpleWebViewActivity;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.MD5;

/**
 * @ModuleName 用户注册界面
 */
public class ActRegister extends LActivity implements View.OnClickListener {

    /**
     * One handler serves both requests; onResultHandler tells the replies apart by requestId.
     */
    private UserHandler userHandler;
    private EditText phoneNumberEditText;
    private EditText authCodeEditText;
    private EditText etRecomendPerson;
    private Button getAuthCodeButton;
    private Button registerButton;
    private EditText passwordEditText;
    private ImageView phonenumberImg, authcodeImg, passwordImg;
    private LSharePreference sp;
    /**
     * Boxed Boolean. initData must set it before initView calls setUserProtocolCheckStatus, or
     * unboxing null would throw.
     */
    private Boolean hasAgreeUserProtocol;
    private TextView userProtocolCheckTextView;
    private TextView userProtocolTv;
    private TitleBar titleBar;
    private LinearLayout edt_lrlt;
    private ImageView back;
    private View line1, line2;
    /**
     * Not assigned anywhere else in this class, so registration always sends an empty string for
     * it.
     */
    private String inviteCode = "";
    /**
     * 注册时提交的用户角色
     */
    private int roleType = 1;

    private LinearLayout lrlt;
    private TextView mTvGoLogin;

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        // The order matters: the title bar wraps the inflated layout root, and the agreement icon
        // reads the flag that initData sets.
        setContentView(R.layout.register_layout);
        initData();
        initTitleBar();
        initView();
    }

    private void initData() {
        userHandler = new UserHandler(this);
        hasAgreeUserProtocol = true;
        sp = LSharePreference.getInstance(ActRegister.this);
    }

    private void initTitleBar() {
        // Child 0 of the content frame is the root of the layout set just before, which TitleBar
        // wraps.
        titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        titleBar.setTitle("手机号注册");
        titleBar.initLeftImg(R.drawable.login_close_arrow, null);
        // "登录" only closes this screen, returning to whatever opened it.
        titleBar.initRightBtn("登录", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mTvGoLogin = (TextView) findViewById(R.id.tv_go_login);
        phoneNumberEditText = (EditText) findViewById(R.id.edittext_phonenumber);
        authCodeEditText = (EditText) findViewById(R.id.edittext_authcode);
        passwordEditText = (EditText) findViewById(R.id.edittext_password);
        etRecomendPerson = (EditText) findViewById(R.id.etRecomendPerson);
        registerButton = (Button) findViewById(R.id.button_register);
        getAuthCodeButton = (Button) findViewById(R.id.button_get_authcode);

        userProtocolCheckTextView = (TextView) findViewById(R.id.textview_user_protocol_check);
        userProtocolTv = (TextView) findViewById(R.id.textview_user_protocol);

        phonenumberImg = (ImageView) findViewById(R.id.imageview_ic_phonenumber);
        authcodeImg = (ImageView) findViewById(R.id.imageview_ic_authcode);
        passwordImg = (ImageView) findViewById(R.id.imageview_ic_password);
        edt_lrlt = (LinearLayout) findViewById(R.id.register_edt_lrlt);
        line1 = (View) findViewById(R.id.register_line1);
        line2 = (View) findViewById(R.id.register_line2);

        userProtocolTv.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        getAuthCodeButton.setOnClickListener(this);
        userProtocolCheckTextView.setOnClickListener(this);

        // Draws the initially agreed state so the icon matches hasAgreeUserProtocol from the
        // start.
        setUserProtocolCheckStatus();
        mTvGoLogin.setOnClickListener(this);
    }

    /**
     * 同步用户协议复选框状态
     */
    private void setUserProtocolCheckStatus() {
        if (hasAgreeUserProtocol) {
            userProtocolCheckTextView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_yes, 0, 0, 0);
        } else {
            userProtocolCheckTextView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_no, 0, 0, 0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_get_authcode:
                // 获取验证码
                requestGetAuthCode();
                break;
            case R.id.button_register:
                // 注册
                requestRegister();
                break;
            case R.id.iv_back:
            case R.id.tv_go_login:
                finish();
                break;
            case R.id.textview_user_protocol:
                // 查看用户协议
                startActivity(SimpleWebViewActivity.getSelfIntent(this,
                        "file:///android_asset/user.html", "用户协议"));
                break;
            case R.id.textview_user_protocol_check:
                // 勾选用户协议
                hasAgreeUserProtocol = !hasAgreeUserProtocol;
                setUserProtocolCheckStatus();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void requestGetAuthCode() {
        CommonUtil.closeBoard(this);
        String phoneNumber = phoneNumberEditText.getText().toString();
        // Only emptiness is checked before sending; the number's format is checked only at
        // registration.
        if (TextUtils.isEmpty(phoneNumber)) {
            T.ss("请输入手机号码");
        } else {
            showProgressDialog("请求中...");
            GetAuthCodeReq req = new GetAuthCodeReq(phoneNumber, "YOUR_AUTH_CODE_KEY");
            String jsonStr = JsonUtils.toJson(req);
            LReqEntity entity = new LReqEntity(
                    Common.URL_QUERY_VALIDCODE, null, jsonStr);
            userHandler.request(entity, 1003);
        }
    }

    /**
     * 注册
     */
    private void requestRegister() {
        CommonUtil.closeBoard(this);
        String phoneNumber = phoneNumberEditText.getText().toString().trim();
        String authcode = authCodeEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        String recomondPerson = etRecomendPerson.getText().toString().trim();

        // Checks run in order and only the first failure is shown. For example, a valid phone with
        // empty code and password shows only "请输入验证码". An empty referrer passes; a referrer equal
        // to the phone number is rejected.
        if (TextUtils.isEmpty(phoneNumber)) {
            T.ss("请输入手机号码");
        } else if (!LMobileInfo.isMobileNO(phoneNumber)) {
            T.ss("手机号码输入错误");
        } else if (TextUtils.isEmpty(authcode)) {
            T.ss("请输入验证码");
        } else if (TextUtils.isEmpty(password)) {
            T.ss("请输入密码");
        } else if (!TextUtils.isEmpty(recomondPerson) && phoneNumber.equals(recomondPerson)) {
            T.ss("推荐人不能为自己");
        } else if (!hasAgreeUserProtocol) {
            T.ss("注册需同意《用户协议》");
        } else {
            showProgressDialog("请求中...");
            // The password is sent MD5-hashed, roleType goes as the string "1", and the referrer
            // is sent even when empty.
            RegisterReq req = new RegisterReq(phoneNumber, MD5.computeOnce(password), authcode, roleType + "", inviteCode, recomondPerson);
            String jsonStr = JsonUtils.toJson(req);
            LReqEntity entity = new LReqEntity(
                    Common.URL_REGISITER, null, jsonStr);
            userHandler.request(entity, 1004);
        }
    }

    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        // Dismissed for every reply, matching the dialog shown before each request.
        dismissProgressDialog();
        switch (requestId) {
            case 1003: // 获取验证码
                if (msg == null || msg.getArg1() != 0) {
                    // If msg is null, a generic message is shown instead of msg.getStr().
                    T.ss(msg == null ? "请求失败" : msg.getStr());
                    return;
                }
                T.ss("验证码已发送至手机，请注意查收。");
                // The resend lockout starts only after the server confirms the code was sent.
                showCountDown();
                break;
            case 1004: // 注册
                if (msg == null || msg.getArg1() != 0) {
                    T.ss(msg == null ? "请求失败" : msg.getStr());
                    return;
                }

                // 将用户数据记录信息记住
                setUserInfoToCache(msg);
                //通知登陆成功.
                Intent intentBroadcast = new Intent("BROADCAST_LOGIN_SUCCESS");
                sendBroadcast(intentBroadcast);
                T.ss("注册成功");
                // RESULT_OK tells the opening screen that an account now exists; the other exits
                // set no result.
                setResult(RESULT_OK);
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 倒计时
     */
    private void showCountDown() {
        // Runs 60 s with 1 s ticks. Integer division truncates, so 59,500 ms left shows "59秒". The
        // button is made unclickable on each tick and clickable again with "重新获取" when the timer
        // ends.
        CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {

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

        countDownTimer.start();
    }

    private void setUserInfoToCache(LMessage msg) {
        // The registration reply is cast to the same LoginResp type as a login reply; each
        // UserBean field goes under its own preference key.
        LoginResp resp = (LoginResp) msg.getObj();
        UserBean user = resp.data;
        sp.setString("user_name", user.userName);
        sp.setString("user_id", user.userId);
        sp.setString("user_head_url", user.faceImg);
        sp.setString("sex", user.sex);
        sp.setString("experience", user.experience);
        sp.setString("personal_signature", user.personalSignature);
        sp.setString("birthday", user.birthday);
        sp.setInt("role", user.role);
        // 请求登陆之后的其他信息 积分
        IntegralOperateHandler.getInstance().request(14);

    }

    @Override
    public void finish() {
        // Every close path, including the title button, "go to login" and successful registration,
        // uses this exit animation.
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.push_bottom_out);
    }


}
