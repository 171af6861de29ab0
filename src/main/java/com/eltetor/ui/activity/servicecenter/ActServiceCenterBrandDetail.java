/*
 * Shows one brand's image, enterprise name and brief, loaded by a single request whose id comes
 * from the launching intent's "ID" extra. Request 11006 is sent once while the view is built and
 * again each time the reload button is tapped. While it runs, the progress bar shows and the
 * reload button hides. The response arrives in onResultHandler, or in work4Error on failure; data
 * fills the content views, while missing data or an error brings the reload button back.
 */
package com.eltetor.ui.activity.servicecenter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.foodtrade.FoodTradeServiceCenterBrandBean;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.FoodTradeHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.CommonBeanResp;
import com.eltetor.loader.ProjectImageLoader;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class ActServiceCenterBrandDetail extends LActivity implements MHandler.OnErroListener {

    /**
     * Carries both the request and its callbacks; it must exist before initView, because initView
     * sends the first request.
     */
    private FoodTradeHandler foodTradeHandler;

    private ImageView ivReload;
    private ProgressBar pbProgressBar;

    /**
     * Set only when a response with data arrives, and read by updateUI straight after.
     */
    private FoodTradeServiceCenterBrandBean bean;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivReload://重新加载
                    doHttp(11006);
                    break;
            }
        }
    };

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_food_service_center_brand_detail);

        // Order matters: initData creates the handler that doHttp in initView uses.
        initData();
        initView();
    }

    private void initData() {
        foodTradeHandler = new FoodTradeHandler(this);
        foodTradeHandler.setOnErroListener(this);
    }

    private void initView() {
        // The title bar is bound to the first child of the window's content frame, which is the
        // root of the layout just set.
        new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)).setTitle("品牌详情");
        ivReload = (ImageView) findViewById(R.id.ivReload);
        ivReload.setOnClickListener(mOnClickListener);
        pbProgressBar = (ProgressBar) findViewById(R.id.pbProgressBar);
        doHttp(11006);
    }

    private void updateUI() {
        ((ScrollView) findViewById(R.id.svContent)).setVisibility(View.VISIBLE);

        ImageView ivBrand = (ImageView) findViewById(R.id.ivBrand);
        TextView tvEnterpriseName = (TextView) findViewById(R.id.tvEnterpriseName);
        TextView tvBrief = (TextView) findViewById(R.id.tvBrief);

        //设置品牌图片
        ProjectImageLoader.loadImage(this, bean.getImage(), ivBrand);

        //企业名称
        tvEnterpriseName.setText(bean.getClassname() + "  " + bean.getTitle());

        //简介
        tvBrief.setText(bean.getBrief());
    }

    private void doHttp(int httpId) {
        // Hiding reload while the progress bar shows keeps the user from starting a second request
        // before this one returns.
        ivReload.setVisibility(View.GONE);
        pbProgressBar.setVisibility(View.VISIBLE);
        switch (httpId) {
            case 11006://品牌详情
                Map<String, Object> params = new HashMap<String, Object>();
                // The request body is just the id from the intent; a missing extra is sent as a
                // null value.
                params.put("id", getIntent().getStringExtra("ID"));
                String json = JsonUtils.toJson(new CommonReqParams(params));
                // The 11006 passed here comes back as resultCode, which is how onResultHandler
                // picks this branch.
                foodTradeHandler.request(new LReqEntity(Common.URL_QUERY_TRADE_SERVICE_CENTER_BRAND, null, json), 11006);
                break;
        }
    }

    @Override
    public void onResultHandler(LMessage msg, int resultCode) {
        super.onResultHandler(msg, resultCode);
        // The progress bar is hidden for every result, before the result code is checked.
        pbProgressBar.setVisibility(View.GONE);
        switch (resultCode) {
            case 11006://品牌详情
                // Success needs a non-null message, a response object and arg1 equal to 0.
                if (null != msg && null != msg.getObj() && msg.getArg1() == 0) {
                    CommonBeanResp<FoodTradeServiceCenterBrandBean> resp = (CommonBeanResp<FoodTradeServiceCenterBrandBean>) msg.getObj();
                    if (null != resp.data) {
                        bean = resp.data;
                        updateUI();
                    } else {
                        // A successful reply with no data shows reload so the user can try again.
                        ivReload.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any other reply only shows the message text as a short toast.
                    T.ss(msg.getStr());
                }
                break;
        }
    }

    @Override
    public void work4Error(int resultCode) {
        // On a handler error, reload is shown in place of the progress bar so the user can retry.
        pbProgressBar.setVisibility(View.GONE);
        ivReload.setVisibility(View.VISIBLE);
    }
}
