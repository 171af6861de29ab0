/*
 * Builds rows for ReplyMeBean replies. getView inflates item_reply_me only when there is no row to
 * reuse, looks up its views through ViewHolder_U.get, and fills in the commenter name, comment,
 * relative time and news description. The avatar and news image are loaded through
 * ProjectImageLoader with the context kept from the constructor. The user name and
 * commented-content line are shown only when the commented content is not empty.
 */
package com.eltetor.ui.adapter.my;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.teldafen.njh.R;
import com.eltetor.bean.my.ReplyMeBean;
import com.eltetor.loader.ProjectImageLoader;
import com.eltetor.ui.custom.CircleImageView;
import com.eltetor.utils.RelativeDateFormat;
import com.eltetor.utils.ViewHolder_U;

import java.util.List;

public class ReplyMeAdapter extends LBaseAdapter<ReplyMeBean> {
    private Context context;

    public ReplyMeAdapter(Context context, List<ReplyMeBean> list) {
        super(context, list, true);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(getAdapter().getContext())
                    .inflate(R.layout.item_reply_me, parent, false);
        }
        CircleImageView mReplyUserHead = ViewHolder_U.get(convertView, R.id.iv_reply_me_user_head);
        TextView mReplyUserName = ViewHolder_U.get(convertView, R.id.iv_reply_me_user_name);
        TextView mReplyUserComment = ViewHolder_U.get(convertView, R.id.iv_reply_me_user_comment);
        TextView mReplyTime = ViewHolder_U.get(convertView, R.id.item_time);
        ImageView mNewsImg = ViewHolder_U.get(convertView, R.id.iv_news_small_img);
        TextView mNewsContent = ViewHolder_U.get(convertView, R.id.item_content);
        TextView mUserName = ViewHolder_U.get(convertView, R.id.tv_user_name);
        TextView mUserComment = ViewHolder_U.get(convertView, R.id.tv_user_comment);

        ReplyMeBean bean = (ReplyMeBean) getItem(position);
        mReplyUserName.setText(bean.getCommenterName());
        mReplyUserComment.setText(bean.getComment());
        mReplyTime.setText(RelativeDateFormat.format(bean.getSeqence()));
        mNewsContent.setText(bean.getNewsDesc());
        // Visibility is set in both branches because a reused row may have hidden these views for
        // an earlier item.
        if (TextUtils.isEmpty(bean.getCommentedContent())) {
            mUserName.setVisibility(View.GONE);
            mUserComment.setVisibility(View.GONE);
        } else {
            mUserName.setVisibility(View.VISIBLE);
            mUserComment.setVisibility(View.VISIBLE);
        }
        // The text is set even when the views are hidden. The colon is prefixed so the name and
        // the content read as one line.
        mUserName.setText(bean.getUserName());
        mUserComment.setText(":" + bean.getCommentedContent());

        ProjectImageLoader.loadImage(context, bean.getHeadImage(), mReplyUserHead);
        ProjectImageLoader.loadImage(context, bean.getImage(), mNewsImg);
        return convertView;
    }

}
