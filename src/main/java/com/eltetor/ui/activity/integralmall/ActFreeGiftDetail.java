/*
 * Shows the detail of one gift that can be redeemed with points. On creation it sends the gift ID
 * from the launching intent to the gift-detail endpoint, and a successful reply stores the bean
 * and fills the page through updateUI. The page shows an image carousel, or a video player when
 * there are no images but there is a video URL. The exchange button's selected state acts as the
 * gate. It is set only when the gift is not sold out and the points cached under the "experience"
 * preference reach the gift's cost, and the click handler reads that state before opening
 * ActFreeGiftExchange. onResume recomputes the state, so a balance written elsewhere shows on
 * return.
 */
package com.eltetor.ui.activity.integralmall;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.integralmall.FreeGiftBean;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.FreeGiftIntegralHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.CommonBeanResp;
import com.eltetor.loader.ProjectImageLoader;
import com.eltetor.thridcustom.JCVideoPlayer.JCVideoPlayerStandardShowTitleAfterFullscreen;
import com.eltetor.thridcustom.youthbanner.BannerUniversalImageLoader;
import com.eltetor.ui.activity.publicmodule.BigPictureActivity;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.LoginUtils;
import com.eltetor.utils.ViewUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as error listener of its own request handler, so network failures reach
 * work4Error. ivBanner and btExchange are assigned only inside updateUI, which is why onStart,
 * onStop and onResume null-check them.
 */
public class ActFreeGiftDetail extends LActivity implements MHandler.OnErroListener {

    /**
     * Created in initData before any request is made; doHttp depends on it already existing.
     */
    private FreeGiftIntegralHandler requestHandler;
    private Banner ivBanner;

    /**
     * Gift detail from the last successful response; it stays null until then, and updateUI and
     * the exchange click read every value from it.
     */
    private FreeGiftBean bean;

    private ImageView ivReload;
    private ProgressBar pbProgressBar;
    private Button btExchange;
    private RelativeLayout rlTitleBackgroud;
    private TextView tvTitle;
    private JCVideoPlayerStandardShowTitleAfterFullscreen jcVideoPlayerStandard;

