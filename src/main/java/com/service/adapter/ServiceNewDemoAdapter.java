/*
 * Feeds a RecyclerView from a list of NewDemoInfo and picks one of two row layouts per item.
 * getItemViewType gives the image layout only when an item has a non-empty image array,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills the
 * holder by its runtime class. Both row kinds show name, message and logo, and the image row also
 * shows up to three pictures. A tap on a row passes the row's item to the listener set through
 * setOnClickListener. The list is kept by reference, so edits to it appear only after the
 * RecyclerView is notified.
 */
package com.service.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldafen.njh.R;
import com.eltetor.loader.ProjectImageLoader;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.StringUtils;
import com.service.bean.NewDemoInfo;

import java.util.List;

public class ServiceNewDemoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	private Context context;
	private List<NewDemoInfo> list;
	/**
	 * One third of the screen width left after subtracting dip2px(144); for example, a
	 * 1080-pixel-wide screen where dip2px(144) returns 432 gives (1080 - 432) / 3 = 216.
	 */
	private int imageWidth;
	/**
	 * View type codes returned by getItemViewType and tested in onCreateViewHolder; any code other
	 * than VIEW_NO_IMAGE gets the image layout.
	 */
	private final int VIEW_NO_IMAGE=1;
	private final int VIEW_HAS_IMAGE=2;
	public ServiceNewDemoAdapter(Context context,List<NewDemoInfo> list) {
		this.context = context;
		this.list = list;
		imageWidth = (context.getResources().getDisplayMetrics().widthPixels - CommonUtil.dip2px(144))/3;
	}
	/**
	 * Stays null until setOnClickListener is called; the row handlers read this field at tap time,
	 * so a listener set after binding still receives taps on rows already shown.
	 */
	private OnClickListener onClickListener;
	
	/**
	 * Row tap callback that receives the tapped view and the item bound to that row.
	 */
	public interface OnClickListener{
		void onClick(View v,NewDemoInfo newDemoInfo);
		void onLongClick(View v,NewDemoInfo newDemoInfo);
	}
	public void setOnClickListener(OnClickListener onClickListener){
		this.onClickListener = onClickListener;
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder newViewHolder = null;

		// Inflated with attachToRoot false because RecyclerView attaches the item view itself.
		if (viewType == VIEW_NO_IMAGE){
			View noImagetView = LayoutInflater.from(context).inflate(R.layout.service_center_new_demo_list_no_image_item, parent, false);
			newViewHolder = new NoImageViewHolder(noImagetView);
		}else {
			View HasImagetView = LayoutInflater.from(context).inflate(R.layout.service_center_new_demo_list_has_image_item, parent, false);
			newViewHolder = new ImageViewHolder(HasImagetView);
		}
		return newViewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Branches on the holder's class rather than the view type, so binding always matches the
		// layout that was created for it.
		if(holder instanceof ImageViewHolder){
			if(list != null && list.get(position)!=null){
				// Final so the click listener below can capture it and report the item bound at
				// this time.
				final NewDemoInfo newDemoInfo = list.get(position);
			if(newDemoInfo != null){
				// A blank name or message skips setText, leaving whatever text the view already
				// holds.
				if(!StringUtils.isBlank(newDemoInfo.getName())){
					((ImageViewHolder)holder).name.setText(newDemoInfo.getName());
				}
				ProjectImageLoader.loadImage(context, newDemoInfo.getLogo(), ((ImageViewHolder)holder).logo);
				if(!StringUtils.isBlank(newDemoInfo.getMessage())){
					((ImageViewHolder)holder).message.setText(newDemoInfo.getMessage());
				}
				// Each count from one to three shows that many of ivImage1 to ivImage3 and loads
				// images[i] into the i-th view; for example, two images hide ivImage3 and fill
				// ivImage1 and ivImage2.
				String[] images = newDemoInfo.getImages();
					if(images != null){
						if(images.length == 1){
							((ImageViewHolder)holder).ivImage2.setVisibility(View.GONE);
							((ImageViewHolder)holder).ivImage3.setVisibility(View.GONE);
							((ImageViewHolder)holder).ivImage1.setVisibility(View.VISIBLE);
							ProjectImageLoader.loadImage(context,images[0], ((ImageViewHolder)holder).ivImage1);

						}else if(images.length == 2){
							((ImageViewHolder)holder).ivImage3.setVisibility(View.GONE);
							((ImageViewHolder)holder).ivImage1.setVisibility(View.VISIBLE);
							ProjectImageLoader.loadImage(context,images[0], ((ImageViewHolder)holder).ivImage1);

							((ImageViewHolder)holder).ivImage2.setVisibility(View.VISIBLE);
							ProjectImageLoader.loadImage(context,images[1], ((ImageViewHolder)holder).ivImage2);

						}else if(images.length == 3){
							((ImageViewHolder)holder).ivImage1.setVisibility(View.VISIBLE);
							ProjectImageLoader.loadImage(context,images[0], ((ImageViewHolder)holder).ivImage1);

							((ImageViewHolder)holder).ivImage2.setVisibility(View.VISIBLE);
							ProjectImageLoader.loadImage(context,images[1], ((ImageViewHolder)holder).ivImage2);

							((ImageViewHolder)holder).ivImage3.setVisibility(View.VISIBLE);
							ProjectImageLoader.loadImage(context,images[2],((ImageViewHolder)holder).ivImage3);

						}
					}
				((ImageViewHolder)holder).newDemoItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(onClickListener != null){
							onClickListener.onClick(v, newDemoInfo);
						}
					}
				});
		}
		}
		}else if(holder instanceof NoImageViewHolder){

			if(list != null && list.get(position)!=null){
				final NewDemoInfo newDemoInfo = list.get(position);
				if(newDemoInfo != null){
					if(!StringUtils.isBlank(newDemoInfo.getName())){
						((NoImageViewHolder)holder).name.setText(newDemoInfo.getName());
					}
					if(!StringUtils.isBlank(newDemoInfo.getMessage())){
						((NoImageViewHolder)holder).message.setText(newDemoInfo.getMessage());
					}
					ProjectImageLoader.loadImage(context, newDemoInfo.getLogo(), ((NoImageViewHolder)holder).logo);
					((NoImageViewHolder)holder).newDemoItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(onClickListener != null){
								onClickListener.onClick(v, newDemoInfo);
							}
						}
					});
				}
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		// An item gets the image layout only if its images array exists and has at least one
		// entry; a null list, null item or null array gives VIEW_NO_IMAGE.
		if (list != null && list.get(position)!=null&&list.get(position).getImages()!=null){
			if (list.get(position).getImages().length==0){
				return VIEW_NO_IMAGE;
			}else {
				return VIEW_HAS_IMAGE;
			}
		}else {
			return VIEW_NO_IMAGE;
		}
	}

	@Override
	public int getItemCount() {
		// A null list gives zero rows, so the RecyclerView never asks the other methods for a
		// position.
		return list!=null?list.size():0;
	}
	/**
	 * Holder for the image layout; its views, including the three picture slots, are looked up
	 * once here and reused on every bind.
	 */
	private class ImageViewHolder extends RecyclerView.ViewHolder {
		private ImageView logo;
		private TextView name;
		private TextView message;
		private ImageView ivImage1, ivImage2,ivImage3;
		private LinearLayout newDemoItem;
		private ImageViewHolder(View itemView) {
			super(itemView);
			logo = (ImageView) itemView.findViewById(R.id.logo);
			name = (TextView) itemView.findViewById(R.id.name);
			message = (TextView) itemView.findViewById(R.id.message);
			ivImage1 = (ImageView) itemView.findViewById(R.id.ivImage1);
			ivImage2 = (ImageView) itemView.findViewById(R.id.ivImage2);
			ivImage3 = (ImageView) itemView.findViewById(R.id.ivImage3);
			newDemoItem = (LinearLayout) itemView.findViewById(R.id.new_demo_item);
		}
	}
	/**
	 * Holder for the layout without pictures; it uses the same view ids as the image holder but
	 * has no picture views.
	 */
	private class NoImageViewHolder extends RecyclerView.ViewHolder {
		private ImageView logo;
		private TextView name;
		private TextView message;
		private LinearLayout newDemoItem;
		private NoImageViewHolder(View itemView) {
			super(itemView);
			logo = (ImageView) itemView.findViewById(R.id.logo);
			name = (TextView) itemView.findViewById(R.id.name);
			message = (TextView) itemView.findViewById(R.id.message);
			newDemoItem = (LinearLayout) itemView.findViewById(R.id.new_demo_item);
		}
	}
}
