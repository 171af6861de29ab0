/*
 * Binds the user's published FoodTradeBean posts into list_edit_food_price rows with the same
 * fields as the search list, plus an edit mode taken from isEditMode in BaseEditAdapter. In edit
 * mode each row shows a selection dot whose border follows bean.isSelected, and its put-top and
 * delete buttons are switched off. Outside edit mode the dot is hidden and both buttons post a
 * Message to the Handler given through setHandler. The Message carries what set to HANDLER_REFRESH
 * or HANDLER_DELETE and arg1 set to the row position. No message is sent until setHandler is
 * called.
 */
package com.eltetor.ui.adapter.foodtrade;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldafen.njh.R;
import com.eltetor.bean.foodtrade.FoodTradeBean;
import com.eltetor.loader.ProjectImageLoader;
import com.eltetor.ui.adapter.base.BaseEditAdapter;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.DateUtil;
import com.eltetor.utils.RelativeDateFormat;
import com.eltetor.utils.ViewUtils;

import java.util.List;

/**
 * 已发布列表适配器，支持编辑状态与非编辑状态
 */

public class FoodListInfoEditAdapter extends BaseEditAdapter<FoodTradeBean> {

    Context context;
    /**
     * These codes go out as Message.what: 0 for a tap on tvPutTop and 1 for a tap on tvDelete. The
     * receiving Handler must use the same values.
     */
    public static final int HANDLER_REFRESH = 0;   //刷新
    public static final int HANDLER_DELETE = 1;    //删除


    /**
     * Stays null until setHandler is called; while null, button taps are dropped in
     * sendHandlerMessage.
     */
    private Handler mHandler;

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public FoodListInfoEditAdapter(Context context, List<FoodTradeBean> list) {
        super(context, list, true);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.list_edit_food_price, parent, false);


            viewHolder.llEditIndicator = (LinearLayout) convertView.findViewById(R.id.llEditIndicator);
            viewHolder.tvEditIndicator = (TextView) convertView.findViewById(R.id.tvEditIndicator);

            viewHolder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
            viewHolder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            viewHolder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            viewHolder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            viewHolder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
            viewHolder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
            viewHolder.tv6 = (TextView) convertView.findViewById(R.id.tv6);
            viewHolder.tv7 = (TextView) convertView.findViewById(R.id.tv7);

            viewHolder.rlBottomAction = (RelativeLayout) convertView.findViewById(R.id.rlBottomAction);
            viewHolder.tvPutTop = (TextView) convertView.findViewById(R.id.tvPutTop);
            viewHolder.tvDelete = (TextView) convertView.findViewById(R.id.tvDelete);
            // The button borders are drawn once at inflation because they do not depend on the
            // item, and recycled rows keep them.
            ViewUtils.addBorder(viewHolder.tvPutTop, Color.WHITE, context.getResources().getColor(R.color.title_bar_color), CommonUtil.dip2px(1), CommonUtil.dip2px(3));
            ViewUtils.addBorder(viewHolder.tvDelete, Color.WHITE, context.getResources().getColor(R.color.title_bar_color), CommonUtil.dip2px(1), CommonUtil.dip2px(3));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FoodTradeBean bean = (FoodTradeBean) getItem(position);
        // With no images iv1 shows the default picture, so a recycled row does not show a stale one.
        if (bean.getUploadImg() != null && bean.getUploadImg().size() > 0) {
            ProjectImageLoader.loadImage(context, bean.getUploadImg().get(0), viewHolder.iv1);
        } else {
            viewHolder.iv1.setImageResource(R.drawable.ic_no_publish_img);
        }
        // Type 2 is "收购" on amber, and every other value is "供应" on the title bar colour, both
        // with a 10dp radius.
        if (bean.getType() == 2) {
            viewHolder.tv1.setText("收购");
            ViewUtils.addCornerRadius(viewHolder.tv1, Color.parseColor("#E7AE34"), CommonUtil.dip2px(10));
        } else {
            viewHolder.tv1.setText("供应");
            ViewUtils.addCornerRadius(viewHolder.tv1, context.getResources().getColor(R.color.title_bar_color), CommonUtil.dip2px(10));
        }
        if (!TextUtils.isEmpty(bean.getNumber())) {
            viewHolder.tv2.setText(bean.getCropCName() + " (" + bean.getNumber() + ")");
        } else {
            viewHolder.tv2.setText(bean.getCropCName());
        }
        // If both addStr and address are empty, tv3 is cleared.
        if (!TextUtils.isEmpty(bean.getAddStr())) {
            viewHolder.tv3.setText(bean.getAddStr());
        } else if (!TextUtils.isEmpty(bean.getAddress())) {
            viewHolder.tv3.setText(bean.getAddress().replace("/", ""));
        } else {
            viewHolder.tv3.setText("");
        }
        // Empty units fall back to "元/斤".
        if (!TextUtils.isEmpty(bean.getUnits())) {
            viewHolder.tv4.setText(bean.getUnits());
        } else {
            viewHolder.tv4.setText("元/斤");
        }
        viewHolder.tv5.setText("￥" + String.valueOf(bean.getPirce()));