    /**
     * Resumes carousel scrolling when the activity becomes visible again; on the first start
     * ivBanner is still null because the details have not loaded.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (ivBanner != null) {
            ivBanner.startAutoPlay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases any playing video, so playback does not continue behind another
        // screen.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (ivBanner != null) {
            ivBanner.stopAutoPlay();
        }
    }

    @Override
    public void onBackPressed() {
        // The player library returns true when it handled the press itself, such as leaving full
        // screen; only otherwise does the activity close.
        if (!JCVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_free_gift_detail);
        // initData must run first so requestHandler exists, and initView must run before doHttp
        // because doHttp toggles ivReload and pbProgressBar.
        initData();
        initView();
        doHttp(15903);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-evaluates the button on return, for example after ActFreeGiftExchange has written a
        // new balance to the "experience" preference. Both guards are needed because the detail
        // request may not have finished yet.
        if (btExchange != null && bean != null) {
            try {
                // A null remaining count counts as available; only an explicit zero marks the gift
                // as sold out and deselects the button.
                if (bean.getSurplusCnt() != null && bean.getSurplusCnt() == 0) {
                    btExchange.setText("已兑完");
                    btExchange.setSelected(false);
                } else {
                    btExchange.setText("立即兑换");
                    //判断有没有相应的积分高，进行操作限制
                    String sIntegral = LSharePreference.getInstance(this).getString("experience", "");
                    if (TextUtils.isEmpty(sIntegral)) {
                        btExchange.setSelected(false);
                    } else {
                        // Example: a stored "500" against a cost of 300 selects the button, and a
                        // cost of 800 leaves it unselected. A non-numeric value throws, and the
                        // catch below deselects the button.
                        int integral = Integer.valueOf(sIntegral);
                        if (integral >= bean.getCollarIntegral()) {
                            btExchange.setSelected(true);
                        } else {
                            btExchange.setSelected(false);
                        }
                    }
                }
            } catch (Exception e) {
                btExchange.setSelected(false);
            }
        }

    }

    private void initData() {
        requestHandler = new FreeGiftIntegralHandler(this);
        requestHandler.setOnErroListener(this);
    }

    private void initView() {
        ivReload = (ImageView) findViewById(R.id.ivReload);
        ivReload.setOnClickListener(mOnClickListener);
        pbProgressBar = (ProgressBar) findViewById(R.id.pbProgressBar);
        rlTitleBackgroud = (RelativeLayout) findViewById(R.id.rlTitleBackgroud);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ImageButton ibBack = (ImageButton) findViewById(R.id.ibBack);
        tvTitle.setText("礼品详情");
        ibBack.setOnClickListener(mOnClickListener);
    }

    /**
     * Must only run once bean is set. It reveals the content, chooses between carousel and video,
     * fills the text, and evaluates the exchange button by the same rules as onResume.
     */
    private void updateUI() {
        ScrollView svContent = (ScrollView) findViewById(R.id.svContent);
        FrameLayout flVideo = (FrameLayout) findViewById(R.id.flVideo);
        svContent.setVisibility(View.VISIBLE);

        TextView tvBrandName = (TextView) findViewById(R.id.tvBrandName);
        TextView tvIntegral = (TextView) findViewById(R.id.tvIntegral);
        TextView tvBrief = (TextView) findViewById(R.id.tvBrief);
        btExchange = (Button) findViewById(R.id.btExchange);
        // Passes the title bar color and light gray to ViewUtils for the button's background
        // states; the selected flag set further down picks between them.
        ViewUtils.addBackgroudSelectStateColor(btExchange, getResources().getColor(R.color.title_bar_color), Color.LTGRAY);


        if (bean.getCollarImg() != null && bean.getCollarImg().size() > 0) {//图片轮播
            ivBanner = (Banner) findViewById(R.id.ivBanner);

            //轮播
            int width = getResources().getDisplayMetrics().widthPixels;
            // Height is 90% of screen width, so a 1080-pixel-wide screen gives a 1080 by 972
            // carousel.
            int height = (int) (width * 0.9);
            LinearLayout.LayoutParams bannerLayoutParams = new LinearLayout.LayoutParams(width, height);
            ivBanner.setLayoutParams(bannerLayoutParams);
            ivBanner.setVisibility(View.VISIBLE);
            ivBanner.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void OnBannerClick(int position) {
                    Bundle bundle = new Bundle();
                    // Wraps each image entry in a map under "data" so the whole list goes to
                    // BigPictureActivity, which opens at the clicked banner position minus one.
                    ArrayList<HashMap<String, Object>> temp = new ArrayList<HashMap<String, Object>>();
                    for (int i = 0; i < bean.getCollarImg().size(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("data", bean.getCollarImg().get(i));
                        temp.add(map);
                    }
                    bundle.putSerializable("data", temp);
                    BigPictureActivity.skipTo(ActFreeGiftDetail.this, temp, position - 1, false);
                }
            });
            ivBanner.setImageLoader(new BannerUniversalImageLoader());
            ivBanner.setImages(bean.getCollarImg());
            // With a single image, paging is turned off so the lone picture cannot be swiped.
            if (bean.getCollarImg().size() == 1) {
                ivBanner.setViewPagerIsScroll(false);
            }
            ivBanner.start();

        } else {//视频
            // Hides the title bar in the video branch so the player sits at the top. When there is
            // no video URL either, neither carousel nor video is shown.
            if (bean.getDisplayUrl() != null) {
                tvTitle.setText("");
                rlTitleBackgroud.setVisibility(View.GONE);
                rlTitleBackgroud.setBackgroundColor(0x00000000);

                flVideo.setVisibility(View.VISIBLE);
                jcVideoPlayerStandard = (JCVideoPlayerStandardShowTitleAfterFullscreen) findViewById(R.id.jcVideoPlayer);
                int mVideoWidth = getResources().getDisplayMetrics().widthPixels;
                // Uses the golden-ratio height, so a width of 1080 gives 667 pixels after the int
                // cast truncates 667.44.
                int mVideoHeight = (int) (mVideoWidth * 0.618);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mVideoWidth, mVideoHeight);
                jcVideoPlayerStandard.setLayoutParams(layoutParams);
                // Loads the cover image into the player's thumbnail before setUp attaches the
                // stream URL.
                ProjectImageLoader.loadImage(this, bean.getVideoImg(), jcVideoPlayerStandard.thumbImageView);
                jcVideoPlayerStandard.setUp(bean.getDisplayUrl(), JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
            }
        }

