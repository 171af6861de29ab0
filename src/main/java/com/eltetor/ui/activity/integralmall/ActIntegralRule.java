/*
 * Shows the points rules as one unpaged list under a fixed header view. onLCreate sets up the
 * handler, the title bar, the list and the header, then sends a single request. After a network
 * error, work4Error shows the reload icon, and clicking it repeats the same request.
 * onResultHandler creates the adapter on the first non-empty response and replaces all of its rows
 * on each later one.
 */
package com.eltetor.ui.activity.integralmall;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.integralmall.FreeGiftBean;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.FreeGiftIntegralHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.CommonListResp;
import com.eltetor.ui.adapter.integralmall.IntegralRuleAdapter;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 积分规则
 */
public class ActIntegralRule extends LActivity implements MHandler.OnErroListener {
    /**
     * Stays null until the first non-empty response arrives.
     */
    private IntegralRuleAdapter adtList;

    private ProgressBar pbProgressBar;
    private ImageView ivReload;
    private XListView lvListView;
    private FreeGiftIntegralHandler requestHandler;

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_with_net_xlistview);

        initData();
        initView();
        // This must come after initData and initView, because doHttp uses the handler and the
        // reload and progress views.
        doHttp(15904);
    }

    private void initData() {
        requestHandler = new FreeGiftIntegralHandler(this);
        requestHandler.setOnErroListener(this);
    }

    private void initView() {
        TitleBar titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        titleBar.setTitle("积分规则");
        titleBar.initLeftBtn(null, R.drawable.back_arrow_image, null);

        ivReload = (ImageView) findViewById(R.id.ivReload);
        ivReload.setOnClickListener(mOnClickListener);
        pbProgressBar = (ProgressBar) findViewById(R.id.pbProgressBar);

        lvListView = (XListView) findViewById(R.id.mListView);
        lvListView.setDividerHeight(CommonUtil.dip2px(1.0F));

        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vListHeaderView = mInflater.inflate(R.layout.list_h_integral_rule, null);
        // The header is added here, before onResultHandler first calls setAdapter, so it sits
        // above every rule row.
        lvListView.addHeaderView(vListHeaderView);
    }


    private void doHttp(int rid) {
        pbProgressBar.setVisibility(View.VISIBLE);
        ivReload.setVisibility(View.GONE);

        switch (rid) {
            case 15904:
                {
                    // The request carries an empty parameter map, because the rules are neither
                    // paged nor filtered.
                    Map<String, Object> param = new HashMap<>();

                    CommonReqParams params = new CommonReqParams(param);
                    String jsonStr = JsonUtils.toJson(params);
                    requestHandler.request(new LReqEntity(Common.URL_QUERY_INTEGRAL_RULE, null, jsonStr), rid);
                }
                break;
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivReload:
                    // A retry needs no mode flag, because every successful response replaces the
                    // whole list.
                    doHttp(15904);
                    break;
            }
        }
    };


    @SuppressWarnings("unchecked")
    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        // The spinner is hidden before any check, so it also stops on a rejected or empty
        // response.
        pbProgressBar.setVisibility(View.GONE);

        switch (requestId) {
            case 15904:
                // Any failure just shows the server message; when msg is null, nothing is shown.
                if (msg == null || msg.getObj() == null || msg.getArg1() != 0) {
                    if (msg != null) {
                        T.ss(msg.getStr());
                    }
                    return;
                }

                // The rules are read as FreeGiftBean items, the same element type that the history
                // screen uses.
                CommonListResp<FreeGiftBean> resp = (CommonListResp) msg.getObj();
                // An empty result leaves whatever list is already shown and gives no message.
                if (null == resp.data || resp.data.size() <= 0) {
                    return;
                }

                lvListView.setVisibility(View.VISIBLE);
                // The first success creates and attaches the adapter; each later success, such as
                // a retry, clears the backing list and refills it, so rows never pile up.
                if (adtList == null) {
                    adtList = new IntegralRuleAdapter(ActIntegralRule.this, resp.data);
                    lvListView.setAdapter(adtList);
                } else {
                    adtList.getAdapter().getList().clear();
                    adtList.getAdapter().getList().addAll(resp.data);
                }
                adtList.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void work4Error(int requestId) {
        // After a network error, the list and spinner are hidden and the reload icon is the only
        // control left.
        lvListView.setVisibility(View.GONE);
        pbProgressBar.setVisibility(View.GONE);
        ivReload.setVisibility(View.VISIBLE);
    }
}
