/*
 * Hosts a web page named by the launching intent in a WebView and gives that page a JavaScript
 * bridge called TodayCity for user info, device info and AES encryption. onLCreate reads the
 * extras, builds the title bar and then configures the WebView and starts the load. The WebView
 * stays hidden until onPageFinished reveals it. Page scripts reach native code in two ways:
 * through the bridge methods, and through alert() messages that parseHtmlMsg reads as JSON
 * commands. Links, geolocation prompts, downloads and file choosers are each routed either to the
 * system or to the page's own host.
 */
package com.eltetor.ui.activity.publicmodule;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.util.L;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.bean.HtmlBean;
import com.eltetor.bean.WVAESBean;
import com.eltetor.bean.WebViewBaseBean;
import com.eltetor.bean.my.UserBean;
import com.eltetor.common.Const;
import com.eltetor.http.response.WbAESResp;
import com.eltetor.http.response.WbDeviceInfoResp;
import com.eltetor.http.response.WbUserInfoResp;
import com.eltetor.ui.activity.MainActivity;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.utils.AESUtils;
import com.eltetor.utils.Base64Utils;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.ShareUtil;

/**
 * 用于H5页面加载显示
 */


public class WebViewActivity extends LActivity {


    private ProgressBar pbWebView;
    private WebView webView;
    private String url;
    private TitleBar titleBar;
    //标题
    private String titleStr = "";
    //是否显示分享
    private String isShare = "";
    //标题
    private String allTitle = "";
    //跳转类型
    private int FROM_TYPE = 0;
    /**
     * Preferences read by the JavaScript bridge to build user info for the page.
     */
    private LSharePreference sp;

