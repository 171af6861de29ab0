/*
 * Lists the listings published by the user whose id arrives in the "UID" extra, using a
 * pull-to-refresh list fed by request 11002. dataLoadType records why each request was made, and
 * both the request and the reply branch on it. reLoad replaces the rows and shows the loading
 * view. loadMore appends and sends the current row count. Tapping a row opens the buy or sale
 * detail screen, chosen by the row's type.
 */
package com.eltetor.ui.activity.foodtrade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.foodtrade.FoodTradeBean;
import com.eltetor.common.Common;
import com.eltetor.common.EnumConstant.DataLoadType;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.FoodTradeHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.CommonListResp;
import com.eltetor.ui.adapter.foodtrade.FoodListInfoAdapter;
import com.eltetor.ui.custom.DataLoadStateView;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Des 查看他人发布历史界面
 */
public class ActFoodPublishHistoryOther extends LActivity implements MHandler.OnErroListener, XListView.IXListViewListener {

    private DataLoadStateView dsDataLoadStateView;
    private FoodTradeHandler foodTradeHandler;// 收购/销售
    private FoodListInfoAdapter adtList;
    private XListView lvListView;
    /**
     * Starts as reLoad, so the first request shows the loading view and its reply fills the list.
     */
    private DataLoadType dataLoadType = DataLoadType.reLoad;

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_food_publish_history);
        initData();
        initView();
        // The first load runs after initView, because doHttp uses dsDataLoadStateView.
        doHttp(11002);
    }

    private void initData() {
        foodTradeHandler = new FoodTradeHandler(this);
        foodTradeHandler.setOnErroListener(this);
    }

    private void initView() {

        TitleBar titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        titleBar.setTitle("发布历史");

        dsDataLoadStateView = (DataLoadStateView) findViewById(R.id.dsDataLoadStateView);
        dsDataLoadStateView.setOnReloadClickListener(mOnClickListener);

        lvListView = (XListView) findViewById(R.id.mListView);
        lvListView.setPullLoadEnable(true);
        lvListView.setXListViewListener(this);
        lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FoodTradeBean bean = (FoodTradeBean) parent.getAdapter().getItem(position);
                // Type 2 rows open the buy detail; every other type opens the sale detail.
                if (bean.getType() == 2) {
                    startActivity(new Intent(ActFoodPublishHistoryOther.this, ActBuyFoodDetail.class).putExtra("ID", bean.getId()));
                } else {
                    startActivity(new Intent(ActFoodPublishHistoryOther.this, ActSaleFoodDetail.class).putExtra("ID", bean.getId()));
                }
            }
        });


    }

    @Override
    public void onRefresh() {
        // A pull-down refresh is sent as reLoad, so its reply replaces the rows.
        dataLoadType = DataLoadType.reLoad;
        doHttp(11002);
    }

    @Override
    public void onLoadMore() {
        dataLoadType = DataLoadType.loadMore;
        doHttp(11002);
    }

    private void doHttp(int type) {

        // Loading more keeps the list on screen; only other loads show the full loading view.
        if (dataLoadType != DataLoadType.loadMore) {
            dsDataLoadStateView.onLoading();
        }
        switch (type) {
            case 11002:// 查看他人发布历史
                Map<String, Object> params = new HashMap<>();
                params.put("type", 0);
                params.put("uid", getIntent().getStringExtra("UID"));
                // For load-more, the current row count is sent as pageSize; for example, 20 loaded
                // rows send 20. Refreshes, and the case with no adapter yet, send 0.
                params.put("pageSize", dataLoadType == DataLoadType.loadMore && adtList != null ? adtList.getCount() : 0);
                String jsonStr = JsonUtils.toJson(new CommonReqParams(params));
                foodTradeHandler.request(new LReqEntity(Common.URL_QUERY_TRADE_INFO, null, jsonStr), 11002);
                break;
        }
    }

    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        // Every response clears the loading view and the header and footer spinners first.
        dsDataLoadStateView.onGone();
        dismissProgressDialog();
        lvListView.stopRefresh();
        lvListView.stopLoadMore();
        switch (requestId) {
            case 11002:
                if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                    CommonListResp<FoodTradeBean> resp = (CommonListResp<FoodTradeBean>) msg.getObj();
                    // A successful but empty reply changes nothing on screen, apart from the
                    // clearing done above.
                    if (resp.data != null && resp.data.size() > 0) {
                        lvListView.setVisibility(View.VISIBLE);
                        // The first non-empty reply creates the adapter. Later replies edit its
                        // list in place according to dataLoadType.
                        if (adtList == null) {
                            adtList = new FoodListInfoAdapter(this, resp.data);
                            lvListView.setAdapter(adtList);
                        } else {
                            if (dataLoadType == DataLoadType.pullRefresh) {
                                adtList.getAdapter().getList().addAll(0, resp.data);
                            } else if (dataLoadType == DataLoadType.loadMore) {
                                adtList.getAdapter().getList().addAll(resp.data);
                            } else if (dataLoadType == DataLoadType.reLoad) {
                                adtList.getAdapter().getList().clear();
                                adtList.getAdapter().getList().addAll(resp.data);
                            }
                        }
                        adtList.notifyDataSetChanged();
                    }
                } else {
                    // A failed reply during load-more with rows already shown only toasts "no more
                    // data". Otherwise the empty-state tips appear.
                    if (adtList != null && dataLoadType == DataLoadType.loadMore) {
                        T.ss(getString(R.string.no_more_data));
                    } else {
                        dsDataLoadStateView.onLoadedTips();
                    }
                }
                break;
        }
    }

    @Override
    public void work4Error(int requestId) {
        dismissProgressDialog();
        lvListView.stopRefresh();
        lvListView.stopLoadMore();
        // A network error during load-more keeps the existing list. Any other error hides the list
        // and shows the reload state.
        if (dataLoadType != DataLoadType.loadMore) {
            dsDataLoadStateView.onReLoad();
            lvListView.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivReload:// 刷新
                    // The reload tap is treated as a full reload, which replaces the list.
                    dataLoadType = DataLoadType.reLoad;
                    doHttp(11002);
                    break;
            }
        }
    };
}
