/*
 * Shows a list of coupon category names and highlights the one row whose index matches the stored
 * selection. getView reuses or inflates a row, finds the name view through ViewHolder_U, sets the
 * category name and then applies colours through changeColor. setPressedPosition stores the new
 * index and redraws all visible rows. The theme comes from the "theme_mode" preference, read on
 * every bind.
 */
package com.eltetor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.bean.CouponListBean;
import com.eltetor.utils.ViewHolder_U;

import java.util.List;

/**
 * 优惠券分类左侧列表适配器
 */
public class CouponLeftAdapter extends LBaseAdapter<CouponListBean.Cate> {
	private Context cnt;
	LayoutInflater inflater = null;
	/**
	 * Starts at 0, so the first category shows as selected until setPressedPosition is called.
	 */
	private int currentPosition;

	public CouponLeftAdapter(Context context, List<CouponListBean.Cate> list) {
		super(context, list);
		this.cnt = context;
		this.inflater = LayoutInflater.from(cnt);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.coupon_left_item, null);
		}
		TextView cateLogName = (TextView) ViewHolder_U.get(convertView,
				R.id.tv_menu_left_item_catelogName);
		CouponListBean.Cate cl = (CouponListBean.Cate) getItem(position);
		cateLogName.setText(cl.getCateName());
		// Colours are reset on every bind because a recycled row keeps the previous row's colours
		// and background.
		changeColor(cateLogName, convertView, position);
		return convertView;
	}

	public void setPressedPosition(int position) {
		currentPosition = position;
		// Rebinds every visible row, which clears the old highlight and draws the new one.
		notifyDataSetChanged();
	}

	private void changeColor(TextView cateLogName, View convertView,
			int position) {
		// Only 0 (day) and 1 (night) are handled, and the default is 0; other values leave the
		// recycled row's colours unchanged.
		int theme = LSharePreference.getInstance(cnt).getInt(
				"theme_mode", 0);
		switch (theme) {
		case 0: {

			// The selected row gets the pressed text colour on a white background, and the others
			// get the normal colour and the day drawable.
			if (currentPosition == position) {
				cateLogName.setTextColor(cnt.getResources().getColor(
						R.color.classification_left_item_text_pressed));
				convertView.setBackgroundColor(cnt.getResources().getColor(
						R.color.color_white));
			} else {
				cateLogName.setTextColor(cnt.getResources().getColor(
						R.color.classification_left_item_text_normal));
				convertView
						.setBackgroundResource(R.drawable.classification_left_item_normal);
			}
			break;
		}
		case 1: {
			if (currentPosition == position) {
				cateLogName.setTextColor(cnt.getResources().getColor(
						R.color.classification_left_item_text_pressed));
				// In night mode the selected row's background is transparent rather than white.
				convertView.setBackgroundColor(cnt.getResources().getColor(
						R.color.color_transparent));
			} else {
				cateLogName.setTextColor(cnt.getResources().getColor(
						R.color.classification_left_item_text_normal));
				convertView
						.setBackgroundResource(R.drawable.classification_left_item_normal_night);
			}
			break;
		}
		}
	}

}
