/*
 * Binds each points rule to a recycled row through a view holder, showing the activity name and
 * the points it earns.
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
 * 积分规则列表：每行一个得分项目和它的积分。
 */
public class IntegralRuleAdapter extends LBaseAdapter<FreeGiftBean> {

    public IntegralRuleAdapter(Context context, List<FreeGiftBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_integral_rule, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvIntegral = (TextView) convertView.findViewById(R.id.tvIntegral);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FreeGiftBean bean = getItem(position);
        holder.tvName.setText(bean.getActivityName());
        // Every rule is shown as a gain, so the sign is fixed: a count of 5 gives "+5 积分".
        holder.tvIntegral.setText("+" + bean.getCollarCnt() + " 积分");
        return convertView;
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvIntegral;
    }
}
