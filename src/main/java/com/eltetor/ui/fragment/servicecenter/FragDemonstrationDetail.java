/*
 * Lists the demonstration entries of one product, whose id is passed in through newInstance.
 * onCreateView creates the ServiceHandler before sending request 1007, and the response goes to
 * fillList, which builds the adapter once and later swaps its contents. Tapping an entry's address
 * opens a map page in a web view; tapping its images opens the big-picture viewer. Reload,
 * pull-refresh and load-more each set dataLoadType and send the same request, which carries only
 * the product id.
 */
package com.eltetor.ui.fragment.servicecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.teldafen.njh.R;
import com.eltetor.common.Common;
import com.eltetor.common.EnumConstant;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.ServiceHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.ui.activity.publicmodule.BigPictureActivity;
import com.eltetor.ui.activity.publicmodule.SimpleWebViewActivity;
import com.eltetor.ui.adapter.servicecenter.ProductDemonstrationDetailAdapter;
import com.eltetor.ui.custom.DataLoadStateView;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.JsonUtils;
import com.service.bean.NewExampleInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：[新型服务 - 演示千万经营-详情- 演示条目]设计界面
 */
public class FragDemonstrationDetail extends LFragment implements MHandler.OnErroListener, XListView.IXListViewListener {

    /**
     * Argument key under which newInstance stores the product id that onCreateView reads back.
     */
    private static final String INTENT_KEY_MODEL_ID = "productId";

    private DataLoadStateView dsDataLoadStateView;
    private ServiceHandler serviceHandler;
    private XListView lvListView;

    private String productId;
    private ProductDemonstrationDetailAdapter adtList;
    /**
     * Records which action started the latest request: reload, pull-refresh or load more.
     */
    private EnumConstant.DataLoadType dataLoadType = EnumConstant.DataLoadType.reLoad;

    /**
     * 点击事件监听
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivReload:
                    // The reload button of the state view resends the request as a reload.
                    dataLoadType = EnumConstant.DataLoadType.reLoad;
                    requestData();
                    break;
                default:
                    break;
            }
        }
    };

    public static FragDemonstrationDetail newInstance(String productId) {
        FragDemonstrationDetail demonstrationDetail = new FragDemonstrationDetail();
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_KEY_MODEL_ID, productId);
        demonstrationDetail.setArguments(bundle);
        return demonstrationDetail;
    }


    @Override
    protected void lazyLoad() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_net_dataloadstate_xlistview,
                container, false);
        // A missing id becomes an empty string, which is still sent as productId.
        productId = getArguments().getString(INTENT_KEY_MODEL_ID, "");
        // The handler must exist before requestData, which calls it straight away.
        initData();
        initView(view);
        requestData();
        return view;
    }

    private void initData() {
        serviceHandler = new ServiceHandler(this);
        serviceHandler.setOnErroListener(this);
    }

    private void initView(View view) {
        dsDataLoadStateView = (DataLoadStateView) view.findViewById(R.id.dsDataLoadStateView);
        dsDataLoadStateView.setOnReloadClickListener(mOnClickListener);

        lvListView = (XListView) view.findViewById(R.id.lvListView);
        lvListView.setPullRefreshEnable(true);
        lvListView.setPullLoadEnable(true);
        lvListView.setXListViewListener(this);

        //分割线高度
        lvListView.setDivider(null);
        lvListView.setDividerHeight(0);
    }

    public void fillList(List<NewExampleInfo.DemoInfo> data){
        // The adapter and its click listener are made only once; later calls put the new list into
        // that same adapter.
        if (adtList == null) {
            adtList = new ProductDemonstrationDetailAdapter(getActivity(), data);
            adtList.setOnClickListener(new ProductDemonstrationDetailAdapter.ClickListener() {
                @Override
                public void onClickAddress(NewExampleInfo.DemoInfo data) {
                    //跳地图
                    skipToMap(data);
                }

                @Override
                public void onClickImage(String[] path) {
                    //跳查大图
                    skipToImagesUI(path);
                }
            });
        } else {
            adtList.getAdapter().getList().clear();
            adtList.getAdapter().getList().addAll(data);
        }
        // The adapter is set again even when it is reused, so the list is rebuilt with the new
        // contents.
        lvListView.setAdapter(adtList);
    }


    /**
     * Wraps each image path in a map under the "data" key and opens the viewer at the first image.
     */
    private void skipToImagesUI(String[] imgs){


        Bundle bundle = new Bundle();
        ArrayList<HashMap<String, Object>> images = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < imgs.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("data", imgs[i]);
            images.add(map);
        }
        bundle.putSerializable("data", images);
        BigPictureActivity.skipTo(getActivity(), images, 0, false);
    }

    /**
     * 跳地图
     */
    private void skipToMap(NewExampleInfo.DemoInfo  data) {
        // A null entry opens nothing; otherwise the web page gets the address as destination name
        // and the entry name as title.
        if (data != null) {
            String uri = java.lang.String.format("http://m.amap.com/navi/?dest=%s,%s&destName=%s&hideRouteIcon=1&key=YOUR_AMAP_KEY",
                    0, 0, data.address);
            Intent intent = SimpleWebViewActivity.getSelfIntent(getActivity(), uri, data.name);
            startActivity(intent);
        }
    }

    /**
     * Refresh and load more send this same body, so each of them fetches the whole list, which
     * fillList puts in place of the old one.
     */
    private void requestData() {
        Map<String, Object> param = new HashMap<>();
        param.put("productId", productId);
        CommonReqParams params = new CommonReqParams(param);
        String jsonStr = JsonUtils.toJson(params);
        // Request id 1007 is the case onResultHandler handles.
        serviceHandler.request(new LReqEntity(Common.URL_SERVICE_ENTER_NEW_EXAMPLE_TIPOFF_LIST, null, jsonStr), 1007);
    }

    @Override
    public void reloadData() {

    }

    @Override
    public void onRefresh() {
        dataLoadType = EnumConstant.DataLoadType.pullRefresh;
        requestData();
    }

    @Override
    public void onLoadMore() {
        dataLoadType = EnumConstant.DataLoadType.loadMore;
        requestData();
    }

    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        // Every response, whatever its id or result, first clears the progress dialog and state
        // view and stops both list indicators.
        dismissProgressDialog();
        dsDataLoadStateView.onGone();
        lvListView.stopLoadMore();
        lvListView.stopRefresh();

        switch (requestId) {
            case 1007:
                if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                    NewExampleInfo resp = (NewExampleInfo) msg.getObj();
                    List<NewExampleInfo.DemoInfo> dataList = resp.data;
                    // A null or empty result leaves the current list as it is.
                    if (dataList != null && dataList.size() > 0) {
                        fillList(dataList);
                    }

                }
                break;
            default:
        }
    }

    @Override
    public void work4Error(int requestId) {
        dismissProgressDialog();
        // The list may be null if the error arrives before initView has run.
        if (lvListView != null) {
            lvListView.stopLoadMore();
            lvListView.stopRefresh();
        }

        // The reload prompt appears only while no data has ever been shown.
        if (adtList == null && dsDataLoadStateView != null)
            dsDataLoadStateView.onReLoad();

    }
}
