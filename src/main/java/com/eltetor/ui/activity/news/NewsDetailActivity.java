/*
 * Shows one news or encyclopedia-style item in a WebView that loads a bundled HTML page, with a
 * toolbar for commenting, sharing and starring. On creation the activity reads the intent and
 * preferences, wires the views and configures the WebView, then sends the detail request. When
 * onResultHandler gets that reply it stores it in resp and loads the bundled page, which reads the
 * data back through the JavaScriptInterface bound as "TodayCity". The page sends messages back as
 * JS alerts, which MyWebChromeClient parses, and through interface calls for praise, images,
 * sharing and opening related items. Every network call goes through doHttp with an integer code,
 * and onResultHandler switches on the same code.
 */
package com.eltetor.ui.activity.news;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.L;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.HtmlBean;
import com.eltetor.bean.news.NewsEntity;
import com.eltetor.common.Common;
import com.eltetor.common.Const;
import com.eltetor.common.MHandler;
import com.eltetor.db.NewsCacheManager;
import com.eltetor.http.handler.CommentHandler;
import com.eltetor.http.handler.IntegralOperateHandler;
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
import com.eltetor.ui.activity.ActGuide;
import com.eltetor.ui.activity.friendscycle.CommentsDetailActivity;
import com.eltetor.ui.activity.my.ActLogin;
import com.eltetor.ui.activity.publicmodule.BigPictureActivity;
import com.eltetor.ui.custom.CommentsDialog;
import com.eltetor.ui.custom.PromptDialog;
import com.eltetor.ui.custom.SlipSwitchView;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.NetWorkUtil;
import com.eltetor.utils.ShareUtil;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsDetailActivity extends LActivity
					implements View.OnClickListener,MHandler.OnErroListener{
	public static final int REQUEST_FOR_NEWS_DETAILS = 101;
	private WebView webView;
	private CommentsDialog commentsDialog;
	private Button action_edit;
	private FrameLayout action_comments;
	private FrameLayout action_share;
	private FrameLayout action_star;
	private ImageView action_star_img;
	private TextView action_comment_count;
	private ImageButton back;
	private LinearLayout tool_bar_layout;
	
	/**
	 * Reset on each resume and pause; their difference in milliseconds is sent by the 7003 log, so
	 * it covers only the latest visible period.
	 */
	private long startTime = 0;
	private long endTime = 0;
	
	/**
	 * Bundled page loaded once detail data arrives; getData overwrites it by skiptype, with 0
	 * giving the news page and any other value the encyclopedia page.
	 */
	private String url = "file:///android_asset/newDetailClient.html";
	
	private ProgressBar progressBar;
	
	private NewsEntity news;
	
	/**
	 * Last successful detail reply; it stays null until request 5015 succeeds, and getNewsInfo
	 * serializes whatever it holds when the page asks.
	 */
	private NewsDetailResp resp;
	
	/**
	 * Caller's list index, returned unchanged in the result intent so the caller can update the
	 * matching row.
	 */
	private int position;
	
	private LogHandler logHandler;
	private CommentHandler commentHandler;
	private UserHandler userHandler;
	private NewsHandler newsHandler;
	private NewsCacheManager newsCacheManager;
	/**
	 * When 1, leaving the screen opens ActGuide and sets no result for the caller.
	 */
	private int flag = 0;
	/**
	 * 0 selects the news endpoint, page and share path; other values select the encyclopedia ones,
	 * and 1 also hides the toolbar.
	 */
	private int skiptype;
	private LSharePreference sp;

	private ImageButton showsetting;
	WebSettings settings;
	/**
	 * Index 0 to 3 used by setWebTextSize and also as the child index of the font radio group in
	 * the settings popup, so both orderings must match.
	 */
	private int textSizeType = 1;
	/**
	 * Latest comment count taken from the detail reply or from a page message.
	 */
	private int commentCnt;
	
	/**
	 * 在社交平台进行分享时需要用到
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	
	/**
	 * getData must run first because initView and initWebView dereference news and read skiptype,
	 * and the WebView must be set up before checkWifiState sends the detail request whose reply
	 * loads the page into it.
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
	 * 网络环境类型判断
	 */
	private void checkWifiState() {
		//Wifi情况,直接加载数据
		if(NetWorkUtil.checkNetworkType(this) == 4){
			doHttp(5015);
			return;
		}
		//非wifi情况下,首次提示是否启用无图模式
		if(LSharePreference.getInstance(mContext).getInt(Common.SP_WIFI_FIRST_IN_NEWSDETAIL, 0) == 0){
			LSharePreference.getInstance(mContext).setInt(Common.SP_WIFI_FIRST_IN_NEWSDETAIL, 1);
			new PromptDialog.Builder(this)
			.setTitle("当前网络环境不是wifi，是否启用无图模式？")
			.setButton1("确定", new PromptDialog.OnClickListener() {
				@Override
				public void onClick(Dialog dialog, int which) {
					dialog.dismiss();
					LSharePreference.getInstance(mContext).setInt("sp_pic_mode", Const.NEWS_HAVE_NO_PIC);
					doHttp(5015);
				}
			}).setButton2("取消", new PromptDialog.OnClickListener() {
				@Override
				public void onClick(Dialog dialog, int which) {
					dialog.dismiss();
					LSharePreference.getInstance(mContext).setInt("sp_pic_mode", Const.NEWS_HAVE_PIC);
					doHttp(5015);
				}
			}).show();
			return;
		}
		doHttp(5015);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the share SDK's single sign-on handler when one is registered for
		// this request code, so a login started while sharing can finish.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
		   ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// Request code 1 is used both by skip2Comment and by toPage. The returned newsCount string
		// replaces the badge and the entity count, so "12" shows 12. Integer.valueOf throws on
		// text that is not a number.
		if(requestCode == 1 && resultCode == RESULT_OK){
			String newscount = data.getStringExtra("newsCount");
			if(newscount != null){
				action_comment_count.setText(newscount);
				news.setCommentCnt(Integer.valueOf(newscount));
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// In the other branch the result carries position, both counts and the star state as 1 or
		// 0; super.onBackPressed finishes the activity in both branches.
		if(flag == 1){
			Intent intent = new Intent(this,ActGuide.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent();
			intent.putExtra("position", position);
			intent.putExtra("commentCnt", news.commentCnt);
			intent.putExtra("praiseCnt", news.praiseCnt);
			intent.putExtra("isCollected", news.isCollected()?1:0);
			setResult(RESULT_OK, intent);
		}
		super.onBackPressed();
	}
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing true also removes the WebView's disk cache, not only its memory cache.
		webView.clearCache(true);
		webView.clearHistory();
	}
	
    /**
     * Reads intent extras and preferences and creates the handlers. newsHandler reports errors to
     * this activity, so its failures reach work4Error. news comes from the "news" extra, and later
     * methods dereference it without a null check.
     */
    private void getData(){
    	sp = LSharePreference.getInstance(this);
    	textSizeType = sp.getInt("sp_news_textsize_type", 1);
    	skiptype = getIntent().getIntExtra("skiptype", 0);
    	if(skiptype == 0){
    		url = "file:///android_asset/newDetailClient.html";
    	}else{
    		url = "file:///android_asset/baikedetail.html";
    	}
    	news = (NewsEntity) getIntent().getSerializableExtra("news");
    	
    	flag = getIntent().getIntExtra("flag", 0);
    	position = getIntent().getIntExtra("position", 0);
    	commentHandler = new CommentHandler(this);
    	userHandler = new UserHandler(this);
    	logHandler = new LogHandler(this);
    	newsHandler = new NewsHandler(this);
    	newsHandler.setOnErroListener(this);
    	newsCacheManager = NewsCacheManager.getInstance();
    	
    	// The click log is sent as soon as the data is read, before any view exists or the detail
    	// loads.
    	doHttp(7001);
    }

	/**
	 * The dialog is created once and reused, so the send listener is attached only once. doHttp
	 * 6002 reads the text from the dialog itself rather than from the cmtTxt argument.
	 */
	private void showCommentEditPopupWindow() {
		if(commentsDialog == null){
			commentsDialog = new CommentsDialog();
			commentsDialog.setOnSendListener(new CommentsDialog.OnSendListener() {

				@Override
				public void onSend(String cmtTxt) {
					doHttp(6002);
				}
			});
		}
		commentsDialog.setCommentInputHint("评论");
		commentsDialog.show(getSupportFragmentManager(), "CommentsDialog");
		
	}

	private void initView(){
		tool_bar_layout = (LinearLayout) findViewById(R.id.tool_bar_layout);
		showsetting = (ImageButton) findViewById(R.id.ib_show_setting);
		showsetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initPop();
				
			}
		});
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		action_edit = (Button) findViewById(R.id.action_edit);
		action_comments = (FrameLayout) findViewById(R.id.action_comments);
		action_share = (FrameLayout) findViewById(R.id.action_share);
		action_star = (FrameLayout) findViewById(R.id.action_star);
		
		action_star_img = (ImageView) findViewById(R.id.action_star_img);
		progressBar = (ProgressBar) findViewById(R.id.html_loading);
		
		action_comment_count = (TextView) findViewById(R.id.action_comment_count);
		// The bar stays visible until onPageFinished, onReceivedError or work4Error hides it.
		progressBar.setVisibility(LinearLayout.VISIBLE);
		
		// Only the collected state sets an icon here; otherwise the icon from the layout is kept.
		if(news.isCollected()){
			action_star_img.setImageResource(R.drawable.ic_star_press);
		}
		
		action_comment_count.setText(news.getCommentCntStr());
		
		action_edit.setOnClickListener(this);
		action_comments.setOnClickListener(this);
		action_share.setOnClickListener(this);
		action_star.setOnClickListener(this);
		// Encyclopedia items opened with skiptype 1 get no comment, share or star toolbar.
		if(skiptype == 1){
			tool_bar_layout.setVisibility(View.GONE);
		}
	}

    private void initWebView() {
    	webView = (WebView) findViewById(R.id.wb_details);
    	// With an empty id, no settings, clients or JS bridge are installed, but the detail
    	// request is still sent later.
    	if(TextUtils.isEmpty(news.getId())) return;
		settings = webView.getSettings();
		settings.setJavaScriptEnabled(true); // 使用javascript
		settings.setSupportZoom(false); // 不支持缩放
		settings.setBuiltInZoomControls(false); // 无缩放按钮
		settings.setUseWideViewPort(true); // 使用宽视口
		settings.setLoadWithOverviewMode(true); // 缩放至屏幕宽度
		settings.setDomStorageEnabled(true);
		// 页面加载完成前不加载网络图片
		webView.getSettings().setBlockNetworkImage(true);
		setWebTextSize();
		
		// 透明color
		webView.setBackgroundResource(R.color.color_transparent);

		webView.setWebChromeClient(new MyWebChromeClient());

		webView.setWebViewClient(new MyWebViewClient());
		// The bundled pages call the annotated JavaScriptInterface methods under this name.
		webView.addJavascriptInterface(new JavaScriptInterface(), "TodayCity");
		
    	// Uses newsId when present and falls back to id when it is empty.
    	String newsId = null;
		if(TextUtils.isEmpty(news.getNewsId())){
			newsId = news.getId();
		}else{
			newsId = news.getNewsId();
		}
	}
    
    /**
     * Maps 0 to 3 onto SMALLER through LARGEST; other values leave the current size. Called at
     * setup and again from the popup, so settings must already be assigned.
     */
    private void setWebTextSize() {
		switch (textSizeType) {
		case 0://小号
			settings.setTextSize(WebSettings.TextSize.SMALLER);
			break;
		case 1://中号
			settings.setTextSize(WebSettings.TextSize.NORMAL);
			break;
		case 2://大号
			settings.setTextSize(WebSettings.TextSize.LARGER);
			break;
		case 3://超大号
			settings.setTextSize(WebSettings.TextSize.LARGEST);
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		// Read once per click; an empty id means the user is not logged in for editing and
		// starring.
		String userId = sp.getString("user_id");
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;

		case R.id.action_edit:
			if(TextUtils.isEmpty(userId)){
				Intent intent = new Intent(this,ActLogin.class);
				startActivity(intent);
			}else{
				showCommentEditPopupWindow();
			}
			break;

		case R.id.action_comments:
			skip2Comment();
			break;

		case R.id.action_share:
			share2OtherApp();
			break;

		case R.id.action_star:
			// When logged out or offline, starring changes only the local cache; otherwise the
			// server is asked as well.
			boolean checkNetState = NetWorkUtil.isNetworkConnected(this);
			if(TextUtils.isEmpty(userId) || !checkNetState){
				doCollectOrCancelByCache();
			}else{
				doCollectOrCancelByHttp();
			}
			break;
		default:
			break;
		}
	}
	
	private void share2OtherApp(){
		String itemType = skiptype == 0?"mNewsShare":"baikeShare";
		// With SHARE_BASE_URL as BASE, id "42" and skiptype 0, the link is
		// BASE/mNewsShare/42.html. The first image, if any, becomes the thumbnail.
		String url = String.format("%s/" + itemType + "/%s.html", Common.SHARE_BASE_URL,news.getId());
		if(news.getImages()!= null && news.getImages().size() > 0){
			ShareUtil.getInstance(this).showShare(news.getTitle(), url,news.getImages().get(0),0);
		}else{
			ShareUtil.getInstance(this).showShare(news.getTitle(), url,null,0);
		}
	}
	
	private void skip2Comment(){
		Intent intent = new Intent(this,CommentsDetailActivity.class);
		// Channel type "5" matches the type sent with new comments in doHttp 6002. Request code 1
		// makes onActivityResult take the updated count.
		news.setChannelType("5");
		intent.putExtra("news", news);
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	private void doCollectOrCancelByCache(){
		// The in-memory flag, the icon and the cache entry change together, with 1 to collect and
		// 0 to cancel, and success is reported at once.
		if(!news.isCollected()){
			news.setCollected(true);
			action_star_img.setImageResource(R.drawable.ic_star_press);
			newsCacheManager.collectOrCancel(1, news.getId());
			T.ss("收藏成功");
		}else{
			news.setCollected(false);
			action_star_img.setImageResource(R.drawable.ic_star);
			newsCacheManager.collectOrCancel(0, news.getId());
			T.ss("取消成功");
		}
	}
	
	private void doCollectOrCancelByHttp(){
		// The flag and icon change before the request; the cache changes only when onResultHandler
		// sees a successful 1011 or 1012 reply.
		if(!news.isCollected()){
			news.setCollected(true);
			action_star_img.setImageResource(R.drawable.ic_star_press);
			doHttp(1011);
		}else{
			news.setCollected(false);
			action_star_img.setImageResource(R.drawable.ic_star);
			doHttp(1012);
		}
		
	}
	/**
	 * Single dispatcher: each code builds a JSON body and sends it through one handler, which
	 * answers onResultHandler with the same code. Unknown codes do nothing. Only 6002 shows a
	 * progress dialog, and onResultHandler dismisses it on every reply.
	 */
	private void doHttp(int requestCode) {
		String jsonStr = null;
		switch (requestCode) {
		case 5015:
			jsonStr = JsonUtils.toJson(new NewsDetailRequest(news.getId()));
			// The endpoint follows skiptype, matching the page chosen in getData.
			newsHandler.request(new LReqEntity(skiptype == 0?Common.URL_QUERYNEWSDETAIL:Common.URL_QUERY_BAIKEDETAIL, null,jsonStr),5015);
			break;
		case 1011:
			jsonStr = JsonUtils.toJson(new CollectNewsReq(news.getId(),0));
			userHandler.request(new LReqEntity(Common.URL_COLLECTNEWS, null,jsonStr),1011);
			break;
		case 1012:
			jsonStr = JsonUtils.toJson(new CollectNewsReq(news.getId(),0));
			userHandler.request(new LReqEntity(Common.URL_CANCEL_COLLECT, null,jsonStr),1012);
			break;
		case 6002:
			showProgressDialog("加载中...");
			// The text is read from the dialog when the request is sent; commentsDialog exists
			// because 6002 is only triggered by its send listener.
			jsonStr = JsonUtils.toJson(new CommentReq(news.getId(),"5", commentsDialog.getCommentInputText()));
			commentHandler.request(new LReqEntity(Common.URL_COMMENT, null,jsonStr),6002);
			break;

		case 7001:
			jsonStr = JsonUtils.toJson(new NewsDetailReq(news.getId(),0));
			logHandler.request(new LReqEntity(Common.URL_NEWS_DETAIL_CLICK,null,jsonStr),7001);
			break;
		case 7003:
			// Dwell time as a string: resumed at 1000 and paused at 6000 sends "5000".
			jsonStr = JsonUtils.toJson(new LogReq(news.getId(),news.isAd, String.valueOf(endTime-startTime)));
			logHandler.request(new LReqEntity(Common.URL_USER_RETENTION_LOG,null,jsonStr),7003);
			break;
		default:
			break;
		}
		
	}
	
	
	@Override
	public void onResultHandler(LMessage msg, int requestType) {
		super.onResultHandler(msg, requestType);
		// Called before the switch, so any reply, including log replies, closes a pending comment
		// progress dialog. An arg1 of 0 means success in each case.
		dismissProgressDialog();
		switch (requestType) {
		case 5015:
			if(msg != null && msg.getObj() != null && msg.getArg1() == 0){
				resp = (NewsDetailResp) msg.getObj();
				// Stamps the reply with the entity id, so the page sees the same id the activity
				// uses.
				resp.data.setId(news.getId());
				//图片地址改为data-src
				resp.data.setContent(resp.data.getContent().replace("src", "data-src"));
				
				// The count arrives as a string and is parsed; an empty value leaves the count
				// from the intent.
				if(!TextUtils.isEmpty(resp.data.getCommentCnt())){
					commentCnt = Integer.parseInt(resp.data.getCommentCnt());
					news.setCommentCnt(commentCnt);
					action_comment_count.setText(String.valueOf(commentCnt));
				}
				// The page is loaded only now, so its call to getNewsInfo returns a populated
				// resp.
				webView.loadUrl(url);
			}else{
				if(msg != null && msg.getStr()!= null){
					T.ss(msg.getStr());
				}
				// Any failure, including a null message, ends on the bundled 404 page.
				work4Error(5015);
			}
			break;
		case 1011:
			if(msg != null && msg.getArg1() == 0){
				T.ss("收藏成功");
				newsCacheManager.collectOrCancel(1, news.getId());
			}else{
				T.ss(msg.getStr());
			}
			break;
		case 1012:
			if(msg != null && msg.getArg1() == 0){
				T.ss("取消成功");
				newsCacheManager.collectOrCancel(0, news.getId());
			}else{
				T.ss(msg.getStr());
			}
			break;
		case 7001:
			if(msg != null && msg.getArg1() == 0){
				L.d("TAG", "日志成功" );
			}else{
				L.d("TAG", msg.getStr());
			}
			break;
			
		case 6002:
			if(msg != null && msg.getArg1() == 0){
				if(news != null){
					if(news.commentCnt != null){
						// A null count stays null; the badge is refreshed from the entity either
						// way.
						news.commentCnt = news.commentCnt + 1;
					}
					action_comment_count.setText(news.getCommentCntStr());
				}
				
				if(msg.getObj() != null){
					// Builds the new comment locally from the reply id, the dialog text, the
					// stored user name and avatar and the current time, then hands it as JSON to
					// the page's appendNewComment.
					CommentResp resp = (CommentResp) msg.getObj();
					resp.data.setObjectId(resp.data.getCommentId());
					resp.data.setComment(commentsDialog.getCommentInputText());
					resp.data.setUserImage(LSharePreference.getInstance(this).getString("user_head_url"));
					resp.data.setUserName(LSharePreference.getInstance(this).getString("user_name"));
					resp.data.setSeqence(System.currentTimeMillis());
					resp.data.setPraiseCntInt(0);
					webView.loadUrl("javascript:appendNewComment("+JsonUtils.toJson(resp.data)+")");
				}
				IntegralOperateHandler.getInstance().request(7);
				T.ss("评论成功");
				// Cleared only after the text was copied into the comment object above.
				commentsDialog.setCommentInputText("");
			}else{
				T.ss(msg.getStr());
			}
			break;
		case 6004:
			if(msg != null && msg.getArg1() == 0){
				// praiseType comes from the params map filled in praise, so the reply knows which
				// kind was sent; only "0" raises the local count, for example from 3 to 4.
				String praiseType = (String) msg.getMap().get("praiseType");
				if(praiseType.equals("0")){
					news.praiseCnt = news.praiseCnt + 1;
				}
				IntegralOperateHandler.getInstance().request(1);
			}
			break;
		default:
			break;
		}
		
		
		
	} 

	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume starts a new timing period for the 7003 log.
		startTime = System.currentTimeMillis();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		dismissProgressDialog();
		// Every pause sends a log, so one visit interrupted several times produces several logs.
		endTime = System.currentTimeMillis();
		doHttp(7003);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 网页可后退时先回到上一页
		if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the value is not set; onPageFinished hides the bar instead.
			if (newProgress != 100) {
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// The page uses alert() as a message channel, so no dialog is shown; cancel ends the
			// pending JS call.
			parseHtmlMsg(message);
			result.cancel();
			return true;
		}
		
		/**
		 * Parses the alert text as an HtmlBean. Type 1 opens comments, type 9 updates the count,
		 * and type 10 shows a toast and then also tries to parse the content as a count, which
		 * fails into the catch for plain text. A type 9 message with content "7" sets the badge to
		 * 7; other types are ignored.
		 */
		private void parseHtmlMsg(String message) {
			try {
				HtmlBean bean = JsonUtils.fromJson(message,HtmlBean.class);
				switch (bean.getType()) {
				case 1:
					skip2Comment();
					return;
				case 9:
					break;
				case 10://弹吐司
					T.ss(bean.getContent());
					break;
				default:
					return;
				}
				commentCnt = Integer.parseInt(bean.getContent());
				action_comment_count.setText(String.valueOf(commentCnt));
			} catch (Exception e) {
				L.e("点击网页获取数据失败");
			}
		}
		

	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Bundled pages stay in this WebView; any other link opens outside the app.
			if(url != null && url.startsWith("file:///android_asset/")){
				return super.shouldOverrideUrlLoading(view, url);
			}
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				L.e("无法打开链接");
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Fires for the 404 page too. Network images are allowed only now, so the text renders
			// first.
			progressBar.setVisibility(LinearLayout.GONE);
			webView.getSettings().setBlockNetworkImage(false);
			webView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			progressBar.setVisibility(LinearLayout.GONE);
			// Replaces the failed page with the bundled 404 page.
			webView.loadUrl("file:///android_asset/404/404.html");
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
	
	/**
	 * 供网页js调用的接口
	 */

	final class JavaScriptInterface {
		JavaScriptInterface() {
		}
		
		/**
		 * Both numeric arguments go through Integer.parseInt and throw on other text. praiseType
		 * is also stored in the params map so the 6004 reply can read it.
		 */
		@JavascriptInterface
		public void praise(String newsId,String praiseType,String type){
			//赞或踩
			String jsonStr = JsonUtils.toJson(new GoodBadReq(Integer.parseInt(praiseType), Integer.parseInt(type), newsId));
			HashMap<String, Object> params = new HashMap<>();
			params.put("praiseType", praiseType);
			commentHandler.request(new LReqEntity(Common.URL_PRAISE_OR_TRAMP, jsonStr, params),6004);
		}
		
		@JavascriptInterface
		public String getNewsInfo(){
			// Returns the current resp as JSON; the page is only loaded after resp is set.
			return JsonUtils.toJson(resp);
		}
		
		@JavascriptInterface
		public void toPage(String type,String title){
			// Opens another instance with a fresh entity holding just the id, taken from type, and
			// the title. With no skiptype extra it uses the news page, and request code 1 reuses
			// the comment-count handling.
			Intent intent = new Intent(NewsDetailActivity.this,NewsDetailActivity.class);
			NewsEntity news = new NewsEntity();
			news.setId(type);
			news.setTitle(title);
			intent.putExtra("news", news);
			startActivityForResult(intent,1);
			
		}
		
		@JavascriptInterface
		public void showImages(String index,String[] images){
			// An empty or null array is ignored; index is parsed and passed on as the starting
			// picture.
			if(images != null && images.length > 0){
				skipTo(NewsDetailActivity.this, images,Integer.parseInt(index));
			}
		}
		
		@JavascriptInterface
		public void shareClick(int type){
			// Uses the same type codes as the share buttons in the settings popup.
			directShare(type);
		}
		
		@JavascriptInterface
		public int isShowImages() {
			//wifi环境下显示图片
			if(NetWorkUtil.checkNetworkType(mContext) == 4){
				return Const.NEWS_HAVE_PIC;   
			}
			return LSharePreference.getInstance(mContext).getInt("sp_pic_mode", Const.NEWS_HAVE_NO_PIC);
			
		}
	}
	
	/**
	 * Built on the first initPop call and reused afterwards.
	 */
	PopupWindow popUp;
	
	/**
	 * Builds a full-width popup once: llRoot closes it, and each share row closes it and shares
	 * with codes 0 to 3. The font group and the picture switch take their starting state from
	 * preferences.
	 */
	private void initPop() {
		if (popUp == null) {
			View vPopupWindow = getLayoutInflater().inflate(R.layout.pop_news_setting, null, false);
			int width = getResources().getDisplayMetrics().widthPixels;
			popUp = new PopupWindow(vPopupWindow, width, LayoutParams.WRAP_CONTENT, true);
			popUp.setAnimationStyle(R.style.pop_menu_animation);
			popUp.setContentView(vPopupWindow);
			popUp.setFocusable(true);
			popUp.setOutsideTouchable(true);
			popUp.setBackgroundDrawable(new ColorDrawable(0xAF000000));

			View.OnClickListener clickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.llRoot:
						popUp.dismiss();
						break;
					case R.id.llShareQQCycle:
						popUp.dismiss();
						directShare(2);
						break;
					case R.id.llShareWeixin:
						popUp.dismiss();
						directShare(0);
						break;
					case R.id.llShareWeixinCycle:
						popUp.dismiss();
						directShare(1);
						break;
					case R.id.llShareQQ:
						popUp.dismiss();
						directShare(3);
						break;
					default:
						break;
					}
				}
			};

			LinearLayout llRoot = (LinearLayout) vPopupWindow.findViewById(R.id.llRoot);
			LinearLayout llShareWeixin = (LinearLayout) vPopupWindow.findViewById(R.id.llShareWeixin);
			LinearLayout llShareWeixinCycle = (LinearLayout) vPopupWindow.findViewById(R.id.llShareWeixinCycle);
			LinearLayout llShareQQ = (LinearLayout) vPopupWindow.findViewById(R.id.llShareQQ);
			LinearLayout llShareQQCycle = (LinearLayout) vPopupWindow.findViewById(R.id.llShareQQCycle);

			llRoot.setOnClickListener(clickListener);
			llShareWeixin.setOnClickListener(clickListener);
			llShareWeixinCycle.setOnClickListener(clickListener);
			llShareQQ.setOnClickListener(clickListener);
			llShareQQCycle.setOnClickListener(clickListener);
			
			RadioGroup rg = (RadioGroup) vPopupWindow.findViewById(R.id.detail_font_size);
			((RadioButton)rg.getChildAt(textSizeType)).setChecked(true);
			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.rb_font_size_small:
						textSizeType = 0;
						break;
					case R.id.rb_font_size_medium:
						textSizeType = 1;
						break;
					case R.id.rb_font_size_big:
						textSizeType = 2;
						break;
					case R.id.rb_font_size_large:
						textSizeType = 3;
						break;
					}
					// An unrecognized id keeps the previous value but still saves it and reapplies
					// it.
					sp.setInt("sp_news_textsize_type", textSizeType);
					setWebTextSize();
				}
			});
			
			SlipSwitchView ssv_pic_swtch = (SlipSwitchView) vPopupWindow.findViewById(R.id.ssv_pic_switch);
			int picModel = LSharePreference.getInstance(mContext).getInt("sp_pic_mode", Const.NEWS_HAVE_NO_PIC);
			// The switch is on in no-picture mode. Turning it off while not on Wi-Fi calls the
			// page's showImages(); on Wi-Fi the page already shows pictures.
			if(picModel == Const.NEWS_HAVE_PIC){
				ssv_pic_swtch.updateSwitchState(false);
			}else{
				ssv_pic_swtch.updateSwitchState(true);
			}
			ssv_pic_swtch.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {
				@Override
				public void onSwitched(boolean isSwitchOn) {
					if(isSwitchOn){//无图
						LSharePreference.getInstance(mContext).setInt("sp_pic_mode", Const.NEWS_HAVE_NO_PIC);
					}else{
						LSharePreference.getInstance(mContext).setInt("sp_pic_mode", Const.NEWS_HAVE_PIC);
						if(NetWorkUtil.checkNetworkType(mContext) != 4){
							webView.loadUrl("javascript:showImages()");
						}
					}
				}
			});
		}
		// Shown at the bottom of the window on each call, including reuse.
		popUp.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
	
    /**
     * Wraps each URL in a map under the key "data"; ["a","b"] with tag 1 gives two maps and opens
     * BigPictureActivity at the second picture.
     */
    private void skipTo(Context cnt,String[] images,int tag) {
		Bundle b = new Bundle();
		ArrayList<HashMap<String, Object>> temp = new ArrayList<HashMap<String,Object>>();
		for(int i=0;i<images.length;i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("data", images[i]);
			temp.add(map);
		}
		b.putSerializable("data", temp);
		BigPictureActivity.skipTo(cnt, temp, tag,false);
		
	} 

    /**
     * 分享
     */
    private void directShare(int type){
		// Builds the same link as share2OtherApp but sends it straight to the target chosen by
		// type, from the popup or the page.
		String itemType = skiptype == 0?"mNewsShare":"baikeShare";
		String url = String.format("%s/" + itemType + "/%s.html", Common.SHARE_BASE_URL,news.getId());
		if(news.getImages()!= null && news.getImages().size() > 0){
			ShareUtil.getInstance(this).directShare(type,news.getTitle(), url,news.getImages().get(0),0);
		}else{
			ShareUtil.getInstance(this).directShare(type,news.getTitle(), url,null,0);
		}
    }
	@Override
	public void work4Error(int requestType) {
		progressBar.setVisibility(LinearLayout.GONE);
		webView.loadUrl("file:///android_asset/404/404.html");
	}
	
}
