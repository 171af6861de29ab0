/*
 * Shows a full-screen popup for drilling down through up to three levels of areas, loading each
 * level from the location service when it is needed. Tapping a row stores that row's id and name
 * in sAreaId and sAreaName, clears the deeper lists and requests the children of that id for the
 * next list. The response handler fills the list matching the request id and puts a 全部 row at the
 * top, built from sAreaId and sAreaName, so row 0 of each list stands for its parent. Choosing a
 * row 0, or any row of the third list, reports the choice through OnAreaChosed and dismisses the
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
import com.eltetor.http.request.NewsDetailRequest;
import com.eltetor.http.response.CommonListResp;
import com.eltetor.ui.adapter.PopupAreaChooserAdapter;
import com.eltetor.utils.JsonUtils;

import java.util.ArrayList;

public class ChoseAreaPopupWindow extends PopupWindow {
    private ListView lvListView1, lvListView2, lvListView3;
    private PopupAreaChooserAdapter adtList1,adtList2,adtList3;
    private OnAreaChosed mOnAreaChosed;
    private ChoserHandler mChoserHandler;
    /**
     * These starting values are the body of the first request and also fill the 全部 row at the top
     * of the first list.
     */
    private String sAreaId = "1";
    private String sAreaName = "全国";

    /**
     * One listener serves all three lists and tells them apart by view id. Each branch records the
     * tapped row in sAreaId and sAreaName first, because doHttp reads sAreaId as the parent to
     * query.
     */
    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (parent.getId()) {
                case R.id.lvListView1:
                    lvListView2.setVisibility(View.VISIBLE);
                    lvListView3.setVisibility(View.GONE);
                    adtList1.setCurrentPosition(position);
                    IDNameBean result_data1 = (IDNameBean) parent.getAdapter().getItem(position);
                    sAreaId = result_data1.getId();
                    sAreaName = result_data1.getName();
                    adtList1.notifyDataSetChanged();
                    // No row has index Integer.MAX_VALUE, so the deeper lists start with no
                    // current row. Their old rows are cleared so the previous parent's children
                    // are not shown while the new request runs.
                    adtList2.setCurrentPosition(Integer.MAX_VALUE);
                    adtList3.setCurrentPosition(Integer.MAX_VALUE);
                    adtList3.getAdapter().getList().clear();
                    adtList2.getAdapter().getList().clear();
                    adtList3.notifyDataSetChanged();
                    adtList2.notifyDataSetChanged();

                    // Row 0 is the 全部 row added by the response handler and carries the parent's
                    // id, so picking it selects the parent itself and ends the choice.
                    if (position == 0) {   //dismiss popup window
                        if (mOnAreaChosed != null) {
                            mOnAreaChosed.onAreaChosed(new IDNameBean(result_data1.getId(), result_data1.get_id(),result_data1.get_id()));
                        }
                        dismiss();
                    } else {
                        // For example, tapping a row with id "12" sends request 15002 for "12",
                        // and the reply fills list 2.
                        doHttp(15002);
                    }
                    break;
                case R.id.lvListView2:
                    lvListView3.setVisibility(View.VISIBLE);
                    adtList2.setCurrentPosition(position);
                    IDNameBean result_data2 = (IDNameBean) parent.getAdapter().getItem(position);
                    sAreaId = result_data2.getId();
                    sAreaName = result_data2.getName();
                    adtList2.notifyDataSetChanged();
                    adtList3.setCurrentPosition(Integer.MAX_VALUE);
                    adtList3.getAdapter().getList().clear();
                    adtList3.notifyDataSetChanged();
                    if (position == 0) {   //dismiss popup window
                        if (mOnAreaChosed != null) {
                            mOnAreaChosed.onAreaChosed(new IDNameBean(result_data2.getId(), result_data2.get_id(),result_data2.get_id()));
                        }
                        dismiss();
                    } else {
                        doHttp(15003);
                    }
                    break;
                case R.id.lvListView3:
                    adtList3.setCurrentPosition(position);
                    IDNameBean result_data3 = (IDNameBean) parent.getAdapter().getItem(position);
                    sAreaId = result_data3.getId();
                    sAreaName = result_data3.getName();
                    // The third list is the last level, so every tap here ends the choice. Row 0
                    // reports get_id as the third value, and other rows report the row's name.
                    if (mOnAreaChosed != null) {
                        if (position == 0) {
                            mOnAreaChosed.onAreaChosed(new IDNameBean(result_data3.getId(), result_data3.get_id(),result_data3.get_id()));
                        } else {
                            mOnAreaChosed.onAreaChosed(new IDNameBean(result_data3.getId(), result_data3.get_id(),result_data3.getName()));
                        }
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
    public ChoseAreaPopupWindow(Context context) {
        // The context must be an LActivity because of this cast; replies and network errors come
        // back through the two listeners registered next.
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

        lvListView1 = (ListView) mContentView.findViewById(R.id.lvListView1);
        lvListView2 = (ListView) mContentView.findViewById(R.id.lvListView2);
        lvListView3 = (ListView) mContentView.findViewById(R.id.lvListView3);
        lvListView2.setVisibility(View.GONE);
        lvListView3.setVisibility(View.GONE);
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
        adtList2 = new PopupAreaChooserAdapter(context, new ArrayList<IDNameBean>());
        adtList3 = new PopupAreaChooserAdapter(context, new ArrayList<IDNameBean>());
        lvListView1.setAdapter(adtList1);
        lvListView2.setAdapter(adtList2);
        lvListView3.setAdapter(adtList3);

        lvListView1.setOnItemClickListener(mOnItemClickListener);
        lvListView2.setOnItemClickListener(mOnItemClickListener);
        lvListView3.setOnItemClickListener(mOnItemClickListener);
    }

    /**
     * Only this show method is overridden, so other ways of showing the popup do not start the
     * first load. Later openings reuse the loaded first level, and the deeper lists keep what they
     * held.
     */
    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        //列表为空时请求第一级区域
        if (adtList1 == null || adtList1.getCount() == 0) {
            doHttp(15001);
        }
    }

    /**
     * The four ids send the same body, the current sAreaId, to the location URL. The id travels as
     * the request id so the callback knows which list to fill; other ids send nothing.
     */
    private void doHttp(int type){
        switch (type){
            case 15001:
            case 15002:
            case 15003:
            case 15004:
                String jsonStr = JsonUtils.toJson(new NewsDetailRequest(sAreaId));
                mChoserHandler.request(new LReqEntity(Common.URL_QUERY_LOCATION, null, jsonStr), type);
                break;
        }
    }

    /**
     * A list is filled only when the reply's obj is set and arg1 is 0. The 全部 row is built when
     * the reply arrives, from the row tapped last. An empty data list still yields a list holding
     * only that row, while a null one leaves the lists unchanged and shows a toast.
     */
    private final ILHandlerCallback mILHandlerCallback = new ILHandlerCallback() {
        @Override
        public void onResultHandler(LMessage msg, int requestId) {
           if(msg != null && msg.getObj()!= null && msg.getArg1() == 0){
               CommonListResp<IDNameBean> resp = (CommonListResp<IDNameBean>) msg.getObj();
               if(resp.data != null){
                   switch (requestId){
                       case 15001:
                           resp.data.add(0,new IDNameBean(sAreaId,sAreaName,"全部"));
                           adtList1.getAdapter().getList().clear();
                           adtList1.getAdapter().getList().addAll(resp.data);
                           adtList1.notifyDataSetChanged();
                           break;
                       case 15002:
                           resp.data.add(0,new IDNameBean(sAreaId,sAreaName,"全部"));
                           adtList2.getAdapter().getList().clear();
                           adtList2.getAdapter().getList().addAll(resp.data);
                           adtList2.notifyDataSetChanged();
                           break;
                       case 15003:
                           resp.data.add(0,new IDNameBean(sAreaId,sAreaName,"全部"));
                           adtList3.getAdapter().getList().clear();
                           adtList3.getAdapter().getList().addAll(resp.data);
                           adtList3.notifyDataSetChanged();
                           break;
                   }
               }else {
                   T.ss("获取区域信息出错");
               }
           }else {
               T.ss(msg.getStr());
           }
        }
    };

    /**
     * A network failure only shows a toast; an empty first level is requested again on the next
     * showAsDropDown.
     */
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
