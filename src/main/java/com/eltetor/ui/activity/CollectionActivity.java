/*
 * Shows the user's collected news in a list that loads more rows on pull. With a network
 * connection and a stored user id, pages are requested from the server using seqence as a cursor;
 * otherwise collections come from the local cache. Replies arrive in onResultHandler, which resets
 * the list when seqence is 0, appends the page and advances seqence. Tapping an item opens the
 * detail screen with the item marked as starred.
 */
package com.eltetor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.bean.NewsEntity;
import com.eltetor.common.Common;
import com.eltetor.db.NewsCacheManager;
import com.eltetor.http.handler.UserHandler;
import com.eltetor.http.request.QueryNewsListReq;
import com.eltetor.http.response.NewsListResp;
import com.eltetor.ui.adapter.CollectionAdapter;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.ZListView.widget.ZListView;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends LActivity implements View.OnClickListener, ZListView.IXListViewListener{

    private TitleBar titleBar;
    private ZListView mListView;
    private UserHandler userHandler;
    private CollectionAdapter adapter;
    private List<NewsEntity> newsList = new ArrayList<>();
    /**
     * Paging cursor: 0 asks for the first page. After each non-empty page it holds the seqence of
     * that page's last item.
     */
    private long seqence = 0;
    private LSharePreference sp;
    private NewsCacheManager newsCacheManager;
    private LinearLayout lrlt;

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.collection_list);
        initTitleBar();
        initView();
        initData();
    }

    private void initTitleBar() {
        titleBar = new TitleBar(this,
                ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0));
        titleBar.setTitle("我的收藏");
    }

    private void initView() {
        mListView = (ZListView) findViewById(R.id.mListView);
        lrlt = (LinearLayout) findViewById(R.id.collection_lrlt);
        addPullLoad2XListView(mListView);
        mListView.setOnItemClickListener(new ItemClick());
    }

    private void initData(){
        userHandler = new UserHandler(this);
        // adapter is still null here, so the list has no adapter until setData runs.
        mListView.setAdapter(adapter);
        sp = LSharePreference.getInstance(this);
        String userId = sp.getString("user_id");

        newsCacheManager = NewsCacheManager.getInstance();
        // onLoadMore and onRefresh call the server without this network and user-id check.
        if(NetWorkUtil.isNetworkConnected(this) && !TextUtils.isEmpty(userId)){
            doHttp(1010);
        }else{
            // newsList is replaced by the cache's list, so later appends from the server would go
            // into that list.
            newsList = newsCacheManager.getCollectedNews();
            if(newsList != null && !newsList.isEmpty()){
                setData(newsList);
            }else{
                mListView.setFootText("您还没有收藏记录哦");
            }
        }
    }

    private void doHttp(int requestCode) {
        switch(requestCode){
            case 1010:
                // Only seqence varies between requests; every other argument is fixed.
                QueryNewsListReq req = new QueryNewsListReq(0, seqence, "", "", "", "");
                String jsonStr = JsonUtils.toJson(req).toString();
                userHandler.request(new LReqEntity(Common.URL_QUERY_MY_COLLECTIONLIST, null, jsonStr), 1010);
                break;
        }
    }

    @Override
    public void onResultHandler(LMessage msg, int requestCode) {
        // Loading indicators are stopped before the result is checked, so they end even when the
        // request fails.
        super.onResultHandler(msg, requestCode);
        dismissProgressDialog();
        mListView.stopLoadMore();
        mListView.stopRefresh();
        switch (requestCode){
            case 1010:
                // Only arg1 == 0 with a response object counts as success; any other reply leaves
                // the list as it was.
                if(msg != null && msg.getObj() != null && msg.getArg1() == 0){
                    NewsListResp resp = (NewsListResp) msg.getObj();
                    List<NewsEntity> dataList = resp.data;
                    //当seqence为0时候表示是第一次加载或者刷新操作
                    if(seqence == 0){
                        newsList.clear();
                    }
                    if(dataList != null && !dataList.isEmpty()){
                        // Example: if the last item of a page has seqence 120, the next load-more
                        // request sends 120. A null value keeps the old cursor.
                        Long seqenceL = dataList.get(dataList.size() -1).getSeqence();
                        if(seqenceL != null){
                            seqence = seqenceL.longValue();
                        }
                        newsList.addAll(dataList);
                        setData(newsList);
                    }else{
                        // An empty page leaves seqence unchanged, so the next load-more repeats
                        // the same request.
                        mListView.setFootText("已经没有更多记录了");
                    }
                }
                break;
        }
    }

    protected void addPullLoad2XListView(ZListView mXListView) {
        // Only pull-to-load-more is enabled; pull-to-refresh is switched off.
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(false);// 是否开启下拉刷新
        mXListView.setXListViewListener(this);
    }

    /**
     * The first call creates the adapter and hands it userHandler; later calls only swap the list
     * and refresh the view.
     */
    private void setData(List<NewsEntity> data) {
        if(adapter == null){
            adapter = new CollectionAdapter(this, data);
            adapter.initHandler(userHandler);
            mListView.setAdapter(adapter);
        }else{
            adapter.getAdapter().setList(data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        seqence = 0;
        doHttp(1010);
    }

    @Override
    public void onLoadMore() {
        doHttp(1010);
    }

    public final class ItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(CollectionActivity.this, NewsDetailActivity.class);
            NewsEntity news = (NewsEntity) parent.getAdapter().getItem(position);
            // The item is marked as starred before it is put into the Intent. putExtra needs
            // NewsEntity to be Serializable or Parcelable.
            news.isStar = true;
            intent.putExtra("news", news);
            startActivity(intent);
        }
    }

    @Override
    protected void changeRbColor(boolean isNight) {
        // Only the night case sets colours; with isNight false nothing is changed.
        if(isNight){
            titleBar.setBackgroundResource(R.color.title_bar_color_night);
            lrlt.setBackgroundResource(R.color.corlor_app_bg_night);
            mListView.setBackgroundResource(R.color.corlor_app_bg_night);
        }
    }
}
