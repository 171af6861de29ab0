/*
 * Binds a list of FreeGiftBean items into equal-size grid cards that show a picture, point cost,
 * title and an optional remaining count, and opens ActFreeGiftDetail for the tapped gift. The
 * image size is computed once from the screen width in the constructor. The same layout parameters
 * are then applied to the image on every card.
 */
package com.eltetor.ui.adapter.integralmall;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldafen.njh.R;
import com.eltetor.bean.integralmall.FreeGiftBean;
import com.eltetor.loader.ProjectImageLoader;
import com.eltetor.ui.activity.integralmall.ActFreeGiftDetail;
import com.eltetor.utils.CommonUtil;

import java.util.List;

public class FreeGiftCenterRecylerAdapter extends RecyclerView.Adapter<FreeGiftCenterRecylerAdapter.ViewHolder> {
    private Context context;
    private List<FreeGiftBean> datas;

    /**
     * A single instance shared by every bound image view, built once in the constructor.
     */
    private LinearLayout.LayoutParams layoutParams;

    /**
     * Returns the same list instance the adapter binds from.
     */
    public List<FreeGiftBean> getDatas() {
        return datas;
    }

    public FreeGiftCenterRecylerAdapter(Context context, List<FreeGiftBean> datas) {
        this.context = context;
        this.datas = datas;
        // Half the screen width less dip2px(10), used for both sides; on a 1080-pixel-wide screen
        // where dip2px(10) gives 30, each image is 510 by 510.
        int width = context.getResources().getDisplayMetrics().widthPixels / 2 - CommonUtil.dip2px(10);
        layoutParams = new LinearLayout.LayoutParams(width, width);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new ViewHolder(inflater.inflate(R.layout.grid_food_free_gift_center, parent, false));
    }


    @Override
    public void onBindViewHolder(ViewHolder mViewHolder, int position) {

        final FreeGiftBean bean = datas.get(position);
        mViewHolder.iv1.setLayoutParams(layoutParams);

        // Only the first image URL is shown, and nothing is loaded when the list is null or empty.
        if (bean.getCollarImg() != null && !bean.getCollarImg().isEmpty()) {
            ProjectImageLoader.loadImage(context, bean.getCollarImg().get(0), mViewHolder.iv1);
        }
        // The point cost is shown with the 积分 suffix appended.
        mViewHolder.tv1.setText(bean.getCollarIntegral() + "积分");

        mViewHolder.tv4.setText(bean.getCollarTitle());
        // The label and count views are shown together only when a remaining count is present, and
        // hidden together otherwise, so a recycled card does not keep an earlier count.
        if (bean.getSurplusCnt() != null) {
            mViewHolder.tv2.setVisibility(View.VISIBLE);
            mViewHolder.tv3.setVisibility(View.VISIBLE);
            mViewHolder.tv3.setText(bean.getSurplusCnt() + "份");
        } else {
            mViewHolder.tv2.setVisibility(View.GONE);
            mViewHolder.tv3.setVisibility(View.GONE);
        }

        mViewHolder.llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The gift's id is passed under the key "ID" for the detail screen.
                if (context != null) {
                    context.startActivity(new Intent(context, ActFreeGiftDetail.class)
                            .putExtra("ID", bean.getId()));
                }
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llRoot;
        ImageView iv1;
        TextView tv1, tv2, tv3, tv4;

        public ViewHolder(View covertview) {
            super(covertview);
            llRoot = (LinearLayout) covertview.findViewById(R.id.llRoot);
            iv1 = (ImageView) covertview.findViewById(R.id.iv1);
            tv1 = (TextView) covertview.findViewById(R.id.tv1);
            tv2 = (TextView) covertview.findViewById(R.id.tv2);
            tv3 = (TextView) covertview.findViewById(R.id.tv3);
            tv4 = (TextView) covertview.findViewById(R.id.tv4);
        }
    }
}
