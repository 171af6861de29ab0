/*
 * Lists the product demonstrations of one service, fetched page by page for the service id passed
 * in the launching intent. When that id is blank, onLCreate stops right after reading it, so no
 * layout, handler or view is set up. Otherwise it sets the layout, builds the ServiceHandler,
 * wires the views and sends the first request. doHttp posts the service id and PAGE_INDEX under
 * request id 1006, and onResultHandler appends the returned rows to demoInfoList, which the
 * adapter shares, so pages pile up. Scrolling to the end raises PAGE_INDEX and requests again, and
 * tapping a row opens the detail screen for that demonstration's id.
 */
package com.eltetor.ui.activity.servicecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.teldafen.njh.R;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.ServiceHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.ui.custom.DataLoadStateView;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.CommonRecyclerView;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.StringUtils;
import com.service.adapter.ServiceNewDemoAdapter;
import com.service.bean.NewDemoInfo;
import com.service.bean.NewModelListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActProductDemonstration extends LActivity implements MHandler.OnErroListener, XListView.IXListViewListener{

    private static final String TAG = ActProductDemonstration.class.getSimpleName();
    /**
     * Extra key written by start and read back in onLCreate; both must use it for the id to
     * arrive.
     */
    private static final String INTENT_KEY_SERVICE_ID = "serviceId";

    private SwipeRefreshLayout swipeRefresh;
    private CommonRecyclerView recyclerView;
    private DataLoadStateView dataLoadStateView;
    private ServiceNewDemoAdapter adapter;
    /** The page asked for next; each visit of this screen starts at page 1. */
    private int PAGE_INDEX = 1;
    /**
     * Backing list handed to the adapter; replies are appended to it in place, so the adapter
     * shows them after notifyDataSetChanged.
     */
    List<NewDemoInfo> demoInfoList = new ArrayList<>();
    private ServiceHandler serviceHandler;
    /**
     * Overwritten in onLCreate by the intent extra, which may be null.
     */
    private String  serviceId = "";

    /**
     * Opens the screen for one service; a null context does nothing.
     */
    public static void start(Context context,String serviceId) {
        if (context != null) {
            Intent intent = new Intent(context, ActProductDemonstration.class);
            intent.putExtra(INTENT_KEY_SERVICE_ID, serviceId);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        serviceId = getIntent().getStringExtra(INTENT_KEY_SERVICE_ID);
        // A blank id skips everything below, leaving every view field and the handler null.
        if (!StringUtils.isBlank(serviceId)) {
            setContentView(R.layout.act_titlebar_xlistview_dataloadstateview);
            // initData runs before doHttp because doHttp sends through the handler that initData
            // creates.
            initData();
            initView();
            doHttp();
        }
    }

    private void initData(){
        serviceHandler = new ServiceHandler(this);
        serviceHandler.setOnErroListener(this);
    }

    private void initView(){
        //标题栏
        TitleBar titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        titleBar.setTitle(getString(R.string.service_new_model));
        // 下拉刷新
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.color_theme), getResources().getColor(R.color.color_theme));
        // A pull only clears the spinner; no request is sent and the list stays as it is.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //TODO 下拉刷新方法
                swipeRefresh.setRefreshing(false);
            }
        });

        recyclerView = (CommonRecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setListVertical();
        recyclerView.setLoadMoreListener(new CommonRecyclerView.LoadMoreListener() {
            @Override
            public void loadMore() {
                // Waits a second off the main thread, then requests and updates the views on the
                // main thread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);  //模拟1秒加载数据过程
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Raised before doHttp so the request carries the next page;
                                    // after the first page (1), the next scroll to the end asks
                                    // for 2.
                                    PAGE_INDEX++;
                                    doHttp();
                                    //必须手动调用setRefreshEnd()方法
                                    recyclerView.setRefreshEnd();
                                    // This refresh runs before the response arrives; new rows
                                    // appear when onResultHandler appends them and notifies again.
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });

        dataLoadStateView = (DataLoadStateView) findViewById(R.id.dsDataLoadStateView);
        // The reload button uses mOnClickListener, which resends the current PAGE_INDEX.
        dataLoadStateView.setOnReloadClickListener(mOnClickListener);

        adapter = new ServiceNewDemoAdapter(this, demoInfoList);
        adapter.setOnClickListener(new ServiceNewDemoAdapter.OnClickListener() {
            @Override
            public void onClick(View view, NewDemoInfo newDemoInfo) {
                // A null item is ignored; otherwise its id opens the detail screen.
                if (newDemoInfo != null) {
                    ActProuductDemonstrationDetail.start(ActProductDemonstration.this, newDemoInfo.getId());
                }
            }

            @Override
            public void onLongClick(View view, NewDemoInfo newDemoInfo) {

            }
        });
        recyclerView.setAdapter(adapter);
    }



    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ivReload:{
                    doHttp();
                    break;
                }

            }
        }
    };

    @Override
    public void onRefresh() {

    }
    @Override
    public void onLoadMore() {

    }
    private void doHttp() {
        Map<String, Object> params = new HashMap<>();
        // PAGE_INDEX is sent under the key pageSize, then wrapped with the service id in
        // CommonReqParams and turned into JSON.
        params.put("pageSize", PAGE_INDEX);
        params.put("serviceId", serviceId);
        String jsonStr = JsonUtils.toJson(new CommonReqParams(params));
        // 1006 is the id that onResultHandler switches on, so the two must match.
        serviceHandler.request(new LReqEntity(Common.URL_SERVICE_ENTER_NEW_EXAMPLE_LIST, null, jsonStr), 1006);
    }

    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        // Hides the load-state view on every reply, so the failure branch below has to make it
        // visible again.
        dataLoadStateView.onGone();
        switch (requestId){
            case 1006:{
                if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                    NewModelListBean resp = (NewModelListBean) msg.getObj();
                    // An empty or missing page leaves both the list and the adapter untouched.
                    if (resp.data != null && resp.data.size() > 0) {
                        demoInfoList.addAll(resp.data);

                        adapter.notifyDataSetChanged();
                    }
                }
                else {
                    // A failed reply after the first page is taken as the end of the list; on the
                    // first page the load-state view and the server message are shown instead.
                    if(adapter != null && PAGE_INDEX > 1){
                        com.ZalvoLix.widget.T.ss(getString(R.string.no_more_data));
                    }else {
                        dataLoadStateView.setVisibility(View.VISIBLE);
                        com.ZalvoLix.widget.T.ss(msg.getStr());
                    }
                }
                break;
            }

            default:{
                break;
            }
        }

    }

    /**
     * Called through MHandler.OnErroListener when a request fails; rows already loaded stay on
     * screen.
     */
    @Override
    public void work4Error(int requestId) {
        dataLoadStateView.onGone();
        // The reload prompt is shown while no demo is listed.
        if(demoInfoList.isEmpty()){
            dataLoadStateView.onReLoad();
        }
    }

}
