package com.eltetor.ui.custom.ZListView.listener;

import com.eltetor.ui.custom.ZListView.widget.ZSwipeItem;

/**
 * 拉动监听
 */
public interface SwipeListener {

	/**
	 * 开始拉动时调用
	 * @param mSwipeItem item
	 */
	void onStartOpen(ZSwipeItem mSwipeItem);
	
	/**
	 * 拉动完成时调用
	 * @param mSwipeItem item
	 */
	void onOpen(ZSwipeItem mSwipeItem);
	
	/**
	 * 拉动开始关闭时调用
	 * @param mSwipeItem item
	 */
	void onStartClose(ZSwipeItem mSwipeItem);
	
	/**
	 * 关闭时被掉用
	 * @param mSwipeItem item
	 */
	void onClose(ZSwipeItem mSwipeItem);
	
	/**
	 * 拉动变化时被调用
	 * @param mSwipeItem item
	 * @param xvel x变化
	 * @param yvel y变化
	 */
	void onUpdate(ZSwipeItem mSwipeItem, int xvel, int yvel);
	
	/**
	 * 手指松开后回溯时被调用
	 * @param mSwipeItem item
	 * @param xvel x变化
	 * @param yvel y变化
	 */
	void onHandRelease(ZSwipeItem mSwipeItem, float xvel, float yvel);
}
