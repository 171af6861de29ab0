/*
 * Shows the user agreement in a WebView loaded from an HTML file bundled with the app, under a
 * title bar whose left button closes the screen.
 */
package com.eltetor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ZalvoLix.activity.LActivity;
import com.teldafen.njh.R;
import com.eltetor.ui.custom.TitleBar;

public class UserProtocolActivity extends LActivity{
	
	private WebView mUserProtocol;

	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_userprotocol);
		// initTitleBar can run before initView because it only reads the content frame's first
		// child.
		initTitleBar();
		initView();
		initData();
	}

	private void initData() {
		mUserProtocol.loadUrl("file:///android_asset/user.html");
	}

	private void initView() {
		mUserProtocol=(WebView)findViewById(R.id.wv_user_protocol);
	}

	private void initTitleBar() {
		ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
		TitleBar titleBar = new TitleBar(this, rootView.getChildAt(0));
		titleBar.setTitle("用户协议");
		titleBar.initLeftBtn(null, R.drawable.login_close_arrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
	}

}
