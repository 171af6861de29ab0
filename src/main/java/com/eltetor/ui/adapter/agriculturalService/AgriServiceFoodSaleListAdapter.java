/*
 * Binds each grain-sale item to a row inflated from list_agri_service_food_sale, showing its
 * image, company name, address, parent unit and city. getView inflates a row only when the list
 * offers no recycled view, caches the row's child views in a ViewHolder stored as the view's tag,
 * and on reuse reads them back, so findViewById runs once per row view. The bean for each position
 * comes from getItem, inherited from LBaseAdapter.
 */
package com.eltetor.ui.adapter.agriculturalService;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.teldafen.njh.R;
import com.eltetor.bean.agriculturalService.AgriServiceFoodSaleBean;
import com.eltetor.loader.ProjectImageLoader;

import java.util.List;

/**
 * 粮食销售列表适配器
 */
public class AgriServiceFoodSaleListAdapter extends LBaseAdapter<AgriServiceFoodSaleBean> {

    /**
     * Kept for the layout inflater lookup and for ProjectImageLoader, so it must be a context that
     * can supply LAYOUT_INFLATER_SERVICE.
     */
    Context context;

    public AgriServiceFoodSaleListAdapter(Context context, List<AgriServiceFoodSaleBean> dataList) {
        super(context, dataList, true);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // attachToRoot is false: the row takes layout params from the parent, but the list
            // itself attaches the view.
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.list_agri_service_food_sale, parent, false);
            holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
            holder.tvCompanyType = (TextView) convertView.findViewById(R.id.tvCompanyType);
            holder.tvCompanyName = (TextView) convertView.findViewById(R.id.tvCompanyName);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            holder.tvParentCompany = (TextView) convertView.findViewById(R.id.tvParentCompany);
            holder.tvCity = (TextView) convertView.findViewById(R.id.tvCity);
            // The else branch casts this tag back, so any convertView passed in must be a row
            // built here.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AgriServiceFoodSaleBean bean = (AgriServiceFoodSaleBean) getItem(position);

        // Every shown field is rebound on each call, because a recycled row still shows the values
        // of the item it last displayed.
        ProjectImageLoader.loadImage(context, bean.getImages(), holder.ivImage);
        holder.tvCompanyName.setText(bean.getCompany());
        holder.tvAddress.setText(bean.getAddress());
        holder.tvParentCompany.setText(bean.getParentUnit());
        holder.tvCity.setText(bean.getCity());
        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter; one instance lives in each row view's
     * tag.
     */
    static class ViewHolder {
        ImageView ivImage;
        TextView tvCompanyType;
        TextView tvCompanyName;
        TextView tvAddress;
        TextView tvParentCompany;
        TextView tvCity;
    }

}
