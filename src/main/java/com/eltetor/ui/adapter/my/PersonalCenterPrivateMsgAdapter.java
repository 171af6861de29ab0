/*
 * Builds list rows for BoomEntity posts. getView inflates a row or reuses one, keeps its views in
 * a ViewHolder stored as the row tag, hides the share, like and comment views, and then calls
 * bindViewData. bindViewData fills in the avatar, name, address, relative time, text and an image
 * area. A missing avatar, name or address falls back to a default drawable or string resource. A
 * single image is shown at wrap-content size, and more than one image is laid out in rows of three
 * equal square thumbnails.
 */
package com.eltetor.ui.adapter.my;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.teldafen.njh.R;
import com.eltetor.bean.friendscycle.BoomEntity;
import com.eltetor.ui.MApplication;
import com.eltetor.ui.custom.CircleImageView;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.RelativeDateFormat;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PersonalCenterPrivateMsgAdapter extends LBaseAdapter<BoomEntity> {
	Context context;

	public PersonalCenterPrivateMsgAdapter(Context context, List<BoomEntity> ls, int columns) {
		super(context, ls,true);
		this.context=context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			// Inflating with the parent and false as the last argument applies the row's XML
			// layout params without attaching the row, which the list does itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.boom_list_item, parent, false);
			mHolder = new ViewHolder();
			mHolder.user_head = (CircleImageView) convertView.findViewById(R.id.user_head);
			mHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			mHolder.item_time = (TextView) convertView.findViewById(R.id.item_time);
			mHolder.item_content = (TextView) convertView.findViewById(R.id.item_content);
			mHolder.images_layout = (LinearLayout) convertView.findViewById(R.id.images_layout);
			mHolder.item_address = (TextView) convertView.findViewById(R.id.item_address);
			mHolder.item_good = (TextView) convertView.findViewById(R.id.item_good);
			mHolder.tv_comment_share = (TextView) convertView.findViewById(R.id.tv_comment_share);
			mHolder.item_comments = (TextView) convertView.findViewById(R.id.item_comments);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// These three views are hidden on every bind, including reused rows, so this list never
		// shows them.
		mHolder.tv_comment_share.setVisibility(View.GONE);
		mHolder.item_good.setVisibility(View.GONE);
		mHolder.item_comments.setVisibility(View.GONE);
		bindViewData(mHolder,position);
		return convertView;
	}
	protected void bindViewData(final ViewHolder mHolder,int position) {
		final BoomEntity bean = (BoomEntity) getItem(position);
			// Picasso shows the default drawable while the avatar URL loads.
			if(!TextUtils.isEmpty(bean.getHeadImage())) {
				Picasso.with(getAdapter().getContext()).load(bean.getHeadImage()).placeholder(R.drawable.boom_header_default).into(mHolder.user_head);
			}else{
				// Cancelling matters because a reused row's image view may still have a pending
				// load for an earlier item, which would later overwrite the default avatar.
				Picasso.with(getAdapter().getContext()).cancelRequest(mHolder.user_head);
				mHolder.user_head.setImageResource(R.drawable.boom_header_default);
			}
			if(!TextUtils.isEmpty(bean.getUserName())){
				mHolder.user_name.setText(bean.getUserName());
			}else{
				mHolder.user_name.setText(context.getResources().getString(R.string.no_tipoff_location_username));
			}
			if(!TextUtils.isEmpty(bean.getAddress())){
				mHolder.item_address.setText(bean.getAddress());
			}else{
				mHolder.item_address.setText(context.getResources().getString(R.string.no_tipoff_location));
			}
		// The sequence value is turned into a time relative to now before it is shown.
		mHolder.item_time.setText(RelativeDateFormat.format(bean.getSequence()));
		mHolder.item_content.setText(bean.getHarContent());
			if (bean.getImage() != null && !bean.getImage().isEmpty()) {
				mHolder.images_layout.setVisibility(View.VISIBLE);
				// A reused row still holds the image views of the item it showed before, so they
				// are cleared here to keep images from piling up.
				mHolder.images_layout.removeAllViewsInLayout();
				if(bean.getImage().size()==1){
					ImageView iv = new ImageView(context);
					iv.setTag(0);
					iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					CommonUtil.setMargins(iv, 5, 5, 5, 5);
					// A single image loads getOriginImage, while the grid below loads getImage for
					// each entry.
					MApplication.get().getFinalBitmap().display(iv,bean.getImage().get(0).getOriginImage());
					iv.setScaleType(ImageView.ScaleType.FIT_XY);
					mHolder.images_layout.addView(iv);
				}else {
					LinearLayout ll_child = null;

					// three images per row; a new row starts every third image
					boolean needNewObject = false;
					// With five images, i=0 starts a row, i=2 closes it because (i+1)%3==0, i=3
					// starts a second row, and i=4 closes it as the last index, which gives rows
					// [0,1,2] and [3,4].
					for (int i = 0; i < bean.getImage().size(); i++) {
						if (i % 3 == 0 || needNewObject) {
							needNewObject = false;
							ll_child = new LinearLayout(context);
							ll_child.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
						}
						ImageView iv = new ImageView(context);
						iv.setTag(i);
						// Each cell is one third of the display width minus 94 px-converted units,
						// so a remaining width of 900 px gives 300 x 300 cells.
						iv.setLayoutParams(new LinearLayout.LayoutParams((CommonUtil.getDisWidth() - CommonUtil.getPx(94)) / 3,
								(CommonUtil.getDisWidth() - CommonUtil.getPx(94)) / 3));
						CommonUtil.setMargins(iv, 5, 5, 5, 5);
						MApplication.get().getFinalBitmap().display(iv, bean.getImage().get(i).getImage());
						iv.setScaleType(ImageView.ScaleType.FIT_XY);
						ll_child.addView(iv);
						// A row is added to the outer layout only once it is full or the last
						// image is reached, and needNewObject makes the next pass start a fresh
						// row.
						if ((i != 0 && (i + 1) % 3 == 0) || (i == bean.getImage().size() - 1)) {
							needNewObject = true;
							mHolder.images_layout.addView(ll_child);
						}
					}
				}
			}else {
				mHolder.images_layout.setVisibility(View.GONE);
			}
		}

	/**
	 * Caches the row's child views once per inflated row, so rebinding a reused row skips the
	 * findViewById lookups.
	 */
	public static class ViewHolder {
		CircleImageView user_head;
		TextView user_name;
		TextView item_time;
		TextView item_content,item_address,tv_comment_share,item_good,item_comments;
		LinearLayout images_layout;
	}
}
