/*
 * Shows a list of category names and highlights the single row whose index matches the stored
 * selection. getView reuses a recycled row or inflates a new one, then finds the name view through
 * ViewHolder_U. It applies the selected or normal colours through changeColor and sets the name.
 * setPressedPosition stores a new index and redraws every visible row, so the highlight moves with
 * each call. The theme is read from the "theme_mode" preference on every bind, so a theme change
 * shows up at the next redraw.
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
import com.eltetor.bean.ClassificationBean;
import com.eltetor.utils.ViewHolder_U;

import java.util.List;

/**
 * 分类左侧listView适配器
 */
public class ClassificationLeftAdapter extends LBaseAdapter<ClassificationBean.CateLog> {
    private Context cnt;
    LayoutInflater inflater = null;
    /**
     * Index of the highlighted row; it starts at 0, so the first row shows as selected until
     * setPressedPosition is called.
     */
    private int currentPosition;

    public ClassificationLeftAdapter(Context context, List<ClassificationBean.CateLog> list) {
        super(context, list);
        this.cnt = context;
        this.inflater = LayoutInflater.from(cnt);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.classification_left_item, null);
        }
        TextView cateLogName = (TextView) ViewHolder_U.get(convertView,
                R.id.tv_menu_left_item_catelogName);
        // Colours are reset on every bind because a recycled row still carries the colours and
        // background of the row it last showed.
        changeColor(cateLogName, convertView, position);
        ClassificationBean.CateLog cl = (ClassificationBean.CateLog) getItem(position);
        cateLogName.setText(cl.getName());
        return convertView;
    }

    private void changeColor(TextView cateLogName, View convertView,
                             int position) {
        // Only 0 (day) and 1 (night) are handled, and the default is 0; any other stored value
        // leaves the recycled row's previous colours as they were.
        int theme = LSharePreference.getInstance(cnt).getInt(
                "theme_mode",
                0);
        switch (theme) {
            case 0: {

                // The selected row gets the pressed text colour and a solid white background;
                // every other row gets the normal colour and the day drawable.
                if (currentPosition == position) {
                    cateLogName.setTextColor(cnt.getResources().getColor(
                            R.color.classification_left_item_text_pressed));
                    convertView.setBackgroundColor(cnt.getResources().getColor(
                            R.color.color_white));
                } else {
                    cateLogName.setTextColor(cnt.getResources().getColor(
                            R.color.classification_left_item_text_normal));
                    convertView
                            .setBackgroundResource(R.drawable.classification_left_item_normal);
                }
                break;
            }
            case 1: {
                if (currentPosition == position) {
                    cateLogName.setTextColor(cnt.getResources().getColor(
                            R.color.classification_left_item_text_pressed));
                    // In night mode the selected row's background becomes transparent instead of
                    // white, while the text colours match day mode.
                    convertView.setBackgroundColor(cnt.getResources().getColor(
                            R.color.color_transparent));
                } else {
                    cateLogName.setTextColor(cnt.getResources().getColor(
                            R.color.classification_left_item_text_normal));
                    convertView
                            .setBackgroundResource(R.drawable.classification_left_item_normal_night);
                }
                break;
            }
        }
    }

    public void setPressedPosition(int position) {
        currentPosition = position;
        // Rebinds every visible row, so the old highlight is cleared and the new one drawn in the
        // same pass.
        notifyDataSetChanged();
    }

}
