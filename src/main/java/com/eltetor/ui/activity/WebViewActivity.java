/*
 * Hosts one web page in a WebView set up from Intent extras, and links that page to the app.
 * onLCreate reads the extras into fields, builds the title bar, looks up the views and then
 * configures and loads the page, so initView must run before loadUrl. Page scripts can call the
 * TodayCity JavaScript object to read stored user fields as JSON or to encrypt and decrypt text. A
 * page can also ask for a share by raising a JavaScript alert whose text is JSON. Phone, SMS,
 * download and other-host http links leave through ACTION_VIEW intents, and file picks come back
 * through onActivityResult to the pending callback.
 */
package com.eltetor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.util.L;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.bean.HtmlBean;
import com.eltetor.bean.UserBean;
import com.eltetor.bean.WVAESBean;
import com.eltetor.bean.WebViewBaseBean;
import com.eltetor.common.Const;
import com.eltetor.http.response.WbAESResp;
import com.eltetor.http.response.WbDeviceInfoResp;
import com.eltetor.http.response.WbUserInfoResp;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.utils.AESUtils;
import com.eltetor.utils.Base64Utils;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.ShareUtil;

public class WebViewActivity extends LActivity {

    private WebView webView;
    /**
     * Set by an openFileChooser overload and held until onActivityResult passes a Uri or null to
     * it and clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Request code that lets onActivityResult match a chooser result to the callback above.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    /**
     * The page loaded at start; its host also decides, in shouldOverrideUrlLoading, which links
     * open outside the WebView.
     */
    private String url;
    private ProgressBar pbWebView;
    private String titleStr = "";
    /**
     * Only the value "1" adds the share button; the empty default keeps equals from failing when
     * the extra is absent.
     */
    private String isShare = "";
    private String allTitle = "";
    /**
     * Compared with Const.SKIP_2_WEBVIEW_TYPE_1 in onBackPressed to decide whether to start
     * MainActivity first.
     */
    private int FROM_TYPE = 0;
    /**
     * A value of 1 turns on zoom and the built-in zoom controls; any other value, including the
     * default 0, turns them off.
     */
    private int isZoom = 0;
    private TitleBar titleBar;
    private LSharePreference sp;
    private RelativeLayout title;
    private LinearLayout llyt;

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        // The layout must be set before the init methods, which find views in it, and initData
        // runs first because the title bar and loadUrl read its fields.
        setContentView(R.layout.web_view_activity);
        initData();
        initTitleBar();
        initView();
        loadUrl(url);
    }

    private void initData() {
        url = getIntent().getStringExtra("url");
        titleStr = getIntent().getStringExtra("title");
        isZoom = getIntent().getIntExtra("isZoom", 0);
        FROM_TYPE = getIntent().getIntExtra("fromType", 0);
        // These fields are overwritten only when the extra exists, so otherwise they keep their
        // empty defaults.
        if (getIntent().getStringExtra("allTitle") != null) {
            allTitle = getIntent().getStringExtra("allTitle");
        }
        if (getIntent().getStringExtra("isShare") != null) {
            isShare = getIntent().getStringExtra("isShare");
        }
        sp = LSharePreference.getInstance(this);
    }

    private void initTitleBar() {
        titleBar = new TitleBar(this, findViewById(R.id.webview_title));
        titleBar.setTitle(titleStr);
        titleBar.setTitleColor(getResources().getColor(R.color.left_menu_item_text_normal));
        titleBar.initLeftImg(R.drawable.btn_back_detail, null);
        titleBar.setLeftBack(R.color.color_transparent);
        if (isShare.equals("1")) {
            titleBar.initRightBtn(null, R.drawable.btn_share_detail, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares allTitle with the starting URL, not the page shown now, and passes no
                    // image.
                    ShareUtil.getInstance(WebViewActivity.this).showShare(allTitle, url, null);
                }
            });
            titleBar.setRightBack(R.color.color_transparent);
        }
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.service_use_browser_webview);
        pbWebView = (ProgressBar) findViewById(R.id.pb_webview);
        title = (RelativeLayout) findViewById(R.id.webview_title);
        llyt = (LinearLayout) findViewById(R.id.webview_llyt);
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void loadUrl(String url) {
        WebSettings webSettings = webView.getSettings();
        // 使用JS脚本
        webSettings.setJavaScriptEnabled(true);
        // 自适应手机屏幕
        webSettings.setUseWideViewPort(true);
        // 自适应手机屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        // 缩放
        if (isZoom == 1) {
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
        } else {
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
        }

        // Exposes a JavaScriptInterface to page scripts under the name TodayCity; it is added
        // before loadUrl so the first page already has it.
        webView.addJavascriptInterface(new JavaScriptInterface(), "TodayCity");
        webView.setBackgroundResource(R.color.color_transparent);
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setWebViewClient(new MyWebViewClient());
        webView.setDownloadListener(new MyDownLoad());
        webView.loadUrl(url);
    }

    // 解析html包含的数据
    private void parseHtmlMsg(String message) {
        try {
            // The alert text must parse as HtmlBean JSON. Type 20 opens the share sheet with the
            // page's title, URL and image, other types do nothing, and any parse error is only
            // logged.
            HtmlBean mHtmlBean = JsonUtils.fromJson(message, HtmlBean.class);
            switch (mHtmlBean.getType()) {
                case 20:
                    //分享
                    ShareUtil.getInstance(this).showShare(mHtmlBean.getShareTitle(), mHtmlBean.getShareURL(), mHtmlBean.getShareImg());
                    break;
            }
        } catch (Exception e) {
            L.d("点击网页获取数据失败");
        }
    }

    /**
     * Methods called from page JavaScript. Each returns a JSON string whose ret holds a code:
     * "0000" on success or for a stored user, "0001" on failure or when no user is stored.
     */
    final class JavaScriptInterface {

        @JavascriptInterface
        public String getUserInfo() {
            String userId = sp.getString("user_id");
            String userInfoResp = null;
            // No stored user_id means no login, so the reply carries code 0001 and the city code
            // but no user data.
            if (TextUtils.isEmpty(userId)) {
                WbUserInfoResp resp = new WbUserInfoResp();
                WebViewBaseBean sample=new WebViewBaseBean("0001", "用户未登陆");
                sample.setCityCode(sp.getString("city_code",""));
                resp.setRet(sample);
                userInfoResp = JsonUtils.toJson(resp);
            } else {
                // Each field comes from shared preferences and defaults to an empty string when
                // missing; the last constructor argument is always empty.
                UserBean bean = new UserBean(sp.getString("user_id",""),
                        sp.getString("user_name",""),
                        sp.getString("user_head_url",""),
                        sp.getString("sex",""),
                        sp.getString("experience",""),
                        sp.getString("personal_signature",""),
                        sp.getString("birthday",""),
                        sp.getString("city_code",""), "");
                WbUserInfoResp resp = new WbUserInfoResp();
                WebViewBaseBean sample=new WebViewBaseBean("0000", "用户未登陆");
                resp.setRet(sample);
                resp.data=bean;
                userInfoResp=JsonUtils.toJson(resp);
            }
            return userInfoResp;
        }

        @JavascriptInterface
        public String getDeviceInfo() {
            // No fields are set here, so the reply holds only what WbDeviceInfoResp fills in
            // itself.
            WbDeviceInfoResp resp = new WbDeviceInfoResp();
            return JsonUtils.toJson(resp);
        }

        @JavascriptInterface
        public String encrypt(String content) {
            WbAESResp resp = new WbAESResp();
            try {
                // Takes the text's bytes in the platform default charset, encrypts them with
                // AESUtils' key and Base64-encodes the result so it fits in JSON. Any exception,
                // including one from null content, gives code 0001 with no result.
                byte[] yuan = content.getBytes();
                byte[] jia = AESUtils.encrypt(yuan, AESUtils.getSecretKey());
                String jm = Base64Utils.encode(jia);
                resp.setResult(new WVAESBean(jm));
                resp.setRet(new WebViewBaseBean("0000", "成功"));
                return JsonUtils.toJson(resp);
            } catch (Exception e) {
                e.printStackTrace();
                resp.setRet(new WebViewBaseBean("0001", "加密失败"));
                return JsonUtils.toJson(resp);
            }
        }

        @JavascriptInterface
        public String decrypt(String content) {
            WbAESResp resp = new WbAESResp();
            try {
                // The reverse of encrypt: Base64-decodes, decrypts through AESUtils and rebuilds
                // the text in the default charset. Any exception gives code 0001 with no result.
                byte[] jia = Base64Utils.decode(content);
                byte[] yuan = AESUtils.decrypt(jia, "");
                String jm = new String(yuan);
                resp.setResult(new WVAESBean(jm));
                resp.setRet(new WebViewBaseBean("0000", "成功"));
                return JsonUtils.toJson(resp);
            } catch (Exception e) {
                e.printStackTrace();
                resp.setRet(new WebViewBaseBean("0001", "解密失败"));
                return JsonUtils.toJson(resp);
            }
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Each of the three openFileChooser overloads stores the callback in mUploadMessage and
         * launches a chooser under FILECHOOSER_RESULTCODE. The one-argument and capture forms ask
         * for images, and the acceptType form asks for any type; acceptType and capture are not
         * otherwise read.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            WebViewActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            WebViewActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            WebViewActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Alerts serve as a message channel. The text goes to parseHtmlMsg, and cancelling the
            // result lets the script continue. Returning true stops the WebView from showing its
            // own dialog.
            parseHtmlMsg(message);
            result.cancel();
            return true;
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 拨打电话、发送短信
            if (url.startsWith("tel:") || url.startsWith("sms:")) {
                // tel: and sms: links go to whatever app handles them and are never loaded in the
                // WebView.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                WebViewActivity.this.startActivity(intent);
                return true;
            }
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
            // 加载完了隐藏掉进度条,并显示WebView
            pbWebView.setVisibility(View.GONE);
            // Shows the WebView once a page finishes; the progress bar is hidden here and on
            // error.
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            pbWebView.setVisibility(View.GONE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * 下载文件
     */
    private class MyDownLoad implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            // A download is handed to another app by its URL alone; the user agent, headers, MIME
            // type and length are not used.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Acts only on chooser results. A cancelled pick or missing data sends null, so the page's
        // callback still gets an answer, and clearing the field leaves no callback pending.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) return;
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    @Override
    protected void changeRbColor(boolean isNight) {
        // Night mode recolors both the title and the content background; day mode sets only the
        // title background.
        if (isNight) {
            title.setBackgroundResource(R.color.normal_web_title_bg_night);
            llyt.setBackgroundResource(R.color.corlor_app_bg_night);
        } else {
            title.setBackgroundResource(R.color.normal_web_title_bg_day);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history, and it reaches onBackPressed only when the page
        // has no history left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // For this entry type MainActivity is started before this activity finishes, so back lands
        // there.
        if (FROM_TYPE == Const.SKIP_2_WEBVIEW_TYPE_1) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }
}
