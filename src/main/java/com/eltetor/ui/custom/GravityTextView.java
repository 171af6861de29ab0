package com.eltetor.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView entry of the right drawer menu.
 */
public class GravityTextView extends TextView {

	/**
	 * Only the inflation constructor exists, so it is built from layouts.
	 */
	public GravityTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
