/*
 * Shows one news article in a WebView that loads a bundled asset page, fetches the article body
 * over HTTP and hands it to that page through a JavaScript bridge. onLCreate reads the intent and
 * preferences, wires the views and the WebView, then checkWifiState issues request 5015; its reply
 * stores resp and loads the asset page, whose script pulls the data back through getNewsInfo.
 * Favourite, comment, praise and logging requests all go through doHttp and come back in
 * onResultHandler under the same numeric ids. Bridge calls and page alerts are honoured only while
 * currentPageUrl, kept by onPageStarted, points at the asset page. A settings popup changes text
 * size, night mode and picture mode, each persisted in LSharePreference.
 */
package com.eltetor.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.L;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.util.ObserverManager;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.HtmlBean;
import com.eltetor.bean.NewsEntity;
import com.eltetor.common.Common;
import com.eltetor.common.Const;
import com.eltetor.common.MHandler;
import com.eltetor.db.NewsCacheManager;
import com.eltetor.http.handler.CommentHandler;
import com.eltetor.http.handler.LogHandler;
import com.eltetor.http.handler.NewsHandler;
import com.eltetor.http.handler.UserHandler;
import com.eltetor.http.request.CollectNewsReq;
import com.eltetor.http.request.CommentReq;
import com.eltetor.http.request.GoodBadReq;
import com.eltetor.http.request.LogReq;
import com.eltetor.http.request.NewsDetailReq;
import com.eltetor.http.request.NewsDetailRequest;
import com.eltetor.http.response.CommentResp;
import com.eltetor.http.response.NewsDetailResp;
import com.eltetor.ui.custom.CommentPopupWindow;
import com.eltetor.ui.custom.PromptDialog;
import com.eltetor.ui.custom.SlipSwitchView;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.NetWorkUtil;
import com.eltetor.utils.ShareUtil;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新闻阅读页
 */
public class NewsDetailActivity extends LActivity implements View.OnClickListener, MHandler.OnErroListener {

	private FrameLayout action_comments;
	private FrameLayout action_share;
	private FrameLayout action_star;
	private ImageView action_star_img;
	private TextView action_comment_count;
	private WebView webView;
	private ProgressBar progressBar;
	private ImageButton back, showsetting;
	private Button action_edit;

	private String commentContent;

	/**
	 * Set in onResume and onPause; their difference in milliseconds is the dwell time that request
	 * 7003 sends, so resuming at 1000 and pausing at 6500 reports "5500".
	 */
	private long startTime = 0;
	private long endTime = 0;

	private NewsEntity news;
	/**
	 * Read from the intent extra "flag" with default 0; a value of 1 makes back open GuideActivity
	 * instead of returning a result to the caller.
	 */
	private int flag = 0;
	/**
	 * Echoed back in the result intent so the caller can update the row this article came from.
	 */
	private int position;
	private UserHandler userHandler;
	private CommentHandler commentHandler;
	private LogHandler logHandler;
	private NewsHandler newsHandler;
	private NewsCacheManager newsCacheManager;
	/**
	 * Holds the latest count parsed from the 5015 reply or from a page message of type 9 or 10.
	 */
	private int commentCnt;

	private CommentPopupWindow popupWindow;

	/**
	 * Filled by the 5015 reply after its id is set and its content rewritten; it stays null until
	 * then, and getNewsInfo serializes it for the page script.
	 */
	private NewsDetailResp resp;
	private LSharePreference sp;
	private RelativeLayout title_bar;
	private View title_bar_divider;
	private View bottom_divider;
	private TextView title;

	private RelativeLayout mMainRoot;

	PopupWindow popUp;
	WebSettings settings;

	/**
	 * Index 0 to 3 that setWebTextSize maps to a WebView text size and initPop uses as the radio
	 * child to check; it defaults to 1, the normal size.
	 */
	private int textSizeType = 1;

	/**
	 * Asset page loaded once the article data has arrived; isDetailPage also compares every page
	 * URL against it.
	 */
	private String url = "file:///android_asset/newDetailClient.html";

	/**
	 * Volatile because onPageStarted writes it on the UI thread while the JavaScript bridge
	 * methods read it from the WebView's own thread.
	 */
	private volatile String currentPageUrl;

