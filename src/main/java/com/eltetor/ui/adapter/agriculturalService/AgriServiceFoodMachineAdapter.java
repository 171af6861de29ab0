/*
 * Binds each machinery service bean to a list row, loading its picture and filling four text
 * fields. Rows follow the view-holder pattern: a row is inflated only when no recycled view is
 * offered, and its child views are looked up once and kept in the row's tag.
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
 * 农机服务列表适配器: picture, name, contact, address and city of each machinery service.
 */
public class AgriServiceFoodMachineAdapter extends LBaseAdapter<AgriServiceFoodSaleBean> {

    Context context;

    public AgriServiceFoodMachineAdapter(Context context, List<AgriServiceFoodSaleBean> dataList) {
        super(context, dataList, true);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated against the parent with attachToRoot false, so it takes its
            // layout params from the list without being added to it.
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.list_agri_service_machine, parent, false);
            holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
            holder.tvCompanyName = (TextView) convertView.findViewById(R.id.tvCompanyName);
            holder.tvContact = (TextView) convertView.findViewById(R.id.tvContact);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            holder.tvCity = (TextView) convertView.findViewById(R.id.tvCity);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder in the tag, so the child lookups are not
            // repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        AgriServiceFoodSaleBean bean = getItem(position);

        // The image is requested on every bind, because a recycled row may last have shown another
        // service.
        ProjectImageLoader.loadImage(context, bean.getImages(), holder.ivImage);
        holder.tvCompanyName.setText(bean.getCompany());
        // The contact field is filled from getName, and the company field from getCompany.
        holder.tvContact.setText(bean.getName());
        holder.tvAddress.setText(bean.getAddress());
        holder.tvCity.setText(bean.getCity());
        return convertView;
    }

    static class ViewHolder {
        ImageView ivImage;
        TextView tvCompanyName;
        TextView tvContact;
        TextView tvAddress;
        TextView tvCity;
    }

}
