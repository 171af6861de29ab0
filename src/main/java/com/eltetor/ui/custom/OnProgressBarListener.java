package com.eltetor.ui.custom;

public interface OnProgressBarListener {

	/**
	 * 当前progress变更回调
	 * 
	 * @param process
	 *            当前progress
	 * @param max
	 *            最大progress
	 */
	void onProgressChange(int process, int max);
}
