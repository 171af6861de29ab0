/*
 * Shows a notification screen with a title bar and two swipeable tabbed pages, one for replies and
 * one for private messages. onLCreate looks up the views, builds the fragments and pager adapter,
 * binds the tab strip to the pager, then sets up the title bar, whose back arrow finishes the
 * activity. A page listener records the previous and current page when one is selected, then tells
 * each fragment of its visibility once scrolling settles.
 */
package com.eltetor.ui.activity.my;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.activity.fragment.LFragment;
import com.teldafen.njh.R;
import com.eltetor.ui.adapter.TabFragmentPagerAdapter;
import com.eltetor.ui.custom.PagerSlidingTabStrip;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.fragment.my.PersonalPrivateMsgFragment;
import com.eltetor.ui.fragment.my.ReplyMeFragment;

import java.util.ArrayList;
import java.util.List;

public class NotifyCationActivity extends LActivity {

	private PagerSlidingTabStrip tabs;

	private ViewPager viewPager;

	/**
	 * Both page indices start at 0, matching the first page shown.
	 */
	private int mPreviousPage;
	private int mCurrentPage;
	private boolean isNewPage;

	private RelativeLayout title;
	private RelativeLayout motifycation_rtlt;

	private List<LFragment> fragments;
	
	
	/**
	 * Order must match the fragments list in initData, so index 0 titles the reply page.
	 */
	private List<String> tabTitles=new ArrayList<String>(){{
		add("回复我的");
		add("私信我的");
	}};

	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_notifycation);
		// Must run before initData, which uses viewPager and tabs.
		initView();
		initData();
		initTitleBar();
	}

	private void initData() {
		fragments = new ArrayList<LFragment>();
		fragments.add(new ReplyMeFragment());
		fragments.add(new PersonalPrivateMsgFragment());
		
		// 初始化ViewPager
		TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(),fragments , tabTitles, null);
		// A limit equal to the page count keeps every page alive instead of destroying it off
		// screen.
		viewPager.setOffscreenPageLimit(fragments.size());
		viewPager.setAdapter(adapter);
		// 设置为第0个页面
		viewPager.setCurrentItem(0);

		// 设置PagerSlidingTab
		tabs.setOnPageChangeListener(new MyOnPageChangeListener());
		// 绑定ViewPager
		tabs.setViewPager(viewPager);
	}

	private void initTitleBar() {
		TitleBar titleBar = new TitleBar(this, findViewById(R.id.title_bar));
		titleBar.setTitle("通知");
		titleBar.initLeftBtn(null, R.drawable.back_arrow,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NotifyCationActivity.this.finish();
					}
				});
	}

	private void initView() {
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		title = (RelativeLayout) findViewById(R.id.title_bar);
		motifycation_rtlt = (RelativeLayout) findViewById(R.id.motifycation_rtlt);
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {

			isNewPage = true;
			mPreviousPage = mCurrentPage;
			mCurrentPage = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
			// State 0 is the idle state; isNewPage ensures one notice per selection, so swiping
			// from page 0 to 1 hides fragment 0 and shows fragment 1 once.
			case 0:
				if (isNewPage) {
					isNewPage = false;
					fragments.get(mPreviousPage).onHiddenChanged(true);
					fragments.get(mCurrentPage).onHiddenChanged(false);
				}
				break;
			default:
				break;
			}
		}

		/**
		 * Scroll offsets are not needed.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

	}
}
