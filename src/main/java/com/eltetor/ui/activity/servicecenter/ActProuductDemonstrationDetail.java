/*
 * Shows one demonstration as two swipeable pages, the demonstration detail and the product detail,
 * each a fragment built from the model id in the intent. Two text tabs mirror the pager, and one
 * of them is meant to be selected at a time. Each change, whether from a tab click or a swipe,
 * flips the selected state of both tabs rather than setting it. initView selects the first tab to
 * match the pager's starting page, and the flips depend on that starting state. When the id is
 * blank, the layout is set but nothing is wired.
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
import com.eltetor.ui.fragment.servicecenter.FragDemonstrationDetail;
import com.eltetor.ui.fragment.servicecenter.FragDemonstrationProductDetail;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.StringUtils;
import com.eltetor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ActProuductDemonstrationDetail extends LActivity {

    /**
     * Extra key written by start and read back by onLCreate.
     */
    private static final String INTENT_KEY_MODEL_ID = "modelId";

    private String modelId;

    private TextView tvDemonstrationDetail;
    private TextView tvProductDetail;
    private ViewPager vpViewPager;
    /**
     * Pager pages in order: index 0 is the demonstration detail and 1 the product detail; the tab
     * clicks rely on this order.
     */
    private List<LFragment> fragments = new ArrayList<LFragment>();


    /**
     * A null context does nothing.
     */
    public static void start(Context context,String modelId){
        if(context != null){
            Intent intent = new Intent(context,ActProuductDemonstrationDetail.class);
            intent.putExtra(INTENT_KEY_MODEL_ID,modelId);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_product_demonstration_detail);
        modelId = getIntent().getStringExtra(INTENT_KEY_MODEL_ID);
        if(! StringUtils.isBlank(modelId)){
            initView();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        ImageButton ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setOnClickListener(mOnClickListener);

        tvDemonstrationDetail = (TextView) findViewById(R.id.tvDemonstrationDetail);
        tvProductDetail = (TextView) findViewById(R.id.tvProductDetail);

        // Both tabs get colours and mirrored left and right border backgrounds tied to the
        // selected state, so a call to setSelected alone restyles them.
        ViewUtils.addTextStateSelectColor(tvDemonstrationDetail, getResources().getColor(R.color.title_bar_color), Color.WHITE);
        ViewUtils.addTextStateSelectColor(tvProductDetail, getResources().getColor(R.color.title_bar_color),Color.WHITE);

        ViewUtils.addLeftBorderBackgroundSelectedStateList(tvDemonstrationDetail, Color.WHITE, Color.TRANSPARENT,
                Color.WHITE, CommonUtil.dip2px(1), CommonUtil.dip2px(5));
        ViewUtils.addRightBorderBackgroundSelectedStateList(tvProductDetail, Color.WHITE, Color.TRANSPARENT,
                Color.WHITE, CommonUtil.dip2px(1), CommonUtil.dip2px(5));


        tvDemonstrationDetail.setOnClickListener(mOnClickListener);
        tvProductDetail.setOnClickListener(mOnClickListener);

        vpViewPager = (ViewPager) findViewById(R.id.vpViewPager);
        fragments = new ArrayList<>();
        fragments.add(FragDemonstrationDetail.newInstance(modelId));
        fragments.add(FragDemonstrationProductDetail.newInstance(modelId));

        // The adapter is built only after both fragments are in the list, which fixes the page
        // count at two.
        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments, null, null);
        vpViewPager.setAdapter(adapter);
        vpViewPager.addOnPageChangeListener(mOnPageChangeListener);
        // Matches the pager's first page; the flips in onPageSelected depend on this starting
        // state.
        tvDemonstrationDetail.setSelected(true);
    }




    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // Flips rather than sets, because with two pages every selection change moves to the
            // other tab.
            tvDemonstrationDetail.setSelected(!tvDemonstrationDetail.isSelected());
            tvProductDetail.setSelected(!tvProductDetail.isSelected());

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ibBack:{
                    finish();
                    break;
                }
                case R.id.tvDemonstrationDetail:{
                    // The listener is taken off around the page change made in code, so
                    // onPageSelected does not flip the tabs a second time after
                    // tvDemonstrationClick has already flipped them.
                    vpViewPager.removeOnPageChangeListener(mOnPageChangeListener);
                    tvDemonstrationClick ();
                    vpViewPager.addOnPageChangeListener(mOnPageChangeListener);
                    break;
                }
                case R.id.tvProductDetail:{
                    vpViewPager.removeOnPageChangeListener(mOnPageChangeListener);
                    tvProductClick();
                    vpViewPager.addOnPageChangeListener(mOnPageChangeListener);
                    break;
                }
            }
        }
    };
    private void tvDemonstrationClick (){
        // Does nothing when this tab is already selected, so a repeat tap leaves the page and both
        // tabs alone.
        if (!tvDemonstrationDetail.isSelected()) {
            tvDemonstrationDetail.setSelected(!tvDemonstrationDetail.isSelected());
            tvProductDetail.setSelected(!tvProductDetail.isSelected());

            vpViewPager.setCurrentItem(0);
        }
    }

    private void tvProductClick (){
        // Same guard as tvDemonstrationClick, moving to page 1 only when the product tab is not
        // yet selected.
        if (!tvProductDetail.isSelected()) {
            tvDemonstrationDetail.setSelected(!tvDemonstrationDetail.isSelected());
            tvProductDetail.setSelected(!tvProductDetail.isSelected());
            vpViewPager.setCurrentItem(1);
        }
    }

}
