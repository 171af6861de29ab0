/*
 * Backs a grid of keyword cells from a String array. Each cell shows one keyword, with text color
 * and background taken from the theme_mode preference on every bind. setdata swaps in a new array
 * and notifies the view, while a null argument keeps the current data. Item ids are just
 * positions.
 */
package com.eltetor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;

public class SubjectKeywordAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater = null;
    /**
     * Must be non-null whenever the adapter is attached, because getCount reads its length. The
     * array is held by reference, so edits to the caller's array show up on the next redraw.
     */
    private String[] keywords;

    public SubjectKeywordAdapter(Context context, String[] keywords) {
        this.context = context;
        this.keywords = keywords;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return keywords.length;
    }

    @Override
    public String getItem(int position) {
        return keywords[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null argument is ignored, so the grid keeps showing the previous keywords.
     */
    public void setdata(String[] keywords) {
        if (keywords != null) {
            this.keywords = keywords;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.grid_special_item, null);
            viewHolder = initHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Colors are reapplied on each bind, so recycled cells follow a theme change.
        changeColor(viewHolder);
        viewHolder.keyword.setText(this.keywords[position]);
        return convertView;
    }

    /**
     * @param mHolder void
     * @Description : 更换颜色
     */
    private void changeColor(ViewHolder mHolder) {

        // Theme 0 and 1 pick the day or night text color and button background. Other values leave
        // the cell unchanged.
        int theme = LSharePreference.getInstance(this.context).getInt("theme_mode", 0);
        switch (theme) {
            case 0: {
                mHolder.keyword.setTextColor(this.context.getResources().getColor(R.color.item_title_normal));
                mHolder.item_rlyt.setBackgroundResource(R.drawable.btn_gv_special);
                break;
            }
            case 1: {
                mHolder.keyword.setTextColor(this.context.getResources().getColor(R.color.item_title_normal_night));
                mHolder.item_rlyt.setBackgroundResource(R.drawable.btn_gv_special_night);
                break;
            }
        }
    }

    /**
     * Looks up the keyword text and its container once per inflated cell, and the holder is then
     * stored as the cell's tag.
     */
    private ViewHolder initHolder(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.keyword = (TextView) view.findViewById(R.id.tv_gv_item);
        viewHolder.item_rlyt = (RelativeLayout) view.findViewById(R.id.item_rlyt);
        return viewHolder;
    }

    public class ViewHolder {
        TextView keyword;
        RelativeLayout item_rlyt;
    }

}
