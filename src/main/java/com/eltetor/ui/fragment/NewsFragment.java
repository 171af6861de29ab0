/*
 * Shows the rows of one channel in a pull-to-refresh list, plus a banner carousel for some
 * channels. The channel's type number comes from the serializable "channel" argument and decides
 * which requests are sent, which cache is read and which adapter draws the rows. The first load,
 * the reload button and the city-change broadcast enter through getCache, which fills newsList
 * from the cache and may call doHttp; pull-to-refresh and load-more go to refresh or the cache.
 * Results come back in onResultHandler, which merges rows into newsList, saves them to the cache
 * and records refresh times. It then posts to handler, which rebinds the adapter and hides the
 * loading state. newsList, seqence (the paging cursor), newsAction (0 load more, 1 refresh),
 * notifNum and advList are shared by all these steps.
 */
package com.eltetor.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.bitmap.FinalBitmap;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.L;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.bean.AdvBean;
import com.eltetor.bean.ChannelItem;
import com.eltetor.bean.LocalServiceBean;
import com.eltetor.bean.NewsEntity;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.db.NewsCacheManager;
import com.eltetor.http.handler.CommentHandler;
import com.eltetor.http.handler.CouponHandler;
import com.eltetor.http.handler.NewsHandler;
import com.eltetor.http.request.QueryImageListReq;
import com.eltetor.http.request.QueryNewsListReq;
import com.eltetor.http.response.AdvListResp;
import com.eltetor.http.response.LocalServiceResp;
import com.eltetor.http.response.NewsListResp;
import com.eltetor.ui.MApplication;
import com.eltetor.ui.activity.BeautifulDetailActivity;
import com.eltetor.ui.activity.ChooseCityActivity;
import com.eltetor.ui.activity.FunnyDetailActivity;
import com.eltetor.ui.activity.JokeDetailActivity;
import com.eltetor.ui.activity.NewsDetailActivity;
import com.eltetor.ui.activity.SubjectActivity;
import com.eltetor.ui.activity.WebViewActivity;
import com.eltetor.ui.adapter.AdViewPagerAdapter;
import com.eltetor.ui.adapter.BeautifulAdapter;
import com.eltetor.ui.adapter.FunnyAdapter;
import com.eltetor.ui.adapter.JokeAdapter;
import com.eltetor.ui.adapter.LocalServiceAdapter;
import com.eltetor.ui.adapter.NewsAdapter;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.ui.custom.autoScrollViewpager.AutoScrollViewPager;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.NetWorkUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 资讯的fragment
 */
