/*
 * Shows one tip-off in full, with its comment list paged below it and an input bar for posting a
 * comment or a reply. onLCreate binds the views and inflates the list header, then loads data. The
 * tip-off comes either as a serialized "boom" intent extra or is fetched by id with request 5012;
 * either way a 6001 comment-list request follows. Every network reply comes back to
 * onResultHandler under the id that doHttp sent. The shared state is boom, commentList, the paging
 * cursor seqence, and commentType with mCurrentCmtBean, which mHandler messages switch between
 * commenting on the tip-off and replying to one comment.
 */
package com.eltetor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.bitmap.FinalBitmap;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.L;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.BoomEntity;
import com.eltetor.bean.CommentBean;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.CommentHandler;
import com.eltetor.http.handler.NewsHandler;
import com.eltetor.http.request.BoomDetailReq;
import com.eltetor.http.request.CommentReq;
import com.eltetor.http.request.GoodBadReq;
import com.eltetor.http.request.QueryCommentListReq;
import com.eltetor.http.response.BoomDetailResp;
import com.eltetor.http.response.CommentListResp;
import com.eltetor.http.response.CommentResp;
import com.eltetor.ui.MApplication;
import com.eltetor.ui.adapter.BoomDetailCommentAdapter;
import com.eltetor.ui.custom.CircleCornerImageView;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.UserClickSpan;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.AnimationTools;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.ShareUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
  * Description: 爆料详情
  */
@SuppressLint("NewApi")
public class BoomDetailActivity extends LActivity implements View.OnClickListener, XListView.IXListViewListener, MHandler.OnErroListener {

	/**
	 * These header widgets belong to the inflated header_boom_detail view. initHeadStyle binds
	 * them, not the activity's content layout.
	 */
	ImageView mBoomLine;
	TextView mBoomShare;
	CircleCornerImageView user_head;
	TextView user_name;
	TextView item_time;
	TextView item_content;
	TextView item_address;
	TextView item_good;
	TextView item_comments;

	LinearLayout item_comment_ll;
	private View mCommentTopLine;
	LinearLayout images_layout;
	FinalBitmap finalBitmap;
	private TitleBar titleBar;
	private LinearLayout mLlytRoot;
	private BoomEntity boom;
	private XListView mListView;

	private View mListHeaderView;

	/**
	 * The same list object is handed to the adapter and refilled in place by parseCommentList and
	 * after a successful post, so the adapter always shows its current contents.
	 */
	List<CommentBean> commentList = new LinkedList<CommentBean>();
	/**
	 * This is the paging cursor sent with every 6001 request. "0" asks for the first page, and
	 * parseCommentList replaces it with the seqence of the last comment received.
	 */
	private String seqence = "0";
	private LSharePreference sp;
	private BoomDetailCommentAdapter adapter;
	/**
	 * This is the comment being replied to. The SHOW_COMMENT_VIEW_REBACK message sets it, and
	 * doHttp(6003) reads its user, uid, object id and text.
	 */
	private CommentBean mCurrentCmtBean;
	private int mCurrentItemPosition;
	/**
	 * 2 posts a comment on the tip-off (6002) and 1 replies to mCurrentCmtBean (6003). It goes
	 * back to 2 after any successful post.
	 */
	public int commentType = 2;
	private EditText commentIinfo;

	private Button commentSend;
	private CommentHandler commentHandler;
	
	private NewsHandler newsHandler;
	
//	刷新评论点赞数据时需要
	private boolean isCommented = false;
	/**
	 * These are the what codes for mHandler: reply to a tapped comment, or comment on the tip-off
	 * from the header's comment icon.
	 */
	public final static int SHOW_COMMENT_VIEW_REBACK = 1;
	public final static int SHOW_COMMENT_VIEW_CLICK_COMMENT_IMG = 2;
//	是否在网络上加载爆料详情
	private int detailType = 0;
	
