/*
 * Runs a fuzzy search screen for agricultural information: a keyword box, a grid of recent
 * searches kept in the default SharedPreferences, a grid of hot keywords fetched from the server,
 * and six tabbed result fragments. Every way of searching goes through doSearch, which swaps the
 * history and hot panels for the results panel, may record the keyword at the head of
 * searchHistorys, writes it into each fragment's arguments and broadcasts it. searchHistorys and
 * listChanged are shared by doSearch, the history grid and onPause, and onPause writes the list
 * back only when it has changed.
 */
package com.eltetor.ui.activity.searchAriculturalInfo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.handler.ILHandlerCallback;
import com.teldafen.njh.R;
import com.eltetor.bean.searchAriculturalInfo.ArgicultureSearchHotWords;
import com.eltetor.common.Common;
import com.eltetor.http.handler.SearchAgricultureHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.CommonListResp;
import com.eltetor.ui.adapter.TabFragmentPagerAdapter;
import com.eltetor.ui.adapter.searchAriculturalInfo.SearchHistoryGridAdapter;
import com.eltetor.ui.custom.ClearEditText;
import com.eltetor.ui.custom.PagerSlidingTabStrip;
import com.eltetor.ui.fragment.searchAriculturalInfo.FragSearchFuzzy;
import com.eltetor.ui.fragment.searchAriculturalInfo.FragSearchSeedFuzzy;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 描述：农业信息模糊搜索主界面
 *
 */
public class ActSearchAgriculturalInfo extends LActivity{

