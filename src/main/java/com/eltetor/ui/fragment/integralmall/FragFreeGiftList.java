/*
 * Shows one category of gifts in a two-column grid, loading the first page when the fragment
 * becomes visible and further pages by pulling up. The category comes from the BUNDLE_TYPE
 * argument and is sent with each request, together with an offset taken from the adapter size.
 * Pull-up stays disabled until a first non-empty page arrives and creates the adapter; after that,
 * each page is appended to it. Errors hide the spinner and, outside load more, show a reload
 * button that repeats the request.
 */
package com.eltetor.ui.fragment.integralmall;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ZalvoLix.activity.fragment.LFragment;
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
import com.eltetor.ui.adapter.integralmall.FreeGiftCenterRecylerAdapter;
import com.eltetor.utils.JsonUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 优惠券商城列表
 */
public class FragFreeGiftList extends LFragment implements MHandler.OnErroListener{
    /**
     * Argument key for the int category; the arguments must be set before onCreateView, and a
     * missing key reads as 0.
     */
    public static final String BUNDLE_TYPE="BUNDLE_TYPE";

    private int type;
    private RecyclerView rvRecylerView;
    private FreeGiftCenterRecylerAdapter adtRecyler;
    private ProgressBar pbProgressBar;
    private ImageView ivReload;// 重新加载
    private FreeGiftIntegralHandler requestHandler;
    private EnumConstant.DataLoadType dataLoadType = EnumConstant.DataLoadType.reLoad;
    private PtrClassicFrameLayout pcflPtrRefresh;
    /**
     * Set by the first request so that onVisible does not start a second initial load.
     */
    private boolean isLoaded=false;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =
                LayoutInflater.from(getActivity()).inflate(R.layout.frag_with_net_recylerview, container, false);
        initData();
        initView(view);
        return view;
    }

    private void initData() {
        type = getArguments().getInt(BUNDLE_TYPE);
        requestHandler = new FreeGiftIntegralHandler(this);
        requestHandler.setOnErroListener(this);


    }

    private void initView(View view) {
        ivReload = (ImageView) view.findViewById(R.id.ivReload);
        pbProgressBar = (ProgressBar) view.findViewById(R.id.pbProgressBar);
        rvRecylerView = (RecyclerView) view.findViewById(R.id.rvRecylerView);
        rvRecylerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        /***Ptr开发者提供的一个Handler*/
        pcflPtrRefresh = (PtrClassicFrameLayout) view.findViewById(R.id.pcflPtrRefresh);
        pcflPtrRefresh.setLastUpdateTimeRelateObject(this);
        // NONE disables both pull gestures until onResultHandler switches to LOAD_MORE once data
        // arrives.
        pcflPtrRefresh.setMode(PtrFrameLayout.Mode.NONE);
        pcflPtrRefresh.setPtrHandler(mPtrDefaultHandler2);
        // If the fragment is already visible when the view is built, loading starts here;
        // otherwise onVisible starts it.
        if(isVisible){
            doHttp();
        }


        ivReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doHttp();
            }
        });
    }

    @Override
    protected void lazyLoad() {
    }
    @Override
    protected void onVisible() {
        super.onVisible();
        // The ivReload check confirms the view has been built, since onVisible can fire before
        // onCreateView.
        if(!isLoaded&&ivReload!=null){
            doHttp();
        }
    }

    @Override
    public void reloadData() {
    }

    private void doHttp() {
        isLoaded=true;
        if (dataLoadType != EnumConstant.DataLoadType.loadMore) {
            pbProgressBar.setVisibility(View.VISIBLE);
        }
        ivReload.setVisibility(View.GONE);
        Map<String, Object> param = new HashMap<>();
        param.put("collarClass",type);//礼品类型
        // The offset is the current item count during load more and 0 otherwise; adtRecyler is not
        // null here, because load more is enabled only in the branch that creates it.
        param.put("pageSize", dataLoadType == EnumConstant.DataLoadType.loadMore ? adtRecyler.getItemCount() : 0);
        CommonReqParams params = new CommonReqParams(param);
        String jsonStr = JsonUtils.toJson(params);
        requestHandler.request(new LReqEntity(Common.URL_QUERY_GIFT_LIST, null, jsonStr),
                15901);

    }
    /** * 因为使用了{@link PtrDefaultHandler2}，所以下拉刷新和加载更多都会在这里触发 */
    private final PtrDefaultHandler2 mPtrDefaultHandler2 = new PtrDefaultHandler2() {
        // Pull-down never starts, since the frame is only ever set to NONE or LOAD_MORE.
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
        }

        @Override
        public void onLoadMoreBegin(PtrFrameLayout frame) {
            dataLoadType = EnumConstant.DataLoadType.loadMore;
            doHttp();
        }

        @Override
        public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
            // Load more starts only when the content can no longer scroll further up, as decided
            // by the library helper.
            return PtrDefaultHandler2.checkContentCanBePulledUp(frame, content, footer);
        }
    };

    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        pcflPtrRefresh.refreshComplete();
        pbProgressBar.setVisibility(View.GONE);
        switch (requestId) {
            case 15901:
                if (msg == null || msg.getObj() == null || msg.getArg1() != 0) {
                    if (msg != null) {
                        T.ss(msg.getStr());
                    }
                } else {
                    CommonListResp<FreeGiftBean> resp = (CommonListResp<FreeGiftBean>) msg.getObj();
                    if (resp.data != null && resp.data.size() > 0) {
                        // Enabling load more here ties it to a non-empty page, so it can only
                        // happen once the adapter exists.
                        pcflPtrRefresh.setMode(PtrFrameLayout.Mode.LOAD_MORE);
                        if(adtRecyler==null){
                            adtRecyler=new FreeGiftCenterRecylerAdapter(getActivity(),resp.data);
                            rvRecylerView.setAdapter(adtRecyler);
                        }else {
                            // Every later page is appended to the adapter's list.
                            adtRecyler.getDatas().addAll(resp.data);
                        }
                        adtRecyler.notifyDataSetChanged();
                    } else {
                        // An empty page is reported as no more records during load more and as no
                        // records found otherwise.
                        if (dataLoadType == EnumConstant.DataLoadType.loadMore) {
                            T.ss("没有更多记录了");
                        } else {
                            T.ss("没有找到对应记录");
                        }

                    }
                }
                break;
        }
    }

    @Override
    public void work4Error(int requestId) {

        pcflPtrRefresh.refreshComplete();
        pbProgressBar.setVisibility(View.GONE);
        // The reload button is offered only when the failed request was not a load more, leaving
        // existing items on screen.
        if (dataLoadType != EnumConstant.DataLoadType.loadMore) {
            ivReload.setVisibility(View.VISIBLE);
        }

    }
}
