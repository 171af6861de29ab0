/*
 * Shows one funny item passed in the launching intent: its title, an image loaded with Ion and
 * sized to the screen width, praise and trample counts, and a pull-to-refresh list of comments
 * below. Each network call goes through CommentHandler with a numeric request id, and
 * onResultHandler dispatches the reply by that id. Opening the screen requests hot comments
 * (6000), whose reply always chains to the newest comments (6001); posting a comment (6002) resets
 * paging and reloads the newest page. The seqence field is the shared paging cursor. On back, the
 * item position, the vote action and the number of comments posted are returned to the caller.
 */
package com.eltetor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.bitmap.FinalBitmap;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.ui.activity.publicmodule.BigPictureActivity;
import com.eltetor.bean.news.CommentBean;
import com.eltetor.bean.news.NewsEntity;
import com.eltetor.common.Common;
import com.eltetor.db.NewsCacheManager;
import com.eltetor.http.handler.CommentHandler;
import com.eltetor.http.request.CommentReq;
import com.eltetor.http.request.GoodBadReq;
import com.eltetor.http.request.QueryCommentListReq;
import com.eltetor.http.response.CommentListResp;
import com.eltetor.ui.MApplication;
import com.eltetor.ui.adapter.DetailCommentAdapter;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.AnimationTools;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.AnimateGifMode;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class FunnyDetailActivity extends LActivity implements XListView.IXListViewListener,OnClickListener{

	private XListView mListView;
	private DetailCommentAdapter adapter;
	private LinearLayout commentLayout;
	private EditText commentIinfo;
	private View mListHeaderView;
	private ImageView noneGifImg;

	private FinalBitmap finalBitmap;
	private Button commentSend;
	private NewsEntity news;
	private TitleBar titleBar;
	private TextView item_title;

	private LinearLayout llyt;
	private LinearLayout header_llyt;
	private LinearLayout good_llyt;
	private LinearLayout bad_llyt;
	private LinearLayout item_header;
	private RelativeLayout head_layout;
	private View line;

	private int position;
	/**
	 * 0 means no vote in this session, 1 a praise and 2 a trample; onBackPressed returns it to the
	 * caller.
	 */
	private int action = 0;

	/**
	 * Counts only comments whose 6002 reply reported success, so the caller can add it to its own
	 * count.
	 */
	private int commentCnt = 0;

	private TextView itemGood;
	private TextView itemBad;
	
	private GifImageView gifImg;
	private ProgressBar imgLoading;

	private CommentHandler commentHandler;
	private NewsCacheManager newsCacheManager;
	private AsyncHttpClient asyncHttpClient;

	/**
	 * Hot comments are never cleared in this class, so every first-page rebuild of the newest
	 * comments puts them back in front.
	 */
	List<CommentBean> hotCList = new LinkedList<CommentBean>();
	List<CommentBean> newCList = new LinkedList<CommentBean>();
	List<CommentBean> commentList = new LinkedList<CommentBean>();
	
	/**
	 * Paging cursor for the newest-comment list: "0" asks for the first page, and after each
	 * non-empty 6001 reply it holds the last item's sequence.
	 */
	private String seqence = "0";

	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.joke_funny_detail_list);
		// initView must run before initData, because initData writes into header views that
		// initView creates.
		initView();
		initTitleBar();
		initData();
	}

	private void initView() {
		mListView = (XListView) findViewById(R.id.mListView);
		commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
		commentIinfo = (EditText) findViewById(R.id.comment_info);
		commentSend = (Button) findViewById(R.id.comment_send);
		llyt = (LinearLayout) findViewById(R.id.joke_detail_llyt);
		line = findViewById(R.id.comment_top_line);
		commentSend.setOnClickListener(this);
		// 设置头部样式
		initHeadStyle();
		// 设置下拉刷新
		addPullLoad2XListView(mListView);
	}
	
	private void initHeadStyle() {
		LayoutInflater lif = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // Inflating against the list with attachToRoot false gives the header list layout params
		 // without adding it twice; addHeaderView attaches it below.
		 mListHeaderView = lif.inflate(R.layout.funny_detail_header, mListView, false);
		 header_llyt = (LinearLayout) mListHeaderView.findViewById(R.id.funny_layout);
		item_title = (TextView) mListHeaderView.findViewById(R.id.item_title);
		good_llyt = (LinearLayout) mListHeaderView.findViewById(R.id.funny_good_llyt);
		bad_llyt = (LinearLayout) mListHeaderView.findViewById(R.id.funny_bad_llyt);
		item_header = (LinearLayout) mListHeaderView.findViewById(R.id.funny_header_llyt);
		itemGood = (TextView) mListHeaderView.findViewById(R.id.item_good);
		itemBad = (TextView) mListHeaderView.findViewById(R.id.item_bad);
		head_layout = (RelativeLayout) mListHeaderView.findViewById(R.id.head_layout);
		itemGood.setOnClickListener(this);
		itemBad.setOnClickListener(this);
		gifImg = (GifImageView) mListHeaderView.findViewById(R.id.item_img);
		noneGifImg = (ImageView) mListHeaderView.findViewById(R.id.none_gif_img);
		imgLoading = (ProgressBar) mListHeaderView.findViewById(R.id.img_loading);
		// The header is added here, before setData in initData installs the adapter.
		mListView.addHeaderView(mListHeaderView);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("position", position);
		intent.putExtra("action", action);
		intent.putExtra("commentCnt", commentCnt);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
		// The slide animation is set after super.onBackPressed, so it applies to this activity's
		// closing transition.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	private void initTitleBar() {
		// The title bar wraps the first child of the content view, which is the root of the layout
		// set in onLCreate.
		titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
		titleBar.setTitle("详情");
		titleBar.initLeftBtn(null, R.drawable.back_arrow_image, null);
	}

	private void initData() {
		commentHandler = new CommentHandler(this);
		finalBitmap = MApplication.get().getFinalBitmap();
		news = (NewsEntity) getIntent().getSerializableExtra("news");
		position = getIntent().getIntExtra("position", 0);
		newsCacheManager = NewsCacheManager.getInstance();
		
		// Header fields are filled only when the intent carried a news item.
		if (news != null) {
			item_title.setText(news.getTitle());
			
			loadFunImage();
			
			itemGood.setText(news.getPraiseCntStr());
			itemBad.setText(news.getTrampleCntStr());
			// Pressed icons show a vote made earlier, which the click handler then refuses to
			// repeat.
			if (news.isGood) {
				itemGood.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_good_press, 0, 0, 0);
			}
			if (news.isBad) {
				itemBad.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bad_press, 0, 0, 0);
			}
		}
		// Installs the adapter on the still empty commentList so later replies can go through the
		// adapter's list.
		setData(commentList);
		doHttp(6000);
	}

	private void loadFunImage() {
		Ion.with(noneGifImg).animateGif(AnimateGifMode.ANIMATE).load(news.getOriginImage())
				.setCallback(new FutureCallback<ImageView>() {
					@Override
					public void onCompleted(Exception e, ImageView result) {
						// The loaded bitmap is read back from the view to learn its real
						// proportions.
						final Bitmap bitmap = Ion.with(noneGifImg).getBitmap();
						// If no bitmap is available, the spinner stays visible and the image stays
						// hidden.
						if (null != bitmap) {
							// Example: a 600x300 bitmap gives scale 2.0, so an image width of 1000
							// px gets a height of 500 px.
							float scale = (float) ((float) (bitmap.getWidth()) / (float) (bitmap.getHeight()));
							int imgWidth = CommonUtil.getDisWidth() - CommonUtil.getPx(20);
							noneGifImg.setLayoutParams(new LinearLayout.LayoutParams(imgWidth, (int) (imgWidth / scale)));
							imgLoading.setVisibility(View.GONE);
							noneGifImg.setVisibility(View.VISIBLE);
							noneGifImg.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// GIF images are not opened in the full-size viewer; taps on
									// them do nothing.
									if (!news.getOriginImage().endsWith(".gif")) {
										skipTo(FunnyDetailActivity.this, news.getOriginImage(), 0);
									}
								}
							});
						}
					}
				});

	}

	/**
	 * Wraps a single image URI in a one-element list of maps keyed "data", the form passed to
	 * BigPictureActivity.skipTo.
	 */
	private void skipTo(Context cnt, String imageUri, int tag) {
		Bundle extras = new Bundle();
		ArrayList<HashMap<String, Object>> images = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("data", imageUri);
		images.add(map);
		extras.putSerializable("data", images);
		BigPictureActivity.skipTo(cnt, images, tag, false);
	}

	/**
	 * Type 0 praises, 1 tramples, 6000 loads hot comments, 6001 loads a page of the newest
	 * comments and 6002 posts the typed comment; the vote replies come back under id 6004, which
	 * onResultHandler has no case for.
	 */
	private void doHttp(int type) {
		String jsonStr;
		switch (type) {
		case 0:
			// The shown count is the cached count plus one, set before the server answers.
			itemGood.setText(news.getPraiseCnt() + 1 + "");// 给textView即时响应
			jsonStr = JsonUtils.toJson(new GoodBadReq(7, 0, news.getId())).toString();
			commentHandler.request(new LReqEntity(Common.URL_PRAISE_OR_TRAMP, null, jsonStr), 6004);
			break;
		case 1:
			itemBad.setText(news.getTrampleCnt() + 1 + "");// 给textView即时响应
			jsonStr = JsonUtils.toJson(new GoodBadReq(7, 1, news.getId())).toString();
			commentHandler.request(new LReqEntity(Common.URL_PRAISE_OR_TRAMP, null, jsonStr), 6004);
			break;
		case 6000:
			// The two comment queries differ only in their third argument, "0" here and "1" for
			// 6001, plus the reply id.
			jsonStr = JsonUtils.toJson(new QueryCommentListReq(news.getId(), "7", "0", seqence)).toString();
			commentHandler.request(new LReqEntity(Common.URL_QUERY_COMMENT_LIST, null, jsonStr), 6000);
			break;
		case 6001:
			jsonStr = JsonUtils.toJson(new QueryCommentListReq(news.getId(), "7", "1", seqence)).toString();
			commentHandler.request(new LReqEntity(Common.URL_QUERY_COMMENT_LIST, null, jsonStr), 6001);
			break;
		case 6002:
			jsonStr = JsonUtils.toJson(new CommentReq(news.getId(), "7", commentIinfo.getText().toString().trim())).toString();
			commentHandler.request(new LReqEntity(Common.URL_COMMENT, null, jsonStr), 6002);
			break;
		}
	}

	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		super.onResultHandler(msg, requestId);
		// Both pull indicators are stopped on every reply, whatever its id.
		mListView.stopLoadMore();
		mListView.stopRefresh();
		switch (requestId) {
		case 6000:
			if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
				CommentListResp resp = (CommentListResp) msg.getObj();
				if (resp.data != null && !resp.data.isEmpty()) {
					parseCommentList(requestId, resp.data);
				}
			}
			// The newest comments are requested even when the hot query failed or came back empty.
			doHttp(6001);
			break;
		case 6001:
			if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
				CommentListResp resp = (CommentListResp) msg.getObj();
				if (resp.data != null && !resp.data.isEmpty()) {
					parseCommentList(requestId, resp.data);
				} else {
					// An empty newest page, first or later, shows the end-of-list footer.
					mListView.setFootText("已经没有更多记录了");
				}
			}
			break;
		case 6002:
			dismissProgressDialog();
			if (msg != null && msg.getArg1() == 0) {
				T.ss("评论成功");
				// Resetting the cursor makes the following 6001 reply rebuild the list from the
				// first page, so the new comment appears.
				seqence = "0";
				commentCnt ++;
				doHttp(6001);
				newsCacheManager.updateCommentCnt(3, news.getId());
			} else if (msg != null) {
				T.ss(msg.getStr());
			}
			break;
		}
	}
	
	private void parseCommentList(int requestId, List<CommentBean> list) {
		switch (requestId) {
		case 6000:
			// Only the first hot comment is flagged as first; each is typed "0" so the adapter can
			// tell the two groups apart.
			for(int i=0;i<list.size();i++){
				CommentBean bean = list.get(i);
				if(i == 0){
					bean.setFirst(true);
				}
				bean.setType("0");
				hotCList.add(bean);
			}
			commentList.addAll(hotCList);
			setData(commentList);
			break;
		case 6001:
			// A first page rebuilds the whole list as hot comments followed by new ones; with 2
			// hot and 3 new comments it holds 5 items, with the first-flag on items 0 and 2.
			if("0".equals(seqence)){
				newCList.clear();
				commentList.clear();
				for(int i=0;i<list.size();i++){
					CommentBean bean = list.get(i);
					if(i == 0){
						bean.setFirst(true);
					}else{
						bean.setFirst(false);
					}
					bean.setType("1");
					newCList.add(bean);
				}
				commentList.addAll(hotCList);
				commentList.addAll(newCList);
				setData(commentList);
			}else{
				// Later pages are appended straight to the adapter's own list rather than to
				// commentList.
				for(int i=0;i<list.size();i++){
					adapter.getAdapter().addDataLast(list.get(i));
				}
				adapter.notifyDataSetChanged();
			}
			// The caller passes only non-empty lists, so the last element exists; a null sequence
			// leaves the old cursor in place.
			Long seqenceL = list.get(list.size() - 1).getSeqence();
			if (seqenceL != null) {
				seqence = seqenceL.toString();
			}
			break;
		}
	}
	
	private void setData(List<CommentBean> data) {
		// The adapter is created once; later calls replace its list and redraw.
		if(adapter == null){
			adapter = new DetailCommentAdapter(FunnyDetailActivity.this, data);
			adapter.setType("funny");//设置适配器的类型
			adapter.initHandler(commentHandler);
			mListView.setAdapter(adapter);
		}else{
			adapter.getAdapter().setList(data);
			adapter.notifyDataSetChanged();
		}
	}

	protected void addPullLoad2XListView(XListView listView) {
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
	}

	@Override
	public void onRefresh() {
		// A pull-down reloads only the first page of newest comments; the hot comments are kept
		// from the first load.
		seqence = "0";
		doHttp(6001);
	}

	@Override
	public void onLoadMore() {
		// Loads the page after the current cursor.
		doHttp(6001);
	}

	@Override
	protected void changeRbColor(boolean isNight) {
		// Night colours are applied only when isNight is true; a false value leaves every view as
		// it is.
		if (isNight) {
			titleBar.setBackgroundResource(R.color.title_bar_color_night);
			llyt.setBackgroundResource(R.color.corlor_app_bg_night);
			header_llyt.setBackgroundResource(R.color.corlor_app_bg_night);
			item_header.setBackgroundResource(R.color.corlor_app_bg_night);
			item_title.setTextColor(getResources().getColor(R.color.edt_textcolor_night));
			good_llyt.setBackgroundResource(R.color.divider_night);
			bad_llyt.setBackgroundResource(R.color.divider_night);
			commentSend.setBackgroundResource(R.drawable.btn_send_night);
			commentIinfo.setBackgroundResource(R.color.edt_bg_night);
			commentIinfo.setHintTextColor(getResources().getColor(R.color.edt_textcolor_night));
			commentLayout.setBackgroundResource(R.color.comment_layout_bg_night);
			line.setBackgroundResource(R.color.corlor_app_bg_night);
			head_layout.setBackgroundResource(R.color.corlor_app_bg_night);
	        mListView.setBackgroundResource(R.color.corlor_app_bg_night);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_send:
			// The check is made on the untrimmed text.
			if (!TextUtils.isEmpty(commentIinfo.getText())) {
				doHttp(6002);
				// The dialog is dismissed when the 6002 reply arrives.
				showProgressDialog("发送中...");
			} else {
				T.ss("请输入评论内容");
			}
			break;
		case R.id.item_good:
			// Either flag blocks both buttons, allowing one vote per item, and the toast names the
			// vote already made.
			if (news.isGood || news.isBad) {
				if (news.isGood) {
					T.ss("您已经赞过");
				} else {
					T.ss("您已经踩过");
				}
			} else {
				// The press icon, request, cached count, flag, result action and animation all
				// change together, so the vote is shown at once and cannot be repeated.
				itemGood.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_good_press, 0, 0, 0);
				doHttp(0);
				newsCacheManager.updatePraiseCnt(3, news.getId());
				news.isGood = true;
				action = 1;
				AnimationTools.scaleAnimation(itemGood);
			}
			break;
		case R.id.item_bad:
			if (news.isGood || news.isBad) {
				if (news.isGood) {
					T.ss("您已经赞过");
				} else {
					T.ss("您已经踩过");
				}
			} else {
				// Mirrors the praise branch for a trample, recording action 2 for the caller.
				itemBad.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bad_press, 0, 0, 0);
				doHttp(1);
				newsCacheManager.updateTrampeCnt(3, news.getId());
				news.isBad = true;
				action = 2;
				AnimationTools.scaleAnimation(itemBad);
			}
			break;
		}
	}
}
