/*
 * Shows one channel and its second-level channels as swipeable tabs, with one NewsFragment page
 * per channel, built from the ChannelItem passed in the "channel" argument. On creation it sends
 * any crash text saved under "crash_exception" in shared preferences to the exception log URL and
 * then deletes that entry. A broadcast receiver is registered on the host activity when the view
 * is created and unregistered in onDestroy. A BROADCAST_CHANNGE_VIEW broadcast rebuilds all pages
 * from the arguments. Activity results are passed to the page at currentPostion, which the page
 * listener keeps up to date, and night mode recolors the tab strip.
 */
package com.eltetor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.bean.ChannelItem;
import com.eltetor.common.Common;
import com.eltetor.http.handler.LogHandler;
import com.eltetor.http.request.ExceptionReq;
import com.eltetor.ui.activity.ChannelActivity;
import com.eltetor.ui.activity.ChooseCityActivity;
import com.eltetor.ui.adapter.TabFragmentPagerAdapter;
import com.eltetor.ui.custom.PagerSlidingTabStrip;
import com.eltetor.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级频道
 */
public class SecondNewsFragment extends LFragment implements View.OnClickListener {

	/**
	 * Both actions are added to the receiver's filter in registerReceiver.
	 */
	public static final String BROADCAST_CHANNGE_TITLE = "broadcast_channge_title";
	public static final String BROADCAST_CHANNGE_VIEW = "broadcast_channge_view";

	/* 频道管理 */
	public static final int CHANNEL_REQUEST = 1001;
	public static final int CHANNEL_RESULT = 1000;
	
	public static final int CHOOSE_CITY_REQUEST = 1002;
	
	/**
	 * Read from the "channel" argument; if that argument is absent, initColumnData throws a
	 * NullPointerException at getSecondChannels().
	 */
	private ChannelItem channel;
	/* 用户已选频道集合 */
	private List<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	private int columnSelectIndex = 0; // 当前选择的是第一行位置
	private int mScreenWidth = 0; // 屏幕宽
	
	public static boolean isForeground = false;

	private PagerSlidingTabStrip tabs; // 标题tab
	private ViewPager mViewPager;
	/**
	 * Kept parallel to userChannelList, one page per entry in the same order.
	 */
	private List<LFragment> fragments = new ArrayList<LFragment>();
	/**
	 * Set by pageListener and used to choose which page receives forwarded activity results.
	 */
	public int currentPostion = 0;
	private LSharePreference sp;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// sp must be assigned before doHttp4Exception reads from it.
		sp=LSharePreference.getInstance(mActivity);
		
