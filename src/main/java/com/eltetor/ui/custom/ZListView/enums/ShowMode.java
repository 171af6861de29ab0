package com.eltetor.ui.custom.ZListView.enums;

/**
 * 开启展示的模式，平铺，或非平铺，如果是非平铺，那么，开启时，item会随着手指滑动而离开，不能与底层布局展示平齐，否则不会
 */
public enum ShowMode {
	
	/**
	 * 开启的时候与底部平齐，上层开启，下层可见
	 */
	LayDown,
	/**
	 * 开启的时候上层拉开，下层显示
	 */
	PullOut;
}