public class NewsFragment extends LFragment implements View.OnClickListener,XListView.IXListViewListener,MHandler.OnErroListener {
    /**
     * Action of the city-change broadcast; the receiver built in registerBroadcast listens for it,
     * and only a type 1 channel reacts.
     */
    public static final String BROADCAST_CHANGE_CITY = "BROADCAST_CHANGE_CITY";
    private XListView mListView;
    private ImageView mNewsReload;//当数据加载失败时则显示该按钮
    private View mListHeaderView;//XListView头部的view
    private ImageView mCurSelectedImgView;//表示当前页位置的图片
    private LinearLayout mViewDotLayout;//页位置图片的父layout
    private RelativeLayout adv_layout;//广告布局
    private TextView advPageTitle;//广告标题
    private TextView notify_view;//广播接收消息提醒
    private LinearLayout changeCity;//某些频道放置右上角切换城市的布局
    private LinearLayout localLayout;//放本地服务的布局
    private NewsHandler newsHandler;//请求网络的handler
    private CouponHandler couponHandler;
    private ProgressBar news_loading;//进度条
    private AutoScrollViewPager viewPager;//广告条viewpager
    private NewsCacheManager newsCacheManager;//获取新闻数据缓存的类
    private BroadcastReceiver mReceiver;//广播类
    private LSharePreference sp;//当前类的频道参数配置集合
    private NewsAdapter newsAdapter;//新闻内容界面的adapter
    private FunnyAdapter funnyAdapter;//精彩内容界面的adapter
    private JokeAdapter jokeAdapter;//糗事内容界面的adapter
    private BeautifulAdapter beautifulAdapter;//美女内容界面的adapter
    /**
     * Local service entries from the 11001 response, also cached as JSON under
     * "local_cate_cached".
     */
    List<LocalServiceBean> dataList;//本地服务的list
    /**
     * Rebuilt on every initAdViewPage call over advImgs and clickHandler, so a page position
     * indexes advList.
     */
    AdViewPagerAdapter viewPagerAdapter;
    /**
     * Set in onActivityCreated once the list and header exist; until then lazyLoad returns, so
     * getCache never meets unbuilt views.
     */
    private boolean isPrepared;
    private CommentHandler commentHandler;
    private List<AdvBean> advList;//轮播广告list
    /**
     * The adapters receive this reference. A refresh replaces the reference with the response
     * list, so handler and listviewNotifyDataSetChanged call setList on the adapter again.
     */
    private List<NewsEntity> newsList = new LinkedList<NewsEntity>();
    /**
     * One image page per banner, in advList order. It is appended to, so it must be emptied before
     * initAdViewPage runs again or the pages stop lining up with the dots.
     */
    private List<View> advImgs = new ArrayList<View>();
    /**
     * Paging cursor sent with image and joke requests and turned into a long for cache lookups;
     * text "null" is read there as "0".
     */
    private String seqence = "0";//表示新闻的最新id
    private int newsAction = 0;//表示请求新闻数据的行为，0代表加载更多，1代表下拉刷新
    private LocalServiceAdapter lsAdapter;//本地服务的adapter
    /**
     * Count shown as "发现N条更新": the size of the incoming batch, less one for each duplicate removed
     * from the old list.
     */
    private int notifNum = 0;//广播上显示的最新资讯数
    private FinalBitmap finalBitmap;
    /**
     * Read from the fragment arguments in initData; its type number picks the branch in nearly
     * every method below.
     */
    private ChannelItem channel;//频道实体类
    /**
     * 轮播条的点击处理
     */
    private final Handler clickHandler = new Handler() {
        // what 0 is a banner tap with the page position in arg1, used as an index into advList.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                int position = msg.arg1;
                AdvBean bean = advList.get(position);
                // Type 0 opens the link in a web view and type 1 opens the news detail; any other
                // type is ignored.
                switch (bean.type) {
                    case 0:// 网页
                        Intent intent = new Intent(mActivity, WebViewActivity.class);
                        intent.putExtra("url", bean.getLinkUrl());
                        intent.putExtra("isShare", "1");
                        String allTitle = bean.getTitle();
                        intent.putExtra("allTitle", allTitle);
                        String title = allTitle;
                        // Only titles longer than 15 characters are cut, to 14 characters plus
                        // "...": a 20-character title becomes 17 characters, while a 15-character
                        // title is kept whole.
                        if (title.length() > 15) {
                            title = title.substring(0, 14) + "...";
                        }
                        intent.putExtra("title", title);
                        startActivity(intent);
                        break;
                    case 1:// 详情
                        Intent intent1 = new Intent(mActivity, NewsDetailActivity.class);
                        // The detail page gets an entity holding only the banner's news id and
                        // link, since the banner has no full news record.
                        NewsEntity news = new NewsEntity();
                        news.setNewsId(bean.getNewsId());
                        news.setDisplayUrl(bean.getLinkUrl());
                        news.setNewsUrl(bean.getLinkUrl());
                        intent1.putExtra("news", news);
                        startActivity(intent1);
                        break;
                }
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData reads the "channel" argument, so the fragment must be created with it; every
        // later step uses channel.
        initData();
        newsCacheManager = NewsCacheManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent. The receiver registered here is unregistered in
        // onDestroyView, so the two stay paired per view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.news_fragment, null);
        mListView = (XListView) view.findViewById(R.id.mListView);
        notify_view = (TextView) view.findViewById(R.id.notify_view);
        news_loading = (ProgressBar) view.findViewById(R.id.news_loading);
        mNewsReload = (ImageView) view.findViewById(R.id.iv_news_reload);
        mNewsReload.setOnClickListener(this);
        registerBroadcast();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The pull listeners and header are set up before isPrepared is set and lazyLoad runs, so
        // the first load finds the header views in place.
        addPullLoad2XListView(mListView);
        initChannelStyle();
        isPrepared = true;
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        // Loads only when the view is built and the fragment is visible. newsAction 1 makes
        // getCache treat this as a refresh: it reads the cache when the list is empty, and
        // otherwise requests only if the data is stale.
        if (!isPrepared || !isVisible) {
            return;
        }
        newsAction = 1;
        getCache(true);
    }

    @Override
    protected void onInvisible() {
        // Leaving the screen stops the running list request of this channel.
        super.onInvisible();
        stopRefrsh();
    }

    /**
     * 根据频道的不同类型，设置头部的样式，如广告条、本地、图片新闻的viewpager等
     */
    private void initChannelStyle() {
        // Only types 0, 1, 9 and 10 get the header. For other types adv_layout, viewPager and
        // mViewDotLayout stay null, so code touching them runs only on the news branches.
        if (channel.getType4Int() == 0 || 1 == channel.getType4Int() || 9 == channel.getType4Int()
                || 10 == channel.getType4Int()) {
            initHeadStyle();
        }
    }

