/*
 * Shows a paged list of posts in an XListView, with a row of category icons as a list header and
 * an inline comment bar for commenting on a post or replying to a comment. getBoomData first
 * requests the category list (5013); that result picks the first category, builds the header and
 * requests posts (5007). Post pages are appended to boomList, using seqence as the paging cursor,
 * then pushed to the adapter through setData and cached off the main thread. Adapter rows post
 * messages to mHandler to open the comment bar, open the detail screen or share; the send button
 * then issues 6002 or 6003 according to commentType, and the result inserts the new comment into
 * that row. City-change and account-change broadcasts clear the list and reload it.
 */
package com.eltetor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.BoomEntity;
import com.eltetor.bean.BoomOtherData;
import com.eltetor.bean.CommentBean;
import com.eltetor.bean.TipoffClassBean;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.db.BoomCacheManager;
import com.eltetor.http.CommonRequest;
import com.eltetor.http.handler.CommentHandler;
import com.eltetor.http.handler.NewsHandler;
import com.eltetor.http.handler.NotifycationHandler;
import com.eltetor.http.request.CommentReq;
import com.eltetor.http.request.QueryBoomListReq;
import com.eltetor.http.response.BoomListResp;
import com.eltetor.http.response.CommentResp;
import com.eltetor.http.response.TipOffClassResp;
import com.eltetor.ui.activity.BoomDetailActivity;
import com.eltetor.ui.adapter.BoomAdapter;
import com.eltetor.ui.custom.CircleCornerImageView;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.AnimationTools;
import com.eltetor.utils.AsyncManager;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.ShareUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The type given to the constructor decides paging, the my-posts panel and the empty-state text;
 * the no-argument constructor leaves it at -1, which matches none of the three constants.
 */
@SuppressLint("ValidFragment")
public class BoomFragment extends LFragment implements View.OnClickListener, XListView.IXListViewListener, MHandler.OnErroListener{
	  public static final int HOT_BOOM = 1;
	    public static final int LAST_BOOM = HOT_BOOM - 1;
	    public static final int MY_BOOM = 2;
		public static final String BROADCAST_CHANNGE_CITY_BOOM = "broadcast_channge_city_boom";
		public static final String BROADCAST_CHANNGE_MY_BOOM = "broadcast_channge_my_boom";
		
		/**
		 * Message codes that BoomAdapter sends to mHandler; arg1 carries the row position in
		 * boomList, arg2 a vertical size in pixels, and obj a CommentBean or BoomEntity depending
		 * on the code.
		 */
		public static final int SHOW_COMMENT_VIEW_REBACK = 1;
		public static final int SHOW_COMMENT_VIEW_CLICK_COMMENT_IMG = 2;
		public static final int SKIP_2_DETAIL = 3;
		public static final int COMMENT_SHARE = 4;
		/**
		 * 分隔线
		 */
		private View mDividerLine1, mDividerLine2, mCommentTopLine;
		private TextView mMyPraiseNum, mMyTipoffNum;
		private LinearLayout mNoBoomLl;
		private TextView mNodataTipsTv;
		private LinearLayout myBoomLl;
		private Button mCommentSend;
		private LinearLayout commentLayout;
		private EditText mCommentInfoEt;
		private XListView mListView;
		private BoomAdapter adapter;
		private LSharePreference sp;
		private List<BoomEntity> boomList = new ArrayList<>();
		/**
		 * Paging cursor for request 5007: 0 asks for the first page, and after each page it holds
		 * the seqence of the last entity received.
		 */
		private long seqence = 0L;
		private CommentHandler commentHandler;
		/**
		 * 1 means replying to a comment (request 6003), 2 means commenting on a post (request
		 * 6002); any other value makes the send button do nothing.
		 */
		public int commentType = 0;
		/**
		 * Set at the end of view creation so that lazyLoad cannot reach views that have not been
		 * looked up yet.
		 */
		private boolean isPrepared = false;
		private TitleBar titleBar;
		private int boomType = - 1;
		private NewsHandler newsHandler;
		private NotifycationHandler mNotifyHandler;
		/**
		 * Sent with every list request; setHotTimeType changes it and reloads.
		 */
		private int hotType = 2;
		 private int mCurrentItemPosition;
	    private BoomEntity mCurrentCmtEntity;
	    private CommentBean mCurrentCmtBean;
	    /**
	     * Empty until the category list arrives, then the id of the first category or of the
	     * header item last tapped.
	     */
	    private String currentClassID = "";
	    
