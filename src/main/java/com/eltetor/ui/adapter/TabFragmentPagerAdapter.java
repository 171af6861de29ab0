package com.eltetor.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ZalvoLix.activity.fragment.LFragment;

import java.util.List;

/**
 * Pages of a ViewPager: one LFragment per page, with the tab titles (page title i = titles[i],
 * none when no titles are given).
 */
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<LFragment> fragments;
    private List<String> titles;
    /** Icon of each tab as the callers hand it (-1 = none); the tab strip shows the titles only. */
    private int[] icons;

    public TabFragmentPagerAdapter(FragmentManager fm, List<LFragment> fragments) {
        this(fm, fragments, null, null);
    }

    public TabFragmentPagerAdapter(FragmentManager fm, List<LFragment> fragments, List<String> titles) {
        this(fm, fragments, titles, null);
    }

    public TabFragmentPagerAdapter(FragmentManager fm, List<LFragment> fragments, List<String> titles, int[] icons) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
        this.icons = icons;
    }

    /** Sets the tab titles. */
    public void setItems(List<String> titles) {
        this.titles = titles;
        // Tells the pager's observers, the tab strip among them, to read the titles again.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for the
        // position yet, and the list's own instance is handed over.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When titles are given, the list needs at least as many entries as there are fragments,
        // or get() throws here.
        return titles == null ? null : titles.get(position);
    }
}
