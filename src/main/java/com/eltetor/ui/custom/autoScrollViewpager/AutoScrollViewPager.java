package com.eltetor.ui.custom.autoScrollViewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that turns to the next page every interval ms once startAutoScroll is called,
 * back to the first after the last.
 */
public class AutoScrollViewPager extends ViewPager {

	private int interval = 3000;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (getAdapter() != null && getAdapter().getCount() > 0) {
				// The modulo turns the last page into page 0.
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
			}
			// Reposts itself, so the loop runs until removed, even while there is no adapter.
			postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		// Removing first keeps repeated calls from running two loops at once.
		removeCallbacks(next);
		postDelayed(next, interval);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop once the pager leaves the window.
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