		public BoomFragment() {}

		public BoomFragment(int boomType) {
			this.boomType = boomType;
		}
		
		/**
		 * 处理列表项发来的回复、评论、详情和分享消息
		 */
		Handler mHandler = new Handler() {
			 // The reply case reads the target CommentBean from obj for the hint and for the later
			 // 6003 request; both cases remember the row so the result can be put back into it.
			 public void handleMessage(Message msg) {
				 switch (msg.what) {
				 case SHOW_COMMENT_VIEW_REBACK:
					 commentType = 1;
					 mCurrentCmtBean = (CommentBean) msg.obj;
					 mCurrentItemPosition = msg.arg1;
					 mCurrentCmtEntity = boomList.get(mCurrentItemPosition);
					 commentLayout.setVisibility(View.VISIBLE);
					 mCommentInfoEt.setFocusable(true);
					 mCommentInfoEt.requestFocus();
					 mCommentInfoEt.setHint("回复 " + mCurrentCmtBean.getUserName());
					 showKeyBoard();
					 // arg2 is increased by 52 dp here, so the replied-to row ends up that much
					 // higher above the list bottom than in the plain comment case.
					 scrollList(msg.arg1, msg.arg2 + CommonUtil.dip2px(52));
					 break;
				case SHOW_COMMENT_VIEW_CLICK_COMMENT_IMG:
					commentType = 2;
					mCurrentItemPosition = msg.arg1;
					mCurrentCmtEntity = boomList.get(mCurrentItemPosition);
					commentLayout.setVisibility(View.VISIBLE);
					mCommentInfoEt.setFocusable(true);
					mCommentInfoEt.requestFocus();
					mCommentInfoEt.setHint("写点什么吧！");
					mCommentInfoEt.setTag("-1");
					showKeyBoard();
					scrollList(msg.arg1, msg.arg2);
					break;
				case SKIP_2_DETAIL:
					startActivity(new Intent(mActivity, BoomDetailActivity.class)
					.putExtra("boom", (BoomEntity)msg.obj));
					break;
				case COMMENT_SHARE:
					ShareUtil.getInstance(mActivity).showShare(11,((BoomEntity) msg.obj).getTipoffId(), ((BoomEntity) msg.obj).getContent(), null);
					break;
				}
			 };
		};
		
		/**
		 * Places the list index position + 1 so its top sits vh pixels above the list bottom; for
		 * a list 1000 px high and vh = 300 the top offset is 1000 - 300 = 700. The height is read
		 * inside the task, 300 ms after the call, so it is the height at that later moment.
		 */
		private void scrollList(final int position, final int vh) {
			mHandler.postDelayed(new Runnable() {
				
				@SuppressWarnings("deprecation")
				@SuppressLint("NewApi")
				@Override
				public void run() {
					int h = mListView.getHeight();
					mListView.setSelectionFromTop(position + 1 , h - vh);
				}
			}, 300);
		}
		
