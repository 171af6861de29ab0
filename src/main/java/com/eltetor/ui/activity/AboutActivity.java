/*
 * Shows the app's about page. onLCreate inflates the layout, builds the title bar with a close
 * button, then looks up the text views and containers and writes the installed version name with a
 * "v" prefix. Closing the screen plays a fade-in and push-to-bottom animation. changeRbColor
 * switches the background, title bar and text colors to their night variants, and it dereferences
 * the view fields that initView fills, so it needs initView to have run first.
 */
package com.eltetor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.teldafen.njh.R;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.utils.CommonUtil;

public class AboutActivity extends LActivity{
    private RelativeLayout title;
	private TextView mCurrentVerTv;
	private TextView name, content, nowedition, company;
	private LinearLayout llyt;
	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about);
		initTitleBar();
		initView();
	}
	
	private void initView(){
		mCurrentVerTv = (TextView) findViewById(R.id.about_tv_currentVer);
		mCurrentVerTv.setText("v" + CommonUtil.getPackageInfo().versionName);
		name=(TextView) findViewById(R.id.about_tv_name);
		content=(TextView) findViewById(R.id.about_tv_content);
		nowedition=(TextView) findViewById(R.id.about_tv_nowedition);
		company=(TextView) findViewById(R.id.about_tv_company);
		llyt=(LinearLayout) findViewById(R.id.about_llyt);
        title = (RelativeLayout) findViewById(R.id.about_tv_tile);
	}
	
	private void initTitleBar() {
		// The TitleBar is attached to the first child of the content frame, which is the root view
		// inflated from activity_about.
		TitleBar titleBar = new TitleBar(this, ((ViewGroup) this
				.findViewById(android.R.id.content)).getChildAt(0));
		titleBar.setTitle("关于我们");
		titleBar.initLeftBtn(null, R.drawable.login_close_arrow,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}
	@Override
	public void finish() {
		// The exit animation is placed in finish, so the title-bar close button and any other call
		// to finish play it.
		super.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.push_bottom_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void changeRbColor(boolean isNight) {
		// Only the night case changes anything; when isNight is false, the colors stay as the
		// layout set them.
		if(isNight){
			llyt.setBackgroundResource(R.color.corlor_app_bg_night); //背景
			title.setBackgroundResource(R.color.title_bar_color_night);
			name.setTextColor(getResources().getColor(R.color.edt_textcolor_night));
			content.setTextColor(getResources().getColor(R.color.edt_textcolor_night));
			nowedition.setTextColor(getResources().getColor(R.color.edt_textcolor_night));
			company.setTextColor(getResources().getColor(R.color.edt_textcolor_night));
		}
	}
}
