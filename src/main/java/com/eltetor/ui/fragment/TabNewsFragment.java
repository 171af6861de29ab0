/*
 * Shows a news screen: a horizontal strip of channel tabs, built from a subscribed-channel list
 * cached in shared preferences, paired with a ViewPager that holds one child fragment per channel
 * at the same index. Tab clicks and page swipes keep each other in step through setCurrentItem and
 * selectTab. The fragment also requests local weather through NewsHandler under request id 12007,
 * pushes the result into the title bar and left menu, and caches it. Broadcasts, activity results
 * from channel management and city choice, and Otto bus login events rebuild the channels or
 * refresh the title. On creation it sends any stored crash text once and then removes it.
 */
package com.eltetor.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.util.ObserverManager;
import com.teldafen.njh.R;
import com.eltetor.bean.ChannelItem;
import com.eltetor.bean.UserBean;
import com.eltetor.bean.WeatherEntity;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.LogHandler;
import com.eltetor.http.handler.NewsHandler;
import com.eltetor.http.request.ExceptionReq;
import com.eltetor.http.request.QueryWeatherReq;
import com.eltetor.http.response.AllChannelListResp;
import com.eltetor.http.response.WeatherResp;
import com.eltetor.ui.activity.ChannelActivity;
import com.eltetor.ui.activity.ChooseCityActivity;
import com.eltetor.ui.adapter.NewsFragmentPagerAdapter;
import com.eltetor.ui.custom.ColumnHorizontalScrollView;
import com.eltetor.ui.custom.view.CommTitleBar;
import com.eltetor.ui.custom.view.LeftMenuView;
import com.eltetor.ui.custom.view.RightMenuView;
import com.eltetor.utils.AnimationTools;
import com.eltetor.utils.BusProvider;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻fragment
 *
 */
