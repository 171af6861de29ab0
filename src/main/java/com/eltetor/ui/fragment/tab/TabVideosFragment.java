/*
 * Builds the video tab: a ViewPager holding one FragVideoList page per channel, with tabs drawn by
 * PagerSlidingTabStrip. Channels come from a JSON list cached under a key that ends in the stored
 * user id, or from a fixed set of six when fromJson yields null. Pages made by an earlier
 * onCreateView are put back at the same positions, so they match the pages the child fragment
 * manager already holds.
 */
package com.eltetor.ui.fragment.tab;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.bean.news.ChannelItem;
import com.eltetor.ui.adapter.TabFragmentPagerAdapter;
import com.eltetor.ui.custom.PagerSlidingTabStrip;
import com.eltetor.ui.fragment.videos.FragVideoList;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TabVideosFragment extends LFragment {
    private PagerSlidingTabStrip pstsPagerSlidingTabStrip;
    private ViewPager vpViewPager;

    /**
     * Pages in tab order; the list outlives view recreation, and refreshCurrentFragment indexes it
     * by the pager's current item.
     */
    private List<LFragment> fragments = new ArrayList<LFragment>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.frag_tab_videos, container, false);
        pstsPagerSlidingTabStrip = (PagerSlidingTabStrip) view
                .findViewById(R.id.pstsPagerSlidingTabStrip);
        vpViewPager = (ViewPager) view.findViewById(R.id.vpViewPager);

        LSharePreference sp = LSharePreference.getInstance(getActivity());
        // The cache key joins a fixed prefix with the stored user id, so each user gets their own
        // channel list.
        String sItems = sp.getString("video_channel_cached" + sp.getString("user_id", ""), "");
        String[] titles ;
        List<ChannelItem> channelItemList = JsonUtils.fromJson(sItems, new TypeToken<List<ChannelItem>>() {
        });
        // Copy of the previous pages, taken before the list is rebuilt, so they can replace the
        // new pages at matching positions.
        List<LFragment> shown = new ArrayList<LFragment>(fragments);
        fragments.clear();
        if (channelItemList != null) {
            titles = new String[channelItemList.size()];
            for (int i = 0; i < channelItemList.size(); i++) {
                ChannelItem channelItem = channelItemList.get(i);
                titles[i] = channelItem.getChannelName();
                Bundle bundle = new Bundle();
                bundle.putSerializable("channel", channelItem);
                FragVideoList fragment = new FragVideoList();
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        } else {
            // Fallback titles and ids are paired by index, so both arrays must keep the same
            // length.
            titles = new String[]{"聚农视", "看天下", "地方戏", "影音库", "涨知识", "喜剧汇"};
            String[] ids = {"-8048132567113173630", "2c716ff72cde4a7987bc8d9c961f9783","-1523419606594990253", "4842932911094310928","2265567379736560905", "-2794172476626042833"};
            for (int i = 0; i < titles.length; i++) {
                ChannelItem channelItem = new ChannelItem(ids[i], titles[i],0,"12",0,(byte)0);
                Bundle bundle = new Bundle();
                bundle.putSerializable("channel", channelItem);
                FragVideoList fragment = new FragVideoList();
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }

        // The pager reuses the child manager's earlier pages by position.
        for (int i = 0; i < shown.size() && i < fragments.size(); i++) fragments.set(i, shown.get(i));
        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(
                getChildFragmentManager(), fragments, Arrays.asList(titles),null);
        vpViewPager.setAdapter(adapter);
        pstsPagerSlidingTabStrip
                .setTabPaddingLeftRight(CommonUtil.dip2px(10.0F));
        pstsPagerSlidingTabStrip.setTabBackground(Color.TRANSPARENT);
        pstsPagerSlidingTabStrip.setShouldExpand(false);
        pstsPagerSlidingTabStrip.setViewPager(vpViewPager);
        // Keeps every page loaded; with the six fallback channels, up to six pages on each side of
        // the current one stay alive.
        vpViewPager.setOffscreenPageLimit(titles.length);

        return view;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void reloadData() {

    }

    /**
     * 刷新
     */
    public void refreshCurrentFragment() {
        // The range check guards against a pager index outside the list; only FragVideoList pages
        // get refreshed.
        int currentIndex = vpViewPager.getCurrentItem();
        if(currentIndex < fragments.size() && currentIndex >= 0) {
            Fragment fragment = fragments.get(currentIndex);
            if(fragment instanceof FragVideoList) {
                ((FragVideoList) fragment).refreshNewsList();
            }
        }
    }
}
