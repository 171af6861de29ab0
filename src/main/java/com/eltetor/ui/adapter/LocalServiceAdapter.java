/*
 * Shows local service entries in rows of item_local_service, each a name and a logo, with the text
 * color, background and logo placeholder chosen by the theme_mode preference. getView inflates a
 * row only when none is recycled and fetches the row's children by id through ViewHolder_U. It
 * then hands the logo and views to changeColor, which sets the colors and background and starts
 * the logo load.
 */
package com.eltetor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.bean.LocalServiceBean;
import com.eltetor.ui.MApplication;
import com.eltetor.utils.ViewHolder_U;

import java.util.List;

public class LocalServiceAdapter extends LBaseAdapter<LocalServiceBean.LocalServiceBeanDataList> {

    public LocalServiceAdapter(Context context, List<LocalServiceBean.LocalServiceBeanDataList> data) {
        super(context, data, true);
    }

    /**
     * A null item is shown as a blank name with an empty logo, so no image request is made and a
     * recycled row's image stays as it was.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getAdapter().getContext()).inflate(R.layout.item_local_service, null);
        }
        LocalServiceBean.LocalServiceBeanDataList lsb = (LocalServiceBean.LocalServiceBeanDataList) getItem(position);
        TextView itemName = ViewHolder_U.get(convertView, R.id.tv_local_service_name);
        ImageView itemImg = ViewHolder_U.get(convertView, R.id.iv_local_service_img);
        LinearLayout llyt = ViewHolder_U.get(convertView, R.id.llyt_localservice);
        if (lsb == null) {
            changeColor(itemName, itemImg, "", llyt);
            itemName.setText("");
        } else {
            changeColor(itemName, itemImg, lsb.getLogo(), llyt);
            itemName.setText(lsb.getName());
        }
        return convertView;
    }

    /**
     * theme_mode 0 selects the day text color, the day selector background and the day
     * placeholder; 1 selects the night versions. Any other value sets nothing at all.
     */
    private void changeColor(TextView itemName, ImageView itemImg, String logo, LinearLayout llyt) {
        int theme = LSharePreference.getInstance(getAdapter().getContext()).getInt("theme_mode", 0);

        switch (theme) {
            case 0:
                itemName.setTextColor(getAdapter().getContext().getResources().getColor(R.color.item_title_normal));
                llyt.setBackgroundResource(R.drawable.location_gridview_selector);
                // logo must be non-null here, because equals is called on it; an empty string
                // skips the image load entirely.
                if (!logo.equals("")) {
                    MApplication.get().getFinalBitmap().display(itemImg, logo, R.drawable.ic_location_default);
                }
                break;
            case 1:
                itemName.setTextColor(getAdapter().getContext().getResources().getColor(R.color.item_title_normal_night));
                if (!logo.equals("")) {
                    MApplication.get().getFinalBitmap().display(itemImg, logo, R.drawable.ic_location_default_night);
                }
                llyt.setBackgroundResource(R.drawable.location_gridview_night_selector);
                break;
        }
    }
}
