/*
 * Shows one news channel as a pull-to-refresh list, with an ad banner or a weather panel above it
 * depending on the channel type. Server calls go through a NewsHandler tagged with request IDs
 * 5002 (banner), 5003 (news) and 12007 (weather), and onResultHandler routes each reply by that
 * ID. A news reply is cached locally, checked against newsList for items already held, and merged
 * into it. A Handler then copies newsList into the adapter and ends the loading indicators. The
 * fields newsAction and seqence_server choose between refreshing from the top and paging past the
 * last item. Banner, weather and city-code data are cached in shared preferences.
 */
package com.eltetor.ui.fragment.news;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.bean.VideoEntity;
import com.eltetor.bean.WeatherEntity;
import com.eltetor.bean.news.AdvBean;
import com.eltetor.bean.news.ChannelItem;
import com.eltetor.bean.news.NewsEntity;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.db.NewsCacheManager;
import com.eltetor.http.handler.NewsHandler;
import com.eltetor.http.request.QueryNewsListReq;
import com.eltetor.http.request.QueryWeatherReq;
import com.eltetor.http.response.AdvListResp;
import com.eltetor.http.response.NewsListResp;
import com.eltetor.http.response.WeatherResp;
import com.eltetor.listener.OnAdapterActionListener;
import com.eltetor.thridcustom.youthbanner.BannerPicassoImageLoader;
import com.eltetor.ui.activity.news.ActNewsAtlasDetail;
import com.eltetor.ui.activity.news.NewsDetailActivity;
import com.eltetor.ui.activity.publicmodule.ActChooseCity;
import com.eltetor.ui.activity.publicmodule.SimpleWebViewActivity;
import com.eltetor.ui.activity.videos.VideoDetailActivity;
import com.eltetor.ui.adapter.news.NewsAdapter;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.DateTools;
import com.eltetor.utils.DateUtil;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.NetWorkUtil;
import com.eltetor.utils.ShareUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.env.ShareActionCallback;
import com.bralefen.sdk.hjdata.bean.FocusInfo;
import com.bralefen.sdk.shell.HJSDK;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the list's pull listener and as the NewsHandler's error listener. The first load starts
 * from onCreateView or from setUserVisibleHint, whichever finds the fragment visible first, and
 * isLoaded keeps it from running twice.
 */
public class FragNews extends LFragment implements View.OnClickListener, XListView.IXListViewListener, MHandler.OnErroListener {
    /**
     * Only weather channels register for this action. On receipt they clear the list and reload
     * both the weather and the news for the new city.
     */
    public static final String BROADCAST_CHANGE_CITY = "BROADCAST_CHANGE_CITY";
    private XListView mListView;
    private NewsHandler newsHandler;
    private NewsAdapter newsAdapter;
    /**
     * Master copy of the shown items; the adapter gets a copy of it on each redraw. A refresh
     * replaces it with a new list object, so references to it must not be kept across replies.
     */
    private List<NewsEntity> newsList = new LinkedList<>();
    private TextView notify_view;
    private ProgressBar news_loading;//加载数据
    private ImageView mNewsReload;

    /**
     * Set in loadInitData so the header is built and the first request is sent only once per
     * fragment instance.
     */
    private boolean isLoaded = false;

    private NewsCacheManager newsCacheManager;
    private ChannelItem channel;
    private BroadcastReceiver mReceiver;
    private LSharePreference sp;

    /**
     * Zero on refresh. On load more it holds the seqence of the last item in newsList and is sent
     * with the request, so the server can continue after that item.
     */
    private long seqence_server = 0l;
    /**
     * 1 means refresh, where new items go on top; 0 means load more, where they are appended. It
     * also picks the branch taken in removeNewsExisted.
     */
    private int newsAction = 1;
    /**
     * Starts at the size of a news reply and drops by one for each item already held. initNotify
     * shows it as the update count.
     */
    private int notifNum = 0;
    /**
     * Set by refresh() and cleared by the handler or by work4Error. While it is true,
     * refreshNewsList does nothing.
     */
    private boolean isRefreshing = false;

    /**
     * Computed once in initData from the channel name.
     */
    private boolean isSholdShowVisitedHistoryPostion = false;//是否应该显示已读位置
    private View mListHeaderView;
    private Banner ivBanner;
    /**
     * Created only in initAdHeadView, so it stays null for non-banner channels. updateBanner
     * refills this same object, and onBannerClick reads from it.
     */
    private List<AdvBean> advList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run first because it reads the channel from the arguments, and most later
        // methods dereference channel.
        initData();

