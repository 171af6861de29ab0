/*
 * Binds each points record to a recycled row through a view holder, showing the activity name, the
 * time and a signed count.
 */
package com.eltetor.ui.adapter.integralmall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.teldafen.njh.R;
import com.eltetor.bean.integralmall.FreeGiftBean;

import java.util.List;

/**
 * 积分记录列表：项目、时间和加减的积分（operate 0 为获得，其它为支出）。
 */
public class IntegralHistoryAdapter extends LBaseAdapter<FreeGiftBean> {

    public IntegralHistoryAdapter(Context context, List<FreeGiftBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_integral_history, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvIntegral = (TextView) convertView.findViewById(R.id.tvIntegral);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FreeGiftBean bean = getItem(position);
        holder.tvName.setText(bean.getActivityName());
        holder.tvTime.setText(bean.getTime());
        // An operate value of 0 gets a plus sign and any other value a minus: with count 10,
        // operate 0 gives "+10" and operate 1 gives "-10". No unit is appended here.
        holder.tvIntegral.setText((bean.getOperate() == 0 ? "+" : "-") + bean.getCollarCnt());
        return convertView;
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvTime;
        TextView tvIntegral;
    }
}
