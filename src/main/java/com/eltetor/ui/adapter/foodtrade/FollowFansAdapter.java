/*
 * Binds FoodTradeServiceCenterBean items into list_food_follow_list_right rows, each with a name,
 * a follow count, a follow toggle and an avatar. The count label depends on followFansType. A tap
 * on the toggle first passes LoginUtils.checkLogin, then goes to the registered
 * DialogInterface.OnClickListener with a null dialog and the row position as the second argument.
 * updataState flips that row's isfollower flag and redraws, which switches the toggle between its
 * two looks.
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
import com.eltetor.ui.activity.friendscycle.ActFollowsFans;
import com.eltetor.utils.LoginUtils;

import java.util.List;

/**
 * 我的关注和我的粉丝列表
 */
public class FollowFansAdapter extends LBaseAdapter<FoodTradeServiceCenterBean> {

    /**
     * Starts as follows, so counts read "人关注" until setFollowFansType is called. Changing it does
     * not redraw by itself; the new label appears on the next getView, for example after
     * notifyDataSetChanged.
     */
    private ActFollowsFans.FollowFansType followFansType = ActFollowsFans.FollowFansType.follows;
    Context context;
    /**
     * Receives taps on the follow toggle as onClick(null, position). While it is null, taps are
     * ignored.
     */
    DialogInterface.OnClickListener onClickListener;

    public FollowFansAdapter(Context context, List<FoodTradeServiceCenterBean> list) {
        super(context, list, true);
        this.context = context;
    }

    public void setFollowFansType(ActFollowsFans.FollowFansType type) {
        this.followFansType = type;
    }

    /**
     * 做出选择后状态更新
     *
     * @param position
     */
    public void updataState(int position) {
        try {

            // An isfollower of 0 becomes 1, and any other value becomes 0, so 2 also becomes 0.
            // Any exception, such as a NullPointerException from a null item, is logged and the
            // list is not redrawn.
            FoodTradeServiceCenterBean bean = (FoodTradeServiceCenterBean) getItem(position);
            bean.setIsfollower(bean.getIsfollower() == 0 ? 1 : 0);
            notifyDataSetChanged();
        } catch (Exception e) {
             Log.e("",e.toString());
        }

    }

    public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates and looks up the views only for a new row; a recycled row reuses the holder
        // stored in its tag.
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
        if (followFansType == ActFollowsFans.FollowFansType.follows) {
            viewHolder.tv3.setText(bean.getFollowCnt() + "人关注");
        } else {
            viewHolder.tv3.setText(bean.getFollowCnt() + "粉丝");
        }

        // A new listener is set on every bind so it captures this call's position. A recycled row
        // would otherwise report the position of the item it showed before.
        viewHolder.tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the login check fails, the tap is dropped and the listener is not called.
                if (LoginUtils.checkLogin(context)) {//判断是否登录
                    if (onClickListener != null) {
                        onClickListener.onClick(null, position);
                    }
                }
            }
        });
        // Both branches set text and selected state, so a recycled row never keeps the previous
        // item's toggle look. Any nonzero flag counts as followed.
        if (bean.getIsfollower() == 0) {//判断互相是关注状态
            viewHolder.tv2.setText("关注");
            viewHolder.tv2.setSelected(false);
        } else {
            viewHolder.tv2.setText("已关注");
            viewHolder.tv2.setSelected(true);
        }
        // The avatar is requested on every bind, so a recycled row gets this item's image.
        ProjectImageLoader.loadImage(context, bean.getUserImg(), viewHolder.iv1);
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