        newsCacheManager = NewsCacheManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.news_fragment, container, false);
        mListView = (XListView) rootView.findViewById(R.id.mListView);
        notify_view = (TextView) rootView.findViewById(R.id.notify_view);
        news_loading = (ProgressBar) rootView.findViewById(R.id.news_loading);
        mNewsReload = (ImageView) rootView.findViewById(R.id.iv_news_reload);
        mNewsReload.setOnClickListener(this);

        mListView.setVisibility(View.VISIBLE);
        addPullLoad2XListView(mListView);
        // isVisible comes from LFragment. If the page is not visible yet, loading waits for
        // setUserVisibleHint.
        if (isVisible) {
            loadInitData();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // ivBanner is set only by initAdHeadView (channel types 0 and 13), so other channels skip
        // auto-play handling.
        if (ivBanner != null) {
            ivBanner.startAutoPlay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ivBanner != null) {
            ivBanner.stopAutoPlay();
        }
    }

    /**
     * Order matters: the header is added first, then cached news is shown at once, then the server
     * request goes out.
     */
    private void loadInitData() {
        isLoaded = true;
        initChannelStyle();
        updateNewsCache();
        doHttpRequestNews();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // channel is null until onCreate has run initData, and this callback may arrive earlier
        // than that.
        if (isVisibleToUser && !isLoaded && channel != null) {
            loadInitData();
        }
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Cancels the pending news request when the page leaves view (see stopRefrsh).
        stopRefrsh();
    }

    /**
     * The fragment must be created with a Serializable "channel" argument; without it, channel
     * stays null and later calls fail.
     */
    private void initData() {
        newsHandler = new NewsHandler(this);
        newsHandler.setOnErroListener(this);
        sp = LSharePreference.getInstance(mActivity);
        channel = (ChannelItem) getArguments().getSerializable("channel");

        isSholdShowVisitedHistoryPostion = sholdShowVisitHistoryPostion();
    }

    /**
     * 频道样式:
     * 0、13---列表上方显示广告
     * 1-------列表上方显示天气
     */
    private void initChannelStyle() {
        // Channel types other than 0, 1 and 13 get no header at all.
        switch (channel.getType4Int()) {
            case 0:
            case 13:
                initAdHeadView();
                break;
            case 1:
                // The receiver is registered only here, so only weather channels react to city
                // changes. onDestroyView unregisters it.
                registerBroadcast();
                initWeatherHeadView();
                break;
        }
    }

    /**
     * 列表上方的天气头部
     */
    private void initWeatherHeadView() {
        LayoutInflater lif = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against the list without attaching it, then added as a header view. The header
        // therefore counts in getHeaderViewsCount, which onActivityResult subtracts.
        mListHeaderView = lif.inflate(R.layout.list_h_news_weather, mListView, false);
        mListView.addHeaderView(mListHeaderView);

        Button btReRequestWeather = (Button) mListHeaderView.findViewById(R.id.btReRequestWeather);
        Button btChangeCity = (Button) mListHeaderView.findViewById(R.id.btChangeCity);
        btChangeCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, ActChooseCity.class));

            }
        });
        btReRequestWeather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button hides itself. It reappears from updateWeatherData(null) or
                // work4Error if the new request fails too.
                v.setVisibility(View.GONE);
                doHttpRequestWeather();
            }
        });

        doHttpRequestWeather();
    }

    /**
     * The reply arrives in onResultHandler under ID 12007 and is passed to updateWeatherData.
     */
    private void doHttpRequestWeather() {
        QueryWeatherReq queryWeatherReq = new QueryWeatherReq();
        String jsonStr = JsonUtils.toJson(queryWeatherReq);
        newsHandler.request(new LReqEntity(Common.URL_QUERY_LOCAL_WEATHER, null, jsonStr), 12007);
    }

    /**
     * A null entity shows the retry button; otherwise the header is filled in and the entity is
     * cached. Nothing happens while no header exists.
     */
    private void updateWeatherData(WeatherEntity weatherEntity) {
        if (mListHeaderView != null) {
            if (weatherEntity == null) {
                Button btReRequestWeather = (Button) mListHeaderView.findViewById(R.id.btReRequestWeather);
                btReRequestWeather.setVisibility(View.VISIBLE);
            } else {
                TextView tvLeftMenuDate = (TextView) mListHeaderView.findViewById(R.id.tv_left_menu_date);
                TextView tvLeftMenuPosition = (TextView) mListHeaderView.findViewById(R.id.tv_left_menu_position);
                TextView tvLeftMenuCurrentTem = (TextView) mListHeaderView.findViewById(R.id.tv_left_menu_current_tem);
                TextView tvLeftMenuTem = (TextView) mListHeaderView.findViewById(R.id.tv_left_menu_tem);
                TextView tvLeftMenuWeather = (TextView) mListHeaderView.findViewById(R.id.tv_left_menu_weather);
                TextView tvTemptureMark = (TextView) mListHeaderView.findViewById(R.id.tvTemptureMark);
                ImageView ivWeatherBig = (ImageView) mListHeaderView.findViewById(R.id.tv_weather_big);
                RelativeLayout mRlytWeatheBg = (RelativeLayout) mListHeaderView.findViewById(R.id.rlyt_weather_bg);

                mRlytWeatheBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The "mj_city" preference holds a "city,code" pair written by
                        // getMjCityCode. If its city matches the current location, the cached code
                        // is used; otherwise the XML lookup runs. Example: cached "A,101" with
                        // current city "A" gives "101", while current city "B" triggers a lookup
                        // that also overwrites the pair.
                        String cityStr = sp.getString("mj_city");
                        String currentCity = sp.getString("location_city", "合肥");
                        if (cityStr != null) {
                            String[] cityStr1 = cityStr.split(",");

                            if (cityStr1[0].equals(currentCity)) {
                                cityStr = cityStr1[1];
                            } else {
                                cityStr = getMjCityCode(currentCity);
                            }
                        } else {
                            cityStr = getMjCityCode(currentCity);
                        }
                        startActivity(SimpleWebViewActivity.getSelfIntent(getActivity(), "http://cdn.moji.com/html5/moji_weather/weather/index.html?download_logo=1&download_complex=1&cityid=" + cityStr, "天气详情"));
                    }
                });

                if (!TextUtils.isEmpty(weatherEntity.getBigImage())) {
                    // A RelativeLayout cannot take an image directly, so mTarget paints the loaded
                    // bitmap as the layout's background.
                    Picasso.with(getActivity()).load(weatherEntity.getBigImage()).into(new mTarget(mRlytWeatheBg));
                }
                if (!TextUtils.isEmpty(weatherEntity.getLittleImage())) {
                    Picasso.with(getActivity()).load(weatherEntity.getLittleImage()).into(ivWeatherBig);
                }
                // updateTime is parsed with pattern "yyyy-MM-dd HH:mm" to milliseconds, divided by
                // 1000 to get seconds, and passed to DateTools.getSection as a decimal string.
                tvLeftMenuDate.setText(DateTools.getSection(DateUtil.getLongTimeByDate(weatherEntity.getUpdateTime(), "yyyy-MM-dd HH:mm") / 1000 + ""));
                tvLeftMenuPosition.setText("当前城市：" + sp.getString("location_city", "合肥"));
                tvLeftMenuCurrentTem.setText(weatherEntity.getTemperature());
                tvLeftMenuWeather.setText(weatherEntity.getDescription());
                tvLeftMenuTem.setText(weatherEntity.getMin() + "~" + weatherEntity.getMax() + "°C");
                tvTemptureMark.setText("°C");

                // The last successful weather reply is kept as JSON under "sp_local_weather".
                sp.setString("sp_local_weather", JsonUtils.toJson(weatherEntity));
            }
        }
    }

    /**
     * 新闻列表上方的广告
     */
    private void initAdHeadView() {
        // Must be created before updateBannerCache below, because updateBanner writes into this
        // list.
        advList = new ArrayList<>();
        LayoutInflater lif = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListHeaderView = lif.inflate(R.layout.list_h_news_banner, mListView, false);
        mListView.addHeaderView(mListHeaderView);
        ivBanner = (Banner) mListHeaderView.findViewById(R.id.ivBanner);

        ivBanner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                onBannerClick(position);
            }
        });
        // 设置banner样式
        ivBanner.setBannerStyle(5);
        //设置指示器位置（当banner模式中有指示器时）
        ivBanner.setIndicatorGravity(7);
        //设置图片加载器
        ivBanner.setImageLoader(new BannerPicassoImageLoader());

        // The cached banner shows first; the server reply then replaces it through
        // onResultHandler.
        updateBannerCache();
        doHttpRequestBanner();
    }

    private void onBannerClick(int position) {
        // Banner positions are 1-based: position 1 reads advList index 0. A list of three entries
        // accepts positions up to 3.
        if (advList != null && advList.size() >= position) {
            AdvBean advBean = advList.get(position - 1);
            NewsEntity newsBean = new NewsEntity();
            newsBean.setId(advBean.getMainAdId());
            newsBean.setTitle(advBean.getTitle());
            Intent intent = new Intent();
            intent.putExtra("position", position);
            // Type 0 opens the link URL in a web view, 1 opens news detail, 2 opens video detail
            // and 3 opens the atlas. Any other type does nothing. The "position" extra only
            // reaches types 1–3, because type 0 builds its own intent.
            switch (advBean.getType()) {
                case 0:
                    String title;
                    if (advBean.getTitle() == null) {
                        title = "返回";
                    } else {
                        title = advBean.getTitle();
                    }
                    startActivity(SimpleWebViewActivity.getSelfIntent(getActivity(), advBean.getLinkUrl(), title, title));
                    break;
                case 1:
                    newsBean.setNewsId(advBean.getMainAdId());
                    intent.setClass(getActivity(), NewsDetailActivity.class);
                    intent.putExtra("news", newsBean);
                    startActivity(intent);
                    break;
                case 2:
                    intent.setClass(getActivity(), VideoDetailActivity.class);
                    VideoEntity videoEntity = new VideoEntity();
                    videoEntity.setId(advBean.getMainAdId());
                    videoEntity.setVideoTitle(advBean.getTitle());
                    videoEntity.setVideoUrl(advBean.getLinkUrl());
                    intent.putExtra("VideoEntity", videoEntity);
                    startActivity(intent);
                    break;
                case 3:
                    newsBean.setAtlasId(advBean.getMainAdId());
                    intent.setClass(getActivity(), ActNewsAtlasDetail.class);
                    intent.putExtra("news", newsBean);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Sends the city code preference (with a fixed fallback), the channel id and the channel type.
     * The reply arrives under ID 5002.
     */
    private void doHttpRequestBanner() {
        QueryNewsListReq adListReq = new QueryNewsListReq(0, 0L, sp.getString("city_code", "0551"), channel.getId(), "", channel.getType(), 0);
        String jsonStr = JsonUtils.toJson(adListReq);
        newsHandler.request(new LReqEntity(Common.URL_QUERY_BANNER, null, jsonStr), 5002);
    }

    /**
     * Reads the per-channel key "sp_channel_banner" + channel.id, which updateBanner writes only
     * after a server reply.
     */
    private void updateBannerCache() {
        String strAds = sp.getString("sp_channel_banner" + channel.id);
        if (!TextUtils.isEmpty(strAds)) {
            Gson gson = new Gson();
            List<AdvBean> advList = gson.fromJson(strAds, new TypeToken<List<AdvBean>>() {
            }.getType());
            updateBanner(false, advList);
        }
    }

    /**
     * isNeedCache is true only for server replies (ID 5002). This keeps data that was just read
     * from the cache from being written back to it.
     */
    private void updateBanner(boolean isNeedCache, List<AdvBean> advList) {
        if (mListHeaderView != null) {
            // This local banner shadows the field and is read from the current header view.
            Banner ivBanner = (Banner) mListHeaderView.findViewById(R.id.ivBanner);
            // A non-empty list replaces the contents of this.advList in place. Null titles become
            // "" so the title list stays aligned, index for index, with the URL list.
            if (advList != null && advList.size() > 0) {
                this.advList.clear();
                this.advList.addAll(advList);
                List<String> imageUrlList = new ArrayList<>();
                List<String> imageTitleList = new ArrayList<>();
                for (AdvBean advBeanbean : this.advList) {
                    imageUrlList.add(advBeanbean.getImageUrl());
                    if (advBeanbean.getTitle() != null) {
                        imageTitleList.add(advBeanbean.getTitle());
                    } else {
                        imageTitleList.add("");
                    }
                }
                ivBanner.setVisibility(View.VISIBLE);
                ivBanner.update(imageUrlList, imageTitleList);
                ivBanner.start();
                if (isNeedCache) {
                    sp.setString("sp_channel_banner" + channel.id, JsonUtils.toJson(this.advList));
                }
            } else if (this.advList != null && this.advList.size() > 0) {
                // An empty or null reply keeps an earlier banner visible if items were loaded
                // before. The banner is hidden only when none were ever loaded.
                ivBanner.setVisibility(View.VISIBLE);
            } else {
                ivBanner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends newsAction, the city code, the channel fields, newsList.size() as an offset and
     * seqence_server. The reply arrives under ID 5003.
     */
    private void doHttpRequestNews() {
        QueryNewsListReq queryNewsListReq = new QueryNewsListReq(newsAction, 0l, sp.getString("city_code", "0551"), channel.getId(), channel.getChannelName(), channel.getType(), newsList.size(), seqence_server);
        String jsonStr = JsonUtils.toJson(queryNewsListReq);
        Log.d("NewFragment", "jsonStr = " + jsonStr);

        // The callback and error listener are set again before every news request.
        newsHandler.setILHandlerCallback(this);
        newsHandler.setOnErroListener(this);
        newsHandler.request(new LReqEntity(Common.URL_QUERY_NEWS_LIST, null, jsonStr), 5003); // 发起加载新闻列表请求
    }

    /**
     * Every branch counts a reply as successful only when msg and its object are non-null and arg1
     * is 0.
     */
    @Override
    public void onResultHandler(LMessage msg, int requestID) {
        super.onResultHandler(msg, requestID);
        switch (requestID) {
            case 5002:
                // A failed banner reply is ignored, and whatever banner is already shown stays.
                if ((msg != null && msg.getObj() != null && msg.getArg1() == 0)) {
                    AdvListResp resp = (AdvListResp) msg.getObj();
                    updateBanner(true, resp.data);
                }

                break;
            case 5003:
                if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                    NewsListResp resp = (NewsListResp) msg.getObj();
                    List<NewsEntity> dataList = resp.data;
                    if (dataList != null && !dataList.isEmpty()) {
                        for (NewsEntity entity : dataList) {
                            // Each incoming item is stamped with the current time in milliseconds
                            // plus one.
                            entity.setCreatedTime(System.currentTimeMillis() + 1);
                        }
                        // The count starts at the full reply size; removeNewsExisted subtracts one
                        // per item already held.
                        notifNum = dataList.size();

                        // 1.本地存储(存在在refresh之后，show之前，不影响其他)
                        if (channel.getType4Int() == 1) {
                            // Weather channels key their cache by channel id plus city code, the
                            // same key updateNewsCache reads. The save happens before duplicates
                            // are removed, so the cache receives every item of the reply.
                            newsCacheManager.saveNews(dataList, channel.getId() + sp.getString("city_code"));
                        } else {
                            newsCacheManager.saveNews(dataList, channel.getId());
                        }

                        // 2.检查新闻是否已存在
                        removeNewsExisted(dataList);

                        // 3.合并存储(并限制新闻数量)
                        if (newsAction == 0) {
                            // Load more: items already held were dropped from dataList, and the
                            // rest are appended.
                            newsList.addAll(dataList);
                        } else {
                            // Tells the adapter how many rows at the top are new, for channels
                            // that show the visited-position mark.
                            if (isSholdShowVisitedHistoryPostion) {
                                if (newsAdapter != null && dataList.size() > 0) {
                                    newsAdapter.setNewItemsCount(dataList.size());
                                }
                            }
                            // Refresh: incoming items go first, then the old ones. newsList
                            // becomes this same list object.
                            dataList.addAll(newsList);
                            newsList = dataList;
                            // subList(0, 199) keeps indices 0 to 198; for example, 250 merged
                            // items become 199.
                            if (newsList.size() > 200) {
                                newsList = newsList.subList(0, 200 - 1);
                            }
                            // Only a refresh shows the update count; load more shows no count
                            // notice.
                            initNotify(null);
                        }

                    } else {
                        initNotify("亲，已经没有更多记录了，待会再来看看吧");
                    }

                    // The list is redrawn both when the response has items and when it is empty,
                    // so the pull-to-refresh header and the footer spinner always stop. It is
                    // redrawn at once: the new-items mark set above must not meet the old list.
                    handler.dispatchMessage(handler.obtainMessage(PERFORM_REFRESH_NEWS, channel));

                } else {
                    // A null msg shows no message text; work4Error ends the loading state.
                    initNotify(msg == null ? null : msg.getStr());
                    work4Error(requestID);
                }
                break;
            case 12007:
                // A failed weather reply goes through updateWeatherData(null), which shows the
                // retry button.
                if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                    WeatherResp resp = (WeatherResp) msg.getObj();
                    updateWeatherData(resp.data);
                } else {
                    updateWeatherData(null);
                }
                break;
        }
    }

    /**
     * Returns false for the two channel names compared below; every other channel shows the mark.
     */
    private boolean sholdShowVisitHistoryPostion() {
        return !"精选".equals(channel.getChannelName()) && !"品牌企业".equals(channel.getChannelName());
    }

    // **************************************************************新闻已存在的部分*************************************

    private void removeNewsExisted(List<NewsEntity> dataList) {
        // Load more drops incoming duplicates and leaves held items where they are. Refresh
        // instead removes the held copy and gives the incoming copy its read flag. Example: held
        // [A,B,C], incoming [D,A] on refresh: old A is removed, the new A keeps A's read flag,
        // notifNum goes from 2 to 1, and the merge gives [D,A,B,C].
        if (newsAction == 0) {
            for (int i = newsList.size() - 1; i >= 0; i--) {
                for (int ii = dataList.size() - 1; ii >= 0; ii--) {
                    // Both loops run backwards so that remove() does not shift indices still to be
                    // visited. The break stops after the first match for each held item.
                    if (dataList.get(ii).getId().equals(newsList.get(i).getId())) {
                        dataList.remove(ii);
                        notifNum--;
                        break;
                    }
                }
            }
        } else {
            for (int i = newsList.size() - 1; i >= 0; i--) {
                for (int ii = dataList.size() - 1; ii >= 0; ii--) {
                    if (dataList.get(ii).getId().equals(newsList.get(i).getId())) {
                        // The read flag is copied before the held copy is removed.
                        dataList.get(ii).setRead(newsList.get(i).isRead);
                        newsList.remove(i);
                        notifNum--;
                        break;
                    }
                }
            }
        }
    }

    // **************************************************************下拉刷新 上拉加载更多item*************************************
    protected void addPullLoad2XListView(XListView listView) {
        // With both pulls enabled, the list calls onRefresh and onLoadMore on this fragment.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
    }

    @Override
    public void onRefresh() {
        // A refresh always fetches from the top.
        newsAction = 1;
        seqence_server = 0l;
        // Banner channels also request the banner again. Weather is not re-requested on a pull.
        switch (channel.getType4Int()) {
            case 0:
            case 13:
                doHttpRequestBanner();
                break;
        }
        refresh();
    }

    @Override
    public void onLoadMore() {
        newsAction = 0;
        // If the list is empty, seqence_server keeps whatever value it already had.
        if (newsList != null && !newsList.isEmpty()) {
            NewsEntity entity = newsList.get(newsList.size() - 1);
            seqence_server = entity.getSeqence();
        }
        // With no network, paging reads further items from the local cache instead.
        if (NetWorkUtil.isNetworkConnected(mActivity)) {
            refresh();
        } else {
            updateNewsCache();
        }
    }


    public void refresh() {
        isRefreshing = true;
        doHttpRequestNews();
    }

    /**
     * 请求服务器停止
     */
    public void stopRefrsh() {
        // Cancels request 5003 only for channel types 0, 9, 10 and 1. For other types, such as 13,
        // the request keeps running.
        ChannelItem channel = this.channel;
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

            }
        }
    }

    // **************************************************************新闻详情返回回显*************************************
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 is used by every startActivityForResult call in the item click handler.
        if (resultCode == Activity.RESULT_OK && requestCode == 101 && (data != null || newsList != null)) {
            try {
                // The returned position includes header views. Example: with one header, position
                // 4 maps to adapter item 3. A result below zero, such as from a missing extra,
                // changes nothing.
                int position = data.getIntExtra("position", 0) - mListView.getHeaderViewsCount();
                if (position >= 0) {
                    NewsEntity newsEntity = (NewsEntity) newsAdapter.getItem(position);

                    int isCollected = data.getIntExtra("isCollected", 0);
                    // When the extra is absent, the item's current praise count is kept.
                    int praiseCnt = data.getIntExtra("praiseCnt", newsEntity.getPraiseCnt());

                    // Only the value 1 marks the item as collected; any other value clears the
                    // mark.
                    newsEntity.setCollected(isCollected == 1);
                    newsEntity.setPraiseCnt(praiseCnt);
                    newsEntity.setRead(true);

                    newsAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // Any failure here, such as a null intent or adapter, is logged and the list is
                // left as it was.
                e.printStackTrace();
                Log.e("Exception", e.toString());
            }
        }
    }

    /**
     * 显示通知
     *
     * @param msg
     */
    private void initNotify(final String msg) {
        // The notice appears 500 ms after the call and hides 2000 ms after it appears. Overlapping
        // calls each schedule their own hide.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null or empty message selects the count text; for example, notifNum 5 fills 5
                // into the format string.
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
                // 2秒钟之后隐藏
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notify_view.setVisibility(View.GONE);
                    }
                }, 2 * 1000);
            }
        }, 500);
    }

    // **************************************************************其他代码*************************************
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter belongs to the destroyed view. The next handler message builds a new one for
        // the new view.
        newsAdapter = null;
        if (mReceiver != null) {
            // Pairs with registerBroadcast, so the receiver is registered at most once per view.
            mActivity.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * The handler ignores the message code, so any message redraws the list.
     */
    public static final int PERFORM_REFRESH_NEWS = 0;
    public static final int PERFORM_SHOW_BANNER = 1;

    /**
     * The cache query starts from the current time when the list is empty. Otherwise it starts
     * from the seqence of the last held item, and results are appended.
     */
    private void updateNewsCache() {

        // 查询本地增量
        long sequence = System.currentTimeMillis();
        if (newsList != null && newsList.size() > 0) {
            sequence = newsList.get(newsList.size() - 1).getSeqence();
        }

        // Weather channels append the city code, matching the key used by saveNews in
        // onResultHandler.
        String channlId = channel.getId();
        if (channel.getType4Int() == 1) {
            channlId += sp.getString("city_code");
        }

        List<NewsEntity> currentNewsList = newsCacheManager.getNewsByChannelId(channel.getType4Int(), channlId, sequence);
        if (currentNewsList != null && !currentNewsList.isEmpty()) {
            newsList.addAll(currentNewsList);
            // A queued message redraws after the current work finishes. An empty cache result only
            // stops the load-more footer.
            handler.obtainMessage(PERFORM_REFRESH_NEWS, channel).sendToTarget();
        } else {
            mListView.stopLoadMore();
        }
    }

    public void registerBroadcast() {
        // Registers only once; later calls do nothing while a receiver is held.
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Reacts only to the city-change action and only on weather channels.
                    if (BROADCAST_CHANGE_CITY.equals(intent.getAction())) {
                        if (channel.getType4Int() == 1) {
                            newsList.clear();
                            if (newsAdapter != null) {
                                // The adapter's copy is cleared as well, so the old city's items
                                // disappear before the new reply arrives.
                                newsAdapter.getAdapter().getList().clear();
                                newsAdapter.setNewItemsCount(-1); // no new-items mark in an empty list
                                newsAdapter.notifyDataSetChanged();
                            }
                            news_loading.setVisibility(View.VISIBLE);
                            mNewsReload.setVisibility(View.GONE);
                            doHttpRequestWeather();
                            // Paging is reset so the request fetches the top of the list for the
                            // new city.
                            newsAction = 1;
                            seqence_server = 0l;
                            doHttpRequestNews();
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BROADCAST_CHANGE_CITY);
            mActivity.registerReceiver(mReceiver, intentFilter);
        }
    }

    /**
     * Any value other than PERFORM_REFRESH_NEWS does nothing.
     */
    public void extraPerform(int perform) {
        if (perform == PERFORM_REFRESH_NEWS)
            refreshNewsList();
    }

    /**
     * 刷新最新新闻
     */
    private void refreshNewsList() {
        try {
            // Skipped while a request is in flight, which avoids sending a second request.
            if (!isRefreshing) {
                newsAction = 1;
                seqence_server = 0L;
                // Shows the pull header so a programmatic refresh looks like a user pull.
                mListView.showHeader();
                refresh();
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_news_reload:
                // Repeats the news request with the current newsAction and seqence_server, showing
                // the spinner in place of the reload icon.
                mNewsReload.setVisibility(View.GONE);
                news_loading.setVisibility(View.VISIBLE);
                doHttpRequestNews();
                break;
        }
    }

    @Override
    public void work4Error(int requestID) {
        // Only weather channels send request 12007, and they always have a weather header, so
        // mListHeaderView is set here.
        if (requestID == 12007) {
            Button btReRequestWeather = (Button) mListHeaderView.findViewById(R.id.btReRequestWeather);
            btReRequestWeather.setVisibility(View.VISIBLE);
        } else {
            news_loading.setVisibility(View.GONE);
            mListView.stopRefresh();
            mListView.stopLoadMore();
            isRefreshing = false;
            // The reload icon appears only when there is nothing to show.
            if (newsList == null || newsList.size() == 0) {
                mNewsReload.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void reloadData() {
        // Shows the header, then refreshes the same way a pull does, including the banner for
        // banner channels.
        mListView.showHeader();
        onRefresh();
    }

    @Override
    protected void listviewNotifyDataSetChanged(boolean b) {

        // Copies newsList into the adapter's own list and redraws; nothing happens without an
        // adapter.
        if (newsAdapter != null) {
            newsAdapter.getAdapter().getList().clear();
            newsAdapter.getAdapter().getList().addAll(newsList);
            newsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Walks the XML resource, remembering the text of the latest name tag. For the first
     * mjCityCode tag that follows a name equal to input, it returns that code and stores
     * "input,code" under "mj_city". No match, or a parse error, returns the fixed default.
     * Example: an entry with name X and code 7, looked up with X, returns "7" and stores "X,7".
     */
    private String getMjCityCode(String input) {
        String output = null;
        String mjCityCode = "1547";
        XmlResourceParser paser = getActivity().getResources().getXml(R.xml.mj_city_code);
        try {
            int type = paser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        String name = paser.getName();
                        if (name.equals("name")) {
                            // next() moves onto the text event and type is updated; the loop's own
                            // next() then advances past it.
                            type = paser.next();
                            output = paser.getText();
                        } else if (name.equals("mjCityCode")) {
                            type = paser.next();
                            // Compares against the most recent name text, so each code tag is
                            // matched to the name tag before it.
                            if (input.equals(output)) {
                                mjCityCode = paser.getText();
                                sp.setString("mj_city", input + "," + mjCityCode);
                                // The parser is closed before the early return, as it is on the
                                // normal exit below.
                                paser.close();
                                return mjCityCode;
                            }
                        }

                        break;
                }
                type = paser.next();
            }
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        paser.close();
        return mjCityCode;
    }

    /**
     * Picasso target that sets the loaded bitmap as the given view's background. A failed load or
     * a placeholder leaves the background unchanged.
     */
    private class mTarget implements Target {
        private View view;

        mTarget(View view) {
            this.view = view;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The bitmap is wrapped in a BitmapDrawable because setBackgroundDrawable takes a
            // Drawable.
            view.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }

    // **************************************************************handler*************************************
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Every message ends all loading states, builds the adapter on first use and copies
            // newsList into it. The handler is bound to the looper of the thread that constructs
            // the fragment.
            mListView.stopLoadMore();
            mListView.stopRefresh();
            isRefreshing = false;
            news_loading.setVisibility(View.GONE);
            mNewsReload.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // 设置适配器
            if (newsAdapter == null) {
                // The adapter starts with its own empty list; newsList is copied in at the end of
                // this method.
                newsAdapter = new NewsAdapter(mActivity, new ArrayList<NewsEntity>());
                mListView.setAdapter(newsAdapter);

                newsAdapter.setOnAdapterActionListener(new OnAdapterActionListener() {
                    @Override
                    public void onAction(int actionType, int position) {
                        // Action type 1 from the adapter starts a refresh; other types are
                        // ignored.
                        if (actionType == 1) {
                            refreshNewsList();
                        }
                    }
                });

                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                        Intent intent = new Intent();
                        // Reads from the list's own adapter, whose positions include the header
                        // views, so the row returned matches the tapped position.
                        NewsEntity data = (NewsEntity) parent.getAdapter().getItem(position1);
                        // Each tap raises the praise count by one and marks the item read in
                        // memory before anything opens.
                        data.setPraiseCnt(data.getPraiseCnt() + 1);
                        data.setRead(true);
                        // Persists the read state in the local cache by item id.
                        newsCacheManager.updateNewsReadStatus(data.getId());
                        // This position counts header views; onActivityResult subtracts them to
                        // find the row.
                        intent.putExtra("position", position1);
                        // Items with a direct URL skip the type switch. Bralefen links start a live
                        // stream from the display URL. Any other URL opens in the web view.
                        if (!TextUtils.isEmpty(data.getDirectADUrl()) && !"null".equals(data.getDirectADUrl())) {
                            // Links that do not contain the live-stream domain open in the web
                            // view. Links that do contain it start a live stream from the display
                            // URL, and nothing happens if that URL is empty.
                            if (!data.getDirectADUrl().contains("bralefen.com")) {
                                String title;
                                if (data.getTitle() == null) {
                                    title = "返回";
                                } else {
                                    title = data.getTitle();
                                }
                                startActivity(SimpleWebViewActivity.getSelfIntent(getActivity(), data.getDirectADUrl(), title, title));
                            } else {
                                String url = data.getDisplayUrl();
                                if (!TextUtils.isEmpty(url)) {
                                    startLive(url);
                                }
                            }
                            return;
                        }
                        // Types 0 and 3 open news detail, 1 opens video with the display URL, and
                        // 2 opens the atlas, all with code 101 so the row is updated on return.
                        // Other types open nothing, but the item stays marked read.
                        switch (data.getNewsType()) {
                            case 0: // 普通新闻--
                            case 3: // 普通新闻--
                                intent.setClass(getActivity(), NewsDetailActivity.class);
                                intent.putExtra("news", data);
                                startActivityForResult(intent, 101);
                                break;
                            case 1: // 视频新闻--
                                intent.setClass(getActivity(), VideoDetailActivity.class);
                                VideoEntity videoEntity = new VideoEntity();
                                videoEntity.setId(data.getVideoId());
                                videoEntity.setVideoTitle(data.getTitle());
                                videoEntity.setVideoUrl(data.getDisplayUrl());
                                intent.putExtra("VideoEntity", videoEntity);
                                startActivityForResult(intent, 101);
                                break;
                            case 2: // 图集新闻--
                                intent.setClass(getActivity(), ActNewsAtlasDetail.class);
                                intent.putExtra("news", data);
                                startActivityForResult(intent, 101);
                                break;
                        }
                    }
                });
            }

            newsAdapter.getAdapter().getList().clear();
            newsAdapter.getAdapter().getList().addAll(newsList);
            newsAdapter.notifyDataSetChanged();
            return true;
        }
    });

    /**
     * 开启直播
     *
     * @param liveId
     */
    public void startLive(String liveId) {
        // Fetches feed info for the given ID and plays its content bundle on success. A null
        // result or a failure is only logged.
        HJSDK.Square.getFeedInfo(liveId, new PartnerResultCallback<FocusInfo>() {

            @Override
            public void onSuccess(FocusInfo focusInfo) {
                if (focusInfo != null) { //成功
                    Log.e("focusInfo", focusInfo.toString());
                    HJSDK.LivePlay.watchLive(getActivity(), focusInfo.getContentBundle());
                } else {//失败
                    Log.e("startLive", "startLive");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorInfo) {
                Log.e("startLivonFailuree", errorInfo);
            }
        });

        // Replaced on every call. The share callback builds its text and link from the
        // "authorNick" and "liveID" extras and does nothing when the bundle or activity is null.
        // The H5 share callback does nothing.
        HJSDK.UI.setShareActionCallback(new ShareActionCallback() {
            @Override
            public void onCustomShare(Activity callbackActivity, Bundle extraData,
                                      PartnerResultCallback<Object> sdkResultCallback) {
                if (extraData != null && callbackActivity != null) {
                    String liveid = extraData.getString("liveID");
                    // The live ID is placed into the query string as it arrives, without encoding.
                    String url = "http://h.open.bralefen.com/l/index?liveid=" + liveid + "&channelid=YOUR_CHANNEL_ID"; // 需合作方在此处自定义。
                    String nick = extraData.getString("authorNick");
                    ShareUtil.getInstance(callbackActivity).showShare(nick + "正在为丰禾园做直播，赶快来围观!!!", url, null, 0);
                }
            }

            @Override
            public void onCustomH5Share(Activity arg0, Bundle arg1,
                                        PartnerResultCallback<Object> arg2) {
            }
        });

    }
}
