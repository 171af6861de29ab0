/*
 * Builds search result rows for NewsEntity items. getView keeps the row's three text views in a
 * ViewHolder tag, shows the title parsed from HTML, shows the date formatted as yyyy-MM-dd from
 * getSeqence, and shows a count line that adds three counters and ends with a fixed suffix. Before
 * the text is set, chanageColor reads the theme_mode preference and switches the text to the night
 * color when it equals 1.
 */
package com.eltetor.ui.adapter.news;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.ZalvoLix.net.ILNetwork;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.bean.news.NewsEntity;
import com.eltetor.utils.DateUtil;

import java.util.List;

public class NewSearchAdapter extends LBaseAdapter<NewsEntity> {
	private LayoutInflater inflater = null;
	private Context mContext;
	public NewSearchAdapter(Context context, List<NewsEntity> ls) {
		super(context, ls,true);
		mContext=context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The body is empty, so this callback does nothing in this adapter.
	 */
	@Override
	public void onException(ILNetwork.LReqResultState state, int requestCode) {
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			// With a null parent, the layout_ attributes on the row's root view are not applied.
			convertView = inflater.inflate(R.layout.search_list_item, null);
			mHolder = new ViewHolder();
			mHolder.item_title = (TextView) convertView.findViewById(R.id.item_title);
			mHolder.item_time= (TextView) convertView.findViewById(R.id.item_time);
			mHolder.item_comments= (TextView) convertView.findViewById(R.id.item_comments);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final NewsEntity news = (NewsEntity) getItem(position);
		chanageColor(mHolder);
		mHolder.item_title.setText(Html.fromHtml(news.getTitle()));
		String time = DateUtil.getDateTimeByFormatAndMs(news.getSeqence(), "yyyy-MM-dd");
		mHolder.item_time.setText(time);
		// The + operators are evaluated left to right with the suffix last, so int counts of 2, 3
		// and 1 give 6 followed by the suffix.
		mHolder.item_comments.setText(news.getCommentCnt() + news.getPraiseCnt() + news.getTrampleCnt() + "围观");
		return convertView;
	}

	private void chanageColor(ViewHolder viewHolder){
		// theme_mode defaults to 0 when unset. Only the value 1 sets the night color, and other
		// values leave the text colors untouched.
		if(LSharePreference.getInstance(mContext).getInt("theme_mode", 0)==1){
			viewHolder.item_title.setTextColor(mContext.getResources().getColor(R.color.edt_textcolor_night));
			viewHolder.item_time.setTextColor(mContext.getResources().getColor(R.color.edt_textcolor_night));
			viewHolder.item_comments.setTextColor(mContext.getResources().getColor(R.color.edt_textcolor_night));
		}
	}
	static class ViewHolder {
		TextView item_title,item_time,item_comments;
	}
}
