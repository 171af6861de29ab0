/*
 * Splash screen that initializes the live-streaming SDK and then starts two requests: one for the
 * start-page image configuration and one for the full channel list. A successful start-page
 * response is stored in preferences and shown; on error, the copy saved earlier is shown. A
 * three-second countdown, the skip button or a tap on the image leaves the page. Leaving for the
 * main screen makes sure a channel cache exists, and falls back to the bundled channel XML when
 * the server list never arrived. The skip button and the image tap work only after a channel cache
 * exists.
 */
package com.eltetor.ui.activity;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.handler.ILHandlerCallback;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.bean.news.ChannelItem;
import com.eltetor.common.Common;
import com.eltetor.common.Const;
import com.eltetor.common.MHandler;
import com.eltetor.http.CommonRequest;
import com.eltetor.http.handler.ChannelHandler;
import com.eltetor.http.handler.NewsHandler;
import com.eltetor.http.response.AllChannelListResp;
import com.eltetor.http.response.StartPageResp;
import com.eltetor.ui.activity.publicmodule.WebViewActivity;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.ViewUtils;
import com.bralefen.sdk.shell.HJSDK;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动引导页（可展示开屏广告）
 */
public class ActGuide extends LActivity {
    private ImageView ivGuideImage;
    private TextView tvSkipAd;
    private CountDownTimer turnToMainCountDownTimer;
    private LSharePreference sp;

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //花椒直播SDK初始化
        String AppID = getString(R.string.bralefen_app_id);
        String channelID = getString(R.string.bralefen_channel_id);
        String secretKey = getString(R.string.bralefen_secret_key);
        String ESKey = getString(R.string.bralefen_es_key);
        // SDK keys come from string resources, and the init runs before the layout is set.
        HJSDK.init(this, AppID, secretKey, ESKey, channelID, null, null);
        HJSDK.enableDebugMode(false); // 是否开启debug模式，开启后会有toast提示
        HJSDK.UI.showCommentViewInLivePlay(true); // 显示聊天窗口
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_guide);
        sp = LSharePreference.getInstance(ActGuide.this);
        // The two requests are separate: the start-page reply goes to the NewsHandler callback,
        // and the channel reply comes back through this activity's onResultHandler as code 3002.
        doHttpRequstStartPage();
        doHttp();
        initView();
        initData();
    }


    public void initData() {

        // Fires once after 3000 ms; the one-second ticks are ignored, and only onFinish acts.
        turnToMainCountDownTimer = new CountDownTimer(3000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                turnToMainPage();
            }
        };
        turnToMainCountDownTimer.start();

    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a pending onFinish from starting MainActivity after the splash is
        // gone.
        if (turnToMainCountDownTimer != null) {
            turnToMainCountDownTimer.cancel();
            turnToMainCountDownTimer = null;
        }
        super.onDestroy();
    }

    public void initView() {
        ivGuideImage = (ImageView) findViewById(R.id.ivGuideImage);
        tvSkipAd = (TextView) findViewById(R.id.tvSkipAd);
        ViewUtils.addCornerRadius(tvSkipAd, Color.parseColor("#22ffffff"), CommonUtil.dip2px(12));


        tvSkipAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping is ignored until a channel list is cached, so users cannot reach the
                // main page before the channel data is ready.
                if (!TextUtils.isEmpty(getChannelFromLocal())) { //频道缓存数据不为空才进入主页
                    turnToMainPage();
                }
            }
        });

    }

    private void turnToMainPage() {
        // Clearing the timer first keeps the countdown from opening MainActivity a second time
        // after a skip.
        if (turnToMainCountDownTimer != null) {
            turnToMainCountDownTimer.cancel();
            turnToMainCountDownTimer = null;
        }
        // When no server channel list was cached, the bundled XML channels are cached instead, so
        // the main page always has channels to read.
        if (TextUtils.isEmpty(getChannelFromLocal())) {
            cacheChannel(getChannelFromXml());
        }
        Intent intent = new Intent(ActGuide.this, MainActivity.class);
        startActivity(intent);
        // The custom transition is used only when the start image was loaded, since its alpha is
        // set to 1 on Picasso success.
        if (ivGuideImage.getAlpha() == 1.0f) {
            overridePendingTransition(R.anim.fade_in_1000, R.anim.scale_large_1000);
        }
        finish();
    }

    private void doHttpRequstStartPage() {
        // Falls back to the default city string when no location has been saved.
        final String city = sp.getString("location_city", "合肥");
        //启动页
        NewsHandler newsHandler = new NewsHandler(this);
        newsHandler.setOnErroListener(new MHandler.OnErroListener() {
            @Override
            public void work4Error(int what) {
                // On a failed request, the start-page data saved from an earlier launch is still
                // shown.
                showStartUpPage();
            }
        });
        newsHandler.setILHandlerCallback(new ILHandlerCallback() {
            @Override
            public void onResultHandler(LMessage msg, int what) {
                // An arg1 of 0 marks success; the response is saved before showing, because
                // showStartUpPage reads it back from preferences.
                if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                    StartPageResp resp = (StartPageResp) msg.getObj();
                    sp.setObject("sp_new_start_up_image", resp);
                    showStartUpPage();
                }
            }
        });
        CommonRequest commonRequest = new CommonRequest();
        commonRequest.base.city = city;
        String jsonStr = JsonUtils.toJson(commonRequest);
        newsHandler.request(new LReqEntity(Common.URL_QUERY_START_PAGE, null, jsonStr), 5001);
    }

    private void doHttp() {
        ChannelHandler channelHandler = new ChannelHandler(ActGuide.this);
        channelHandler.setOnErroListener(new MHandler.OnErroListener() {
            @Override
            public void work4Error(int what) {
                //请求失败，使用本地设置的频道
            }
        });
        CommonRequest commonRequest = new CommonRequest();
        String jsonStr = JsonUtils.toJson(commonRequest);
        channelHandler.request(new LReqEntity(Common.URL_QUERY_ALL_CHANNEL_LIST, null, jsonStr), 3002);
    }

    @Override
    public void onResultHandler(LMessage msg, int what) {
        super.onResultHandler(msg, what);
        switch (what) {
            // Only the channel request (code 3002) is handled here; the start-page code 5001 is
            // handled by its own handler callback.
            case 3002:
                if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                    AllChannelListResp resp = (AllChannelListResp) msg.getObj();
                    cacheChannel(resp);
                }
                break;
        }
    }

    private void showStartUpPage() {

        final StartPageResp resp = sp.getObject("sp_new_start_up_image", StartPageResp.class);
        // Nothing is shown unless the stored response has at least one image; only the first image
        // is used.
        if (resp != null && resp.data != null && resp.data.images != null && resp.data.images.size() > 0) {
            String startUpImage = resp.data.images.get(0);

            Picasso.with(this). // Context
                    load(startUpImage).  // 图片地址
                    into(ivGuideImage, new Callback() {//显示的ImageView
                @Override
                public void onSuccess() {
                    ivGuideImage.setAlpha(1f); //设置透明度
                }

                @Override
                public void onError() {

                }
            });

            // A value of 1 marks the start page as an ad and reveals the skip button.
            if (resp.data.isAd == 1) {
                tvSkipAd.setVisibility(View.VISIBLE);
            }

            if (resp.data.isClick == 1 && !TextUtils.isEmpty(resp.data.url)) {//允许点击，且广告链接不为空的时候才能点击图片跳转
                ivGuideImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Like skipping, opening the ad needs the channel cache; the timer is
                        // cancelled so the main page does not open on top of the web view.
                        if (!TextUtils.isEmpty(getChannelFromLocal())) { //频道缓存数据不为空才跳转广告
                            if (turnToMainCountDownTimer != null) {
                                turnToMainCountDownTimer.cancel();
                                turnToMainCountDownTimer = null;
                            }
                            skip2WebView(resp);
                        }
                    }
                });
            }
        }
    }

    private void skip2WebView(StartPageResp resp) {
        if (resp != null && resp.data != null) {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("url", resp.data.url);
            intent.putExtra("title", resp.data.title);
            intent.putExtra("fromType", Const.SKIP_2_WEBVIEW_TYPE_1);
            startActivity(intent);
            // The splash is finished, so going back from the web view does not return to it.
            finish();
        }
    }

    private void cacheChannel(AllChannelListResp resp) {
        // A response with an empty subscribed list is not cached, so an earlier cache or the XML
        // fallback stays in use.
        if (resp != null && resp.data != null && resp.data.subscrbed != null && !resp.data.subscrbed.isEmpty()) {
            // The keys end with the saved user id: user "42" gives "channel_cached42"; with no
            // user id the key is just "channel_cached". Video channels and the full response are
            // stored as separate JSON strings.
            sp.setString("video_channel_cached" + sp.getString("user_id", ""),
                    JsonUtils.toJson(resp.data.getVideoChannel()));
            sp.setString("channel_cached" + sp.getString("user_id", ""), JsonUtils.toJson(resp));
        }
    }

    private String getChannelFromLocal() {
        return sp.getString("channel_cached" + sp.getString("user_id", ""), "");
    }

    /**
     * Builds a response from res/xml/channel.xml: each <channel> start tag becomes a subscribed
     * ChannelItem, and the list of remaining channels is left empty.
     */
    private AllChannelListResp getChannelFromXml() {
        XmlResourceParser xmlParser = getResources().getXml(R.xml.channel); //加载xml文件到xmlParser中
        ChannelItem bean; //存放数据的实体类
        List<ChannelItem> channelItems = new ArrayList<ChannelItem>(15);
        List<ChannelItem> channelItemsLeft = new ArrayList<ChannelItem>();
        try {
            int evtType = xmlParser.getEventType(); //获取事件类型
            while (evtType != XmlPullParser.END_DOCUMENT) {
                switch (evtType) {
                    case XmlPullParser.START_TAG: //开始
                        if (xmlParser.getName().equals("channel")) { //当前标签的对应名称
                            bean = new ChannelItem();
                            bean.setId(xmlParser.getAttributeValue(null, "id"));//根据名字寻找对应的属性值
                            bean.setChannelName(xmlParser.getAttributeValue(null, "channelName"));
                            // isFixed must be an integer string; a missing or non-numeric value
                            // throws and ends parsing.
                            bean.setIsFixed(Integer.parseInt(xmlParser.getAttributeValue(null, "isFixed")));
                            bean.setType(xmlParser.getAttributeValue(null, "type"));
                            channelItems.add(bean);//存放到list中
                        }
                        break;
                }
                evtType = xmlParser.next();
            }
        } catch (Exception e) {
            xmlParser.close();
        }
        xmlParser.close();
        AllChannelListResp resp = new AllChannelListResp();
        resp.getData().setSubscrbed(channelItems);
        resp.getData().setLeft(channelItemsLeft);
        return resp;
    }
}
