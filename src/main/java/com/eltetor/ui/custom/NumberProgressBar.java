package com.eltetor.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar (a survey answer's share of the votes).
 */
public class NumberProgressBar extends ProgressBar {

	public NumberProgressBar(Context context, AttributeSet attrs) {
		// Forces the horizontal style whatever the XML style says, so the bar shows a fill rather
		// than a spinner.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setIndeterminate(false);
	}
}