public class TabNewsFragment extends LFragment implements View.OnClickListener, MHandler.OnErroListener,
		LeftMenuView.onChannelClickListenter {
	/**
	 * Actions handled by receiver: the view action rebuilds tabs and pages; the title action
	 * refreshes the title image and local channel name and requests the weather again.
	 */
	public static final String BROADCAST_CHANNGE_VIEW = "broadcast_channge_view";
	public static final String BROADCAST_CHANNGE_TITLE = "broadcast_channge_title";
	/**
	 * CHANNEL_RESULT is the only result from ChannelActivity that triggers a rebuild in
	 * onActivityResult.
	 */
	public static final int CHANNEL_REQUEST = 1001;
	public static final int CHANNEL_RESULT = 1000;
	public static final int CHOOSE_CITY_REQUEST = 1002;
	private WeatherEntity weatherEntity;
	private ImageView title_recent;
	private ImageView title_recent_down_arrow;
	private LeftMenuView leftMenuView;
	private RightMenuView rightMenuView;
	private CommTitleBar titleBar;
	public static boolean isForeground = false;
	/** 新闻分类按钮 */
	private LinearLayout mLlNewsChannel;
	/** 新闻分类栏目下面的横线 */
	private View mCategoryLine;
	/** 自定义HorizontalScrollView */
	private ColumnHorizontalScrollView columnScrollView;
	/**
	 * Holds one TextView per channel, so child index equals channel index and page index; its tag
	 * holds the TextView of a type-1 channel, which chageTileView relabels with the city name.
	 */
	private LinearLayout columnContentLayout;
	private RelativeLayout columnLayout;
	private ImageView moreColumn;
	public ImageView shade_left;
	public ImageView shade_right;

	/** 用户选择的新闻分类列表 */
	private List<ChannelItem> userChannelList = new ArrayList<ChannelItem>();

	private ImageView top_head;
	/** 当前选中的栏目 */
	private int columnSelectIndex = 0;
	/** 屏幕宽度 */
	private int mScreenWidth = 0;
	/** Item宽度 */
	private int mItemWidth = 0;

	/**
	 * fragments is kept parallel to userChannelList, and currentPostion is the page index used for
	 * refresh and for forwarding activity results.
	 */
	private ViewPager mViewPager;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private NewsFragmentPagerAdapter pageAdapeter;
	public int currentPostion = 0;
	/**
	 * Created in initView, so a weather request can only be made after the view exists.
	 */
	NewsHandler newsHandler;
	private LSharePreference sp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// sp is set here because onCreate runs before onCreateView, whose initView path and
		// doHttp4Exception both read preferences.
		super.onCreate(savedInstanceState);
		BusProvider.getInstance().register(this);
		sp = LSharePreference.getInstance(mActivity);
		initParam();
		doHttp4Exception();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_news, null);
		initView(view);
		registerReceiver();
		return view;
	}

	private void initParam() {
		mScreenWidth = CommonUtil.getDisWidth();
		// For a 1080-pixel-wide screen this gives 1080 / 6 = 180.
		mItemWidth = mScreenWidth / 6;// 一个Item宽度为屏幕的1/6
	}

	private void initView(View view) {
		leftMenuView = new LeftMenuView(mActivity, view);
		rightMenuView = new RightMenuView(mActivity, view);
		titleBar = new CommTitleBar(mActivity, view);
		mLlNewsChannel = (LinearLayout) view.findViewById(R.id.ll_news_channel);
		mCategoryLine = (View) view.findViewById(R.id.category_line);
		columnScrollView = (ColumnHorizontalScrollView) view.findViewById(R.id.column_scrollView);
		columnContentLayout = (LinearLayout) view.findViewById(R.id.column_content_ll);
		columnLayout = (RelativeLayout) view.findViewById(R.id.column_rl);
		moreColumn = (ImageView) view.findViewById(R.id.more_column);
		title_recent = (ImageView) view.findViewById(R.id.title_recent);
		title_recent_down_arrow = (ImageView) view.findViewById(R.id.title_recent_down_arrow);
		mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);
		shade_left = (ImageView) view.findViewById(R.id.shade_left);
		shade_right = (ImageView) view.findViewById(R.id.shade_right);
		title_recent.setOnClickListener(this);
		title_recent_down_arrow.setOnClickListener(this);

		moreColumn.setOnClickListener(this);
		// Tabs must be built before chageTileView, since the title step reads the tag that
		// initTabColumn sets on columnContentLayout.
		setChangelView();
		chageTileView();
		newsHandler = new NewsHandler(this);
		newsHandler.setOnErroListener(this);
		// The weather is requested each time the view is created, not only once per fragment.
		doHttp(12007);
		leftMenuView.setmOnChannelClickListenter(this);
	}

	private void doHttp(int type) {
		String json = "";
		// Only id 12007 sends a request; any other id does nothing.
		switch (type) {
		case 12007:
			json = JsonUtils.toJson(new QueryWeatherReq()).toString();
			newsHandler.request(new LReqEntity(Common.URL_QUERY_LOCAL_WEATHER, null, json), 12007);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		super.onResultHandler(msg, requestId);
		dismissProgressDialog();
		switch (requestId) {
		case 12007:
			// A response counts as usable only when it is non-null, carries an object and has arg1
			// equal to 0; otherwise the old weather stays.
			if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
				WeatherResp resp = (WeatherResp) msg.getObj();
				if (resp.data != null) {
					weatherEntity = resp.data;
					titleBar.changeWeather(weatherEntity);
					leftMenuView.updateWeather(weatherEntity);
					// Cached as JSON under sp_local_weather so the last weather survives without a
					// new request.
					sp.setString("sp_local_weather", JsonUtils.toJson(weatherEntity));
				}
			}
			break;
		default:
			break;
		}
	}

	/*
	 * 切换频道时
	 */
	private void setChangelView() {
		// Every rebuild starts on the first tab with a new adapter, then loads data, tabs and
		// pages in that order, because the last two both index userChannelList.
		columnSelectIndex = 0;
		pageAdapeter = new NewsFragmentPagerAdapter(getFragmentManager());
		initColumnData();
		initTabColumn();
		initFragment();
	}

	/** 获取Column栏目 数据 */
	private void initColumnData() {
		// The cache key ends with the stored user id, so each user has a separate channel list;
		// with no user id the key is just channel_cached.
		String channel_cached = sp.getString("channel_cached" + sp.getString("user_id", ""));
		// With no cache the previous list is kept, which on first load is empty, giving no tabs
		// and no pages.
		if (!TextUtils.isEmpty(channel_cached)) {
			AllChannelListResp allChannelList = JsonUtils.fromJson(channel_cached, AllChannelListResp.class);
			userChannelList = allChannelList.data.subscrbed;
		}
	}

	/**
	 * 初始化Column栏目项
	 */
	private void initTabColumn() {
		// Old tabs are removed first so a rebuild does not append a second set.
		columnContentLayout.removeAllViews();
		int count = userChannelList.size();
		columnScrollView.setParam(mActivity, mScreenWidth, columnContentLayout, shade_left, shade_right, moreColumn,
				columnLayout);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 1;
			TextView columnTextView = new TextView(mActivity);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(CommonUtil.dip2px(10), 5, CommonUtil.dip2px(10), 5);
			// The view id is the position, and if several channels have type 1 the last one's
			// TextView ends up as the tag.
			columnTextView.setId(i);
			if (userChannelList.get(i).getType4Int() == 1) {
				columnContentLayout.setTag(columnTextView);
			}
			columnTextView.setText(userChannelList.get(i).getChannelName());
			setTextColor(columnTextView, R.drawable.top_category_scroll_text_color_day);
			columnTextView.setTextSize(17);
			// Only the tab at columnSelectIndex starts selected, which is 0 after setChangelView.
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Finds the clicked view by identity; its loop index i is used as the page
					// index, which relies on fragments being in the same order as the tabs.
					for (int i = 0; i < columnContentLayout.getChildCount(); i++) {
						View localView = columnContentLayout.getChildAt(i);
						if (localView != v)
							localView.setSelected(false);
						else {
							localView.setSelected(true);
							mViewPager.setCurrentItem(i);
							Fragment selectedFragment = fragments.get(i);
							// Re-clicking a tab with sub-channels also sends that page back to its
							// main channel.
							if (selectedFragment instanceof SecondNewsFragment) {
								((SecondNewsFragment) selectedFragment).skip2MainChannel();
							}
						}
					}
				}
			});
			columnContentLayout.addView(columnTextView, i, params);
		}
	}

	private void setTextColor(TextView columnTextView, int resourceId) {
		@SuppressWarnings("deprecation")
		ColorStateList csl = getResources().getColorStateList(resourceId);
		columnTextView.setTextColor(csl);
	}

	private void initFragment() {
		// Clears the list so pages from a previous rebuild are not kept alongside new ones.
		fragments.clear();// 清空
		int count = userChannelList.size();
		for (int i = 0; i < count; i++) {
			Bundle data = new Bundle();
			if (userChannelList.get(i).getType4Int() == 1) {
				// The type-1 channel's id and type are saved to preferences; with several such
				// channels the last one written stays.
				sp.setString("local_channel_id", userChannelList.get(i).getId());
				sp.setString("local_channel_type", userChannelList.get(i).getType());
			}
			data.putSerializable("channel", userChannelList.get(i));
			// The page type is chosen by exact channel name first, then by a non-empty
			// secondChannels list, else a plain NewsFragment; the classification and coupon pages
			// get no channel arguments.
			if (userChannelList.get(i).getChannelName().equals("分类")) {
				fragments.add(new ClassificationFragment());
			} else if (userChannelList.get(i).getChannelName().equals("优惠券")) {
				fragments.add(new CouponFragment());
			} else if (userChannelList.get(i).getSecondChannels() != null
					&& userChannelList.get(i).getSecondChannels().size() > 0) {
				SecondNewsFragment secFragment = new SecondNewsFragment();
				secFragment.setArguments(data);
				fragments.add(secFragment);
			} else {
				NewsFragment newfragment = new NewsFragment();
				newfragment.setArguments(data);
				fragments.add(newfragment);
			}
		}
		pageAdapeter.setFragments(fragments);
		mViewPager.setAdapter(pageAdapeter);
		// The limit equals the page count, so every page is kept alive once created instead of
		// being destroyed when off screen.
		mViewPager.setOffscreenPageLimit(fragments.size());
		mViewPager.setOnPageChangeListener(pageListener);
	}

	/**
	 * 选择的Column里面的Tab
	 */
	private void selectTab(int tab_postion) {
		// Scrolls so the tab's centre sits at the screen centre: a tab at left 600 with width 200
		// on a 1080 screen gives 600 + 100 - 540 = 160.
		columnSelectIndex = tab_postion;
		for (int i = 0; i < columnContentLayout.getChildCount(); i++) {
			View checkView = columnContentLayout.getChildAt(tab_postion);
			int k = checkView.getMeasuredWidth();
			int l = checkView.getLeft();
			int i2 = l + k / 2 - mScreenWidth / 2;
			columnScrollView.smoothScrollTo(i2, 0);
		}
		// 判断是否选中
		for (int j = 0; j < columnContentLayout.getChildCount(); j++) {
			View checkView = columnContentLayout.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}
	}

	/**
	 * Loading is done at once in onCreate and onCreateView, so there is nothing to defer.
	 */
	@Override
	protected void lazyLoad() {
		// 不做延迟加载
	}

	@Override
	public void reloadData() {

	}

	/** 点击 频道管理 / 刷新 / 选择城市 **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_column:
			Intent intent_channel = new Intent(mActivity, ChannelActivity.class);
			startActivityForResult(intent_channel, CHANNEL_REQUEST);
			break;
		case R.id.top_head:
			top_head.startAnimation(AnimationTools.createForeverReverseRotationAnimation());
			// Refreshes only the visible page, which must extend LFragment for the cast to work.
			if (fragments != null && fragments.size() > 0) {
				((LFragment) fragments.get(currentPostion)).reloadData();// 刷新
			}
			break;
		case R.id.title_recent:
		case R.id.title_recent_down_arrow:
			startActivityForResult(new Intent(mActivity, ChooseCityActivity.class), CHOOSE_CITY_REQUEST);
			break;
		default:
			break;
		}
	}

	private void saveThemeMode() {
		// Flips theme_mode between 0 and 1 and tells ObserverManager the new mode; any other
		// stored value is left unchanged but observers are still notified.
		int themeFlag = LSharePreference.getInstance(mActivity).getInt("theme_mode", 0);
		switch (themeFlag) {
		case 0:
			LSharePreference.getInstance(mActivity).setInt("theme_mode", 1);
			ObserverManager.getInstance().changeMode(true);
			break;
		case 1:
			LSharePreference.getInstance(mActivity).setInt("theme_mode", 0);
			ObserverManager.getInstance().changeMode(false);
			break;
		}
		// 通知其他Fragment 当前的状态
		ObserverManager.getInstance().notifyNightModeChanged();
	}

	/** 频道管理及城市选择结果回调 **/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 频道管理
		case CHANNEL_REQUEST:
			if (resultCode == CHANNEL_RESULT) {
				setChangelView();
			}
			break;
		case CHOOSE_CITY_REQUEST:
			// A city choice counts only with RESULT_OK; other results leave the title as it was.
			if (resultCode == mActivity.RESULT_OK) {
				chageTileView();
			}
			break;
		default:
			// Other request codes go to the current page, and the size check keeps currentPostion
			// within range after a rebuild made the list shorter.
			if (fragments != null && fragments.size() > 0 && fragments.size() - 1 >= currentPostion) {
				fragments.get(currentPostion).onActivityResult(requestCode, resultCode, data);
			}
			break;
		}
	}

	/**
	 * ViewPager切换监听方法
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// currentPostion is updated before the tab is highlighted so refresh and result
			// forwarding target the page now shown.
			currentPostion = position;
			mViewPager.setCurrentItem(position);
			selectTab(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};
	/**
	 * Registered in onCreateView and unregistered in onDestroy.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BROADCAST_CHANNGE_VIEW.equals(action)) {
				setChangelView();// 重建频道页面
			} else if (BROADCAST_CHANNGE_TITLE.equals(action)) {
				chageTileView();
				doHttp(12007);
			}
		}
	};

	public void chageTileView() {
		// The title image is looked up by name as title_ plus the city code, with 0551 used when
		// none is stored; getIdentifier returns 0 when no such drawable exists, which selects the
		// default title image.
		String cityCode = sp.getString("city_code", "0551");
		if (getResources().getIdentifier("title_" + cityCode, "drawable", mActivity.getPackageName()) == 0) {
			title_recent.setImageResource(R.drawable.title);
		} else {
			title_recent.setImageResource(
					getResources().getIdentifier("title_" + cityCode, "drawable", mActivity.getPackageName()));
		}

		// The tag is null when no channel has type 1, so no label is changed then.
		if (columnContentLayout != null && columnContentLayout.getTag() != null) {
			TextView mLocalName = (TextView) columnContentLayout.getTag();
			String localName = sp.getString("location_city", "");
			if (!TextUtils.isEmpty(localName)) {
				// A trailing 市 is dropped, so a four-character name ending in it becomes three
				// characters; with no stored city the label reads 本地.
				if (localName.endsWith("市")) {
					localName = localName.substring(0, localName.length() - 1);
				}
				mLocalName.setText(localName);
			} else {
				mLocalName.setText("本地");
			}
		}

	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_CHANNGE_VIEW);
		filter.addAction(BROADCAST_CHANNGE_TITLE);
		mActivity.registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both the receiver and the bus registration are undone here so neither outlives the
		// fragment.
		mActivity.unregisterReceiver(receiver);
		BusProvider.getInstance().unregister(this);
	}

	@Override
	protected void listviewNotifyDataSetChanged(boolean isNight) {
	}

	/**
	 * 当用户登录信息发生变化
	 */
	@Subscribe
	public void onUserInfoChange(UserBean event) {
		// A non-empty userId means a login and reloads the right menu; an empty one only changes
		// the title bar's right layout.
		if (!TextUtils.isEmpty(event.userId)) {// 如果登录成功，改变右菜单中的布局信息
			rightMenuView.initData();
		} else {
			titleBar.changeRightLayoutState();
		}
	}

	/**
	 * 改变新闻频道字体颜色
	 *
	 * @param resid
	 *            资源ID
	 */
	private void changeNewsChannelTextColor(int resid) {
		// Applies the colour list to every TextView child of the tab strip and skips other view
		// types.
		if (columnContentLayout != null) {
			for (int i = 0; i < columnContentLayout.getChildCount(); i++) {
				View view = columnContentLayout.getChildAt(i);
				if (view instanceof TextView) {
					((TextView) view).setTextColor(getResources().getColorStateList(resid));
				}
			}
		}
	}

	@Override
	public void work4Error(int requestId) {
	}

	// 崩溃日志上报接口
	private void doHttp4Exception() {
		String json = "";
		// Nothing is sent when no crash text is stored.
		String exception = sp.getString("crash_exception", "");
		if (TextUtils.isEmpty(exception)) {
			return;
		}
		LogHandler logHandler = new LogHandler(this);
		json = JsonUtils.toJson(new ExceptionReq(1, exception)).toString();
		logHandler.request(new LReqEntity(Common.URL_EXCETION_LOG, null, json), 7002);
		// The stored text is deleted as soon as the request is issued, without waiting for the
		// reply, so each stored entry is sent at most once.
		sp.delContent("crash_exception");
	}

	@Override
	public void onChannelClick(String channel) {
		// The menu state changes first; then every channel with a matching name is checked, so
		// with duplicate names the last match becomes the current page.
		titleBar.changeLeftLayoutState();// 改变菜单状态
		if (userChannelList != null && userChannelList.size() > 0) {
			for (int i = 0; i < userChannelList.size(); i++) {
				if (userChannelList.get(i).getChannelName().equals(channel)) {// 切换到制定频道
					mViewPager.setCurrentItem(i);
				}
			}
		}
	}
}
