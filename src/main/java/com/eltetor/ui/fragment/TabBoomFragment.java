/*
 * Builds a three-page tabbed screen of BoomFragment pages in a ViewPager driven by a
 * PagerSlidingTabStrip, with a title bar offering refresh and publish actions and a popup that
 * sets the time range of the second page. onCreateView finds the views first, then sets up the
 * pager and tab listeners, then the title bar, and finally starts a database task that fills the
 * static boomGoods map. The page listener keeps mCurrentPage and mPreviousPage up to date and,
 * once scrolling settles, tells the old page it is hidden and the new one it is shown. Both tab
 * clicks and page changes toggle the arrow image in the second tab and the shared popUp.
 * Publishing needs a stored user id; without one a login screen opens instead.
 */
package com.eltetor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.db.BoomCacheManager;
import com.eltetor.ui.activity.LoginActivity;
import com.eltetor.ui.activity.PublishTipoffActivity;
import com.eltetor.ui.adapter.TabFragmentPagerAdapter;
import com.eltetor.ui.custom.PagerSlidingTabStrip;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.utils.AnimationTools;
import com.eltetor.utils.AsyncManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 爆料Fragment
 */
public class TabBoomFragment extends LFragment implements View.OnClickListener {

    /**
     * The order must match the fragments list and the icon array in initData, because index 1 is
     * the page with the arrow and the time-range popup.
     */
    private List<String> tabTitles = new ArrayList<String>() {
        {
            add("最新爆料");
            add("热门爆料");
            add("我的爆料");
        }
    };
    private List<LFragment> fragments;

    /**
     * Static, so it is shared by every instance; it stays null until the database task in
     * initBoomGood has run, so readers must allow for null.
     */
    public static HashMap<String, Integer> boomGoods;

    private ViewPager viewPager;

    private PagerSlidingTabStrip tabs;

    private ImageView mWriteBoomIv;