    /**
     * 设置新闻的头部
     */
    private void initHeadStyle() {
        LayoutInflater lif = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the list with attachToRoot false so it gets the list's layout params;
        // addHeaderView adds it as a row.
        mListHeaderView = lif.inflate(R.layout.news_listview_header, mListView, false);
        adv_layout = (RelativeLayout) mListHeaderView.findViewById(R.id.adv_layout);
        // 将头部head加到viewlistview中。
        mListView.addHeaderView(mListHeaderView);
        viewPager = (AutoScrollViewPager) mListHeaderView.findViewById(R.id.adv_view_page);
        // 初始化小圆点
        mViewDotLayout = (LinearLayout) mListHeaderView.findViewById(R.id.adv_page_dot_layout);
        advPageTitle = (TextView) mListHeaderView.findViewById(R.id.adv_page_title);
        changeCity = (LinearLayout) mListHeaderView.findViewById(R.id.rlyt_change_city);
        // 设置切换城市的监听器
        if (1 == channel.getType4Int()) {
            changeCity.setVisibility(View.VISIBLE);
            changeCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mActivity, ChooseCityActivity.class));
                }
            });
        } else {
            changeCity.setVisibility(View.GONE);
        }
    }

    /**
     * 设置viewpager的广告条和广告条上面的小圆点，广告条循环
     */
    private void initAdViewPage() {
        // The dots are rebuilt from scratch, while advImgs is only added to; the banner response
        // path clears it when a list was already shown.
        mViewDotLayout.removeAllViews();
        for (AdvBean adv : advList) {
            ImageView imgView = new ImageView(mActivity);
            imgView.setPadding(4, 4, 4, 4);
            imgView.setImageResource(R.drawable.icon_dot_nor);
            mViewDotLayout.addView(imgView);
            advImgs.add(createImageViewWithUrl(adv.getImageUrl()));
        }
        viewPagerAdapter = new AdViewPagerAdapter(advImgs, clickHandler);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setCurrentItem(0);
        // Auto scroll every 3000 ms runs only with more than one banner, so a single banner stays
        // still.
        if (advList.size() > 1) {
            viewPager.setInterval(3000);
            viewPager.startAutoScroll();
        }
        // Marks the first dot and shows the first banner's title.
        setViewDotSelected(0);
    }

    /**
     * 利用毕加索框架从网路上获取图片
     *
     * @param fileUrl
     * @return
     */
    private ImageView createImageViewWithUrl(String fileUrl) {
        ImageView imageView = new ImageView(mActivity);
        // Each page fills the pager and is stretched with FIT_XY; Picasso loads the image in the
        // background and shows the loading drawable until it arrives.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Picasso.with(mActivity).load(fileUrl).placeholder(R.drawable.detail_loading).into(imageView);
        return imageView;
    }

    /**
     * 在广告条上显示小圆点，和页数
     *
     * @param position
     */
    private void setViewDotSelected(int position) {
        // Does nothing when there is no header or the banner is hidden.
        if (adv_layout == null || adv_layout.getVisibility() == View.GONE) {
            return;
        }
        // getChildAt gives null for a position without a dot, so only the title is updated then,
        // and that too only when advList is long enough.
        ImageView imageView = (ImageView) mViewDotLayout.getChildAt(position);
        if (imageView != null) {
            imageView.setImageResource(R.drawable.icon_dot_sel);
            mCurSelectedImgView = imageView;
        }
        if (advList.size() > position) {
            advPageTitle.setText(advList.get(position).getTitle());
        }
    }

    /**
     * 用于初始化相应的handler，adapter，sp，等参数
     */
    private void initData() {
        // Each handler gets this fragment as its callback, and results return to onResultHandler
        // with the request id. Errors on newsHandler go to work4Error.
        newsHandler = new NewsHandler(this);
        newsHandler.setOnErroListener(this);
        couponHandler = new CouponHandler(this);
        commentHandler = new CommentHandler(this);
        // Preferences hold city_code, cached banner JSON and the refresh times, with keys made
        // from the channel id.
        sp = LSharePreference.getInstance(mActivity);
        finalBitmap=MApplication.get().getFinalBitmap();
        channel = (ChannelItem) getArguments().getSerializable("channel");
    }

    /**
     * 进行数据的刷新
     */
    public void refresh() {
        // Request ids: 5002 banner, 5003 news list, 5004 image list, 5005 joke list. Types 0, 9
        // and 10 hide the banner until the new banner result shows it again; type 1 never asks for
        // a banner. Types not listed send nothing.
        switch (channel.getType4Int()) {
            case 0:
            case 9:
            case 10:
                adv_layout.setVisibility(View.GONE);
                doHttp(5002);
                doHttp(5003);
                break;
            case 1:
                adv_layout.setVisibility(View.GONE);
                doHttp(5003);
                break;
            case 2:
                doHttp(2002);
                break;
            case 3:
            case 5:
                doHttp(5004);
                break;
            case 4:
                doHttp(5005);
                break;
        }
    }

    /**
     * 停止刷新，停止当前频道的请求线程
     */
    public void stopRefrsh() {
        // Only the list requests (5003, 5004, 5005) are stopped; a banner request still in
        // progress is left alone, and type 2 stops nothing.
        L.d("TAG", " 停止刷新数据");
        if (viewPager != null) {
            // A new page list is given whenever a pager exists, so the next initAdViewPage starts
            // from an empty list.
            advImgs = new ArrayList<View>();
        }
        if (newsHandler != null) {
            switch (channel.getType4Int()) {
                case 0:
                case 9:
                case 10:
                    newsHandler.stopRequestThread(5003);
                    break;
                case 1:
                    newsHandler.stopRequestThread(5003);
                    break;
                case 2:
                    break;
                case 3:
                case 5:
                    newsHandler.stopRequestThread(5004);
                    break;
                case 4:
                    newsHandler.stopRequestThread(5005);
                    break;

            }
        }

    }

    /**
     * 进行网络请求
     *
     * @param type
     */
    private void doHttp(int type) {
        // Each case serialises a request object to JSON and sends it with a URL and a request id
        // that comes back in onResultHandler. The city code falls back to "0551" when none is
        // stored. 5002 and 11001 build the same body and differ only in URL.
        String jsonStr;
        switch (type) {
            case 5002:// 广告条
                jsonStr = JsonUtils.toJson(
                        new QueryNewsListReq(0, 0, sp.getString("city_code", "0551"),
                                channel.getId(), "", channel.getType())).toString();
                newsHandler.request(new LReqEntity(Common.URL_QUERY_BANNER, null, jsonStr), 5002);
                break;
            case 5003:// 新闻列表
                jsonStr = JsonUtils.toJson(
                        new QueryNewsListReq(1, 0, sp.getString("city_code", "0551"),
                                channel.getId(), channel.getChannelName(), channel.getType())).toString();
                newsHandler.request(new LReqEntity(Common.URL_QUERY_NEWS_LIST, null, jsonStr), 5003);
                break;
            case 5004:// 美
                // Image and joke requests page by newsAction and the seqence cursor; the joke
                // request passes an empty type.
                jsonStr = JsonUtils.toJson(new QueryImageListReq(newsAction, seqence, channel.getType())).toString();
                newsHandler.request(new LReqEntity(Common.URL_QUERY_IMAGE_LIST, null, jsonStr), 5004);
                break;
            case 5005:// 笑话
                jsonStr = JsonUtils.toJson(new QueryImageListReq(newsAction, seqence, "")).toString();
                newsHandler.request(new LReqEntity(Common.URL_QUERY_JOKE_LIST, null, jsonStr), 5005);
                break;
            case 11001:// 本地服务
                jsonStr = JsonUtils.toJson(
                        new QueryNewsListReq(0, 0, sp.getString("city_code", "0551"),
                                channel.getId(), "", channel.getType())).toString();
                newsHandler.request(new LReqEntity(Common.URL_QUERY_LOCAL_SERVICE, null, jsonStr), 11001);
                break;
            default:
                break;

        }
    }

    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        // A result counts as success when msg and its object are present and arg1 is 0; the object
        // is then the response matching the request id.
        super.onResultHandler(msg, requestId);
        switch (requestId) {
            case 2002:
            case 5004:
            case 5005:
                // Any failure, including a non-zero arg1, shows the message text and skips the
                // list update and the UI handler. A null msg shows no message text.
                if (msg == null || msg.getObj() == null || msg.getArg1() != 0) {
                    initNotify(msg == null ? null : msg.getStr());
                    break;
                }
                NewsListResp resp = (NewsListResp) msg.getObj();
                List<NewsEntity> dataList = resp.data;
                // An empty batch shows the "no more records" notice, and shows the reload button
                // only when nothing at all is listed.
                if (dataList != null && !dataList.isEmpty()) {
                    handleJokerAndImageData(dataList);
                } else {
                    initNotify("亲，已经没有更多记录了，待会再来看看吧");
                    if (newsList == null || newsList.size() == 0) {
                        mNewsReload.setVisibility(View.VISIBLE);
                    }
                }
                // Posted for success and empty results alike, so the pull animations stop and the
                // adapter is rebound.
                handler.obtainMessage(0, channel).sendToTarget();
                break;
            case 5002:
                // A failed banner result changes nothing, but the refresh time below is still
                // saved, so getCache will not ask again until the banner data counts as stale.
                if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                    AdvListResp resp1 = (AdvListResp) msg.getObj();
                    if (resp1.data != null && !resp1.data.isEmpty()) {
                        // Old pages are dropped only when a banner list was shown before, so the
                        // new pages line up with the new dots.
                        if (advList != null) {
                            advImgs.clear();
                        }
                        advList = resp1.data;
                        // Cached per channel id so getAdvInfo can show the banner before the
                        // network answers; an empty response clears the cache and hides the
                        // banner.
                        sp.setString("sp_channel_banner" + channel.id, JsonUtils.toJson(resp1.data));
                        adv_layout.setVisibility(View.VISIBLE);
                        initAdViewPage();
                    } else {
                        sp.setString("sp_channel_banner" + channel.id, "");
                        adv_layout.setVisibility(View.GONE);
                    }
                }

                saveRefreshTime("sp_channel_banner_time");
                break;
            case 5003:
                // This path posts no handler message, so work4Error hides the spinner and stops
                // the pull animations instead.
                if (msg == null || msg.getObj() == null || msg.getArg1() != 0) {
                    initNotify(msg == null ? null : msg.getStr());
                    work4Error(requestId);
                    break;
                }
                NewsListResp newsResp = (NewsListResp) msg.getObj();
                List<NewsEntity> dataList1 = newsResp.data;
                if (dataList1 != null && !dataList1.isEmpty()) {
                    for (NewsEntity entity : dataList1) {
                        // Every row gets the same createdTime, now plus 1 ms; load more later uses
                        // the last row's createdTime as the cursor for news channels.
                        entity.setCreatedTime(System.currentTimeMillis() + 1);
                    }
                    notifNum = dataList1.size();
                    if (channel.getType4Int() == 1) {
                        // The type 1 cache key is the channel id plus the city code, so each city
                        // keeps its own rows; isCachedNewsExist builds the same key.
                        newsCacheManager.saveNews(dataList1, channel.getId() + sp.getString("city_code"));
                    } else {
                        newsCacheManager.saveNews(dataList1, channel.getId());
                    }
                    // Done before the merge so an id appears only once; notifNum drops by one for
                    // each row already present.
                    removeNewsExisted(dataList1);//防止list中有新闻钱id相同
                    // Load more appends; a refresh puts the new batch in front. With old [A, B]
                    // and new [C, D], the list becomes [C, D, A, B], and the response list becomes
                    // newsList.
                    if (newsAction == 0) {
                        newsList.addAll(dataList1);
                    } else {
                        dataList1.addAll(newsList);
                        newsList = dataList1;
                    }
                    initNotify(null);
                } else {
                    initNotify("亲，已经没有更多记录了，待会再来看看吧");
                }
                saveRefreshTime("sp_channel_data_time");
                handler.obtainMessage(0, channel).sendToTarget();
                break;
            case 11001:
                // A failed local service result is dropped silently; a non-empty result is handed
                // to initLocalService and cached as JSON.
                if (msg == null || msg.getObj() == null || msg.getArg1() != 0) {
                    break;
                }
                LocalServiceResp resp2 = (LocalServiceResp) msg.getObj();
                this.dataList = resp2.data;
                if (this.dataList != null && !this.dataList.isEmpty()) {
                    initLocalService(this.dataList);
                    sp.setString("local_cate_cached", JsonUtils.toJson(this.dataList));
                }
                break;

        }
    }

    /**
     * 当有新的list加入时，若list中有相同id的新闻则先删除之前的
     *
     * @param dataList
     */
    private void removeNewsExisted(List<NewsEntity> dataList) {
        // For each new row, at most one old row with the same id is removed. With 10 new rows of
        // which 3 are already listed, notifNum ends at 7. New rows need a non-null id, as equals
        // is called on it.
        for (NewsEntity newNews : dataList) {
            for (int i = 0; i < newsList.size(); i++) {
                if (newNews.getId().equals(newsList.get(i).getId())) {
                    newsList.remove(i);
                    notifNum--;
                    break;
                }
            }
        }
    }

    /**
     * 记录刷新时间
     *
     * @param type
     */
    private void saveRefreshTime(String type) {
        // The key is the given prefix plus the channel id, so each channel has its own timestamps.
        sp.setLong(type + channel.getId(), System.currentTimeMillis());

    }

    private long getRefreshTime(String type) {
        return sp.getLong(type + channel.getId());
    }

    // 距上次刷新超过2分钟才需要刷新
    private boolean isNeedRefresh(String type) {
        long currentTime = System.currentTimeMillis();
        long lastRefreshTime = getRefreshTime(type);
        // Integer division truncates before the rounding, so x counts whole minutes, and only 3 or
        // more minutes count as stale: 150 s gives 2 and false, 180 s gives 3 and true.
        long x = Math.round((currentTime - lastRefreshTime) / 60000);
        return x > 2;
    }

    private void initLocalService(List<LocalServiceBean> dataList) {
    }

    /**
     * 取出list的前12个
     *
     * @param dataList
     */
    private void subList(List<LocalServiceBean> dataList) {
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        int sum = 0;
        // Removing through the iterator keeps the loop valid while items are removed; everything
        // after the first 12 is dropped, so a list of 15 becomes 12.
        for (Iterator<LocalServiceBean> i = dataList.iterator(); i.hasNext(); ) {
            i.next();
            if (sum >= 12) {
                i.remove();
            }
            sum++;
        }
    }

    /**
     * 处理新闻数据
     */
    private void handleJokerAndImageData(List<NewsEntity> dataList) {
        // Unlike the news path, there is no duplicate removal, so notifNum is the full batch size.
        // Type 4 is cached as jokes, types 3 and 5 as images with their type, and type 2 is not
        // cached.
        notifNum = dataList.size();
        if (channel.getType4Int() == 4) {
            newsCacheManager.saveJoker(dataList);
        } else if (channel.getType4Int() == 5 || channel.getType4Int() == 3) {
            newsCacheManager.saveBeautyAndFun(dataList, channel.getType4Int());
        }
        // Same merge as the news list: load more appends, refresh puts the new batch in front and
        // makes it the new newsList.
        if (newsAction == 0) {
            newsList.addAll(dataList);
        } else {
            dataList.addAll(newsList);
            newsList = dataList;
        }
        initNotify(null);
    }


    /**
     * 反应顶部下滑和底部上拉的XListView
     *
     * @param listView
     */
    protected void addPullLoad2XListView(XListView listView) {
        // Enables both pull directions; the list then calls onRefresh and onLoadMore on this
        // fragment.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }

    @Override
    public void onRefresh() {
        // The refresh cursor is the first row's seqence, and it is only set when the list has
        // rows; otherwise the old value stays.
        newsAction = 1;
        if (!newsList.isEmpty()) {
            seqence = String.valueOf(newsList.get(0).getSeqence());
            if (channel.getType4Int() == 5 || channel.getType4Int() == 4 || channel.getType4Int() == 3) {
                seqence = String.valueOf(newsList.get(0).getSeqence());
            }
        }
        refresh();
    }

    @Override
    public void onLoadMore() {
        // The load-more cursor comes from the last row: seqence for image and joke channels (3, 4,
        // 5), createdTime for the other channels.
        newsAction = 0;
        if (newsList != null && !newsList.isEmpty()) {
            if (channel.getType4Int() == 5 || channel.getType4Int() == 4 || channel.getType4Int() == 3) {
                seqence = String.valueOf(newsList.get(newsList.size() - 1).seqence);
            } else {
                seqence = String.valueOf(newsList.get(newsList.size() - 1).getCreatedTime());
            }
        }
        // Online, the request is sent at once. Offline, the cursor is reset to the last row's
        // createdTime for every type, and getCache(false) reads only the cache.
        if (NetWorkUtil.isNetworkConnected(mActivity)) {
            refresh();
        } else {
            if (newsList != null && !newsList.isEmpty()) {
                seqence = String.valueOf(newsList.get(newsList.size() - 1).getCreatedTime());
            }
            getCache(false);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // position is the list view position the item click listener sent. Here the row is taken
        // as position - 1; for news channels changeUIofNewsList uses position - 2, because more
        // rows precede the data there. Missing comment or praise counts default to the row's
        // current values.
        if (data != null) {
            int position = data.getIntExtra("position", 0);
            if (newsList != null && position - 1 < newsList.size()) {
                NewsEntity newsEntity = newsList.get(position - 1);
                int action = data.getIntExtra("action", 0);
                int commentCnt = data.getIntExtra("commentCnt", newsEntity.getCommentCnt());
                int praiseCnt = data.getIntExtra("praiseCnt", newsEntity.getPraiseCnt());
                // Only RESULT_OK results update the row.
                if (resultCode == Activity.RESULT_OK) {

                    if (channel.getType4Int() == 5 || channel.getType4Int() == 4 || channel.getType4Int() == 3) {
                        // For image and joke channels, nothing changes when there is no new
                        // comment and no like or dislike.
                        if (commentCnt == 0 && action == 0) {
                            return;
                        }
                        notifyAdaptToChangeUI(position, newsEntity, action, commentCnt);
                    } else {
                        changeUIofNewsList(data, position, commentCnt, praiseCnt);
                    }

                }
            }
        }
    }

    private void changeUIofNewsList(Intent data, int position, int commentCnt, int praiseCnt) {
        // isStar 1 means starred. Comment and praise counts are replaced with the returned totals,
        // and the adapter gets the raw list position.
        int isStar = data.getIntExtra("isStar", 0);
        newsList.get(position - 2).isStar = isStar == 1 ? true : false;
        newsList.get(position - 2).commentCnt = commentCnt;
        newsList.get(position - 2).praiseCnt = praiseCnt;
        newsAdapter.updateView(position);
    }

    private void notifyAdaptToChangeUI(int position, NewsEntity newsEntity, int action, int commentCnt) {
        // Action 1 marks a like and adds one praise; action 2 marks a dislike and adds one to the
        // dislike count. commentCnt is added as a delta: 5 comments plus 2 gives 7.
        if (action == 1) {
            newsEntity.isGood = true;
            newsEntity.praiseCnt++;
        } else if (action == 2) {
            newsEntity.isBad = true;
            newsEntity.trampleCnt++;
        }
        newsEntity.setCommentCnt(newsEntity.getCommentCnt() + commentCnt);
        switch (channel.getType4Int()) {
            case 3:
                funnyAdapter.updateView(position);
                break;
            case 4:
                jokeAdapter.updateView(position);
                break;
            case 5:
                beautifulAdapter.updateView(position);
                break;
        }
    }

    /**
     * Runs on the main looper after every load, cache hit or empty result. It stops the pull
     * animations, hides the spinner and shows the reload button only when both the banner and the
     * list are empty. The adapter is created on the first call and re-pointed with setList later,
     * since newsList may be a new object.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            mListView.stopLoadMore();
            mListView.stopRefresh();
            news_loading.setVisibility(View.GONE);
            if ((advList == null || advList.size() == 0) && (newsList == null || newsList.size() == 0)) {
                mNewsReload.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                mNewsReload.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }

            switch (channel.getType4Int()) {
                case 3:
                    if (funnyAdapter == null) {
                        funnyAdapter = new FunnyAdapter(mActivity, newsList, mListView);
                        funnyAdapter.initHandler(commentHandler);
                        mListView.setAdapter(funnyAdapter);
                    } else {
                        funnyAdapter.getAdapter().setList(newsList);
                        funnyAdapter.notifyDataSetChanged();
                    }
                    // The image and joke adapters also listen for scrolling.
                    mListView.setOnScrollListener(funnyAdapter);
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // 跳转到资讯的详情页面
                            Intent intent = new Intent(mActivity, FunnyDetailActivity.class);
                            intent.putExtra("news", (NewsEntity) parent.getAdapter().getItem(position));
                            intent.putExtra("position", position);
                            // Request code 1 sends the detail's result back to onActivityResult,
                            // which updates the row.
                            startActivityForResult(intent, 1);
                        }
                    });
                    break;
                case 4:
                    if (jokeAdapter == null) {
                        jokeAdapter = new JokeAdapter(mActivity, newsList, mListView);
                        jokeAdapter.initHandler(commentHandler);
                        mListView.setAdapter(jokeAdapter);
                    } else {
                        jokeAdapter.getAdapter().setList(newsList);
                        jokeAdapter.notifyDataSetChanged();
                    }
                    mListView.setOnScrollListener(jokeAdapter);
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // 跳转到资讯的详情页面
                            Intent intent = new Intent(mActivity, JokeDetailActivity.class);
                            intent.putExtra("news", (NewsEntity) parent.getAdapter().getItem(position));
                            intent.putExtra("position", position);
                            startActivityForResult(intent, 1);
                        }
                    });
                    break;
                case 5:
                    if (beautifulAdapter == null) {
                        beautifulAdapter = new BeautifulAdapter(mActivity, newsList, mListView);
                        beautifulAdapter.initHandler(commentHandler);
                        mListView.setAdapter(beautifulAdapter);
                    } else {
                        beautifulAdapter.getAdapter().setList(newsList);
                        beautifulAdapter.notifyDataSetChanged();
                    }
                    mListView.setOnScrollListener(beautifulAdapter);
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // 跳转到资讯的详情页面
                            Intent intent = new Intent(mActivity, BeautifulDetailActivity.class);
                            intent.putExtra("news", (NewsEntity) parent.getAdapter().getItem(position));
                            intent.putExtra("position", position);
                            startActivityForResult(intent, 1);
                        }
                    });
                    break;
                default:
                    if (newsAdapter == null) {
                        newsAdapter = new NewsAdapter(mActivity, newsList, mListView);
                        mListView.setAdapter(newsAdapter);
                    } else {
                        newsAdapter.getAdapter().setList(newsList);
                        newsAdapter.notifyDataSetChanged();
                    }
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            //跳转到资讯的详情页面
                            Intent intent = new Intent(mActivity, NewsDetailActivity.class);
                            NewsEntity news = (NewsEntity) parent.getAdapter().getItem(position);
                            if (news != null) {
                                // The row is marked read in memory and in the cache. A news type
                                // of 3 opens a subject page without a result; every other type
                                // opens the detail for a result.
                                news.setRead(true);
                                if (news.getId() != null) {
                                    newsCacheManager.updateNewsReadStatus(news.getId());
                                }
                                if (news.getType() != 3) {
                                    intent.putExtra("news", news);
                                    intent.putExtra("position", position);
                                    startActivityForResult(intent, 1);
                                } else {
                                    Intent intent1 = new Intent(mActivity, SubjectActivity.class);
                                    intent1.putExtra("newsId", news.getId());
                                    startActivity(intent1);
                                }

                            }
                        }
                    });
                    break;
            }
            // Passed on to the base handler after the list is updated.
            super.handleMessage(msg);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapters belong to the destroyed list view, so a new view builds new ones. The
        // receiver is unregistered to pair with the registration in onCreateView.
        newsAdapter = null;
        funnyAdapter = null;
        jokeAdapter = null;
        beautifulAdapter = null;
        mActivity.unregisterReceiver(mReceiver);
    }

    /**
     * 加载缓存数据，需要时再请求网络
     */
    public void getCache(boolean isRequestHttp) {
        // isRequestHttp false means cache only, as used by offline load more. For news types the
        // banner comes from memory, else from cached JSON, and is requested again when stale. Load
        // more: a cache hit appends rows and updates the view without a request. Refresh: an empty
        // list shows cached rows and then requests; a filled list requests only when stale.
        switch (channel.getType4Int()) {
            case 0:
            case 1:
            case 9:
            case 10:
                // Type 1 never shows the banner.
                if (channel.getType4Int() != 1) {
                    if(advList!=null&&advList.size()!=0) {
                        adv_layout.setVisibility(View.VISIBLE);
                    }else{
                        getAdvInfo();
                    }
                    if (isNeedRefresh("sp_channel_banner_time")) {
                        doHttp(5002);
                    }
                } else {
                    adv_layout.setVisibility(View.GONE);
                }
                if (newsAction == 0) {
                    // During load more, cache type 9 is used for every news channel. A hit adds
                    // the rows and calls the handler.
                    if (isCachedNewsExist(9)) {
                        if (channel.getType4Int() != 1) {
                            adv_layout.setVisibility(View.VISIBLE);
                        }
                        handler.obtainMessage(0, channel).sendToTarget();
                        break;
                    }
                    if (!isRequestHttp) {
                        handler.obtainMessage(0, channel).sendToTarget();
                    }

                } else {
                    // With an empty list the cached rows are shown first, then the code falls
                    // through to the network request below.
                    if (newsList.size() == 0) {
                        if (isCachedNewsExist(9)) {
                            handler.obtainMessage(0, channel).sendToTarget();
                        }
                    } else {
                        // With rows already listed, nothing is requested unless the last list
                        // refresh is stale.
                        if (!isNeedRefresh("sp_channel_data_time")) {
                            break;
                        }
                    }
                }
                if (isRequestHttp) {
                    // The spinner shows until handler or work4Error hides it.
                    news_loading.setVisibility(View.VISIBLE);
                    mNewsReload.setVisibility(View.GONE);
                    doHttp(5003);
                }
                break;
            case 2:
                break;
            case 3:
            case 5:
                // Image channels on load more: a cache hit appends rows and stops; a miss
                // requests. On refresh, a filled list is redisplayed without a request, and an
                // empty list is filled from the cache if it can be.
                if (newsAction == 0) {
                    if (isCachedNewsExist(channel.getType4Int())) {
                        break;
                    }
                } else {
                    if (newsList.size() == 0) {
                        if (isCachedNewsExist(channel.getType4Int())) {
                            //有数据加载，没数据发请求
                            handler.obtainMessage(0, channel).sendToTarget();
                            break;
                        }
                    } else {
                        handler.obtainMessage(0, channel).sendToTarget();//直接加载list中的数据
                        break;
                    }
                }
                if (isRequestHttp) {
                    doHttp(5004);
                }
                break;
            case 4:
                // The joke channel follows the same steps as the image channels but sends a joke
                // request.
                if (newsAction == 0) {
                    if (isCachedNewsExist(channel.getType4Int())) {
                        break;
                    }
                } else {
                    if (newsList.size() == 0) {
                        if (isCachedNewsExist(channel.getType4Int())) {
                            handler.obtainMessage(0, channel).sendToTarget();
                            break;
                        }
                    } else {
                        handler.obtainMessage(0, channel).sendToTarget();
                        break;
                    }
                }
                if (isRequestHttp) {
                    doHttp(5005);
                }
                break;
        }
    }

    //没有广告数据时，从本地缓存读取广告条
    private void getAdvInfo() {
        // Reads the JSON cached by the banner response; an absent or empty string leaves the
        // banner as it is. Gson needs the TypeToken to build a List of AdvBean.
        String adJson = sp.getString("sp_channel_banner" + channel.id);
        if(!TextUtils.isEmpty(adJson)){
            Gson gson=new Gson();
            advList = gson.fromJson(adJson,
                    new TypeToken<List<AdvBean>>() {
                    }.getType());
            adv_layout.setVisibility(View.VISIBLE);
            initAdViewPage();
        }
    }

    private boolean isCachedNewsExist(int type) {
        // seqence must hold a decimal number for Long.valueOf; the text "null" that String.valueOf
        // gives for a null value is read as 0.
        seqence = seqence.equals("null") ? "0" : seqence;
        boolean isCacheExits = false;
        String channelIdInDb = channel.getId();
        if (channel.getType4Int() == 1) {
            // The city code is appended for type 1 to match the key used when rows were saved.
            channelIdInDb += sp.getString("city_code");
        }
        List<NewsEntity> cacheNews = newsCacheManager.getNewsByChannelId(type, channelIdInDb, Long.valueOf(seqence));
        if (cacheNews != null && !cacheNews.isEmpty()) {
            // Cached rows go to the end of newsList, after what is already shown.
            newsList.addAll(cacheNews);
            isCacheExits = true;
        }
        return isCacheExits;
    }

    public void registerBroadcast() {
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // On a city change only the type 1 channel clears its rows, empties the adapter,
                // shows the spinner, reloads the news for the new city and asks for local
                // services.
                if (channel.getType4Int() == 1) {
                    newsList.clear();
                    if (newsAdapter != null) {
                        newsAdapter.getAdapter().setList(newsList);
                        newsAdapter.notifyDataSetChanged();
                    }
                    news_loading.setVisibility(View.VISIBLE);
                    mNewsReload.setVisibility(View.GONE);
                    getCache(true);
                    doHttp(11001);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_CHANGE_CITY);
        mActivity.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onClick(View v) {
        // The reload button runs getCache with requests allowed, under whatever newsAction was
        // last set.
        switch (v.getId()) {

            case R.id.iv_news_reload:
                getCache(true);
                break;
        }
    }

    @Override
    public void work4Error(int requestId) {
        news_loading.setVisibility(View.GONE);
        if (newsList == null || newsList.size() == 0) {
            mNewsReload.setVisibility(View.VISIBLE);
        }
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void reloadData() {
        // Shows the pull header, then runs the same path as a pull-to-refresh.
        mListView.showHeader();
        onRefresh();
    }

    /**
     * 界面切换时，更改listview显示的参数
     *
     * @param isNight
     */
    @Override
    protected void listviewNotifyDataSetChanged(boolean isNight) {
        // Points every adapter that exists at the current newsList and redraws it; a null adapter
        // means that list was never shown.
        if (newsAdapter != null) {//已经获取过数据了
            newsAdapter.getAdapter().setList(newsList);
            newsAdapter.notifyDataSetChanged();
        }
        if (beautifulAdapter != null) {
            beautifulAdapter.getAdapter().setList(newsList);
            beautifulAdapter.notifyDataSetChanged();
        }
        if(jokeAdapter != null) {
            jokeAdapter.getAdapter().setList(newsList);
            jokeAdapter.notifyDataSetChanged();
        }
        if(funnyAdapter != null) {
            funnyAdapter.getAdapter().setList(newsList);
            funnyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 广告轮滑条
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int state) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * The index is taken modulo the banner count: with 3 banners, position 7 selects dot 1.
         * The old dot is reset first, so only one dot is marked.
         */
        public void onPageSelected(int position) {
            if (adv_layout == null || adv_layout.getVisibility() == View.GONE) {
                return;
            }

            if (mCurSelectedImgView != null) {
                mCurSelectedImgView.setImageResource(R.drawable.icon_dot_nor);
            }
            if (advList.size() > 0) {
                setViewDotSelected(position % advList.size());
            }
        }
    }

    /**
     * 在新闻上方显示广播，当有新的新闻出来时或刷新出现错误时提示用户
     *
     * @param msg
     */
    private void initNotify(final String msg) {
        // The notice shows 500 ms after the call and hides after 2000 ms more. An empty msg shows
        // the update count, or the "no more records" text when notifNum is 0; notifNum is read
        // when the notice shows, not when it is called.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(msg)) {
                    if (notifNum == 0) {
                        notify_view.setText("亲，已经没有更多记录了，待会再来看看吧");
                    } else {
                        notify_view.setText(String.format("发现%1$d条更新", notifNum));
                    }
                } else {
                    notify_view.setText(msg);
                }
                notify_view.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notify_view.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        }, 500);
    }
}
