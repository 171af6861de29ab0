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
 * "More channels" of the channel manager: one cell per channel the user hasn't subscribed; a tap
 * moves it to "my channels".
 */
public class OtherAdapter extends BaseAdapter {

    private final Context context;
    private final List<ChannelItem> channelList;
    /** false while an item is flying in: the last cell stays blank until it lands */
    private boolean isVisible = true;
    /** the position remove() takes out (-1: none) */
    private int removePosition = -1;

    public OtherAdapter(Context context, List<ChannelItem> channelList) {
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
        name.setText(channelList.get(position).getChannelName());
        // These channels are not subscribed, so the "×" never shows.
        view.findViewById(R.id.tvChannelDelete).setVisibility(View.GONE);
        // The last cell is blank while an item flies in. The cell marked by setRemove stays blank
        // until remove() runs.
        if ((!isVisible && position == channelList.size() - 1) || position == removePosition) {
            view.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    public void addItem(ChannelItem channel) {
        channelList.add(channel);
        notifyDataSetChanged();
    }

    public void setRemove(int position) {
        // The list is not changed here; this only blanks that cell.
        removePosition = position;
        notifyDataSetChanged();
    }

    /** Takes out the channel set by setRemove. */
    public void remove() {
        // An out-of-range position removes nothing, and the mark is still reset to -1.
        if (removePosition >= 0 && removePosition < channelList.size()) {
            channelList.remove(removePosition);
        }
        removePosition = -1;
        notifyDataSetChanged();
    }

    public List<ChannelItem> getChannnelLst() {
        return channelList;
    }

    public void setVisible(boolean visible) {
        // There is no refresh here. The caller must call notifyDataSetChanged for the change to
        // show.
        isVisible = visible;
    }
}
