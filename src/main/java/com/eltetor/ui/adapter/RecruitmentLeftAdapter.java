/*
 * Lists recruitment categories by name and highlights one selected row. The selection is held in
 * currentPosition, which starts at 0, so the first row is highlighted until setPressedPosition
 * changes it. That call redraws every row, and getView colors each row by comparing its position
 * with the selection, under the theme read from the theme_mode preference.
 */
package com.eltetor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.bean.RecruitmentBean;
import com.eltetor.utils.ViewHolder_U;

import java.util.List;

/**
 * 招聘 适配器
 */
public class RecruitmentLeftAdapter extends LBaseAdapter<RecruitmentBean.RCate> {

    LayoutInflater inflater = null;
    private Context cnt;

    private int currentPosition;

    public RecruitmentLeftAdapter(Context context, List<RecruitmentBean.RCate> list) {
        super(context, list);

        cnt = context;

        inflater = LayoutInflater.from(cnt);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 初始化
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recruitment_left_item, null);
        }

        TextView cateLogName = ViewHolder_U.get(convertView, R.id.tv_menu_left_item_catelogName);

        RecruitmentBean.RCate rc = getItem(position);
        cateLogName.setText(rc.getRecruitmentName());

        changeColor(cateLogName, convertView, position);

        return convertView;
    }

    /**
     * In each theme, both branches set the text color and the background, so a recycled row never
     * keeps another position's highlight. Mode 0 gives the selected row a white background. Mode 1
     * gives it a transparent one and uses the night drawable for the other rows. Any other value
     * changes nothing.
     */
    private void changeColor(TextView cateLogName, View convertView, int position) {
        int themeMode = LSharePreference.getInstance(cnt).getInt("theme_mode", 0);

        switch (themeMode) {
            case 0:
                if (currentPosition == position) {
                    cateLogName.setTextColor(cnt.getResources().getColor(R.color.classification_left_item_text_pressed));
                    convertView.setBackgroundColor(cnt.getResources().getColor(R.color.color_white));
                } else {
                    cateLogName.setTextColor(cnt.getResources().getColor(R.color.classification_left_item_text_normal));
                    convertView.setBackgroundResource(R.drawable.classification_left_item_normal);
                }
                break;
            case 1:
                if (currentPosition == position) {
                    cateLogName.setTextColor(cnt.getResources().getColor(R.color.classification_left_item_text_pressed));
                    convertView.setBackgroundColor(cnt.getResources().getColor(R.color.color_transparent));
                } else {
                    cateLogName.setTextColor(cnt.getResources().getColor(R.color.classification_left_item_text_normal));
                    convertView.setBackgroundResource(R.drawable.classification_left_item_normal_night);
                }
                break;
        }
    }

    /**
     * Pass the tapped category's index. notifyDataSetChanged makes the visible rows rebind, which
     * clears the old highlight.
     */
    public void setPressedPosition(int position) {
        currentPosition = position;
        notifyDataSetChanged();
    }

}
