/*
 * Binds FoodTradeBean trade posts into list_search_food_price rows. Each row shows the first
 * uploaded image, a rounded badge for the post type, the crop name with an optional number, a
 * location, a unit, a price, a distance and how long ago the post was created. Every view is
 * written on every bind, empty cases included, so recycled rows never show values from an earlier
 * item.
 */
package com.eltetor.ui.adapter.foodtrade;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.teldafen.njh.R;
import com.eltetor.bean.foodtrade.FoodTradeBean;
import com.eltetor.loader.ProjectImageLoader;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.DateUtil;
import com.eltetor.utils.RelativeDateFormat;
import com.eltetor.utils.ViewUtils;

import java.util.List;

public class FoodListInfoAdapter extends LBaseAdapter<FoodTradeBean> {


    /**
     * Used for inflating rows, reading colours and loading images.
     */
    Context context;

    public FoodListInfoAdapter(Context context, List<FoodTradeBean> list) {
        super(context, list, true);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.list_search_food_price, parent, false);
            viewHolder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
            viewHolder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            viewHolder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            viewHolder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            viewHolder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
            viewHolder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
            viewHolder.tv6 = (TextView) convertView.findViewById(R.id.tv6);
            viewHolder.tv7 = (TextView) convertView.findViewById(R.id.tv7);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FoodTradeBean bean = (FoodTradeBean) getItem(position);
        // Only the first uploaded image is shown. With no images iv1 shows the default picture.
        if (bean.getUploadImg() != null && bean.getUploadImg().size() > 0) {
            ProjectImageLoader.loadImage(context, bean.getUploadImg().get(0), viewHolder.iv1);
        } else {
            viewHolder.iv1.setImageResource(R.drawable.ic_no_publish_img);
        }
        // Only type 2 shows "收购" on an amber badge. Any other value, such as 0 or 1, shows "供应" on
        // the title bar colour. Both use a 10dp radius converted with dip2px.
        if (bean.getType() == 2) {
            viewHolder.tv1.setText("收购");
            ViewUtils.addCornerRadius(viewHolder.tv1, Color.parseColor("#E7AE34"), CommonUtil.dip2px(10));
        } else {
            viewHolder.tv1.setText("供应");
            ViewUtils.addCornerRadius(viewHolder.tv1, context.getResources().getColor(R.color.title_bar_color), CommonUtil.dip2px(10));
        }
        // For example, cropCName "Rice" with number "3" gives "Rice (3)". An empty or null number
        // shows the name alone.
        if (!TextUtils.isEmpty(bean.getNumber())) {
            viewHolder.tv2.setText(bean.getCropCName() + " (" + bean.getNumber() + ")");
        } else {
            viewHolder.tv2.setText(bean.getCropCName());
        }

        // addStr wins over address, and slashes are stripped from address. If both are empty tv3
        // is cleared.
        if (!TextUtils.isEmpty(bean.getAddStr())) {
            viewHolder.tv3.setText(bean.getAddStr());
        } else if (!TextUtils.isEmpty(bean.getAddress())) {
            viewHolder.tv3.setText(bean.getAddress().replace("/", ""));
        } else {
            viewHolder.tv3.setText("");
        }

        // An empty or null unit falls back to "元/斤", so the price is never shown without a unit.
        if (!TextUtils.isEmpty(bean.getUnits())) {
            viewHolder.tv4.setText(bean.getUnits());
        } else {
            viewHolder.tv4.setText("元/斤");
        }
        // The price is prefixed with "￥" and printed by String.valueOf as returned by getPirce,
        // with no rounding here.
        viewHolder.tv5.setText("￥" + String.valueOf(bean.getPirce()));

        // A non-null distance is followed by " | ". A null distance clears tv6, so neither a stray
        // separator nor an old value is left behind.
        if (bean.getDistance() != null) {
            viewHolder.tv6.setText(bean.getDistance() + " | ");
        } else {
            viewHolder.tv6.setText("");
        }

        // createdTime must be in the "yyyy-MM-dd HH:mm:ss" form. The parsed Date is turned into
        // epoch milliseconds and RelativeDateFormat renders it as a time relative to now.
        viewHolder.tv7.setText(RelativeDateFormat.format(DateUtil.formatString2Date(bean.getCreatedTime(), "yyyy-MM-dd HH:mm:ss").getTime()));
        return convertView;
    }


    static class ViewHolder {

        ImageView iv1;
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;
        TextView tv5;
        TextView tv6;
        TextView tv7;

    }

}
