/*
 * Runs a news search screen. An options panel with a hot term and stored history chips shows
 * first, and a result list replaces it once a search returns items. onLCreate must build the title
 * bar, then find the views, then load history, because the history chips are added to a layout
 * found in initView. The search button, the hot term and list load-more all send a request with id
 * 5009 through newsHandler. Its reply reaches onResultHandler, which resets or extends searchList
 * according to pageNum and hands it to setData. Past queries are kept in shared preferences as one
 * comma-separated string.
 */
package com.eltetor.ui.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.news.NewsEntity;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.NewsHandler;
import com.eltetor.http.request.NewSearchReq;
import com.eltetor.http.response.NewsListResp;
import com.eltetor.ui.adapter.news.NewSearchAdapter;
import com.eltetor.ui.custom.ClearEditText;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.ui.custom.flowLayout.FlowLayout;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于新闻搜索
 */
public class ActSearchNew extends LActivity implements View.OnClickListener,XListView.IXListViewListener,MHandler.OnErroListener{

	private TitleBar titleBar;
	private XListView mListView;
	//搜索框上方的选项，包括热门，历史搜索
	private LinearLayout searchOption;
	//搜索出的数据展示
	private LinearLayout searchResult;
	//热门搜索item
	private TextView hot_item;
	//搜索框
	private ClearEditText searchInfo;
	//搜索按钮
	private ImageButton searchBtn;
	//热门搜索
	private FlowLayout hotSearch;
	//历史搜索
	private FlowLayout historySearch;
	//搜索整个输入框
	private RelativeLayout search_input;
	//历史搜索
	private List<String> historyList = new ArrayList<String>();
	//历史搜索提取的数据
	private String historyData;
	//搜索出的数据
	private List<NewsEntity> searchList = new ArrayList<NewsEntity>();
	//搜索adapter
	private NewSearchAdapter adapter;
	//页码
	private int pageNum = 0;
	//分页大小.
	private int pageSize = 10;
	//封装了搜索框的区域
	private LinearLayout llyt_search;
	/**
	 * Holds the history_search entry, which initData reads and each new search rewrites.
	 */
	private LSharePreference sp;
	
	
	/**
	 * Only the night branch changes anything, and it touches views assigned in initView, so it
	 * must not run before initView.
	 */
	@Override
	protected void changeRbColor(boolean isNight) {
		if (isNight) {
			titleBar.setBackgroundResource(R.color.title_bar_color_night);
			titleBar.setTitlebackgroudColor((getResources().getColor(R.color.edt_textcolor_night)));
			searchInfo.setBackgroundResource(R.color.corlor_app_bg_night);
			searchInfo.setTextColor(getResources().getColor(R.color.edt_textcolor_night));
			llyt_search.setBackgroundResource(R.color.corlor_app_bg_night);
			hot_item.setTextColor(getResources().getColor(R.color.edt_textcolor_night));
			hotSearch.setBackgroundResource(R.color.corlor_app_bg_night);
			searchOption.setBackgroundResource(R.color.corlor_app_bg_night);
			tv_history.setBackgroundResource(R.color.edt_bg_night);
			historySearch.setBackgroundResource(R.color.corlor_app_bg_night);
			mListView.setBackgroundResource(R.color.corlor_app_bg_night);
			tv_result.setBackgroundResource(R.color.edt_bg_night);
			searchBtn.setBackgroundResource(R.color.corlor_app_bg_night);
			searchBtn.setImageResource(R.drawable.ic_search_bg);
			search_input.setBackgroundResource(R.color.edt_bg_night);			
		}
	}
	
	
	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.search);
		initTitleBar();
		initView();
		initData();
	}

	/**
	 * Created in initData with this activity as its error listener; every search request goes
	 * through it.
	 */
	private NewsHandler newsHandler;
	private void initTitleBar() { 
		titleBar = new TitleBar(this,	((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
		titleBar.setTitle("搜索新闻");
		titleBar.initLeftBtn(null, R.drawable.back_arrow_image, null);
	}
	
	private TextView tv_history;
	private TextView tv_result;
	
	private void initView() {
		mListView = (XListView) findViewById(R.id.mListView);
		searchOption = (LinearLayout) findViewById(R.id.search_option);
		searchResult = (LinearLayout) findViewById(R.id.search_result);
		searchInfo = (ClearEditText) findViewById(R.id.search_info);
		searchBtn = (ImageButton) findViewById(R.id.search_btn);
		hotSearch = (FlowLayout) findViewById(R.id.hot_search);
		
		
		historySearch = (FlowLayout) findViewById(R.id.history_search);
		searchBtn.setOnClickListener(this);
		
		searchOption.setVisibility(View.VISIBLE);
		searchResult.setVisibility(View.GONE);
		
		hot_item = (TextView) findViewById(R.id.hot_item);
		llyt_search = (LinearLayout) findViewById(R.id.llyt_search);
		tv_history = (TextView) findViewById(R.id.search_tv_history);
		tv_result = (TextView) findViewById(R.id.search_tv_result);
		search_input = (RelativeLayout) findViewById(R.id.search_input);
		
		hot_item.setOnClickListener(this);
		
		addPullLoad2XListView(mListView);
	}
	
	/**
	 * Rebuilds history from the stored string and skips empty pieces. A stored "b,a," splits to b
	 * and a, giving two chips in that order, newest first, because new queries are prepended.
	 */
	private void initData(){
		sp = LSharePreference.getInstance(this);		
		newsHandler = new NewsHandler(this);		
		newsHandler.setOnErroListener(this);
		
		historyData = sp.getString("history_search");	
		if (historyData != null) {
			String[] temp = historyData.split(",");
			for (int i = 0; i < temp.length; i++) {
				if(TextUtils.isEmpty(temp[i])){
					continue;
				}
				historyList.add(temp[i]);
				initSearchItem(temp[i]);
			}
		}
	}
	
	/**
	 * Turns on load-more, turns off pull-refresh, and routes both list callbacks to this activity.
	 */
	protected void addPullLoad2XListView(XListView listView) {
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
	}
	@Override
	public void onRefresh() {
		pageNum = 0;
		doHttp();
	}
	@Override
	public void onLoadMore() {
		// Moves to the next page before requesting; doHttp reads the search box again, so this
		// page is for whatever text the box holds now.
		pageNum++;
		doHttp();
	}
	
	
	/**
	 * Adds one clickable chip to the history layout, styled for night when theme_mode is 1. The
	 * trimmed text is also stored as the tag, which onClick copies into the search box.
	 */
	private void initSearchItem(String string) {	
		
		TextView item = new TextView(this);
		if (LSharePreference.getInstance(this).getInt("theme_mode", 0) == 1) {
			item.setBackgroundResource(R.color.edt_bg_night);
			item.setTextColor(getResources().getColor(R.color.edt_textcolor_night));			
		} else {
			item.setBackgroundResource(R.drawable.search_item_bg);
			item.setTextColor(getResources().getColor(R.color.left_menu_item_text_normal));	
		}
		item.setGravity(Gravity.CENTER);
		item.setPadding(10, 10, 10, 10);
		item.setText(string.trim());
		item.setTag(string.trim());
		item.setOnClickListener(this);
		historySearch.addView(item);
		CommonUtil.setMargins(item, 10, 10, 10, 10);
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.search_btn:
			
			// Blank input only shows a toast and sends nothing.
			String currentSearch = searchInfo.getText().toString().trim();
			//判断搜索条件
			if (!TextUtils.isEmpty(currentSearch)) {
				//判断搜索是否为历史搜索，如果不是则将其保存起来
				if (!historyList.contains(currentSearch)) {			
					//保存搜索内容
					historyData= currentSearch + "," + sp.getString("history_search","");
					// The new query goes to the front, so with "a," stored, a search for b writes
					// "b,a,". historyList is checked first, so a repeated query is not stored
					// twice.
					sp.setString("history_search",historyData);
					historyList.add(currentSearch);
				}
				
				showProgressDialog("正在搜索。。。");
				// A new query always starts at page 0, so onResultHandler clears the old results.
				pageNum = 0;
				doHttp();
			}else {
				T.ss("请输入要搜索的热词~");
			}
			break;
		case R.id.hot_item:	
			// Starts again from the first page, and reuses request id 5009 so the reply
			// goes through the same handler as a normal search.
			searchInfo.setText(hot_item.getText().toString().trim());
			pageNum = 0;
			// Unlike the search button, this path neither shows the progress dialog nor saves the
			// term to history.
			NewSearchReq hotReq = new NewSearchReq(hot_item.getText().toString().trim(),pageNum,pageSize);
			String hotReqJson = JsonUtils.toJson(hotReq);
			LReqEntity hotReqEntity = new LReqEntity(Common.URL_NEWS_SEARCH, null, hotReqJson);
        	newsHandler.request(hotReqEntity, 5009);
			break;
		default:
			break;
		}
		// Runs for every click after the switch. History chips carry their text as the tag and
		// fall to default, so tapping one only fills the search box without searching. Views
		// without a tag give null and are skipped.
		if (!TextUtils.isEmpty((String)v.getTag())) {			
			searchInfo.setText((String)v.getTag());
		}
	}
	
	/**
	 * Builds the request from the trimmed search box text and the current pageNum and pageSize,
	 * serialised to JSON.
	 */
	private void doHttp() {
		NewSearchReq sReq = new NewSearchReq(searchInfo.getText().toString().trim(),pageNum,pageSize);
		String sReqJson = JsonUtils.toJson(sReq);
		LReqEntity sReqEntity = new LReqEntity(Common.URL_NEWS_SEARCH, null, sReqJson);
		newsHandler.request(sReqEntity, 5009);
	}

	@Override
	public void onResultHandler(LMessage msg, int requestId) {
	
		super.onResultHandler(msg, requestId);
		// The dialog is dismissed for every reply, whatever the request id.
		dismissProgressDialog();
		switch (requestId) {
		case 5009://搜索新闻数据
			mListView.stopLoadMore();
			// A reply counts as success only when it carries an object and arg1 is 0; otherwise
			// its text is shown as a toast.
			if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
				
				NewsListResp resp = (NewsListResp) msg.getObj();
				List<NewsEntity> dataList = resp.data;
				// Page 0 replaces the results and later pages append, so 10 items on page 0 and 4
				// on page 1 leave 14 in searchList.
				if (pageNum == 0) {
					searchList.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				// An empty or null page adds nothing, so the options panel stays visible if
				// nothing was ever found.
				if (dataList != null && !dataList.isEmpty()) {
					searchList.addAll(dataList);
					setData(searchList);					
				}
			} else {
				T.ss(msg.getStr());
			}
			break;
		}
	}


	/**
	 * Swaps the options panel for the results. The first call builds the adapter on the given list
	 * and sets the item click handler; later calls pass the list to the adapter's inner adapter
	 * and refresh it.
	 */
	private void setData(List<NewsEntity> data) {
		
		searchOption.setVisibility(View.GONE);
		searchResult.setVisibility(View.VISIBLE);
		if (adapter == null) {
			adapter = new NewSearchAdapter(this, data);
			mListView.setAdapter(adapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Opens the detail screen with the tapped entity under the extra key news,
					// taking the entity from the parent's adapter at the clicked position.
					Intent intent = new Intent(ActSearchNew.this,NewsDetailActivity.class);
					NewsEntity entity = (NewsEntity) parent.getAdapter().getItem(position);
					intent.putExtra("news", entity);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
				}
			});
		} else {
			adapter.getAdapter().setList(data);
			adapter.notifyDataSetChanged();
		}
	}


	@Override
	public void work4Error(int requestId) {
		T.ss("网络加载异常");
		dismissProgressDialog();
	}
}
