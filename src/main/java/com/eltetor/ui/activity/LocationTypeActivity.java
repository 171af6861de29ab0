/*
 * Shows one of two fragments in the frame container, picked by the launching intent's "type"
 * extra, under a title bar labelled with its "title" extra. onLCreate inflates the layout, finds
 * the views, reads the extras and commits the fragment, then builds the title bar. changeRbColor
 * swaps backgrounds when night mode toggles.
 */
package com.eltetor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ZalvoLix.activity.LActivity;
import com.teldafen.njh.R;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.fragment.ClassificationFragment;
import com.eltetor.ui.fragment.CouponFragment;

public class LocationTypeActivity extends LActivity {

	private FrameLayout ification;

	private String title = "";
	private String content = "";

	private TitleBar titleBar;

	private LinearLayout llyt;

	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_classification);
		initView();
		initData();
		// Runs after initData so that title holds the intent's extra rather than its empty initial
		// value.
		initTitleBar();
	}

	private void initView() {

		ification = (FrameLayout) findViewById(R.id.flyt_classinication);
		llyt = (LinearLayout) findViewById(R.id.llyt);
	}

	private void initTitleBar() {
		// The title bar wraps the first child of the content root, which is the layout set in
		// onLCreate.
		this.titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
		titleBar.setTitle(title);
		titleBar.setTitleColor(getResources().getColor(R.color.left_menu_item_text_normal));
		titleBar.initLeftBtn(null, R.drawable.btn_back_detail, null);
	}

	private void initData() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("type");
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Only "classification" and "coupon" add a fragment; any other type commits an empty
		// transaction and leaves the container blank.
		if (content.equals("classification")) {
			ClassificationFragment cf = new ClassificationFragment();
			transaction.replace(R.id.flyt_classinication, cf);
		} else if (content.equals("coupon")) {
			CouponFragment cf = new CouponFragment();
			transaction.replace(R.id.flyt_classinication, cf);
		}
		transaction.commit();
	}

	@Override
	protected void changeRbColor(boolean isNight) {
		// In night mode the llyt background changes too; in day mode only the title bar is
		// recoloured.
		if (isNight) {
			titleBar.setBackgroundResource(R.color.normal_web_title_bg_night);
			llyt.setBackgroundResource(R.color.corlor_app_bg_night);
		} else {
			titleBar.setBackgroundResource(R.color.normal_web_title_bg_day);
		}
	}

}
