package com.ZalvoLix.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A focusable popup around a content view; a touch outside closes it. The constructor calls
 * initViews(), initEvents() and init() in that order.
 */
public abstract class BasePopupWindow extends PopupWindow {

	protected Context mContext;

	public BasePopupWindow(View contentView, int width, int height, Context context) {
		// The last argument makes the popup focusable, so it takes key input and the back key
		// dismisses it.
		super(contentView, width, height, true);
		this.mContext = context;
		// A background is set because older platform versions ignore outside touches on a popup
		// without one.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		// These run inside the base constructor, before subclass field initialisers, so subclass
		// fields assigned in their declarations still hold their defaults here.
		initViews();
		initEvents();
		init();
	}

	/** look up the views of the content view */
	public abstract void initViews();

	/** set the listeners */
	public abstract void initEvents();

	/** anything else to set up */
	public abstract void init();

	/** finds a view in the content view */
	public View findViewById(int id) {
		// Searches only this popup's content view.
		return getContentView().findViewById(id);
	}
}
