package com.eltetor.ui.custom.ZListView.enums;

/**
 * 模式，多个、单个开启
 */
public enum Mode {

	/**
	 * 单个开启
	 */
	Single, 
	/**
	 * 多个开启
	 */
	Multiple;
}