		/**
		 * 显示Keyboard，输入目标为评论输入框
		 */
		private void showKeyBoard() {
			// Sets kbflag only after the keyboard is asked to show, which arms the layout listener
			// that hides the comment bar once the keyboard closes again.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(mCommentInfoEt, InputMethodManager.SHOW_FORCED);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
					kbflag=true;
				}
			}, 100);
		}
		
		/**
		 * True from the moment the keyboard is shown until the layout listener sees it hidden and
		 * hides the comment bar.
		 */
		private boolean kbflag;
		
		/**
		 * 关闭keyboard 不影响当前光标所在的输入框
		 */
		private void closeKeyBoard() {
			// Only hides the keyboard; the comment bar itself is hidden later by the layout
			// listener when kbflag is set.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) mCommentInfoEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(mCommentInfoEt.getWindowToken(), 0);
				}
			}, 100);
		}
		
		/**
		 * Order matters: initView sets up the list and paging flags, initData creates the handlers
		 * that setData hands to the adapter, and isPrepared must be true before lazyLoad can load
		 * anything.
		 */
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.boom_list, container,
					false);
			initView(view);
			initData();
			addKeyBordListen(view);
			isPrepared = true;
			lazyLoad();
			registerReceiver();
			// Clearing the adapter makes setData build a new one bound to this view's list and
			// wired to the three handlers, instead of only swapping the list in an adapter from an
			// earlier view.
			adapter = null;
			setData(new ArrayList<BoomEntity>());
			return view;
		}
		
		/**
		 * Treats a gap under 100 px between the root view height and the visible window frame as
		 * the keyboard being closed; for example a 1920 px root with a 1845 px visible frame gives
		 * 75, so the comment bar is hidden, while an open 800 px keyboard gives about 875 and
		 * leaves it shown.
		 */
		private void addKeyBordListen(View view) {
			final View activityRootView = (ViewGroup) view.findViewById(R.id.title_bar);
			activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						public void onGlobalLayout() {
							if (kbflag) {
								Rect r = new Rect();
								activityRootView.getWindowVisibleDisplayFrame(r);
								int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
								if (heightDiff < 100) {
									commentLayout.setVisibility(View.GONE);
									kbflag = false;
								}
							}
						}
					});
		}
		
		@Override
		public void onResume() {
			super.onResume();
		}
		
		private void initView(View view) {
			mDividerLine1 = view.findViewById(R.id.my_boom_divider_line1);
			mDividerLine2 = view.findViewById(R.id.my_boom_divider_line2);
			mCommentTopLine = view.findViewById(R.id.comment_top_line);
			mMyPraiseNum = (TextView) view.findViewById(R.id.tv_my_got_praise);
			mMyTipoffNum = (TextView) view.findViewById(R.id.tv_my_tipoff);
			mNoBoomLl = (LinearLayout) view.findViewById(R.id.ll_no_boom);
			mNodataTipsTv = (TextView) view.findViewById(R.id.tv_no_boom_tips);
			myBoomLl = (LinearLayout) view.findViewById(R.id.ll_my_boom);
			mCommentSend = (Button) view.findViewById(R.id.comment_send);
			commentLayout = (LinearLayout) view.findViewById(R.id.comment_layout);
			mCommentInfoEt = (EditText) view.findViewById(R.id.comment_info);
			mListView = (XListView) view.findViewById(R.id.mListView);
			// Must run after mListView is assigned, because for HOT_BOOM the method works on the
			// field rather than on its parameter.
			addPullLoad2XListView(mListView);
			if (boomType == MY_BOOM) {
				myBoomLl.setVisibility(View.VISIBLE);
			} else {
				myBoomLl.setVisibility(View.GONE);
			}
			mCommentSend.setOnClickListener(this);
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Any change of scroll state hides the keyboard, which through the layout
					// listener also hides the comment bar.
					closeKeyBoard();
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {}
			});
			
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// While the comment bar is open a tap on a row only closes the keyboard rather
					// than opening the detail screen.
					if (commentLayout.getVisibility() == View.GONE) {
						startActivity(new Intent(mActivity, BoomDetailActivity.class)
						.putExtra("boom", (BoomEntity)parent.getAdapter().getItem(position)));
					} else {
						closeKeyBoard();
					}
				}

			});
			
			mCommentInfoEt.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {}
				@Override
				public void afterTextChanged(Editable s) {
					// The send button looks active only while the input holds at least one
					// character; whitespace counts here, though sending trims it.
					if (s.length() != 0) {
						mCommentSend.setBackgroundResource(R.drawable.comment_btn_red_selector);
						mCommentSend.setTextColor(Color.WHITE);
					} else {
						mCommentSend.setBackgroundResource(R.drawable.btn_send);
						mCommentSend.setTextColor(getResources().getColor(R.color.left_menu_item_text_normal));
					}
				}
			});
		}
		
		/**
		 * Each handler reports results to onResultHandler and failures to work4Error; the cursor
		 * is reset so the first list request asks for page one.
		 */
		private void initData() {
			newsHandler = new NewsHandler(this);
			newsHandler.setOnErroListener(this);
			commentHandler = new CommentHandler(this);
			commentHandler.setOnErroListener(this);
			seqence = 0L;
			sp = LSharePreference.getInstance(mActivity);
			mNotifyHandler = new NotifycationHandler(this);
			mNotifyHandler.setOnErroListener(this);
		}
		
		/**
		 * Serialises a request body and sends it with the request id as its tag, so
		 * onResultHandler receives the result under the same id. The city code falls back to a
		 * fixed default when none is saved.
		 */
		private void doHttp(int type, boolean isNeedShowDialog) {
			if (isNeedShowDialog) {
				showProgressDialog("加载中...");
			}
			String jsonStr = null;
			String cityCode = LSharePreference.getInstance(mActivity).getString("city_code", "0551");
			switch (type) {
			case 5007://查询所有帖子（列表）
				jsonStr = JsonUtils.toJson(new QueryBoomListReq(0,
						seqence,cityCode,boomType+"",hotType,currentClassID)).toString();
				newsHandler.request(new LReqEntity(Common.URL_QUERY_TIPOFF_LIST,
						null, jsonStr), type);
				break;
			case 5013://查询帖子分类列表
				jsonStr = JsonUtils.toJson(new CommonRequest()).toString();
				newsHandler.request(new LReqEntity(Common.URL_QUERYTIPOFFCLASSLIST,
						null, jsonStr), type);
				break;
			case 6002:
				// Needs mCurrentCmtEntity, which is only set by a SHOW_COMMENT_VIEW message, so
				// the comment bar must have been opened first.
				jsonStr = JsonUtils.toJson(new CommentReq(mCurrentCmtEntity.getTipoffId(), "6", mCommentInfoEt.getText().toString().trim()))
					.toString();
				commentHandler.request(new LReqEntity(Common.URL_COMMENT, null, jsonStr), type);
				break;
			case 6003:
				// The reply request also carries the target comment's user name, uid, object id
				// and text, so mCurrentCmtBean must have been set by a SHOW_COMMENT_VIEW_REBACK
				// message.
				jsonStr = JsonUtils.toJson(new CommentReq(
							mCurrentCmtEntity.getTipoffId(),
							"6",
							mCommentInfoEt.getText().toString().trim(),mCurrentCmtBean.getUserName(), 
						mCurrentCmtBean.getUid(), mCurrentCmtBean.getObjectId(), mCurrentCmtBean.getComment())).toString();
				commentHandler.request(new LReqEntity(Common.URL_COMMENT_TO_COMMENT, null, jsonStr), type);
				break;
			}
		}
		
		@Override
		public void onResultHandler(LMessage msg, int requestId) {
			super.onResultHandler(msg, requestId);
			// Every result, whatever its id, first closes the progress dialog and stops both pull
			// indicators.
			dismissProgressDialog();
			mListView.stopLoadMore();
			mListView.stopRefresh();
			switch (requestId) {
			case 5007://查询帖子列表
				// The hot list has no load-more, so it is always replaced; other lists are cleared
				// only for a first-page request, for example after onRefresh set the cursor to 0.
				if (boomType == HOT_BOOM || 0 == seqence) {
					boomList.clear();
				}
				// arg1 of 0 marks success; the counters in the my-posts panel are updated only
				// when the response carries them.
				if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
					BoomListResp resp = (BoomListResp) msg.getObj();
					BoomOtherData other = resp.data.getOther();
					if (other != null) {
						mMyTipoffNum.setText(other.getTipoffCnt() + "");
						mMyPraiseNum.setText(other.getPraiseCnt() + "");
					}
					List<BoomEntity> dataList = resp.data.getTipoffList();
					if (0L ==  seqence) {
						boomList.clear();
					}
					if (dataList != null && !dataList.isEmpty()) {
						// Advances the cursor to the last item of this page, so a page ending at
						// seqence 1234 makes the next onLoadMore send 1234; a null value leaves
						// the old cursor in place.
						Long seqenceL = dataList.get(dataList.size() - 1).getSeqence();
						if (seqenceL != null) {
							seqence = seqenceL.longValue();
						}
						boomList.addAll(dataList);
						setData(boomList);
						saveBoom(boomList);
					}
				} else {
					T.ss(msg.getStr());
				}
				// Called again so the adapter is refreshed even when the request failed or the
				// page was empty.
				setData(boomList);
				if (boomList == null || boomList.size() == 0) {
					mNoBoomLl.setVisibility(View.VISIBLE);
					if(boomType == MY_BOOM) {
						// isAdded guards getResources, which throws on a fragment that is no
						// longer attached.
						if (isAdded()) {
							mNodataTipsTv.setText(getResources().getString(R.string.my_no_boom_tips));
						}
					} else {
						if (isAdded()) {
							mNodataTipsTv.setText(getResources().getString(R.string.no_boom_tips));
						}
					}
				} else {
					// The list may have been hidden by the not-logged-in branch of getBoomData, so
					// it is shown again here.
					mListView.setVisibility(View.VISIBLE);
					mNoBoomLl.setVisibility(View.GONE);
				}
				break;
			// doHttp never issues this id; the entity to drop comes from the message map under
			// currentDelItem and is removed by equality.
			case 4004:
				if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
					BoomEntity bean = (BoomEntity) msg.getMap().get("currentDelItem");
					boomList.remove(bean);
					setData(boomList);
					T.ss("删除成功");
				} else {
					T.ss("删除失败");
				}
				break;
			case 6002://评论贴子
			case 6003://评论帖子下的评论
				if (msg != null && msg.getArg1() == 0) {
					T.ss("评论成功");
					CommentResp resp = null;
					// A plain comment is built locally from the saved user id and name and the
					// input text, while a reply uses the bean returned by the server.
					if (commentType == 2) {
						resp = new CommentResp();
						resp.data = new CommentBean();
						resp.data.setUid(sp.getString("user_id"));
						resp.data.setUserName(sp.getString("user_name"));
						resp.data.setComment(mCommentInfoEt.getText().toString().trim());
					}else {
						resp = (CommentResp) msg.getObj();
					}
					if (resp != null && resp.data != null) {
						adapter.initSingleComment(mCurrentItemPosition, resp.data);
						// The input is cleared only after it has been read into the local comment
						// bean above.
						mCommentInfoEt.setText("");
					}
					closeKeyBoard();
				} else {
					T.ss(msg.getStr());
				}
				break;
			// Chooses the first category, adds the header row and requests posts only when nothing
			// is listed yet, so it does not reload posts already shown.
			case 5013://查询帖子分类列表
				if (msg != null && msg.getObj() != null
						&& msg.getArg1() == 0) {
					TipOffClassResp resp = (TipOffClassResp) msg.getObj();
					classList =resp.getData();
					if(classList!=null&&classList.size()>0){
						currentClassID =classList.get(0).getId();
						addHeaderView(classList);
						if (boomList == null || boomList.size() == 0) {
							doHttp(5007, true);
						}
					}
				} else {
					T.ss(msg.getStr());
				}
				break;
			}
		}
		
		/**
		 * Writes the whole list to the cache on AsyncManager's database task, off the main thread.
		 */
		private void saveBoom(final List<BoomEntity> boomList) {
			AsyncManager.executTask(new AsyncManager.DbTask() {
				int size;
				@Override
				public void onOK() {
				}

				@Override
				public void onExecut() {
					BoomCacheManager.getInstance().saveBoom(boomList);
					if (BoomCacheManager.getInstance().getBoomGoodMap() != null) {
						size = BoomCacheManager.getInstance().getBoomGoodMap().size();
					}
				}
			});
		}
		
		/**
		 * The hot list can only be pulled to refresh, while other lists can also load more pages
		 * through onLoadMore.
		 */
		protected void addPullLoad2XListView(XListView listView) {
			if (boomType == HOT_BOOM) {
				mListView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
			boomList.clear();
			listView.setPullRefreshEnable(true);
			listView.setXListViewListener(this);
		}
		
		/**
		 * The first call creates the adapter and wires the comment, message and notify handlers;
		 * later calls replace the adapter's list and redraw it.
		 */
		private void setData(List<BoomEntity> data) {
			if (adapter == null) {
				adapter = new BoomAdapter(mActivity, data, boomType);
				adapter.initHandler(commentHandler);
				adapter.setHandler(mHandler);
				adapter.setNotifyHandler(mNotifyHandler);
				mListView.setAdapter(adapter);	
			} else {
				adapter.getAdapter().setList(data);
				adapter.notifyDataSetChanged();
			}
		}

		/**
		 * An empty trimmed input only shows a toast; a valid text is sent as a comment or a reply
		 * according to commentType.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.comment_send:
				if (!TextUtils.isEmpty(mCommentInfoEt.getText().toString().trim())) {
					if (commentType == 2) {
						doHttp(6002, true);
					} else if (commentType == 1) {
						doHttp(6003, true);
					}
				}else {
					T.ss("请输入评论内容");
				}
				break;
			}
		}

		@Override
		public void onRefresh() {
			seqence = 0L;
			doHttp(5007, false);
		}

		@Override
		public void onLoadMore() {
			doHttp(5007, false);
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// A result with request code 1 and RESULT_OK reloads the list from the first page.
			if (requestCode == 1 && resultCode == mActivity.RESULT_OK) {
				onRefresh();
			}
		}

		@Override
		public void work4Error(int requestId) {
			closeKeyBoard();
			dismissProgressDialog();
			mListView.stopLoadMore();
			mListView.stopRefresh();
		}

		@Override
		protected void listviewNotifyDataSetChanged(boolean isNight) {
		}

		@Override
		protected void lazyLoad() {
			if (!isPrepared || !isVisible) {
				return;
			}
			getBoomData();
		}
		
		public void getBoomData() {
			// The my-posts list requires a saved user id; without one it shows the not-logged-in
			// message and requests nothing.
			if (boomType == MY_BOOM) {
				if (TextUtils.isEmpty(LSharePreference.getInstance(mActivity).getString("user_id"))) {
					mListView.setVisibility(View.GONE);
					mNoBoomLl.setVisibility(View.VISIBLE);
					mNodataTipsTv.setText(getResources().getString(R.string.no_login_boom_tips));
					return;
				} else {
					mListView.setVisibility(View.VISIBLE);
				}
			}
			// The class list is fetched first, and its handler picks the first class and then
			// requests posts. Once classes exist, posts are requested here only if nothing is
			// shown yet.
			if(classList==null||classList.size()==0){
				doHttp(5013, true);
			} else if (boomList.isEmpty()) {
				doHttp(5007, true);
			}
		}
		
		@Override
		public void reloadData() {
			mListView.showHeader();
			onRefresh();
		}

		public void setHotTimeType(int type) {
			hotType = type;
			onRefresh();
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			// Pairs with registerReceiver in onCreateView.
			mActivity.unregisterReceiver(receiver);
		}
		
		/**
		 * A city change clears and reloads every list type. An account change resets the my-posts
		 * list, counters and cursor and reruns getBoomData so the login check applies again,
		 * refreshes the latest list, and leaves the hot list as it is.
		 */
		BroadcastReceiver receiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (BROADCAST_CHANNGE_CITY_BOOM.equals(action)) {
					if (boomList != null && boomList.size() > 0) {
						boomList.clear();
					}
					onRefresh();
				} else if (BROADCAST_CHANNGE_MY_BOOM.equals(action)) {
					if (boomType == MY_BOOM) {
						if (boomList != null && boomList.size() > 0) {
							boomList.clear();
						}
						mMyTipoffNum.setText("--");
						mMyPraiseNum.setText("--");
						seqence = 0L;
						setData(boomList);
						getBoomData();
					} else if (boomType == LAST_BOOM) {
						if (boomList != null && boomList.size() > 0) {
							boomList.clear();
						}
						onRefresh();
					}
				}
			}
		};
		
		private void registerReceiver() {
			IntentFilter filter = new IntentFilter();
			filter.addAction(BROADCAST_CHANNGE_CITY_BOOM);
			filter.addAction(BROADCAST_CHANNGE_MY_BOOM);
			mActivity.registerReceiver(receiver, filter);
		}
		
		 /**
	     * 	添加ListView头部的分类图标
	     */
	    List<TipoffClassBean> classList;
	    /**
	     * Adds one tappable item per category, each tagged with its index; a tap selects that
	     * category's id and reloads posts from the first page.
	     */
	    private void addHeaderView(final List<TipoffClassBean> classList) {
	    	View mHeadView = LayoutInflater.from(mActivity).inflate(R.layout.farm_circle_header, null);
	        LinearLayout mItemContainer = (LinearLayout) mHeadView.findViewById(R.id.id_gallery);
	        for (int i = 0; i < classList.size(); i++) {
	        	LinearLayout mHeadItemView = (LinearLayout) LayoutInflater.from(mActivity).inflate(
	                    R.layout.item_farm_circle, mItemContainer, false);
	            CircleCornerImageView img = (CircleCornerImageView) mHeadItemView.findViewById(R.id.cciv_farm_cicle_img);
	            TextView name = (TextView) mHeadItemView.findViewById(R.id.cciv_farm_cicle_name);
	            name.setText(classList.get(i).getClassName());
	            Picasso.with(mActivity).load(classList.get(i).getImage()).into(img);
	            mHeadItemView.setTag(i);
	            mHeadItemView.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(final View v) {
	                	currentClassID = classList.get((int)v.getTag()).getId();
	                	onRefresh();
	                  AnimationTools.scaleAnimation(v);
	                }
	            });
	            mItemContainer.addView(mHeadItemView);
	        }
	        mListView.addHeaderView(mHeadView);
	    }

	}
