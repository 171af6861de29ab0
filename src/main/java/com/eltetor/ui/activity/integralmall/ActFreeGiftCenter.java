/*
 * Shows the points mall or the free farm-supplies screen, picked by the INTENT_TYPE extra, as four
 * FragFreeGiftList tabs. Each tab differs only in the BUNDLE_TYPE argument it gets. The extra sets
 * the title and whether the gift tab comes first or last. The header shows the stored points, read
 * again in every onResume, and links to the rule page and the exchange and points history pages.
 */
package com.eltetor.ui.activity.integralmall;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.ui.adapter.TabFragmentPagerAdapter;
import com.eltetor.ui.fragment.integralmall.FragFreeGiftList;
import com.eltetor.utils.LoginUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城、免费领取的界面
 */
public class ActFreeGiftCenter extends LActivity{
	public final static String INTENT_TYPE = "INTENT_TYPE";
	public final static String TYPE_MALL = "0"; // 积分商城
	public final static String TYPE_FREE_GIFT = "1"; // 免费领取
	/**
	 * These are the values passed to each fragment as "BUNDLE_TYPE".
	 */
	public final static int GIFT_TYPE_GIFT = 0;
	public final static int GIFT_TYPE_SEED = 1;
	public final static int GIFT_TYPE_PESTICIDES = 2;
	public final static int GIFT_TYPE_FERTILIZER = 3;
	private TextView tvIntegral;
	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_free_gift_center);
		initData();
		initView();
	}

	private void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after onLCreate, so the points appear on first display too. The null
		// check covers any call made before initView.
		if (tvIntegral != null) {
			// A missing or empty "experience" value shows as 0.
			String sIntegral = LSharePreference.getInstance(this).getString("experience", "");
			if (TextUtils.isEmpty(sIntegral)) {
				sIntegral = "0";
			}
			tvIntegral.setText("积分 " + sIntegral);
		}
	}

	private void initView() {
		Intent intnetData = getIntent();
		String type = intnetData.getStringExtra(INTENT_TYPE);
		// A missing extra counts as the mall, and any value other than "0" gives the free-supplies
		// layout.
		if (type == null) {
			type = TYPE_MALL;
		}
		LinearLayout llBack = (LinearLayout) findViewById(R.id.llBack);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		llBack.setOnClickListener(mOnClickListener);
		tvIntegral = (TextView) findViewById(R.id.tvIntegral);
		TextView tvIntegralRule = (TextView) findViewById(R.id.tvIntegralRule);
		TextView tvExchangeHistory = (TextView) findViewById(R.id.tvExchangeHistory);
		TextView tvIntegralHistroy = (TextView) findViewById(R.id.tvIntegralHistroy);
		//添加下划线
		tvIntegralRule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		tvIntegralRule.getPaint().setAntiAlias(true);
		tvIntegralHistroy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		tvIntegralHistroy.getPaint().setAntiAlias(true);
		tvIntegralRule.setOnClickListener(mOnClickListener);
		tvExchangeHistory.setOnClickListener(mOnClickListener);
		tvIntegralHistroy.setOnClickListener(mOnClickListener);
		
		FragFreeGiftList fragFreeGiftList0 = new FragFreeGiftList();
		FragFreeGiftList fragFreeGiftList1 = new FragFreeGiftList();
		FragFreeGiftList fragFreeGiftList2 = new FragFreeGiftList();
		FragFreeGiftList fragFreeGiftList3 = new FragFreeGiftList();
		Bundle bundleGift = new Bundle();
		bundleGift.putInt("BUNDLE_TYPE", GIFT_TYPE_GIFT);
		fragFreeGiftList0.setArguments(bundleGift);
		Bundle bundleSeed = new Bundle();
		bundleSeed.putInt("BUNDLE_TYPE", GIFT_TYPE_SEED);
		fragFreeGiftList1.setArguments(bundleSeed);
		Bundle bundlePesticides = new Bundle();
		bundlePesticides.putInt("BUNDLE_TYPE", GIFT_TYPE_PESTICIDES);
		fragFreeGiftList2.setArguments(bundlePesticides);
		Bundle bundleFertilizer = new Bundle();
		bundleFertilizer.putInt("BUNDLE_TYPE", GIFT_TYPE_FERTILIZER);
		fragFreeGiftList3.setArguments(bundleFertilizer);
		
		// The titles and fragments must keep the same index order, because the pager adapter pairs
		// them by position. The base order is seed, pesticide, fertilizer.
		List<LFragment> fragments = new ArrayList<LFragment>();
		List<String> titles = new ArrayList<String>();
		titles.add("种子");
		titles.add("农药");
		titles.add("化肥");
		fragments.add(fragFreeGiftList1);
		fragments.add(fragFreeGiftList2);
		fragments.add(fragFreeGiftList3);
		// For the mall, the gift tab goes in front (礼品, 种子, 农药, 化肥). Otherwise it is appended at
		// the end (种子, 农药, 化肥, 礼品).
		if (type.equals(TYPE_MALL)) {
			tvTitle.setText("积分商城");
			titles.add(0, "礼品");
			fragments.add(0, fragFreeGiftList0);
		} else {
			tvTitle.setText("领农资");
			titles.add("礼品");
			fragments.add(fragFreeGiftList0);
		}
		
		TabFragmentPagerAdapter adtViewPager = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
		ViewPager vpViewPager = (ViewPager) findViewById(R.id.vpViewPager);
		vpViewPager.setAdapter(adtViewPager);
		// The limit equals the number of tabs (4), so every page stays alive and switching tabs
		// does not rebuild a fragment.
		vpViewPager.setOffscreenPageLimit(titles.size());
		
		TabLayout tTabLayout = (TabLayout) findViewById(R.id.tTabLayout);
		// Fixed mode with fill gravity shares the width evenly among the tabs instead of scrolling
		// them.
		tTabLayout.setTabMode(TabLayout.MODE_FIXED);
		tTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		tTabLayout.setVisibility(View.VISIBLE);
		tTabLayout.setupWithViewPager(vpViewPager);
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.llBack:
				finish();
				break;
			case R.id.tvIntegralRule:
				// The rule page opens directly, while the two history pages go through
				// LoginUtils.checkLoginAndJump.
				startActivity(new Intent(ActFreeGiftCenter.this, ActIntegralRule.class));
				break;
			case R.id.tvExchangeHistory:
				LoginUtils.checkLoginAndJump(ActFreeGiftCenter.this, ActExchangeHistory.class);
				break;
			case R.id.tvIntegralHistroy:
				LoginUtils.checkLoginAndJump(ActFreeGiftCenter.this, ActIntegralHistory.class);
				break;
			}
		}
	};
}
