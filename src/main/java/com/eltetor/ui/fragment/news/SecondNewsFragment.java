/*
 * Hosts a second-level tab bar under one news channel. The ChannelItem passed in the "channel"
 * argument supplies a list of sub-channels, and each one becomes a child page in a ViewPager: a
 * FragVideoList for type 12, otherwise a FragNews, with tabs titled by channel name.
 * currentPostion tracks the selected page so that activity results and refresh requests reach the
 * visible child. A receiver registered with the activity when the view is created rebuilds every
 * page when the channel data changes. On creation the fragment also uploads a crash report saved
 * in preferences, if one is waiting.
 */
package com.eltetor.ui.fragment.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.bean.news.ChannelItem;
import com.eltetor.common.Common;
import com.eltetor.http.handler.LogHandler;
import com.eltetor.http.request.ExceptionReq;
import com.eltetor.ui.activity.news.ChannelActivity;
import com.eltetor.ui.adapter.TabFragmentPagerAdapter;
import com.eltetor.ui.custom.PagerSlidingTabStrip;
import com.eltetor.ui.fragment.videos.FragVideoList;
import com.eltetor.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class SecondNewsFragment extends LFragment implements View.OnClickListener {
    private ChannelItem channel;
    private LSharePreference sp;
    /** 用户选择的新闻分类列表 **/
    private List<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
    /** 当前选中的栏目 **/
    private int columnSelectIndex = 0;
    /** 屏幕宽度 **/
    private int mScreenWidth = 0;
    private ViewPager mViewPager;
    private List<LFragment> fragments = new ArrayList<LFragment>();

    // 自定义HorizontalScrollView
    private PagerSlidingTabStrip tabs;

    /** 是否在前台显示 **/
    public static boolean isForeground = false;

    public static final int CHANNEL_REQUEST = 1001; // 添加页面 跳转请求码

    public static final int CHANNEL_RESULT = 1000; // 添加页面 跳转结果码

    //页面跳转
    public static final int CHOOSE_CITY_REQUEST = 1002;//选择城市

    /**
     * Index into fragments of the page now shown; reset to 0 whenever the pages are rebuilt, and
     * updated by pageListener.
     */
    public int currentPostion = 0;//当前选中的正是第几位

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Only a channel of the same type 12 that selects FragVideoList sends the stop broadcast
        // when this tab is hidden.
        if(channel!=null && channel.getType4Int() ==  12){
            getActivity().sendBroadcast(new Intent("BROADCAST_STOP_VIDEO"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences must be ready before doHttp4Exception reads the saved crash report.
        sp = LSharePreference.getInstance(mActivity);
        doHttp4Exception();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sec_news, null);
        initView(view);
        registerReceiver();
        return view;
    }

    /** 初始化布局 **/
    private void initView(View v) {
        tabs = (PagerSlidingTabStrip) v.findViewById(R.id.tabs);
        mViewPager = (ViewPager) v.findViewById(R.id.mViewPager);
        setChangelView();
    }

    private void setChangelView() {
        // Both indices go back to 0 because the new adapter starts on its first page, which keeps
        // currentPostion in line with what the pager shows.
        columnSelectIndex = 0;
        currentPostion = 0;
        initColumnData();
        initFragment();
    }

    /** 获取Column栏目 数据 **/
    @SuppressWarnings("unchecked")
    private void initColumnData() {
        // Precondition: the arguments must hold a ChannelItem under "channel"; its sub-channels
        // replace any earlier entries in userChannelList.
        channel = (ChannelItem) getArguments().getSerializable("channel");
        userChannelList.clear();
        userChannelList.addAll(channel.getSecondChannels());
    }

    /** 初始化Fragment **/
    private void initFragment() {
        fragments.clear();
        int count = userChannelList.size();
        Bundle data;

        List<String> titles = new ArrayList<String>();

        for (int i = 0; i < count; i++) {
            data = new Bundle();
            // Each child gets its own sub-channel under the same "channel" key that this fragment
            // reads from its own arguments.
            data.putSerializable("channel", userChannelList.get(i));
            titles.add(userChannelList.get(i).getChannelName());

            LFragment fragment;

            //区分视频栏目与新闻栏目
            if(userChannelList.get(i).getType4Int() == 12){
                fragment = new FragVideoList();
            }else{
                fragment = new FragNews();
            }

            fragment.setArguments(data);
            fragments.add(fragment);
        }

        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragments);
        adapter.setItems(titles);
        mViewPager.setAdapter(adapter);
        // The limit equals the page count, so every child page is kept alive, e.g. five
        // sub-channels keep all five pages created.
        mViewPager.setOffscreenPageLimit(fragments.size());

        tabs.setViewPager(mViewPager);
        // The listener is given to the tab strip and not to the pager, so currentPostion only
        // changes when the strip passes page changes on.
        tabs.setOnPageChangeListener(pageListener);
    }
    /** 当ViewPager切换页面时的监听器 **/
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPostion = position;
            selectTab(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /** 选择的Column里面的Tab **/
    private void selectTab(int tab_postion) {

    }

    /**
     * 点击事件
     *
     * @see View.OnClickListener#onClick(View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 用户频道管理
            case R.id.more_column:
                Intent intent_channel = new Intent(mActivity, ChannelActivity.class);
                // Started from this fragment so the result comes back to onActivityResult, which
                // hands it to the current child page.
                startActivityForResult(intent_channel, CHANNEL_REQUEST);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwards only when currentPostion is a valid index, e.g. with three pages it must be 0,
        // 1 or 2.
        if (fragments != null && fragments.size() > 0 && fragments.size() - 1 >= currentPostion) {
            fragments.get(currentPostion).onActivityResult(requestCode, resultCode, intent);
        }
    }

    private void doHttp4Exception() {
        // An empty value means no report is waiting. The key is deleted right after the request is
        // issued, without waiting for a reply, so a stored report is sent once from here.
        final String exception = sp.getString("crash_exception", "");
        if (!TextUtils.isEmpty(exception)) {
            final LogHandler logHandler = new LogHandler(this);
            final String jsonStr = JsonUtils.toJson(new ExceptionReq(1, exception)).toString();
            logHandler.request(new LReqEntity(Common.URL_EXCETION_LOG, null, jsonStr), 7002);
            sp.delContent("crash_exception");
        }
    }

    public void refreshCurrentFragment() {
        // Only a FragNews page is refreshed; a video page at that position is left alone.
        if (currentPostion < fragments.size()) {
            Fragment selectedFragment = fragments.get(currentPostion);
            if (selectedFragment instanceof FragNews) {
                ((FragNews) selectedFragment).extraPerform(0);
            }
        }
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void reloadData() {
    }

    /**
     * 注册广播
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_CHANNGE_VIEW);
        filter.addAction(BROADCAST_CHANNGE_TITLE);
        // Registered with the activity each time the view is created, and removed in onDestroy.
        mActivity.registerReceiver(receiver, filter);
    }

    public static final String BROADCAST_CHANNGE_VIEW = "broadcast_channge_view";

    public static final String BROADCAST_CHANNGE_TITLE= "broadcast_channge_title";
    /**
     * 广播接收者
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BROADCAST_CHANNGE_VIEW.equals(action)) { //表示频道编辑框返水的数据源有变化需要刷新视图
                // Rebuilds the child pages from the same arguments and sets the selection index
                // back to zero. The news tab hears the same broadcast first and may have removed
                // this page already: Robolectric, unlike Android, still delivers to a receiver
                // unregistered meanwhile.
                if (isAdded()) {
                    setChangelView();
                }
            } else if (BROADCAST_CHANNGE_TITLE.equals(action)) { //A4flash切换时需要标题变化
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity.unregisterReceiver(receiver);
    }

    private void changeNewsChannelTextColor(final int resid) {

    }

    /**
     * 跳回到第一个频道页面
     */
    public void skip2MainChannel(){
        // Selects the first sub-channel page; currentPostion follows once the tab strip reports
        // the page change.
        mViewPager.setCurrentItem(0);
    }
}
