/*
 * Lets the user search news by keyword. Typed terms, the hot-search item and saved history chips
 * fill the search box, and doHttp sends a paged NewSearchReq through NewsHandler under request
 * code 5009. Replies arrive in onResultHandler: page 0 replaces the result list, later pages
 * append to it, and setData swaps the option panel for the result list. Past terms live in shared
 * preferences as one comma-separated string, which is read at start to build tappable chips and
 * prepended to on each new search. The pull-to-load list drives paging by bumping pageNum, and
 * network errors come back through work4Error.
 */
package com.eltetor.ui.activity;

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
import com.eltetor.bean.NewsEntity;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.NewsHandler;
import com.eltetor.http.request.NewSearchReq;
import com.eltetor.http.response.NewsListResp;
import com.eltetor.ui.adapter.NewSearchAdapter;
import com.eltetor.ui.custom.ClearEditText;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.ui.custom.flowLayout.FlowLayout;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends LActivity implements View.OnClickListener, XListView.IXListViewListener,
        MHandler.OnErroListener {
    private TitleBar titleBar;
    private FlowLayout hotSearch;
    private RelativeLayout search_input;
    private FlowLayout historySearch;
    private XListView mListView;// 搜索结果
    private LinearLayout searchOption;// 搜索选项
    private LinearLayout searchResult;// 搜索结果
    private ClearEditText searchInfo;// 搜索框
    private ImageButton searchBtn;// 搜索按钮
    private TextView hot_item;// 热门item
    private TextView tv_result;// 搜索结果
    private LinearLayout llyt_search;
    private TextView tv_history;// 搜索历史

    private List<String> historyList = new ArrayList<String>();// 历史数据
    private List<NewsEntity> searchList = new ArrayList<NewsEntity>();// 搜索新闻的结果
    private NewSearchAdapter adapter;

    private NewsHandler newsHandler;
    private LSharePreference sp;
    /**
     * Zero-based page index. A new search resets it to 0 and onLoadMore increments it, so the
     * third page requested has pageNum 2.
     */
    private int pageNum = 0;
    /**
     * Number of results asked for per request; the same value is used for every page.
     */
    private int pageSize = 10;
    /**
     * Comma-separated history string, as read from preferences at start or as last written after a
     * new search.
     */
    private String historyData;

    @Override
    protected void changeRbColor(boolean isNight) {
        // Only the night palette is applied here. When isNight is false, the views keep the
        // colours from the layout.
        if (isNight) {
            titleBar.setBackgroundResource(R.color.title_bar_color_night);
            titleBar.setTitlebackgroudColor(getResources().getColor(R.color.edt_textcolor_night));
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
        // initView must run before initData because the history chips are added to historySearch,
        // which initView looks up.
        initTitleBar();
        initView();
        initData();
    }

    private void initTitleBar() {
        // The title bar wraps the root of the layout set just before, so setContentView must come
        // first.
        titleBar = new TitleBar(this, ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0));
        titleBar.setTitle("搜索新闻");
        titleBar.initLeftBtn(null, R.drawable.back_arrow_image, null);
    }

    private void initView() {
        mListView = (XListView) findViewById(R.id.mListView);
        searchOption = (LinearLayout) findViewById(R.id.search_option);
        searchResult = (LinearLayout) findViewById(R.id.search_result);
        searchInfo = (ClearEditText) findViewById(R.id.search_info);
        searchBtn = (ImageButton) findViewById(R.id.search_btn);
        hotSearch = (FlowLayout) findViewById(R.id.hot_search);
        historySearch = (FlowLayout) findViewById(R.id.history_search);
        searchBtn.setOnClickListener(this);
        // Starts with the hot and history panel visible and the result panel hidden. setData flips
        // the two once results arrive.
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

    private void initData() {
        sp = LSharePreference.getInstance(this);
        newsHandler = new NewsHandler(this);
        newsHandler.setOnErroListener(this);
        // A stored value such as "b,a," is split on commas, and empty pieces are skipped. That
        // yields chips for b then a, newest first.
        historyData = sp.getString("history_search");
        if (historyData != null) {
            String[] historySeach = historyData.split(",");
            for (int j = 0; j < historySeach.length; j++) {
                if (!TextUtils.isEmpty(historySeach[j])) {
                    historyList.add(historySeach[j]);
                    initSearchItem(historySeach[j]);
                }
            }
        }
    }

    protected void addPullLoad2XListView(XListView mListView) {
        // Load-more is on and pull-to-refresh is off, so paging advances through onLoadMore.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
    }

    @Override
    public void onRefresh() {
        // Going back to page 0 makes onResultHandler clear the old results before adding the
        // reply.
        pageNum = 0;
        doHttp();
    }

    @Override
    public void onLoadMore() {
        // Moves on one page, and the reply is appended to searchList. For example, after pages 0
        // and 1 the list holds up to 20 items.
        pageNum++;
        doHttp();
    }

    private void initSearchItem(String info) {
        TextView item = new TextView(this);
        // Theme mode 1 selects the night colours, matching changeRbColor. Any other value uses the
        // day style.
        if (LSharePreference.getInstance(this).getInt("theme_mode", 0) == 1) {
            item.setBackgroundResource(R.color.edt_bg_night);
            item.setTextColor(getResources().getColor(R.color.edt_textcolor_night));
        } else {
            item.setBackgroundResource(R.drawable.search_item_bg);
            item.setTextColor(getResources().getColor(R.color.left_menu_item_text_normal));
        }
        item.setGravity(Gravity.CENTER);
        item.setPadding(10, 10, 10, 10);
        item.setText(info.trim());
        // The trimmed term is also stored as the tag. onClick copies the tag into the search box
        // when the chip is tapped.
        item.setTag(info.trim());
        item.setOnClickListener(this);
        historySearch.addView(item);
        CommonUtil.setMargins(item, 10, 10, 10, 10);
    }

    @Override

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                // 当前的搜索条件
                String currentSearch = searchInfo.getText().toString().trim();
                // Blank input only shows a hint, and no request is made.
                if (!TextUtils.isEmpty(currentSearch)) {
                    // A term already in historyList is not saved again, so each distinct term is
                    // stored once. New terms are prepended, so a stored "a," becomes "b,a," after
                    // searching b.
                    if (!historyList.contains(currentSearch)) {
                        historyList.add(currentSearch);
                        historyData = currentSearch + "," + sp.getString("history_search", "");
                        sp.setString("history_search", historyData);
                    }
                    showProgressDialog("正在搜索。。。");
                    // A new search always starts from the first page.
                    pageNum = 0;
                    doHttp();
                } else {
                    T.ss("请输入要搜索的热词~");
                }
                break;
            case R.id.hot_item:
                // The hot item's text is put in the box and sent directly with the same request
                // code as doHttp. This path shows no progress dialog and adds no history entry.
                searchInfo.setText(hot_item.getText().toString().trim());
                pageNum = 0;
                NewSearchReq hotSearchResult = new NewSearchReq(hot_item.getText().toString().trim(), pageNum,
                        pageSize);
                String jsonhotSearchResult = JsonUtils.toJson(hotSearchResult).toString();
                LReqEntity entity4 = new LReqEntity(Common.URL_NEWS_SEARCH, null, jsonhotSearchResult);
                newsHandler.request(entity4, 5009);
                break;
            default:
                break;
        }
        // Runs after the switch for every clicked view. A view with a non-empty String tag, such
        // as a history chip, fills the box with its term without starting a search.
        if (!TextUtils.isEmpty((String) v.getTag())) {
            searchInfo.setText((String) v.getTag());
        }
    }

    private void doHttp() {
        // The box text is read again on each call, so load-more pages use whatever term is in the
        // box at that moment.
        NewSearchReq searchResult = new NewSearchReq(searchInfo.getText().toString().trim(), pageNum, pageSize);
        String jsonSearchResult = JsonUtils.toJson(searchResult).toString();
        LReqEntity entity2 = new LReqEntity(Common.URL_NEWS_SEARCH, null, jsonSearchResult);
        newsHandler.request(entity2, 5009);
    }

    @Override
    public void onResultHandler(LMessage message, int requestCode) {
        super.onResultHandler(message, requestCode);
        this.dismissProgressDialog();
        switch (requestCode) {
            case 5009:
                // Load-more is stopped for every reply, success or not, so the list footer does
                // not stay in its loading state.
                mListView.stopLoadMore();
                if (message != null && message.getObj() != null && message.getArg1() == 0) {
                    NewsListResp resp = (NewsListResp) message.getObj();
                    List<NewsEntity> data = resp.data;
                    // On page 0 the old results are dropped first. The adapter is refreshed with
                    // the empty list only if it already exists, so an empty first page still
                    // clears earlier results.
                    if (pageNum == 0) {
                        searchList.clear();
                        if (adapter != null) {
                            setData(searchList);
                        }
                    }
                    // An empty or missing page adds nothing and leaves the shown list as it was.
                    if (data != null && !data.isEmpty()) {
                        searchList.addAll(data);
                        setData(searchList);
                    }
                } else {
                    T.ss(message.getStr());
                }
                break;
            default:
                break;
        }
    }

    private void setData(List<NewsEntity> data) {
        // Every call hides the search options and shows the result panel.
        searchOption.setVisibility(View.GONE);
        searchResult.setVisibility(View.VISIBLE);
        if (adapter == null) {
            // The adapter is created once, on the first batch of results, over searchList itself.
            // Later calls hand the list to the inner adapter and then notify it.
            adapter = new NewSearchAdapter(this, data);
            mListView.setAdapter(adapter);
            // 监听事件
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(SearchActivity.this, NewsDetailActivity.class);
                    // The entity is taken from the clicked list's own adapter at the given
                    // position, which accounts for any header the list view adds.
                    intent.putExtra("news", (NewsEntity) parent.getAdapter().getItem(position));
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
        } else {
            adapter.getAdapter().setList(data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void work4Error(int requestCode) {
        // A network failure only toasts and closes the dialog. pageNum and the list's load-more
        // state are left as they are.
        T.ss("网络加载异常");
        dismissProgressDialog();
    }
}
