/*
 * Fills a recycled exchange-record row through a view holder. The row shows the first of the
 * gift's images, its title, the points spent and the time, and joins the receiver's name, phone
 * and optional address into one line.
 */
package com.eltetor.ui.adapter.integralmall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.teldafen.njh.R;
import com.eltetor.bean.integralmall.FreeGiftBean;
import com.eltetor.loader.ProjectImageLoader;

import java.util.List;

/**
 * 兑换记录列表：礼品图片、名称、花费的积分、兑换时间和收货人。
 */
public class GiftExchangeHistoryAdapter extends LBaseAdapter<FreeGiftBean> {

    private Context context;

    public GiftExchangeHistoryAdapter(Context context, List<FreeGiftBean> list) {
        super(context, list, true);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_gift_exchange_history, parent, false);
            holder = new ViewHolder();
            holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvIntegral = (TextView) convertView.findViewById(R.id.tvIntegral);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvReceiver = (TextView) convertView.findViewById(R.id.tvReceiver);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FreeGiftBean bean = getItem(position);
        // Only the first image is used; with a null or empty list no load is requested for this
        // row.
        if (bean.getCollarImg() != null && !bean.getCollarImg().isEmpty()) {
            ProjectImageLoader.loadImage(context, bean.getCollarImg().get(0), holder.ivImage);
        }
        holder.tvTitle.setText(bean.getCollarTitle());
        // Spent points show as negative: a value of 500 gives "-500 积分".
        holder.tvIntegral.setText("-" + bean.getCollarIntegral() + " 积分");
        holder.tvTime.setText(bean.getTime());
        // 虚拟礼品没有地址，只显示姓名和电话
        String address = bean.getAddress() == null ? "" : " " + bean.getAddress();
        // The address brings its own leading space only when present: name A and phone 123 with no
        // address give "A 123", and with address X they give "A 123 X".
        holder.tvReceiver.setText(bean.getName() + " " + bean.getPhone() + address);
        return convertView;
    }

    static class ViewHolder {
        ImageView ivImage;
        TextView tvTitle;
        TextView tvIntegral;
        TextView tvTime;
        TextView tvReceiver;
    }
}
