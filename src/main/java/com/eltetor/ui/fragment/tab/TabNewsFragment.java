/*
 * Shows a horizontally scrolling row of channel tabs above a ViewPager of per-channel pages, both
 * built from the subscribed channel list cached in shared preferences. setChangelView rebuilds
 * everything in a fixed order: it loads the cache into userChannelList, creates one TextView tab
 * per channel, then creates one fragment per channel, so tab i and page i always refer to channel
 * i. Tab clicks move the pager, and each page change calls selectTab to highlight and center the
 * matching tab. The whole row is rebuilt when the channel manager returns a changed result or a
 * view-change broadcast arrives, and the local channel's tab label follows the stored city name.
 */
package com.eltetor.ui.fragment.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.bean.news.ChannelItem;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.NewsHandler;
import com.eltetor.http.response.AllChannelListResp;
import com.eltetor.ui.activity.news.ActSearchNew;
import com.eltetor.ui.activity.news.ChannelActivity;
import com.eltetor.ui.activity.searchAriculturalInfo.ActQrScan;
import com.eltetor.ui.adapter.NewsFragmentPagerAdapter;
import com.eltetor.ui.custom.ColumnHorizontalScrollView;
import com.eltetor.ui.custom.materialmenu.MaterialMenuView;
import com.eltetor.ui.fragment.news.FragNews;
import com.eltetor.ui.fragment.news.SecondNewsFragment;
import com.eltetor.ui.fragment.videos.FragVideoList;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.ShareUtil;
import com.eltetor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     本地资讯
 *     1.本地订阅好的频道列表
 *     2.绑定viewpager,管理频道fragment
 * </pre>
 */
public class TabNewsFragment extends LFragment implements MHandler.OnErroListener {
    private static final String TAG = "TabNewsFragment";

    /**
     * 频道管理返回item地址刷新本地新闻
     */
    public static final String BROADCAST_CHANNGE_VIEW = "broadcast_channge_view";

    //本地新闻刷新城市名称
    public static final String BROADCAST_CHANNGE_TITLE = "broadcast_channge_title";

    /**
     * 频道管理请求返回码
     */
    public static final int CHANNEL_REQUEST = 1001;
    /**
     * Result codes from the channel manager: CHANNEL_RESULT rebuilds all tabs and pages, while
     * CHANNEL_RESULT_NO_CHANGE only moves the selection to the returned channel name.
     */
    public static final int CHANNEL_RESULT = 1000;
    public static final int CHANNEL_RESULT_NO_CHANGE = 1003;
    /**
     * Only a RESULT_OK answer to this request refreshes the local tab's city label.
     */
    public static final int CHOOSE_CITY_REQUEST = 1002;

    private ImageView moreColumn;
    /**
     * 顶部滚动Tab
     */
    private ColumnHorizontalScrollView columnScrollView;
    /**
     * Tab下面viewPager
     */
    private ViewPager mViewPager;

    /**
     * 切换: 顶部相关频道
     */
    private LinearLayout columnContentLayout;
    private RelativeLayout columnLayout;

    public ImageView shade_left;//左方格子滑动时，头部选中栏目左边的阴影
    public ImageView shade_right;//右方格子滑动时，头部选中栏目右边的阴影

    /**
     * 所选的Column
     */
    private int columnSelectIndex = 0;

    /**
     * ViewPager数据
     */
    private NewsFragmentPagerAdapter pageAdapeter;

    /**
     * 左右滚动tab
     */
    private int mScreenWidth = 0;
    private int mItemWidth = 0;
    /**
     * Kept parallel to userChannelList: the fragment at index i is built from the channel at index
     * i, and the list is cleared and refilled on every rebuild.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private LSharePreference sp;

    /**
     * Channel name returned by the channel manager and used to pick the starting page; it keeps
     * its last value across later rebuilds until another result replaces it.
     */
    private String clickChannelName;

    NewsHandler newsHandler;

