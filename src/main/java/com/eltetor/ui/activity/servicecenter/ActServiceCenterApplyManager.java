/*
 * Hosts a two-page pager for one service id, with page 0 listing pending applications and page 1
 * approved ones, and two header TextViews acting as tabs. The tabs' selected flags are kept in
 * step with the pager by flipping both whenever the page changes, whether by swipe or by tab
 * click. A tab click detaches the page-change listener around its own setCurrentItem call, because
 * ViewPager reports the new page to listeners at once and a second flip would undo the click's
 * flip. Callers launch it through start, whose service id is read back in onLCreate and handed to
 * both fragments.
 */
package com.eltetor.ui.activity.servicecenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.activity.fragment.LFragment;
import com.teldafen.njh.R;
import com.eltetor.ui.adapter.TabFragmentPagerAdapter;
import com.eltetor.ui.fragment.servicecenter.FragServiceCenterManagerApplied;
import com.eltetor.ui.fragment.servicecenter.FragServiceCenterManagerApplying;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ActServiceCenterApplyManager extends LActivity {

    /**
     * Extra key shared by start, which writes the service id, and onLCreate, which reads it.
     */
    private static final String INTENT_KEY_SERVICE_ID = "serviceId";

    //待审核
    private TextView tvApplying;
    //已通过
    private TextView tvApplied;

    private ViewPager vpViewPager;

    /**
     * Position in this list is the pager position: 0 is the applying fragment, 1 the applied one;
     * the tab click handlers rely on that order.
     */
    private List<LFragment> fragments = new ArrayList<LFragment>();

    private String serviceId;

    //页面改变监听
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Flipping instead of setting by position works only because there are two pages and
            // exactly one tab is selected. For example, with applying selected after initView, a
            // swipe to page 1 gives applying false and applied true.
            tvApplying.setSelected(!tvApplying.isSelected());
            tvApplied.setSelected(!tvApplied.isSelected());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ibBack://返回
                    ActServiceCenterApplyManager.this.finish();
                    break;
                case R.id.tvDemonstrationDetail://待审核
                    // Without detaching, setCurrentItem would fire onPageSelected and flip both
                    // tabs back, leaving the highlight on the old tab.
                    vpViewPager.removeOnPageChangeListener(mOnPageChangeListener);
                    tvApplyingClick();
                    vpViewPager.addOnPageChangeListener(mOnPageChangeListener);
                    break;
                case R.id.tvProductDetail://已通过
                    vpViewPager.removeOnPageChangeListener(mOnPageChangeListener);
                    tvAppliedClick();
                    vpViewPager.addOnPageChangeListener(mOnPageChangeListener);
                    break;
            }
        }
    };

    /**
     * A null context is ignored silently; a null serviceId is still put as the extra and reaches
     * both fragments as null.
     */
    public static void start(Context context, String serviceId) {
        if (null != context) {
            Intent intent = new Intent(context, ActServiceCenterApplyManager.class);
            intent.putExtra(INTENT_KEY_SERVICE_ID, serviceId);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_product_demonstration_detail);
        // Must be read before initView, which builds the fragments with this id.
        serviceId = getIntent().getStringExtra(INTENT_KEY_SERVICE_ID);
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {

    }

    private void initView() {
        // 返回键
        ImageButton ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setOnClickListener(mOnClickListener);

        tvApplying = (TextView) findViewById(R.id.tvDemonstrationDetail);
        tvApplied = (TextView) findViewById(R.id.tvProductDetail);

        tvApplying.setText(getString(R.string.service_wait_aduit));
        tvApplied.setText(getString(R.string.service_have_passed));

        ViewUtils.addTextStateSelectColor(tvApplying, getResources().getColor(R.color.title_bar_color), Color.WHITE);
        ViewUtils.addTextStateSelectColor(tvApplied, getResources().getColor(R.color.title_bar_color), Color.WHITE);

        ViewUtils.addLeftBorderBackgroundSelectedStateList(tvApplying, Color.WHITE, Color.TRANSPARENT, Color.WHITE, CommonUtil.dip2px(1), CommonUtil.dip2px(5));
        ViewUtils.addRightBorderBackgroundSelectedStateList(tvApplied, Color.WHITE, Color.TRANSPARENT, Color.WHITE, CommonUtil.dip2px(1), CommonUtil.dip2px(5));

        tvApplying.setOnClickListener(mOnClickListener);
        tvApplied.setOnClickListener(mOnClickListener);

        vpViewPager = (ViewPager) findViewById(R.id.vpViewPager);

        // Replaces the list created at the field declaration, so the adapter gets a freshly filled
        // two-item list.
        fragments = new ArrayList<LFragment>();
        fragments.add(FragServiceCenterManagerApplying.newInstance(serviceId));
        fragments.add(FragServiceCenterManagerApplied.newInstance(serviceId));

        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments, null, null);
        vpViewPager.setAdapter(adapter);
        vpViewPager.addOnPageChangeListener(mOnPageChangeListener);

        // Matches the pager's starting item 0 and sets up the one-selected state that every later
        // flip depends on.
        tvApplying.setSelected(true);
    }

    /**
     * 待审核点击
     */
    private void tvApplyingClick() {
        // Clicking the tab that is already selected does nothing, so the flags never end up both
        // set or both clear.
        if (!tvApplying.isSelected()) {
            tvApplying.setSelected(!tvApplying.isSelected());
            tvApplied.setSelected(!tvApplied.isSelected());
            vpViewPager.setCurrentItem(0);
        }
    }

    /**
     * 已通过点击
     */
    private void tvAppliedClick() {
        if (!tvApplied.isSelected()) {
            tvApplying.setSelected(!tvApplying.isSelected());
            tvApplied.setSelected(!tvApplied.isSelected());
            vpViewPager.setCurrentItem(1);
        }
    }
}
