/*
 * Builds the agricultural service tab: a swipe-to-refresh list whose header holds an image banner,
 * shortcut tiles and a service-center card, and whose rows are posts shown through BoomAdapter.
 * When the view is created it restores the last banner from this fragment's own SharedPreferences
 * file, then sends one request. onResultHandler takes the reply for request id 1003, stores it in
 * bean, and updateUI redraws the banner, the card and the rows from it, writing the banner back to
 * the cache. The click and banner listeners read the same bean, so taps that check it do nothing
 * until a reply has filled it.
 */
package com.eltetor.ui.fragment.tab;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.bean.ServiceCenterMainPageBean;
import com.eltetor.bean.VideoEntity;
import com.eltetor.bean.friendscycle.BoomEntity;
import com.eltetor.bean.news.AdvBean;
import com.eltetor.bean.news.NewsEntity;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.ServiceHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.CommonBeanResp;
import com.eltetor.loader.ProjectImageLoader;
import com.eltetor.thridcustom.youthbanner.BannerPicassoImageLoader;
import com.eltetor.ui.activity.agriculturalService.ActAgriServiceFoodSale;
import com.eltetor.ui.activity.agriculturalService.ActAgriServiceMachine;
import com.eltetor.ui.activity.agriculturalService.ActAgriServicePesticides;
import com.eltetor.ui.activity.friendscycle.ActFriendsCycle;
import com.eltetor.ui.activity.friendscycle.BoomDetailActivity;
import com.eltetor.ui.activity.news.NewsDetailActivity;
import com.eltetor.ui.activity.publicmodule.SimpleWebViewActivity;
import com.eltetor.ui.activity.servicecenter.ActServiceCenter;
import com.eltetor.ui.activity.servicecenter.ActServiceCenterDetail;
import com.eltetor.ui.activity.videos.VideoDetailActivity;
import com.eltetor.ui.adapter.communication.BoomAdapter;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.VpSwipeRefreshLayout;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.LoginUtils;
import com.eltetor.utils.ViewUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabServiceFragment extends LFragment implements MHandler.OnErroListener {

    /**
     * Key under which the banner list is saved as JSON, so the next launch can show it before the
     * network answers.
     */
    private static final String SP_BANNER_CACHE = "SP_BANNER_CACHE";
    private static final String SP_SERVICE_CENTER_ID = "SP_SERVICE_CENTER_ID";

    private VpSwipeRefreshLayout vpSwipeRefreshLayout;

    private View vListHeader;
    private Banner ivBanner;
    private ListView lvListViewMain;
    private BoomAdapter adtMain;
    private SharedPreferences sharedPreferences;
    /**
     * Last successful main-page reply; null until request 1003 succeeds, and replaced as a whole
     * on each refresh.
     */
    private ServiceCenterMainPageBean bean;
    private ServiceHandler serviceHandler;

    /**
     * Floating back-to-top button, shown by the scroll listener once the list has scrolled past
     * its first three positions.
     */
    LinearLayout llGotoTop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters here: initData creates the preferences and handler that updateCache and
        // doHttp use, and initView must build the banner before updateCache can fill it.
        View view = inflater
                .inflate(R.layout.frag_tab_service, container, false);
        initData();
        initView(view);
        updateCache();
        doHttp();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner auto-play runs only while the fragment is resumed; the null check covers a view
        // that has not been built yet.
        if (ivBanner != null) ivBanner.startAutoPlay();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ivBanner != null) ivBanner.stopAutoPlay();
    }

    private void initData() {
        // The preferences file is named after this class, so the banner cache keeps its own keys
        // apart from other screens.
        sharedPreferences = getActivity().getSharedPreferences(TabServiceFragment.class.getSimpleName(), Context.MODE_PRIVATE);
        serviceHandler = new ServiceHandler(this);
        // Failed requests reach work4Error through this listener, and successful ones arrive in
        // onResultHandler; both turn off the refresh spinner.
        serviceHandler.setOnErroListener(this);
    }

    private void initView(View viewMain) {
        TitleBar titleBar = new TitleBar(getActivity(), viewMain.findViewById(R.id.title_bar));
        titleBar.setLeftViewVisibility(View.GONE);
        titleBar.setCenterTitleVisibility(View.VISIBLE);
        titleBar.setCenterTitle(getString(R.string.agricultural_service));

        llGotoTop = (LinearLayout)viewMain.findViewById(R.id.llGotoTop);
        ViewUtils.addCornerRadius(llGotoTop, Color.parseColor("#8857b56b"), CommonUtil.dip2px(23.f));
        llGotoTop.setOnClickListener(mOnClickListener);

        vpSwipeRefreshLayout = (VpSwipeRefreshLayout)viewMain.findViewById(R.id.srlSwipeRefreshLayout);
        vpSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_theme));
        // Pull-to-refresh repeats the same request; showLoading in doHttp keeps the spinner on
        // until a reply or an error arrives.
        vpSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doHttp();
            }
        });
        lvListViewMain = (ListView) viewMain.findViewById(R.id.lvListViewMain);
        lvListViewMain.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem counts the header as position 0, so the button appears once the
                // header and two posts have scrolled off the top (firstVisibleItem 3).
                if(firstVisibleItem >= 3) {
                    llGotoTop.setVisibility(View.VISIBLE);
                } else {
                    llGotoTop.setVisibility(View.GONE);
                }
            }
        });
        // The header is inflated with no parent and added to the list further down, where the list
        // supplies its layout params.
        vListHeader = LayoutInflater.from(getActivity()).inflate(
                R.layout.list_h_service_main_page, null);
        ivBanner = (Banner) vListHeader
                .findViewById(R.id.ivBanner);
        int width = getResources().getDisplayMetrics().widthPixels;
        // The banner fills the screen width at 0.46 of that width in height; on a 1080 px wide
        // screen, 1080 * 0.46 = 496.8, which the int cast truncates to 496 px.
        int height = (int) (width * 0.46);
        LinearLayout.LayoutParams bannerLayoutParams = new LinearLayout.LayoutParams(width, height);
        ivBanner.setLayoutParams(bannerLayoutParams);
        ivBanner.setOnBannerClickListener(mOnBannerClickListener);
        ivBanner.setBannerStyle(1);
        ivBanner.setIndicatorGravity(7);
        ivBanner.setImageLoader(new BannerPicassoImageLoader());

        LinearLayout llSaleFood = (LinearLayout)vListHeader.findViewById(R.id.llSaleFood);
        LinearLayout llPesticides = (LinearLayout)vListHeader.findViewById(R.id.llPesticides);
        LinearLayout llMachinery = (LinearLayout)vListHeader.findViewById(R.id.llMachinery);
        LinearLayout llAgriMore = (LinearLayout)vListHeader.findViewById(R.id.llAgriMore);
        LinearLayout llServiceCenter = (LinearLayout)vListHeader.findViewById(R.id.llServiceCenter);
        TextView tvMoreFriendCycle = (TextView)vListHeader.findViewById(R.id.tvMoreFriendCycle);
        Button  btWhatIsServiceCenter = (Button)vListHeader.findViewById(R.id.btWhatIsServiceCenter);

        llPesticides.setOnClickListener(mOnClickListener);
        llMachinery.setOnClickListener(mOnClickListener);
        llSaleFood.setOnClickListener(mOnClickListener);
        llAgriMore.setOnClickListener(mOnClickListener);
        llServiceCenter.setOnClickListener(mOnClickListener);
        tvMoreFriendCycle.setOnClickListener(mOnClickListener);
        btWhatIsServiceCenter.setOnClickListener(mOnClickListener);

        // The header is added before setAdapter, so the list wraps the adapter; list positions
        // then run one ahead of the indexes in adtMain's list.
        lvListViewMain.addHeaderView(vListHeader);
        adtMain = new BoomAdapter(getActivity(), new ArrayList<BoomEntity>());
        lvListViewMain.setAdapter(adtMain);

        lvListViewMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reading through parent.getAdapter() uses the header-wrapping adapter, so the raw
                // list position maps to the right post. The position sent along is that list
                // position, including the header offset.
                BoomEntity bean = (BoomEntity) parent.getAdapter().getItem(position);
                startActivityForResult(new Intent(getActivity(), BoomDetailActivity.class)
                        .putExtra("boom", bean)
                        .putExtra("position", position), 88);
            }
        });
    }

    /**
     * Shows the cached banner without saving it again; a missing or empty entry leaves the banner
     * untouched until the network reply arrives.
     */
    private void updateCache() {
        String bannerCache = sharedPreferences.getString(SP_BANNER_CACHE, "");
        if (!TextUtils.isEmpty(bannerCache)) {
            Gson gson = new Gson();
            List<AdvBean> advList = gson.fromJson(bannerCache, new TypeToken<List<AdvBean>>() {
            }.getType());
            updateBanner(advList, false);
        }
    }

    /**
     * Null or empty lists are ignored, so a reply without banners keeps whatever is already shown
     * and cached. Only the image URLs go to the widget, while the full AdvBean list is saved when
     * isNeedCache is set.
     */
    private void updateBanner(List<AdvBean> list, boolean isNeedCache) {
        if (list != null && list.size() > 0) {
            List<String> imageUrlList = new ArrayList<>();
            for (AdvBean advBean : list) {
                imageUrlList.add(advBean.getImageUrl());
            }
            ivBanner.update(imageUrlList);
            ivBanner.start();
            if (isNeedCache) {
                sharedPreferences.edit().putString(SP_BANNER_CACHE, JsonUtils.toJson(list)).apply();
            }
        }
    }


    @Override
    protected void lazyLoad() {

    }

    @Override
    public void reloadData() {
    }

    /**
     * Redraws everything from bean: the banner (also cached), the service-center card when the
     * reply has one, and the post rows. The card views are looked up on each call rather than kept
     * in fields, and btServiceCenterAction gets its listener only here, so it does nothing before
     * the first reply with a service point.
     */
    private void updateUI() {
        if(bean != null) {
            updateBanner(bean.getListBanner(), true);

            if(vListHeader != null && bean.getServicePointList() != null){
                ServiceCenterMainPageBean.ServiceCenterInfo model = bean.getServicePointList();
                ImageView ivServiceCenterLogo = (ImageView)vListHeader.findViewById(R.id.ivServiceCenterLogo);
                TextView tvServiceCenterName = (TextView)vListHeader.findViewById(R.id.tvServiceCenterName);
                TextView tvServiceCenteEenterType = (TextView)vListHeader.findViewById(R.id.tvServiceCenteEenterType);
                TextView tvServiceCenterAddress = (TextView)vListHeader.findViewById(R.id.tvServiceCenterAddress);
                TextView tvServiceCenterEnetedCount = (TextView)vListHeader.findViewById(R.id.tvServiceCenterEnetedCount);
                TextView tvServiceCenterDistance = (TextView)vListHeader.findViewById(R.id.tvServiceCenterDistance);
                TextView tvNearestIndicator = (TextView)vListHeader.findViewById(R.id.tvNearestIndicator);
                Button  btWhatIsServiceCenter = (Button)vListHeader.findViewById(R.id.btWhatIsServiceCenter);
                Button btServiceCenterAction = (Button)vListHeader.findViewById(R.id.btServiceCenterAction);
                btServiceCenterAction.setOnClickListener(mOnClickListener);
                ProjectImageLoader.loadImage(getActivity(), model.getLogo(), ivServiceCenterLogo);
                tvServiceCenterName.setText(model.getServicePName());
                tvServiceCenteEenterType.setVisibility(View.VISIBLE);
                // isEnterIs chooses the card state: when set, the intro button is hidden and both
                // labels switch to their entered wording; otherwise the intro button is shown with
                // the not-entered wording.
                if(bean.isEnterIs()){
                    btWhatIsServiceCenter.setVisibility(View.GONE);
                    tvServiceCenteEenterType.setText("已入驻");
                    btServiceCenterAction.setText("立即进入服务中心");
                } else{
                    btWhatIsServiceCenter.setVisibility(View.VISIBLE);
                    tvServiceCenteEenterType.setText("未入驻");
                    btServiceCenterAction.setText("查看更多服务中心");
                }
                tvServiceCenterAddress.setText(model.getServicePAddr());
                tvServiceCenterEnetedCount.setText("入驻人数: "+ model.getEnterCnt());
                tvServiceCenterDistance.setText("距离我: " + model.getDistance() + " 公里");
                // The nearest-center marker is hidden when the distance is empty or "0", or when
                // the user has already entered. For example, distance "3.2" with isEnterIs false
                // shows it.
                if(TextUtils.isEmpty(model.getDistance()) || "0".equals(model.getDistance()) || bean.isEnterIs()) {
                    tvNearestIndicator.setVisibility(View.GONE);
                } else {
                    tvNearestIndicator.setVisibility(View.VISIBLE);
                }
            }

            // Clears and refills the adapter's backing list in place, so a reply with a null
            // tipoffList empties the rows instead of keeping the old ones.
            adtMain.getAdapter().getList().clear();
            if(bean.getTipoffList() != null){
                adtMain.getAdapter().getList().addAll(bean.getTipoffList());
            }
            adtMain.notifyDataSetChanged();
        }
    }

    /**
     * Sends the main-page request. The city code comes from shared preferences, with a fixed
     * fallback when none is stored; every other parameter is constant.
     */
    private void doHttp(){
        showLoading();
        Map<String, Object> param = new HashMap<>();
        String cityCode = LSharePreference.getInstance(getActivity()).getString("city_code", "0551");
        param.put("cityCode", cityCode);
        param.put("hotType", "2");
        param.put("type", "0");
        param.put("lastRecordDate", "0");
        CommonReqParams commonParams = new CommonReqParams(param);
        String jsonStr = JsonUtils.toJson(commonParams);
        if (serviceHandler != null) {
            // Request id 1003 ties the reply to the matching case in onResultHandler.
            serviceHandler.request(new LReqEntity(Common.URL_SERVICE_ENTER_MAIN_PAGE, null, jsonStr), 1003);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        // The spinner is hidden for every reply, whatever its id. bean is replaced only when the
        // reply carries an object and arg1 is 0, so a failed reply leaves the previous content on
        // screen.
        hideLoadling();
        switch (requestId) {
            case 1003:
                if (msg != null && msg.getObj() != null) {
                    if (msg.getArg1() == 0) {
                        // At runtime only the raw CommonBeanResp type is checked; its type
                        // argument is erased, so resp.data is not checked here.
                        CommonBeanResp<ServiceCenterMainPageBean> resp = (CommonBeanResp<ServiceCenterMainPageBean>) msg.getObj();
                        bean = resp.data;
                        updateUI();
                    }
                }
                break;

            default:
                break;
        }
    }

    private void showLoading(){
        if(vpSwipeRefreshLayout != null){
            vpSwipeRefreshLayout.setRefreshing(true);
        }
    }

    private void hideLoadling(){
        if(vpSwipeRefreshLayout != null){
            vpSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void work4Error(int requestId) {
        // Errors only stop the spinner; the cached banner or the content from the previous reply
        // stays visible.
        hideLoadling();
    }

    /**
     * One listener serves the back-to-top button, the header tiles, the card action button and the
     * intro button, and it dispatches on view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.llGotoTop:
                    lvListViewMain.smoothScrollToPosition(0);
                    break;
                case R.id.llSaleFood:
                    // The three shop tiles start their screen only when LoginUtils.checkLogin
                    // returns true; otherwise nothing is started from here.
                    if(LoginUtils.checkLogin(getActivity())) {
                        startActivity(new Intent(getActivity(), ActAgriServiceFoodSale.class));
                    }
                    break;
                case R.id.llPesticides:
                    if(LoginUtils.checkLogin(getActivity())) {
                        startActivity(new Intent(getActivity(), ActAgriServicePesticides.class));
                    }
                    break;
                case R.id.llMachinery:
                    if(LoginUtils.checkLogin(getActivity())) {
                        startActivity(new Intent(getActivity(), ActAgriServiceMachine.class));
                    }
                    break;
                case R.id.llAgriMore:
                    com.ZalvoLix.widget.T.ss("敬请期待");
                    break;
                case R.id.tvMoreFriendCycle:
                    startActivity(new Intent(getActivity(), ActFriendsCycle.class));
                    break;
                case R.id.btServiceCenterAction:
                case R.id.llServiceCenter:
                    // Both card views share this branch. The tile needs a service point in the
                    // reply, while the action button needs only a reply. A station owner opens the
                    // detail with mode 1 and an entered member with mode 2. A user who is neither
                    // gets the center list from the button, or the detail with mode 3 from the
                    // tile.
                    if(bean != null && (bean.getServicePointList() != null || v.getId() == R.id.btServiceCenterAction)) {
                        if(bean.isServiceIs()) { // 自己是某个服务中心的站长
                            ActServiceCenterDetail.start(getActivity(),
                                    bean.getServicePointList().get_id(), 1);
                        } else if(bean.isEnterIs()) { // 自己在某个服务中心已入驻
                            ActServiceCenterDetail.start(getActivity(),
                                    bean.getServicePointList().get_id(), 2);
                        } else { // 未入驻任何服务中心
                            if(v.getId() == R.id.btServiceCenterAction) {
                                startActivity(new Intent(getActivity(), ActServiceCenter.class));
                            } else {
                                ActServiceCenterDetail.start(getActivity(),
                                        bean.getServicePointList().get_id(), 3);
                            }
                        }
                    }
                    break;
                case R.id.btWhatIsServiceCenter:
                    // The intro page opens only when the reply supplied a non-empty URL.
                    if(bean != null && !TextUtils.isEmpty(bean.getIntroduceUrl())) {
                        startActivity(SimpleWebViewActivity.getSelfIntent(getActivity(),
                                bean.getIntroduceUrl(), "什么是服务中心?"));
                    }
                    break;
            }
        }
    };


    /**
     * Maps a banner tap to a screen by AdvBean type. It reads bean's list, not the cache, so taps
     * on a banner restored from the cache do nothing until a reply arrives. The position is
     * treated as one-based, hence position-1.
     */
    private OnBannerClickListener mOnBannerClickListener = new OnBannerClickListener() {
        @Override
        public void OnBannerClick(int position) {
            if(bean != null && bean.getListBanner() != null && bean.getListBanner().size() >= position) {
                AdvBean advBean = bean.getListBanner().get(position-1);
                NewsEntity newsBean = new NewsEntity();
                newsBean.setId(advBean.getMainAdId());
                newsBean.setTitle(advBean.getTitle());

                Intent intent = new Intent();
                intent.putExtra("position", position);
                // Types 0 and 3 open the news detail with newsId set, and 2 opens the same screen
                // with atlasId set. Type 1 opens the video detail with the link as the video URL,
                // and 4 opens a web view; any other type does nothing.
                switch (advBean.getType()) {
                    case 0:
                    case 3:
                        newsBean.setNewsId(advBean.getMainAdId());
                        intent.setClass(getActivity(), NewsDetailActivity.class);
                        intent.putExtra("news",newsBean);
                        startActivity(intent);
                        break;
                    case 1:
                        intent.setClass(getActivity(), VideoDetailActivity.class);
                        VideoEntity videoEntity = new VideoEntity();
                        videoEntity.setId(advBean.getMainAdId());
                        videoEntity.setVideoTitle(advBean.getTitle());
                        videoEntity.setVideoUrl(advBean.getLinkUrl());
                        intent.putExtra("VideoEntity",videoEntity);
                        startActivity(intent);
                        break;
                    case 2:
                        newsBean.setAtlasId(advBean.getMainAdId());
                        intent.setClass(getActivity(), NewsDetailActivity.class);
                        intent.putExtra("news",newsBean);
                        startActivity(intent);
                        break;
                    case 4:
                        // Fallback title for the web view when the ad has none; the same string
                        // fills both title arguments.
                        String title = "返回";
                        if (advBean.getTitle() != null) {
                            title = advBean.getTitle();
                        }
                        startActivity(SimpleWebViewActivity.getSelfIntent(getActivity(), advBean.getLinkUrl(), title, title));
                        break;
                }
            }
        }
    };
}
