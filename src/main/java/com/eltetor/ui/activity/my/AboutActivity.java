/*
 * A blank screen: onLCreate sets no content view and does nothing else.
 */
package com.eltetor.ui.activity.my;

import android.os.Bundle;

import com.ZalvoLix.activity.LActivity;

public class AboutActivity extends LActivity {

	@Override
	protected void onLCreate(Bundle savedInstanceState) {
	}
}
