/*
 * Shows the picked image paths in a grid of at most nine cells, with a trailing add-button cell
 * while fewer than nine are picked. getCount reports the extra cell, and getView recognizes it
 * because its position equals the list size. Taps on any cell, the add cell included, go to the
 * registered OnImageClickListener with that cell's position. The caller tells adding from viewing
 * by comparing the position with the list size.
 */
package com.eltetor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.teldafen.njh.R;
import com.eltetor.ui.custom.choosePic.ImageLoader;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.ViewHolder_U;

import java.util.List;

public class PublicTipoffAdapter extends LBaseAdapter<String> {

    /**
     * Cells are square, with both sides sized by getPx(70f).
     */
    private final int imagewidth = CommonUtil.getPx(70f);
    private final int imagehight = imagewidth;
    private Context context;

    private OnImageClickListener listener;

    public PublicTipoffAdapter(Context context, List<String> list) {
        super(context, list);
        this.context = context;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    /**
     * 图片点击的监听器
     */
    public interface OnImageClickListener {
        void imageClick(int position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.publish_tip_grid_item, null);
        }

        ImageView image = ViewHolder_U.get(convertView, R.id.id_item_image);

        image.getLayoutParams().height = imagehight;
        image.getLayoutParams().width = imagewidth;

        CommonUtil.setMargins(image
                , 5, 5, 5, 5);

        // 未满9张时，最后一格显示添加按钮
        if (getAdapter().getList().size() < 9 && position == getAdapter().getList().size()) {
            image.setImageResource(R.drawable.ic_tipoff_add);
        } else {
            ImageLoader.getInstance(4, ImageLoader.Type.LIFO).loadImage((String) getItem(position), image);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnImageClickListener must have been called before any cell is tapped.
                listener.imageClick(position);
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        // With 9 images the count is 9 and there is no add cell. With 3 images the count is 4, and
        // position 3 is the add cell.
        return getAdapter().getList().size() == 9 ? getAdapter().getList().size()
                : (getAdapter().getList().size() + 1);
    }
}
