/*
 * Fills a grid with icon-and-title cells built from IconTitleLink items. Each cell is a square one
 * third of the screen width wide. The count is at least nine, and a longer list is rounded up to a
 * whole row of three. Positions past the list render as empty cells, and getItem returns null for
 * them.
 */
package com.eltetor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldafen.njh.R;

import java.util.ArrayList;
import java.util.List;

public class IconTitleGridAdapter extends BaseAdapter {

    public List<IconTitleLink> mItems = new ArrayList<>();
    /**
     * The minimum cell count, a three-by-three grid; it is replaced only when the list holds more
     * items.
     */
    private int mItemCount = 9;
    private int mCoulums = 3;

    private LayoutInflater mLayoutInflater;
    private Context mContext;

    private AbsListView.LayoutParams mGridItemLayoutParams;

    public IconTitleGridAdapter(Context context, List<IconTitleLink> items) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mItems = items;
        // Only lists longer than nine change the count, so null or shorter lists still give nine
        // cells. Example: 10 items give 10%3=1 and add (3-1)%3=2, for 12 cells; 12 items give 0
        // and add (3-0)%3=0, so the count stays 12.
        if (items != null && items.size() > mItemCount) {
            mItemCount = items.size();

            // 补齐最后一行的空格子
            int needAddEmptyCount = mItemCount % mCoulums;
            mItemCount += (mCoulums - needAddEmptyCount) % mCoulums;
        }

        // The screen width is divided by three, so three square cells fill one row of the grid.
        int gridItemWidth = context.getResources().getDisplayMetrics().widthPixels / 3;

        mGridItemLayoutParams = new AbsListView.LayoutParams(gridItemWidth, gridItemWidth);
    }

    @Override
    public int getCount() {
        return mItemCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for padding positions and for a null list, so callers must check the
        // result.
        return mItems != null && position < mItems.size() ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {

        ViewHolder mViewHolder = null;
        if (contentView == null) {
            contentView = mLayoutInflater.inflate(R.layout.grid_icon_title_link, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.ll1 = (LinearLayout) contentView.findViewById(R.id.ll1);
            mViewHolder.iv1 = (ImageView) contentView.findViewById(R.id.iv1);
            mViewHolder.tv1 = (TextView) contentView.findViewById(R.id.tv1);
            contentView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) contentView.getTag();
        }

        // 设置布局直接影响屏幕的显示
        mViewHolder.ll1.setLayoutParams(mGridItemLayoutParams);

        // Padding cells clear icon and text so a recycled view doesn't show an earlier item. A
        // null list leaves every cell empty.
        if (mItems != null && position < mItems.size()) {
            mViewHolder.iv1.setImageDrawable(mContext.getResources().getDrawable(mItems.get(position).itemIconId));
            mViewHolder.tv1.setText(mItems.get(position).itemTitle);
        } else {
            mViewHolder.iv1.setImageDrawable(null);
            mViewHolder.tv1.setText("");
        }
        return contentView;
    }

    private static class ViewHolder {
        LinearLayout ll1;
        ImageView iv1;
        TextView tv1;

    }

    /**
     * One grid entry holding a drawable resource id and a title, which getView shows. The link and
     * position fields are carried for callers and are not read in this adapter.
     */
    public static class IconTitleLink {
        public int itemIconId;

        public String itemLink;
        public int position;
        public String itemTitle;

        public IconTitleLink(int itemIconId, String itemTitle, String itemLink, int position) {
            this.itemIconId = itemIconId;
            this.itemTitle = itemTitle;
            this.itemLink = itemLink;
            this.position = position;
        }
    }

}
