/*
 * Splash screen that makes sure a channel list is cached in shared preferences before MainActivity
 * opens. On first launch it parses the bundled channel XML after a 2-second delay, caches it and
 * sends mHandler a message that opens the main page. Later launches check for a per-user cache and
 * show a stored start-up image with its own countdown. A 3-second timer then either moves on or
 * asks the server for channels: success caches the reply, and failure falls back to the XML list
 * through work4Error. The flags isTurn2Main, isClickAd and isGetChannelSuccess are shared by the
 * timers, callbacks and click handlers so that the main page opens at most once.
 */
package com.eltetor.ui.activity;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.ChannelItem;
import com.eltetor.common.Common;
import com.eltetor.common.Const;
import com.eltetor.common.MHandler;
import com.eltetor.http.CommonRequest;
import com.eltetor.http.handler.ChannelHandler;
import com.eltetor.http.response.AllChannelListResp;
import com.eltetor.http.response.StartPageResp;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;
import com.squareup.picasso.Picasso;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class GuideActivity extends LActivity implements MHandler.OnErroListener {
    private ImageView guideImg;
    private boolean isClickAd;
    /**
     * Despite its name, this holds whether a channel cache existed at start-up, and no network
     * result ever sets it. It decides between moving on and calling doHttp, and it stops the XML
     * fallback from overwriting an existing cache.
     */
    private boolean isGetChannelSuccess;
    /**
     * Set by the first effective turnToMainPage call; the start-up image also ignores clicks once
     * it is true.
     */
    private boolean isTurn2Main;
    Handler mHandler;
    private RelativeLayout mRlytGuideImg;
    private TextView mTvGuideTime;
    private TextView mTvSkipGuide;
    private LSharePreference sp;

    public GuideActivity() {
        isTurn2Main = false;
        isClickAd = false;
        isGetChannelSuccess = false;
        // Every message opens the main page whatever its what value. The Handler binds to the
        // looper of the thread that builds the activity, so the first-launch runnable posted
        // through it runs on that thread too.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                turnToMainPage();
            }
        };
    }

    protected void onLCreate(Bundle savedInstanceState) {
        // Window feature 1 is FEATURE_NO_TITLE and flag 1024 is FLAG_FULLSCREEN;
        // requestWindowFeature has to come before setContentView.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.guide);
        initView();
        initData();
    }

    public void initData() {
        this.sp = LSharePreference.getInstance(this);
        XiaomiUpdateAgent.setCheckUpdateOnlyWifi(true);
        XiaomiUpdateAgent.update(this);
        // A missing key defaults to "1", so a fresh install takes this branch. It skips the
        // start-up image, the timer and the network request entirely.
        if (this.sp.getString("is_first_in", "1").equals("1")) {
            // First launch: seed the channel cache from the bundled XML
            this.mHandler.postDelayed(new Runnable() {
                public void run() {
                    AllChannelListResp resp = getChannelFromXml();
                    cacheChannel(resp);
                    // The flag is cleared only after the cache write, so each later launch reads
                    // the cache instead of the XML.
                    sp.setString("is_first_in", "0");
                    mHandler.sendEmptyMessage(0);
                }
            }, 2000);
            return;
        }
        // Computed before the timer starts, so a cache written afterwards does not change which
        // branch onFinish takes.
        this.isGetChannelSuccess = isChannelCached();
        showStartUpPage();
        // Runs 3000 ms with an empty onTick. The image countdown starts only after the image
        // loads, so it ends later than this timer; when a cache exists, this timer opens the main
        // page first and the later call does nothing.
        new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (isGetChannelSuccess) {
                    turnToMainPage();
                } else {
                    doHttp();
                }
            }
        }.start();
    }

    public void initView() {
        this.guideImg = (ImageView) findViewById(R.id.guide_img);
        this.mRlytGuideImg = (RelativeLayout) findViewById(R.id.rlyt_guide_img);
        this.mTvGuideTime = (TextView) findViewById(R.id.tv_skip_guide_time);
        this.mTvSkipGuide = (TextView) findViewById(R.id.tv_skip_guide_img);
        this.mTvSkipGuide.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                turnToMainPage();
            }
        });
    }

    /**
     * Runs at most once. It is also blocked after an ad click, because skip2WebView has already
     * finished this activity and MainActivity must not open on top of the web page, and once the
     * user has left the splash screen with back.
     */
    private void turnToMainPage() {
        if (!this.isTurn2Main && !this.isClickAd && !isFinishing()) {
            this.isTurn2Main = true;
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        switch (requestId) {
            case 3002:
                if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                    AllChannelListResp resp = (AllChannelListResp) msg.getObj();
                    cacheChannel(resp);
                } else if (!this.isGetChannelSuccess) {
                    T.ss("\u83b7\u53d6\u9891\u9053\u4fe1\u606f\u5931\u8d25\uff0c\u5f85\u4f1a\u518d\u6765\u8bd5\u8bd5\u5427");
                    work4Error(1);
                    break;
                }
                turnToMainPage();
                break;
            default:
                break;
        }
    }

    protected void onPause() {
        // The push SDK's pause and resume hooks run only when CommonUtil.isMIUI() is false;
        // onResume below mirrors this.
        if (!CommonUtil.isMIUI()) {
            JPushInterface.onPause(this);
        }
        super.onPause();
    }

    private void showStartUpPage() {
        // Only the first URL in images is used. Any null or empty level leaves the overlay hidden,
        // and then only the initData timer moves on.
        final StartPageResp resp = this.sp.getObject("sp_new_start_up_image", StartPageResp.class);
        if (resp != null && resp.data != null && resp.data.images != null && resp.data.images.size() > 0) {
            String startUpImage = resp.data.images.get(0);
            if (!TextUtils.isEmpty(startUpImage)) {
                // onError is empty, so a failed download just leaves the splash without the image
                // or its countdown.
                Picasso.with(this).load(startUpImage).into(this.guideImg, new com.squareup.picasso.Callback() {
                    public void onSuccess() {
                        mRlytGuideImg.setVisibility(View.VISIBLE);
                        showCountDown();
                        if (resp.data.isClick == 1 && !TextUtils.isEmpty(resp.data.url)) {
                            guideImg.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // isClickAd is set before skip2WebView so that the timers
                                    // still running find turnToMainPage blocked.
                                    if (!isTurn2Main) {
                                        isClickAd = true;
                                        skip2WebView(resp);
                                    }
                                }
                            });
                        }
                    }

                    public void onError() {
                    }
                });
            }
        }
    }

    private void skip2WebView(StartPageResp resp) {
        Intent intent = new Intent(this.mContext, WebViewActivity.class);
        intent.putExtra("url", resp.data.url);
        intent.putExtra("title", resp.data.title);
        intent.putExtra("fromType", Const.SKIP_2_WEBVIEW_TYPE_1);
        startActivity(intent);
        // Finishing here means going back from the web page does not return to the splash.
        finish();
    }

    private void showCountDown() {
        new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, e.g. 2999 ms shows "2" and 999 ms shows "0".
                mTvGuideTime.setText("" + (millisUntilFinished / 1000));
            }

            public void onFinish() {
                mTvGuideTime.setText("0");
                turnToMainPage();
            }
        }.start();
    }

    private void doHttp() {
        ChannelHandler channelHandler = new ChannelHandler(this);
        channelHandler.setOnErroListener(this);
        String jsonStr = JsonUtils.toJson(new CommonRequest());
        String uid = this.sp.getString("user_id", "");
        String cachedChannel = getChannelFromLocal();
        // Sends the request when a user_id is stored or nothing is cached. For example, an empty
        // user_id with an empty cache sends it, while an empty user_id with a cached entry does
        // not.
        if (!TextUtils.isEmpty(uid) || TextUtils.isEmpty(cachedChannel)) {
            channelHandler.request(new LReqEntity(Common.URL_QUERY_ALL_CHANNEL_LIST, null, jsonStr), 3002);
        }
    }

    private void cacheChannel(AllChannelListResp resp) {
        // Only a non-empty subscribed list is written, so an empty server reply never replaces an
        // existing cache.
        if (resp != null && resp.data != null && resp.data.subscrbed != null && !resp.data.subscrbed.isEmpty()) {
            // The key is "channel_cached" followed by the user_id, giving each user a separate
            // entry; with no user_id the key is the bare prefix.
            this.sp.setString("channel_cached" + this.sp.getString("user_id", ""), JsonUtils.toJson(resp));
        }
    }

    private boolean isChannelCached() {
        // Any non-empty string counts as cached; the JSON is not parsed here.
        if (TextUtils.isEmpty(getChannelFromLocal())) {
            return false;
        }
        return true;
    }

    private String getChannelFromLocal() {
        return this.sp.getString("channel_cached" + this.sp.getString("user_id", ""));
    }

    /**
     * Also registered as ChannelHandler's error listener, and requestId is ignored. Unlike
     * cacheChannel, it writes the XML list without checking for emptiness.
     */
    public void work4Error(int requestId) {
        if (!this.isGetChannelSuccess) {
            AllChannelListResp resp = getChannelFromXml();
            this.sp.setString("channel_cached" + this.sp.getString("user_id", ""), JsonUtils.toJson(resp));
        }
        turnToMainPage();
    }

    // Builds the default channel list from res/xml/channel.xml
    private AllChannelListResp getChannelFromXml() {
        XmlResourceParser xmlParser = getResources().getXml(R.xml.channel);
        // 15 is only the initial capacity; the list grows with however many channel tags the XML
        // has.
        List<ChannelItem> channelItems = new ArrayList<>(15);
        try {
            int eventType = xmlParser.getEventType();
            // Event 1 is XmlPullParser.END_DOCUMENT and event 2 below is START_TAG; every other
            // event is skipped.
            while (eventType != 1) {
                switch (eventType) {
                    case 2:
                        if (!xmlParser.getName().equals("channel")) {
                            break;
                        }
                        ChannelItem bean = new ChannelItem();
                        bean.setId(xmlParser.getAttributeValue(null, "id"));
                        bean.setChannelName(xmlParser.getAttributeValue(null, "channelName"));
                        // isFixed must hold an integer, since Integer.parseInt throws
                        // NumberFormatException, which is not one of the caught exceptions.
                        bean.setIsFixed(Integer.parseInt(xmlParser.getAttributeValue(null, "isFixed")));
                        bean.setType(xmlParser.getAttributeValue(null, "type"));
                        channelItems.add(bean);
                        break;
                    default:
                        break;
                }
                eventType = xmlParser.next();
            }
        } catch (XmlPullParserException e) {
        } catch (IOException e2) {
        }
        xmlParser.close();
        AllChannelListResp resp = new AllChannelListResp();
        resp.getData().setSubscrbed(channelItems);
        return resp;
    }

    protected void onResume() {
        if (!CommonUtil.isMIUI()) {
            JPushInterface.onResume(this);
        }
        super.onResume();
    }
}
