/*
 * Binds each system notification bean to one list row. getView reuses or inflates the row layout,
 * looks up its views, applies night colors through changeColor, then fills in the title,
 * description and date and loads the bean's image asynchronously with Ion. The theme is read from
 * the "theme_mode" preference each time a row is bound.
 */
package com.eltetor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.bean.my.SystemNotifyBean;
import com.eltetor.ui.custom.CircleCornerImageView;
import com.eltetor.utils.ViewHolder_U;
import com.koushikdutta.ion.Ion;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SystemNotifyAdapter extends LBaseAdapter<SystemNotifyBean> {

	ImageLoader imageLoader;

	public SystemNotifyAdapter(Context context, List<SystemNotifyBean> datas) {
		super(context, datas, true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A null convertView means no recycled row is available, so the layout is inflated
			// without a parent. Otherwise the existing row and its views are reused.
			convertView = LayoutInflater.from(getAdapter().getContext()).inflate(R.layout.item_system_notify, null);
		}
		CircleCornerImageView mSystemNotifyHead = (CircleCornerImageView) ViewHolder_U.get(convertView, R.id.cciv_system_notify_img);
		TextView mmSystemNotifyHeadName = (TextView) ViewHolder_U.get(convertView, R.id.tv_system_notify_name);

		TextView mSystemNotifyComment = (TextView) ViewHolder_U.get(convertView, R.id.tv_system_notify_content);
		TextView mSystemNotifyTime = (TextView) ViewHolder_U.get(convertView, R.id.item_time);
		RelativeLayout rtlt = (RelativeLayout) ViewHolder_U.get(convertView, R.id.head_layout);
		View  divider =ViewHolder_U.get(convertView, R.id.item_divider);


		// The theme is checked on every bind, so rows bound after a switch to night mode pick up
		// the night colors.
		changeColor(mSystemNotifyHead, mmSystemNotifyHeadName, mSystemNotifyComment, mSystemNotifyTime, rtlt, divider);


		SystemNotifyBean bean = (SystemNotifyBean) getItem(position);
		mmSystemNotifyHeadName.setText(bean.getTitle());
		mSystemNotifyComment.setText(bean.getDesc());
		mSystemNotifyTime.setText(bean.getDate());
		// The launcher icon shows while the image loads and stays if loading fails, so a row never
		// keeps the previous item's picture blank.
		Ion.with(mSystemNotifyHead).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher)
				.load(bean.getImage());

		return convertView;
	}

	private void changeColor(CircleCornerImageView mSystemNotifyHead, TextView mmSystemNotifyHeadName, TextView mSystemNotifyComment, TextView mSystemNotifyTime, RelativeLayout rtlt, View divider) {
		// A theme_mode of 1 means night, and the value defaults to 0 when unset. For any other
		// value nothing is changed, so a recycled row keeps whatever colors it already carries.
		if (LSharePreference.getInstance(getAdapter().getContext()).getInt("theme_mode", 0) == 1) {
			rtlt.setBackgroundResource(R.color.corlor_app_bg_night);
			mSystemNotifyHead.setBackgroundResource(R.color.corlor_app_bg_night);
			mmSystemNotifyHeadName.setTextColor(getAdapter().getContext().getResources().getColor(R.color.edt_textcolor_night));
			mSystemNotifyComment.setTextColor(getAdapter().getContext().getResources().getColor(R.color.edt_textcolor_night));
			mSystemNotifyTime.setTextColor(getAdapter().getContext().getResources().getColor(R.color.edt_textcolor_night));
			divider.setBackgroundResource(R.color.divider_night);
		}
	}
}
