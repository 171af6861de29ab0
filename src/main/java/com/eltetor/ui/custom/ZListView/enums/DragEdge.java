package com.eltetor.ui.custom.ZListView.enums;

/**
 * 拉动方向符
 */
public enum DragEdge {
	
	/**
	 * 向左
	 */
	Left, 
	/**
	 * 向右
	 */
	Right,
	/**
	 * 向上
	 */
	Top,
	/**
	 * 向下
	 */
	Bottom;
}
