/*
 * Shows one purchase-request listing. On creation it posts the id from the launching intent's "ID"
 * extra to the trade-detail endpoint (request 11003). When the reply carries data it is stored in
 * bean, and only then does updateUI fill the views and attach most click handlers. One shared
 * click listener handles calling the poster (after logging the contact), map navigation, video
 * playback, the poster's history, sharing, following and reloading. Follow requests go through a
 * separate handler and flip the button's selected state on success. Banner auto-play follows
 * onStart and onStop once updateUI has assigned the banner.
 */
package com.eltetor.ui.activity.foodtrade;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.foodtrade.FoodTradeBean;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.FollowHandler;
import com.eltetor.http.handler.FoodTradeHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.CommonBeanResp;
import com.eltetor.loader.ProjectImageLoader;
import com.eltetor.thridcustom.youthbanner.BannerUniversalImageLoader;
import com.eltetor.ui.activity.publicmodule.BigPictureActivity;
import com.eltetor.ui.activity.publicmodule.SimpleWebViewActivity;
import com.eltetor.ui.activity.videorecord.ActPreviewVideosAndroid;
import com.eltetor.ui.adapter.foodtrade.FoodSimilarGridAdapter;
import com.eltetor.ui.custom.MeasureGridView;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.IntentUtils;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.LoginUtils;
import com.eltetor.utils.ShareUtil;
import com.eltetor.utils.ViewUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Des 求购信息详情
 */
public class ActBuyFoodDetail extends LActivity implements MHandler.OnErroListener {

