/*
 * Binds the rows of a "replies to me" list. Each row shows the replier's avatar, name, comment and
 * time, the news summary with its thumbnail, and the user's own commented text, which is hidden
 * when that text is empty. All child views are fetched through ViewHolder_U.get on the row view,
 * and both images are loaded through MApplication's FinalBitmap. Night colors are applied only
 * when theme_mode is 1.
 */
package com.eltetor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.bean.ReplyMeBean;
import com.eltetor.ui.MApplication;
import com.eltetor.ui.custom.CircleCornerImageView;
import com.eltetor.utils.ViewHolder_U;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Description : 评论回复适配器
 */
public class ReplyMeAdapter extends LBaseAdapter<ReplyMeBean> {
	/**
	 * Java field initializers run after the super constructor, so getAdapter() is called once
	 * LBaseAdapter has been set up with the context and list.
	 */
	ImageLoader imageLoader = this.getAdapter().getImageLoader();

	public ReplyMeAdapter(Context context, List<ReplyMeBean> list) {
		super(context, list, true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row is inflated only when no recycled view is given. Every field below is rebound on
		// each call, so reused rows show current data.
		if (convertView == null) {
			convertView = LayoutInflater.from(getAdapter().getContext()).inflate(R.layout.item_reply_me, null);
		}
		CircleCornerImageView mReplyUserHead = (CircleCornerImageView) ViewHolder_U.get(convertView, R.id.iv_reply_me_user_head);// 头像
		LinearLayout item_layout = (LinearLayout) ViewHolder_U.get(convertView, R.id.item_layout);
		View divider = ViewHolder_U.get(convertView, R.id.item_divider);
		RelativeLayout reply_rtlt = (RelativeLayout) ViewHolder_U.get(convertView, R.id.reply_rtlt);
		TextView mReplyUserName = (TextView) ViewHolder_U.get(convertView, R.id.iv_reply_me_user_name);// 回复人昵称
		TextView mReplyUserComment = (TextView) ViewHolder_U.get(convertView, R.id.iv_reply_me_user_comment);// 回复评论内容
		TextView mReplyTime = (TextView) ViewHolder_U.get(convertView, R.id.item_time);// 回复时间
		ImageView mNewsImg = (ImageView) ViewHolder_U.get(convertView, R.id.iv_news_small_img);// 新闻标题前面的小图片
		TextView mNewsContent = (TextView) ViewHolder_U.get(convertView, R.id.item_content);// 新闻内容
		TextView mUserName = (TextView) ViewHolder_U.get(convertView, R.id.tv_user_name);// 自己的昵称
		TextView mUserComment = (TextView) ViewHolder_U.get(convertView, R.id.tv_user_comment);// 自己的评论内容

		// The item for this position drives every text and image set below.
		final ReplyMeBean bean = (ReplyMeBean) getItem(position);
		mReplyUserName.setText(bean.getCommenterName());
		mReplyUserComment.setText(bean.getComment());
		mReplyTime.setText(bean.getDate());
		mNewsContent.setText(bean.getNewsDesc());

		// Colors are applied before visibility and text, and they are applied on every bind, so a
		// recycled row picks up the current theme.
		changeColor(mReplyUserName, mReplyUserComment, mReplyTime, mNewsContent, mUserName, mUserComment, item_layout, divider, reply_rtlt);

		// Hides the user's own name and comment when there is no commented content and shows
		// them otherwise, so a recycled row is reset.
		if (TextUtils.isEmpty(bean.getCommentedContent())) {
			mUserName.setVisibility(View.GONE);
			mUserComment.setVisibility(View.GONE);
		} else {
			mUserName.setVisibility(View.VISIBLE);
			mUserComment.setVisibility(View.VISIBLE);
		}

		// The name and comment are set even when hidden, so showing them again later needs no
		// extra step. The colon is joined to the content, so for example "good point" appears as
		// ":good point".
		mUserName.setText(bean.getUserName());
		mUserComment.setText(":" + bean.getCommentedContent());
		// The avatar call passes boom_header_default along with the URL, while the news thumbnail
		// call below passes only the URL.
		MApplication.get().getFinalBitmap().display(mReplyUserHead, bean.getHeadImage(), R.drawable.boom_header_default);
		// 设置新闻的小图片
		MApplication.get().getFinalBitmap().display(mNewsImg, bean.getImage());

		return convertView;
	}

	/**
	 * Changes views only when theme_mode is 1. For any other value, every view keeps the colors it
	 * already has, whether from the layout or from an earlier bind.
	 */
	private void changeColor(TextView mReplyUserName, TextView mReplyUserComment, TextView mReplyTime, TextView mNewsContent, TextView mUserName,
			TextView mUserComment, LinearLayout item_layout, View divider, RelativeLayout reply_rtlt) {
		int theme = LSharePreference.getInstance(getAdapter().getContext()).getInt("theme_mode", 0);
		if (theme == 1) {
			mReplyUserName.setTextColor(getAdapter().getContext().getResources().getColor(R.color.edt_textcolor_night));
			mReplyUserComment.setTextColor(getAdapter().getContext().getResources().getColor(R.color.edt_textcolor_night));
			mReplyTime.setTextColor(getAdapter().getContext().getResources().getColor(R.color.edt_textcolor_night));
			mNewsContent.setTextColor(getAdapter().getContext().getResources().getColor(R.color.edt_textcolor_night));
			mNewsContent.setBackgroundResource(R.color.edt_bg_night);
			mUserName.setTextColor(getAdapter().getContext().getResources().getColor(R.color.edt_textcolor_night));
			mUserComment.setTextColor(getAdapter().getContext().getResources().getColor(R.color.edt_textcolor_night));
			mUserName.setBackgroundResource(R.color.corlor_app_bg_night);
			mUserComment.setBackgroundResource(R.color.corlor_app_bg_night);
			item_layout.setBackgroundResource(R.color.corlor_app_bg_night);
			divider.setBackgroundResource(R.color.divider_night);
			reply_rtlt.setBackgroundResource(R.color.corlor_app_bg_night);
		}
	}
}
