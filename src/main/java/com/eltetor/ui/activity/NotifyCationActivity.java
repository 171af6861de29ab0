/*
 * Notification screen with two swipeable tabs, replies and system notices, each backed by a
 * fragment. onLCreate looks up the tab strip and pager, builds the fragment list (reusing
 * fragments the FragmentManager already holds), binds it through TabFragmentPagerAdapter, then
 * sets up the title bar. A page-change listener tracks the previous and current page. Once
 * scrolling settles, it tells the outgoing fragment it is hidden and the incoming one it is shown.
 */
package com.eltetor.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.activity.fragment.LFragment;
import com.teldafen.njh.R;
import com.eltetor.ui.adapter.TabFragmentPagerAdapter;
import com.eltetor.ui.custom.PagerSlidingTabStrip;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.fragment.ReplyMeFragment;
import com.eltetor.ui.fragment.SystemNotifyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知
 * 
 * @类名称：NotifyCationActivity
 */
public class NotifyCationActivity extends LActivity
{
	private List<LFragment> fragments;

	// tab标签数据
	private List<String> tabTitles = new ArrayList<String>()
	{
		{
			add("回复我的");
			add("系统通知");
		}
	};

	private ViewPager viewPager;
	private int mCurrentPage, mPreviousPage;
	private boolean isNewPage;
	private PagerSlidingTabStrip tabs;

	private RelativeLayout title, motifycation_rtlt;

	@Override
	protected void onLCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_notifycation);
		initView();
		initData();
		initTitleBar();
	}

	private void initData()
	{
		fragments = new ArrayList<>();
		// A fragment the support FragmentManager already holds, as after the activity is
		// recreated, is reused so the pager does not get a second instance of the same tab;
		// otherwise a new one is created.
		LFragment replyMe = findRestored(ReplyMeFragment.class);
		fragments.add(replyMe != null ? replyMe : new ReplyMeFragment());
		LFragment systemNotify = findRestored(SystemNotifyFragment.class);
		fragments.add(systemNotify != null ? systemNotify : new SystemNotifyFragment());

		TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(
				getSupportFragmentManager(), fragments, tabTitles, null);
		// The limit equals the page count, here 2, so both fragments stay alive while switching
		// tabs.
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);

		tabs.setOnPageChangeListener(new MyOnPageChangeListener());// 监听页面的左右滑动,以便更改当前正在展示的页面
		tabs.setViewPager(viewPager);
	}

	private LFragment findRestored(Class<?> type)
	{
		// getFragments may return null, which is handled here. The first fragment that is an
		// instance of type is returned, otherwise null.
		List<Fragment> restored = getSupportFragmentManager().getFragments();
		if (restored != null)
		{
			for (Fragment f : restored)
			{
				if (type.isInstance(f))
				{
					return (LFragment) f;
				}
			}
		}
		return null;
	}

	private void initTitleBar()
	{
		TitleBar titleBar = new TitleBar(this, findViewById(R.id.title_bar));
		titleBar.setTitle("通知");
		titleBar.initLeftBtn(null, R.drawable.back_arrow, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	private void initView()
	{
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		title = (RelativeLayout) findViewById(R.id.title_bar);
		motifycation_rtlt = (RelativeLayout) findViewById(R.id.motifycation_rtlt);
	}

	@Override
	protected void changeRbColor(boolean isNight)
	{
		if (isNight)
		{
			title.setBackgroundResource(R.color.title_bar_color_night);
			motifycation_rtlt.setBackgroundResource(R.color.corlor_app_bg_night);
			viewPager.setBackgroundResource(R.color.corlor_app_bg_night);
			tabs.setBackgroundResource(R.color.boom_tab_bg_night);
			tabs.setTextColorResource(R.color.boom_tab_textcolor_normal_night);
		} else
		{
			// In day mode only the tab strip is restyled; the title and background views keep
			// their current colors.
			tabs.setBackgroundResource(R.color.boom_tab_bg);
			tabs.setTextColorResource(R.color.boom_tab_textcolor_normal_day);
		}
	}

	/**
	 * ViewPager监听
	 * 
	 * @类名称：MyOnPageChangeListener
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageSelected(int position)
		{
			isNewPage = true;
			// This only records positions; the visibility callbacks wait until scrolling is idle.
			mPreviousPage = mCurrentPage;
			mCurrentPage = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{

		}

		@Override
		public void onPageScrollStateChanged(int state)
		{
			switch (state)
			{
				// State 0 is ViewPager's idle state, and isNewPage makes the callbacks fire once
				// per selection. For example, swiping from tab 0 to tab 1 calls
				// onHiddenChanged(true) on fragment 0, then onHiddenChanged(false) on fragment 1.
				case 0:
					if (isNewPage)
					{
						isNewPage = false;
						LFragment yHFragment = fragments.get(mPreviousPage);
						yHFragment.onHiddenChanged(true);

						yHFragment = fragments.get(mCurrentPage);
						yHFragment.onHiddenChanged(false);
					}
					break;
			}
		}
	}
}
