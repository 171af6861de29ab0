/*
 * Binds FoodTradeServiceCenterBean items into the same list_food_follow_list_right layout, showing
 * the name, the getServicePFollower count as "人关注", a follow toggle and the logo. A tap on the
 * toggle goes straight to the DialogInterface.OnClickListener as onClick(null, position), with no
 * login check. updataState flips the item's isfollower flag between 0 and nonzero and redraws the
 * list.
 */
package com.eltetor.ui.adapter.foodtrade;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.ZalvoLix.net.ILNetwork;
import com.teldafen.njh.R;
import com.eltetor.bean.foodtrade.FoodTradeServiceCenterBean;
import com.eltetor.loader.ProjectImageLoader;

import java.util.List;

public class FoodFollowsRightAdapter extends LBaseAdapter<FoodTradeServiceCenterBean> {

    Context context;
    /**
     * Gets the row position as the second onClick argument and a null dialog; taps are ignored
     * while it is unset.
     */
    DialogInterface.OnClickListener onClickListener;

    public FoodFollowsRightAdapter(Context context, List<FoodTradeServiceCenterBean> list) {
        super(context, list, true);
        this.context = context;
    }

    public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void updataState(int position) {
        try {
            FoodTradeServiceCenterBean bean = (FoodTradeServiceCenterBean) getItem(position);
            // 0 becomes 1 and any other value becomes 0. Any exception, such as a null item, is
            // only logged, and the list is not redrawn.
            bean.setIsfollower(bean.getIsfollower() == 0 ? 1 : 0);
            notifyDataSetChanged();
        } catch (Exception e) {
            Log.e("",e.toString());
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its holder cached in the tag; recycled rows take the holder
        // from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.list_food_follow_list_right, parent, false);
            viewHolder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
            viewHolder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            viewHolder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            viewHolder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FoodTradeServiceCenterBean bean = (FoodTradeServiceCenterBean) getItem(position);

        viewHolder.tv1.setText(bean.getServicePName());
        viewHolder.tv3.setText(bean.getServicePFollower() + "人关注");

        // Set on every bind so the listener carries this row's position, not the one of a recycled
        // row's earlier item.
        viewHolder.tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null)
                    onClickListener.onClick(null, position);
            }
        });
        // Text and selected state are both set in each branch, so a reused row matches its current
        // item.
        if (bean.getIsfollower() == 0) {
            viewHolder.tv2.setSelected(false);
            viewHolder.tv2.setText("关注");
        } else {
            viewHolder.tv2.setSelected(true);
            viewHolder.tv2.setText("已关注");
        }

        // Uses the item's logo, not a user image.
        ProjectImageLoader.loadImage(context, bean.getLogo(), viewHolder.iv1);
        return convertView;
    }

    @Override
    public void onException(ILNetwork.LReqResultState state, int reqCode) {

    }


    static class ViewHolder {

        ImageView iv1;
        TextView tv1;
        TextView tv2;
        TextView tv3;
    }


}
