/*
 * Shows a fixed "recommend to friends" page. The share icon in its title bar opens ShareUtil's
 * share flow with a preset recommendation text and an app download link.
 */
package com.eltetor.ui.activity.my;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ZalvoLix.activity.LActivity;
import com.teldafen.njh.R;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.utils.ShareUtil;

/**
 * @Description TODO:推荐给好友界面
 */
public class ActShareApp extends LActivity {

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_app);
        // TitleBar wraps the root of the layout set just above, so setContentView must come first.
        TitleBar titleBar = new TitleBar(ActShareApp.this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        titleBar.setTitle("推荐给好友");
        titleBar.initRightBtn(null, R.drawable.ic_share_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.getInstance(ActShareApp.this).showShare("农稼汇app用起来很不错,推荐给你使用。", "http://a.app.qq.com/o/simple.jsp?pkgname=com.teldafen.njh", null, 0);
            }
        });
    }

}