        // A null distance clears tv6; otherwise " | " follows it.
        if (bean.getDistance() != null) {
            viewHolder.tv6.setText(bean.getDistance() + " | ");
        } else {
            viewHolder.tv6.setText("");
        }
        // Expects createdTime in "yyyy-MM-dd HH:mm:ss" form; its milliseconds are shown as
        // relative time.
        viewHolder.tv7.setText(RelativeDateFormat.format(DateUtil.formatString2Date(bean.getCreatedTime(), "yyyy-MM-dd HH:mm:ss").getTime()));

        // Read on every bind, so switching modes takes effect for each visible row on the next
        // redraw.
        if (isEditMode) {
            //处于编辑状态
            viewHolder.llEditIndicator.setVisibility(View.VISIBLE);
            // 根据选择状态改变圆点的边框
            if (bean.isSelected() == true) {
                // The dot's border is rebuilt on every bind from the item's selected flag, so a
                // recycled row shows its own item's state. Selected items use title_bar_color with
                // dip2px(8), unselected ones Color.LTGRAY with dip2px(1).
                ViewUtils.addBorder(viewHolder.tvEditIndicator, Color.WHITE, context.getResources().getColor(R.color.title_bar_color), CommonUtil.dip2px(8), CommonUtil.dip2px(12));
            } else {
                ViewUtils.addBorder(viewHolder.tvEditIndicator, Color.WHITE, Color.LTGRAY, CommonUtil.dip2px(1), CommonUtil.dip2px(12));
            }
            // Listeners are removed and clickability turned off so a row recycled from normal mode
            // cannot send delete or put-top messages while editing.
            viewHolder.tvPutTop.setOnClickListener(null);
            viewHolder.tvDelete.setOnClickListener(null);
            viewHolder.tvPutTop.setClickable(false);
            viewHolder.tvDelete.setClickable(false);
        } else { /** 非编辑状态 */
            viewHolder.llEditIndicator.setVisibility(View.GONE);
            // A new listener is made on every bind and shared by both buttons. It picks the
            // message code from the tapped view's id, and the captured position becomes arg1.
            View.OnClickListener mOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tvDelete:

                            sendHandlerMessage(HANDLER_DELETE, position);
                            break;
                        case R.id.tvPutTop:
                            sendHandlerMessage(HANDLER_REFRESH, position);
                            break;
                    }
                }
            };
            // Clickability is turned back on explicitly because edit mode may have switched it off
            // on this recycled row.
            viewHolder.tvPutTop.setClickable(true);
            viewHolder.tvDelete.setClickable(true);
            viewHolder.tvPutTop.setOnClickListener(mOnClickListener);
            viewHolder.tvDelete.setOnClickListener(mOnClickListener);
        }
        return convertView;
    }

    static class ViewHolder {
        LinearLayout llEditIndicator;
        TextView tvEditIndicator;

        ImageView iv1;
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;
        TextView tv5;
        TextView tv6;
        TextView tv7;

        RelativeLayout rlBottomAction;
        TextView tvPutTop;
        TextView tvDelete;
    }

    /**
     * Builds the Message with obtainMessage(what, arg1, arg2), using the position as arg1 and 0 as
     * arg2. The Handler runs it later on its own looper, not inside the click. For example,
     * deleting row 3 sends what 1 with arg1 3.
     */
    private void sendHandlerMessage(int handlerCode, int position) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(handlerCode, position, 0);
            mHandler.sendMessage(msg);
        }
    }

}
