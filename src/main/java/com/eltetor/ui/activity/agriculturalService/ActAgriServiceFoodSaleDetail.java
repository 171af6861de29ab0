/*
 * Shows the details of one storage unit, fetched by the ID extra that the list screen passes in.
 * doHttp requests the record and onResultHandler stores it in bean. updateUI then fills the text
 * fields, sizes and starts the image banner, and enables the contact button. The banner, bean and
 * click listener depend on a successful reply, and the banner's auto-play is tied to onStart and
 * onStop.
 */
package com.eltetor.ui.activity.agriculturalService;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.agriculturalService.AgriServiceFoodSaleBean;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.AgriculturalServiceHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.CommonBeanResp;
import com.eltetor.thridcustom.youthbanner.BannerUniversalImageLoader;
import com.eltetor.ui.activity.publicmodule.BigPictureActivity;
import com.eltetor.ui.custom.DataLoadStateView;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.utils.IntentUtils;
import com.eltetor.utils.JsonUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActAgriServiceFoodSaleDetail extends LActivity implements MHandler.OnErroListener{
    /**
     * 加载状态显示view
     */
    private DataLoadStateView dsDataLoadStateView;
    /**
     * Stays null until the first successful reply runs updateUI.
     */
    private Banner ivBanner;
    /**
     * 数据请求缓冲类
     */
    private AgriculturalServiceHandler requestHandler;

    /**
     * Filled only by a successful reply. updateUI and the contact click both read it.
     */
    private AgriServiceFoodSaleBean bean;

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        // Builds the handler and the views before the first request, because doHttp uses both.
        setContentView(R.layout.act_agri_service_food_sale_detail);
        initData();
        initView();
        doHttp();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check covers a start or stop before the data has loaded, when the banner is not
        // yet set.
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
    /**
     * 初始化参数
     */
    private void initData() {
        requestHandler = new AgriculturalServiceHandler(this);
        requestHandler.setOnErroListener(this);
    }

    /**
     * 初始化View
     */
    private void initView() {
        new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)).setTitle("收储单位详情");
        dsDataLoadStateView = (DataLoadStateView) findViewById(R.id.dsDataLoadStateView);
        dsDataLoadStateView.setOnReloadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying reuses the same ID extra and shows the loader again.
                doHttp();
            }
        });
    }

    /**
     * Needs bean to be set. It reveals the content area and the bottom bar, and looks up the views
     * each time it is called.
     */
    private void updateUI() {
        ScrollView svContent = (ScrollView) findViewById(R.id.svContent);
        svContent.setVisibility(View.VISIBLE);

        TextView tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
        TextView tvAddress = (TextView) findViewById(R.id.tvAddress);
        TextView tvParentCompany = (TextView) findViewById(R.id.tvParentCompany);
        TextView tvBelongCompany = (TextView) findViewById(R.id.tvBelongCompany);
        TextView tvCity = (TextView) findViewById(R.id.tvCity);

        LinearLayout llBottom = (LinearLayout) findViewById(R.id.llBottom);
        llBottom.setVisibility(View.VISIBLE);
        TextView tvContactName = (TextView) findViewById(R.id.tvContactName);
        ImageButton btContact = (ImageButton) findViewById(R.id.btContact);

        FrameLayout flMediaInfoContent = (FrameLayout) findViewById(R.id.flMediaInfoContent);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The media area is half the screen width tall. For example, a 1080 px wide screen gives a
        // height of 540 px.
        int height = (int) (screenWidth * 0.5f);
        flMediaInfoContent.getLayoutParams().height = height;
        ivBanner = (Banner) findViewById(R.id.ivBanner);
        ivBanner.setVisibility(View.VISIBLE);
        if (bean.getBanner() != null && bean.getBanner().size() > 0) {
            ivBanner.setOnBannerClickListener(new OnBannerClickListener() {
                @Override
                public void OnBannerClick(int position) {
                    Bundle bundle = new Bundle();
                    // Wraps each banner entry in a map under the key "data" to build the list that
                    // the picture viewer receives.
                    ArrayList<HashMap<String, Object>> temp = new ArrayList<>();
                    for (int i = 0; i < bean.getBanner().size(); i++) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("data",bean.getBanner().get(i));
                        temp.add(map);
                    }
                    bundle.putSerializable("data", temp);
                    // Passes the clicked banner position minus one as the viewer's starting index,
                    // with false as the last argument.
                    BigPictureActivity.skipTo(ActAgriServiceFoodSaleDetail.this, temp, position - 1, false);
                }
            });
            ivBanner.setImageLoader(new BannerUniversalImageLoader());
            ivBanner.setImages(bean.getBanner());
            // With a single image, swiping is turned off.
            if (bean.getBanner().size() == 1) {
                ivBanner.setViewPagerIsScroll(false);
            }
            ivBanner.start();
        } else {
            // With no images, the banner shows a placeholder background and is never started.
            ivBanner.setBackgroundResource(R.drawable.ic_no_publish_img);
        }
        tvCompanyName.setText(bean.getCompany());
        tvAddress.setText(bean.getAddress());
        tvParentCompany.setText(bean.getParentUnit());
        tvBelongCompany.setText(bean.getJunior());
        tvCity.setText(bean.getCity());

        // The contact line shows the company name.
        tvContactName.setText(bean.getCompany());

        btContact.setOnClickListener(mOnClickListener);
    }

    /**
     * One listener is shared for clicks and branches on the view id. Only the contact button is
     * handled.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btContact: {
                    // Dials phone first and falls back to oph. If both are empty, it shows a toast
                    // saying the number is wrong.
                    if(!TextUtils.isEmpty(bean.getPhone())){
                        startActivity(IntentUtils.dialTelephone(bean.getPhone()));
                    }else if(!TextUtils.isEmpty(bean.getOph())){
                        startActivity(IntentUtils.dialTelephone(bean.getOph()));
                    }else{
                        T.ss("电话号码有误");
                    }
                }
                break;
            }
        }
    };

    /**
     * 详情数据 Http请求
     */
    private void doHttp() {
        // The full-screen loader shows on every attempt, both first load and retry.
        dsDataLoadStateView.onLoading();
        Map<String,Object> paramss = new HashMap<>();
        // The key "ID" must match the extra put by the list screen.
        paramss.put("id", this.getIntent().getStringExtra("ID"));
        String jsonStr = JsonUtils.toJson(new CommonReqParams(paramss));
        // Request id 91002 must match the case in onResultHandler.
        requestHandler.request(new LReqEntity(Common.URL_QUERY_FOOD_SAIL_DETAIL, null, jsonStr), 91002);
    }


    /**
     * 请求回调
     *
     * @param msg       请求返回的消息
     * @param requestId 返回请求参数id区分
     */
    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        dsDataLoadStateView.onGone();
        switch (requestId) {
            case 91002: {
                // A reply counts as success when it carries an object and arg1 is 0. A success
                // with null data leaves the screen empty.
                if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                    CommonBeanResp<AgriServiceFoodSaleBean> resp = (CommonBeanResp<AgriServiceFoodSaleBean>) msg.getObj();
                    if (resp.data != null) {
                        bean = resp.data;
                        // Stores the record before updateUI runs, because updateUI reads every
                        // field from bean.
                        updateUI();
                    }
                } else {
                    T.ss(msg.getStr());
                }
            }
            break;
        }
    }

    /**
     * 网络请求发生异常
     *
     * @param requestId 根据返回requestId来区分是那个请求
     */
    @Override
    public void work4Error(int requestId) {
        // Every failure shows the reload view, and its click runs doHttp again.
        dsDataLoadStateView.onReLoad();
    }
}
