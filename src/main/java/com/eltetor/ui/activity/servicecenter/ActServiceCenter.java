/*
 * Lists service centers for a chosen region, with pull-to-refresh and paging, through one query
 * sent under request id 11004. Every load path sets dataLoadType and then calls doHttp.
 * onResultHandler reads that same field to decide whether to replace, append or clear the
 * adapter's rows, so the type must be set before each request. Picking a region from the popup
 * changes sArea and reloads, and tapping a row opens that center's detail screen. A failed request
 * hides the list and shows a reload button.
 */
package com.eltetor.ui.activity.servicecenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.base.IDNameBean;
import com.eltetor.bean.foodtrade.FoodTradeServiceCenterBean;
import com.eltetor.common.Common;
import com.eltetor.common.EnumConstant;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.FoodTradeHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.CommonListResp;
import com.eltetor.ui.activity.foodtrade.ChoseAreaPopupWindow;
import com.eltetor.ui.adapter.servicecenter.ServiceCenterAdapter;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class ActServiceCenter extends LActivity implements MHandler.OnErroListener, XListView.IXListViewListener {

    private FoodTradeHandler requestHandler;

    private TextView tvArea;
    private ImageView ivReload;
    private XListView lvListView;
    private ServiceCenterAdapter adtList;
    /**
     * Region sent with each query; it starts at "1" and changes only through the area popup.
     */
    private String sArea = "1";
    private ChoseAreaPopupWindow pwChoseArea;

    /**
     * Tells onResultHandler how to merge the next reply; it starts as reLoad for the first
     * request.
     */
    private EnumConstant.DataLoadType dataLoadType = EnumConstant.DataLoadType.reLoad;

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_food_service_center);
        initData();
        initView();
        // Only the first load and the reload and region paths show the progress dialog; pulls and
        // page loads do not.
        doHttp(11004, true);
    }

    private void initData() {
        requestHandler = new FoodTradeHandler(this);
        requestHandler.setOnErroListener(this);
    }

    private void initView() {
        //标题栏
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.service_center_label));
        tvArea = (TextView) findViewById(R.id.tvArea);
        ivReload = (ImageView) findViewById(R.id.ivReload);

        tvTitle.setOnClickListener(mOnClickListener);
        tvArea.setOnClickListener(mOnClickListener);
        ivReload.setOnClickListener(mOnClickListener);

        lvListView = (XListView) findViewById(R.id.lvListView);
        lvListView.setPullRefreshEnable(true);
        lvListView.setPullLoadEnable(true);
        lvListView.setXListViewListener(this);
        lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taking the item from parent's adapter rather than adtList lets the position
                // include the header offset that XListView adds.
                FoodTradeServiceCenterBean bean = (FoodTradeServiceCenterBean) parent.getAdapter().getItem(position);
                ActServiceCenterDetail.start(ActServiceCenter.this, bean.get_id(), 3);
            }
        });
    }

    @Override
    public void onRefresh() {
        dataLoadType = EnumConstant.DataLoadType.reLoad;
        doHttp(11004, false);
    }

    @Override
    public void onLoadMore() {
        dataLoadType = EnumConstant.DataLoadType.loadMore;
        doHttp(11004, false);
    }

    private void doHttp(int type, boolean isShowDialog) {
        // Hides the reload button at the start of each request; work4Error shows it again on
        // failure.
        ivReload.setVisibility(View.GONE);
        switch (type) {
            case 11004: {
                if (isShowDialog) {
                    showProgressDialog("获取中...");
                }
                Map<String, Object> params = new HashMap<>();
                params.put("region", sArea);
                // When loading more, the count of rows already shown is sent as pageSize,
                // otherwise 0; with 20 rows listed the next page asks from 20, while a refresh or
                // reload always asks from 0.
                params.put("pageSize", dataLoadType == EnumConstant.DataLoadType.loadMore && adtList != null ? adtList.getCount() : 0);
                String jsonStr = JsonUtils.toJson(new CommonReqParams(params));
                requestHandler.request(new LReqEntity(Common.URL_QUERY_TRADE_SERVICE_CENTER, null, jsonStr), 11004);
                break;
            }
        }
    }

    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        // Stops the dialog and both list spinners on every reply, whichever path sent the request.
        dismissProgressDialog();
        lvListView.stopRefresh();
        lvListView.stopLoadMore();

        switch (requestId) {
            case 11004: {
                if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                    CommonListResp<FoodTradeServiceCenterBean> resp = (CommonListResp<FoodTradeServiceCenterBean>) msg.getObj();
                    if (resp.data != null && resp.data.size() > 0) {
                        lvListView.setVisibility(View.VISIBLE);
                        // The first non-empty reply creates the adapter, whatever the load type.
                        if (adtList == null) {
                            adtList = new ServiceCenterAdapter(this, resp.data);
                            lvListView.setAdapter(adtList);
                        } else if (dataLoadType == EnumConstant.DataLoadType.pullRefresh) {
                            adtList.getAdapter().getList().addAll(0, resp.data);
                        } else if (dataLoadType == EnumConstant.DataLoadType.loadMore) {
                            adtList.getAdapter().getList().addAll(resp.data);
                        } else if (dataLoadType == EnumConstant.DataLoadType.reLoad) {
                            adtList.getAdapter().getList().clear();
                            adtList.getAdapter().getList().addAll(resp.data);
                        }
                        adtList.notifyDataSetChanged();
                    } else {
                        T.ss(dataLoadType == EnumConstant.DataLoadType.loadMore ? getString(R.string.no_more_data) : "没有查询到相关信息");
                        // An empty page during load more keeps the rows already shown; otherwise it
                        // clears the list.
                        if (adtList != null && dataLoadType != EnumConstant.DataLoadType.loadMore) {
                            adtList.getAdapter().getList().clear();
                            adtList.notifyDataSetChanged();
                        }
                    }
                } else {
                    // A failed reply during load more is taken as the end of the list and keeps
                    // the rows; any other failure shows the server message and clears them.
                    if (adtList != null && dataLoadType == EnumConstant.DataLoadType.loadMore) {
                        T.ss(getString(R.string.no_more_data));
                    } else {
                        T.ss(msg.getStr());
                        if (adtList != null) {
                            adtList.getAdapter().getList().clear();
                            adtList.notifyDataSetChanged();
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * On a request failure, the list is hidden and the reload button is shown; that button resends
     * as a reLoad with the dialog.
     */
    @Override
    public void work4Error(int requestId) {
        dismissProgressDialog();
        ivReload.setVisibility(View.VISIBLE);
        lvListView.setVisibility(View.GONE);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivReload: {
                    dataLoadType = EnumConstant.DataLoadType.reLoad;
                    doHttp(11004, true);
                    break;
                }
                case R.id.tvTitle: {
                    finish();
                    break;
                }
                case R.id.tvArea: {
                    // The popup is built once and reused, so later taps only show or dismiss it.
                    if (pwChoseArea == null) {
                        pwChoseArea = new ChoseAreaPopupWindow(ActServiceCenter.this);
                        pwChoseArea.setmOnAreaChosed(new ChoseAreaPopupWindow.OnAreaChosed() {
                            @Override
                            public void onAreaChosed(IDNameBean idNameBean) {
                                tvArea.setText(idNameBean.getName());
                                // Choosing the region already in use only updates the label and
                                // sends no request.
                                if (!sArea.equals(idNameBean.getId())) {
                                    sArea = idNameBean.getId();
                                    dataLoadType = EnumConstant.DataLoadType.reLoad;
                                    doHttp(11004, true);
                                }
                            }
                        });
                    }
                    if (pwChoseArea.isShowing()) {
                        pwChoseArea.dismiss();
                    } else {
                        pwChoseArea.showAsDropDown(tvArea);
                    }
                    break;
                }
            }
        }
    };
}
