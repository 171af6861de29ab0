/*
 * Feeds a photo grid for a publishing screen from a list of image paths, and appends an add tile
 * after the photos until nine are held. getCount decides whether that extra cell exists. getView
 * draws either the add picture or a photo with a delete badge, and sends both kinds of tap to one
 * OnImageClickListener with the cell position and an operation code. Paths starting with "http"
 * load as network images, and every other path loads as a local file.
 */
package com.eltetor.ui.adapter.foodtrade;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.teldafen.njh.R;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

public class FoodTradePublishPhotoGridAdapter extends LBaseAdapter<String> {
    /**
     * Cell edge in pixels, converted from 70 by CommonUtil.getPx; the height reuses it, so every
     * cell is square.
     */
    private final int imagewidth = CommonUtil.getPx(70);
    private final int imagehight = imagewidth;
    private DisplayImageOptions displayLocalImageOptions;
    private DisplayImageOptions displayNetImageOptions;
    private Context context;
    private ImageLoader imageLoader;

    /**
     * Optional; while it is null, taps on photos, the add tile and delete badges do nothing.
     */
    private OnImageClickListener listener;

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }


    public FoodTradePublishPhotoGridAdapter(Context context, List<String> data) {
        super(context, data);
        this.context = context;
        this.imageLoader = ImageUtil.getImageLoader(context);
        this.displayLocalImageOptions = ImageUtil.getDisplayOptionsForLocal().build();
        this.displayNetImageOptions = ImageUtil.getDefaultDisplayOptions().build();
    }


    @Override
    public View getView(int position,View convertView,ViewGroup parent)
    {
        ViewHolder viewHolder = null;

        // Views are inflated only when no recycled view is supplied; otherwise the holder stored
        // in the tag is reused, so size, margins, visibility and listeners are all set again on
        // every call.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.publish_tip_grid_item, parent, false);
            viewHolder.ivDelete = (ImageView) convertView.findViewById(R.id.id_item_delete);
            viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.id_item_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        /** 填充数据 **/
        viewHolder.ivImage.getLayoutParams().height = imagehight;
        viewHolder.ivImage.getLayoutParams().width = imagewidth;
        CommonUtil.setMargins(viewHolder.ivImage, 5, 5, 5, 5);
        /** 设置数据 **/
        int ImageSize = getAdapter().getList().size();
        // With fewer than nine paths, getCount adds one cell, and the position equal to the list
        // size is that add tile; for example, three paths give four cells and position 3 shows the
        // add picture with the delete badge hidden.
        if (ImageSize > 9 || position == ImageSize) {
            viewHolder.ivDelete.setVisibility(View.GONE);
            imageLoader.displayImage(
                    ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.ic_tipoff_add)),
                    viewHolder.ivImage, displayLocalImageOptions);
        } else {
            viewHolder.ivDelete.setVisibility(View.VISIBLE);
            String path = (String) getItem(position);
            // For an empty or null path no load is started on the image view.
            if (!TextUtils.isEmpty(path)) {
                if (path.startsWith("http")) {
                    imageLoader.displayImage(path, viewHolder.ivImage, displayNetImageOptions);
                } else {
                    imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap((String) getItem(position)),
                            viewHolder.ivImage, displayLocalImageOptions);
                }
            }
        }
        // Operation 0 means the image itself was tapped; on the add tile the reported position
        // equals the list size.
        viewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.imageClick(position, 0);
                }
            }
        });
        // Operation 1 reports a tap on the delete badge, which is visible only on photo cells.
        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {

                    listener.imageClick(position, 1);
                }
            }
        });

        return convertView;
    }
    /**
     * Nine paths fill the grid exactly with no add cell; any other size gets one extra cell, so an
     * empty list still shows the add tile.
     */
    @Override
    public int getCount() {
        return getAdapter().getList().size() == 9 ? getAdapter().getList().size() : getAdapter()
                .getList().size() + 1;
    }


    public interface OnImageClickListener {

        public void imageClick(int position, int operate);
    }
    static class ViewHolder {
        ImageView ivDelete, ivImage;
    }
}
