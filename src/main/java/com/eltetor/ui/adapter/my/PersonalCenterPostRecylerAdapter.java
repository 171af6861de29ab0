/*
 * Binds a user's posts into list rows showing author, address, relative time, text, like and
 * comment counts, and either a video cover or a grid of pictures. Taps are not handled here: the
 * row and its share button post messages to a Handler supplied through setHandler, with the post
 * as the message object. Media choice follows a fixed order: a video with a non-empty URL comes
 * first, then a non-empty image list, and otherwise both media areas are hidden. Picture grids are
 * rebuilt from new ImageView and LinearLayout children on every bind.
 */
package com.eltetor.ui.adapter.my;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldafen.njh.R;
import com.eltetor.bean.my.PersonalUserBoomEntity;
import com.eltetor.loader.ProjectImageLoader;
import com.eltetor.ui.MApplication;
import com.eltetor.ui.custom.CircleImageView;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.RelativeDateFormat;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PersonalCenterPostRecylerAdapter extends RecyclerView.Adapter<PersonalCenterPostRecylerAdapter.ViewHolder> {
    private Context context;
    private List<PersonalUserBoomEntity.TipoffsEntity> datas;
    /**
     * Set after construction; while it is null, taps on rows and share buttons are dropped.
     */
    private Handler handler;

    /**
     * Message code for a row tap; arg1 carries the adapter position, arg2 is 0 and obj is the
     * post.
     */
    public static final int HANDLER_GOTO_DETAIL = 0;
    /**
     * Message code for a share tap; obj is the post, and arg1 and arg2 are left at 0.
     */
    public static final int HANDLER_SHARE_POST = 1;

    public List<PersonalUserBoomEntity.TipoffsEntity> getDatas() {
        return datas;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public PersonalCenterPostRecylerAdapter(Context context, List<PersonalUserBoomEntity.TipoffsEntity> datas) {
        this.context = context;
        this.datas = datas;
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new ViewHolder(inflater.inflate(R.layout.boom_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder mHolder, int position) {


        final PersonalUserBoomEntity.TipoffsEntity boom = datas.get(position);
        // With no avatar URL, the pending Picasso request for this view is cancelled first, so a
        // load started for an earlier row cannot replace the default avatar later.
        if (!TextUtils.isEmpty(boom.getUserImage())) {
            Picasso.with(context).load(boom.getUserImage()).into(mHolder.user_head);
        } else {
            Picasso.with(context).cancelRequest(mHolder.user_head);
            mHolder.user_head.setImageResource(R.drawable.boom_header_default);
        }
        // A missing name or address falls back to a string resource.
        if (!TextUtils.isEmpty(boom.getUserName())) {
            mHolder.user_name.setText(boom.getUserName());
        } else {
            mHolder.user_name.setText(context.getResources().getString(
                    R.string.no_tipoff_location_username));
        }
        if (!TextUtils.isEmpty(boom.getAddress())) {
            mHolder.item_address.setText(boom.getAddress());
        } else {
            mHolder.item_address.setText(context.getResources().getString(
                    R.string.no_tipoff_location));
        }

        mHolder.item_time.setText(RelativeDateFormat.format(boom.getSeqence()));

        // Empty text hides the content view, and a later bind with text shows it again.
        if (!TextUtils.isEmpty(boom.getContent())) {
            mHolder.item_content.setVisibility(View.VISIBLE);
            mHolder.item_content.setText(boom.getContent());
        } else {
            mHolder.item_content.setVisibility(View.GONE);
        }

        // Counts are converted to strings so a number is never passed to setText(int), which reads
        // its argument as a resource id.
        mHolder.item_good.setText(String.valueOf(boom.getPraiseNum()));
        mHolder.item_comments.setText(String.valueOf(boom.getCommentNum()));
        if (boom.getVideoInfo() != null && !TextUtils.isEmpty(boom.getVideoInfo().getVideoUrl())) {
            mHolder.images_layout.setVisibility(View.GONE);
            mHolder.flVideoContent.setVisibility(View.VISIBLE);
            // The cover defaults to 120 by 155 dip; only a video wider than it is tall switches to
            // 170 by 110, so a square video keeps the tall size.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    CommonUtil.dip2px(120),
                    CommonUtil.dip2px(155));
            if (boom.getVideoInfo().getWidth() > boom.getVideoInfo().getHeight()) {
                layoutParams = new FrameLayout.LayoutParams(
                        CommonUtil.dip2px(170),
                        CommonUtil.dip2px(110));
            }
            mHolder.ivVideoCover.setLayoutParams(layoutParams);
            ProjectImageLoader.loadImage(context, boom.getVideoInfo().getVideoCoverUrl(), mHolder.ivVideoCover);
        } else if (boom.getImages() != null && !boom.getImages().isEmpty()) {
            mHolder.flVideoContent.setVisibility(View.GONE);
            mHolder.images_layout.setVisibility(View.VISIBLE);
            // Old picture children are cleared because the grid is rebuilt from new views on each
            // bind.
            mHolder.images_layout.removeAllViewsInLayout();
            LinearLayout ll_child = null;
            boolean needNewObject = false;

            // A single picture uses its original-size URL at wrap-content size; several pictures
            // use thumbnail URLs in fixed square cells.
            if (boom.getImages().size() == 1) {
                ImageView iv = new ImageView(context);
                iv.setTag(0);
                iv.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                CommonUtil.setMargins(iv, 5, 5, 5, 5);
                MApplication
                        .get()
                        .getFinalBitmap()
                        .display(
                                iv,
                                boom.getImages().get(0).getOriginimage().getUrl());

                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                mHolder.images_layout.addView(iv);
            } else {
                // Pictures are packed three per row: a row starts at each index divisible by three
                // and is added once it holds three pictures or the last picture is placed.
                for (int i = 0; i < boom.getImages().size(); i++) {
                    if (i % 3 == 0 || needNewObject) {
                        needNewObject = false;
                        ll_child = new LinearLayout(context);
                        ll_child.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                    ImageView iv = new ImageView(context);
                    // Each picture view is tagged with its index in the image list.
                    iv.setTag(i);
                    // The cell side is the display width less getPx(94), divided by three, so
                    // three cells share that width.
                    iv.setLayoutParams(new LinearLayout.LayoutParams(
                            (CommonUtil.getDisWidth() - CommonUtil.getPx(94)) / 3,
                            (CommonUtil.getDisWidth() - CommonUtil.getPx(94)) / 3));
                    CommonUtil.setMargins(iv, 5, 5, 5, 5);
                    MApplication
                            .get()
                            .getFinalBitmap()
                            .display(
                                    iv,
                                    boom.getImages().get(i).getImage().getUrl());

                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    ll_child.addView(iv);
                    // Index 0 never closes a row, so one picture would never be added here and
                    // takes the branch above instead; tracing five pictures, the row opened at 0
                    // is added at 2, a new row opens at 3 and is added at 4 as the last index,
                    // giving rows of three and two.
                    if (i == 0 ? false : (i + 1) % 3 == 0 || i == boom.getImages().size() - 1) {
                        needNewObject = true;
                        mHolder.images_layout.addView(ll_child);
                    }
                }
            }

        } else {
            // With neither video nor pictures, both media areas are hidden.
            mHolder.flVideoContent.setVisibility(View.GONE);
            mHolder.images_layout.setVisibility(View.GONE);
        }


        // One listener serves both clickable views and tells them apart by view id; it captures
        // the position and post of this bind.
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.item_layout:
                        if (handler != null) {
                            handler.obtainMessage(HANDLER_GOTO_DETAIL, position, 0, boom).sendToTarget();
                        }

                        break;


                    case R.id.tv_comment_share:
                        if (handler != null) {
                            handler.obtainMessage(HANDLER_SHARE_POST, boom).sendToTarget();
                        }
                        break;
                }

            }
        };

        mHolder.item_layout.setOnClickListener(mOnClickListener);
        mHolder.tv_comment_share.setOnClickListener(mOnClickListener);

    }

    /**
     * Caches the row views once per holder; during binding, the video frame and its cover image
     * are toggled against the picture grid.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout item_layout;
        CircleImageView user_head;
        TextView user_name;
        TextView item_time;
        TextView item_content;
        LinearLayout images_layout;
        TextView item_address;
        TextView item_good;
        TextView item_comments;
        TextView tv_comment_share;
        /**
         * 视频封面内容
         */
        FrameLayout flVideoContent;
        /**
         * 视频封面
         */
        ImageView ivVideoCover;


        public ViewHolder(View convertView) {
            super(convertView);

            item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            user_head = (CircleImageView) convertView.findViewById(R.id.user_head);
            user_name = (TextView) convertView.findViewById(R.id.user_name);
            item_time = (TextView) convertView.findViewById(R.id.item_time);
            item_content = (TextView) convertView.findViewById(R.id.item_content);
            images_layout = (LinearLayout) convertView.findViewById(R.id.images_layout);
            item_address = (TextView) convertView.findViewById(R.id.item_address);
            item_good = (TextView) convertView.findViewById(R.id.item_good);
            item_comments = (TextView) convertView.findViewById(R.id.item_comments);
            tv_comment_share = (TextView) convertView.findViewById(R.id.tv_comment_share);
            flVideoContent = (FrameLayout) convertView.findViewById(R.id.flVideoContent);
            ivVideoCover = (ImageView) convertView.findViewById(R.id.ivVideoCover);

        }
    }
}
