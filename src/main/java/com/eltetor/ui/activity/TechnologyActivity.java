/*
 * Holds three tab pages in a ViewPager, each a BoomFragment built with its tab index 0, 1 or 2,
 * and labelled by a PagerSlidingTabStrip from tabTitles. The write button opens the login screen
 * when no user id is stored. Otherwise it opens the publish screen for a result. A popup, built on
 * first use and reused after that, shows radio options below the tabs. The chosen option becomes
 * an index from 0 to 2 that is passed to the second tab's fragment.
 */
package com.eltetor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.ui.adapter.TabFragmentPagerAdapter;
import com.eltetor.ui.custom.PagerSlidingTabStrip;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.fragment.BoomFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 农事圈子、专家问答、农稼百科的管理
 */
public class TechnologyActivity extends LActivity implements View.OnClickListener{

    /**
     * The title order must match the fragment order in initData: title i labels the fragment at
     * position i.
     */
    private List<String> tabTitles = new ArrayList<String>() {{
        add("农事圈子");
        add("专家问答");
        add("农稼百科");
    }};

    private RelativeLayout mRlTitlebar;
    private PagerSlidingTabStrip tabs;
	private ViewPager viewPager;
	private List<LFragment> fragments;

    private ImageView mWriteBoomIv;
	private PopupWindow popUp;
	private int mCurrentPage;
	private int mPreviousPage;
	private boolean isNewPage;
	private LSharePreference sp;
    
    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_techno);
        initView();
        initData();
        initTitleBar();
    }

    private void initData() {
        fragments = new ArrayList<LFragment>();
        // Each constructor argument equals the fragment's tab position.
        fragments.add(new BoomFragment(0));
        fragments.add(new BoomFragment(1));
        fragments.add(new BoomFragment(2));

        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(
        		getSupportFragmentManager(), fragments, tabTitles,
        		new int[]{-1,-1,-1});
        // With three pages, an offscreen limit of 3 keeps every page alive, so switching tabs does
        // not rebuild a fragment.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // The tab strip is bound only after the adapter and the first page are set.
        tabs.setViewPager(viewPager);
        
        // sp is read by writeBoom to decide whether the user is logged in.
        sp = LSharePreference.getInstance(this);
    }

	private void initView() {
		mRlTitlebar = (RelativeLayout) findViewById(R.id.title_bar);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
	    viewPager = (ViewPager) findViewById(R.id.viewPager);
	    
	    mWriteBoomIv = (ImageView) findViewById(R.id.iv_write_boom);
	    
	    mWriteBoomIv.setOnClickListener(this);
	}

	private void initTitleBar() {
		TitleBar titleBar = new TitleBar(this, findViewById(R.id.title_bar));
		titleBar.setTitle("农技");
		titleBar.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void writeBoom() {
		String userId = sp.getString("user_id");
		// A null or empty user id sends the user to LoginActivity. That activity is started
		// without a result, so nothing returns here after login.
		if (TextUtils.isEmpty(userId)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, PublishTipoffActivity.class);
			// Request code 1 marks the publish screen; onActivityResult only passes the result on
			// to super.
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_write_boom:
			writeBoom();
			break;
		default:
			break;
		}
	}
	
	
	private void initPop() {
		// The popup and its listeners are created on the first call only. Later calls just show
		// the same window again.
		if (popUp == null) {
			View vPopupWindow = LayoutInflater.from(this).inflate(
					R.layout.hot_boom_pop, null, false);
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			// The window spans the full screen width and fills the parent height. Its last
			// argument makes it focusable, so it takes input while open.
			popUp = new PopupWindow(vPopupWindow, screenWidth,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			popUp.setAnimationStyle(R.style.pop_menu_animation);
			popUp.setContentView(vPopupWindow);
			popUp.setFocusable(true);
			popUp.setOutsideTouchable(true);
			// Any touch on the popup content dismisses it. Returning false leaves the event
			// unconsumed, so the radio buttons still receive it.
			vPopupWindow.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					popUp.dismiss();
					return false;
				}
			});

			RadioGroup radioGroup = (RadioGroup)vPopupWindow.findViewById(R.id.rg_hot_boom);
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// index stays 0 if the checked id is none of the three buttons. For example,
					// the 7 button maps to 1 and the 30 button maps to 2.
					int index = 0;
					switch (checkedId) {
					case R.id.rb_hot_boom_pop_24:
						index = 0;
						break;
					case R.id.rb_hot_boom_pop_7:
						index = 1;
						break;
					case R.id.rb_hot_boom_pop_30:
						index = 2;
						break;
					}
					popUp.dismiss();
					if (fragments != null) {
						((BoomFragment)fragments.get(1)).setHotTimeType(index);
					}
				}
			});
			
		}
		popUp.showAsDropDown(tabs);
	}
	
	public static HashMap<String, Integer> boomGoods;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
