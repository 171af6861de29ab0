/*
 * Lists events for the city code stored in preferences, paged by the Long cursor seqence. Every
 * load goes through doHttp as request 2001 with the city code and cursor. onResultHandler clears
 * eventList when the cursor is 0, appends the page, moves the cursor to the last event's seqence
 * and hands the list to the adapter. Pull-to-refresh resets the cursor and load-more keeps it. The
 * noData panel, shown whenever the list is empty, retries the first load when tapped. Tapping an
 * event opens WebViewActivity with its URL.
 */
package com.eltetor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.EventEntity;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.EventHander;
import com.eltetor.http.request.QueryEventListReq;
import com.eltetor.http.response.EventListResp;
import com.eltetor.ui.activity.publicmodule.WebViewActivity;
import com.eltetor.ui.adapter.EventAdapter;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.JsonUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 活动广场
 *
 */
public class EventActivity extends LActivity implements XListView.IXListViewListener,View.OnClickListener,MHandler.OnErroListener {
    private XListView mListView;
    private EventAdapter adapter;
    private TitleBar titleBar;
    private EventHander eventHander;
    private EventEntity events;
    /**
     * Paging cursor: 0 requests the first page and makes the next reply replace eventList. After
     * each non-empty page it holds the last event's seqence.
     */
    private Long seqence=0l;
    /**
     * All pages loaded so far, passed to the adapter as one list.
     */
    List<EventEntity> eventList = new LinkedList<EventEntity>();
    private LSharePreference sp;
    /**
     * Shown when no events are listed; tapping it retries the first load.
     */
    private LinearLayout noData;//无信息提示
    private RelativeLayout title,rllt;
    private ImageView img;
    @Override
    protected void onLCreate(Bundle savedInstanceState) {
         setContentView(R.layout.activity_event);
         initTitlBar();
         initView();
         // initView must run before initData, which puts the click listener on noData. setListener
         // runs last.
         initData();
         setListener();
    }
    private void initData() {
        sp=LSharePreference.getInstance(this);
        eventHander=new EventHander(this);
        eventHander.setOnErroListener(this);
        noData.setOnClickListener(this);
        // Only the first load shows a dialog; refresh and load-more pass false.
        doHttp(2001, true);
    }
    private void initTitlBar() {
        titleBar = new TitleBar(this, ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0));
        titleBar.setTitle("活动广场"); 
        titleBar.initLeftBtn(null, R.drawable.ic_beautiful_back, null);
    }
    private void setListener() {
        // setListener runs after initView, and an AdapterView holds a single item-click listener,
        // so this listener replaces the one set there. This one also passes a title and checks for
        // a null item.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventEntity event = (EventEntity) parent.getAdapter().getItem(position);
                if (event != null) {
                    Intent intent = new Intent(EventActivity.this, WebViewActivity.class);
                    intent.putExtra("url", event.getActivityUrl());
                    intent.putExtra("title", "活动");
                    intent.putExtra("isZoom", 1);
                    startActivity(intent);
                } else {
                    T.ss("数据有误~");
                }
            }
           
        });
    }
    
    private void initView() {
          mListView=(XListView) findViewById(R.id.mListView);
          noData=(LinearLayout) findViewById(R.id.ll_event_data);
        title = (RelativeLayout) this.findViewById(R.id.event_title);
        rllt=(RelativeLayout) findViewById(R.id.rllt_event);
        img=(ImageView) findViewById(R.id.iv_event_item);
          addPullLoad2XListView(mListView);
          // Replaced by the listener set later in setListener.
          mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(EventActivity.this, WebViewActivity.class);
                intent.putExtra("url", ((EventEntity) parent.getAdapter().getItem(position)).activityUrl);
                intent.putExtra("isZoom", 1);
                startActivity(intent); 
                
            }
        });
    }
    
    private void addPullLoad2XListView(XListView xListView) {
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);  
    }
    @Override
    protected void changeRbColor(boolean isNight) {
        // Only night colours are applied, and the parent method is not called here.
        if (isNight) {
            title.setBackgroundResource(R.color.title_bar_color_night);
            rllt.setBackgroundResource(R.color.corlor_app_bg_night);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Retry hides the empty panel and shows the list before the reply arrives. onResultHandler
        // shows the panel again if the list is still empty.
        case R.id.ll_event_data:
            doHttp(2001, true);
            noData.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }
    @Override
    public void onRefresh() {
        // Resetting the cursor makes the reply clear eventList before the new first page is added.
        seqence = 0L;
        doHttp(2001, false);
    }
    @Override
    public void onLoadMore() {
        // Sends the current cursor so the next page is added; with the cursor still 0 it acts as a
        // refresh.
        doHttp(2001, false);
    }
    /**
     * 获取本地城市的活动记录列表
     */
    private void doHttp(int type, boolean isNeedShowDialog) {
        if (isNeedShowDialog) {
            showProgressDialog("加载中...");
        }
        // The city code is read on every call, with "0551" when none is stored, so a changed city
        // takes effect at the next request.
        String cityCode = LSharePreference.getInstance(this).getString("city_code", "0551");
        switch (type) {
            case 2001:
                String s = JsonUtils.toJson(new QueryEventListReq(cityCode, seqence)).toString();
                eventHander.request(new LReqEntity(Common.URL_EVENT_LIST, null, s), 2001);
                break;

            default:
                break;
        }
    }
    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        // The dialog and list indicators stop for every reply, success or not.
        dismissProgressDialog();
        mListView.stopLoadMore();
        mListView.stopRefresh();
        switch (requestId) {
            case 2001:
                if (msg != null&&msg.getObj() != null&&msg.getArg1() == 0) {
                         EventListResp eventL = (EventListResp) msg.getObj();
                         List<EventEntity> dataList = eventL.data;
                          // The clear comes before the empty check, so a first-page reply empties
                          // eventList even when no events come back.
                          if (0l == seqence) {
                            eventList.clear();
                        }
                         if (dataList != null && !dataList.isEmpty()) {
                             //获取服务器端针对游标的唯一标识，以便后续分页参数查询
                             Long seqenceL = dataList.get(dataList.size() - 1).getSeqence();
                             if (seqenceL != null) {
                                seqence = seqenceL;
                            }
                        // Pages accumulate in eventList, and setData is called only when the page
                        // has items.
                        eventList.addAll(dataList);
                        setData(eventList);
                    }
                } else if (msg != null) {
                    T.ss(msg.getStr());
                }
            break;
        }
        // Runs for every request id: an empty list swaps the list view for the noData panel.
        if(eventList.size()==0){
            noData.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }
  
    private void setData(List<EventEntity> eventList) {
        // The adapter is created once; later calls hand it the list again and redraw.
        if (adapter==null) {
            adapter=new EventAdapter(this, eventList);
            mListView.setAdapter(adapter);
        }else {
            adapter.getAdapter().setList(eventList);
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void work4Error(int requestId) {
        dismissProgressDialog(); 
    }
  
}
