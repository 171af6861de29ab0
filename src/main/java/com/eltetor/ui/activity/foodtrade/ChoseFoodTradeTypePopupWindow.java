/*
 * Shows a popup with a fixed local list of three trade types and reports the tapped one to a
 * listener. Unlike the other choosers, it sends no request and has no handler.
 */
package com.eltetor.ui.activity.foodtrade;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.teldafen.njh.R;
import com.eltetor.bean.base.IDNameBean;
import com.eltetor.ui.adapter.PopupAreaChooserAdapter;

import java.util.ArrayList;

/*
 *  交易类型选择窗
 */
public class ChoseFoodTradeTypePopupWindow extends PopupWindow {
    private ListView lvListView1;
    private PopupAreaChooserAdapter adtList1;
    private OnAreaChosed mOnAreaChosed;

    /**
     * The bean at the tapped position is passed on unchanged, and then the popup dismisses itself,
     * even when no listener is set.
     */
    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (parent.getId()) {
                case R.id.lvListView1:
                    adtList1.setCurrentPosition(position);
                    IDNameBean result_data1 = (IDNameBean) parent.getAdapter().getItem(position);
                    if (mOnAreaChosed != null) {
                        mOnAreaChosed.onAreaChosed(result_data1);
                    }
                    dismiss();
                    break;
            }
        }
    };

    public void setmOnAreaChosed(OnAreaChosed mOnAreaChosed) {
        this.mOnAreaChosed = mOnAreaChosed;
    }

    @SuppressWarnings("deprecation")
    public ChoseFoodTradeTypePopupWindow(Context context) {
        // Here the context is used only for inflating and for the adapter, so no cast to LActivity
        // is needed, unlike in the popups that load data.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mContentView = inflater.inflate(R.layout.pop_chose_area, null);
        Button vDismiss = (Button) mContentView.findViewById(R.id.vDismiss);
        vDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Lists 2 and 3 of the shared layout are hidden, leaving only the first list in use.
        ListView lvListView2 = (ListView) mContentView.findViewById(R.id.lvListView2);
        lvListView2.setVisibility(View.GONE);
        ListView lvListView3 = (ListView) mContentView.findViewById(R.id.lvListView3);
        lvListView3.setVisibility(View.GONE);
        lvListView1 = (ListView) mContentView.findViewById(R.id.lvListView1);

        // 设置窗口的内容页面
        setContentView(mContentView);
        // 设置窗口的大小
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置窗口是否可以获取焦点
        setFocusable(true);
        // 设置窗口是否可点击
        setTouchable(true);

        // 设置透明窗口背景
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);

        //初始化适配器
        ArrayList<IDNameBean> list = new ArrayList<IDNameBean>();
        // Row order is not id order: position 1 carries id "2" and position 2 carries id "1", so
        // listeners should go by the bean's id, not by the row's position.
        list.add(new IDNameBean("0", "全部"));
        list.add(new IDNameBean("2", "收粮单位"));
        list.add(new IDNameBean("1", "卖粮单位"));

        adtList1 = new PopupAreaChooserAdapter(context, list);
        lvListView1.setAdapter(adtList1);
        lvListView1.setOnItemClickListener(mOnItemClickListener);
    }

    public interface OnAreaChosed {
        void onAreaChosed(IDNameBean result_data_data);
    }
}
