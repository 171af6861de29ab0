/*
 * Binds each CommentBean to a comment row showing the author name, the time, the avatar and the
 * comment text. When the comment replies to another user, the text starts with a reply label and
 * that user's name, and a UserClickSpan makes the name clickable. Tapping the avatar opens
 * ActPersonalDetail with the author's uid as the "UID" extra. The row layout is inflated only when
 * no recycled view is passed in, and each child view is fetched through ViewHolder_U on every
 * bind.
 */
package com.eltetor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.teldafen.njh.R;
import com.eltetor.bean.news.CommentBean;
import com.eltetor.loader.ProjectImageLoader;
import com.eltetor.ui.activity.my.ActPersonalDetail;
import com.eltetor.ui.custom.CircleCornerImageView;
import com.eltetor.ui.custom.UserClickSpan;
import com.eltetor.utils.ViewHolder_U;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Description:新闻详情评论列表适配器
 */
public class BoomDetailCommentAdapter extends LBaseAdapter<CommentBean> {

    private Context context;
    ImageLoader imageLoader;

    public BoomDetailCommentAdapter(Context context, List<CommentBean> list) {
        super(context, list, true);
        this.context = context;
    }


    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.boom_detail_comment_item, parent, false);
        }

        TextView commentTv = ViewHolder_U.get(convertView, R.id.tv_comment);
        TextView userName = ViewHolder_U.get(convertView, R.id.user_name);
        CircleCornerImageView userImg = ViewHolder_U.get(convertView, R.id.user_head);// 用户头像
        TextView commentTime = ViewHolder_U.get(convertView, R.id.item_comment_time);// 回复的时间
        final CommentBean bean = (CommentBean) getItem(position);
        userName.setText(bean.getUserName());
        commentTime.setText(bean.getCreatedTime());
        ProjectImageLoader.loadImage(context, bean.getUserImage(), userImg);
        // A commentObjectId of "-1" marks a comment with no reply target, so only its content is
        // shown; null content shows as an empty string.
        if ("-1".equals(bean.getCommentObjectId())) {
            String content = null;
            if (bean.getHarContent() == null) {
                content = "";
            } else {
                content = bean.getHarContent();
            }
            commentTv.setText(content);
        } else {
            String s = bean.getHarContent() == null ? "" : bean.getHarContent();
            // The span covers the target name plus the full-width colon but not the leading label.
            // Example: for the name "Ann" the text is "回复Ann：..." with start 2 and end 2+3+1=6, so
            // characters 2 to 5 ("Ann：") are clickable.
            int start2 = "回复".length();
            int end2 = start2 + bean.getCommentObjectName().length() + "：".length();
            SpannableString tSS = new SpannableString("回复" + bean.getCommentObjectName() + "：" + s);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the name out of the
            // span.
            tSS.setSpan(new UserClickSpan(getAdapter().getContext(), bean.getCommentObjectId(), bean.getCommentObjectName()), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            commentTv.setText(tSS);
        }

        // A new listener is set on every bind and replaces the one a recycled view carried, so a
        // tap always opens the profile of the row's current bean.
        userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ActPersonalDetail.class).putExtra("UID", bean.getUid()));
            }
        });

        return convertView;
    }
}
