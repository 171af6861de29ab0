/*
 * Lists IDNameBean names as choices, and the row icon behaves according to a type that is fixed in
 * the constructor. With the middle type every row shows the icon, and an icon tap is forwarded to
 * a DialogInterface.OnClickListener with a null dialog and the row position. With the multi-choose
 * type a parallel list of 0/1 flags is toggled through setStateChange, and the icon is visible
 * only on flagged rows. Any other type hides the icon. The common string is only stored and
 * returned for callers.
 */
package com.eltetor.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.ZalvoLix.net.ILNetwork;
import com.teldafen.njh.R;
import com.eltetor.bean.base.IDNameBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:选择条件adapter
 */
public class ChooserAdapter extends LBaseAdapter<IDNameBean> {
    public static class ViewHolder {
        TextView text;
        ImageView image;
        RelativeLayout item;
    }

    /**
     * Type values passed to the constructor. They select the icon behaviour in getView and decide
     * which of mOnClickListener and mutiChooseState get set up.
     */
    public static final int TYPE_FINAL = 0;// 默认最终,
    public static final int TYPE_NOT_FINAL = 1;// 不是最终
    public static final int TYPE_MIDEL_FINAL = 2;
    public static final int TYPE_MUTICHOSSER_FINAL = 3;
    LayoutInflater inflater = null;
    String str = "";
    int mType = 0;
    DialogInterface.OnClickListener mOnClickListener;
    /**
     * Holds one flag per list item, 0 for unselected and 1 for selected. It exists only for the
     * multi-choose type and is sized to the list at construction, so call getMutiState and
     * setStateChange only in that mode and with positions from the original list.
     */
    private List<Integer> mutiChooseState;
    Context context;

    public ChooserAdapter(Context context, List<IDNameBean> list, int type, DialogInterface.OnClickListener onClickListener) {
        super(context, list, true);
        this.context = context;
        inflater = LayoutInflater.from(context);
        mType = type;
        if (type == TYPE_MIDEL_FINAL) {
            // The listener is kept only for the middle type, and it is ignored for every other
            // type.
            mOnClickListener = onClickListener;
        } else if (type == TYPE_MUTICHOSSER_FINAL) {
            mutiChooseState = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                mutiChooseState.add(0);
            }
        }
    }

    public List<Integer> getMutiState() {
        return mutiChooseState;
    }

    /**
     * Flips the flag between 0 and 1, then refreshes so getView shows or hides the icon. Example:
     * the flags [0,1,0] become [0,0,0] after setStateChange(1).
     */
    public void setStateChange(int position) {
        int state = mutiChooseState.get(position);
        mutiChooseState.set(position, state == 0 ? 1 : 0);
        notifyDataSetChanged();
    }

    @Override
    public void onException(ILNetwork.LReqResultState state, int requestId) {

    }

    /**
     * @return the str
     */
    public String getCommon() {
        return str;
    }

    /**
     * @param str the str to set
     */
    public void setCommon(String str) {
        this.str = str;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_choose_machine, null);
            mHolder = new ViewHolder();
            mHolder.text = (TextView) convertView.findViewById(R.id.text);
            mHolder.image = (ImageView) convertView.findViewById(R.id.image);
            mHolder.item = (RelativeLayout) convertView.findViewById(R.id.item);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        IDNameBean txt = (IDNameBean) getItem(position);
        mHolder.text.setText(txt.getName());
        // 设置选择样式
        if (mType == TYPE_MIDEL_FINAL) {
            mHolder.image.setVisibility(View.VISIBLE);
            // The listener is set again on each bind with the current position, so a recycled row
            // never reports the position it had before.
            mHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(null, position);
                    }
                }
            });

        } else if (mType == TYPE_MUTICHOSSER_FINAL) {
            if (mutiChooseState.get(position) == 0) {
                mHolder.image.setVisibility(View.GONE);
            } else {
                mHolder.image.setVisibility(View.VISIBLE);
            }
        } else {
            mHolder.image.setVisibility(View.GONE);
        }
        return convertView;
    }

}
