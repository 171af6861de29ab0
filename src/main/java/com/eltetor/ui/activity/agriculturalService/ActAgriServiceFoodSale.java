/*
 * Shows a paged list of grain storage and sales entries, with a search header, pull-to-refresh and
 * load-more. onLCreate must run initData, then initView, then doHttp, because doHttp uses both the
 * request handler and the load-state view. Each doHttp call reads the shared dataLoadType field to
 * choose the paging value. The reply comes back in onResultHandler, which uses the same field to
 * decide whether to build, append to or replace the list. work4Error uses it to decide whether to
 * show the reload state.
 */
package com.eltetor.ui.activity.agriculturalService;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.agriculturalService.AgriServiceFoodSaleBean;
import com.eltetor.common.Common;
import com.eltetor.common.EnumConstant;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.AgriculturalServiceHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.CommonListResp;
import com.eltetor.ui.adapter.agriculturalService.AgriServiceFoodSaleListAdapter;
import com.eltetor.ui.custom.DataLoadStateView;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 粮油收储-列表界面
 */
public class ActAgriServiceFoodSale extends LActivity implements MHandler.OnErroListener, XListView.IXListViewListener {
    /**
     * 加载状态显示view
     */
    private DataLoadStateView dsDataLoadStateView;
    /**
     * 数据请求缓冲类
     */
    private AgriculturalServiceHandler requestHandler;
    /**
     * 加载数据的方式，重新加载，下拉，加载更多
     */
    private EnumConstant.DataLoadType dataLoadType = EnumConstant.DataLoadType.reLoad;
    /**
     * 公司列表控件
     */
    private XListView lvListView;
    /**
     * 公司列表Adapter
     */
    private AgriServiceFoodSaleListAdapter adtList;

    /**
     * Runs initData before initView and doHttp, because both of those rely on the handler and the
     * views being set up.
     */
    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_with_net_xlistview_dataloadstateview);
        initData();
        initView();
        doHttp();
    }

    /**
     * 初始化参数
     */
    private void initData() {
        requestHandler = new AgriculturalServiceHandler(this);
        // Failed requests are routed to work4Error on this activity.
        requestHandler.setOnErroListener(this);
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Takes the first child of the content root as the title bar view, so the layout must put
        // the title bar first.
        new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)).setTitle("卖粮食");
        dsDataLoadStateView = (DataLoadStateView) findViewById(R.id.dsDataLoadStateView);
        dsDataLoadStateView.setOnReloadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to reLoad makes doHttp show the centered loader again, and a later
                // failure shows the reload state again.
                dataLoadType = EnumConstant.DataLoadType.reLoad;
                doHttp();
            }
        });
        lvListView = (XListView) findViewById(R.id.lvListView);
        lvListView.setPullRefreshEnable(true);
        lvListView.setXListViewListener(this);
        lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Asks the list's own adapter, which also covers the header added below, rather
                // than adtList. The search header carries no data item, so a click on it returns
                // null and the check skips it.
                AgriServiceFoodSaleBean dTemp = (AgriServiceFoodSaleBean) parent.getAdapter().getItem(position);
                if (dTemp != null)
                    startActivity(new Intent(ActAgriServiceFoodSale.this, ActAgriServiceFoodSaleDetail.class)
                            .putExtra("ID", dTemp.get_id()));
            }
        });
        //初始查询布局
        View vListHeader = LayoutInflater.from(this).inflate(R.layout.list_h_nomal_search_indicator, null);
        LinearLayout llSearch = (LinearLayout) vListHeader.findViewById(R.id.llSearch);
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The zero-duration transition makes the search screen appear with no animation.
                startActivity(new Intent(ActAgriServiceFoodSale.this, ActSearchAgriServiceFoodSale.class));
                overridePendingTransition(0, 0);
            }
        });
        lvListView.addHeaderView(vListHeader);
    }

    /**
     * 下拉刷新调用
     */
    @Override
    public void onRefresh() {
        // A pull refresh replaces the list on success, and on failure it leaves the current rows
        // and the state view alone.
        this.dataLoadType = EnumConstant.DataLoadType.pullRefresh;
        doHttp();
    }

    /**
     * 上拉加载更多调用
     */
    @Override
    public void onLoadMore() {
        // A load-more appends the next page to the rows already shown.
        this.dataLoadType = EnumConstant.DataLoadType.loadMore;
        doHttp();
    }

    /**
     * 列表数据 Http请求
     */
    private void doHttp() {
        //当第一次加载或者重新加载是，将加载图标显示在中间
        if (adtList == null && dataLoadType == EnumConstant.DataLoadType.reLoad) {
            // The full-screen loader is used only for the first load and for a retry before any
            // data exists. Refresh and load-more rely on the list's own indicators instead.
            dsDataLoadStateView.onLoading();
        }
        Map<String, Object> params = new HashMap<>();
        // For load-more, the number of rows the adapter already holds is sent as pageSize, and 0
        // is sent for the first page. For example, after two pages of 10 rows a load-more sends
        // 20. This reads adtList, so load-more assumes a first page has arrived.
        params.put("pageSize", (dataLoadType == EnumConstant.DataLoadType.loadMore ? adtList.getCount() : 0));
        String jsonStr = JsonUtils.toJson(new CommonReqParams(params));
        // Request id 91001 must match the case in onResultHandler.
        requestHandler.request(new LReqEntity(Common.URL_QUERY_FOOD_SAIL_LIST, null, jsonStr), 91001);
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
        // Both list indicators and the loader are stopped on every reply, whatever its outcome.
        lvListView.stopRefresh();
        lvListView.stopLoadMore();
        dsDataLoadStateView.onGone();
        switch (requestId) {
            case 91001: {
                // A reply counts as success only when it carries an object and arg1 is 0.
                if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                    CommonListResp<AgriServiceFoodSaleBean> rComList = (CommonListResp<AgriServiceFoodSaleBean>) msg.getObj();
                    // An empty page changes nothing, so the rows already shown stay as they are.
                    if (rComList.data != null && rComList.data.size() > 0) {
                        if (adtList == null) {
                            // The first non-empty page creates the adapter and attaches it. Later
                            // pages reuse it.
                            adtList = new AgriServiceFoodSaleListAdapter(this, rComList.data);
                            lvListView.setAdapter(adtList);
                        } else {
                            if (dataLoadType == EnumConstant.DataLoadType.loadMore) {
                                adtList.getAdapter().getList().addAll(rComList.data);
                            } else {
                                // Refresh and reload replace the rows, while load-more adds to
                                // them.
                                adtList.getAdapter().getList().clear();
                                adtList.getAdapter().getList().addAll(rComList.data);
                            }
                        }
                        adtList.notifyDataSetChanged();
                    }
                } else {
                    // The toast reads msg.getStr(), so it is shown only when a message was
                    // delivered.
                    if (msg != null) {
                        T.ss(msg.getStr());
                    }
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
        // Only a failed first load or retry shows the reload view. A failed refresh or load-more
        // keeps the rows already shown.
        if (dataLoadType == EnumConstant.DataLoadType.reLoad) {
            dsDataLoadStateView.onReLoad();
        }
    }
}
