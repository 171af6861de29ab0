/*
 * Binds VideoEntity items to rows that each hold an inline video player, author info, counters and
 * a share button, and reports user actions to the Handler given at construction. Tapping a row's
 * bottom bar stores its index in currentPosition and sends message 0. The caller can later pass
 * fresh counts to updateCurrent(), which writes them into the item at that index. Starting
 * playback sends message 1 carrying the entity whose trimmed url matches. update() replaces the
 * whole list and refreshes the rows.
 */
package com.eltetor.ui.adapter.videos;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldafen.njh.R;
import com.eltetor.bean.VideoEntity;
import com.eltetor.loader.ProjectImageLoader;
import com.eltetor.ui.custom.CircleImageView;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.ShareUtil;

import fm.jiecao.jcvideoplayer_lib.JCUserActionStandard;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.LinkedList;
import java.util.List;

public class VideoListAdapter extends BaseAdapter {

    /**
     * Index of the row whose bottom bar was tapped last. updateCurrent() reads it, so it must
     * still be valid for the current list.
     */
    public int currentPosition;
    Context context;
    Handler mHandler;
    int mVideoWidth;
    int mVideoHeight;
    private List<VideoEntity> mItems = new LinkedList<>();

    public VideoListAdapter(Context context, Handler handler) {
        this.context = context;
        mVideoWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Player height follows the golden ratio of the screen width; for example, 1080 px wide
        // gives (int)(1080 * 0.618) = 667 px.
        mVideoHeight = (int) (mVideoWidth * 0.618);
        mHandler = handler;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not show until update() is called again.
     */
    public void update(List<VideoEntity> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Keeps the existing entity and copies only the click and comment counts from item; the other
     * fields of item are ignored.
     */
    public void updateCurrent(VideoEntity item) {
        VideoEntity oldItem = mItems.get(currentPosition);
        oldItem.setClickCnt(item.getClickCnt());
        oldItem.setCommentCnt(item.getCommentCnt());
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_videoview, parent, false);

            viewHolder.jcVideoPlayer = (JCVideoPlayerStandard) convertView.findViewById(R.id.videoplayer);
            viewHolder.rlVideoBottom = (RelativeLayout) convertView.findViewById(R.id.rlVideoBottom);
            viewHolder.cvAuthorHead = (CircleImageView) convertView.findViewById(R.id.cvAuthorHead);
            viewHolder.tvAuthorName = (TextView) convertView.findViewById(R.id.tvAuthorName);
            viewHolder.tvAdIndicator = (TextView) convertView.findViewById(R.id.tvAdIndicator);
            viewHolder.tvWatchCount = (TextView) convertView.findViewById(R.id.tvWatchCount);
            viewHolder.tvCommentCount = (TextView) convertView.findViewById(R.id.tvCommentCount);
            viewHolder.ibShare = (ImageButton) convertView.findViewById(R.id.ibShare);

            // Player size is set once per inflated row, because the width and height do not change
            // after construction.
            ViewGroup.LayoutParams layoutParams = viewHolder.jcVideoPlayer.getLayoutParams();
            layoutParams.width = mVideoWidth;
            layoutParams.height = mVideoHeight;
            viewHolder.jcVideoPlayer.setLayoutParams(layoutParams);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final VideoEntity bean = mItems.get(position);
        // Type 5 marks an advertisement row. The null check keeps unboxing from failing when the
        // type is missing.
        if (bean.getType() != null && bean.getType() == 5) {
            viewHolder.tvAdIndicator.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvAdIndicator.setVisibility(View.GONE);
        }

        // The url is trimmed here and in onVideoStart(), so the url the player reports matches the
        // one compared there.
        viewHolder.jcVideoPlayer.setUp(bean.getVideoUrl().trim(), 0, bean.getVideoTitle());
        viewHolder.tvWatchCount.setText(watchCountToString(bean.getClickCnt()));
        viewHolder.tvCommentCount.setText(CommonUtil.getStringValue(bean.getCommentCnt(), 0));
        viewHolder.tvAuthorName.setText(bean.getAuthor());

        // The first image of the entity serves as the video thumbnail and as the share image, so
        // images must hold at least one entry.
        ProjectImageLoader.loadImage(context, (String) bean.getImages().get(0), viewHolder.jcVideoPlayer.thumbImageView);
        ProjectImageLoader.loadImage(context, bean.getAuthImg(), viewHolder.cvAuthorHead);

        viewHolder.ibShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.getInstance((Activity) context).showShare(12, bean.getId(), bean.getVideoTitle(), (String) bean.getImages().get(0));
            }
        });
        viewHolder.rlVideoBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the final parameter of getView, so each listener keeps the index of
                // the row it was bound for.
                currentPosition = position;
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(0);
                }
            }
        });
        // The user action listener is static on the player class, so every bound row replaces it:
        // the video that started is found by its url, not by the row bound last.
        JCVideoPlayerStandard.setJcUserAction(new JCUserActionStandard() {
            @Override
            public void onEvent(int type, String url, int screen, Object... objects) {
                // 点击开始按钮或缩略图开始播放
                if (type == 0 || type == 101) {
                    onVideoStart(url);
                }
            }
        });

        return convertView;
    }

    /**
     * Scans the list in order and sends only the first entity whose trimmed url equals url. With
     * no handler or no match, nothing is sent.
     */
    private void onVideoStart(String url) {
        if (mHandler != null) {
            for (VideoEntity entity : mItems) {
                if (entity.getVideoUrl().trim().equals(url)) {
                    Message msg = mHandler.obtainMessage(1, entity);
                    mHandler.sendMessage(msg);
                    return;
                }
            }
        }
    }

    private String watchCountToString(int watchCount) {
        // Counts below 10000 are shown as they are. Larger counts are shown in units of 10000,
        // rounded down; for example, 25000 gives "2万次播放".
        return watchCount < 10000 ? String.valueOf(watchCount) + "次播放" : String.valueOf(watchCount / 10000) + "万次播放";
    }


    class ViewHolder {
        JCVideoPlayerStandard jcVideoPlayer;
        RelativeLayout rlVideoBottom;
        CircleImageView cvAuthorHead;
        TextView tvAuthorName;
        TextView tvAdIndicator;
        TextView tvWatchCount;
        TextView tvCommentCount;
        ImageButton ibShare;
    }
}