    private TitleBar titleBar;
    private FoodTradeHandler foodTradeHandler;
    /**
     * Carries follow requests (id 13504). Only foodTradeHandler registers this activity as its
     * error listener.
     */
    private FollowHandler followHandler;
    private ImageView ivReload;
    private Banner ivBanner;
    private ProgressBar pbProgressBar;
    /**
     * The selected state stands for "not yet followed" and shows the add-follow text. The
     * unselected state shows the followed text. Both the follow reply and onActivityResult flip
     * this state.
     */
    private Button btAddFollow;
    /**
     * Filled from the 11003 reply. Every listener that reads it, except ivReload's, is attached
     * inside updateUI, which runs only after it is set.
     */
    private FoodTradeBean bean;

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_buy_food_detail);
        // initData must run first, because initView ends by calling doHttp, which uses
        // foodTradeHandler.
        initData();
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // ivBanner is assigned only in updateUI, so it is still null on the first onStart, before
        // the detail has loaded.
        if (ivBanner != null) {
            ivBanner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (ivBanner != null) {
            ivBanner.stopAutoPlay();
        }
    }

    private void initData() {
        foodTradeHandler = new FoodTradeHandler(this);
        followHandler = new FollowHandler(this);
        foodTradeHandler.setOnErroListener(this);
    }

    private void initView() {
        titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        titleBar.setTitle("收粮信息详情");
        ivReload = (ImageView) findViewById(R.id.ivReload);
        ivReload.setOnClickListener(mOnClickListener);
        pbProgressBar = (ProgressBar) findViewById(R.id.pbProgressBar);
        // First detail load. doHttp hides the reload image and shows the progress bar.
        doHttp(11003);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful request 0x16 applies the same text-then-toggle step as a successful 13504
        // follow reply.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0x16:
                    if (btAddFollow.isSelected()) {
                        btAddFollow.setText("已关注");
                    } else {
                        btAddFollow.setText("加关注");
                    }
                    btAddFollow.setSelected(!btAddFollow.isSelected());
                    break;
            }
        }
    }

    private void updateUI() {

        // The share button is added only once the detail is loaded, so the share handler can rely
        // on bean.
        titleBar.initRightBtn(null, R.drawable.ic_share_white, mOnClickListener);

        ScrollView svContent = (ScrollView) findViewById(R.id.svContent);
        svContent.setVisibility(View.VISIBLE);
        TextView tvFoodTradeTypes = (TextView) findViewById(R.id.tvFoodTradeTypes);
        ViewUtils.addCornerRadius(tvFoodTradeTypes, Color.parseColor("#E7AE34"), CommonUtil.dip2px(10.0f));
        TextView tvPlantType = (TextView) findViewById(R.id.tvPlantType);
        TextView tvAmount = (TextView) findViewById(R.id.tvAmount);
        TextView tvTime = (TextView) findViewById(R.id.tvTime);
        TextView tvRecentContactCount = (TextView) findViewById(R.id.tvRecentContactCount);
        TextView tvPrices = (TextView) findViewById(R.id.tvPrices);
        TextView tvPricesUnits = (TextView) findViewById(R.id.tvPricesUnits);
        TextView tvAddress = (TextView) findViewById(R.id.tvAddress);
        TextView tvRemarks = (TextView) findViewById(R.id.tvRemarks);
        TextView tvStandWaterContent = (TextView) findViewById(R.id.tvStandWaterContent);
        TextView tvCustomWaterContent = (TextView) findViewById(R.id.tvCustomWaterContent);
        TextView tvStantFoodPercent = (TextView) findViewById(R.id.tvStandFoodPercent);
        TextView tvCustomFoodPercent = (TextView) findViewById(R.id.tvCustomFoodPercent);
        ImageView ivLogo = (ImageView) findViewById(R.id.ivLogo);
        TextView tvEnterpriseName = (TextView) findViewById(R.id.tvEnterpriseName);
        LinearLayout llFoodPercent = (LinearLayout) findViewById(R.id.llFoodPercent);
        LinearLayout llRealIndicator = (LinearLayout) findViewById(R.id.llRealIndicator);
        btAddFollow = (Button) findViewById(R.id.btAddFollow);
        ViewUtils.addTextStateSelectColor(btAddFollow, Color.parseColor("#FF7921"), Color.GRAY);
        ViewUtils.addStateTopDrawble(btAddFollow, getResources().getDrawable(R.drawable.ic_add_follow),
                getResources().getDrawable(R.drawable.ic_add_follow_gray));
        MeasureGridView gvSimilar = (MeasureGridView) findViewById(R.id.gvSimilar);
        gvSimilar.setNumColumns(3);
        LinearLayout llBottom = (LinearLayout) findViewById(R.id.llBottom);
        llBottom.setVisibility(View.VISIBLE);
        TextView tvContactName = (TextView) findViewById(R.id.tvContactName);
        ImageButton btContact = (ImageButton) findViewById(R.id.btContact);

        FrameLayout flMediaInfoContent = (FrameLayout) findViewById(R.id.flMediaInfoContent);
        int width = getResources().getDisplayMetrics().widthPixels;
        // The media frame is half the screen width tall; for example, 1080 px wide gives 540 px.
        int height = (int) (width * 0.5f);
        ViewGroup.LayoutParams param = flMediaInfoContent.getLayoutParams();
        param.height = height;
        ivBanner = (Banner) findViewById(R.id.ivBanner);
        ImageView ivPlayVideo = (ImageView) findViewById(R.id.ivPlayVideo);
        ImageView ivVideoCover = (ImageView) findViewById(R.id.ivVideoCover);
        // A non-empty video URL takes priority. The cover image and play button are shown, and the
        // banner is not made visible.
        if (bean.getVideoInfo() != null && !TextUtils.isEmpty(bean.getVideoInfo().getVideoUrl())) {
            ivPlayVideo.setVisibility(View.VISIBLE);
            ivVideoCover.setVisibility(View.VISIBLE);
            ProjectImageLoader.loadImage(ActBuyFoodDetail.this, bean.getVideoInfo().getVideoCoverUrl(), ivVideoCover);
        } else {
            ivBanner.setVisibility(View.VISIBLE);
            if (bean.getUploadImg() != null && bean.getUploadImg().size() > 0) {
                // The image viewer gets one map per image URL under the key "data". It is started
                // at banner position minus one, so position 1 opens index 0.
                ivBanner.setOnBannerClickListener(new OnBannerClickListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        Bundle bundle = new Bundle();
                        ArrayList<HashMap<String, Object>> temp = new ArrayList<>();
                        for (int i = 0; i < bean.getUploadImg().size(); i++) {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("data", bean.getUploadImg().get(i));
                            temp.add(map);
                        }
                        bundle.putSerializable("data", temp);
                        BigPictureActivity.skipTo(ActBuyFoodDetail.this, temp, position - 1, false);
                    }
                });
                ivBanner.setImageLoader(new BannerUniversalImageLoader());
                ivBanner.setImages(bean.getUploadImg());
                // With a single image, swiping is turned off.
                if (bean.getUploadImg().size() == 1) {
                    ivBanner.setViewPagerIsScroll(false);
                }
                ivBanner.start();
            } else {
                // When there are no images, a placeholder background fills the banner.
                ivBanner.setBackgroundResource(R.drawable.ic_no_publish_img);
            }
        }


        tvPlantType.setText(bean.getCropCName());
        // The quantity is shown in parentheses only when present; for example, "500" becomes
        // "(500)".
        if (!TextUtils.isEmpty(bean.getNumber())) {
            tvAmount.setText("(" + bean.getNumber() + ")");
        }
        tvTime.setText(String.valueOf(bean.getCreatedTime()));
        tvRecentContactCount.setText("近期联系" + bean.getPhoneCallCnt() + "次");
        tvPrices.setText("￥" + String.valueOf(bean.getPirce()));
        // A null unit falls back to the per-jin yuan label.
        tvPricesUnits.setText(bean.getUnits() == null ? "元/斤" : bean.getUnits());
        // The display prefers addStr over address. Navigation in the click handler prefers them
        // the other way round.
        if (!TextUtils.isEmpty(bean.getAddStr())) {
            tvAddress.setText(bean.getAddStr());
        } else {
            tvAddress.setText(bean.getAddress());
        }
        tvRemarks.setText("备注:" + bean.getRemark());
        tvStandWaterContent.setText(String.valueOf(bean.getWaterStand()));
        tvCustomWaterContent.setText(String.valueOf(bean.getWaterAgio()));

        // The rice-yield row is shown only for crop names containing 稻. Its two values are set in
        // every case, even when the row stays hidden.
        if (bean.getCropCName().contains("稻")) {
            llFoodPercent.setVisibility(View.VISIBLE);
        }
        tvStantFoodPercent.setText(String.valueOf(bean.getRiceStand()));
        tvCustomFoodPercent.setText(String.valueOf(bean.getRiceAgio()));
        // The poster viewing their own listing gets no follow button. The stored "user_id"
        // defaults to an empty string when absent.
        if (bean.getUid().equals(LSharePreference.getInstance(this).getString("user_id", ""))) {
            btAddFollow.setVisibility(View.GONE);
        } else {
            // isfollower 1 means already followed, so the button is unselected. Any other value
            // leaves it selected, with the add text.
            if (bean.getIsfollower() == 1) {
                btAddFollow.setText("已关注");
                btAddFollow.setSelected(false);
            } else {
                btAddFollow.setText("加关注");
                btAddFollow.setSelected(true);
            }
        }
        // isAudit 1 reveals the verified indicator row.
        if (bean.getIsAudit() == 1) {
            llRealIndicator.setVisibility(View.VISIBLE);
        }
        ProjectImageLoader.loadImage(ActBuyFoodDetail.this, bean.getUserImg(), ivLogo);
        ivLogo.setOnClickListener(mOnClickListener);
        tvEnterpriseName.setText(bean.getUserName());

        btAddFollow.setOnClickListener(mOnClickListener);
        if (bean.getInterfix() != null && bean.getInterfix().size() > 0) {
            gvSimilar.setAdapter(new FoodSimilarGridAdapter(this, bean.getInterfix()));
            gvSimilar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FoodTradeBean.SimilarFoodTradeInfo bean = (FoodTradeBean.SimilarFoodTradeInfo) parent.getAdapter().getItem(position);
                    // A similar listing opens a new instance of this screen with that item's id,
                    // and finishing this one keeps the back stack from growing.
                    startActivity(new Intent(ActBuyFoodDetail.this, ActBuyFoodDetail.class).putExtra("ID", bean.get_id()));
                    finish();
                }
            });
        }
        tvContactName.setText(bean.getUserName());


        ivPlayVideo.setOnClickListener(mOnClickListener);
        tvAddress.setOnClickListener(mOnClickListener);

        btContact.setOnClickListener(mOnClickListener);
        // Resets scroll to the top after the content is filled.
        svContent.scrollTo(0, 0);
    }

    /**
     * The same request and endpoint serve both follow and unfollow; only followId is sent. The
     * reply under 13504 flips the button.
     */
    private void doHttpAddOrCancleNewFollow(String followId) {
        Map<String, Object> params = new HashMap<>();
        params.put("followId", followId);
        CommonReqParams reqParams = new CommonReqParams(params);
        String jsonStr = JsonUtils.toJson(reqParams);
        followHandler.request(new LReqEntity(Common.URL_QUERY_FOLLOW_ADD, null, jsonStr), 13504);
    }

    private void doHttp(int type) {
        // Every request first hides the reload image.
        ivReload.setVisibility(View.GONE);

        String jsonStr;
        switch (type) {
            case 11003:
                // Only the detail load shows the progress bar. The contact-count request 11007
                // runs silently, and its reply has no case in onResultHandler.
                pbProgressBar.setVisibility(View.VISIBLE);
                Map<String, Object> params = new HashMap<>();
                // The id comes from the "ID" extra, which other screens set when opening this one.
                params.put("id", getIntent().getStringExtra("ID"));
                jsonStr = JsonUtils.toJson(new CommonReqParams(params));
                foodTradeHandler.request(new LReqEntity(Common.URL_QUERY_TRADE_INFO_DETAIL, null, jsonStr), 11003);
                break;
            case 11007:
                Map<String, Object> param = new HashMap<>();
                param.put("id", bean.getId());
                jsonStr = JsonUtils.toJson(new CommonReqParams(param));
                foodTradeHandler.request(new LReqEntity(Common.URL_TRADE_LOG_CONTACT_COUNT, null, jsonStr), 11007);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        // Hidden for every reply, whatever the request id.
        pbProgressBar.setVisibility(View.GONE);
        switch (requestId) {
            case 11003:
                // Success needs a non-null payload and arg1 equal to 0. A successful reply without
                // data shows the reload image, and a failed reply shows its message as a toast.
                if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                    CommonBeanResp<FoodTradeBean> resp = (CommonBeanResp<FoodTradeBean>) msg.getObj();
                    if (resp.data != null) {
                        bean = resp.data;
                        updateUI();
                    } else {
                        ivReload.setVisibility(View.VISIBLE);
                    }
                } else if (msg != null) {
                    T.ss(msg.getStr());
                }
                break;
            case 13504:
                // Example: the button is selected (not followed), so the reply sets the followed
                // text and then clears selection. The next tap reverses both.
                if (msg != null && msg.getArg1() == 0) {
                    // 加关注/取消成功
                    if (btAddFollow.isSelected()) {
                        btAddFollow.setText("已关注");
                    } else {
                        btAddFollow.setText("加关注");
                    }
                    btAddFollow.setSelected(!btAddFollow.isSelected());
                } else if (msg != null) {
                    T.ss(msg.getStr());
                }
                break;
        }
    }

    @Override
    public void work4Error(int requestId) {
        // Called on request failure. It hides the progress bar and offers the reload image.
        pbProgressBar.setVisibility(View.GONE);
        ivReload.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.btContact:// 联系人
                    // The contact count is logged before the dialer opens. Its reply is not
                    // awaited.
                    doHttp(11007);//联系次数统计
                    startActivity(IntentUtils.dialTelephone(bean.getUserPhone()));
                    break;
                case R.id.tvAddress:
                    // The coordinates are read only from a two-element array, with latitude at
                    // index 0 and longitude at index 1. If either is 0 nothing happens. The
                    // navigation URL puts longitude first, and the destination name prefers
                    // address, falling back to addStr.
                    if (bean.getLaAndva() != null && bean.getLaAndva().length == 2) {
                        double latitude = bean.getLaAndva()[0];
                        double longitude = bean.getLaAndva()[1];
                        if (longitude != 0 && latitude != 0) {
                            String sAddress = bean.getAddress();
                            if (TextUtils.isEmpty(bean.getAddress())) {
                                sAddress = bean.getAddStr();
                            }
                            String url = String.format("http://m.amap.com/navi/?dest=%s,%s&destName=%s&hideRouteIcon=1&key=YOUR_AMAP_KEY", longitude, latitude, sAddress);
                            startActivity(SimpleWebViewActivity.getSelfIntent(ActBuyFoodDetail.this, url, sAddress));
                        }
                    }
                    break;
                case R.id.ivPlayVideo:
                    // The play button is made visible only when the video URL is non-empty, so
                    // getVideoInfo is non-null here.
                    intent = ActPreviewVideosAndroid.getSelfIntent(ActBuyFoodDetail.this, bean.getVideoInfo().getVideoUrl(), bean.getVideoInfo().getVideoCoverUrl(), false);
                    startActivity(intent);
                    // Passing 0, 0 suppresses the transition animation.
                    ActBuyFoodDetail.this.overridePendingTransition(0, 0);
                    break;
                case R.id.ivLogo:
                    if (bean != null) {
                        startActivity(new Intent(ActBuyFoodDetail.this, ActFoodPublishHistoryOther.class).putExtra("UID", bean.getUid()));
                    }
                    break;
                case R.id.title_right:
                    // The share link is built from the base URL and the listing id. The title
                    // joins crop name, price and quantity. The image is the first upload, or null
                    // when there is none.
                    String sShareUrl = String.format("%s/buySellShare/%s.html", Common.SHARE_BASE_URL, bean.getId());
                    String sShareTitle = "收购 " + bean.getCropCName() + " " + bean.getPirce() + "元/斤  " + bean.getNumber();
                    String sShareImage = null;
                    if (bean.getUploadImg() != null && bean.getUploadImg().size() > 0) {
                        sShareImage = bean.getUploadImg().get(0);
                    }
                    ShareUtil.getInstance(ActBuyFoodDetail.this).showShare(sShareTitle, sShareUrl, sShareImage, 0);

                    break;
                case R.id.btAddFollow:// 加关注
                    // The follow request is sent only when checkLogin passes.
                    if (LoginUtils.checkLogin(ActBuyFoodDetail.this)) {
                        doHttpAddOrCancleNewFollow(bean.getUid());
                    }
                    break;
                case R.id.ivReload:
                    doHttp(11003);
                    break;

            }
        }
    };

}
