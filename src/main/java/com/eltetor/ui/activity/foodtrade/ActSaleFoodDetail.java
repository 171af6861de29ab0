/*
 * Shows the full record of one sale listing, fetched by the ID intent extra, and offers share, map
 * navigation, follow, call, video and similar-listing actions. onLCreate builds the handlers and
 * title bar, then initView fires request 11003. onResultHandler keeps the returned bean and calls
 * updateUI, which fills every view and only then attaches the click listeners that read bean.
 * Follow and contact actions send further requests (13504, 11007) through the same result
 * callback, and a failed trade request shows the reload icon that sends 11003 again. Banner
 * autoplay follows the activity's start and stop.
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

public class ActSaleFoodDetail extends LActivity implements MHandler.OnErroListener {
    private TitleBar titleBar;
    private ImageView ivReload;
    private ProgressBar pbProgressBar;

    private Button btAddFollow;
    private Banner ivBanner;

    private FoodTradeHandler foodTradeHandler;
    private FollowHandler followHandler;
    /**
     * Detail returned by request 11003; it is null until that response arrives, and most listeners
     * that read it are attached only in updateUI after it is set.
     */
    private FoodTradeBean bean;

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_sale_food_detail);

        initData();
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The banner is looked up only in updateUI, so before the first successful load it is null
        // and autoplay is skipped.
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
        // Only the trade handler reports errors to work4Error, which swaps the spinner for the
        // reload icon.
        foodTradeHandler.setOnErroListener(ActSaleFoodDetail.this);
    }

    private void initView() {
        // The title bar wraps the layout's root view, which is the first child of the window's
        // content frame.
        titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        titleBar.setTitle("卖粮信息详情");
        ivReload = (ImageView) findViewById(R.id.ivReload);
        ivReload.setOnClickListener(mOnClickListener);
        pbProgressBar = (ProgressBar) findViewById(R.id.pbProgressBar);

        // The detail load starts as soon as the views exist; the page stays hidden until updateUI
        // makes svContent visible.
        doHttp(11003);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_right: //分享
                    // The share button is attached only in updateUI, so bean is loaded here. The
                    // link is built from the record id under the share base URL, and the first
                    // uploaded image, if any, is the thumbnail; with no images sShareImage stays
                    // null.
                    String sShareUrl = String.format("%s/buySellShare/%s.html", Common.SHARE_BASE_URL, bean.getId());
                    String sShareTitle = "供应 " + bean.getCropCName() + " " + bean.getPirce() + "元/斤  " + bean.getNumber();
                    String sShareImage = null;
                    if (bean.getUploadImg()!= null && bean.getUploadImg().size() > 0) {
                        sShareImage = bean.getUploadImg().get(0);

                    }
                    ShareUtil.getInstance(ActSaleFoodDetail.this).showShare(sShareTitle, sShareUrl, sShareImage, 0);
                    break;
                case R.id.ivLogo:
                    if (bean != null) {
                        startActivity(new Intent(ActSaleFoodDetail.this, ActFoodPublishHistoryOther.class).putExtra("UID", bean.getUid()));
                    }
                    break;
                case R.id.tvAddress:
                    // Coordinates come as a two-element array with latitude first, while the
                    // navigation URL takes longitude before latitude. A zero in either coordinate
                    // counts as no location and nothing opens.
                    if (bean.getLaAndva() != null && bean.getLaAndva().length == 2){
                        double latitude = bean.getLaAndva()[0]; //纬度
                        double longitude = bean.getLaAndva()[1]; //经度
                        if (longitude != 0 && latitude != 0) {
                            String sAddress = bean.getAddress();
                            // The label prefers getAddress and falls back to getAddStr, the
                            // reverse of the order updateUI uses to fill tvAddress.
                            if (TextUtils.isEmpty(bean.getAddress())) {
                                sAddress = bean.getAddStr();
                            }
                            String url = String.format("http://m.amap.com/navi/?dest=%s,%s&destName=%s&hideRouteIcon=1&key=YOUR_AMAP_KEY", longitude,
                                    latitude, sAddress);
                            startActivity(SimpleWebViewActivity.getSelfIntent(ActSaleFoodDetail.this, url, sAddress));
                        }
                    }
                    break;
                case R.id.ivReload:
                    doHttp(11003);
                    break;
                case R.id.btAddFollow:
                    // The follow request is sent only after checkLogin passes; the button label
                    // flips only when response 13504 arrives.
                    if(LoginUtils.checkLogin(ActSaleFoodDetail.this)){
                        doHttpAddOrCancleNewFollow(bean.getUid());
                    }
                    break;
                case R.id.btContact:
                    // The contact is counted first through request 11007, then the dialer opens
                    // with the poster's phone without waiting for that response.
                    doHttp(11007);
                    startActivity(IntentUtils.dialTelephone(bean.getUserPhone()));
                    break;
                case R.id.ivPlayVideo: //播放视频
                    startActivity(ActPreviewVideosAndroid.getSelfIntent(ActSaleFoodDetail.this, bean.getVideoInfo().getVideoUrl(), bean.getVideoInfo().getVideoCoverUrl(), false));
                    // Passing 0 for both animations removes the transition into the video preview.
                    overridePendingTransition(0, 0);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a successful result for request code 22, the label and selection toggle in the same
        // way as after response 13504.
        if (resultCode == Activity.RESULT_OK && requestCode == 22) {
            if (btAddFollow.isSelected()) {
                btAddFollow.setText("已关注");
            } else {
                btAddFollow.setText("加关注");
            }
            btAddFollow.setSelected(!btAddFollow.isSelected());
        }
    }

    private void updateUI() {
        // The share button is attached only now, once bean is set, so the share handler can read
        // it.
        titleBar.initRightBtn(null, R.drawable.ic_share_white, mOnClickListener);

        ScrollView svContent = (ScrollView) findViewById(R.id.svContent);
        svContent.setVisibility(View.VISIBLE);

        //FoodTradeTypes 售卖分类标签
        TextView tvFoodTradeTypes = (TextView) findViewById(R.id.tvFoodTradeTypes);
        ViewUtils.addCornerRadius(tvFoodTradeTypes, getResources().getColor(R.color.title_bar_color), CommonUtil.dip2px( 10));

        TextView tvPlantType = (TextView) findViewById(R.id.tvPlantType);
        // 种类数量
        TextView tvAmount = (TextView) findViewById(R.id.tvAmount);
        TextView tvTime = (TextView) findViewById(R.id.tvTime);
        TextView tvRecentContactCount = (TextView) findViewById(R.id.tvRecentContactCount);
        TextView tvPrices = (TextView) findViewById(R.id.tvPrices);
        TextView tvPricesUnits = (TextView) findViewById(R.id.tvPricesUnits);
        TextView tvAddress = (TextView) findViewById(R.id.tvAddress);
        TextView tvRemarks = (TextView) findViewById(R.id.tvRemarks);

        ImageView ivLogo = (ImageView) findViewById(R.id.ivLogo);
        TextView tvEnterpriseName = (TextView) findViewById(R.id.tvEnterpriseName);
        LinearLayout llRealIndicator = (LinearLayout) findViewById(R.id.llRealIndicator);
        this.btAddFollow = (Button) findViewById(R.id.btAddFollow);

        // Selected shows orange text with the colored icon and unselected shows gray; the follow
        // branch below selects the button when the user is not yet following.
        ViewUtils.addTextStateSelectColor(btAddFollow, Color.parseColor("#FF7921"), Color.GRAY);
        ViewUtils.addStateTopDrawble(btAddFollow, getResources().getDrawable(R.drawable.ic_add_follow),
                getResources().getDrawable(R.drawable.ic_add_follow_gray));

        MeasureGridView gvSimilar = (MeasureGridView) findViewById(R.id.gvSimilar);
        gvSimilar.setNumColumns(3);

        LinearLayout llBottom = (LinearLayout) findViewById(R.id.llBottom);
        llBottom.setVisibility(View.VISIBLE);

        TextView tvContactName = (TextView) findViewById(R.id.tvContactName);
        ImageButton btContact = (ImageButton) findViewById(R.id.btContact);

        //视频图
        FrameLayout flMediaInfoContent = (FrameLayout) findViewById(R.id.flMediaInfoContent);
        int width = getResources().getDisplayMetrics().widthPixels;
        //设置高度为宽度的5/10
        int height = (int) (width * 0.5f);
        flMediaInfoContent.getLayoutParams().height = height;

        ivBanner = (Banner) findViewById(R.id.ivBanner); //幻灯片
        ImageView ivPlayVideo = (ImageView) findViewById(R.id.ivPlayVideo); //播放按钮
        ImageView ivVideoCover = (ImageView) findViewById(R.id.ivVideoCover); //封面图

        //看看是否存在视频
        if (bean.getVideoInfo() != null && !TextUtils.isEmpty(bean.getVideoInfo().getVideoUrl())) {
            //存在视频
            ivPlayVideo.setVisibility(View.VISIBLE);
            // A video takes the media area in place of any uploaded images, and the banner stays
            // hidden in this branch.
            ivVideoCover.setVisibility(View.VISIBLE);
            //显示封面图
            ProjectImageLoader.loadImage(this, bean.getVideoInfo().getVideoCoverUrl(), ivVideoCover); //视频封面
        } else {
            // Without a video the banner shows the uploaded images, or a placeholder background
            // when there are none.
            ivBanner.setVisibility(View.VISIBLE);
            //看看是否存在图片
            if (bean.getUploadImg() != null && bean.getUploadImg().size() > 0) {
                //存在图片
                //设置banner图点击事件
                ivBanner.setOnBannerClickListener(new OnBannerClickListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        Bundle extras = new Bundle();
                        ArrayList<HashMap<String, Object>> temp = new ArrayList<HashMap<String, Object>>();
                        // Each image URL is wrapped in a map under the key "data", the list form
                        // the picture viewer receives.
                        for (int i = 0; i < bean.getUploadImg().size(); i++) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("data", bean.getUploadImg().get(i));
                            temp.add(map);
                        }
                        extras.putSerializable("data", temp);
                        // The starting index is the click position minus one, so a click reported
                        // as 1 opens the first image.
                        BigPictureActivity.skipTo(ActSaleFoodDetail.this, temp, position - 1, false);
                    }
                });
                ivBanner.setImageLoader(new BannerUniversalImageLoader());
                ivBanner.setImages(bean.getUploadImg());
                //如果是单张图，则禁止滚动
                if (bean.getUploadImg().size() == 1) {
                    // A single image cannot be swiped.
                    ivBanner.setViewPagerIsScroll(false);
                }
                ivBanner.start();
            } else {
                //不存在图片
                ivBanner.setBackgroundResource(R.drawable.ic_no_publish_img);
            }
        }

        tvPlantType.setText(bean.getCropCName());
        if (!TextUtils.isEmpty(bean.getNumber())) {
            tvAmount.setText("(" + bean.getNumber() + ")");
        }
        // The creation time is shown as its raw value, converted with String.valueOf.
        tvTime.setText(String.valueOf(bean.getCreatedTime()));
        tvRecentContactCount.setText("近期联系" + bean.getPhoneCallCnt() + "次");
        tvPrices.setText("￥" + String.valueOf(bean.getPirce()));
        // The units default to yuan per jin when the bean carries none.
        tvPricesUnits.setText(bean.getUnits() == null ? "元/斤" : bean.getUnits());

        if (!TextUtils.isEmpty(bean.getAddStr())) {
            tvAddress.setText(bean.getAddStr());
        } else {
            tvAddress.setText(bean.getAddress());
        }

        tvRemarks.setText("备注:" + bean.getRemark());

        // The poster's uid is compared with the stored user_id, and the follow button is hidden on
        // the user's own listing.
        if (bean.getUid().equals(LSharePreference.getInstance(this).getString("user_id", ""))) {//自己 不显示加关注的按钮
            btAddFollow.setVisibility(View.GONE);
        } else {
            // Selection is the inverse of the follow state: isfollower 1 leaves the button
            // unselected with "已关注", and any other value selects it with "加关注".
            if (bean.getIsfollower() == 1) {//已关注
                btAddFollow.setText("已关注");
                btAddFollow.setSelected(false);
            } else {//未关注
                btAddFollow.setText("加关注");
                btAddFollow.setSelected(true);
            }
        }
        if (bean.getIsAudit() == 1) {//是否实名
            llRealIndicator.setVisibility(View.VISIBLE);
        }

        ProjectImageLoader.loadImage(this, bean.getUserImg(), ivLogo);
        ivLogo.setOnClickListener(mOnClickListener);
        tvEnterpriseName.setText(bean.getUserName());

        if (bean.getInterfix() != null && bean.getInterfix().size() > 0){
            gvSimilar.setAdapter(new FoodSimilarGridAdapter(this, bean.getInterfix()));
            gvSimilar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FoodTradeBean.SimilarFoodTradeInfo bean = (FoodTradeBean.SimilarFoodTradeInfo)parent.getAdapter().getItem(position);
                    // Opens the chosen similar listing in a new detail screen and finishes this
                    // one, so Back does not return here; the local bean here is the similar item,
                    // not the field.
                    startActivity(new Intent(ActSaleFoodDetail.this, ActSaleFoodDetail.class).putExtra("ID", bean.get_id()));
                    finish();
                }
            });
        }

        //视频播放事件
        ivPlayVideo.setOnClickListener(mOnClickListener);

        // These listeners are attached only after bean is loaded because each handler reads it;
        // the video button is wired even when it stays hidden.
        btAddFollow.setOnClickListener(mOnClickListener);
        tvContactName.setText(bean.getUserName());
        tvAddress.setOnClickListener(mOnClickListener);
        btContact.setOnClickListener(mOnClickListener);
        svContent.scrollTo(0, 0); //保证界面的内容在最上面
    }

    /***********************
     * 添加关注
     ********************/
    private void doHttpAddOrCancleNewFollow(String followId) {
        //参数
        Map<String, Object> paramss = new HashMap<String, Object>();
        // followId is the poster's uid, and the same request id 13504 is used whether the user
        // follows or unfollows; the response toggles the label.
        paramss.put("followId",followId);
        //参数
        CommonReqParams paramsx = new CommonReqParams(paramss);
        //转json
        String jsonStr = JsonUtils.toJson(paramsx);
        followHandler.request(new LReqEntity(Common.URL_QUERY_FOLLOW_ADD, null, jsonStr),
                13504);
    }

    private void doHttp(int type) {
        // Each request hides the reload icon first; it comes back on failure through work4Error or
        // through an 11003 reply without data.
        ivReload.setVisibility(View.GONE);
        //参数
        String jsonStr;
        switch (type) {
            case 11003: //查询售卖信息详情
                pbProgressBar.setVisibility(View.VISIBLE);
                //参数
                Map<String, Object> paramss = new HashMap<>();
                // The listing id comes from the "ID" extra set by the opener, including the
                // similar-listing click on this screen.
                paramss.put("id", getIntent().getStringExtra("ID"));
                jsonStr = JsonUtils.toJson(new CommonReqParams(paramss));
                //请求
                foodTradeHandler.request(new LReqEntity(Common.URL_QUERY_TRADE_INFO_DETAIL, null, jsonStr),
                        11003);
                break;
            case 11007: //售卖或收购动态联系统计
                //参数
                Map<String, Object> param = new HashMap<String, Object>();
                // Reads bean.getId(), so this path needs the detail loaded; it is reached only
                // from the contact button, which updateUI wires.
                param.put("id", bean.getId());
                jsonStr = JsonUtils.toJson(new CommonReqParams(param));
                foodTradeHandler.request(new LReqEntity(Common.URL_TRADE_LOG_CONTACT_COUNT, null, jsonStr),
                        11007);
                break;
        }
    }


    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        // The spinner is hidden for every response, including 11007, which has no case below.
        pbProgressBar.setVisibility(View.GONE);
        switch (requestId) {
            case 11003:
                // An arg1 of 0 marks success; a successful reply with null data leaves the page
                // hidden and shows the reload icon.
                if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                    CommonBeanResp<FoodTradeBean> resp = (CommonBeanResp<FoodTradeBean>) msg.getObj();
                    if (resp.data != null) {
                        this.bean = resp.data;
                        updateUI();
                    } else {
                        ivReload.setVisibility(View.VISIBLE);
                    }
                } else {
                    T.ss(msg.getStr());
                }
                break;
            case 13504://添加关注成功
                if (msg != null && msg.getArg1() == 0) {
                    // Selected means not yet followed, so a selected button becomes "已关注" and is
                    // then deselected, and an unselected one becomes "加关注" and is then selected.
                    if (btAddFollow.isSelected()) {
                        btAddFollow.setText("已关注");
                    } else {
                        btAddFollow.setText("加关注");
                    }
                    btAddFollow.setSelected(!btAddFollow.isSelected() ? true : false);
                } else {
                    T.ss(msg.getStr());
                }
                break;
        }
    }

    @Override
    public void work4Error(int requestCode) {
        // On a failed trade request the spinner goes off and the reload icon comes on, so the user
        // can send 11003 again.
        pbProgressBar.setVisibility(View.GONE);
        ivReload.setVisibility(View.VISIBLE);
    }
}
