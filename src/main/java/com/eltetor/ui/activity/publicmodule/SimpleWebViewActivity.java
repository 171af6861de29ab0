/*
 * Shows a single web page inside the app. Callers build the launch Intent with getSelfIntent, and
 * onLCreate reads the address, title and optional share title back from its extras, sets up the
 * title bar and the WebView, then loads the page. The progress bar tracks load progress and hides
 * when a page finishes. Back walks the WebView's history before closing the screen, and the
 * WebView is destroyed together with the activity.
 */
package com.eltetor.ui.activity.publicmodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ZalvoLix.activity.LActivity;
import com.teldafen.njh.R;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.utils.ShareUtil;

/**
 * 简单网页：标题栏（返回、标题）和一个WebView，打开给定的地址；带分享标题打开时标题栏右侧有分享按钮。
 */
public class SimpleWebViewActivity extends LActivity {

    /**
     * These extra keys are written by getSelfIntent and read by onLCreate; both sides must use the
     * same key names.
     */
    private static final String INTENT_KEY_URL = "url";
    private static final String INTENT_KEY_TITLE = "title";
    private static final String INTENT_KEY_SHARE_TITLE = "shareTitle";

    private WebView wvWebView;
    private ProgressBar pbProgressBar;

    /**
     * @param url   网页地址（http(s)或file:///android_asset/...）
     * @param title 标题栏文字
     */
    public static Intent getSelfIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, SimpleWebViewActivity.class);
        intent.putExtra(INTENT_KEY_URL, url);
        intent.putExtra(INTENT_KEY_TITLE, title);
        return intent;
    }

    /**
     * 同上，另带分享标题：标题栏右侧的分享按钮以它和网页地址分享。
     */
    public static Intent getSelfIntent(Context context, String url, String title, String shareTitle) {
        // Builds on the three-argument version, so both intents carry the url and title extras the
        // same way.
        Intent intent = getSelfIntent(context, url, title);
        intent.putExtra(INTENT_KEY_SHARE_TITLE, shareTitle);
        return intent;
    }

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_simple_web_view);
        final String url = getIntent().getStringExtra(INTENT_KEY_URL);
        final String shareTitle = getIntent().getStringExtra(INTENT_KEY_SHARE_TITLE);

        TitleBar titleBar = new TitleBar(this, findViewById(R.id.title_bar));
        titleBar.setTitle(getIntent().getStringExtra(INTENT_KEY_TITLE));
        // Only the four-argument getSelfIntent sets the share extra; without it getStringExtra
        // returns null and no share button is added.
        if (shareTitle != null) {
            titleBar.initRightBtn(getString(R.string.shared_screens_share), 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the share title together with the page address given in the intent,
                    // not the address currently shown.
                    ShareUtil.getInstance(SimpleWebViewActivity.this).showShare(shareTitle, url, null, 0);
                }
            });
        }

        pbProgressBar = (ProgressBar) findViewById(R.id.pbProgressBar);
        wvWebView = (WebView) findViewById(R.id.wvWebView);
        // JavaScript and DOM storage are switched on before loadUrl so that scripted pages can
        // run.
        wvWebView.getSettings().setJavaScriptEnabled(true);
        wvWebView.getSettings().setDomStorageEnabled(true);
        // 页面内的链接仍在本页打开
        wvWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pbProgressBar.setVisibility(View.GONE);
            }
        });
        wvWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // WebChromeClient reports progress from 0 to 100, and the value goes straight into
                // the bar.
                pbProgressBar.setProgress(newProgress);
            }
        });
        wvWebView.loadUrl(url);
    }

    /** 网页能后退时先后退，否则关闭页面 */
    @Override
    public void onBackPressed() {
        if (wvWebView.canGoBack()) {
            wvWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources as the screen closes; the view must not be used after
        // this call.
        wvWebView.destroy();
        super.onDestroy();
    }
}