	/**
	 * The request is posted 100 ms later, so it runs after handleMessage has finished its
	 * requestFocus call on the input.
	 */
	private void showKeyBoard(){
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(commentIinfo, InputMethodManager.SHOW_FORCED);
				// It calls toggleSoftInput with SHOW_FORCED as well as showSoftInput, asking a
				// second time for the keyboard.
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 100);
	}
	
	private void closeKeyBoard(){
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// 隐藏虚拟键盘
				InputMethodManager inputManager = (InputMethodManager) commentIinfo  
						.getContext().getSystemService(  
								Context.INPUT_METHOD_SERVICE);  
				inputManager.hideSoftInputFromWindow(commentIinfo  
						.getWindowToken(), 0);
			}
		}, 100);
	}
	
	/**
	 * This aligns the tapped row's bottom with the list's bottom edge. For example, with a list
	 * height of 1200 and a row height vh of 200, the row's top goes 1000 px below the list top.
	 * The height is read when the runnable runs, 300 ms later, after the 100 ms keyboard request.
	 */
	private void scrollList(final int position, final int vh){
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				int h = mListView.getHeight();
				L.d("--" + h);
				// On SDK 8 and below it falls back to setSelectionFromTop, which jumps to the same
				// offset without animating.
				if (Build.VERSION.SDK_INT > 8){
					mListView.smoothScrollToPositionFromTop(position, h - vh);
				}else{
					mListView.setSelectionFromTop(position, h - vh);
				}
			}
		}, 300);
	}

	/**
	 * This handler receives the reply message from list item clicks (arg1 position, arg2 row
	 * height, obj the CommentBean) and the comment-icon message. The keyboard and scroll helpers
	 * also use it for delayed runnables.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHOW_COMMENT_VIEW_REBACK:
				commentType = 1;
				mCurrentCmtBean = (CommentBean) msg.obj;
				mCurrentItemPosition = msg.arg1;
				commentIinfo.setFocusable(true);
				commentIinfo.requestFocus();
				commentIinfo.setHint("回复 " + mCurrentCmtBean.getUserName());
				showKeyBoard();
				scrollList(msg.arg1, msg.arg2);
				break;
			case SHOW_COMMENT_VIEW_CLICK_COMMENT_IMG:
				commentType = 2;
				commentIinfo.setFocusable(true);
				commentIinfo.requestFocus();
				commentIinfo.setHint("来说说你的想法");
				showKeyBoard();
				break;
			}
		}
	};

	/**
	 * initView must run before initData, because initData's setData and header visibility calls
	 * need mListView and mListHeaderView.
	 */
	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_boom_detail);
		initView();
		initData();
		initTitleBar();
	}
	
	private void initTitleBar() {
		// The title bar wraps the first child of the content frame, which is the root view of
		// activity_boom_detail.
		titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
		titleBar.setTitle("爆料详情");
		titleBar.initLeftBtn(null, R.drawable.back_arrow_image, null);
	}
	
	/**
	 * This fills the header from boom, so it may only run once boom is non-null. Empty user names
	 * and addresses fall back to string resources.
	 */
	private void initParam(){
		if (!TextUtils.isEmpty(boom.getHeadImage())) {
			finalBitmap.display(user_head, boom.getHeadImage(), R.drawable.boom_header_default);
		}
		if (!TextUtils.isEmpty(boom.getUserName())) {
			user_name.setText(boom.getUserName());
		}else {
			user_name.setText(getResources().getString(R.string.no_tipoff_location_username));
		}
		if (!TextUtils.isEmpty(boom.getAddress())) {
			item_address.setText(boom.getAddress());
		}else{
			item_address.setText(getResources().getString(R.string.no_tipoff_location));
		}
		item_time.setText(boom.getDate());
		item_content.setText(boom.getContent());
		item_good.setText(boom.getPraiseNumStr());
		item_comments.setText(boom.getCommentCntStr());
//		点赞
		if (boom.isGood) {
			item_good.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_good_press, 0, 0, 0);
		} else {
			item_good.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_good,0,0,0);
		}
		item_comments.setText(boom.getCommentCntStr());
