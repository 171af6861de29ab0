/*
 * Binds news items to list rows that show a large image, a title and praise and comment counts,
 * and recolours each row for day or night mode from a stored theme setting. getView inflates or
 * reuses a row, caches its views in a ViewHolder and attaches one Click listener per action. A
 * praise click raises the count in memory, sends a request through the CommentHandler given to
 * initHandler, updates the news cache and redraws the row through updateView. A comment click
 * opens the login screen when no user id is stored, otherwise the comment details screen.
 * initHandler must be called before any praise click.
 */
package com.eltetor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.net.ILNetwork.LReqResultState;
import com.ZalvoLix.util.LMobileInfo;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.news.NewsEntity;
import com.eltetor.common.Common;
import com.eltetor.db.NewsCacheManager;
import com.eltetor.http.handler.CommentHandler;
import com.eltetor.http.request.GoodBadReq;
import com.eltetor.ui.MApplication;
import com.eltetor.ui.activity.friendscycle.CommentsDetailActivity;
import com.eltetor.ui.activity.my.ActLogin;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.AnimationTools;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BeautifulAdapter extends LBaseAdapter<NewsEntity> implements
		OnScrollListener {

	LayoutInflater inflater = null;
	ImageLoader imageLoader;
	/**
	 * Used by updateView to reach on-screen rows; its positions include one header row ahead of
	 * the data.
	 */
	private XListView mListView;
	/**
	 * Null until initHandler is called; a praise click before that throws NullPointerException.
	 */
	CommentHandler commentHandler;
	private NewsCacheManager newsCacheManager;
	private LSharePreference sp;
	Context context;

	public BeautifulAdapter(Context context, List<NewsEntity> list,
			XListView listView) {
		super(context, list, true);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.mListView = listView;
		newsCacheManager = NewsCacheManager.getInstance();
		sp = LSharePreference.getInstance(context);
	}

	public void initHandler(CommentHandler commentHandler) {
		this.commentHandler = commentHandler;
	}

	static class ViewHolder {
		public ImageView item_big_img;

		public RelativeLayout bottom_layout;
		public ImageView item_one_img;
		public ImageView item_two_img;
		public ImageView item_three_img;
		TextView item_title, item_good, item_comments, item_star, item_share;

		public LinearLayout item_more_img;
		boolean isLoad = false;
	}

	/**
	 * changeColor runs on every bind because a recycled row may still carry the other theme's
	 * colours, and the listeners are rebuilt so a recycled row's buttons act on its current
	 * position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder mHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.beautiful_list_item, null);
			mHolder = new ViewHolder();
			initHolder(position, convertView, mHolder);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		changeColor(mHolder);
		NewsEntity news = (NewsEntity) getItem(position);
		mHolder.item_title.setText(news.getTitle());
		if (news.isGood) {
			mHolder.item_good.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_good_press, 0, 0, 0);
		} else {
			mHolder.item_good.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_good, 0, 0, 0);
		}

		mHolder.item_good.setText(news.getPraiseCntStr());
		mHolder.item_comments.setText(news.getCommentCntStr());
		MApplication.get().getFinalBitmap()
				.display(mHolder.item_big_img, news.getOriginImage(), -1);
		// Click types: 0 praise, 3 share, 8 comments
		mHolder.item_good.setOnClickListener(new Click(mHolder, position, 0));
		mHolder.item_share.setOnClickListener(new Click(mHolder, position, 3));
		mHolder.item_comments
				.setOnClickListener(new Click(mHolder, position, 8));
		return convertView;
	}

	/**
	 * The position argument is not read; every view is looked up by id and the big image is
	 * resized to the current screen.
	 */
	private void initHolder(int position, View view, ViewHolder mHolder) {
		mHolder.item_big_img = (ImageView) view.findViewById(R.id.item_big_img);
		// Sizes are in pixels: for example, on a 1080x1920 screen where dip2px(20) returns 60, the
		// image is 1020 wide and 1620 high.
		int height = LMobileInfo.getDeviceSize().y - 300;
		int width = LMobileInfo.getDeviceSize().x - CommonUtil.dip2px(20.0F);
		mHolder.item_big_img.setLayoutParams(new FrameLayout.LayoutParams(
				width, height));
		mHolder.item_comments = (TextView) view
				.findViewById(R.id.item_comments);
		mHolder.item_more_img = (LinearLayout) view
				.findViewById(R.id.item_more_img);
		mHolder.item_one_img = (ImageView) view.findViewById(R.id.item_one_img);
		mHolder.item_two_img = (ImageView) view.findViewById(R.id.item_two_img);
		mHolder.item_three_img = (ImageView) view
				.findViewById(R.id.item_three_img);
		mHolder.item_title = (TextView) view.findViewById(R.id.item_title);
		mHolder.item_star = (TextView) view.findViewById(R.id.item_star);
		mHolder.item_good = (TextView) view.findViewById(R.id.item_good);
		mHolder.item_share = (TextView) view.findViewById(R.id.item_share);

		mHolder.bottom_layout = (RelativeLayout) view
				.findViewById(R.id.bottom_layout);
	}

	// position is a list position, one ahead of the data index because of the list header
	public void updateView(int position) {
		// 获取当前可视范围的第一个和最后一个Item位置
		int firstPosition = mListView.getFirstVisiblePosition();
		int lastPosition = mListView.getLastVisiblePosition();

		// Rows outside the visible range are skipped; getView fills them with current data when
		// they scroll back into view.
		if (position >= firstPosition && position <= lastPosition) {
			// 得到要更新的item的view
			View view = mListView.getChildAt(position - firstPosition);
			// The holder is reused and filled again by initHolder, which also resets the big
			// image's size.
			ViewHolder mHolder = (ViewHolder) view.getTag();
			initHolder(position, view, mHolder);
			// Subtracting one turns the list position back into a data index, so a list position
			// of 3 reads item 2.
			NewsEntity news = (NewsEntity) getItem(position - 1);

			if (news.isGood) {
				mHolder.item_good.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_good_press, 0, 0, 0);
				// Only the praised branch rewrites the count text; the other branch changes just
				// the icon.
				mHolder.item_good.setText(news.getPraiseCntStr());
			} else {
				mHolder.item_good.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.ic_good, 0, 0, 0);
			}

			mHolder.item_comments.setText(news.getCommentCntStr());
		}
	}

	/**
	 * Holds the data index and row holder captured at bind time, and the action type chosen in
	 * getView.
	 */
	class Click implements OnClickListener {
		int position;
		int type;
		ViewHolder mHolder;

		public Click(ViewHolder mHolder, int position, int type) {
			this.position = position;
			this.type = type;
			this.mHolder = mHolder;
		}

		@Override
		public void onClick(View v) {
			NewsEntity news = (NewsEntity) getItem(position);
			String jsonStr;
			switch (type) {
			case 0:// 点赞
				// Any earlier praise or an isBad mark blocks another praise and only shows a
				// toast.
				if (news.isGood || news.isBad) {
					T.ss("您已经赞过");
					return;
				}

				// The count is raised before the request is sent, so the row shows the new value
				// without waiting for a reply.
				news.setPraiseCnt(news.getPraiseCnt() + 1);

				jsonStr = JsonUtils.toJson(
						new GoodBadReq(4, 0, news.getId())).toString();
				commentHandler.request(
						new LReqEntity(Common.URL_PRAISE_OR_TRAMP, null,
								jsonStr), 6004);
				// Setting isGood after sending makes a second tap stop at the check above.
				news.isGood = true;
				newsCacheManager.updatePraiseCnt(5, news.getId());
				// The data index is raised by one because updateView expects a list position that
				// includes the header; item 0 is list position 1.
				updateView(position + 1);
				AnimationTools.scaleAnimation(mHolder.item_good);
				break;
			case 8:// 评论
				// A missing or empty user id sends the user to login and stops here.
				String userId = sp.getString("user_id");
				if (TextUtils.isEmpty(userId)) {
					Intent intent = new Intent(context, ActLogin.class);
					context.startActivity(intent);
					return;
				}
				Intent intent = new Intent(context, CommentsDetailActivity.class);
				// newsEntity is the same object as news, so setting the channel type also changes
				// the adapter's item.
				NewsEntity newsEntity = news;
				newsEntity.setChannelType("8");
				intent.putExtra("news", newsEntity);
				context.startActivity(intent);
				break;
			}
		}
	}

	@Override
	public void onException(LReqResultState state, int requestId) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Scroll events are accepted but nothing happens on them.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * The stored theme_mode selects the colours, with 0 used when none is stored: 0 for day and 1
	 * for night. Any other value leaves the row's earlier colours in place.
	 */
	private void changeColor(ViewHolder mHolder) {
		int mode = LSharePreference.getInstance(context).getInt("theme_mode",
				0);
		switch (mode) {
		case 0:
			mHolder.bottom_layout
					.setBackgroundResource(R.color.beautiful_item_bottom_day);
			mHolder.item_good.setTextColor(context.getResources().getColor(
					R.color.item_title_normal));

			mHolder.item_comments.setTextColor(context.getResources().getColor(
					R.color.item_title_normal));
			break;
		case 1:
			mHolder.bottom_layout
					.setBackgroundResource(R.color.beautiful_item_bottom_night);
			mHolder.item_good.setTextColor(context.getResources().getColor(
					R.color.item_title_normal_night));

			mHolder.item_comments.setTextColor(context.getResources().getColor(
					R.color.item_title_normal_night));
			break;
		}
	}
}
