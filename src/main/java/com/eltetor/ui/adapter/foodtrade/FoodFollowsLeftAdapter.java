/*
 * Lists the account types in the left column and gives the row whose index equals currentPosition
 * one background colour, and every other row another.
 */
package com.eltetor.ui.adapter.foodtrade;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.teldafen.njh.R;
import com.eltetor.bean.base.IDNameBean;

import java.util.List;

/**
 * 添加关注: the account types on the left; the row at the current position shows white.
 */
public class FoodFollowsLeftAdapter extends LBaseAdapter<IDNameBean> {

    /**
     * Starts at 0, so the first row is highlighted until the caller picks another.
     */
    private int currentPosition;

    public FoodFollowsLeftAdapter(Context context, List<IDNameBean> list) {
        super(context, list);
    }

    /**
     * Only stores the index; rows show the new highlight the next time getView binds them.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.list_food_follow_list_left, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
        tvName.setText(getItem(position).getName());
        // The background is set on every bind because rows are recycled, and a reused row would
        // otherwise keep its old colour.
        convertView.setBackgroundResource(position == currentPosition ? R.color.pc_row_bg : R.color.follow_left_normal);
        return convertView;
    }
}
