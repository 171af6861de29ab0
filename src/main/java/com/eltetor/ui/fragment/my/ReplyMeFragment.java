/*
 * Shows a paged list of reply notices for the current user, loaded from the comment-notice
 * endpoint through a NotifycationHandler that calls back into onResultHandler or, on failure, into
 * work4Error. The first page is fetched lazily once the view is built and the fragment is visible.
 * Pull-to-refresh resets the seqence cursor to zero, and load-more reuses the cursor taken from
 * the last row of the previous page. Rows accumulate in mReplyMeList, which setData hands to the
 * adapter, and the empty-state layout is shown whenever that list is empty after a response.
 */
package com.eltetor.ui.fragment.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.my.ReplyMeBean;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.NotifycationHandler;
import com.eltetor.http.request.ReplyMeReq;
import com.eltetor.http.response.ReplyMeResp;
import com.eltetor.ui.activity.friendscycle.BoomDetailActivity;
import com.eltetor.ui.adapter.my.ReplyMeAdapter;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复我的
 */
public class ReplyMeFragment extends LFragment implements XListView.IXListViewListener, MHandler.OnErroListener{
    /**
     * lazyLoad checks this so no request goes out before the views and the handler exist.
     */
    private boolean isPrepared = false;//初始化完成标志

    /**
     * Rows accumulated across pages; cleared only when a successful response arrives while the
     * cursor is zero.
     */
    private List<ReplyMeBean> mReplyMeList = new ArrayList<ReplyMeBean>();

    //页面组件
    private XListView mListView;
    private LinearLayout mNoDataLl;
    private TextView tips;
    private ImageView reply;
    private RelativeLayout rtlt;
    //ListView适配器
    private ReplyMeAdapter mAdapter;

    /**
     * After a non-empty page this takes the seqence of that page's last row, e.g. rows ending with
     * seqence 120 make the next load-more request start from 120.
     */
    private long seqence = 0L;//用于分页，下拉刷新时则重置为0

    //Handler
    private NotifycationHandler mNotifyHandler;

    /*
 * 生命周期
 * **/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_replyme, container, false);
        initView(v);
        initData();
        // The flag is set before calling lazyLoad so this first call can start the initial request
        // if the fragment is already visible.
        isPrepared = true;
        lazyLoad();
        return v;
    }


    /**
     * 初始化数据
     */
    private void initData() {
        //初始化Handler
        mNotifyHandler = new NotifycationHandler(this);
        // Request failures go to work4Error, which closes the progress dialog and stops the list's
        // loading indicators.
        mNotifyHandler.setOnErroListener(this);
    }

    /**
     * 初始化页面组件
     *
     * @param v 根布局
     */
    private void initView(View v) {
        mListView = (XListView) v.findViewById(R.id.mListView);
        mNoDataLl = (LinearLayout) v.findViewById(R.id.ll_no_data);
        tips = (TextView) v.findViewById(R.id.tv_no_data_tips);
        reply = (ImageView)v.findViewById(R.id.ll_iv_reply);
        rtlt = (RelativeLayout)v.findViewById(R.id.replyme_rtlt);
        addPullLoad2XListView(mListView);
        changeColor(v);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read through the adapter the list reports, and nothing opens when no
                // bean is found at that position.
                ReplyMeBean bean = (ReplyMeBean) parent.getAdapter().getItem(position);
                if (bean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", bean.getObjectId()); //页面传值
                    bundle.putInt("detailType", 1);
                    BoomDetailActivity.skipTo(mActivity, BoomDetailActivity.class, bundle);
                }
            }
        });
    }

    private void changeColor(View view){
        // Defaults to 0 when unset; only mode 1 switches the backgrounds and tip colour to the
        // night resources, and any other value keeps the layout's own colours.
        int themeMode = LSharePreference.getInstance(mActivity).getInt("theme_mode", 0);
        if(themeMode == 1){   //表示夜间模式
            mNoDataLl.setBackgroundResource(R.color.corlor_app_bg_night);
            tips.setTextColor(mActivity.getResources().getColor(R.color.edt_textcolor_night));
            reply.setBackgroundResource(R.color.corlor_app_bg_night);
            rtlt.setBackgroundResource(R.color.corlor_app_bg_night);
            mListView.setBackgroundResource(R.color.corlor_app_bg_night);
        }
    }

    /**
     * 给列表控件添加分页功能
     */
    protected void addPullLoad2XListView(XListView listView) {
        // Both gestures call back into this fragment, through onRefresh and onLoadMore.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        // Loads only when nothing is held yet, so returning to a filled tab neither refetches nor
        // resets the list.
        if (mReplyMeList == null || mReplyMeList.size() == 0) {
            doHttp(4003);
        }
    }

    @Override
    public void reloadData() {
    }

    /**
     * 请求数据
     *
     * @param requestId 请求id
     */
    private void doHttp(int requestId) {
        showProgressDialog("加载中...");
        // Only id 4003 sends a request, and its dialog is closed by either onResultHandler or
        // work4Error.
        switch (requestId){
            case 4003:
                // The cursor is sent as its decimal string, so the first page is requested with
                // "0".
                final String jsonStr = JsonUtils.toJson(new ReplyMeReq("" + seqence));
                mNotifyHandler.request(new LReqEntity(Common.URL_QUERY_COMMENT_NOTICE_LIST, null, jsonStr), 4003);
                break;
        }
    }

    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        // Indicators are stopped before the result is checked, so a failed or empty page still
        // ends the refresh or load-more animation.
        dismissProgressDialog();
        mListView.stopLoadMore();
        mListView.stopRefresh();

        switch (requestId){
            case 4003:
                // Success needs a non-null payload and arg1 equal to 0; any other non-null message
                // is shown as a toast and leaves the list and cursor unchanged.
                if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                    ReplyMeResp resp = (ReplyMeResp) msg.getObj();
                    final List<ReplyMeBean> dataList = resp.data;
                    // A zero cursor means this response answers a refresh or the first load, so
                    // earlier pages are dropped before appending.
                    if (0L == seqence) {
                        mReplyMeList.clear();
                    }
                    if (dataList != null && !dataList.isEmpty()) {
                        // A null seqence on the last row keeps the previous cursor.
                        final Long seqenceL = dataList.get(dataList.size() - 1).getSeqence();
                        if (seqenceL != null) {
                            seqence = seqenceL;
                        }
                        mReplyMeList.addAll(dataList);
                        setData(mReplyMeList);
                    }
                } else if (msg != null) {
                    T.ss(msg.getStr());
                }
                // Checked on every 4003 response, so a refresh that returns no rows also shows the
                // empty-state layout.
                if(mReplyMeList == null || mReplyMeList.size() == 0){
                    mNoDataLl.setVisibility(View.VISIBLE);
                }else{
                    mNoDataLl.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void setData(List<ReplyMeBean> data) {
        // The first non-empty page builds the adapter over mReplyMeList itself; later pages hand
        // the same list over again and notify the adapter so it redraws.
        if (mAdapter == null) {
            mAdapter = new ReplyMeAdapter(mActivity, data);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.getAdapter().setList(data);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting the cursor before the request makes onResultHandler clear the old rows when
        // the new first page arrives.
        seqence = 0L;
        doHttp(4003);
    }

    @Override
    public void onLoadMore() {
        doHttp(4003);
    }


    @Override
    public void work4Error(int requestId) {
        dismissProgressDialog();
        mListView.stopLoadMore();
        mListView.stopRefresh();
    }
}
