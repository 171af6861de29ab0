package com.eltetor.ui.custom.ZListView.listener;

import com.eltetor.ui.custom.ZListView.widget.ZSwipeItem;

/**
 * 监听swipeitem布局变化
 */
public interface OnSwipeLayoutListener {

	/**
	 * 当item布局发生变化时被调用
	 * @param mSwipeItem item
	 */
	void onLayout(ZSwipeItem mSwipeItem);
}