    private List<ChannelItem> userChannelList = new ArrayList<ChannelItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sp must exist before onCreateView runs, because initColumnData and chageTileView both
        // read from it during initView.
        sp = LSharePreference.getInstance(mActivity);
        // The screen width must be computed here, before initTabColumn passes it to the scroll
        // view and selectTab uses it to center tabs.
        initParam();
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_tab_news, null);
        initView(view);
        // Registered once per view creation on the host activity and unregistered in onDestroy.
        registerReceiver();
        return view;
    }

    private void initParam() {
        mScreenWidth = CommonUtil.getDisWidth();
        mItemWidth = mScreenWidth / 6;
    }

    private void initView(View v) {
        //标题
        MaterialMenuView mmvMaterialMenuView = (MaterialMenuView) v.findViewById(R.id.mmvMaterialMenuView);
        mmvMaterialMenuView.setOnClickListener(mOnClickListener);

        TextView tvLogo = (TextView) v.findViewById(R.id.tvLogo);
        tvLogo.setOnClickListener(mOnClickListener);

        LinearLayout llSearch = (LinearLayout) v.findViewById(R.id.llSearch);
        ViewUtils.addCornerRadius(llSearch, Color.parseColor("#33ffffff"), CommonUtil.dip2px(3));//白色透明
        llSearch.setOnClickListener(mOnClickListener);

        LinearLayout llTopRight = (LinearLayout) v.findViewById(R.id.llTopRight);
        llTopRight.setOnClickListener(mOnClickListener);

        columnScrollView = (ColumnHorizontalScrollView) v.findViewById(R.id.column_scrollView);
        columnContentLayout = (LinearLayout) v.findViewById(R.id.column_content_ll);
        columnLayout = (RelativeLayout) v.findViewById(R.id.column_rl);
        moreColumn = (ImageView) v.findViewById(R.id.more_column);
        mViewPager = (ViewPager) v.findViewById(R.id.mViewPager);

        shade_left = (ImageView) v.findViewById(R.id.shade_left);

        shade_right = (ImageView) v.findViewById(R.id.shade_right);

        moreColumn.setOnClickListener(mOnClickListener);
        // This order matters: setChangelView sets the local channel's TextView as the tag of
        // columnContentLayout, and chageTileView reads that tag to set the city name.
        setChangelView();
        chageTileView();
        newsHandler = new NewsHandler(this);
        newsHandler.setOnErroListener(this);
    }

    @Override
    public void reloadData() {

    }

    private void setChangelView() {
        // Selection is reset to the first tab before the tabs are rebuilt, so initTabColumn marks
        // tab 0 as selected until initFragment picks the real index.
        columnSelectIndex = 0;
        pageAdapeter = new NewsFragmentPagerAdapter(getFragmentManager());
        initColumnData();
        initTabColumn();
        initFragment();
    }

    private void initColumnData() {
        userChannelList.clear();

        // The cache key is "channel_cached" followed by the stored user id, so each user id has
        // its own cached channel list.
        String cacheChannels = sp.getString("channel_cached"
                + sp.getString("user_id", ""));
        Log.d(TAG, "cacheChannels = " + cacheChannels);

        // If nothing is cached, userChannelList stays empty, and no tabs or pages are created.
        if (!TextUtils.isEmpty(cacheChannels)) {
            AllChannelListResp allChannelList1 = JsonUtils.fromJson(cacheChannels,
                    AllChannelListResp.class);

            // Only the subscribed part of the cached response is used.
            if (allChannelList1.data.subscrbed != null && allChannelList1.data.subscrbed.size() > 0) {
                userChannelList.addAll(allChannelList1.data.subscrbed);
            }
        }
    }

    //执行额外的刷新动作
    public void extraPerform(int perform) {
        // Each page type handles a refresh differently: only FragNews receives the perform code,
        // while the second-level and video pages just refresh.
        if (currentPostion < fragments.size()) {
            Fragment selectedFragment = fragments.get(currentPostion);
            if (selectedFragment instanceof FragNews) {
                ((FragNews) selectedFragment).extraPerform(perform);
            } else if (selectedFragment instanceof SecondNewsFragment) {
                ((SecondNewsFragment) selectedFragment).refreshCurrentFragment();
            } else if (selectedFragment instanceof FragVideoList) {
                ((FragVideoList) selectedFragment).refreshNewsList();
            }
        }
    }

    private void initTabColumn() {
        // Old tabs are removed first, so a rebuild does not add duplicates.
        columnContentLayout.removeAllViews();
        int count = userChannelList.size();

        columnScrollView.setParam(mActivity, mScreenWidth, columnContentLayout,
                shade_left, shade_right, moreColumn, columnLayout);

        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 1;

            TextView columnTextView = new TextView(mActivity);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(CommonUtil.dip2px(10), 5,
                    CommonUtil.dip2px(10), 5);
            columnTextView.setId(i);
            // Type 1 marks the local channel. Its tab is stored as the layout's tag for
            // chageTileView, and if several channels have type 1, the last one wins.
            if (userChannelList.get(i).getType4Int() == 1) {
                columnContentLayout.setTag(columnTextView);
            }
            columnTextView.setText(userChannelList.get(i).getChannelName());
            setTextColor(columnTextView, R.drawable.top_category_scroll_text_color_day);
            columnTextView.setTextSize(17);

            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
            }
            columnTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The clicked view is found by identity among the children. Its child index
                    // equals the page index because tabs and fragments come from the same list in
                    // the same order, and setting the page then triggers onPageSelected, which
                    // centers the tab.
                    for (int i = 0; i < columnContentLayout.getChildCount(); i++) {
                        View localView = columnContentLayout.getChildAt(i);
                        if (localView != v) {
                            localView.setSelected(false);
                        } else {
                            localView.setSelected(true);
                            mViewPager.setCurrentItem(i);
                        }
                    }
                }
            });
            columnContentLayout.addView(columnTextView, i, params);
        }
    }

    private void setTextColor(TextView columnTextView, int id) {

        columnTextView.setTextColor(getResources().getColorStateList(id));

    }

    private void initFragment() {
        fragments.clear();
        int count = userChannelList.size();
        int selectIndex = 0;
        for (int i = 0; i < count; i++) {
            ChannelItem channelItem = userChannelList.get(i);
            // selectIndex ends as the index of the last channel whose name equals
            // clickChannelName, or 0 if there is no match or no name.
            if (!TextUtils.isEmpty(clickChannelName) && channelItem.getChannelName().equals(clickChannelName)) {
                selectIndex = i;
            }

            Bundle data = new Bundle();
            data.putInt("position", i);

            if (channelItem.getType4Int() == 1) {
                // The local channel's id and type are saved to preferences under fixed keys each
                // time pages are built.
                sp.setString("local_channel_id", userChannelList.get(i).getId());
                sp.setString("local_channel_type", userChannelList.get(i).getType());
            }
            data.putSerializable("channel", userChannelList.get(i));
            // Channels with second-level channels always get SecondNewsFragment, even if they are
            // video channels, because this check comes first. Otherwise, type 12 or the name "视频"
            // gives a video list, and everything else gives FragNews.
            if (channelItem.getSecondChannels() != null
                    && channelItem.getSecondChannels().size() > 0) {
                SecondNewsFragment secFragment = new SecondNewsFragment();
                secFragment.setArguments(data);
                fragments.add(secFragment);
            } else if (channelItem.getType4Int() == 12 || channelItem.getChannelName().equals("视频")) {
                FragVideoList fragVideoList = new FragVideoList();
                fragVideoList.setArguments(data);
                fragments.add(fragVideoList);
            } else {
                FragNews newfragment = new FragNews();
                newfragment.setArguments(data);
                fragments.add(newfragment);
            }

        }
        pageAdapeter.setFragments(fragments);
        mViewPager.setAdapter(pageAdapeter);
        // The offscreen limit equals the page count, so the pager keeps every page alive instead
        // of recreating them as the user swipes.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setOnPageChangeListener(pageListener);
        // currentPostion is set directly because setting the current item to the page already
        // showing may not fire onPageSelected. Without this, extraPerform and forwarded results
        // could target a stale index.
        currentPostion = selectIndex;
        selectTab(selectIndex);
        mViewPager.setCurrentItem(selectIndex);
    }

    /**
     * 选择的Column里面的Tab
     */
    private void selectTab(int tab_postion) {
        columnSelectIndex = tab_postion;
        for (int i = 0; i < columnContentLayout.getChildCount(); i++) {
            // The scroll is posted so it runs after layout, when the tab's measured width and left
            // edge are known.
            columnScrollView.post(new Runnable() {
                @Override
                public void run() {
                    View checkView = columnContentLayout.getChildAt(tab_postion);
                    int viewWidth = checkView.getMeasuredWidth();
                    int left = checkView.getLeft();
                    // Centers the tab on screen. For example, with a screen 1080 wide, a tab at
                    // left 900 and width 120 gives 900 + 60 - 540 = 420.
                    int newScrollX = left + viewWidth / 2 - mScreenWidth / 2;
                    columnScrollView.smoothScrollTo(newScrollX, 0);
                }
            });
        }

        // Exactly one tab, the one at tab_postion, ends up selected.
        for (int j = 0; j < columnContentLayout.getChildCount(); j++) {
            View checkView = columnContentLayout.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion) {
                ischeck = true;
            } else {
                ischeck = false;
            }
            checkView.setSelected(ischeck);
        }

        mViewPager.setCurrentItem(tab_postion);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case CHANNEL_REQUEST://频道管理页面返回
                if (resultCode == CHANNEL_RESULT) {
                    // A changed subscription rebuilds everything, and initFragment then opens the
                    // channel named in the result.
                    clickChannelName = intent.getStringExtra("clickChannelName");
                    setChangelView();
                } else if (resultCode == CHANNEL_RESULT_NO_CHANGE) {
                    clickChannelName = intent.getStringExtra("clickChannelName");
                    setIndexByName();
                }
                break;

            case CHOOSE_CITY_REQUEST://城市选择返回
                if (resultCode == mActivity.RESULT_OK) {
                    chageTileView();
                }
                break;
            default:
                // Any other request code is passed to the fragment of the current page, but only
                // when that index exists in the list.
                if (fragments != null && fragments.size() > 0) {
                    if (fragments.size() - 1 >= currentPostion) {
                        fragments.get(currentPostion).onActivityResult(requestCode, resultCode, intent);
                    }
                }
                break;

        }
    }

    public void setIndexByName() {
        for (int i = 0; i < userChannelList.size(); i++) {
            // selectTab runs for each matching channel, so the last match is the final selection.
            // An empty name selects nothing.
            if (!TextUtils.isEmpty(clickChannelName) && userChannelList.get(i).getChannelName().equals(clickChannelName)) {
                selectTab(i);
            }
        }
    }

    public void chageTileView() {
        // This returns early if the view has not been created yet, for example when a broadcast or
        // result arrives before onCreateView.
        if (columnContentLayout == null) {
            return;
        }
        if (columnContentLayout.getTag() != null) {
            TextView mLocalName = (TextView) columnContentLayout.getTag();
            String localName = sp.getString("location_city", "");
            if (!TextUtils.isEmpty(localName)) {
                // A single trailing "市" is removed, so a stored name ending in that character is
                // shown without it.
                if (localName.endsWith("市")) {
                    localName = localName.substring(0, localName.length() - 1);
                }
                mLocalName.setText(localName);
            } else {
                // When no city is stored, the local tab shows the default label "本地".
                mLocalName.setText("本地");
            }
        }
    }


    /**
     * ViewPager页卡监听
     */
    public int currentPostion = 0;
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // The index is recorded before selectTab so that extraPerform and result forwarding
            // follow the visible page.
            currentPostion = position;
            mViewPager.setCurrentItem(position);
            selectTab(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };


    /**
     * 点击事件
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.more_column://频道管理
                    // The channel manager is opened for a result, so onActivityResult receives
                    // CHANNEL_REQUEST along with one of the two channel result codes.
                    Intent intent_channel = new Intent(mActivity, ChannelActivity.class);
                    startActivityForResult(intent_channel, CHANNEL_REQUEST);
                    // After starting the channel manager, a BROADCAST_STOP_VIDEO broadcast is sent
                    // through the host activity.
                    getActivity().sendBroadcast(new Intent("BROADCAST_STOP_VIDEO"));
                    break;
                case R.id.llTopRight://扫描二维码
                    startActivity(new Intent(getActivity(), ActQrScan.class));
                    break;
                case R.id.llSearch://搜索
                    startActivity(new Intent(getActivity(), ActSearchNew.class));
                    break;
                case R.id.mmvMaterialMenuView://分享
                // The menu icon and the logo both open the same share dialog with a fixed message
                // and link.
                case R.id.tvLogo://分享
                    ShareUtil.getInstance(getActivity()).showShare("农稼汇app用起来很不错,推荐给你使用。", "http://a.app.qq.com/o/simple.jsp?pkgname=com.teldafen.njh", null, 0);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void work4Error(int requestId) {

    }

    /**
     * 广播接收器
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 刷新本地栏目所有资讯
            if (BROADCAST_CHANNGE_VIEW.equals(action)) {
                // A view-change broadcast reloads the cache and rebuilds all tabs and pages. It
                // reuses the last clickChannelName to choose the starting page.
                setChangelView();
                //刷新本地资讯标题
            } else if (BROADCAST_CHANNGE_TITLE.equals(action)) {
                chageTileView();
            }
        }
    };

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_CHANNGE_VIEW);
        filter.addAction(BROADCAST_CHANNGE_TITLE);

        // The receiver is registered on the host activity, not the fragment, so it keeps receiving
        // until onDestroy unregisters it.
        mActivity.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity.unregisterReceiver(receiver);
    }


}
