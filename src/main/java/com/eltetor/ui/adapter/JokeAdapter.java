/*
 * Binds NewsEntity items to rows of the joke_list_item layout in an XListView. Each row shows the
 * item's content as plain text along with praise, tramp and comment counts, and the user may cast
 * one praise or tramp per item. getView recycles rows through a tag-stored ViewHolder, applies the
 * theme colors first, and attaches a new Click to each button carrying the holder and position. A
 * Click raises the entity's count and sets its flag, sends the vote through the CommentHandler
 * given to initHandler, asks the list to rebind, records the vote in NewsCacheManager and redraws
 * its button. updateView redraws a single visible row from its entity.
 */
package com.eltetor.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.net.ILNetwork;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.news.NewsEntity;
import com.eltetor.common.Common;
import com.eltetor.db.NewsCacheManager;
import com.eltetor.http.handler.CommentHandler;
import com.eltetor.http.request.GoodBadReq;
import com.eltetor.ui.custom.CircleImageView;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.AnimationTools;
import com.eltetor.utils.JsonUtils;

import java.util.List;

public class JokeAdapter extends LBaseAdapter<NewsEntity> implements AbsListView.OnScrollListener {

	LayoutInflater inflater = null;

	/**
	 * Null until initHandler runs, and every vote click calls request on it, so it must be set
	 * before the list can be tapped.
	 */
	CommentHandler commentHandler;

	/**
	 * Must be the list this adapter backs, since updateView reads its visible range and child
	 * views.
	 */
	private XListView mListView;

	private NewsCacheManager newsCacheManager;

	Context context;

	/**
	 * Stores the list for updateView and takes the shared cache instance that vote clicks write
	 * to.
	 */
	public JokeAdapter(Context context, List<NewsEntity> arrayList, XListView mListView) {
		super(context, arrayList, true);
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.mListView = mListView;
		newsCacheManager = NewsCacheManager.getInstance();
	}

	public void initHandler(CommentHandler commentHandler) {
		this.commentHandler = commentHandler;
	}

	/**
	 * Colors are applied before the data here. The ViewHolder from the tag is reused, so each
	 * recycled row needs its fields set again on every bind.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.joke_list_item, null);
			mHolder = new ViewHolder();
			initViewHander(convertView, mHolder);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		changeColor(mHolder);
		NewsEntity newsEntity = (NewsEntity) getItem(position);
		// If content is null, a recycled row keeps its previous text. Otherwise the HTML is
		// parsed, flattened to a plain string and trimmed, so markup never shows and surrounding
		// whitespace is dropped.
		if (newsEntity.getContent() != null) {
			mHolder.item_content.setText(Html.fromHtml(newsEntity.getContent()).toString().trim());
		}
		// Icons come from the in-memory flags that Click sets, so a voted item keeps its pressed
		// state across recycling.
		if (newsEntity.isGood) {
			mHolder.item_good.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_good_press, 0, 0, 0);
		} else {
			mHolder.item_good.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_good, 0, 0, 0);
		}
		if (newsEntity.isBad) {
			mHolder.item_bad.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bad_press, 0, 0, 0);
		} else {
			mHolder.item_bad.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bad, 0, 0, 0);
		}
		mHolder.item_good.setText(newsEntity.getPraiseCntStr());
		// Listeners are rebuilt on each bind so they carry this item's position rather than the
		// one the recycled row showed before; type 0 is praise and 1 is tramp.
		Click click1 = new Click(mHolder, position, 0);
		mHolder.item_good.setOnClickListener(click1);
		Click click2 = new Click(mHolder, position, 1);
		mHolder.item_bad.setOnClickListener(click2);
		Click click3 = new Click(mHolder, position, 3);
		mHolder.item_share.setOnClickListener(click3);

		mHolder.item_bad.setText(newsEntity.getTrampleCntStr());
		mHolder.item_comments.setText(newsEntity.getCommentCntStr() + " 跟贴");
		return convertView;

	}

	/**
	 * theme_mode defaults to 0. A value of 1 applies night colors and 0 applies day colors; any
	 * other value changes nothing, so the row keeps the colors it last had.
	 */
	private void changeColor(ViewHolder mHolder) {
		int theme = LSharePreference.getInstance(context).getInt("theme_mode", 0);
		if (theme == 1) {
			mHolder.item_llyt.setBackgroundResource(R.color.corlor_app_bg_night);
			mHolder.item_content.setTextColor(context.getResources().getColor(R.color.edt_textcolor_night));
			mHolder.bottom_layout.setBackgroundResource(R.color.divider_night);
			mHolder.item_comments.setTextColor(context.getResources().getColor(R.color.edt_textcolor_night));
		}
		if (theme == 0) {
			mHolder.item_llyt.setBackgroundResource(R.color.normal_layout);
			mHolder.item_content.setTextColor(context.getResources().getColor(R.color.edt_textcolor));
			mHolder.bottom_layout.setBackgroundResource(R.color.feed_hint_normal);
			mHolder.item_comments.setTextColor(context.getResources().getColor(R.color.edt_textcolor));
		}
	}

