/*
 * Binds each service centre bean to a recycled row, finding the child views by id on every bind
 * instead of keeping a holder.
 */
package com.eltetor.ui.adapter.servicecenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.eltetor.bean.foodtrade.FoodTradeServiceCenterBean;
import com.eltetor.loader.ProjectImageLoader;
import com.teldafen.njh.R;

import java.util.List;

/**
 * 服务中心列表的行：标志、名称、地址、距离。
 */
public class ServiceCenterAdapter extends LBaseAdapter<FoodTradeServiceCenterBean> {

    private final Context context;

    public ServiceCenterAdapter(Context context, List<FoodTradeServiceCenterBean> list) {
        super(context, list, true);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated; a recycled row keeps its children, which are found again by
        // id below.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_service_center, parent, false);
        }
        FoodTradeServiceCenterBean bean = getItem(position);
        // The logo is requested on every bind because the row may be recycled. Below, a null or
        // empty distance leaves the field blank; otherwise the unit is appended, so "3.2" gives
        // "3.2 公里".
        ProjectImageLoader.loadImage(context, bean.getLogo(), (ImageView) convertView.findViewById(R.id.ivLogo));
        ((TextView) convertView.findViewById(R.id.tvName)).setText(bean.getServicePName());
        ((TextView) convertView.findViewById(R.id.tvAddress)).setText(bean.getServicePAddr());
        ((TextView) convertView.findViewById(R.id.tvDistance)).setText(
                TextUtils.isEmpty(bean.getDistance()) ? "" : bean.getDistance() + " 公里");
        return convertView;
    }
}