	private LinearLayout llyt_news_detail_bottom;

	/**
	 * 友盟分享
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	/**
	 * getData must run first because initView and initWebView read news, and checkWifiState runs
	 * last because the 5015 reply calls loadUrl on the webView that initWebView assigns.
	 */
	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.news_detail);
		setNeedBackGesture(true);
		getData();
		initView();
		initWebView();

		checkWifiState();

	}

	/**
	 * 检查网络类型从而决定是否加载图片
	 */
	private void checkWifiState() {
		// On a network type other than 4, the prompt appears only on the first visit: the
		// preference flag is set to 1 before the dialog shows, so later visits go straight to the
		// request.
		if (NetWorkUtil.checkNetworkType(this) != 4) {
			if (LSharePreference.getInstance(mContext).getInt(Common.SP_WIFI_FIRST_IN_NEWSDETAIL, 0) == 0) {
				LSharePreference.getInstance(mContext).setInt(Common.SP_WIFI_FIRST_IN_NEWSDETAIL, 1);
				// Either button stores a picture mode before requesting the article, so the
				// content request waits for the user's choice.
				new PromptDialog.Builder(this)
				.setTitle("\u5f53\u524d\u7f51\u7edc\u73af\u5883\u4e0d\u662fwifi\uff0c\u662f\u5426\u542f\u7528\u65e0\u56fe\u6a21\u5f0f\uff1f")
				.setButton1("\u786e\u5b9a", new PromptDialog.OnClickListener() {

					@Override
					public void onClick(Dialog dialog, int which) {
						dialog.dismiss();

						// The first button stores NEWS_HAVE_NO_PIC, which isShowImages later
						// returns to the page on network types other than 4.
						LSharePreference.getInstance(mContext).setInt("sp_pic_mode",
								Const.NEWS_HAVE_NO_PIC);
						doHttp(5015);
					}
				}).setButton2("\u53d6\u6d88", new PromptDialog.OnClickListener() {

					@Override
					public void onClick(Dialog dialog, int which) {
						dialog.dismiss();
						LSharePreference.getInstance(mContext).setInt("sp_pic_mode",
								Const.NEWS_HAVE_PIC);
						doHttp(5015);
					}
				}).show();

			} else {
				doHttp(5015);

			}

		} else {
			doHttp(5015);
		}

	}

	/**
	 * 设置回调,用来处理分享回调时的注册
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the share service's SSO handler so a share login started from
		// this screen can complete.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// Request code 1 comes from skip2Comment and toPage; a "newsCount" string sent back
		// replaces both the shown count and the entity's count.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String newscount = data.getStringExtra("newsCount");
			if (newscount != null) {
				action_comment_count.setText(newscount);
				news.setCommentCnt(Integer.valueOf(newscount));
			}
		}
	}

	@Override
	public void onBackPressed() {
		// With flag 1 no result is set; otherwise the possibly changed counts and star state go
		// back to the caller, with isStar sent as 1 or 0.
		if (flag == 1) {// 跳至guide界面
			Intent intent = new Intent(this, GuideActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("position", position);
			intent.putExtra("commentCnt", news.commentCnt);
			intent.putExtra("praiseCnt", news.praiseCnt);
			intent.putExtra("isStar", news.isStar ? 1 : 0);
			setResult(RESULT_OK, intent);
		}
		// Called after setResult so the result is already attached when the activity finishes.
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.clearCache(true);
		webView.clearHistory();

	}

	/**
	 * 数据初始化
	 */
	private void getData() {
		// Text size comes from preferences with default 1; news, flag and position come from the
		// launching intent.
		sp = LSharePreference.getInstance(this);

		textSizeType = sp.getInt("sp_news_textsize_type", 1);
		news = (NewsEntity) getIntent().getSerializableExtra("news");
		flag = getIntent().getIntExtra("flag", 0);
		position = getIntent().getIntExtra("position", 0);
		commentHandler = new CommentHandler(this);
		userHandler = new UserHandler(this);
		logHandler = new LogHandler(this);
		newsHandler = new NewsHandler(this);
		// Only newsHandler registers this activity as its error listener, so only its failures
		// reach work4Error.
		newsHandler.setOnErroListener(this);
		newsCacheManager = NewsCacheManager.getInstance();

		// 请求点击统计
		doHttp(7001);

	}

	/**
	 * 显示评论的弹出框
	 */
	private void showCommentEditPopupWindow() {
		// Created once and reused; onSend stores the text in commentContent before request 6002
		// because doHttp reads that field, and empty text only shows a toast.
		if (popupWindow == null) {
			popupWindow = new CommentPopupWindow(this, new CommentPopupWindow.OnSendListener() {
				@Override
				public void onSend(String content) {
					if (!TextUtils.isEmpty(content)) {
						commentContent = content;

						doHttp(6002);
					} else {
						T.ss("\u8bf7\u8f93\u5165\u8bc4\u8bba\u5185\u5bb9");
					}
				}
			});
		}
		CommonUtil.showSoftInputFromWindow(this);
		popupWindow.checkChangeColor();
		// Anchored at the bottom centre of the root layout.
		popupWindow.showAtLocation(findViewById(R.id.news_detail_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mMainRoot = (RelativeLayout) findViewById(R.id.news_detail_main);
		title_bar = (RelativeLayout) findViewById(R.id.title_bar);
		llyt_news_detail_bottom = (LinearLayout) findViewById(R.id.llyt_news_detail_bottom);
		title_bar_divider = findViewById(R.id.title_bar_divider);
		bottom_divider = findViewById(R.id.bottom_divider);
		showsetting = (ImageButton) findViewById(R.id.ib_show_setting);
		showsetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initPop();
			}
		});
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		action_edit = (Button) findViewById(R.id.action_edit);
		action_comments = (FrameLayout) findViewById(R.id.action_comments);
		action_share = (FrameLayout) findViewById(R.id.action_share);
		action_star = (FrameLayout) findViewById(R.id.action_star);
		action_star_img = (ImageView) findViewById(R.id.action_star_img);
		progressBar = (ProgressBar) findViewById(R.id.html_loading);
		action_comment_count = (TextView) findViewById(R.id.action_comment_count);

		progressBar.setVisibility(View.VISIBLE);

		// Only the starred icon is set here; the unstarred look is whatever the layout declares.
		if (news.isStar) {
			action_star_img.setImageResource(R.drawable.ic_star_press);
		}
		action_comment_count.setText(news.getCommentCntStr());
		action_edit.setOnClickListener(this);
		action_comments.setOnClickListener(this);
		action_share.setOnClickListener(this);
		action_star.setOnClickListener(this);
	}

	/**
	 * 初始化webview
	 */
	private void initWebView() {
		webView = (WebView) findViewById(R.id.wb_details);
		// The WebView is configured only when the article has an id; network images stay blocked
		// until onPageFinished lifts the block.
		if (!TextUtils.isEmpty(news.getId())) {
			settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setSupportZoom(false);
			settings.setBuiltInZoomControls(false);
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			settings.setDomStorageEnabled(true);
			webView.getSettings().setBlockNetworkImage(true);

			setWebTextSize();

			webView.setBackgroundResource(R.color.color_transparent);
			webView.setWebChromeClient(new MyWebChromeClient());
			webView.setWebViewClient(new MyWebViewClient());
			// The page script reaches the bridge methods below under the name "TodayCity".
			webView.addJavascriptInterface(new JavaScriptInterface(), "TodayCity");
			String s = TextUtils.isEmpty(news.getNewsId()) ? news.getId() : news.getNewsId();
			String.format("%s/%s/%s.html", Common.SHARE_BASE_URL, "mNews", s);
		}
	}

	/**
	 * 设置字体
	 */
	private void setWebTextSize() {
		// Writes onto the settings fetched in initWebView; a value outside 0 to 3 leaves the
		// current size unchanged.
		switch (textSizeType) {
			case 0:
				settings.setTextSize(WebSettings.TextSize.SMALLER);
				break;

			case 1:
				settings.setTextSize(WebSettings.TextSize.NORMAL);
				break;

			case 2:
				settings.setTextSize(WebSettings.TextSize.LARGER);
				break;

			case 3:
				settings.setTextSize(WebSettings.TextSize.LARGEST);
				break;

			default:
				break;
		}

	}

	/**
	 * 控件监听
	 */
	@Override
	public void onClick(View v) {
		// An empty user id means nobody is logged in: editing then opens LoginActivity, and
		// starring falls back to the local cache, which it also uses when offline.
		String userId = sp.getString("user_id");
		switch (v.getId()) {
			case R.id.action_comments:// 跳转评论
			skip2Comment();
			break;

			case R.id.action_share:// 分享
			share2OtherApp();
			break;

			case R.id.back:// 返回
			onBackPressed();
			break;

			case R.id.action_edit:// 编辑评论
			if (TextUtils.isEmpty(userId)) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				showCommentEditPopupWindow();
			}
			break;

			case R.id.action_star:// 收藏
			boolean isNetworkConnected = NetWorkUtil.isNetworkConnected(this);
			if (TextUtils.isEmpty(userId) || !isNetworkConnected) {
				doCollectOrCancelByCache();
			} else {
				doCollectOrCancelByHttp();
			}
			break;

			default:
			break;
		}
	}

	/**
	 * 分享到其他应用
	 */
	private void share2OtherApp() {
		// Builds the share link from the base URL and the article id, and passes the first image
		// when the list has one, otherwise null.
		String webUrl = String.format("%s/mNewsShare/%s.html", Common.SHARE_BASE_URL, news.getId());
		if (news.getImages() != null && news.getImages().size() > 0) {
			ShareUtil.getInstance(this).showShare(news.getTitle(), webUrl, news.getImages().get(0));
		} else {
			ShareUtil.getInstance(this).showShare(news.getTitle(), webUrl, null);
		}
	}

	/**
	 * 跳转到评论
	 */
	private void skip2Comment() {
		Intent intent = new Intent(this, CommentsDetailActivity.class);
		// Marks the entity with channel type "5", the same value the comment request sends, before
		// handing it to the comments screen.
		news.setChannelType("5");
		intent.putExtra("news", news);
		// Request code 1 routes the comments screen's result into onActivityResult.
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 离线收藏或取消收藏
	 */
	private void doCollectOrCancelByCache() {
		// Offline toggle: it flips isStar, swaps the icon and records the change in the cache at
		// once, using 1 to collect and 0 to cancel.
		if (!news.isStar) {
			news.isStar = true;
			action_star_img.setImageResource(R.drawable.ic_star_press);
			newsCacheManager.collectOrCancel(1, news.getId());
			T.ss("\u6536\u85cf\u6210\u529f");
		} else {
			news.isStar = false;
			action_star_img.setImageResource(R.drawable.ic_star);
			newsCacheManager.collectOrCancel(0, news.getId());
			T.ss("\u53d6\u6d88\u6210\u529f");
		}
	}

	/**
	 * 网络收藏或取消收藏
	 */
	private void doCollectOrCancelByHttp() {
		// Online toggle: it flips the star and icon at once, but writes the cache only after
		// onResultHandler sees a successful reply.
		if (!news.isStar) {
			news.isStar = true;
			action_star_img.setImageResource(R.drawable.ic_star_press);
			doHttp(1011);
		} else {
			news.isStar = false;
			action_star_img.setImageResource(R.drawable.ic_star);
			doHttp(1012);

		}
	}

	/**
	 * 发起请求
	 *
	 * @param type
	 */
	private void doHttp(int type) {
		// Each case builds a JSON body and sends it through a handler under the same id, and the
		// reply returns to onResultHandler under that id.
		String jsonStr;
		switch (type) {
			case 1011:// 收藏
			jsonStr = JsonUtils.toJson(new CollectNewsReq(news.getId())).toString();
			userHandler.request(new LReqEntity(Common.URL_COLLECTNEWS,null, jsonStr), 1011);
			break;

			case 1012:// 取消收藏
			jsonStr = JsonUtils.toJson(new CollectNewsReq(news.getId())).toString();
			userHandler.request(new LReqEntity(Common.URL_CANCEL_COLLECT,null, jsonStr), 1012);
			break;

			case 6002:// 评论
			// The progress dialog is shown only for comments; onResultHandler, work4Error or
			// onPause dismisses it.
			showProgressDialog("\u52a0\u8f7d\u4e2d...");
			jsonStr = JsonUtils.toJson(new CommentReq(news.getId(), "5", commentContent.trim()))
			.toString();
			commentHandler.request(new LReqEntity(Common.URL_COMMENT,null, jsonStr), 6002);
			break;


			case 7003:// 用户驻留时长
			// Sends the dwell time in milliseconds as a string together with the article id and
			// its ad marker.
			jsonStr = JsonUtils.toJson(new LogReq(news.getId(), news.isAd, String.valueOf(endTime - startTime)))
			.toString();
			logHandler.request(new LReqEntity(Common.URL_USER_RETENTION_LOG,null, jsonStr), 7003);
			break;

			case 7001:// 新闻点击统计
			jsonStr = JsonUtils.toJson(new NewsDetailReq(news.getId(), 0)).toString();
			logHandler.request(new LReqEntity(Common.URL_NEWS_DETAIL_CLICK,null, jsonStr), 7001);
			break;

			case 5015:// 新闻内容

			jsonStr = JsonUtils.toJson(new NewsDetailRequest(news.getId())).toString();
			newsHandler.request(new LReqEntity(Common.URL_QUERYNEWSDETAIL,null, jsonStr), 5015);
			break;

			default:
			break;
		}
	}

	// 错误回调
	@Override
	public void work4Error(int requestId) {
		// Only failures of newsHandler requests arrive here, and clearing the dialog is all this
		// does.
		dismissProgressDialog();
	}

	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		// In every case below, arg1 equal to 0 counts as success; otherwise the server's message
		// string is toasted or logged.
		super.onResultHandler(msg, requestId);
		// 关闭对话框
		dismissProgressDialog();
		switch (requestId) {
			case 1011:// 收藏
			if (msg == null || msg.getArg1() != 0) {
				if (msg != null) {
					T.ss(msg.getStr());
				}

			} else {
				T.ss("\u6536\u85cf\u6210\u529f");
				newsCacheManager.collectOrCancel(1, news.getId());
			}
			break;

			case 1012:// 取消收藏
			if (msg == null || msg.getArg1() != 0) {
				if (msg != null) {
					T.ss(msg.getStr());
				}
			} else {
				T.ss("\u53d6\u6d88\u6210\u529f");
				newsCacheManager.collectOrCancel(0, news.getId());
			}
			break;

			case 5015:// 新闻内容
			if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {

				resp = (NewsDetailResp) msg.getObj();
				resp.data.setId(news.getId());
				// Renames every "src" in the content to "data-src", so a tag like <img
				// src="a.jpg"> becomes <img data-src="a.jpg"> and leaves image loading to the page
				// script.
				resp.data.setContent(resp.data.getContent().replace("src", "data-src"));
				// The count arrives as a string and is parsed before it updates both the entity
				// and the label.
				commentCnt = Integer.parseInt(resp.data.getCommentCnt());
				news.setCommentCnt(commentCnt);
				action_comment_count.setText(String.valueOf(commentCnt));
				// The asset page loads only after resp is set, so its call to getNewsInfo finds
				// the data.
				webView.loadUrl(url);
			}
			break;

			case 6002:
			if (msg != null && msg.getArg1() == 0) {
				if (news != null) {
					if (news.commentCnt != null) {
						// The local count goes up by one only when it is already non-null; the
						// label is refreshed either way.
						news.commentCnt++;
					}
					action_comment_count.setText(news.getCommentCntStr());
				}

				if (msg.getObj() != null) {
					CommentResp resp = (CommentResp) msg.getObj();
					// The reply's comment data is filled in locally with the comment's own id, the
					// sent text, the user's name and avatar from preferences, the current time as
					// its sequence and zero praises, then passed as a JSON literal to
					// appendNewComment so the comment shows without reloading the page.
					resp.data.setObjectId(resp.data.getCommentId());
					resp.data.setComment(commentContent.trim());
					resp.data.setUserImage(LSharePreference.getInstance(this).getString("user_head_url"));
					resp.data.setUserName(LSharePreference.getInstance(this).getString("user_name"));
					resp.data.setSeqence(System.currentTimeMillis());
					resp.data.setPraiseCntInt(0);
					webView.loadUrl("javascript:appendNewComment(" + JsonUtils.toJson(resp.data) + ")");
				}
				T.ss("\u8bc4\u8bba\u6210\u529f");
				CommonUtil.closeBoard(this);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			} else if (msg != null) {
				T.ss(msg.getStr());

			}
			break;

			case 6004:
			if (msg != null && msg.getArg1() == 0) {
				// The praiseType put into the request's map by praise() comes back in the reply;
				// "0" is a like and raises praiseCnt, which onBackPressed returns to the caller.
				String praiseType = (String) msg.getMap().get("praiseType");// 0赞 1菜
				if (praiseType.equals("0")) {
					news.praiseCnt++;

				}
			}

			break;

			case 7001:// 用户点击统计
			// Click statistic replies are only logged and change nothing on screen.
			if (msg == null || msg.getArg1() != 0) {
				L.d("TAG", msg == null ? "null" : msg.getStr());
			} else {
				L.d("TAG", "\u65e5\u5fd7\u6210\u529f");
			}
			break;

			default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume restarts the timer and every pause sends request 7003, so one visit
		// interrupted by another screen reports several dwell periods.
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onPause() {
		super.onPause();
		dismissProgressDialog();
		endTime = System.currentTimeMillis();
		doHttp(7003);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key walks the WebView's history first and only leaves the activity when the
		// WebView cannot go back.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * JS回调类
	 */
	final class JavaScriptInterface {

		JavaScriptInterface() {
		}

		@JavascriptInterface
		public void praise(final String id, final String praiseType, final String type) {
			if (!isDetailPage(currentPageUrl)) {
				return;
			}
			String jsonStr = JsonUtils.toJson(new GoodBadReq(Integer.parseInt(praiseType), Integer.parseInt(type), id))
			.toString();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("praiseType", praiseType);
			commentHandler.request(new LReqEntity(Common.URL_PRAISE_OR_TRAMP,jsonStr, params),6004);

		}

		@JavascriptInterface
		public String getNewsInfo() {
			if (!isDetailPage(currentPageUrl)) {
				return null;
			}
			return JsonUtils.toJson(resp);
		}

		@JavascriptInterface
		public void toPage(String id, String rtitle) {
			if (!isDetailPage(currentPageUrl)) {
				return;
			}
			Intent intent = new Intent(NewsDetailActivity.this, NewsDetailActivity.class);
			NewsEntity news = new NewsEntity();
			news.setId(id);
			news.setTitle(rtitle);
			intent.putExtra("news", news);
			startActivityForResult(intent, 1);
		}

		@JavascriptInterface
		public void showImages(String index, String[] images) {
			if (!isDetailPage(currentPageUrl)) {
				return;
			}
			if (images != null && images.length > 0) {
				skipTo(NewsDetailActivity.this, images, Integer.parseInt(index));
			}
		}

		@JavascriptInterface
		public int isShowImages() {
			if (!isDetailPage(currentPageUrl)) {
				return Const.NEWS_HAVE_NO_PIC;
			}
			if (NetWorkUtil.checkNetworkType(mContext) == 4) {
				return Const.NEWS_HAVE_PIC;
			} else {
				return LSharePreference.getInstance(mContext).getInt("sp_pic_mode", Const.NEWS_HAVE_NO_PIC);
			}
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress is fed to the bar except at 100; onPageFinished hides the bar instead.
			if (newProgress != 100) {
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// Page alerts serve as a message channel: the message is parsed only on the asset
			// page, and cancelling while returning true keeps any alert dialog from appearing.
			if (isDetailPage(url)) {
				parseHtmlMsg(message);
			}
			result.cancel();
			return true;
		}

		private void parseHtmlMsg(String message) {
			try {
				// The message is JSON for HtmlBean: type 1 opens the comments screen, type 9 sets
				// the count, and type 10 also toasts the content, which is the same number; any
				// parse failure is caught and logged.
				HtmlBean bean = JsonUtils.fromJson(message, HtmlBean.class);
				switch (bean.getType()) {
					case 1:// 跳转评论
					skip2Comment();
					break;

					case 9:// 评论数量
					case 10:// 评论数量变化
					if (bean.getType() == 10) {
						T.ss(bean.getContent());
					}

					commentCnt = Integer.parseInt(bean.getContent());
					action_comment_count.setText(String.valueOf(commentCnt));

					break;

					default:
					break;
				}
			} catch (Exception e) {
				L.e("\u70b9\u51fb\u7f51\u9875\u83b7\u53d6\u6570\u636e\u5931\u8d25");
			}
		}
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
			// Lifts the image block set in initWebView, then applies the theme by calling sun()
			// when theme_mode is 0 and moon() otherwise.
			webView.getSettings().setBlockNetworkImage(false);
			webView.setVisibility(View.VISIBLE);
			int themeFlag = LSharePreference.getInstance(mContext).getInt("theme_mode", 0);
			if (themeFlag == 0) {
				webView.loadUrl("javascript:sun()");
			} else {
				webView.loadUrl("javascript:moon()");
			}

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Recorded when loading starts, before the new page's script can call the bridge, so
			// isDetailPage checks the page that is actually loading.
			currentPageUrl = url;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// On a load error the bar is hidden and the WebView shown, as when a load finishes.
			progressBar.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	private void initPop() {
		// 设置Popupwindow的属性
		if (popUp == null) {
			View vPopupWindow = getLayoutInflater().inflate(R.layout.pop_news_setting, null, false);
			// 获取和屏幕同宽
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			popUp = new PopupWindow(vPopupWindow, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// 设置动画
			popUp.setAnimationStyle(R.style.pop_menu_animation);
			// 设置Popupwindow的内容
			popUp.setContentView(vPopupWindow);
			// 是否获得焦点
			popUp.setFocusable(true);
			// 设置是否可以在外点击
			popUp.setOutsideTouchable(true);
			// 设置popupwindow的背景
			popUp.setBackgroundDrawable(new ColorDrawable(0xaf000000));
			vPopupWindow.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					popUp.dismiss();
					return false;
				}
			});
			RadioGroup rg = (RadioGroup) vPopupWindow.findViewById(R.id.detail_font_size);
			((RadioButton) rg.getChildAt(textSizeType)).setChecked(true);
			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
						case R.id.rb_font_size_small:// 设置字体大小
						textSizeType = 0;
						break;
						case R.id.rb_font_size_medium:// 设置字体大小
						textSizeType = 1;
						break;
						case R.id.rb_font_size_big:// 设置字体大小
						textSizeType = 2;
						break;
						case R.id.rb_font_size_large:// 设置字体大小
						textSizeType = 3;
						break;

						default:
						break;
					}
					// The new size is stored and applied at once, so it carries over to later
					// articles.
					sp.setInt("sp_news_textsize_type", textSizeType);
					setWebTextSize();

				}
			});

			final SlipSwitchView ssv_mode_switch = (SlipSwitchView) vPopupWindow.findViewById(R.id.ssv_night_mode_switch);
			final SlipSwitchView ssv_pic_swtch = (SlipSwitchView) vPopupWindow.findViewById(R.id.ssv_pic_switch);

			// The night switch starts from the stored theme, and the page's theme is reapplied to
			// match it.
			int themeFlag = LSharePreference.getInstance(this).getInt("theme_mode", 0);
			if (themeFlag == 0) {
				ssv_mode_switch.updateSwitchState(false);
				webView.loadUrl("javascript:sun()");
			} else {
				ssv_mode_switch.updateSwitchState(true);
				webView.loadUrl("javascript:moon()");
			}

			// The picture switch is on when the stored mode is not NEWS_HAVE_PIC, meaning no
			// pictures.
			int picMode = LSharePreference.getInstance(mContext).getInt("sp_pic_mode", Const.NEWS_HAVE_NO_PIC);
			if (picMode == Const.NEWS_HAVE_PIC) {
				ssv_pic_swtch.updateSwitchState(false);
			} else {
				ssv_pic_swtch.updateSwitchState(true);
			}

			// saveThemeMode decides from the stored theme rather than from isSwitchOn, so the
			// switch and the preference are flipped together.
			ssv_mode_switch.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {

				@Override
				public void onSwitched(boolean isSwitchOn) {
					// true on false off
					saveThemeMode(ssv_mode_switch);
				}
			});

			ssv_pic_swtch.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {

				@Override
				public void onSwitched(boolean isSwitchOn) {
					if (isSwitchOn) {// 切换为无图模式
						LSharePreference.getInstance(mContext).setInt("sp_pic_mode",
								Const.NEWS_HAVE_NO_PIC);
					} else {// 切换为有图模式
						LSharePreference.getInstance(mContext).setInt("sp_pic_mode",
								Const.NEWS_HAVE_PIC);
						// When pictures are turned on under a network type other than 4,
						// showImages() asks the page to load the images it held back; on type 4
						// isShowImages already let them load.
						if (NetWorkUtil.checkNetworkType(mContext) != 4) {
							webView.loadUrl("javascript:showImages()");
						}
					}

				}
			});

		}

		popUp.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Flips theme_mode between 0 and 1, sets the switch to match and tells ObserverManager the new
	 * mode; any other stored value changes nothing but still triggers the notification.
	 */
	private void saveThemeMode(SlipSwitchView ssv_switch) {
		int themeFlag = LSharePreference.getInstance(this).getInt("theme_mode", 0);
		switch (themeFlag) {
			case 0:
			ssv_switch.updateSwitchState(true);
			LSharePreference.getInstance(this).setInt("theme_mode", 1);
			ObserverManager.getInstance().changeMode(true);
			break;

			case 1:
			ssv_switch.updateSwitchState(false);
			LSharePreference.getInstance(this).setInt("theme_mode", 0);
			ObserverManager.getInstance().changeMode(false);

			break;

			default:
			break;
		}
		ObserverManager.getInstance().notifyNightModeChanged();

	}

	@Override
	protected void changeRbColor(boolean isNight) {
		super.changeRbColor(isNight);
		if (isNight) {
			mMainRoot.setBackgroundResource(R.color.corlor_app_bg_night);
			title_bar_divider.setBackgroundResource(R.color.divider_night);
			bottom_divider.setBackgroundResource(R.color.divider_night);
			webView.loadUrl("javascript:moon()");
			title_bar.setBackgroundResource(R.color.divider_night);
			llyt_news_detail_bottom.setBackgroundResource(R.color.divider_night);
			webView.setBackgroundColor(0);
			webView.getBackground().setAlpha(0);
			action_edit.setTextColor(getResources().getColor(R.color.edt_newdatail_night));
			action_edit.setBackgroundResource(R.drawable.btn_news_detail_edit_night);
			Drawable ic_b_moon = getResources().getDrawable(R.drawable.ic_b_write_moon);
			ic_b_moon.setBounds(0, 0, ic_b_moon.getMinimumWidth(), ic_b_moon.getMinimumHeight());
			action_edit.setCompoundDrawables(ic_b_moon, null, null, null);

		} else {
			mMainRoot.setBackgroundResource(R.color.corlor_app_bg);
			title_bar_divider.setBackgroundResource(R.color.detail_divider_day);
			bottom_divider.setBackgroundResource(R.color.detail_divider_day);
			webView.loadUrl("javascript:sun()");
			title_bar.setBackgroundResource(R.color.news_detail_titlebar_bg);
			llyt_news_detail_bottom.setBackgroundResource(R.color.news_detail_titlebar_bg);
			webView.setBackgroundResource(R.color.corlor_app_bg);
			action_edit.setTextColor(getResources().getColor(R.color.comment_input_layout_line));
			action_edit.setBackgroundResource(R.drawable.btn_news_detail_edit_selector);
			Drawable ic_b_moon = getResources().getDrawable(R.drawable.ic_b_write);
			ic_b_moon.setBounds(0, 0, ic_b_moon.getMinimumWidth(), ic_b_moon.getMinimumHeight());
			action_edit.setCompoundDrawables(ic_b_moon, null, null, null);
		}

	}

	private boolean isDetailPage(String pageUrl) {
		if (pageUrl == null) {
			return false;
		}
		int hash = pageUrl.indexOf('#');
		return url.equals(hash < 0 ? pageUrl : pageUrl.substring(0, hash));
	}

	/**
	 * Wraps each image URL in a map under the key "data" and opens the image viewer at position
	 * tag.
	 */
	private void skipTo(Context cnt, String[] images, int tag) {

		Bundle extras = new Bundle();
		ArrayList<HashMap<String, Object>> temp = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < images.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("data", images[i]);
			temp.add(map);
		}
		extras.putSerializable("data", temp);
		BigPictureActivity.skipTo(cnt, temp, tag, false);
	}

}
