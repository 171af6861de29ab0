/*
 * Shows a topic page. onLCreate builds a list with a header (cover image, keyword grid, lead text)
 * and a footer for survey cards, then requests the topic named by the "newsId" extra under request
 * code 12005. onResultHandler switches on the request code: 12005 fills sub and calls setData,
 * which flattens the grouped news into newsList and builds the keywords and survey cards; 12006
 * redraws one survey card as results after a vote; 6002 clears the comment box. Later work reads
 * the shared fields sub, newsList and keywords: keyword jumps, theme changes, sharing and comment
 * navigation. A ResizeLayout listener switches the comment bar between send mode and action mode
 * as the soft keyboard shows and hides.
 */
package com.eltetor.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.LayoutParams;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.bitmap.FinalBitmap;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.ui.activity.friendscycle.CommentsDetailActivity;
import com.eltetor.ui.activity.my.ActLogin;
import com.eltetor.ui.activity.news.NewsDetailActivity;
import com.eltetor.bean.news.NewsEntity;
import com.eltetor.bean.SubjectBean;
import com.eltetor.bean.SubjectBean.SurveyBean;
import com.eltetor.bean.SubjectBean.SurveyBean.AnswerBean;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.CommentHandler;
import com.eltetor.http.handler.SubjectHandler;
import com.eltetor.http.request.CommentReq;
import com.eltetor.http.request.QuerySubjectListReq;
import com.eltetor.http.request.SubmitSurveyReq;
import com.eltetor.http.response.SubjectListResp;
import com.eltetor.http.response.SubjectVoteResp;
import com.eltetor.ui.MApplication;
import com.eltetor.ui.adapter.SubjectAdapter;
import com.eltetor.ui.adapter.SubjectKeywordAdapter;
import com.eltetor.ui.custom.NumberProgressBar;
import com.eltetor.ui.custom.ResizeLayout;
import com.eltetor.ui.custom.ResizeLayout.OnResizeListener;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.ShareUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnErroListener so both request handlers report failures to work4Error, and
 * OnClickListener for the comment bar buttons.
 */
