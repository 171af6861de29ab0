/*
 * Shows one service center's applications from the adopt-enter list, fetched page by page by
 * serviceId, and lets the user delete an entry. newInstance stores serviceId in the arguments.
 * onCreateView reads it, creates the ServiceHandler, wires the views and requests the first page.
 * Results come back to onResultHandler keyed by request id: 1000 for a list page and 1005 for a
 * delete. dataLoadType and pageIndex are shared state that the refresh, load-more and reload paths
 * set before each request, and fillList reads dataLoadType to decide whether to replace the rows
 * or append to them.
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

/**
 * 代理申请管理模块的 已通过的申请
 */
public class FragServiceCenterManagerApplied extends LFragment implements MHandler.OnErroListener, XListView.IXListViewListener {

    public final static String TAG = "FragServiceCenterManagerApplied";

    private ServiceHandler serviceHandler;
    /**
     * Starts as reLoad, so the first page, which onCreateView requests, replaces the list instead
     * of appending to it.
     */
    private EnumConstant.DataLoadType dataLoadType = EnumConstant.DataLoadType.reLoad;

    private XListView lvListView;
    private ServiceCenterApplyingManagerAdapter adapter;
    private DataLoadStateView dsDataLoadStateView;
    /**
     * Bundle key under which newInstance stores the service id and onCreateView reads it back.
     */
    public static String DATA_SERVICE_ID ="serviceId";

    public String serviceId="";
    /**
     * Zero-based page counter. onRefresh resets it to 0 and onLoadMore raises it before sending,
     * so the second page goes out with 1.
     */
    public int pageIndex = 0;
    /**
     * The adapter is built over this same list instance, so clearing it or adding to it changes
     * the rows the adapter shows.
     */
    private List<ApplyEnterInfo> applyList = new ArrayList<>();


