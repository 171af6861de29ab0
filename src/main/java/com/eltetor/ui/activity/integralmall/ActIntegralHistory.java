/*
 * Shows the user's points history as a list that loads more rows when pulled up, with a reload
 * icon after a network error. onLCreate builds the request handler and the views, then sends the
 * first request. onLoadMore and the reload click each set dataLoadType and then call doHttp.
 * onResultHandler reads that same field to decide whether the new rows are appended or replace the
 * old ones. The adapter is created on the first non-empty result and reused after that, and
 * work4Error, registered as the handler's error listener, swaps the list for the reload icon.
 */
package com.eltetor.ui.activity.integralmall;

import android.os.Bundle;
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
import com.eltetor.common.EnumConstant;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.FreeGiftIntegralHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.CommonListResp;
import com.eltetor.ui.adapter.integralmall.IntegralHistoryAdapter;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 积分历史
 */
public class ActIntegralHistory extends LActivity implements MHandler.OnErroListener, XListView.IXListViewListener {
    /**
     * Stays null until the first non-empty response arrives; after that, its row count is the
     * offset that the next load-more sends.
     */
    private IntegralHistoryAdapter adtList;

    private ProgressBar pbProgressBar;
    private ImageView ivReload;
    private XListView lvListView;
    private FreeGiftIntegralHandler requestHandler;

    /**
     * Shared by request and response: it is set before each doHttp call and read again in
     * onResultHandler, so it must still hold the mode of the request in flight. It starts as
     * reLoad, so the first request sends 0 and shows the spinner.
     */
    private EnumConstant.DataLoadType dataLoadType = EnumConstant.DataLoadType.reLoad;

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_with_net_xlistview);

        // initData and initView must both run before doHttp, because doHttp uses requestHandler,
        // ivReload and pbProgressBar.
        initData();
        initView();
        doHttp(15902);
    }

    private void initData() {
        requestHandler = new FreeGiftIntegralHandler(this);
        requestHandler.setOnErroListener(this);
    }

    private void initView() {
        // The title bar is bound to the first child of the content frame, which is the root view
        // of the layout just set.
        TitleBar titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        titleBar.setTitle("积分记录");
        titleBar.initLeftBtn(null, R.drawable.back_arrow_image, null);

        ivReload = (ImageView) findViewById(R.id.ivReload);
        ivReload.setOnClickListener(mOnClickListener);
        pbProgressBar = (ProgressBar) findViewById(R.id.pbProgressBar);

        lvListView = (XListView) findViewById(R.id.mListView);
        // Only pull-up paging is turned on; pull-down refresh stays off, so onRefresh is never the
        // path that reloads data.
        lvListView.setPullRefreshEnable(false);
        lvListView.setPullLoadEnable(true);
        lvListView.setXListViewListener(this);
    }

    @Override
    public void onRefresh() {
        //下拉刷新
    }

    @Override
    public void onLoadMore() {
        //加载更多
        dataLoadType = EnumConstant.DataLoadType.loadMore;
        // The mode is not reset afterwards, so it stays loadMore until the reload icon sets it
        // back.
        doHttp(15902);
    }

    private void doHttp(int rid) {
        ivReload.setVisibility(View.GONE);
        // The full-screen spinner appears only for a reload; load-more requests leave it hidden.
        if (dataLoadType != EnumConstant.DataLoadType.loadMore) {
            pbProgressBar.setVisibility(View.VISIBLE);
        }

        switch (rid) {
            case 15902:
                 {
                    Map<String, Object> param = new HashMap<>();
                    // The value sent under "pageSize" is the number of rows already shown, acting
                    // as an offset: after 20 rows a load-more sends 20, a reload sends 0, and so
                    // does a load-more before any adapter exists.
                    param.put("pageSize", dataLoadType == EnumConstant.DataLoadType.loadMore && adtList != null ? adtList.getCount() : 0);

                    CommonReqParams params = new CommonReqParams(param);
                    String jsonStr = JsonUtils.toJson(params);
                    // The request id given here comes back as requestId in onResultHandler, which
                    // switches on it.
                    requestHandler.request(new LReqEntity(Common.URL_QUERY_INTEGRAL_HISTORY, null, jsonStr), rid);
                }
                break;
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivReload:
                    // A reload sends offset 0 and, on success, clears the existing rows and
                    // refills them.
                    dataLoadType = EnumConstant.DataLoadType.reLoad;
                    doHttp(15902);
                    break;
            }
        }
    };


    @SuppressWarnings("unchecked")
    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        // Every indicator is stopped before any branch, so they also stop when the response is
        // rejected or empty.
        pbProgressBar.setVisibility(View.GONE);
        lvListView.stopRefresh();
        lvListView.stopLoadMore();

        switch (requestId) {
            case 15902:
                // A failed load-more that already has rows is treated as the end of the data; any
                // other failure shows the server message, if there is one.
                if (msg == null || msg.getObj() == null || msg.getArg1() != 0) {
                    if (adtList != null && dataLoadType == EnumConstant.DataLoadType.loadMore) {
                        T.ss(getString(R.string.no_more_data));
                    } else if (msg != null) {
                        T.ss(msg.getStr());
                    }
                    return;
                }

                CommonListResp<FreeGiftBean> resp = (CommonListResp) msg.getObj();
                // An empty page changes nothing and shows no message, so a load-more that returns
                // zero rows ends silently.
                if (null == resp.data || resp.data.size() <= 0) {
                    return;
                }

                lvListView.setVisibility(View.VISIBLE);
                // Example: a first response of 20 rows creates the adapter; a load-more that
                // returns 20 more appends them to make 40, and the next load-more sends 40. A
                // reload clears the rows and refills them.
                if (adtList == null) {
                    adtList = new IntegralHistoryAdapter(ActIntegralHistory.this, resp.data);
                    lvListView.setAdapter(adtList);
                } else if (dataLoadType == EnumConstant.DataLoadType.loadMore) {
                    // Rows are changed through the adapter's backing list, so the
                    // notifyDataSetChanged call below is what redraws the list.
                    adtList.getAdapter().getList().addAll(resp.data);
                } else if (dataLoadType == EnumConstant.DataLoadType.reLoad) {
                    adtList.getAdapter().getList().clear();
                    adtList.getAdapter().getList().addAll(resp.data);
                }
                adtList.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void work4Error(int requestId) {
        // Reached through the handler's error listener; the reload icon then becomes the only way
        // to retry.
        lvListView.setVisibility(View.GONE);
        pbProgressBar.setVisibility(View.GONE);
        ivReload.setVisibility(View.VISIBLE);
    }
}