public class SubjectActivity extends LActivity implements
		MHandler.OnErroListener , OnClickListener{
	private ListView lv;
	private ImageView iv_head;
	private SubjectAdapter adapter;
	private SubjectKeywordAdapter kwAdapter;
	/**
	 * Footer container that holds one inflated card per survey; initFoorerData empties and refills
	 * it.
	 */
	private LinearLayout viewstub;
	private GridView gv_head;
	private TextView lead,mFooterItemTitle,mCommentCount;
	private TitleBar titleBar;
	/**
	 * Topic from the last successful 12005 response; it stays null until then, so share,
	 * skip2Comment, changeRbColor and onActivityResult check it first.
	 */
	private SubjectBean sub = null;
	/**
	 * News items from every keyword group, flattened in group order; this list backs the
	 * SubjectAdapter.
	 */
	private List<NewsEntity> newsList = new ArrayList<NewsEntity>();
	private View mListViewHeader, mListViewFooter;
	
	private String newsId = null;
	private ImageView noData =null;
	private SubjectHandler subjectHandler;
	private CommentHandler commentHandler;
	private FinalBitmap finalBitmap;
	private EditText mCommentEt;
	private LinearLayout mCommentLlyt;
	private View mCommentTopLine;
	private Button mSendBtn;
	private ResizeLayout mContainer ; 
	/**
	 * Set and cleared by the keyboard callbacks; the list scroll listener reads it so the keyboard
	 * is closed only while it is open.
	 */
	private boolean isKeybordOpen = false;
	private FrameLayout mCommentNumFlyt ;
	private FrameLayout mShareFlyt;
	/**
	 * Full keyword list, with the survey label appended when surveys exist; the grid may show a
	 * truncated copy instead.
	 */
	private String[] keywords;
	 
	/**
	 * Order matters: initView finds noData and lv, which initData then uses, and the request is
	 * sent last, once both handlers exist.
	 */
	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_subject);
		
		initTitleBar();
	
		initView();
		initData();
		doHttp(12005);
	}
	
	private void initTitleBar() {
		titleBar = new TitleBar(this, findViewById(R.id.title_subject));
		titleBar.initLeftBtn(null, R.drawable.back_arrow_image, null);
	}

	private void initData() {
		// newsId identifies the topic for the query, the comment request, the share link and the
		// comment screen.
		newsId = getIntent().getStringExtra("newsId");
		subjectHandler = new SubjectHandler(this);
		noData.setOnClickListener(this);
		subjectHandler.setOnErroListener(this);
		commentHandler = new CommentHandler(this);
		commentHandler.setOnErroListener(this);
		// Default title shown until setData sets the topic title.
		titleBar.setTitle("\u4e13\u9898");
		lv.setAdapter(adapter);
	}

	private void setListener() {
		mContainer.setOnResizeListener(new OnResizeListener() {
			
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// A height drop means the keyboard opened and a rise means it closed. Example: on
				// a 2000 px display a 1500 px change exceeds 1400 and is ignored, while a 700 px
				// drop counts as an opening when it reaches the getPx(80) threshold.
				int change = Math.abs(oldh - h);
				//过滤掉过大的高度变化
				if(change>(CommonUtil.getDisHight()*0.7)){
					return;
				}
				//键盘弹出的阀值
				if(change >= CommonUtil.getPx(80)){
					//软键盘隐藏
					if(oldh < h){
						onSoftInputMethInvis(change);
					}
					//软键盘出现
					if(oldh > h){
						onSoftInputMethVis(change);
					}
				}
			}
	
		});
		gv_head.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Index 7 holding the overflow label is the last cell of the truncated grid;
				// tapping it swaps the grid to the full keywords array. Any other cell scrolls the
				// list to the first item of that keyword's group.
				String keyword = ((SubjectKeywordAdapter)parent.getAdapter()).getItem(position);
				if(position == 7 && keyword.equals("\u66f4\u591a")){
					setKeywordsData(keywords);
				}else{
					lv.setSelection(getSkipPosition(position));
				}
			}
		});
		//监听列表滑动事件
		lv.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change while the keyboard is open hides the keyboard and clears
				// the flag.
				if(isKeybordOpen){
					isKeybordOpen = false;
					CommonUtil.closeBoard(SubjectActivity.this);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
		});
		
		/**
		 * 列表点击监听
		 */
		lv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Items with a null id are ignored. Type 3 items are nested topics and
						// open another SubjectActivity by id; other types open NewsDetailActivity
						// for result with request code 1, after being marked read.
						Intent intent = new Intent(SubjectActivity.this,
								NewsDetailActivity.class);

						NewsEntity news = (NewsEntity) parent.getAdapter()
								.getItem(position);
						
						if (news != null) {
						 	news.setRead(true);
							if (news.getId() != null) {
								if (news.getType()!= 3) {
									intent.putExtra("news", news);
									intent.putExtra("position", position);
									startActivityForResult(intent, 1);
								} else {
									intent = new Intent(SubjectActivity.this,
											SubjectActivity.class);
									intent.putExtra("newsId", news.getId());
									startActivity(intent);
								}
							}
							
						}
					}
				});

	}
	
	/**
	 * Keyboard shown: the comment-count and share actions are hidden and the send button takes
	 * their place.
	 */
	protected void onSoftInputMethVis(int height) {
		isKeybordOpen = true;
		mCommentNumFlyt.setVisibility(View.INVISIBLE);
		mShareFlyt.setVisibility(View.INVISIBLE);
		mSendBtn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Keyboard hidden: reverses onSoftInputMethVis so the bar shows the comment-count and share
	 * actions again.
	 */
	protected void onSoftInputMethInvis(int height) {
		isKeybordOpen = false;
		mSendBtn.setVisibility(View.INVISIBLE);
		mCommentNumFlyt.setVisibility(View.VISIBLE);
		mShareFlyt.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Turns a keyword grid index into a list position by adding up the item counts of all earlier
	 * groups and adding 1 for the list header view. Example: with groups of sizes 3 and 2, index 1
	 * gives 3+1 = 4. An index equal to the group count, such as the appended survey label, gives
	 * 3+2+1 = 6, which is the footer holding the surveys. A larger index goes to position 1.
	 */
	private int getSkipPosition(int position){
	
		int header = sub.getNewsLists().size();
		int index = 0;
		if(position>header){
		  return 1;
		}else{
			//计算条目个数
			for (int i = 0; i < position; i++) {
				 index+=sub.getNewsLists().get(i).getNewsList().size();
			} 
		}
		
		
		return index+1;
	}

	/**
	 * On platforms before API 19, header and footer views must be added before setAdapter, so
	 * these run ahead of initData; setListener also needs gv_head from the inflated header.
	 */
	private void initView() {
		mContainer = (ResizeLayout) findViewById(R.id.mContainer);
		lv = (ListView) findViewById(R.id.lv_news);
		noData = (ImageView) findViewById(R.id.iv_noData);
		initHeader();
		initFooter();
		setListener();
		initComment();
	}

	private void initComment() {
		mCommentTopLine = findViewById(R.id.comment_top_line);
		mCommentLlyt = (LinearLayout) findViewById(R.id.comment_layout);
		mCommentEt = (EditText) findViewById(R.id.comment_info);
		mSendBtn = (Button) findViewById(R.id.comment_send);
		mCommentNumFlyt = (FrameLayout) findViewById(R.id.action_comments);
		mShareFlyt = (FrameLayout) findViewById(R.id.action_share);
		mCommentCount = (TextView) findViewById(R.id.action_comment_count);
		
		mCommentNumFlyt.setOnClickListener(this);
		mShareFlyt.setOnClickListener(this);
		mSendBtn.setOnClickListener(this);
	}

	/**
	 * The footer holds the survey container and the survey heading that setData fills in.
	 */
	private void initFooter() {
		mListViewFooter = LayoutInflater.from(this).inflate(
				R.layout.footer_activity_subject, lv, false);

		viewstub = (LinearLayout) mListViewFooter.findViewById(R.id.viewstub);
		mFooterItemTitle = (TextView) mListViewFooter.findViewById(R.id.tv_footer_item);

		lv.addFooterView(mListViewFooter);
	}

	/**
	 * The header holds the cover image, the keyword grid and the lead text.
	 */
	private void initHeader() {
		mListViewHeader = LayoutInflater.from(this).inflate(
				R.layout.header_activity_subject, lv, false);
		gv_head = (GridView) mListViewHeader.findViewById(R.id.gv_head);
		iv_head = (ImageView) mListViewHeader.findViewById(R.id.iv_head);
		lead = (TextView) mListViewHeader.findViewById(R.id.tv_lead);

		lv.addHeaderView(mListViewHeader);
	}

	@SuppressWarnings("unused")
	private void doHttp(int method) {
		showProgressDialog("\u52a0\u8f7d\u4e2d...");
		switch (method) {
		case 12005: //查询专题
			String str8 = JsonUtils.toJson(new QuerySubjectListReq(newsId));
			subjectHandler.request(new LReqEntity(Common.URL_QUERY_SUBJECT,
					null, str8), 12005);
			break;
		}
	}
	
	@SuppressWarnings("unused")
	protected void doHttp(int method, Map<String, Object> backParams) {
		showProgressDialog("\u52a0\u8f7d\u4e2d...");
		switch (method) {
		case 6002: //评论
			showProgressDialog("\u52a0\u8f7d\u4e2d...");
			String str7 = JsonUtils.toJson(
					new CommentReq(newsId, "5",  //5是专题comment
							(String) backParams.get("comment"))).toString();
			commentHandler.request(new LReqEntity(Common.URL_COMMENT, null,
					str7), 6002);
			break;
			
		case 12006: //投票
			String str = JsonUtils
					.toJson(new SubmitSurveyReq((String) backParams.get("id"),
							(String) backParams.get("aid")));

			// The vote request carries the whole backParams map, and onResultHandler reads it back
			// with msg.getMap() to find the card's button, radio group and count view.
			subjectHandler.request(new LReqEntity(Common.URL_VOTE_SUBJECT,
					str, backParams), 12006);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResultHandler(LMessage msg, int requestType) {
		dismissProgressDialog();
		switch (requestType) {
		case 12005:

			// Success means a non-null payload and arg1 equal to 0; otherwise the message text is
			// shown and sub keeps its previous value.
			if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
				SubjectListResp resp = (SubjectListResp) msg.getObj();
				sub = resp.data;
				setData(sub);
			} else {
				T.ss(msg.getStr());
			}
			// Visibility follows sub, not this response, so a failed reload after an earlier
			// success keeps the list visible.
			if(sub!=null){
				lv.setVisibility(View.VISIBLE);
				noData.setVisibility(View.GONE);
			}else{
				lv.setVisibility(View.GONE);
				noData.setVisibility(View.VISIBLE);
			}

			break;

		case 12006:
			// Turns the voted card into a results view. The button is disabled with the current
			// theme's colours and the total count is refreshed. The chosen answer id is stored
			// under sp_vote_id_ plus the survey id, so later loads show results too. The radio
			// group is rebuilt as read-only answers, each followed by a bar.
			if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
				int theme = LSharePreference.getInstance(this).getInt("theme_mode", 0);
				SubjectVoteResp resp = (SubjectVoteResp) msg.getObj();
				 Map<String, Object> backpParams = msg.getMap();
				 Button voteBtn = (Button) backpParams.get("voteBtn");
				 voteBtn.setText("\u60a8\u5df2\u6295\u7968\uff0c\u611f\u8c22\u53c2\u4e0e");
				 voteBtn.setClickable(false);
				 voteBtn.setEnabled(false);
				 if(theme==1){
						voteBtn.setTextColor(getResources().getColor(R.color.left_menu_item_text_normal));
						voteBtn.setBackgroundResource(R.color.item_abstract_normal);
					}else{
						voteBtn.setTextColor(getResources().getColor(R.color.color_white));
						voteBtn.setBackgroundResource(R.drawable.btn_clickable_false_shape);
					}
				 
				 TextView mVoteNum = (TextView) backpParams.get("mVoteNum");
				 mVoteNum.setText(resp.data.getNum()+"\u4eba");
				 String aid = (String) backpParams.get("aid");
				 String id = (String) backpParams.get("id");
				 LSharePreference.getInstance(this).setString("sp_vote_id_"+id, aid);
				 RadioGroup mVoteRg = (RadioGroup) backpParams.get("voteRg");
				  mVoteRg.removeAllViews();
				 
				 LayoutParams params_rb = new RadioGroup.LayoutParams(
						 LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				 params_rb.setMargins(0, 15, 0, 0);
				 for (AnswerBean answer : resp.data.getAnswers()) {
					 RadioButton tempButton = (RadioButton) getLayoutInflater().inflate(R.layout.subject_radiobutton, null);
					 if(answer.getAid().equals(aid)){
					   tempButton.setChecked(true);
					 }
					 if(theme==1){
						 tempButton.setTextColor(getResources().getColor(R.color.item_title_normal_night));
					 }else{
						 tempButton.setTextColor(getResources().getColor(R.color.item_title_normal));
					 }
					 tempButton.setText(answer.getAnswerContent());
					 tempButton.setClickable(false);
					 mVoteRg.addView(tempButton,params_rb);
				     
				    NumberProgressBar tPb = (NumberProgressBar) LayoutInflater.from(this).inflate(R.layout.subject_text_pb, mVoteRg, false);
					// The bar value is a percentage computed with integer division: 7 votes out of
					// 30 gives 700/30 = 23.
					tPb.setProgress(answer.getAnswerNum()*100/resp.data.getNum());
					mVoteRg.addView(tPb);
				}
			} else {
				T.ss(msg.getStr());
			}
			break;
		case 6002:
			// On success the keyboard is closed and the input cleared; the comment count label is
			// left unchanged.
			if (msg != null && msg.getArg1() == 0) {
				T.ss("\u8bc4\u8bba\u6210\u529f");
				CommonUtil.closeBoard(this);
				mCommentEt.setText("");
			} else {
				T.ss(msg.getStr());
			}
			break;
		default:
			break;
		}

	}

	/**
	 * The keyword grid is built first because totalCount below reads the keywords array that
	 * initHeadKey sets.
	 */
	private void setData(SubjectBean data) {
		if(data.getKeywords()!=null){
			initHeadKey();
		}
		if (sub.getTitle() != null && !sub.getTitle().trim().isEmpty()) {
			titleBar.setTitle(data.getTitle());
		} else {
			titleBar.setTitle("\u4e13\u9898");
			noData.setVisibility(View.VISIBLE);
		}
		int newsCount = data.getNewsLists().size();
		// totalCount is the keyword count, including the survey entry when added, or else the
		// group count. With 3 keywords plus surveys it is 4, so the footer heading reads 4/4 and
		// the items are labelled 1/4, 2/4, 3/4.
		int totalCount = keywords!=null?keywords.length:newsCount;
		mFooterItemTitle.setText(totalCount+"/"+totalCount+"\u6c11\u610f\u8c03\u67e5");

		// Each group's items get a position prefix followed by the group keyword and are appended
		// in order; null groups and groups without a list are skipped.
		for (int i = 0; i < newsCount; i++) {
			if(data.getNewsLists().get(i)!=null){
				if(data.getNewsLists().get(i).getNewsList()!=null){
					for (int j = 0; j < data.getNewsLists().get(i).getNewsList().size(); j++) {
						NewsEntity n = data.getNewsLists().get(i).getNewsList().get(j);
						n.setKeyword((i + 1) + "/"+totalCount+ data.getNewsLists().get(i).getKeyword());
						newsList.add(n);
					}
				}
			}
		
			
		}
		
		//设置评论数
		mCommentCount.setText(data.getCommentCnt()>99?"99+":""+data.getCommentCnt());
		// The first load creates the adapter with the group count; later loads push the list into
		// the existing adapter's inner adapter and refresh.
		if (adapter == null) {
			adapter = new SubjectAdapter(this, newsList, newsCount);
			lv.setAdapter(adapter);
		} else {
			adapter.getAdapter().setList(newsList);
			adapter.notifyDataSetChanged();
		}

		// The lead starts with the four-character placeholder "icon", fully covered by an
		// ImageSpan, so the icon appears inline before the introduction.
		if (data.getIntroduction() != null) {
			ImageSpan imgSpan = new ImageSpan(this, BitmapFactory
					.decodeResource(getResources(), R.drawable.ic_daoyu));

			SpannableString spanString = new SpannableString("icon");
			spanString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			lead.setText(spanString);
			lead.append(data.getIntroduction());

		}
		if (data.getSubjectImage() != null) {
			initImg();
		}
		
		//设置底部民意调查数据
		initFoorerData(data.getSurvey());
	}
	@SuppressLint("NewApi")
	private void initFoorerData(List<SurveyBean> list){
		if(list==null||list.size()==0)return;
		viewstub.removeAllViews();
		int theme = LSharePreference.getInstance(this).getInt("theme_mode", 0);
		mFooterItemTitle.setVisibility(View.VISIBLE);
		viewstub.setVisibility(View.VISIBLE);
		for (final SurveyBean survey : list) {
			LinearLayout voteLlyt = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.foot_special,
					viewstub, false);
			
			LinearLayout mVoteLlyt = (LinearLayout) voteLlyt.findViewById(R.id.vote_llyt);
			TextView mVoteTv = (TextView) voteLlyt.findViewById(R.id.tv_vote);
			View line =  voteLlyt.findViewById(R.id.vote_line1);
			TextView mVoteTitle = (TextView) voteLlyt.findViewById(R.id.tv_vote_title);
			TextView mVoteTime = (TextView) voteLlyt.findViewById(R.id.tv_vote_time);
			TextView mVoteStatus = (TextView) voteLlyt.findViewById(R.id.tv_vote_status);
			final TextView mVoteNum = (TextView) voteLlyt.findViewById(R.id.tv_vote_num);
			final RadioGroup mVoteRg = (RadioGroup) voteLlyt.findViewById(R.id.foot_select_special);
			final Button mVoteBtn = (Button) voteLlyt.findViewById(R.id.btn_vote);
			
			int status = survey.getStatus();
			mVoteTitle.setText(survey.getQuestion());
			mVoteTime.setText(survey.getTime());
			mVoteStatus.setText(status==1?"\u6295\u7968\u8fdb\u884c\u4e2d":"\u6295\u7968\u5df2\u7ed3\u675f");
			mVoteNum.setText(survey.getNum()+"\u4eba");
			
			// Status 1 means voting is open; any other status disables the button as closed.
			if(status!=1){
				mVoteBtn.setText("\u6295\u7968\u5df2\u7ed3\u675f");
				mVoteBtn.setEnabled(false);
				mVoteBtn.setBackgroundResource(R.drawable.btn_clickable_false_shape);
			}
			// An empty value means this device has not voted in this survey; the key matches the
			// one written by onResultHandler after a successful vote.
			String votedId  = LSharePreference.getInstance(this).getString("sp_vote_id_"+survey.getSurveyId(),"");
			if(theme==1){
				mVoteLlyt.setBackgroundResource(R.drawable.subject_vote_shape_night);
				mVoteTv.setTextColor(getResources().getColor(R.color.normal_red_text_night));
				mVoteTitle.setTextColor(getResources().getColor(R.color.item_title_normal_night));
				line.setBackgroundResource(R.color.normal_line_night);
			}else{
				mVoteLlyt.setBackgroundResource(R.drawable.subject_vote_shape);
				mVoteTv.setTextColor(getResources().getColor(R.color.normal_red_text));
				mVoteTitle.setTextColor(getResources().getColor(R.color.item_title_normal));
				line.setBackgroundResource(R.color.normal_line);
			}
			
			for (AnswerBean answer : survey.getAnswers()) {
				 RadioButton tempButton = (RadioButton) getLayoutInflater().inflate(R.layout.subject_radiobutton, null);
				 if(theme==1){
					 tempButton.setTextColor(getResources().getColor(R.color.item_title_normal_night));
				 }else{
					 tempButton.setTextColor(getResources().getColor(R.color.item_title_normal));
				 }
				 // The answer id is kept as the tag so the vote button can read it from the
				 // checked RadioButton.
				 tempButton.setTag(answer.getAid());
				 tempButton.setText(answer.getAnswerContent());
				 LayoutParams params_rb = new RadioGroup.LayoutParams(
						 LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				 params_rb.setMargins(0, 15, 0, 0);
                if(TextUtils.isEmpty(votedId)){
                	mVoteRg.addView(tempButton, params_rb);
                }else{
                	if(TextUtils.isEmpty(votedId)&&status==1){
                		continue;
                	}
                	if(answer.getAid().equals(votedId)){
						   tempButton.setChecked(true);
                	}
                	tempButton.setClickable(false);
					mVoteRg.addView(tempButton, params_rb);
				    
				    NumberProgressBar tPb = (NumberProgressBar) LayoutInflater.from(this).
				    		inflate(R.layout.subject_text_pb, mVoteRg, false);
					// Here the bar's max is the survey total and its progress is the raw answer
					// count, so 7 of 30 fills the same share as the 23 used after a live vote.
					tPb.setMax(survey.getNum());
					tPb.setProgress(answer.getAnswerNum());
					mVoteRg.addView(tPb);
                }
			}
			
			// A stored vote disables the button with the themed disabled look; this also overrides
			// the closed-voting text set above.
			if(!TextUtils.isEmpty(votedId)){
			   mVoteBtn.setText("\u60a8\u5df2\u6295\u7968\uff0c\u611f\u8c22\u53c2\u4e0e");
			   mVoteBtn.setClickable(false);
			   mVoteBtn.setEnabled(false);
			   if(theme==1){
					mVoteBtn.setTextColor(getResources().getColor(R.color.left_menu_item_text_normal));
					mVoteBtn.setBackgroundResource(R.color.item_abstract_normal);
				}else{
					mVoteBtn.setTextColor(getResources().getColor(R.color.color_white));
					mVoteBtn.setBackgroundResource(R.drawable.btn_clickable_false_shape);
				}
			}
			
			// Scans the group for the checked RadioButton and sends its tag with the survey id;
			// with nothing checked, no request is made.
			mVoteBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String aid = null;
					for (int i = 0; i < mVoteRg.getChildCount(); i++) {
						View child = mVoteRg.getChildAt(i);
						if(child instanceof RadioButton){
							if(((RadioButton) child).isChecked()){
								aid = (String) child.getTag();
							}
						}
					}
					if(aid!=null){
						
						Map<String, Object> backParams = new HashMap<String, Object>();
						backParams.put("voteBtn", mVoteBtn);
						backParams.put("voteRg", mVoteRg);
						backParams.put("id", survey.getSurveyId());
						backParams.put("aid", aid);
						backParams.put("mVoteNum", mVoteNum);
						doHttp(12006,backParams);
					}
				}
			});
		
			viewstub.addView(voteLlyt);
	 }
	
	}
	

	/**
	 * Builds keywords from the topic's keywords and appends the survey label when surveys exist.
	 * The grid shows at most eight cells: with more than eight entries it gets the first seven
	 * plus the overflow label at index 7. Example: 10 keywords plus surveys make 11 entries; the
	 * grid shows 7 plus the label, and tapping the label shows all 11.
	 */
	private void initHeadKey() {
		String[] tempWords = sub.getKeywords();
		//加入更多
		keywords = sub.getKeywords(); //把全部的keywords赋值给keywords
		if(tempWords!=null&&tempWords.length > 0){
			if(sub.getSurvey()!=null&&sub.getSurvey().size() > 0){
				keywords = new String[tempWords.length+1];
				for (int i = 0; i < tempWords.length+1; i++) {
					if(i != tempWords.length)
						keywords[i] = tempWords[i];
					else
						keywords[i] = "\u6c11\u610f\u8c03\u67e5";
				}
			}
			if(keywords!=null){
				if(keywords.length > 8){
					tempWords = new String[8];
					for (int i = 0; i < 8; i++) {
						if(i != 7){
							tempWords[i] = keywords[i];
						}else{
						  tempWords[i] = "\u66f4\u591a";
						}
					}
					setKeywordsData(tempWords);
				}else
				  setKeywordsData(keywords);
			}
				
		}
	

	}
	/**
	 * The grid adapter is created once; afterwards only its data is replaced, so switching between
	 * the truncated and full arrays reuses the same adapter.
	 */
	private void setKeywordsData(String[] tempWords){
		if(kwAdapter == null){
			kwAdapter = new SubjectKeywordAdapter(this, tempWords);
			gv_head.setAdapter(kwAdapter);
		}else{
			kwAdapter.setdata(tempWords);
		}
	}

	private void initImg() {
		finalBitmap = MApplication.get().getFinalBitmap(); // 通过单例获取FinalBitmap对象
		finalBitmap.display(iv_head, sub.getSubjectImage(), -1);
	}

	/**
	 * 高斯模糊实现方式
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void blur(Bitmap bkg, View view) {
		// Draws the part of bkg lying under the view into a bitmap of the view's measured size by
		// shifting the canvas by the view's offset. The bitmap is blurred in place with
		// ScriptIntrinsicBlur, which accepts radii up to 25, and set as the view's background. The
		// RenderScript context is destroyed at the end.
		float radius = 20;

		Bitmap overlay = Bitmap.createBitmap(view.getMeasuredWidth(),
				view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.translate(-view.getLeft(), -view.getTop());
		canvas.drawBitmap(bkg, 0, 0, null);

		RenderScript rs = RenderScript.create(this);

		Allocation overlayAlloc = Allocation.createFromBitmap(rs, overlay);

		ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs,
				overlayAlloc.getElement());

		blur.setInput(overlayAlloc);

		blur.setRadius(radius);

		blur.forEach(overlayAlloc);

		overlayAlloc.copyTo(overlay);

		view.setBackground(new BitmapDrawable(getResources(), overlay));

		rs.destroy();
	}

	@Override
	public void work4Error(int requestType) {
		dismissProgressDialog();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.comment_send:
			if(checkLoginState()){
				 String comment = mCommentEt.getText().toString().trim();
				 if(!TextUtils.isEmpty(comment)){
					 Map<String, Object> backMap = new HashMap<String, Object>() ;
					 backMap.put("comment", comment);
					 doHttp(6002,backMap);
				 }else{
					 T.ss("\u8bf7\u8f93\u5165\u8bc4\u8bba~");
				 }
			}
			break;
		case R.id.action_comments:
			skip2Comment();
			break;
		case R.id.action_share:
			share2OtherApp();
			break;
		default:
			break;
		}
		
	}

	/**
	 * Shares the introduction, the cover image and a link made of the share URL plus "/" and
	 * newsId; nothing happens before the topic has loaded.
	 */
	private void share2OtherApp() {
		if(sub==null)return;
		ShareUtil.getInstance(this).showShare(sub.getIntroduction(), sub.getShareUrl()+"/"+newsId, sub.getSubjectImage(), 0); 
	}
	
	/**
	 * Login is judged only by a non-empty user_id in shared preferences; when it is empty, the
	 * login screen is started as a side effect.
	 */
	private boolean checkLoginState() {
		// 判断有无登录成功
		boolean result = true;
		String userId = LSharePreference.getInstance(this).getString(
				"user_id");
		if (TextUtils.isEmpty(userId)) {
			Intent intent = new Intent(this, ActLogin.class);
			startActivity(intent);
			result = false;
		}
		return result;
	}

	/**
	 * Opens the comment screen for this topic with channel type 5, the same type sent with
	 * comments, and request code 1, so onActivityResult can pick up the updated counts.
	 */
	private void skip2Comment() {
		Intent intent = new Intent(this, CommentsDetailActivity.class);
		NewsEntity entity = new NewsEntity();
		entity.setId(newsId);
		entity.setChannelType("5");
		if(sub!=null){
			entity.setPraiseCnt(sub.getPraiseCnt());
			entity.setTrampleCnt(sub.getTrampleCnt());
		}
		intent.putExtra("news", entity);
		intent.putExtra("type", 1);
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void changeRbColor(boolean isNight) {
		
		super.changeRbColor(isNight);
		if(isNight){
			mContainer.setBackgroundResource(R.color.corlor_app_bg_night);
			findViewById(R.id.title_subject).setBackgroundResource(R.color.title_bar_color_night);
			lead.setBackgroundResource(R.color.boom_tipoff_view_bg);
			lead.setTextColor(getResources().getColor(R.color.item_title_normal_night));
			lv.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_night)));
			lv.setDividerHeight(1);
			mFooterItemTitle.setTextColor(getResources().getColor(R.color.item_title_normal_night));
			mFooterItemTitle.setBackgroundResource(R.color.boom_tipoff_view_bg);
			mCommentLlyt.setBackgroundResource(R.color.normal_line_night);
			mCommentEt.setBackgroundResource(R.color.edt_bg_night);
			mCommentTopLine.setBackgroundResource(R.color.normal_line_night);
			mSendBtn.setTextColor(getResources().getColor(R.color.item_title_normal_night));
			mSendBtn.setBackgroundResource(R.drawable.btn_send_night); 
			
			
		}else{
			mContainer.setBackgroundResource(R.color.corlor_app_bg);
			findViewById(R.id.title_subject).setBackgroundResource(R.color.title_bar_color);
			lead.setBackgroundColor(0x90000000);
			lead.setTextColor(getResources().getColor(R.color.color_white));
			lv.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_day)));
			lv.setDividerHeight(1);
			mFooterItemTitle.setTextColor(getResources().getColor(R.color.item_title_normal));
			mFooterItemTitle.setBackgroundResource(R.color.normal_line);
			mCommentLlyt.setBackgroundResource(R.color.comment_layout_bg);
			mCommentEt.setBackgroundResource(R.drawable.comment_edittext_bg);
			mCommentTopLine.setBackgroundResource(R.color.comment_layout_top_line);
			mSendBtn.setTextColor(getResources().getColor(R.color.left_menu_item_text_normal));
			mSendBtn.setBackgroundResource(R.drawable.btn_send); 
			
		}
		if(adapter!=null){
			adapter.getAdapter().setList(newsList);
			adapter.notifyDataSetChanged();
		}
		if(kwAdapter!=null){
			kwAdapter.setdata(keywords);
			kwAdapter.notifyDataSetChanged();
		}
		if(sub!=null){
		   initFoorerData(sub.getSurvey());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK && sub != null) {
				String newsCommentCnt = data.getStringExtra("newsCount");
				int praiseNum = data.getIntExtra("praiseCnt", sub.getPraiseCnt());
				int trampleNum =  data.getIntExtra("trampleCnt", sub.getTrampleCnt());
				sub.setPraiseCnt(praiseNum);
				sub.setTrampleCnt(trampleNum);
			}
		
		}
	}

}
