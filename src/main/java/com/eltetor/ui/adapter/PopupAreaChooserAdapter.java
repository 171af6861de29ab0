/*
 * Lists area names and highlights one selected row with the title bar colour on a white
 * background; every other row gets black text on a transparent background. The selected row is
 * chosen with setCurrentPosition, which does not refresh the list, so the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.eltetor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.adapter.LBaseAdapter;
import com.ZalvoLix.net.ILNetwork;
import com.teldafen.njh.R;
import com.eltetor.bean.base.IDNameBean;

import java.util.List;

/**
 * Describe: 选择区域适配器
 */
public class PopupAreaChooserAdapter extends LBaseAdapter<IDNameBean> {
    /**
     * Integer.MAX_VALUE means no selection, because no row position can reach it, so nothing is
     * highlighted until a position is set.
     */
    private int currentPosition = Integer.MAX_VALUE;
    Context context;

    public PopupAreaChooserAdapter(Context context, List<IDNameBean> list) {
        super(context, list, true);
        this.context = context;
    }

    @Override
    public void onException(ILNetwork.LReqResultState state, int requestId) {
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_machine, parent, false);
            mHolder = new ViewHolder();
            mHolder.text = (TextView) convertView.findViewById(R.id.text);
            mHolder.item = (RelativeLayout) convertView.findViewById(R.id.item);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        IDNameBean txt = (IDNameBean) getItem(position);
        mHolder.text.setText(txt.getName());
        // Both branches set the text colour and the background, so a recycled row loses any
        // earlier highlight.
        if (currentPosition == position) {
            mHolder.text.setTextColor(context.getResources().getColor(R.color.title_bar_color));
            mHolder.item.setBackgroundColor(0XFFFFFFFF);
        } else {
            mHolder.text.setTextColor(0XFF000000);
            mHolder.item.setBackgroundColor(0X00000000);
        }
        return convertView;
    }

    public static class ViewHolder {
        TextView text;
        RelativeLayout item;
    }
}
