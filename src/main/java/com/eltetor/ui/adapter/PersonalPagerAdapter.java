/*
 * Shows a fixed list of caller-made views as pager pages. Each view is added to the container when
 * the pager instantiates it and removed when the pager destroys it, and the view itself serves as
 * the page key.
 */
package com.eltetor.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of ready-made views (the personal centre's two pages).
 */
public class PersonalPagerAdapter extends PagerAdapter {

	private List<View> pagers;

	public PersonalPagerAdapter(List<View> pagers) {
		this.pagers = pagers;
	}

	@Override
	public int getCount() {
		return pagers.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pagers.get(position));
		return pagers.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
