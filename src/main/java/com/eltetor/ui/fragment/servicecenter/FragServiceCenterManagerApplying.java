/*
 * Shows one service center's applications from the audit-enter list, page by page, and lets the
 * user approve an entry. newInstance stores serviceId in the arguments. onCreateView reads it,
 * creates the handlers, wires the views and requests the first page with id 1001. onResultHandler
 * receives list pages under 1001 and approval results under 1004. dataLoadType and pageIndex are
 * set by the reload, refresh and load-more paths before each request, and fillList uses
 * dataLoadType to decide whether to replace the rows or append to them.
 */
package com.eltetor.ui.fragment.servicecenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.common.Common;
import com.eltetor.common.EnumConstant;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.NewsHandler;
import com.eltetor.http.handler.ServiceHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.ui.adapter.servicecenter.ServiceCenterApplyingManagerAdapter;
import com.eltetor.ui.custom.DataLoadStateView;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.JsonUtils;
import com.service.bean.ApplyEnterInfo;
import com.service.bean.ApplyEnterResq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragServiceCenterManagerApplying extends LFragment implements MHandler.OnErroListener, XListView.IXListViewListener {

    private final String TAG = "FragServiceCenterManagerApplying";

    private NewsHandler requetHandler;
    private ServiceHandler serviceHandler;
    /**
     * Bundle key that newInstance writes and onCreateView reads the service id from.
     */
    private static final String INTENT_KEY_SERVICE_ID = "serviceId";

    /**
     * Starts as reLoad, so the page requested from onCreateView replaces whatever is in the list.
     */
    private EnumConstant.DataLoadType dataLoadType = EnumConstant.DataLoadType.reLoad;
    private String serviceId = "";
    private XListView lvListView;
    private ServiceCenterApplyingManagerAdapter adapter;
    /**
     * Final because the adapter keeps this instance. Rows change only through clear and addAll on
     * this list, followed by a notify.
     */
    private final List<ApplyEnterInfo> applyList = new ArrayList<>();
    /**
     * Zero-based page counter, reset to 0 by refresh and reloadData and raised by one before each
     * load-more.
     */
    public int pageIndex = 0;
    private DataLoadStateView dsDataLoadStateView;

    public static FragServiceCenterManagerApplying newInstance(String serviceId) {
        FragServiceCenterManagerApplying fragServiceCenterManagerIndex = new FragServiceCenterManagerApplying();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_SERVICE_ID, serviceId);
        fragServiceCenterManagerIndex.setArguments(bundle);
        return fragServiceCenterManagerIndex;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_net_dataloadstate_xlistview, container, false);
        // Falls back to "" when the key is missing; getArguments() must be non-null, which
        // newInstance ensures.
        serviceId = getArguments().getString(INTENT_KEY_SERVICE_ID, "");
        initData();
        initView(rootView);
        requestData();
        return rootView;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void reloadData() {
        // Acts like a pull refresh: it asks for page 0 and has the returned rows replace the
        // current ones.
        dataLoadType = EnumConstant.DataLoadType.pullRefresh;
        pageIndex = 0;
        requestData();
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivReload:
                    // A reload after a failure clears the list when results arrive, but it keeps
                    // pageIndex as it is.
                    dataLoadType = EnumConstant.DataLoadType.reLoad;
                    requestData();
                    break;

            }
        }
    };

    private void initData() {
        requetHandler = new NewsHandler(this);
        requetHandler.setOnErroListener(this);
        // Failures on this handler reach work4Error, and results reach onResultHandler.
        serviceHandler = new ServiceHandler(this);
        serviceHandler.setOnErroListener(this);
    }

    private void initView(View rootView) {
        dsDataLoadStateView = (DataLoadStateView) rootView.findViewById(R.id.dsDataLoadStateView);
        dsDataLoadStateView.setOnReloadClickListener(mOnClickListener);
        lvListView = (XListView) rootView.findViewById(R.id.lvListView);
        lvListView.setPullRefreshEnable(true);
        lvListView.setPullLoadEnable(true);
        lvListView.setXListViewListener(this);
        lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }


    private void requestData() {
        Map<String, Object> param = new HashMap<>();
        param.put("serviceId", serviceId);
        param.put("pageSize", pageIndex);
        CommonReqParams params = new CommonReqParams(param);
        String jsonStr = JsonUtils.toJson(params);
        // 1001 is the request id that onResultHandler matches to treat the response as a list
        // page.
        serviceHandler.request(new LReqEntity(Common.URL_SERVICE_CENTER_AUDIT_ENTER_LIST, null, jsonStr), 1001);

    }

    /**
     * 通过申请
     */
    public void passApply(ApplyEnterInfo applyEnterInfo) {
        // A null entry returns without sending any request.
        if (applyEnterInfo == null) {
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("id", applyEnterInfo._id);
        CommonReqParams params = new CommonReqParams(param);
        String jsonStr = JsonUtils.toJson(params);
        // 1004 is the request id that onResultHandler matches to treat the response as an approval
        // result.
        serviceHandler.request(new LReqEntity(Common.URL_SERVICE_CENTER_AUDIT_ENTER_PASS, null, jsonStr), 1004);
    }

    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        // Runs for every result before the switch, so the spinners stop and the load-state view
        // hides even when the result is a failure.
        dsDataLoadStateView.onGone();
        lvListView.stopLoadMore();
        lvListView.stopRefresh();
        switch (requestId) {
            case 1001:
                if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                    ApplyEnterResq resp = (ApplyEnterResq) msg.getObj();
                    List<ApplyEnterInfo> dataList = resp.data;
                    // An empty page leaves the rows and the adapter untouched and shows no toast.
                    if (dataList != null && dataList.size() > 0) {
                        fillList(dataList);
                    }
                } else {
                    // A failed load-more shows the no-more-data string; other failures show the
                    // response's message text.
                    if (dataLoadType == EnumConstant.DataLoadType.loadMore) {
                        T.ss(getString(R.string.no_more_data));
                    } else {
                        T.ss(msg.getStr());
                    }
                }
                break;
            case 1004:
                if (msg != null && msg.getArg1() == 0) {
                    T.ss(getString(R.string.have_passed));
                    // After an approval succeeds, updateList is called on the adapter. The list is
                    // not requested again here.
                    reFreshList();
                } else {
                    T.ss(getString(R.string.faild));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void work4Error(int requestId) {
        // Stops both spinners so a failed pull or load-more does not stay in its loading state.
        lvListView.stopLoadMore();
        lvListView.stopRefresh();
        //网络错误，显示重新加载按钮
        if (adapter == null) {
            // The reload view appears only while no page has ever loaded. Once the adapter exists,
            // the current rows stay on screen.
            dsDataLoadStateView.onReLoad();
        }
    }


    @Override
    public void onRefresh() {
        dataLoadType = EnumConstant.DataLoadType.pullRefresh;
        // Starts again from page 0 and marks a refresh, so fillList replaces the rows.
        pageIndex = 0;
        requestData();
    }

    @Override
    public void onLoadMore() {
        dataLoadType = EnumConstant.DataLoadType.loadMore;
        // Raised before sending and never rolled back, so a failed or empty page still moves the
        // next load-more forward by one.
        pageIndex++;
        requestData();
    }


    private void fillList(List<ApplyEnterInfo> applyEnterInfos) {
        if (applyEnterInfos == null || applyEnterInfos.size() == 0) {
            return;
        }
        // Any type other than loadMore replaces the rows. For example, 4 rows plus a load-more of
        // 2 gives 6, and a later refresh returning 4 goes back to 4.
        if (dataLoadType != EnumConstant.DataLoadType.loadMore) {
            applyList.clear();
        }
        applyList.addAll(applyEnterInfos);
        if (adapter == null) {
            // Built over applyList with mode 0, and its row callback sends the approval request
            // for the tapped application.
            adapter = new ServiceCenterApplyingManagerAdapter(getActivity(), applyList, 0);
            lvListView.setAdapter(adapter);
            adapter.setOnClickListener(new ServiceCenterApplyingManagerAdapter.onClickListener() {
                @Override
                public void onClick(int pos, ApplyEnterInfo applyEnterInfo) {
                    if (applyEnterInfo != null)
                        passApply(applyEnterInfo);
                }
            });

        } else {
            // Later non-empty pages are merged into the list the adapter was built with, and the
            // existing adapter is notified.
            adapter.notifyDataSetChanged();
        }

    }

    private void reFreshList() {
        // Does nothing until the first non-empty page has created the adapter.
        if (adapter != null) {
            adapter.updateList();
        }

    }


}