//		获取图片
		if (boom.getImages() == null || boom.getImages().isEmpty()) {
			images_layout.setVisibility(View.GONE);
		} else {
			images_layout.setVisibility(View.VISIBLE);
			images_layout.removeAllViewsInLayout();
			if (boom.getImages().size() == 1) {
				ImageView iv = new ImageView(mContext);
				// The tag holds the image index, which the click listener passes to skipTo as the
				// picture to open first.
				iv.setTag(0);
				iv.setLayoutParams(new LinearLayout.LayoutParams( 
						LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
				CommonUtil.setMargins(iv, 5, 5, 5, 5);
				finalBitmap.display(iv, boom.getImages().get(0).getOriginImage());
				final List<BoomEntity.Images> imgs = boom.getImages();
				iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						skipTo(mContext, imgs, (Integer) v.getTag());
					}
				});
				images_layout.addView(iv);
			} else {
				LinearLayout ll_child = null;
				boolean needNewObjec=false;
				for (int i = 0; i < boom.getImages().size(); i++) {
					// A new row starts at every multiple of three, or after the previous row was
					// added. With 5 images, index 2 closes row [0,1,2], index 3 opens a new row,
					// and index 4 (the last) closes [3,4].
					if (i % 3 == 0 || needNewObjec) {
						needNewObjec=false;
						ll_child = new LinearLayout(mContext);
						ll_child.setLayoutParams(new LinearLayout.LayoutParams( 
								LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
					}
					ImageView iv = new ImageView(mContext);
					iv.setTag(i);
					iv.setLayoutParams(new LinearLayout.LayoutParams( 
							(CommonUtil.getDisWidth()-CommonUtil.getPx(94) )/3,(CommonUtil.getDisWidth()-CommonUtil.getPx(94) )/3)); 
					
					CommonUtil.setMargins(iv, 5, 5, 5, 5);
					finalBitmap.display(iv, boom.getImages().get(i).getImage());
					final List<BoomEntity.Images> imgs = boom.getImages();
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					iv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							skipTo(mContext, imgs, (Integer) v.getTag());
						}
					});
					ll_child.addView(iv);
					// A row is added to images_layout when it holds three images, or when the last
					// image has been placed, so a partial final row is still shown.
					if ((i != 0 && (i + 1) % 3 == 0) || (i == boom.getImages().size() - 1)) {
						needNewObjec=true;
						images_layout.addView(ll_child);
					}
					
				}
			}
		}
	}

	private void initData() {
		sp = LSharePreference.getInstance(this);
		finalBitmap = MApplication.get().getFinalBitmap();
		commentHandler = new CommentHandler(this);
		newsHandler = new NewsHandler(this);
		commentHandler.setOnErroListener(this);
		newsHandler.setOnErroListener(this);
		// Attaching the adapter with the empty list happens before any request, so results only
		// need setData to refresh.
		setData(commentList);
		// A detailType of 0 means the caller passed the tip-off itself. Any other value means only
		// an "id" extra is given, and the detail must be fetched first.
		detailType = this.getIntent().getIntExtra("detailType", 0);
		// The dialog is dismissed in onResultHandler or work4Error.
		showProgressDialog("加载中");
		if (detailType == 0) {
			boom = (BoomEntity) this.getIntent().getSerializableExtra("boom");
			if (boom == null)
				finish();
			else {
				// The comment request is sent asynchronously before the header is filled. Its
				// result arrives later in onResultHandler.
				doHttp(6001);
				initParam();
			}
		} else {
			id = this.getIntent().getStringExtra("id");
			doHttp(5012);
//			在未获取到爆料数据时头部不可见
			mListHeaderView.setVisibility(View.GONE);
		}
	}
	
	private String id;

	/**
	 * The first call creates the adapter and attaches it. Later calls push the list through
	 * adapter.getAdapter().setList and notify it.
	 */
	private void setData(List<CommentBean> data) {
		if (adapter == null) {
			adapter = new BoomDetailCommentAdapter(mContext, data);
			mListView.setAdapter(adapter);
		} else {
			adapter.getAdapter().setList(data);
			adapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		mLlytRoot = (LinearLayout) findViewById(R.id.llyt_root);
		item_comment_ll = (LinearLayout) findViewById(R.id.comment_layout);
		mCommentTopLine = findViewById(R.id.comment_top_line);
		mListView = (XListView) findViewById(R.id.mListView);
		commentIinfo = (EditText) findViewById(R.id.comment_info);
		commentSend = (Button) findViewById(R.id.comment_send);
		commentSend.setOnClickListener(this);
		initHeadStyle();
		// Paging by pulling up is enabled and pull-to-refresh is disabled, so onLoadMore drives
		// the comment pages.
		addPullLoad2XListView(mListView);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position counts the list's header views too. It is passed unchanged to
				// scrollList, which scrolls by the same indexing.
				if (position != 1) {
					final CommentBean bean = (CommentBean) parent.getAdapter().getItem(position);
					// A comment whose uid equals the stored "user_id" (default "") cannot be
					// replied to.
					if (bean.getUid().equals(LSharePreference.getInstance(mContext).getString("user_id", ""))) {
						T.ss("不能回复自己哦~");
					} else {
						long t2 = System.currentTimeMillis();
						// Item clicks within 500 ms of UserClickSpan.clickTime, in either
						// direction, are ignored.
						if (Math.abs(UserClickSpan.clickTime - t2) >= 500) {
							L.d("---" + view.getMeasuredHeight() + "---" + (position+1));
							if (mHandler != null) {
								// The reply message carries the row's position, its measured
								// height for scrollList, and the tapped bean.
								mHandler.obtainMessage(SHOW_COMMENT_VIEW_REBACK, position, view.getMeasuredHeight(), bean).sendToTarget();
							}
						}
					}
				}
			}
		});
		
		commentIinfo.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The send button shows the red active style while the input holds any text.
				if (s.length()!=0) {
					commentSend.setBackgroundResource(R.drawable.comment_btn_red_selector);
					commentSend.setTextColor(Color.WHITE);
				} else {
					commentSend.setBackgroundResource(R.drawable.btn_send);
					commentSend.setTextColor(getResources().getColor(R.color.left_menu_item_text_normal));
				}
			}
		});
	}

	protected void addPullLoad2XListView(XListView listView) {
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
	}

	private void initHeadStyle() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The header is inflated without a parent. addHeaderView adds it here, before setAdapter
		// is called in initData, and older ListView versions require that order.
		mListHeaderView = inflater.inflate(R.layout.header_boom_detail, null,
				false);

		mBoomLine = (ImageView) mListHeaderView.findViewById(R.id.iv_boom_line);
		user_head = (CircleCornerImageView) mListHeaderView
				.findViewById(R.id.user_head);
		user_name = (TextView) mListHeaderView.findViewById(R.id.user_name);

		item_time = (TextView) mListHeaderView.findViewById(R.id.item_time);
		item_content = (TextView) mListHeaderView
				.findViewById(R.id.item_content);
		images_layout = (LinearLayout) mListHeaderView
				.findViewById(R.id.images_layout);
		item_address = (TextView) mListHeaderView
				.findViewById(R.id.item_address);
		item_good = (TextView) mListHeaderView.findViewById(R.id.item_good);
		item_comments = (TextView) mListHeaderView
				.findViewById(R.id.item_comments);
		mBoomShare = (TextView) mListHeaderView.findViewById(R.id.tv_boom_share);
		mBoomShare.setOnClickListener(this);

		item_good.setOnClickListener(this);
		item_comments.setOnClickListener(this);

		mListView.addHeaderView(mListHeaderView);
	}
	
	
	
	
	/**
	 * This turns every image into a map whose "data" key holds the origin URL, then opens
	 * BigPictureActivity at index tag.
	 */
	private void skipTo(Context cnt,List<BoomEntity.Images> imgs,int tag){
		Bundle extras = new Bundle();
		ArrayList<HashMap<String, Object>> images = new ArrayList<HashMap<String, Object>>();
		for (BoomEntity.Images img : imgs) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("data", img.getOriginImage());
			images.add(map);
		}
		extras.putSerializable("data", images);
		BigPictureActivity.skipTo(cnt, images,tag,false);
	}
	

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_send:
			// When no user_id is stored, checkLoginState opens LoginActivity and returns false, so
			// nothing is sent.
			if (checkLoginState()) {
				if(!TextUtils.isEmpty(commentIinfo.getText().toString().trim())){
					if(commentType == 2){
						doHttp(6002);
					}else if(commentType == 1){
						doHttp(6003);
					}
				}else{
					T.ss("请输入评论内容");
				}
			}
			break;
		case R.id.item_good:
			// A like is allowed only if the tip-off is neither liked nor disliked. The count and
			// icon update locally at once, and no case in onResultHandler handles 6004, so this
			// local state stays.
			if (!boom.isGood && !boom.isBad) {
				boom.setPraiseNum((boom.getPraiseNum() + 1));
				doHttp(6004);
				boom.isGood=true;
				item_good.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_good_press, 0, 0, 0);
				item_good.setText(boom.getPraiseNumStr());
				AnimationTools.scaleAnimation(item_good);
			}else{
				T.ss("您已经赞过");
			}
			
			break;
		case R.id.item_comments:
			mHandler.obtainMessage(SHOW_COMMENT_VIEW_CLICK_COMMENT_IMG).sendToTarget();
			break;
		case R.id.tv_boom_share: //分享
			// This shares tip-off content by its id, with share type 11.
			ShareUtil.getInstance(this).showShare(11,boom.getTipoffId(),boom.getContent(),null);
			break;
		default:
			break;
		}
	}
	
	private boolean checkLoginState() {
		String userId = LSharePreference.getInstance(this).getString(
				"user_id");
		if (TextUtils.isEmpty(userId)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			return false;
		}
		return true;
	}

	// 5012: 爆料详情, 6001: 评论列表, 6002: 评论, 6003: 回复评论, 6004: 点赞
	private void doHttp(int type) {
		// Each case serializes a request bean to JSON and wraps it with its URL. 5012 is sent
		// through newsHandler and the others through commentHandler, and each reply reaches
		// onResultHandler with the same type as requestId.
		LReqEntity entity = null;
		String jsonStr = null;
		switch (type) {
		case 5012:
			jsonStr = JsonUtils.toJson(new BoomDetailReq(""+id)).toString();
			entity = new LReqEntity(Common.URL_QUERY_BOOM_DETAIL, null, jsonStr);
			newsHandler.request(entity, type);
			break;
		case 6004:
			jsonStr = JsonUtils.toJson(new GoodBadReq(1, 0, boom.getTipoffId())).toString();
			entity = new LReqEntity(Common.URL_PRAISE_OR_TRAMP, null, jsonStr);
			commentHandler.request(entity, type);
			break;
		case 6001:
			jsonStr = JsonUtils.toJson(new QueryCommentListReq(boom.getTipoffId(),
					"6", "2", seqence)).toString();
			entity = new LReqEntity(Common.URL_QUERY_COMMENT_LIST, null, jsonStr);
			commentHandler.request(entity, type);
			break;
		case 6002:
			if (boom == null)
				break;
			jsonStr = JsonUtils.toJson(new CommentReq(boom.getTipoffId(),
					"6", commentIinfo.getText().toString().trim())).toString();
			entity = new LReqEntity(Common.URL_COMMENT, null, jsonStr);
			commentHandler.request(entity, type);
			break;
		case 6003:
			// A reply copies the target comment's user name, uid, object id and text from
			// mCurrentCmtBean, which must have been set by a reply message.
			jsonStr = JsonUtils.toJson(new CommentReq(boom.getTipoffId(),
					"6", commentIinfo.getText().toString().trim(), mCurrentCmtBean.getUserName(),
					mCurrentCmtBean.getUid(), mCurrentCmtBean.getObjectId(), mCurrentCmtBean.getComment())).toString();
			entity = new LReqEntity(Common.URL_COMMENT_TO_COMMENT, null, jsonStr);
			commentHandler.request(entity, type);
			break;
		}
	}

	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		// Every reply, success or not, ends the dialog and the list's loading state.
		super.onResultHandler(msg, requestId);
		dismissProgressDialog();
		mListView.stopLoadMore();
		mListView.stopRefresh();
		switch (requestId) {
		case 5012:
			if (msg == null || msg.getObj() == null || msg.getArg1() != 0) {
//				若是特殊标志，则默认该信息不存在
				if (msg != null && msg.getArg2() == 501001) {
					finish();
				}
				if (msg != null) {
					T.ss(msg.getStr());
				}
			} else {
				BoomDetailResp resp = (BoomDetailResp) msg.getObj();
				// The header is filled before the first comment page is requested and the header
				// is shown. A null data field leaves the header hidden.
				boom = resp.data;
				if (boom != null) {
					initParam();
					doHttp(6001);
//					当boom被获取到时初始化头部
					mListHeaderView.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 6001:
			if (msg == null || msg.getObj() == null || msg.getArg1() != 0) {
				
			} else {
				CommentListResp resp = (CommentListResp) msg.getObj();
				// An empty page only changes the footer text. commentList and seqence stay as they
				// were.
				if (resp.data == null || resp.data.isEmpty()) {
					mListView.setFootText("已经没有更多记录了");
				} else {
					parseCommentList(resp.data);
				}
			}
			break;
		case 6002:
		case 6003:
			if (msg == null || msg.getArg1() != 0) {
				if (msg != null) {
					T.ss(msg.getStr());
				}
			} else {
				String message = msg.getObj().toString();
				isCommented = true;
				T.ss("评论成功");
				CommentResp resp = null;
				// For a comment on the tip-off, the new entry is built locally from the stored
				// user id, name and head URL, with the current time formatted as yyyy-MM-dd
				// HH:mm:ss. For a reply, the response object is used as a CommentResp.
				if(commentType == 2){
					resp = new CommentResp();
					resp.data = new CommentBean();
					resp.data.setUid(sp.getString("user_id"));
					resp.data.setUserName(sp.getString("user_name"));
					resp.data.setComment(commentIinfo.getText().toString().trim());
					resp.data.setUserImage(sp.getString("user_head_url"));
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());//获取当前时间 
					String createTime = formatter.format(curDate); 
					resp.data.setCreatedTime(createTime);
				}else{
					resp = (CommentResp) msg.getObj();
				}
				if (resp != null) {
					if(resp.data != null){
						commentType = 2;
						commentIinfo.setText("");
						commentIinfo.setHint("写点什么吧！");
						// The posted comment is appended locally. The isCommented flag set above
						// makes the next loaded page drop local copies of comments it returns
						// again.
						commentList.add(resp.data);
						setData(commentList);
					}
				}
				closeKeyBoard();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The first page ("0") replaces the list. Later pages are appended, after removing local
	 * entries whose _id reappears in the page if a comment was posted since the last load. The
	 * caller only passes non-empty lists, so reading the last element cannot fail.
	 */
	private void parseCommentList(List<CommentBean> list) {
		if ("0".equals(seqence)) {
			commentList.clear();
			commentList.addAll(list);
		} else {
			if (isCommented) {
				isCommented = false;
				for (CommentBean bean : list) {
					for (CommentBean bt : commentList) {
						if (bean.get_id().equals(bt.get_id())) {
							// The break right after removal leaves the inner loop before its
							// iterator runs again, and moves on to the next incoming bean.
							commentList.remove(bt);
							break;
						}
					}
				}
			}
			commentList.addAll(list);
		}
		setData(commentList);
		// The cursor advances to the last received comment's seqence. A null value keeps the old
		// cursor.
		Long seqenceL = list.get(list.size() - 1).getSeqence();
		if (seqenceL != null)
			seqence = seqenceL.toString();
	}

	@Override
	public void onRefresh() {
		// Resetting the cursor makes the next 6001 reply replace the whole list rather than append
		// to it.
		seqence = "0";
		doHttp(6001);
	}

	@Override
	public void onLoadMore() {
		// Before a 5012 reply supplies boom there is no tip-off id, so the footer is simply
		// stopped.
		if (boom == null) {
			mListView.stopLoadMore();
			return;
		}
		doHttp(6001);
	}

	@Override
	public void work4Error(int requestId) {
		dismissProgressDialog();
	}
	
	@Override
	protected void changeRbColor(boolean isNight) {
		super.changeRbColor(isNight);
		if(isNight){
			titleBar.setBackgroundResource(R.color.title_bar_color_night);
			mLlytRoot.setBackgroundResource(R.color.corlor_app_bg_night);
			mListHeaderView.setBackgroundResource(R.color.color_transparent);
			user_name.setTextColor(getResources().getColor(R.color.item_title_normal_night));
			item_content.setTextColor(getResources().getColor(R.color.item_title_normal_night));
			mBoomLine.setBackgroundResource(R.drawable.ic_boom_line_night);
			item_comment_ll.setBackgroundResource(R.color.comment_layout_bg_night);
			commentIinfo.setHintTextColor(getResources().getColor(R.color.comment_et_hint_night));
			commentIinfo.setBackgroundResource(R.color.comment_et_bg_night);
			mCommentTopLine.setBackgroundResource(R.color.normal_line_night);
			commentSend.setTextColor(getResources().getColor(R.color.item_title_normal_night));
			commentSend.setBackgroundResource(R.drawable.btn_send_night);
		}
	}
}