    /**搜索关键字改变*/
    public final static String BROADCAST_KEYWORD_CHANGED = "BROADCAST_KEYWORD_CHANGED";
    /**启动界面带入的搜索关键字*/
    public final static String INTENT_SEARCH_KEY_WORD = "INTENT_SEARCH_KEY_WORD";
    /**
     * Caps how many history entries onPause saves and how many leading entries doSearch checks for
     * duplicates; the list held in memory is never trimmed to this size.
     */
    private final static int SEARCH_HISTORY_CACHE_SIZE = 4;//显示最近4个搜索历史
    private TextView tvSearch;
    private LinearLayout llSearchHistory;//搜索历史
    private LinearLayout llSearchHots;//搜索热点
    private LinearLayout llSearchResult;//搜索结果容器
    private List<String> searchHistorys;//搜索历史记录
    private ClearEditText cetSearchKeyword;
    private PagerSlidingTabStrip pstsPagerSlidingTabStrip;
    private ViewPager vpViewPager;
    /**
     * Any add to or delete from searchHistorys sets this flag; onPause writes preferences only
     * while it is true and then clears it.
     */
    private boolean listChanged = false;//搜索历史是否改变
    /**
     * Holds the result pages in tab order; notifyKeywordChanged walks this list to push the
     * current keyword into each page's arguments.
     */
    private List<LFragment> fragments = new ArrayList<LFragment>();
    private SearchHistoryGridAdapter adtSearchHistoryGrid;//搜索历史适配器
    private View vMask;//搜索历史界面蒙层
    private SharedPreferences sharedPreferences;//本地化存储搜索历史

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_search_agriculture_info);
        // initData must run before initSearchHistory, which reads sharedPreferences. initView must
        // run before initSearchHistory and initFragment, which use the views it looks up. The text
        // watcher reads searchHistorys, which is assigned only in initSearchHistory.
        initData();
        initView();
        initSearchHistory();
        initFragment();
        requestSearchHotKeywords();
        // The launch keyword is handled last because doSearch needs the pager, the history adapter
        // and the panels that the calls above set up.
        String searchKeyword = getIntent().getStringExtra(INTENT_SEARCH_KEY_WORD);
        if(!TextUtils.isEmpty(searchKeyword)){
            // Keeps the soft keyboard closed, since the screen opens straight into results.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            cetSearchKeyword.setText(searchKeyword);
            if(cetSearchKeyword.getText() != null){
                // Moves the cursor past the preset text; for "玉米" the selection index is 2.
                cetSearchKeyword.setSelection(cetSearchKeyword.getText().length());
            }
            // Passing true records the launch keyword in history, the same as a typed search.
            doSearch(searchKeyword, true);
        }
    }

    private void initData(){
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**只显示6个页面*/
    private void initFragment(){
        // The titles pair with the "type" ints below by position. The type values are 0, 1, 2, 3,
        // 6 and 7, not the tab index, so the last two tabs carry 6 and 7.
        String[] titles = {"综合", "种子", "农药", "化肥", "经营许可证","生产许可证"};

        // Only the first tab uses FragSearchFuzzy; the other five share FragSearchSeedFuzzy and
        // differ only by their title and type arguments.
        FragSearchFuzzy fragSearchFuzzy = new FragSearchFuzzy();
        Bundle bundleAll = new Bundle();
        bundleAll.putString("title", titles[0]);
        bundleAll.putInt("type", 0);
        fragSearchFuzzy.setArguments(bundleAll);
        fragments.add(fragSearchFuzzy);

        FragSearchSeedFuzzy fragSearchSeedFuzzy = new FragSearchSeedFuzzy();
        Bundle bundle = new Bundle();
        bundle.putString("title", titles[1]);
        bundle.putInt("type", 1);
        fragSearchSeedFuzzy.setArguments(bundle);
        fragments.add(fragSearchSeedFuzzy);

        FragSearchSeedFuzzy fragSearchPesticidesFuzzy = new FragSearchSeedFuzzy();
        Bundle bundlePesticides = new Bundle();
        bundlePesticides.putString("title", titles[2]);
        bundlePesticides.putInt("type", 2);
        fragSearchPesticidesFuzzy.setArguments(bundlePesticides);
        fragments.add(fragSearchPesticidesFuzzy);

        FragSearchSeedFuzzy fragSearchFertilizerFuzzy = new FragSearchSeedFuzzy();
        Bundle bundleFertilizer = new Bundle();
        bundleFertilizer.putString("title", titles[3]);
        bundleFertilizer.putInt("type", 3);
        fragSearchFertilizerFuzzy.setArguments(bundleFertilizer);
        fragments.add(fragSearchFertilizerFuzzy);

        FragSearchSeedFuzzy fragSearchBusinessFuzzy = new FragSearchSeedFuzzy();
        Bundle bundleBusiness = new Bundle();
        bundleBusiness.putString("title", titles[4]);
        bundleBusiness.putInt("type", 6);
        fragSearchBusinessFuzzy.setArguments(bundleBusiness);
        fragments.add(fragSearchBusinessFuzzy);

        FragSearchSeedFuzzy fragSearchProductionFuzzy = new FragSearchSeedFuzzy();
        Bundle bundleProduction = new Bundle();
        bundleProduction.putString("title", titles[5]);
        bundleProduction.putInt("type", 7);
        fragSearchProductionFuzzy.setArguments(bundleProduction);
        fragments.add(fragSearchProductionFuzzy);

        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments,
                Arrays.asList(titles), null);
        vpViewPager.setAdapter(adapter);
        pstsPagerSlidingTabStrip.setViewPager(vpViewPager);
        // With a limit equal to the six titles, every page stays in memory once it is created, so
        // switching tabs does not destroy and rebuild the pages.
        vpViewPager.setOffscreenPageLimit(titles.length);
    }

    private void initView(){
        cetSearchKeyword = (ClearEditText) findViewById(R.id.cetSearchKeyword);
        cetSearchKeyword.setImeOptions(EditorInfo.IME_ACTION_SEARCH);//修改输入键为搜索键
        ImageButton ibBack = (ImageButton) findViewById(R.id.ibBack);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        vMask = (View)findViewById(R.id.vMask);//灰色蒙层
        llSearchHistory = (LinearLayout)findViewById(R.id.llSearchHistory);//最近搜索历史记录
        llSearchHots = (LinearLayout)findViewById(R.id.llSearchHots);//热点搜索词
        llSearchResult = (LinearLayout)findViewById(R.id.llSearchResult);//搜索结果
        pstsPagerSlidingTabStrip = (PagerSlidingTabStrip)findViewById(R.id.pstsPagerSlidingTabStrip);
        pstsPagerSlidingTabStrip.setShouldExpand(false);
        pstsPagerSlidingTabStrip.setTabBackground(0);//点击无背景
        vpViewPager = (ViewPager) findViewById(R.id.vpViewPager);

        ibBack.setOnClickListener(mOnClickListener);
        tvSearch.setOnClickListener(mOnClickListener);
        ViewUtils.addTextStateColor(tvSearch, Color.GRAY, getResources().getColor(R.color.title_bar_color));//依赖于输入框输入，颜色变化

        cetSearchKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //没有输入内容时默认显示搜索历史
                if(s.length() == 0){
                    llSearchResult.setVisibility(View.GONE);
                    if(searchHistorys.size() > 0){
                        llSearchHistory.setVisibility(View.VISIBLE);
                    }
                    if(llSearchHots != null){
                        llSearchHots.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        cetSearchKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action is consumed, returning true, even when the trimmed text is
                // empty, so a blank search does nothing and does not fall through to default
                // handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    String keyword = cetSearchKeyword.getText().toString().trim();
                    if(!TextUtils.isEmpty(keyword)){
                        doSearch(keyword, true);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    // 初始化搜索历史
    private void initSearchHistory(){
        // History is stored as one comma-joined string under "ARG_HISTORY". split drops the
        // trailing empty piece left by onPause's final comma, so "a,b," loads as [a, b]. A keyword
        // that itself contains a comma loads back as separate entries.
        String historys = sharedPreferences.getString("ARG_HISTORY", "");
        searchHistorys = new ArrayList<String>();
        if(!TextUtils.isEmpty(historys)){
            String[] strs = historys.split(",");
            Collections.addAll(searchHistorys, strs);
        }
        // With no history, the grey mask is shown in place of the history panel; a successful
        // hot-keyword response hides it again while the box is empty.
        if(searchHistorys.size() > 0){
            llSearchHistory.setVisibility(View.VISIBLE);
        }else{
            vMask.setVisibility(View.VISIBLE);
        }
        TextView tvClearSearchHistory = (TextView) findViewById(R.id.tvClearSearchHistory);
        GridView gvSearchHistory = (GridView) findViewById(R.id.gvSearchHistory);
        gvSearchHistory.setNumColumns(2);//搜索历史显示每行2列
        tvClearSearchHistory.setOnClickListener(mOnClickListener);

        adtSearchHistoryGrid = new SearchHistoryGridAdapter(this, searchHistorys);
        adtSearchHistoryGrid.setLimitCountAdapter(true);
        gvSearchHistory.setAdapter(adtSearchHistoryGrid);
        gvSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //编辑模式下删除搜索历史项
                if(adtSearchHistoryGrid.isInEditMode()){
                    // Deleting in edit mode marks the list changed so that onPause persists the
                    // removal; position is used directly as the index into searchHistorys.
                    listChanged = true;
                    searchHistorys.remove(position);
                    adtSearchHistoryGrid.notifyDataSetChanged();
                }else{
                    String keyword = parent.getAdapter().getItem(position).toString();
                    cetSearchKeyword.setText(keyword);
                    cetSearchKeyword.setSelection(keyword.length());
                    // false reruns the tapped history entry without adding it to the history
                    // again.
                    doSearch(keyword, false);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(listChanged){//搜索历史改变时保存到本地
            // Saves at most the first four entries, each followed by a comma; for example, [c, a,
            // b, x, y] saves "c,a,b,x,". trim removes only whitespace, so the trailing comma
            // stays, and split drops it on load.
            int endIndex = searchHistorys.size();
            if(searchHistorys.size() > SEARCH_HISTORY_CACHE_SIZE){
                endIndex = SEARCH_HISTORY_CACHE_SIZE;
            }
            String historys = "";
            for (int i = 0; i < endIndex; i++){
                historys += searchHistorys.get(i) + ",";
            }
            sharedPreferences.edit().putString("ARG_HISTORY", historys.trim()).apply();
            listChanged = false;
        }
    }

    /**
     * 根据搜索关键字搜索
     * @param keyword
     * @param cacheKeyWord 是否在搜索历史中缓存关键字
     */
    private void doSearch(String keyword, boolean cacheKeyWord) {
        // Each search starts on the first tab, "综合".
        vpViewPager.setCurrentItem(0);
        llSearchResult.setVisibility(View.VISIBLE);
        llSearchHistory.setVisibility(View.GONE);
        llSearchHots.setVisibility(View.GONE);
        vMask.setVisibility(View.GONE);//搜索界面灰色蒙版消失

        cetSearchKeyword.clearFocus();//焦点清除 软键盘消失
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(cetSearchKeyword.getApplicationWindowToken(), 0);
        cetSearchKeyword.clearFocus();

        //是否记录关键字
        if(cacheKeyWord){
            //检查是否已经记录该关键字
            boolean exsisted = false;
            // Only the first four entries, the ones that get saved, are checked for the keyword.
            // With [a,b,c,d,e], searching "e" inserts it again to give [e,a,b,c,d,e], and onPause
            // then keeps e, a, b, c.
            if(searchHistorys.size() > 0){
                int endIndex = searchHistorys.size();
                if(searchHistorys.size() > SEARCH_HISTORY_CACHE_SIZE){
                    endIndex = SEARCH_HISTORY_CACHE_SIZE;
                }
                for(int i = 0; i < endIndex; i++){
                    String cachedKeyword = searchHistorys.get(i);
                    if(keyword.equals(cachedKeyword)){
                        exsisted = true;
                        break;
                    }
                }
            }
            //记录关键字
            if(!exsisted){
                listChanged = true;
                // New keywords go to index 0, so the latest search comes first and older entries
                // drop past the four that are saved.
                searchHistorys.add(0, keyword);
                adtSearchHistoryGrid.notifyDataSetChanged();
            }
        }
        //通知关键字改变
        notifyKeywordChanged(keyword);
        sendBroadcast(new Intent(BROADCAST_KEYWORD_CHANGED).putExtra("keyword", keyword));
    }

    //通知关键字改变
    private void notifyKeywordChanged(String keyword) {
        for(int i = 0; i < this.fragments.size(); i++){
            // Each fragment was given a Bundle in initFragment, so getArguments returns it here,
            // and the new keyword overwrites the previous one.
            this.fragments.get(i).getArguments().putString("keyword", keyword);
        }
    }

    /**请求模糊搜索的热门关键字*/
    private void requestSearchHotKeywords() {
        // Asks for hot keywords using request id 1003 and an empty CommonReqParams serialised to
        // JSON as the body.
        SearchAgricultureHandler requestHandler = new SearchAgricultureHandler(this);
        CommonReqParams params = new CommonReqParams();
        String paramsJson = JsonUtils.toJson(params);
        LReqEntity reqEntity = new LReqEntity(Common.URL_AGRICULTURE_HOT_KEYWORDS, null, paramsJson);
        requestHandler.request(reqEntity, 1003);
        requestHandler.setILHandlerCallback(new ILHandlerCallback() {
            @Override
            public void onResultHandler(LMessage msg, int requestId) {
                // Only a non-null message object with arg1 == 0 is handled; a missing or empty
                // data list returns early and leaves the hot panel as it was.
                if(msg != null && msg.getObj() != null && msg.getArg1() == 0){
                    @SuppressWarnings("unchecked")
                    CommonListResp<ArgicultureSearchHotWords> resp = (CommonListResp<ArgicultureSearchHotWords>)msg.getObj();
                    if(resp.data == null || resp.data.size() <= 0){
                        return;
                    }
                    List<String> hotKeywords = new ArrayList<String>();
                    for(ArgicultureSearchHotWords bean: resp.data){
                        hotKeywords.add(bean.getQueryName());
                    }

                    GridView gvSearchHots = (GridView) findViewById(R.id.gvSearchHots);
                    gvSearchHots.setNumColumns(2);//热门搜索显示每行2列
                    // The hot panel appears only while the box is empty, so a response that
                    // arrives after a search has started does not cover the results.
                    if(TextUtils.isEmpty(cetSearchKeyword.getText())){
                        llSearchHots.setVisibility(View.VISIBLE);
                        vMask.setVisibility(View.GONE);
                    }

                    // Hot keywords reuse the history grid adapter but without the count limit or
                    // edit mode that the history grid uses.
                    SearchHistoryGridAdapter adtAdapter = new SearchHistoryGridAdapter(ActSearchAgriculturalInfo.this, hotKeywords);
                    gvSearchHots.setAdapter(adtAdapter);
                    gvSearchHots.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String keyword = parent.getAdapter().getItem(position).toString();
                            cetSearchKeyword.setText(keyword);
                            cetSearchKeyword.setSelection(keyword.length());
                            // Unlike a history tap, choosing a hot keyword records it in history.
                            doSearch(keyword, true);
                        }
                    });
                }
            }
        });
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ibBack:
                    finish();
                    break;
                case R.id.tvClearSearchHistory:
                    // The label and hot-panel visibility are chosen from the state before the flip
                    // below: entering edit mode hides hot keywords and shows "完成", and leaving it
                    // restores them and shows "删除".
                    if(adtSearchHistoryGrid.isInEditMode()){
                        llSearchHots.setVisibility(View.VISIBLE);
                        ((TextView)v).setText("删除");
                    }else{
                        llSearchHots.setVisibility(View.GONE);
                        ((TextView)v).setText("完成");
                    }
                    adtSearchHistoryGrid.setInEditMode(!adtSearchHistoryGrid.isInEditMode());
                    adtSearchHistoryGrid.notifyDataSetChanged();
                    break;
                case R.id.tvSearch:
                    String keyword = cetSearchKeyword.getText().toString().trim();
                    if(!TextUtils.isEmpty(keyword)){
                        doSearch(keyword, true);
                    }
                    break;
            }
        }
    };

}
