/*
 * Builds rows for an agricultural-supply shop list from list_agri_service_pesticides, filling
 * image, company name, address, registration and city from the same bean type the grain-sale list
 * uses. Rows are recycled: a new view is inflated and its children cached in a ViewHolder tag only
 * when convertView is null, otherwise the cached holder is reused. The bean for each position
 * comes from getItem of LBaseAdapter.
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
 * 农资店列表适配器
 */
public class AgriServicePesticideListAdapter extends LBaseAdapter<AgriServiceFoodSaleBean> {

    /**
     * Needed both to obtain the LayoutInflater and to pass to ProjectImageLoader.
     */
    Context context;

    public AgriServicePesticideListAdapter(Context context, List<AgriServiceFoodSaleBean> dataList) {
        super(context, dataList, true);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated against the parent for correct layout params, with attachToRoot false
            // because the list attaches returned rows itself.
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.list_agri_service_pesticides, parent, false);
            holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
            holder.tvCompanyType = (TextView) convertView.findViewById(R.id.tvCompanyType);
            holder.tvCompanyName = (TextView) convertView.findViewById(R.id.tvCompanyName);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            holder.tvRegister = (TextView) convertView.findViewById(R.id.tvRegister);
            holder.tvCity = (TextView) convertView.findViewById(R.id.tvCity);
            // Holder kept on the view so later reuse of this row skips the child lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getItem returns a plain object here, so the cast assumes the list holds only
        // AgriServiceFoodSaleBean items.
        AgriServiceFoodSaleBean bean = (AgriServiceFoodSaleBean) getItem(position);

        // Image and texts are set on every bind so a reused row never keeps the previous item's
        // content.
        ProjectImageLoader.loadImage(context, bean.getImages(), holder.ivImage);
        holder.tvCompanyName.setText(bean.getCompany());
        holder.tvAddress.setText(bean.getAddress());
        holder.tvRegister.setText(bean.getRegister());
        holder.tvCity.setText(bean.getCity());
        return convertView;
    }

    /**
     * One per inflated row, reached through the view's tag.
     */
    static class ViewHolder {
        ImageView ivImage;
        TextView tvCompanyType;
        TextView tvCompanyName;
        TextView tvAddress;
        TextView tvRegister;
        TextView tvCity;
    }

}
