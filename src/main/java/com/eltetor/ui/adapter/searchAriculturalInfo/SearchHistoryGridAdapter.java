/*
 * Shows search-history strings as grid cells, each with a title and a delete label whose
 * visibility follows a shared edit-mode flag. getCount can cap the grid at four cells when the
 * limit flag is on, and getView inflates or reuses a cell through a ViewHolder tag before setting
 * its text. Both flags are plain fields read on each getCount or getView call, so a change appears
 * only in cells built after it.
 */
package com.eltetor.ui.adapter.searchAriculturalInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.teldafen.njh.R;

import java.util.List;

/**
 * 搜索中的历史记录：带删除按钮的公用GridView
 */
public class SearchHistoryGridAdapter extends LBaseAdapter<String> {
    private Context context;
    /**
     * When true, every cell built by getView shows its delete label; the setter only stores the
     * value and does not redraw existing cells.
     */
    private boolean isInEditMode = false;
    private boolean isLimitCountAdapter = false;// 是否限制数量(只显示4个)

    public SearchHistoryGridAdapter(Context context, List<String> list) {
        super(context, list, false);
        this.context = context;
    }

    @Override
    public int getCount() {
        // With the limit on, a list of 7 items gives 4 and a list of 3 gives 3; a null list gives
        // 0 instead of failing on size().
        if (isLimitCountAdapter) {
            if (getAdapter().getList() != null) {
                return getAdapter().getList().size() > 4 ? 4 : getAdapter().getList().size();
            } else {
                return 0;
            }

        } else {
            return super.getCount();
        }
    }

    @Override
    public View getView(int arg0, View covertview, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        if (covertview == null) {
            // Unlike the other adapters, this one inflates through LayoutInflater.from on the
            // stored context; the ViewHolder tag keeps the two TextView lookups to one per cell.
            covertview = LayoutInflater.from(context).inflate(R.layout.grid_search_history, arg2, false);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = (TextView) covertview.findViewById(R.id.tvTitle);
            viewHolder.tvDelete = (TextView) covertview.findViewById(R.id.tvDelete);
            covertview.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) covertview.getTag();
        }

        // With the limit on, getCount reports at most 4, so positions past 3 are not requested and
        // only the first four strings appear.
        String sTitle = getItem(arg0);

        viewHolder.tvTitle.setText(sTitle);
        // Both branches set visibility, so a reused cell never keeps the delete state from an
        // earlier mode.
        if (isInEditMode) {
            viewHolder.tvDelete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvDelete.setVisibility(View.GONE);
        }

        return covertview;
    }

    private static class ViewHolder {
        TextView tvTitle;
        TextView tvDelete;
    }

    public boolean isInEditMode() {
        return isInEditMode;
    }

    public void setInEditMode(boolean isInEditMode) {
        this.isInEditMode = isInEditMode;
    }

    public boolean isLimitCountAdapter() {
        return isLimitCountAdapter;
    }

    /**
     * 是否限制数量(只显示4个)
     */
    public void setLimitCountAdapter(boolean isLimitCountAdapter) {
        this.isLimitCountAdapter = isLimitCountAdapter;
    }
}