    /**
     * Request code for the file chooser; onActivityResult only answers results carrying this code.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    //是否可以放大缩小
    private int isZoom = 0;

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        // The order matters: initData must fill url, title and isShare before initTitleBar uses
        // them, and initView must find the WebView before loadUrl configures it.
        setContentView(R.layout.web_view_activity);
        initData();
        initTitleBar();
        initView();
        loadUrl(url);
    }

    private void initData() {
        url = getIntent().getStringExtra("url");
        // No default is given here, so a missing title extra leaves titleStr null, unlike allTitle
        // and isShare below.
        titleStr = getIntent().getStringExtra("title");
        isZoom = getIntent().getIntExtra("isZoom", 0);
        FROM_TYPE = getIntent().getIntExtra("fromType", 0);
        if (getIntent().getStringExtra("allTitle") != null)
            allTitle = getIntent().getStringExtra("allTitle");

        if (getIntent().getStringExtra("isShare") != null)
            isShare = getIntent().getStringExtra("isShare");

        sp = LSharePreference.getInstance(this);
    }

    private void initTitleBar() {
        titleBar = new TitleBar(this, (findViewById(R.id.webview_title)));
        titleBar.setTitle(titleStr);
        titleBar.setLeftBack(R.color.color_transparent);
        titleBar.setOnBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The button shares the starting url, not the page currently shown.
        if (isShare.equals("1")) {
            titleBar.initRightBtn(null, R.drawable.ic_share_white, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtil.getInstance(WebViewActivity.this).showShare(allTitle, url, null, 0);
                }
            });
            titleBar.setRightBack(R.color.color_transparent);
        }

    }

    private void initView() {
        webView = (WebView) findViewById(R.id.service_use_browser_webview);
        pbWebView = (ProgressBar) findViewById(R.id.pbProgressBar);
    }

    private void loadUrl(String url) {

        // Settings are applied before loadUrl, so the first page already runs with JavaScript, DOM
        // storage and geolocation enabled.
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        String dir = this.getApplicationContext()
                .getDir("database", MODE_PRIVATE).getPath();
        // 启用地理定位
        settings.setGeolocationEnabled(true);
        // 设置定位的数据库路径
        settings.setGeolocationDatabasePath(dir);
        settings.setJavaScriptEnabled(true);
        settings.setDisplayZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        if (isZoom == 1) {
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
        } else {
            settings.setSupportZoom(false);
            settings.setBuiltInZoomControls(false);
        }
        // Page scripts can call the JavaScriptInterface methods as TodayCity.methodName(); each
        // returns a JSON string.
        webView.addJavascriptInterface(new JavaScriptInterface(), "TodayCity");
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setWebViewClient(new MyWebViewClient());
        webView.setDownloadListener(new MyDownLoad());
        webView.loadUrl(url);
        // The view is hidden right after the load starts and is shown again in onPageFinished, so
        // a half-drawn page is never visible.
        webView.setVisibility(View.GONE);
    }

    final class JavaScriptInterface {
        @JavascriptInterface
        public String getUserInfo() {
            // An empty or missing user_id counts as logged out: the response carries code "0001"
            // and only the city code, with no user data.
            String uid = sp.getString("user_id");
            if (TextUtils.isEmpty(uid)) {
                WbUserInfoResp resp = new WbUserInfoResp();
                WebViewBaseBean ret = new WebViewBaseBean("0001", "用户未登陆");
                ret.setCityCode(sp.getString("city_code", ""));
                resp.setRet(ret);
                return JsonUtils.toJson(resp);
            }
            // Every profile field comes from preferences with "" as the default, so a partly saved
            // profile still gives a complete object.
            UserBean data = new UserBean(
                    sp.getString("user_id", ""),
                    sp.getString("user_name", ""),
                    sp.getString("user_head_url", ""),
                    sp.getString("sex", ""),
                    sp.getString("experience", ""),
                    sp.getString("personal_signature", ""),
                    sp.getString("birthday", ""),
                    sp.getString("city_code", ""), ""
            );
            WbUserInfoResp resp = new WbUserInfoResp();
            WebViewBaseBean ret = new WebViewBaseBean("0000", "用户未登陆");
            resp.setRet(ret);
            resp.data = data;
            return JsonUtils.toJson(resp);
        }

        @JavascriptInterface
        public String getDeviceInfo() {
            // Returns whatever a freshly built WbDeviceInfoResp serialises to; nothing is filled
            // in here.
            WbDeviceInfoResp resp = new WbDeviceInfoResp();
            return JsonUtils.toJson(resp);
        }

        /**
         * AES加密
         *
         * @param content 明文
         */
        @JavascriptInterface
        public String encrypt(String content) {
            WbAESResp resp = new WbAESResp();
            try {
                // The plaintext is encoded with the platform default charset, encrypted with
                // AESUtils.getSecretKey(), then Base64-encoded so the page gets text. Any
                // exception, including a null content, is reported as code "0001" instead of
                // reaching the page.
                byte[] encryptMsg = AESUtils.encrypt(content.getBytes(), AESUtils.getSecretKey());
                String result = Base64Utils.encode(encryptMsg);
                resp.setResult(new WVAESBean(result));
                resp.setRet(new WebViewBaseBean("0000", "成功"));
                return JsonUtils.toJson(resp);
            } catch (Exception e) {
                e.printStackTrace();
                resp.setRet(new WebViewBaseBean("0001", "加密失败"));
                return JsonUtils.toJson(resp);
            }
        }