    private RelativeLayout mRlTitlebar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_fragment_boom, container, false);

        // Must run before initData, which uses viewPager and tabs straight away.
        initView(view);

        initData();

        initTitleBar(view);

        initBoomGood();
        return view;
    }

    private void initBoomGood() {
        AsyncManager.executTask(new AsyncManager.DbTask() {

            @Override
            public void onOK() {

            }

            @Override
            public void onExecut() {

                // onOK is empty, so nothing on screen is refreshed when the map arrives; later
                // readers just pick up the new value.
                boomGoods = BoomCacheManager.getInstance().getBoomGoodMap();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {

        fragments = new ArrayList<>();
        // The constructor argument is the page index, 0 to 2, matching tabTitles.
        fragments.add(new BoomFragment(0));
        fragments.add(new BoomFragment(1));
        fragments.add(new BoomFragment(2));

        // -1 means no icon, so only tab 1 gets the arrow drawable; this is why hotImg is later
        // read as child 1 of tab 1.
        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragments, tabTitles, new int[]{-1, R.drawable.ic_word_arrow_normal, -1});

        // A limit equal to the page count (3) keeps every page alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

        tabs.setViewPager(viewPager);
        tabs.setOnPageChangeListener(new MyOnPageChangeListener());

        tabs.setonTabClickListener(new PagerSlidingTabStrip.onTabClickListener() {
            @Override
            public void onTabClick(int position, View v) {
                // The popup only toggles when the user taps tab 1 while already on page 1; tapping
                // it from another page only shows the arrow and leaves the rest to onPageSelected.
                // When the popup is already showing, this branch only resets the arrow image and
                // does not dismiss the popup.
                if (position == 1 && v instanceof LinearLayout) {
                    hotImg.setVisibility(View.VISIBLE);
                    if (mCurrentPage == 1) {
                        if (popUp != null && popUp.isShowing()) {
                            hotImg.setImageResource(R.drawable.ic_word_arrow_cur_normal);
                        } else {
                            initPop();
                            hotImg.setImageResource(R.drawable.ic_word_arrow_cur_press);
                        }
                    }
                } else {
                    hotImg.setVisibility(View.GONE);
                }
            }
        });

        // arrow icon inside the "hot" tab
        hotImg = (ImageView) ((LinearLayout) tabs.getContainer().getChildAt(1)).getChildAt(1);
        // Starts hidden because page 0 is selected first; the casts above assume each tab is a
        // LinearLayout whose second child is the image.
        hotImg.setVisibility(View.GONE);

        // Must be set before writeBoom or the first-visit check in onPageSelected reads it.
        sp = LSharePreference.getInstance(mActivity);
    }

    @Override
    protected void lazyLoad() {

    }

    private void initView(View view) {
        mRlTitlebar = (RelativeLayout) view.findViewById(R.id.title_bar);
        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mWriteBoomIv = (ImageView) view.findViewById(R.id.iv_write_boom);
        mWriteBoomIv.setOnClickListener(this);
    }

    /**
     * 初始化标题栏
     *
     * @param view
     */
    private void initTitleBar(View view) {

        TitleBar titleBar = new TitleBar(mActivity, view.findViewById(R.id.title_bar));

        titleBar.setTitle("爆料");
        titleBar.initLeftImg(R.drawable.ic_news_refresh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the visible page, chosen by mCurrentPage, is asked to reload.
                v.startAnimation(AnimationTools.createForeverReverseRotationAnimation());
                if (fragments != null && fragments.size() > 0) {
                    fragments.get(mCurrentPage).reloadData();
                }
            }
        });
        titleBar.setRightTextSize(15);
        titleBar.initRightBtn("发布", -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writeBoom();
            }
        });
    }

    private LSharePreference sp;
    /**
     * Request code for the publish screen; onActivityResult only passes the result to super.
     */
    private final int ACTIVITY_WRITE_BOOM = 1;
    private int mCurrentPage;

    private void writeBoom() {
        // A missing or empty id sends the user to LoginActivity, with no result expected back.
        String userId = sp.getString("user_id");
        if (TextUtils.isEmpty(userId)) {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mActivity, PublishTipoffActivity.class);
            startActivityForResult(intent, ACTIVITY_WRITE_BOOM);
        }

    }

    @Override
    public void reloadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_write_boom:
                writeBoom();
                break;
        }
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Marks a pending visibility switch that onPageScrollStateChanged applies once the
            // pager is idle.
            isNewPage = true;
            mPreviousPage = mCurrentPage;
            mCurrentPage = position;
            if (mCurrentPage == 1) {
                hotImg.setVisibility(View.VISIBLE);
                if (popUp == null || !popUp.isShowing()) {
                    // On the first visit to page 1 the popup is shown once, the flag is saved, and
                    // a Handler closes it after 2000 ms if it is still open.
                    if (!sp.getBoolean("sp_first_in_hot_boom", false)) {
                        initPop();
                        sp.setBoolean("sp_first_in_hot_boom", true);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (popUp != null && popUp.isShowing()) {
                                    popUp.dismiss();
                                }
                            }
                        }, 2000);
                    }
                    // Runs whenever the popup was not already open, including straight after the
                    // first-visit popup is shown.
                    hotImg.setImageResource(R.drawable.ic_word_arrow_cur_normal);
                }
            } else {
                hotImg.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Skips the visibility calls when the fragment is no longer attached.
            if (getActivity() != null) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (isNewPage) {
                            isNewPage = false;
                            // For example, swiping from page 0 to page 1 calls
                            // onHiddenChanged(true) on page 0 and onHiddenChanged(false) on page
                            // 1.
                            fragments.get(mPreviousPage).onHiddenChanged(true);
                            fragments.get(mCurrentPage).onHiddenChanged(false);
                        }
                        break;
                }
            }
        }
    }

    private ImageView hotImg;

    private PopupWindow popUp;

    private boolean isNewPage;
    private int mPreviousPage;

    private void initPop() {
        // The popup is built only once and reused; later calls only show it again.
        if (popUp == null) {
            View vPopupWindow = LayoutInflater.from(mActivity).inflate(R.layout.hot_boom_pop, null, false);

            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Full screen width, height MATCH_PARENT, focusable so it takes input while open.
            popUp = new PopupWindow(vPopupWindow, screenWidth, WindowManager.LayoutParams.MATCH_PARENT, true);
            popUp.setAnimationStyle(R.style.pop_menu_animation);
            popUp.setContentView(vPopupWindow);
            popUp.setFocusable(true);
            popUp.setOutsideTouchable(true);

            vPopupWindow.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    popUp.dismiss();
                    hotImg.setImageResource(R.drawable.ic_word_arrow_cur_normal);
                    // Returning false lets the touch carry on to the radio buttons, so a choice
                    // still registers after the dismiss.
                    return false;
                }
            });

            RadioGroup radioGroup = (RadioGroup) vPopupWindow.findViewById(R.id.rg_hot_boom);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Maps each radio id to index 0, 1 or 2 for page 1's setHotTimeType; an
                    // unknown id leaves 0.
                    int index = 0;
                    switch (checkedId) {
                        case R.id.rb_hot_boom_pop_24:
                            index = 0;
                            break;

                        case R.id.rb_hot_boom_pop_7:
                            index = 1;
                            break;

                        case R.id.rb_hot_boom_pop_30:
                            index = 2;
                            break;
                    }
                    popUp.dismiss();
                    hotImg.setImageResource(R.drawable.ic_word_arrow_cur_normal);

                    if (fragments != null) {
                        ((BoomFragment) fragments.get(1)).setHotTimeType(index);
                    }
                }
            });

        }

        // Anchored below the tab strip so the choices appear under the tabs.
        popUp.showAsDropDown(tabs);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void listviewNotifyDataSetChanged(boolean isMode) {
        super.listviewNotifyDataSetChanged(isMode);
        // isMode true applies the night colours to the title bar and tab strip; false restores the
        // day colours.
        if (isMode) { // 黑夜
            mRlTitlebar.setBackgroundResource(R.color.title_bar_color_night);
            tabs.setBackgroundResource(R.color.boom_tab_bg_night);
            tabs.setTextColorResource(R.color.boom_tab_textcolor_normal_night);
        } else { // 白天
            mRlTitlebar.setBackgroundResource(R.color.title_bar_color);
            tabs.setBackgroundResource(R.color.boom_tab_bg);
            tabs.setTextColorResource(R.color.boom_tab_textcolor_normal_day);
        }
    }

}
