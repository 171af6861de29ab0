package com.eltetor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltetor.bean.news.ChannelItem;
import com.teldafen.njh.R;

import java.util.List;

/**
 * "My channels" of the channel manager: one cell per channel, in an order the user can change by
 * dragging (DragGrid). In editing mode the cells that can go show a "×". Remembers whether the list
 * changed, so the new order is sent to the server when the manager closes.
 */
public class DragAdapter extends BaseAdapter {

    private final Context context;
    private final List<ChannelItem> channelList;
    private boolean isListChanged = false;
    /** false while an item is flying in: the last cell stays blank until it lands */
    private boolean isVisible = true;
    private boolean isEditing = false;
    /** the position remove() takes out (-1: none) */
    private int removePosition = -1;

    public DragAdapter(Context context, List<ChannelItem> channelList) {
        this.context = context;
        this.channelList = channelList;
    }

    @Override
    public int getCount() {
        return channelList.size();
    }

    @Override
    public Object getItem(int position) {
        return channelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call, because INVISIBLE below is never reset. A
        // recycled view would carry it into other cells.
        View view = LayoutInflater.from(context).inflate(R.layout.channel_item, parent, false);
        TextView name = (TextView) view.findViewById(R.id.tv1);
        TextView delete = (TextView) view.findViewById(R.id.tvChannelDelete);
        ChannelItem item = channelList.get(position);
        // Only isFixed == 1 counts as fixed, and null means not fixed. A fixed cell has its name
        // disabled and never shows the "×".
        boolean fixed = item.getIsFixed() != null && item.getIsFixed() == 1;
        name.setText(item.getChannelName());
        name.setEnabled(!fixed);
        delete.setVisibility(isEditing && !fixed ? View.VISIBLE : View.GONE);
        // Two cases blank a cell: the last one while an item flies in, and the one marked by
        // setRemove until remove() runs.
        if ((!isVisible && position == channelList.size() - 1) || position == removePosition) {
            view.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /** Moves the channel at dragPosition to dropPosition. */
    public void exchange(int dragPosition, int dropPosition) {
        // dropPosition counts after the removal. For example, [A,B,C,D] with exchange(0,2) gives
        // [B,C,A,D].
        ChannelItem item = channelList.remove(dragPosition);
        channelList.add(dropPosition, item);
        isListChanged = true;
        notifyDataSetChanged();
    }

    public void addItem(ChannelItem channel) {
        channelList.add(channel);
        isListChanged = true;
        notifyDataSetChanged();
    }

    public void setRemove(int position) {
        // The list is not changed here; this only blanks that cell.
        removePosition = position;
        notifyDataSetChanged();
    }

    /** Takes out the channel set by setRemove. */
    public void remove() {
        // An out-of-range position removes nothing. The adapter is still marked changed and the
        // mark is reset to -1.
        if (removePosition >= 0 && removePosition < channelList.size()) {
            channelList.remove(removePosition);
        }
        removePosition = -1;
        isListChanged = true;
        notifyDataSetChanged();
    }

    /**
     * This returns the same list passed to the constructor, so changes through it show in the
     * grid.
     */
    public List<ChannelItem> getChannnelLst() {
        return channelList;
    }

    /**
     * There is no refresh here. The caller must call notifyDataSetChanged for the blank cell to
     * appear or go.
     */
    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public boolean isListChanged() {
        return isListChanged;
    }

    public void setIsListChanged(boolean isListChanged) {
        this.isListChanged = isListChanged;
    }

    public boolean isEditing() {
        return isEditing;
    }

    public void setEditing(boolean editing) {
        isEditing = editing;
    }
}
