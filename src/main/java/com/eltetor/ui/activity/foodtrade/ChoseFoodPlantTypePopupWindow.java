/*
 * Shows a popup with one list of plant types loaded from the server and reports the tapped row to
 * a listener. The first showAsDropDown on an empty list sends request 15006. The reply fills the
 * list with a 全部 row on top, and a tap passes that row's bean to OnAreaChosed and closes the
 * popup.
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

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.handler.ILHandlerCallback;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.base.IDNameBean;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.ChoserHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.CommonListResp;
import com.eltetor.ui.adapter.PopupAreaChooserAdapter;
import com.eltetor.utils.JsonUtils;

import java.util.ArrayList;

public class ChoseFoodPlantTypePopupWindow extends PopupWindow {
    private ListView lvListView1;
    private PopupAreaChooserAdapter adtList1;
    private OnAreaChosed mOnAreaChosed;
    private ChoserHandler mChoserHandler;

    /**
     * The bean is passed on unchanged, so a tap on row 0 reports the 全部 row itself, and the popup
     * closes even when no listener is set.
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
    public ChoseFoodPlantTypePopupWindow(Context context) {
        // The context must be an LActivity because of this cast; replies and network errors arrive
        // through the two listeners registered here.
        mChoserHandler = new ChoserHandler((LActivity) context);
        mChoserHandler.setILHandlerCallback(mILHandlerCallback);
        mChoserHandler.setOnErroListener(mOnErrorListener);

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

        // The layout is the same one the area chooser uses; its second and third lists are hidden
        // and not used here.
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
        adtList1 = new PopupAreaChooserAdapter(context, new ArrayList<IDNameBean>());
        lvListView1.setAdapter(adtList1);
        lvListView1.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Data is loaded only while the list is empty. A network error or an empty or failed reply
     * leaves it empty, so the next opening asks again.
     */
    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        //列表为空时请求数据
        if (adtList1 == null || adtList1.getCount() == 0) {
            doHttp(15006);
        }
    }

    /**
     * Only id 15006 sends a request, with a body built from a new CommonReqParams.
     */
    private void doHttp(int type) {
        switch (type) {
            case 15006:
                String jsonStr = JsonUtils.toJson(new CommonReqParams());
                mChoserHandler.request(new LReqEntity(Common.URL_FOOD_TRADE_PLANT_TYPE, null, jsonStr), type);
                break;
        }
    }

    private final ILHandlerCallback mILHandlerCallback = new ILHandlerCallback() {
        @Override
        public void onResultHandler(LMessage msg, int requestId) {
            if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                CommonListResp<IDNameBean> resp = (CommonListResp<IDNameBean>) msg.getObj();
                // Unlike in the area popup, an empty data list is treated as an error here: the
                // toast is shown and no 全部 row is added.
                if (resp.data != null && resp.data.size() > 0) {
                    switch (requestId) {
                        case 15006: {
                            // The 全部 row, whose other two fields are empty strings, goes to
                            // position 0, ahead of the server's rows.
                            resp.data.add(0, new IDNameBean("", "", "全部"));
                            adtList1.getAdapter().getList().clear();
                            adtList1.getAdapter().getList().addAll(resp.data);
                            adtList1.notifyDataSetChanged();
                        }
                        break;
                    }
                } else {
                    T.ss("获取信息出错");
                }
            } else {
                // Reached when msg is null too, and then a generic message is shown.
                T.ss(msg != null ? msg.getStr() : "获取信息出错");
            }
        }
    };

    private MHandler.OnErroListener mOnErrorListener = new MHandler.OnErroListener() {
        @Override
        public void work4Error(int requestId) {
            T.ss("网络环境异常");
        }
    };

    public interface OnAreaChosed {
        void onAreaChosed(IDNameBean result_data_data);
    }
}
