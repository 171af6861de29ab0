/*
 * Shows the user's published food trade posts in a pull-to-refresh list, where each post can be
 * opened, refreshed or deleted, one at a time or in bulk through an edit mode. onLCreate sets up
 * the request handler and views and then fetches the first page. Every server reply arrives in
 * onResultHandler, keyed by request id: 11002 for the list, 11009 for delete and 11010 for
 * refresh. Failures arrive in work4Error. dataLoadType is set before each list request and read
 * again when its reply arrives, so it decides whether the new rows replace or extend the list.
 */
package com.eltetor.ui.activity.my;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.base.BaseEditBean;
import com.eltetor.bean.foodtrade.FoodTradeBean;
import com.eltetor.common.Common;
import com.eltetor.common.EnumConstant.DataLoadType;
import com.eltetor.common.MHandler.OnErroListener;
import com.eltetor.http.handler.FoodTradeHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.CommonListResp;
import com.eltetor.ui.activity.foodtrade.ActBuyFoodDetail;
import com.eltetor.ui.activity.foodtrade.ActSaleFoodDetail;
import com.eltetor.ui.adapter.foodtrade.FoodListInfoEditAdapter;
import com.eltetor.ui.custom.DataLoadStateView;
import com.eltetor.ui.custom.PromptDialog;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.ui.custom.XListView.XListView.IXListViewListener;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActFoodPublishHistoryMine extends LActivity implements OnErroListener, IXListViewListener {
    /**
     * Stays null until the first non-empty list reply; the edit-mode code and mHandler dereference
     * it, so they only work after that reply.
     */
    private FoodListInfoEditAdapter adtList;

    private View iEditBottom;
    private TextView tvSelecteAllOrNot,tvEditDelete;

    private TitleBar titleBar;
    private XListView lvListView;
    private DataLoadStateView dsDataLoadStateView;
    private FoodTradeHandler foodTradeHandler;

    /**
     * Starts as reLoad, so the first request from onLCreate shows the loading view and its reply
     * fills the list from scratch.
     */
    private DataLoadType dataLoadType = DataLoadType.reLoad;

    /**
     * Receives messages from the adapter, wired up with setHandler when the adapter is created;
     * what 0 refreshes one post and what 1 asks before deleting one, with arg1 as the row index in
     * the adapter's list.
     */
    private Handler mHandler = new Handler(new Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 0://刷新
                FoodTradeBean bean = adtList.getAdapter().getList().get(msg.arg1);
                doRequstRefresh(bean.getId());
                break;
            case 1:// 删除
                // Copied into a final local so the dialog callbacks can still read it after
                // handleMessage has returned.
                final int position = msg.arg1;
                new PromptDialog.Builder(ActFoodPublishHistoryMine.this)
                    .setTitle("确定删除？")
                    .setButton1("取消", new PromptDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        dialog.dismiss();
                        Log.e("position", String.valueOf(position));
                    }
                })
                    .setButton2("确定", new PromptDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        dialog.dismiss();
                        List<String> ids = new ArrayList<>();
                        List<FoodTradeBean> list = adtList.getAdapter().getList();
                        // The id is read before the row is removed, and the row leaves the list at
                        // once, before the server replies to the delete.
                        ids.add(list.get(position).getId());
                        list.remove(position);
                        adtList.notifyDataSetChanged();
                        doRequstDelete(ids);
                    }
                }).show();
                break;
            default:
                break;
            }
            return true;
        }
    });
    /**
     * Handles the reload button of the state view; resetting to reLoad makes the reply replace the
     * list.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.ivReload:
                dataLoadType = DataLoadType.reLoad;
                doHttp(11002);
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_food_publish_history);
        // initData and initView must run before doHttp, which needs foodTradeHandler to send the
        // request and dsDataLoadStateView to show loading.
        initData();
        initView();
        doHttp(11002);
    }

    private void initData() {
        foodTradeHandler = new FoodTradeHandler(this);
        foodTradeHandler.setOnErroListener(this);
    }

    private void initView() {
        titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        titleBar.setTitle("我的发布");

        dsDataLoadStateView = (DataLoadStateView) findViewById(R.id.dsDataLoadStateView);
        dsDataLoadStateView.setOnReloadClickListener(mOnClickListener);

        lvListView = (XListView) findViewById(R.id.mListView);
        // Load-more stays on except in edit mode; enterEditOrNot turns it off and back on.
        lvListView.setPullLoadEnable(true);
        lvListView.setDividerHeight(0);
        lvListView.setXListViewListener(this);
        lvListView.setOnItemClickListener(new OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is looked up through the list view's own adapter, so the click position
                // is resolved there rather than by indexing adtList.
                FoodTradeBean bean = (FoodTradeBean)parent.getAdapter().getItem(position);
                // In edit mode a tap toggles selection, and the adapter's selected count must stay
                // equal to the number of flagged beans; the count moves first (a selected row
                // lowers it by one, an unselected row raises it) and then the flag flips.
                if( adtList.isEditMode() ){
                    if( bean.isSelected()){
                        adtList.setSelectedCount(adtList.getSelectedCount()-1);
                    }else{
                        adtList.setSelectedCount(adtList.getSelectedCount()+1);
                    }
                    bean.setSelected(!bean.isSelected());
                    adtList.notifyDataSetChanged();

                    updateEditInfo(adtList.getCount(), adtList.getSelectedCount());
                }else {
                    // Type 2 opens the buy detail screen and any other type opens the sale detail
                    // screen, each given the post id as "ID".
                    if(bean.getType() == 2)
                        startActivity(new Intent(ActFoodPublishHistoryMine.this, ActBuyFoodDetail.class).putExtra("ID", bean.getId()));
                    else
                        startActivity(new Intent(ActFoodPublishHistoryMine.this, ActSaleFoodDetail.class).putExtra("ID", bean.getId()));
                }
            }
        });
    }

    /**
     * Called once, right after the adapter is first created, because its listeners read adtList
     * and the bottom bar views found here.
     */
    private void initEditMode(){
        iEditBottom = findViewById(R.id.iEditBottom);
        tvSelecteAllOrNot = (TextView)findViewById(R.id.tvSelecteAllOrNot);
        tvEditDelete = (TextView)findViewById(R.id.tvEditDelete);

        titleBar.initRightBtn("编辑", 0, new OnClickListener(){
            @Override
            public void onClick(View v) {
               enterEditOrNot();
            }
        });

        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch( v.getId()){
                case R.id.tvEditDelete:
                    // Does nothing while no row is selected, which matches the grey "删除" label set
                    // by updateEditInfo.
                    if(adtList.getSelectedCount() == 0)
                        break;
                    new PromptDialog.Builder(ActFoodPublishHistoryMine.this)
                    .setTitle("确定删除？")
                    .setButton1("取消", new PromptDialog.OnClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setButton2("确定", new PromptDialog.OnClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                            dialog.dismiss();
                            List<String> ids = new ArrayList<>();
                            List<FoodTradeBean> list = adtList.getAdapter().getList();
                            // Walks backwards so removing index i never shifts rows not yet
                            // checked; with rows 0 to 4 and rows 1 and 3 selected, row 3 goes
                            // first and index 1 still names the same row.
                            for(int i = list.size() - 1; i >= 0; i--){
                                if( list.get(i).isSelected()){
                                    ids.add(list.get(i).getId());
                                    list.remove(i);
                                    adtList.setSelectedCount(adtList.getSelectedCount()-1);
                                }
                            }
                            adtList.notifyDataSetChanged();
                            // Leaves edit mode after the loop; the selected count is back to zero,
                            // so the labels reset.
                            enterEditOrNot();
                            doRequstDelete(ids);
                        }
                    }).show();
                    break;
                case R.id.tvSelecteAllOrNot:
                    if(adtList.getCount() == 0)
                        break;
                    boolean selectedAllOrNot;
                    // A full selection is cleared and anything else becomes full; with 3 of 5
                    // selected the count becomes 5 and every bean is flagged.
                    if(adtList.getSelectedCount() == adtList.getCount()){
                        adtList.setSelectedCount(0);
                        selectedAllOrNot = false;
                    }else{
                        adtList.setSelectedCount(adtList.getCount());
                        selectedAllOrNot = true;
                    }
                    for(BaseEditBean baseEditBean : adtList.getAdapter().getList()){
                        baseEditBean.setSelected(selectedAllOrNot);
                    }

                    adtList.notifyDataSetChanged();

                    updateEditInfo(adtList.getCount(), adtList.getSelectedCount());
                    break;
                }
            }
        };
        tvSelecteAllOrNot.setOnClickListener(onClickListener);
        tvEditDelete.setOnClickListener(onClickListener);

    }
    /**
     * Toggles edit mode and keeps the list view, title button, bottom bar and labels in step with
     * the adapter's flag; it relies on initEditMode having run.
     */
    private void enterEditOrNot(){
        RelativeLayout.LayoutParams lvLayoutParams = (RelativeLayout.LayoutParams) lvListView.getLayoutParams();
        if( adtList.isEditMode()){
            lvListView.setPullLoadEnable(true);
            titleBar.getRightBtn().setText("编辑");
            adtList.setEditMode(false);
            iEditBottom.setVisibility(View.GONE);
            lvLayoutParams.setMargins(0,0,0,0);
        }else{
            lvListView.setPullLoadEnable(false);
            titleBar.getRightBtn().setText("取消");
            adtList.setEditMode(true);
            iEditBottom.setVisibility(View.VISIBLE);
            // While editing, the list gets a bottom margin of minus 56 dp, converted to pixels;
            // leaving edit mode puts it back to zero.
            lvLayoutParams.setMargins(0,0,-CommonUtil.dip2px(56),0);
        }

        lvListView.setLayoutParams(lvLayoutParams);
        adtList.notifyDataSetChanged();
        updateEditInfo(adtList.getCount(), adtList.getSelectedCount());
    }

    /**
     * Sets the two bottom-bar labels from the counts; for example, 4 of 4 selected gives a red "删除
     * ( 4 )" and "取消全选", and 0 of 4 gives a grey "删除" and "全选".
     */
    private void updateEditInfo(int totalCount,int currentSelectedCount){
        //显示底部已选项
        if( currentSelectedCount > 0){
            tvEditDelete.setText("删除 ( "+String.valueOf(currentSelectedCount)+" )");
            tvEditDelete.setTextColor(Color.RED);
        }else{
            tvEditDelete.setText("删除");
            tvEditDelete.setTextColor(Color.LTGRAY);
        }
        // The totalCount check keeps "全选" on an empty list, where 0 equals 0.
        if( currentSelectedCount == totalCount && totalCount != 0){
            tvSelecteAllOrNot.setText("取消全选");
        }else{
            tvSelecteAllOrNot.setText("全选");
        }
    }

    /**
     * Sends the id list under "ids" in a CommonReqParams body; the reply, id 11009, only shows a
     * toast, since the caller has already taken the rows out of the list.
     */
    private void doRequstDelete(List<String> ids) {
        showProgressDialog("请稍等...");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ids", ids);
        String jsonStr = JsonUtils.toJson(new CommonReqParams(params));
        foodTradeHandler.request(new LReqEntity(Common.URL_DELETE_PUBLISH_INFO, null, jsonStr), 11009);
    }

    /**
     * Sends one post id under "id"; the reply, id 11010, only shows a toast and the list is not
     * fetched again.
     */
    private void doRequstRefresh(String id) {
        showProgressDialog("请稍等...");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        String jsonStr = JsonUtils.toJson(new CommonReqParams(params));
        foodTradeHandler.request(new LReqEntity(Common.URL_REFRESH_PUBLISH_INFO, null, jsonStr), 11010);
    }

    @Override
    public void onRefresh() {
        // Pull-down uses reLoad, so its reply replaces the whole list.
        dataLoadType = DataLoadType.reLoad;
        doHttp(11002);
    }

    @Override
    public void onLoadMore() {
        dataLoadType = DataLoadType.loadMore;
        doHttp(11002);
    }

    private void doHttp(int type) {
        // Load-more skips the full-screen loading view so the list stays visible while the footer
        // spins.
        if (dataLoadType != DataLoadType.loadMore) {
            dsDataLoadStateView.onLoading();
        }
        switch (type) {
            case 11002:
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("type", 0);
                // The user id comes from the "UID" extra of the intent that started this screen.
                params.put("uid", getIntent().getStringExtra("UID"));
                // On load-more the current item count is sent under "pageSize", so the server
                // presumably treats it as an offset; a reload sends 0 and starts from the top.
                // Before the first successful load has created adtList, load-more also sends 0.
                params.put("pageSize", dataLoadType == DataLoadType.loadMore && adtList != null ? adtList.getCount() : 0);

                String jsonStr = JsonUtils.toJson(new CommonReqParams(params));
                foodTradeHandler.request(new LReqEntity(Common.URL_QUERY_TRADE_INFO, null, jsonStr), 11002);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        // Every result hides the loading state and stops the header and footer spinners first,
        // whatever request it belongs to.
        dsDataLoadStateView.onGone();
        dismissProgressDialog();
        lvListView.stopRefresh();
        lvListView.stopLoadMore();
        switch (requestId) {
        case 11002:
            // A page counts as received only if the message and its object are non-null and arg1
            // is 0.
            if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                @SuppressWarnings("unchecked")
                CommonListResp<FoodTradeBean> resp = (CommonListResp<FoodTradeBean>) msg.getObj();

                // A successful but empty page changes nothing, so the rows already shown stay.
                if (resp.data != null && resp.data.size() > 0) {
                    lvListView.setVisibility(View.VISIBLE);
                    // The first non-empty page builds the adapter, hands it mHandler for the row
                    // buttons, and only then sets up edit mode, which depends on adtList.
                    if (adtList == null) {
                        adtList = new FoodListInfoEditAdapter(this, resp.data);
                        adtList.setHandler(mHandler);
                        lvListView.setAdapter(adtList);
                        initEditMode();
                    } else {
                        // pullRefresh puts the new rows in front, loadMore adds them at the end,
                        // and reLoad replaces the list; the mode is whatever dataLoadType holds
                        // when the reply arrives.
                        if (dataLoadType == DataLoadType.pullRefresh) {
                            adtList.getAdapter().getList().addAll(0, resp.data);
                        } else if (dataLoadType == DataLoadType.loadMore) {
                            adtList.getAdapter().getList().addAll(resp.data);
                        } else if (dataLoadType == DataLoadType.reLoad) {
                            adtList.getAdapter().getList().clear();
                            adtList.getAdapter().getList().addAll(resp.data);
                        }
                    }
                    adtList.notifyDataSetChanged();
                }
            } else {
                // On a failed list reply, load-more over an existing list shows the "no more data"
                // toast; any other case shows the state view's tips.
                if (adtList != null && dataLoadType == DataLoadType.loadMore) {
                    T.ss(getString(R.string.no_more_data));
                } else {
                    dsDataLoadStateView.onLoadedTips();
                }

            }
            break;
        case 11009:
            if (msg != null && msg.getArg1() == 0) {
                T.ss("删除成功");
            }else if (msg != null) {
                // A null msg shows no message.
                T.ss(msg.getStr());
            }
            break;
        case 11010:
            if (msg != null && msg.getArg1() == 0) {
                T.ss("刷新成功");
            }else if (msg != null) {
                T.ss(msg.getStr());
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void work4Error(int requestId) {
        dismissProgressDialog();
        lvListView.stopRefresh();
        lvListView.stopLoadMore();
        // A failed first load or reload hides the list and shows the reload state, whose button
        // calls doHttp again; a failed load-more leaves the list as it is.
        if (requestId == 11002) {
            if (dataLoadType != DataLoadType.loadMore) {
                dsDataLoadStateView.onReLoad();
                lvListView.setVisibility(View.GONE);
            }
        } else {
            // Failed delete or refresh requests only hide the state view.
            dsDataLoadStateView.onGone();
        }
    }
}