        tvBrandName.setText(bean.getCollarTitle());
        tvIntegral.setText(bean.getCollarIntegral() + " 积分");
        tvBrief.setText(bean.getSummary());

        // Applies the same sold-out and balance rules as onResume. Here only the parse is inside
        // try, so an empty or unreadable balance leaves the button unselected.
        if (bean.getSurplusCnt() != null && bean.getSurplusCnt() == 0) {
            btExchange.setText("已兑完");
            btExchange.setSelected(false);
        } else {
            btExchange.setText("立即兑换");

            String sIntegral = LSharePreference.getInstance(this).getString("experience", "");
            if (TextUtils.isEmpty(sIntegral)) {
                btExchange.setSelected(false);
            } else {
                try {
                    int integral = Integer.valueOf(sIntegral);
                    if (integral >= bean.getCollarIntegral()) {
                        btExchange.setSelected(true);
                    } else {
                        btExchange.setSelected(false);
                    }
                } catch (Exception e) {
                    btExchange.setSelected(false);
                }

            }
        }

        btExchange.setVisibility(View.VISIBLE);
        // Click listeners are attached only here, so the title and exchange button react only
        // after details have arrived. Tapping the title closes the page, like the back button.
        tvTitle.setOnClickListener(mOnClickListener);
        btExchange.setOnClickListener(mOnClickListener);
    }

    /**
     * Shows the spinner and hides the retry icon, then sends the request. 15903 is both the case
     * label here and the request id that onResultHandler switches on, so the two must match.
     */
    private void doHttp(final int type) {
        ivReload.setVisibility(View.GONE);
        pbProgressBar.setVisibility(View.VISIBLE);
        switch (type) {
            case 15903:
                Map<String, Object> param = new HashMap<>();
                // The gift ID comes from the "ID" extra of the launching intent and is wrapped by
                // CommonReqParams before JSON encoding.
                param.put("id", getIntent().getStringExtra("ID"));
                String jsonStr = JsonUtils.toJson(new CommonReqParams(param));
                requestHandler.request(new LReqEntity(Common.URL_QUERY_GIFT_DETAIL, null, jsonStr), type);
                break;
        }
    }


    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        pbProgressBar.setVisibility(View.GONE);
        switch (requestId) {
            case 15903:
                // Treats an arg1 of 0 with a payload as success. A success without data leaves the
                // page unchanged, with the spinner already hidden above.
                if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                    @SuppressWarnings("unchecked")
                    CommonBeanResp<FreeGiftBean> resp = (CommonBeanResp<FreeGiftBean>) msg.getObj();
                    if (resp.data != null) {
                        bean = resp.data;
                        updateUI();
                    }
                } else {
                    T.ss(msg.getStr());
                }
                break;
        }
    }

    @Override
    public void work4Error(int requestId) {
        pbProgressBar.setVisibility(View.GONE);
        ivReload.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvTitle:
                case R.id.ibBack:
                    finish();
                    break;
                case R.id.ivReload:
                    doHttp(15903);
                    break;
                case R.id.btExchange:
                    // Checks login first. For a logged-in user, a selected button opens the
                    // exchange form with the gift ID and class, while an unselected one explains
                    // whether the gift is sold out or points are short.
                    if (LoginUtils.checkLogin(ActFreeGiftDetail.this)) {
                        if (v.isSelected()) {
                            Intent intent = new Intent(ActFreeGiftDetail.this, ActFreeGiftExchange.class);
                            intent.putExtra(ActFreeGiftExchange.INTENT_ID, bean.get_id());
                            intent.putExtra(ActFreeGiftExchange.INTENT_TYPE, bean.getCollarClass());
                            startActivity(intent);
                        } else {
                            if (bean.getSurplusCnt() != null && bean.getSurplusCnt() == 0) {
                                T.ss("已兑完");
                            } else {
                                T.ss("积分不足");
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
