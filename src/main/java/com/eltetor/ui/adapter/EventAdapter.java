/*
 * Shows each event as a single image loaded from its URL. getView inflates a row only when no
 * recycled view is given, fills a ViewHolder through initHolder and stores it as the tag. Later
 * binds read the holder back and only request the current event's image. The adapter also
 * implements the scroll listener interface, but both callbacks are empty, so registering it on a
 * list has no effect.
 */
package com.eltetor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.ZalvoLix.bitmap.FinalBitmap;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.bean.EventEntity;
import com.eltetor.ui.MApplication;
import com.eltetor.ui.custom.XListView.XListView;

import java.util.List;

public class EventAdapter extends LBaseAdapter<EventEntity> implements
        AbsListView.OnScrollListener {
    private XListView mListView;
    private ViewHolder mHolder;
    private LayoutInflater inflater = null;
    private Context mContext;
    private LSharePreference sp;
    private FinalBitmap finalBitmap;

    public EventAdapter(Context context, List<EventEntity> data) {
        super(context, data);
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.sp = LSharePreference.getInstance(context);
        this.finalBitmap = MApplication.get().getFinalBitmap();

    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // Inflating and looking up views happens only for new rows; recycled rows skip straight to
        // binding.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.event_item,
                    null);
            mHolder = new ViewHolder();
            // 初始化holder中的视图
            initHolder(position, convertView, mHolder);
            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder) convertView.getTag();
        }

        final EventEntity events = (EventEntity) getItem(position);
        // The image is requested on every bind, including recycled rows, so each row asks for its
        // own event's URL.
        MApplication.get().getFinalBitmap().display(mHolder.img, events.getImageUrl(), -1);

        return convertView;
    }

    /**
     * 初始化holder中的视图
     */
    private void initHolder(int position, View view, ViewHolder mHolder) {
        mHolder.img = (ImageView) view.findViewById(R.id.iv_event_item);
    }

    static class ViewHolder {
        ImageView img;
    }

    /**
     * Empty; scroll position changes trigger nothing here.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    /**
     * Empty; scroll state changes trigger nothing here.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