    public static FragServiceCenterManagerApplied newInstance(String serviceId) {
        FragServiceCenterManagerApplied fragServiceCenterManagerIndex = new FragServiceCenterManagerApplied();
        Bundle bundle = new Bundle();
        bundle.putString(DATA_SERVICE_ID,serviceId);
        fragServiceCenterManagerIndex.setArguments(bundle);
        return fragServiceCenterManagerIndex;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_net_dataloadstate_xlistview, container, false);
        // Falls back to "" when the key is missing; newInstance always supplies the Bundle this
        // call needs.
        serviceId = getArguments().getString(DATA_SERVICE_ID,"");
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

    }



    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivReload:
                    // A reload after a failure uses reLoad, so fillList clears the list. pageIndex
                    // is not reset here, so the request is for the page that was last asked for.
                    dataLoadType = EnumConstant.DataLoadType.reLoad;
                    requestData();
                    break;

            }
        }
    };

    private void initData() {
        // The handler reports results to onResultHandler and, through the error listener, reports
        // failures to work4Error.
        serviceHandler = new ServiceHandler(this);
        serviceHandler.setOnErroListener(this);
    }

    private void initView(View rootView) {
        dsDataLoadStateView = (DataLoadStateView) rootView.findViewById(R.id.dsDataLoadStateView);
        dsDataLoadStateView.setOnReloadClickListener(mOnClickListener);
        lvListView = (XListView) rootView.findViewById(R.id.lvListView);
        lvListView.setPullRefreshEnable(true);      //允许下拉刷新
        lvListView.setPullLoadEnable(true);         //允许加载更多
        lvListView.setXListViewListener(this);
        lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }


    private void requestData() {
        Map<String, Object> param = new HashMap<>();
        param.put("serviceId",serviceId);
        param.put("pageSize",pageIndex);
        CommonReqParams params = new CommonReqParams(param);
        String jsonStr = JsonUtils.toJson(params);
        // 1000 is the request id that onResultHandler matches to treat the response as a list
        // page.
        serviceHandler.request(new LReqEntity(Common.URL_SERVICE_CENTER_ADOPT_ENTER_LIST, null, jsonStr), 1000);


    }

    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        // Runs before the switch, so the load-state view and both list spinners are cleared for
        // every result, including delete results and failures.
        dsDataLoadStateView.onGone();
        lvListView.stopLoadMore();
        lvListView.stopRefresh();
        switch (requestId) {
            case 1000:
                if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                    ApplyEnterResq resp = (ApplyEnterResq) msg.getObj();
                    List<ApplyEnterInfo> dataList = resp.data;
                    // An empty page changes neither the list nor the adapter and shows no toast.
                    // The else branch runs only when the message or its object is missing or arg1
                    // is non-zero.
                    if (dataList != null && dataList.size() > 0) {
                        fillList(dataList);
                    }
                } else {
                    // A failed load-more shows the generic no-more-data string, while a failed
                    // reload or refresh shows the message text from the response.
                    if (dataLoadType == EnumConstant.DataLoadType.loadMore) {
                        T.ss(getString(R.string.no_more_data));
                    } else {
                        T.ss(msg.getStr());
                    }
                }
                break;
            case 1005:
                if (msg != null  && msg.getArg1() == 0) {
                    T.ss(getString(R.string.have_delete));
                    // On success the adapter's updateList is called. No new page request is sent
                    // here.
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
        // Guards against a failure that arrives before initView has assigned the list view.
        if (lvListView != null) {
            lvListView.stopLoadMore();
            lvListView.stopRefresh();
        }
        //网络错误，显示重新加载按钮
        if (adapter == null) {
            // The reload view is shown only while no page has ever loaded (adapter still null).
            // After that, failures only stop the spinners and keep the current rows.
            dsDataLoadStateView.onReLoad();
        }
    }



    @Override
    public void onRefresh() {
        dataLoadType = EnumConstant.DataLoadType.pullRefresh;
        // Sets a pull refresh from page 0, so fillList clears the old rows before adding the new
        // ones.
        pageIndex = 0;
        requestData();
    }

    @Override
    public void onLoadMore() {
        dataLoadType = EnumConstant.DataLoadType.loadMore;
        // The counter is not rolled back when the request fails or returns nothing, so the next
        // load-more asks for the page after this one.
        pageIndex++;
        requestData();
    }


    private void fillList(List<ApplyEnterInfo> applyEnterInfos) {
        if (applyEnterInfos == null || applyEnterInfos.size() == 0) {
            return;
        }
        // The first non-empty page creates the adapter with mode 1. This is the same adapter class
        // the pending-applications tab uses, where it is created with mode 0. Later pages are
        // merged into the shared list that the adapter holds, and the adapter is then notified.
        if (dataLoadType != EnumConstant.DataLoadType.loadMore) {
            // Any type other than loadMore replaces the rows. For example, 3 rows followed by a
            // load-more of 2 gives 5, and a refresh that returns 3 goes back to 3.
            applyList.clear();
        }
        applyList.addAll(applyEnterInfos);
        if (adapter == null) {
            adapter = new ServiceCenterApplyingManagerAdapter(getActivity(), applyList,1);
            lvListView.setAdapter(adapter);
            adapter.setOnClickListener(new ServiceCenterApplyingManagerAdapter.onClickListener() {
                @Override
                public void onClick(int pos, ApplyEnterInfo applyEnterInfo) {
                    // The adapter's row callback sends the delete request for that application,
                    // and the result comes back as id 1005.
                    deleteApply(applyEnterInfo);
                }
            });

        } else {
            adapter.notifyDataSetChanged();
        }

    }

    private void reFreshList(){
        // Does nothing before the first non-empty page has created the adapter.
        if (adapter!=null){
            adapter.updateList();
        }

    }

    /**
     * 删除代理申请
     */
    public void deleteApply(ApplyEnterInfo applyEnterInfo) {
        // A null entry returns without sending any request.
        if (applyEnterInfo==null){
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("id", applyEnterInfo._id);
        CommonReqParams params = new CommonReqParams(param);
        String jsonStr = JsonUtils.toJson(params);
        // 1005 is the request id that onResultHandler matches to treat the response as a delete
        // result.
        serviceHandler.request(new LReqEntity(Common.URL_SERVICE_CENTER_DELETE_APPLY, null, jsonStr), 1005);
    }
}
