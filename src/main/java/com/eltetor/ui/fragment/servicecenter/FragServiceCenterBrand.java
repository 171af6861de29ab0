/*
 * Shows three four-column grids of brand entries taken from a FoodTradeServiceCenterDetailBean
 * passed in the fragment arguments under BUNDLE_BEAN, and opens ActServiceCenterBrandDetail with
 * the tapped entry's id. onCreateView reads the bean first so that initView can style the six
 * indicator labels and attach one adapter per grid. When the bean is absent, the inflated layout
 * is returned with no styling, adapters or listeners.
 */
package com.eltetor.ui.fragment.servicecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ZalvoLix.activity.fragment.LFragment;
import com.teldafen.njh.R;
import com.eltetor.bean.foodtrade.FoodTradeServiceCenterDetailBean;
import com.eltetor.ui.activity.servicecenter.ActServiceCenterBrandDetail;
import com.eltetor.ui.adapter.servicecenter.ServiceCenterBrandGridAdapter;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.ViewUtils;

/**
 * 品牌推荐
 */
public class FragServiceCenterBrand extends LFragment {

    /**
     * 是否是被服务中心用
     */
    public static final String BUNDLE_IS_SERVICE_CENTER = "BUNDLE_IS_SERVICE_CENTER";
    /**
     * Key for the serialized detail bean read in initData; getArguments() is dereferenced without
     * a null check, so the fragment must be created with an arguments Bundle.
     */
    public static final String BUNDLE_BEAN = "BUNDLE_BEAN";

    /**
     * Stays null until initData runs, and stays null if the Bundle has no value under BUNDLE_BEAN;
     * initView then skips all of its setup.
     */
    private FoodTradeServiceCenterDetailBean bean;


    private boolean isServiceCenter = false;


    @Override
    protected void lazyLoad() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_food_service_center_brand, container, false);
        // Must run before initView, which branches on whether bean was found.
        initData();
        initView(rootView);
        return rootView;
    }

    @Override
    public void reloadData() {

    }

    private void initData() {
        bean = (FoodTradeServiceCenterDetailBean) getArguments().getSerializable(BUNDLE_BEAN);
    }


    private AdapterView.OnItemClickListener mGridOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // One listener serves all three grids because the clicked item is read from the grid
            // that was tapped; the cast expects that grid's adapter to return BrandRecomend items.
            FoodTradeServiceCenterDetailBean.BrandRecomend bean = (FoodTradeServiceCenterDetailBean.BrandRecomend) parent.getItemAtPosition(position);
            // The id goes under the extra key "ID", which the detail activity has to read under
            // the same key.
            startActivity(new Intent(getActivity(), ActServiceCenterBrandDetail.class)
                    .putExtra("ID", bean.get_id()));
        }

    };


    private void initView(View rootView) {
        if (bean != null) {

            // getColor returns the resolved colour value, not the resource id, and that value is
            // passed on to addCornerRadius.
            final int colorRes = getResources().getColor(R.color.title_bar_color);
            final int cornerRadius = CommonUtil.dip2px(10);

            TextView tvIndicator1 = (TextView) rootView.findViewById(R.id.tvIndicator1);
            TextView tvIndicator2 = (TextView) rootView.findViewById(R.id.tvIndicator2);
            TextView tvIndicator3 = (TextView) rootView.findViewById(R.id.tvIndicator3);
            TextView tvIndicator4 = (TextView) rootView.findViewById(R.id.tvIndicator4);
            TextView tvIndicator5 = (TextView) rootView.findViewById(R.id.tvIndicator5);
            TextView tvIndicator6 = (TextView) rootView.findViewById(R.id.tvIndicator6);

            ViewUtils.addCornerRadius(tvIndicator1, colorRes, cornerRadius);
            ViewUtils.addCornerRadius(tvIndicator2, colorRes, cornerRadius);
            ViewUtils.addCornerRadius(tvIndicator3, colorRes, cornerRadius);
            ViewUtils.addCornerRadius(tvIndicator4, colorRes, cornerRadius);
            ViewUtils.addCornerRadius(tvIndicator5, colorRes, cornerRadius);
            ViewUtils.addCornerRadius(tvIndicator6, colorRes, cornerRadius);

            GridView gvGridView1 = (GridView) rootView.findViewById(R.id.gvGridView1);
            // The column count is set in code to four, so a list of 6 brands fills one row of four
            // and a second row of two.
            gvGridView1.setNumColumns(4);
            GridView gvGridView2 = (GridView) rootView.findViewById(R.id.gvGridView2);
            gvGridView2.setNumColumns(4);
            GridView gvGridView3 = (GridView) rootView.findViewById(R.id.gvGridView3);
            gvGridView3.setNumColumns(4);
            // A null or empty list leaves this grid with no adapter and no click listener, so it
            // shows nothing and cannot be tapped.
            if (bean.getZhongBrand() != null && bean.getZhongBrand().size() > 0) {
                gvGridView1.setAdapter(new ServiceCenterBrandGridAdapter(getActivity(), bean.getZhongBrand()));
                gvGridView1.setOnItemClickListener(mGridOnItemClickListener);
            }
            if (bean.getNongBrand() != null && bean.getNongBrand().size() > 0) {
                gvGridView2.setAdapter(new ServiceCenterBrandGridAdapter(getActivity(), bean.getNongBrand()));
                gvGridView2.setOnItemClickListener(mGridOnItemClickListener);
            }
            if (bean.getHuaBrand() != null && bean.getHuaBrand().size() > 0) {
                gvGridView3.setAdapter(new ServiceCenterBrandGridAdapter(getActivity(), bean.getHuaBrand()));
                gvGridView3.setOnItemClickListener(mGridOnItemClickListener);
            }

        }
    }

}
