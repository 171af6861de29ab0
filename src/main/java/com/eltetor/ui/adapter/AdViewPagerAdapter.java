/*
 * Pages are the caller's own views, added to and removed from the pager container as the pager
 * asks, and getCount follows the list size.
 */
package com.eltetor.ui.adapter;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Banner pages of ad image views; a tap sends message what 0 with arg1 = the ad's index to the
 * handler.
 */
public class AdViewPagerAdapter extends PagerAdapter {

	private List<View> views;
	private Handler handler;

	public AdViewPagerAdapter(List<View> views, Handler handler) {
		this.views = views;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page is keyed by the view itself, which is what instantiateItem returns.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = views.get(position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is captured when the page is instantiated, so the third view sends
				// arg1 = 2.
				handler.obtainMessage(0, position, 0).sendToTarget();
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
