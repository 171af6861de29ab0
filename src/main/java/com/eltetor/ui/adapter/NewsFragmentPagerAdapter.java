package com.eltetor.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the news tab, one fragment per subscribed channel. A state adapter: when the tab sets a
 * new adapter after the channels changed, the old pages are removed, not reused.
 */
public class NewsFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public NewsFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The given list itself is kept. With the default getItemPosition, pages already created are
     * not replaced on notifyDataSetChanged.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Each position must return its own fragment instance; the state adapter adds and removes
        // them.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