        /**
         * AES解密
         *
         * @param content 密文
         */
        @JavascriptInterface
        public String decrypt(String content) {
            WbAESResp resp = new WbAESResp();
            try {
                // This reverses encrypt: Base64 is decoded first, then the bytes are decrypted and
                // turned into a String with the default charset. Bad Base64 or bad ciphertext
                // falls into the catch and returns "0001".
                byte[] encryptMsg = Base64Utils.decode(content);
                byte[] decryptMsg = AESUtils.decrypt(encryptMsg, "");
                String result = new String(decryptMsg);
                resp.setResult(new WVAESBean(result));
                resp.setRet(new WebViewBaseBean("0000", "成功"));
                return JsonUtils.toJson(resp);
            } catch (Exception e) {
                e.printStackTrace();
                resp.setRet(new WebViewBaseBean("0001", "解密失败"));
                return JsonUtils.toJson(resp);
            }
        }
    }

    /**
     * The page sends commands by calling alert() with JSON. Type 20 opens the share dialog with
     * the title, URL and image taken from that JSON. Other types are ignored, and any parse or
     * read failure is only logged.
     */
    private void parseHtmlMsg(String message) {
        try {
            HtmlBean bean = JsonUtils.fromJson(message, HtmlBean.class);

            switch (bean.getType()) {
                case 20:

                    ShareUtil.getInstance(WebViewActivity.this).showShare(bean.getShareTitle(), bean.getShareURL(), bean.getShareImg(), 0);
                    break;

            }
        } catch (Exception e) {
            L.d("点击网页获取数据失败");

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Loading a blank page before destruction stops the current page's scripts and media.
        webView.loadUrl("about:blank");
        super.onDestroy();
    }


    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // The alert text is treated as a command, not shown. cancel() plus returning true
            // tells the WebView that the alert has been handled, so no dialog appears.
            parseHtmlMsg(message);

            result.cancel();
            return true;
        }

        // 配置定位权限：只给本页的站点
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // Permission is granted only when the requesting origin's host equals the host of the
            // url first opened, ignoring case. A url with no host denies every origin. The final
            // false means the choice is not remembered.
            String home = Uri.parse(url).getHost();
            callback.invoke(origin, home != null && home.equalsIgnoreCase(Uri.parse(origin).getHost()), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            WebViewActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            // This variant ignores acceptType and offers any file type, while the other two limit
            // the picker to images.
            i.setType("*/*");
            WebViewActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            WebViewActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
        }

    }

    /**
     * The pending upload callback; it is cleared after one delivery, so each chooser request is
     * answered exactly once.
     */
    private ValueCallback<Uri> mUploadMessage;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) {
                return;
            }
            // A cancelled pick or a missing intent still sends null, which tells the page that the
            // chooser ended without a file.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Phone and SMS links go to the system dialer or messaging app, because the WebView
            // cannot open them itself.
            if (url.startsWith("tel:") || url.startsWith("sms:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
            // If the page was opened on host A, a link starting with "http" to host B opens in an
            // external app, while links to A stay in this WebView. When the starting url has no
            // host, every link stays here.
            Uri target = Uri.parse(url);
            String home = Uri.parse(WebViewActivity.this.url).getHost();
            if (home != null && url.startsWith("http") && !home.equalsIgnoreCase(target.getHost())) {
                startActivity(new Intent(Intent.ACTION_VIEW, target));
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // This also shows the local 404 page after an error, because that page's load finishes
            // through this same callback.
            pbWebView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // On a load error the view is hidden and the bundled 404 asset is loaded in its place.
            webView.setVisibility(View.GONE);
            pbWebView.setVisibility(View.GONE);
            webView.loadUrl("file:///android_asset/404/404.html");
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private class MyDownLoad implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // Downloads are handed to the system as an ACTION_VIEW of the URL, so another app
            // performs them.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    protected void changeRbColor(boolean isNight) {
    }

    /**
     * 改写物理按键——返回的逻辑
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first walks the WebView history. Only when no history is left does the key fall
            // through to default handling, which closes the screen.
            if (webView.canGoBack()) {
                webView.goBack();//返回上一页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onBackPressed() {
        //判断从哪跳转，跳转首页
        if (FROM_TYPE == Const.SKIP_2_WEBVIEW_TYPE_1) {
            // When the page was opened with SKIP_2_WEBVIEW_TYPE_1, MainActivity is started before
            // this activity finishes, so backing out lands on the home screen.
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }
}