		doHttp4Exception();
	}
	

	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_sec_news, null);
		initView(v);
		// Registered only after initView has found mViewPager and tabs, because the receiver
		// rebuilds pages through them.
		registerReceiver();
		return v;
	}

	
	
	private void initView(View v) {
		tabs = (PagerSlidingTabStrip) v.findViewById(R.id.tabs);
		mViewPager = (ViewPager) v.findViewById(R.id.mViewPager);
		tabs.setItemGone(0);
		setChangelView();
	}

	private void setChangelView() {
		columnSelectIndex = 0;
		initColumnData();
		initFragment();
	}

	/**
	 * 获取Column栏目 数据
	 * */
	private void initColumnData() {
		
		// For example, a channel with three second-level channels gives a list of four entries and
		// therefore four tabs, with the parent channel at index 0.
		channel=(ChannelItem) getArguments().getSerializable("channel");
		
		// Clearing first stops a rebuild triggered by a broadcast from appending duplicate
		// channels.
		userChannelList.clear();
		userChannelList.add(channel);
		userChannelList.addAll(channel.getSecondChannels());
		
	}

	/**
	 * 初始化Fragment
	 * */
	private void initFragment() {
		// Cleared for the same reason, so old pages are not kept when the pages are rebuilt.
		fragments.clear();// 清空
		int count = userChannelList.size();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			Bundle data = new Bundle();
			data.putSerializable("channel", userChannelList.get(i));
			titles.add(userChannelList.get(i).getChannelName());
			
			NewsFragment newfragment = new NewsFragment();
			newfragment.setArguments(data);
			
			fragments.add(newfragment);

		}

		// Each rebuild creates a new adapter on the child fragment manager, so the pages are owned
		// by this fragment.
		TabFragmentPagerAdapter mAdapetr = new TabFragmentPagerAdapter(getChildFragmentManager(), fragments);
		mAdapetr.setItems(titles);
		mViewPager.setAdapter(mAdapetr);
		// The limit equals the page count, so no page is destroyed while swiping; with four pages
		// the limit is four.
		mViewPager.setOffscreenPageLimit(fragments.size());
		tabs.setViewPager(mViewPager);
		tabs.setOnPageChangeListener(pageListener);

	}

	
	/**
	 * ViewPager切换监听方法
	 * */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		// 页面跳转完后调用
		@Override
		public void onPageSelected(int arg0) {
			// This keeps currentPostion in step with the visible page so that onActivityResult
			// forwards to the right fragment.
			currentPostion = arg0;
			selectTab(arg0);
		}

	};

	private void selectTab(int tab_postion) {
		
	}

	@Override
	public void onClick(View v) {
		 
		switch (v.getId()) {
		case R.id.more_column:
			Intent intent_channel = new Intent(mActivity,
					ChannelActivity.class);
			// The result returns to this fragment's onActivityResult, which hands it to the
			// current page.
			startActivityForResult(intent_channel, CHANNEL_REQUEST);
			break;

			
		case R.id.title_recent:
		case R.id.title_recent_down_arrow:
			startActivityForResult(new Intent(mActivity,
					ChooseCityActivity.class), CHOOSE_CITY_REQUEST);
			
			break;	
			
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Bounds check: with four pages, a currentPostion of 3 passes (3 >= 3) and 4 is skipped.
		if(fragments!=null&&fragments.size()>0&&fragments.size()-1 >=this.currentPostion){
			
			LFragment fragment =fragments.get(this.currentPostion);
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	
	private void doHttp4Exception() {

		// With the empty default, nothing is sent when no crash text is stored.
		String exception=sp.getString("crash_exception", "");
		
		if (!TextUtils.isEmpty(exception)) {
			
			LogHandler mHandler=new LogHandler(this);
		
			ExceptionReq reqBean=new ExceptionReq(1, exception);
			
			String reqBeanStr = JsonUtils.toJson(reqBean).toString();
			 
			LReqEntity mReqEntity = new LReqEntity(Common.URL_EXCETION_LOG, null, reqBeanStr);
			// The response is delivered to the LogHandler bound to this fragment under request id
			// 7002.
			mHandler.request(mReqEntity,7002);
			
			//处理完后。删除该异常信息
			sp.delContent("crash_exception");
			
		} else {
			return;
		}
		
	}
	
	@Override
	protected void listviewNotifyDataSetChanged(boolean isNight) {
		
		if (isNight) {
			// The night branch uses color resources only, while the day branch sets divider and
			// underline from a raw ARGB value.
			tabs.setBackgroundResource(R.color.boom_tab_bg_night);
			tabs.setTextColorResource(R.color.boom_tab_textcolor_normal_night);
			tabs.setDividerColorResource(R.color.normal_line_night2);
			tabs.setUnderlineColorResource(R.color.normal_line_night2);
		} else {
			tabs.setBackgroundResource(R.color.boom_tab_bg);
			
			tabs.setTextColorResource(R.color.boom_tab_textcolor_normal_day);
			
			tabs.setDividerColor(0x1A000000);
			
			tabs.setUnderlineColor(0x1A000000);
		}
	}
	
	private void changeNewsChannelTextColor(int resid){
		 
		
	}
	@Override
	protected void lazyLoad() {

	}

	@Override
	public void reloadData() {
		

	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_CHANNGE_VIEW);
		filter.addAction(BROADCAST_CHANNGE_TITLE);
		// The receiver is registered on the host activity, so it outlives this view until
		// onDestroy unregisters it.
		mActivity.registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mActivity.unregisterReceiver(receiver);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BROADCAST_CHANNGE_VIEW.equals(action)) {
				// This rebuilds the tab list and every page from the arguments and resets
				// columnSelectIndex to 0.
				setChangelView();
			} else if (BROADCAST_CHANNGE_TITLE.equals(action)) {
			}
		}
	};

	/***
	 * 切换到首页
	 */
	public void skip2MainChannel() {

		// Index 0 is always the parent channel, because initColumnData adds it first.
		mViewPager.setCurrentItem(0);

	}

}
