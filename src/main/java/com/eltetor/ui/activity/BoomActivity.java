/*
 * Tip-off list screen with inline commenting. initData creates the request handlers and asks for
 * the first page (request 5007). onResultHandler appends each page and takes a paging cursor from
 * its last item; pull-to-refresh, or a successful return from the publish screen, resets the
 * cursor to 0 so the list is replaced. Row actions arrive as messages on mHandler, which is passed
 * to the adapter in setData; they record the targeted entity and comment, show the comment bar and
 * keyboard, and scroll the row into view. Send posts either a top-level comment (6002) or a reply
 * (6003), and on success the returned comment goes into that row.
 */
package com.eltetor.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.BoomEntity;
import com.eltetor.bean.CommentBean;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.CommentHandler;
import com.eltetor.http.handler.NewsHandler;
import com.eltetor.http.request.CommentReq;
import com.eltetor.http.request.QueryNewsListReq;
import com.eltetor.http.response.BoomListResp;
import com.eltetor.http.response.CommentResp;
import com.eltetor.ui.adapter.BoomAdapter;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.ShareUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class BoomActivity extends LActivity implements View.OnClickListener,XListView.IXListViewListener,MHandler.OnErroListener {
	private XListView mListView;
	private TitleBar titleBar;
	private Button mCommentSend;
	private LinearLayout commentLayout;
	private EditText mCommentInfoEt;
	private BoomAdapter adapter;
	private NewsHandler newsHandler;
	private CommentHandler commentHandler;
	/**
	 * Target of the comment being written: the row index and its entity are set by mHandler and
	 * read by doHttp and onResultHandler; the comment bean is used only for replies.
	 */
	private int mCurrentItemPosition;
	private CommentBean mCurrentCmtBean;
	private BoomEntity mCurrentCmtEntity;
	private List<BoomEntity> boomList = new ArrayList<BoomEntity>();
	/**
	 * Message codes handled by mHandler.
	 */
	public static final int SHOW_COMMENT_VIEW_REBACK = 0x01;
	public static final int SHOW_COMMENT_VIEW_CLICK_COMMENT_IMG = 0x02;
	public static final int SKIP_2_DETAIL = 0x03;
	public static final int COMMENT_SHARE = 0x04;
	/**
	 * Paging cursor; 0 means the next list response replaces the list instead of extending it.
	 */
	private long seqence = 0;
	private LSharePreference sp;
	/**
	 * Set once the keyboard has been shown; the layout listener checks keyboard height only while
	 * it is true.
	 */
	private boolean kbflag;
	/**
	 * 1 means reply to a comment, 2 means comment on the entity; with 0, send does nothing.
	 */
	public int commentType = 0;
	
	/**
	 * Delayed by 300 ms so the keyboard can resize the layout first. It then puts row position+1
	 * with its top vh pixels above the list bottom: for a list height of 1000 and a vh of 300, the
	 * top lands at 700.
	 */
	private void scrollList(final int position,final int vh) {
        mHandler.postDelayed(new Runnable() {
            @SuppressLint("NewApi")
			public void run() {
            	int h = mListView.getHeight();
            	mListView.setSelectionFromTop(position+1, h - vh);
            }
        }, 300);
	}
	private void showKeyBoard() {
		// Opening is delayed 100 ms, and kbflag is raised only after the keyboard is requested, so
		// the layout listener starts watching from then on.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) BoomActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mCommentInfoEt, InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
				kbflag = true;
			}
		}, 100);
	}
	/**
	 * Only hides the keyboard; the comment bar is then hidden by the layout listener once the
	 * visible frame grows back.
	 */
	private void closeKeyBoard() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputManager =(InputMethodManager) mCommentInfoEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(mCommentInfoEt.getWindowToken(), 0);
			}
		}, 100);
		
	}
	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.boom_list);
		initTitleBar();
		initView();
		initData();
		addKeyBordListen();
	}
	/**
	 * Treats the keyboard as closed when the root height minus the visible frame height is under
	 * 100 px. For example, a root of 1920 and a visible frame of 1860 give 60, so the bar is
	 * hidden and kbflag is cleared, which stops further checks.
	 */
	private void addKeyBordListen() {
		final View activityRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(  
                new ViewTreeObserver.OnGlobalLayoutListener() {  
                    @Override  
                    public void onGlobalLayout() {  
                       if(kbflag){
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
	protected void onResume() {
		super.onResume();
		
	}
	private void initTitleBar() {
		titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
		titleBar.setTitle("爆料");
		titleBar.initLeftBtn(null,R.drawable.back_arrow_image, null);
		titleBar.initRightBtn(null, R.drawable.ic_bl_write, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Users with no stored user_id are sent to login; otherwise publishing starts with
				// request code 1, which onActivityResult matches.
				String userId = sp.getString("user_id");
				if(TextUtils.isEmpty(userId)){
					Intent intent = new Intent(BoomActivity.this, LoginActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(BoomActivity.this, PublishTipoffActivity.class);
					startActivityForResult(intent, 1);
				}
			}
		});
	}
	private void initView() {
		mCommentSend = (Button) findViewById(R.id.comment_send);
		commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
		mCommentInfoEt = (EditText) findViewById(R.id.comment_info);
		mListView = (XListView) findViewById(R.id.mListView);
		addPullLoad2XListView(mListView);
		mCommentSend.setOnClickListener(this);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change in scroll state dismisses the keyboard, and with it the comment bar.
				closeKeyBoard();
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap opens the detail screen only while the comment bar is hidden; otherwise it
				// just closes the keyboard.
				if(commentLayout.getVisibility()==View.GONE){
					startActivity(new Intent(BoomActivity.this, BoomDetailActivity.class).putExtra("boom", (BoomEntity)parent.getAdapter().getItem(position)));
				}else{
					closeKeyBoard();
				}
			}
			
		});
		mCommentInfoEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// The send button looks active only while the input holds text.
				if(arg0.length()!=0){
					mCommentSend.setBackgroundResource(R.drawable.comment_btn_red_selector);
					mCommentSend.setTextColor(Color.WHITE);
				}else{
					mCommentSend.setBackgroundResource(R.drawable.btn_send);
					mCommentSend.setTextColor(getResources().getColor(R.color.left_menu_item_text_normal));
				}
			}
		});

	}

	private void initData() {
		newsHandler = new NewsHandler(this); 
		newsHandler.setOnErroListener(this);
		commentHandler = new CommentHandler(this);
		// The cursor starts at 0 so the first response fills an empty list.
		seqence = 0;
		sp = LSharePreference.getInstance(this);
		doHttp(5007);
	}
	
	private void doHttp(int type){
		// Every request shows the progress dialog; onResultHandler or work4Error dismisses it.
		showProgressDialog("加载中...");
		// Falls back to a default city code when none is stored.
		String cityCode = LSharePreference.getInstance(this).getString("city_code", "0551");
		switch (type) {
		case 5007:
			// The current cursor is sent, so a load-more continues after the last item received.
			String json = JsonUtils.toJson(new QueryNewsListReq(0, seqence, cityCode, "", "", "")).toString();
			newsHandler.request(new LReqEntity(Common.URL_QUERY_TIPOFF_LIST, null, json), 5007);
			break;
		case 6002:
			// Needs mCurrentCmtEntity already set by a mHandler message; the text is trimmed
			// before sending.
			json = JsonUtils.toJson(new CommentReq(mCurrentCmtEntity.getTipoffId(),"6",mCommentInfoEt.getText().toString().trim())).toString();
			commentHandler.request(new LReqEntity(Common.URL_COMMENT, null, json), 6002);
			break;
		case 6003:
			//评论的评论
			json = JsonUtils.toJson(new CommentReq(mCurrentCmtEntity.getTipoffId(),"6",mCommentInfoEt.getText().toString().trim(),
					mCurrentCmtBean.getUserName(),mCurrentCmtBean.getUid(),mCurrentCmtBean.getObjectId(),
					mCurrentCmtEntity.getCommentCntStr())).toString();
			commentHandler.request(new LReqEntity(Common.URL_COMMENT_TO_COMMENT, null, json), 6003);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Also runs the delayed keyboard and scroll runnables posted above.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_COMMENT_VIEW_REBACK:
				// Reply mode: obj is the comment being answered, arg1 the row index and arg2 a
				// pixel offset for scrolling.
				commentType = 1;
				mCurrentCmtBean = (CommentBean) msg.obj;
				mCurrentItemPosition = msg.arg1;
				mCurrentCmtEntity = boomList.get(mCurrentItemPosition);
				commentLayout.setVisibility(View.VISIBLE);
				mCommentInfoEt.setFocusable(true);  
				mCommentInfoEt.requestFocus();
				mCommentInfoEt.setHint("回复 " + mCurrentCmtBean.getUserName());
				showKeyBoard();
				// 52 dp, converted to pixels, is added to the offset given for replies.
				scrollList(msg.arg1, msg.arg2+CommonUtil.dip2px(52));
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
				BoomEntity current = (BoomEntity) msg.obj;
				startActivity(new Intent(BoomActivity.this, BoomDetailActivity.class).putExtra("boom", current));
				break;
			case COMMENT_SHARE:
				BoomEntity boom = (BoomEntity) msg.obj;
				ShareUtil.getInstance(BoomActivity.this).showShare(11, boom.getTipoffId(), boom.getContent(), null);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		// Both pull indicators are stopped whatever the request and its outcome.
		super.onResultHandler(msg, requestId);
		dismissProgressDialog();
		mListView.stopLoadMore();
		mListView.stopRefresh();
		switch (requestId) {
		case 5007:
			// arg1 of 0 marks success; any other result shows the message text.
			if(msg!=null&&msg.getObj()!=null&&msg.getArg1()==0){
				BoomListResp  resp = (BoomListResp)msg.getObj();
				List<BoomEntity> dataList = resp.data.getTipoffList();
				//清空数据
				if(0==seqence){
					boomList.clear();
				}
				// An empty page leaves the cursor unchanged; the list, emptied by a refresh, is
				// still shown.
				if(dataList==null||dataList.isEmpty()){
					setData(boomList);
					return;
				}
				// The cursor comes from the last item of the page; a null seqence leaves it as it
				// was.
				Long seqenceL = dataList.get(dataList.size()-1).getSeqence();
				if(seqenceL!=null){
					seqence = seqenceL.longValue();
				}
				//添加到集合
				boomList.addAll(dataList);
				//设置适配显示的数据集合
				setData(boomList);
			}else{
				T.ss(msg.getStr());
			}
			break;
		case 6002:
		case 6003:
			// On success, the returned comment is added to the row at mCurrentItemPosition, and
			// the input is cleared only when data came back.
			if(msg!=null&&msg.getArg1()==0){
				T.ss("评论成功");
				CommentResp resp = (CommentResp) msg.getObj();
				if(resp!=null&&resp.data!=null){
					adapter.initSingleComment(mCurrentItemPosition, resp.data);
					//清空评论
					mCommentInfoEt.setText("");
				}
				closeKeyBoard();
			}else{
				T.ss(msg.getStr());
			}
			break;
		default:
			break;
		}
	}
	

	protected void addPullLoad2XListView(XListView listView) {
		// Enables both pull-to-refresh and load-more, with this activity receiving both callbacks.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
	}
	

	/**
	 * The first call creates the adapter and hands it the comment handler and mHandler; later
	 * calls only swap its list and redraw.
	 */
	private void setData(List<BoomEntity> list) {
		if(null == adapter){
			adapter = new BoomAdapter(this, list, 2);
			adapter.initHandler(commentHandler);
			adapter.setHandler(mHandler);
			mListView.setAdapter(adapter);
		}else{
			adapter.getAdapter().setList(list);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_send:
			if(!TextUtils.isEmpty(mCommentInfoEt.getText().toString().trim())){
				// commentType, set by the last mHandler message, chooses between a top-level
				// comment and a reply.
				if (commentType == 2) {
					doHttp(6002);
				} else if (commentType == 1) {
					doHttp(6003);
				}
			}else{
				T.ss("请输入评论内容");
			}
			break;
		default:
			break;
		}
		
	}	
	
	@Override
	public void onRefresh() {
		// Resetting the cursor makes the response replace the list.
		seqence = 0;
		doHttp(5007);
	}
	@Override
	public void onLoadMore() {
		// Keeps the cursor, so the next page follows the last one loaded.
		doHttp(5007);
	}
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Request code 1 comes from the publish screen; a successful publish reloads the list from
		// the start.
		if(arg0==1 && arg1==Activity.RESULT_OK){
			onRefresh();
		}
	}
	@Override
	public void work4Error(int arg0) {
		// Only dismisses the progress dialog.
		dismissProgressDialog();
	}
	
}
