/*
 * Shows each BrandRecomend as a grid cell holding its logo image and its name, with child views
 * cached in a ViewHolder kept in the view's tag.
 */
package com.eltetor.ui.adapter.servicecenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.teldafen.njh.R;
import com.eltetor.bean.foodtrade.FoodTradeServiceCenterDetailBean;
import com.eltetor.loader.ProjectImageLoader;

import java.util.List;

public class ServiceCenterBrandGridAdapter extends LBaseAdapter<FoodTradeServiceCenterDetailBean.BrandRecomend> {


    private Context context;

    public ServiceCenterBrandGridAdapter(Context context, List<FoodTradeServiceCenterDetailBean.BrandRecomend> list) {
        super(context, list, false);
        this.context = context;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.grid_food_brand, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv1 = (ImageView) view.findViewById(R.id.iv1);
            viewHolder.tv1 = (TextView) view.findViewById(R.id.tv1);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The entry comes from the base class's getItem and is used without a null check, so list
        // entries must be non-null.
        FoodTradeServiceCenterDetailBean.BrandRecomend bean = (FoodTradeServiceCenterDetailBean.BrandRecomend) getItem(position);
        ProjectImageLoader.loadImage(context,bean.getLogo(), viewHolder.iv1);
        // A null name passed to setText shows an empty view.
        viewHolder.tv1.setText(bean.getName());
        return view;
    }

    private static class ViewHolder {
        ImageView iv1;
        TextView tv1;
    }


}