	/**
	 * position is a ListView row index. It is tested against the visible range and used for
	 * getChildAt(position - first), while the entity read is the one at position - 1. With row 4
	 * first visible, row 6 is child 2 and shows data item 5.
	 */
	public void updateView(int position) {

		int first = mListView.getFirstVisiblePosition();
		int last = mListView.getLastVisiblePosition();

		if (position < first || position > last) {
			// 如果当前想要刷新的View(position等于要刷新ListView的index)
			// 不在第一个和最后一个VisibleItem里，那就不必刷新了
			return;
		}
		// 通过第一个索引first，第二个索引position来索引到要更新的View，然后直接更新这个View
		View view = mListView.getChildAt(position - first);
		// Reuses the holder that getView stored in the tag, then fills it again from the same row
		// view.
		ViewHolder mHolder = (ViewHolder) view.getTag();
		initViewHander(view, mHolder);
		NewsEntity newsEntity = (NewsEntity) getItem(position - 1);
		// A count is rewritten only for a flagged button; an unflagged button keeps its current
		// text.
		if (newsEntity.isGood) {
			mHolder.item_good.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_good_press, 0, 0, 0);
			mHolder.item_good.setText(newsEntity.getPraiseCntStr());
		} else {
			mHolder.item_good.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_good, 0, 0, 0);
		}
		if (newsEntity.isBad) {
			mHolder.item_bad.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bad_press, 0, 0, 0);
			mHolder.item_bad.setText(newsEntity.getTrampleCntStr());
		} else {
			mHolder.item_bad.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bad, 0, 0, 0);
		}
		mHolder.item_comments.setText(newsEntity.getCommentCntStr() + " 跟贴");
	}

	/**
	 * Looks up each child by id; an id that is missing from joke_list_item leaves its field null,
	 * and the first call on that field throws.
	 */
	private void initViewHander(View view, ViewHolder mHolder) {
		mHolder.user_head = (CircleImageView) view
                .findViewById(R.id.user_head);
		mHolder.item_from = (TextView) view
                .findViewById(R.id.item_from);
		mHolder.item_time = (TextView) view
                .findViewById(R.id.item_time);
		mHolder.item_content = (TextView) view
                .findViewById(R.id.item_content);
		mHolder.item_good = (TextView) view.findViewById(R.id.item_good);
		mHolder.item_bad = (TextView) view.findViewById(R.id.item_bad);
		mHolder.item_share = (TextView) view
                .findViewById(R.id.item_share);
		mHolder.item_llyt = (LinearLayout) view.findViewById(R.id.joke_list_llyt);
		mHolder.bottom_layout = (RelativeLayout) view.findViewById(R.id.bottom_layout);
		mHolder.item_comments = (TextView) view.findViewById(R.id.item_comments);
	}

	/**
	 * Caches one row's child views; one instance is stored in the tag of each inflated row.
	 */
	static class ViewHolder {
		TextView item_content;
		CircleImageView user_head;
		TextView item_time;
		TextView item_from;
		TextView item_good;
		TextView item_bad;
		TextView item_share;
		LinearLayout item_llyt;
		RelativeLayout bottom_layout;
		TextView item_comments;
	}

	/**
	 * Carries the row's holder, the position captured at bind time and a type: 0 is praise, 1 is
	 * tramp.
	 */
	class Click implements View.OnClickListener {

		ViewHolder mHolder;
		int position;
		int type;

		public Click(ViewHolder mHolder, int position, int type) {
			this.position = position;
			this.type = type;
			this.mHolder = mHolder;
		}

		@Override
		public void onClick(View v) {

			NewsEntity newsEntity = (NewsEntity) getItem(position);
			switch (type) {
			case 0:
				// Either flag blocks both buttons, so an item takes one vote at most. A second tap
				// only shows a toast naming the earlier vote.
				if (!newsEntity.isGood && !newsEntity.isBad) {
					int praiseCnt = newsEntity.getPraiseCnt();
					praiseCnt++;
					newsEntity.setPraiseCnt(praiseCnt);

					// The second argument follows the button (0 here, 1 for tramp); the first is 3
					// here, where the funny list sends 2. The request is passed to the handler
					// tagged 6004.
					GoodBadReq goodBadReq = new GoodBadReq(3, 0, newsEntity.getId());
					String jsonStr = JsonUtils.toJson(goodBadReq).toString();
					commentHandler.request(new LReqEntity(Common.URL_PRAISE_OR_TRAMP, null, jsonStr), 6004);

					// Only schedules a rebind of the visible rows; that pass runs after this
					// handler returns, so getView already sees the isGood flag set below.
					notifyDataSetChanged();

					// The cache write here passes 4, where the funny list passes 3.
					newsCacheManager.updatePraiseCnt(4, newsEntity.getId());
					newsEntity.isGood = true;
					mHolder.item_good.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_good_press, 0, 0, 0);
					mHolder.item_good.setText(newsEntity.getPraiseCntStr());
					AnimationTools.scaleAnimation(mHolder.item_good);
				} else {
					if (newsEntity.isGood) {
						T.ss("您已经赞过");
					} else {
						T.ss("您已经踩过");
					}

				}
				break;
			// Mirrors the praise case using the tramp count, the isBad flag and updateTrampeCnt;
			// for example, a tramp count of 3 shows 4 at once.
			case 1:
				if (!newsEntity.isGood && !newsEntity.isBad) {
					int tramped = newsEntity.getTrampleCnt();
					tramped++;
					newsEntity.setTrampleCnt(tramped);
					GoodBadReq goodBadReq = new GoodBadReq(3, 1, newsEntity.getId());
					String jsonStr = JsonUtils.toJson(goodBadReq).toString();
					commentHandler.request(new LReqEntity(Common.URL_PRAISE_OR_TRAMP, null, jsonStr), 6004);
					notifyDataSetChanged();
					newsCacheManager.updateTrampeCnt(4, newsEntity.getId());
					newsEntity.isBad = true;
					mHolder.item_bad.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bad_press, 0, 0, 0);
					mHolder.item_bad.setText(newsEntity.getTrampleCntStr());
					AnimationTools.scaleAnimation(mHolder.item_bad);
				} else {
					if (newsEntity.isGood) {
						T.ss("您已经赞过");
					} else {
						T.ss("您已经踩过");
					}
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onException(ILNetwork.LReqResultState state, int requestName) {

	}

}
