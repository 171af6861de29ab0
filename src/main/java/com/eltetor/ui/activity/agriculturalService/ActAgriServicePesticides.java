/*
 * Shows a list of pesticide records with pull-to-refresh, load-more and a search header, and opens
 * the detail screen with a record's ID when a row is tapped. Each trigger (first load, reload
 * button, pull, load-more) sets dataLoadType and then calls doHttp. That shared field decides
 * whether the full-screen loading view appears, what pageSize is sent, and whether onResultHandler
 * appends to or replaces the adapter's list. work4Error shows the reload view only for a
 * reload-type request.
 */
package com.eltetor.ui.activity.agriculturalService;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.agriculturalService.AgriServiceFoodSaleBean;
import com.eltetor.common.Common;
import com.eltetor.common.EnumConstant;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.AgriculturalServiceHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.CommonListResp;
import com.eltetor.ui.adapter.agriculturalService.AgriServicePesticideListAdapter;
import com.eltetor.ui.custom.DataLoadStateView;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 打农药页面
 */
public class ActAgriServicePesticides extends LActivity implements MHandler.OnErroListener,XListView.IXListViewListener {

	private AgriculturalServiceHandler requestHandler;// 请求服务类
	/**
	 * Starts as reLoad so the first doHttp from onLCreate shows the loading view; onResultHandler
	 * and work4Error read it after each reply.
	 */
	private EnumConstant.DataLoadType dataLoadType =  EnumConstant.DataLoadType.reLoad;// 第一次加载
	/**
	 * Null until the first non-empty response; whether it is null decides if the loading view is
	 * shown and if a new adapter must be made.
	 */
	private AgriServicePesticideListAdapter adtList;// 适配器
	private DataLoadStateView dsDataLoadStateView;
	private XListView lvListView;

	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_with_net_xlistview_dataloadstateview);
		initData();
		initView();
		doHttp();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		requestHandler = new AgriculturalServiceHandler(this);
		requestHandler.setOnErroListener(this);
	}

	private void initView() {
		new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)).setTitle("打农药");
		dsDataLoadStateView = (DataLoadStateView) findViewById(R.id.dsDataLoadStateView);
		dsDataLoadStateView.setOnReloadClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The reload button resets the mode so the loading view appears again and the
				// result replaces the list.
				dataLoadType =  EnumConstant.DataLoadType.reLoad;
				doHttp();
			}
		});
		lvListView = (XListView) findViewById(R.id.lvListView);
		// Pulling down calls onRefresh through the listener set on the next line.
		lvListView.setPullRefreshEnable(true);
		lvListView.setXListViewListener(this);
		lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position counts header rows, so the item is read through the parent's adapter,
				// and a null item, as for a header row, is skipped.
				AgriServiceFoodSaleBean bean = (AgriServiceFoodSaleBean) parent.getAdapter().getItem(position);
				if (bean != null) {
					startActivity(new Intent(ActAgriServicePesticides.this, ActAgriServicePesticidesDetail.class).putExtra("ID", bean.get_id()));
				}
			}
		});
		// 动态的搜索
		View vListHeader = LayoutInflater.from(this).inflate(R.layout.list_h_nomal_search_indicator, null);
		LinearLayout llSearch = (LinearLayout) vListHeader.findViewById(R.id.llSearch);
		llSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActAgriServicePesticides.this, ActSearchAgriServicePesticides.class));
				// Passing 0 for both animations opens the search screen with no transition.
				overridePendingTransition(0, 0);
			}
		});
		// The header is added here, before any adapter is set in onResultHandler.
		lvListView.addHeaderView(vListHeader);
	}

	@Override
	public void onRefresh() {
		this.dataLoadType =  EnumConstant.DataLoadType.pullRefresh;
		doHttp();
	}

	@Override
	public void onLoadMore() {
		this.dataLoadType =  EnumConstant.DataLoadType.loadMore;
		doHttp();
	}

	private void doHttp() {

		// The full-screen loading view appears only while no list is shown yet and the mode is
		// reLoad; pull and load-more use the list's own indicators.
		if (adtList == null && dataLoadType ==  EnumConstant.DataLoadType.reLoad) {
			dsDataLoadStateView.onLoading();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// Load-more sends the number of rows already held, for example 20 rows loaded sends 20,
		// while every other mode sends 0.
		params.put("pageSize", dataLoadType ==  EnumConstant.DataLoadType.loadMore ? adtList.getCount() : 0);
		String jsonStr = JsonUtils.toJson(new CommonReqParams(params));
		requestHandler.request(
				new LReqEntity(Common.URL_QUERY_PESTICIDES_LIST, null, jsonStr),
				91005);
	}

	// 请求网络回来
	@SuppressWarnings("unchecked")
	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		super.onResultHandler(msg, requestId);
		// Both indicators are stopped whatever started the request, so neither stays spinning.
		lvListView.stopRefresh();
		lvListView.stopLoadMore();
		dsDataLoadStateView.onGone();
		switch (requestId) {
		case 91005:
			if (msg == null || msg.getObj() == null || msg.getArg1() != 0) {
				// 失败
				if (msg != null) {
					T.ss(msg.getStr());
				}
			} else {
				// 成功
				CommonListResp<AgriServiceFoodSaleBean> resp = (CommonListResp<AgriServiceFoodSaleBean>) msg.getObj();
				// A null or empty reply leaves the current list unchanged, even on a refresh.
				if (resp.data != null && resp.data.size() > 0) {
					if (adtList == null) {
						adtList = new AgriServicePesticideListAdapter(ActAgriServicePesticides.this, resp.data);
						lvListView.setAdapter(adtList);
					} else {
						// Load-more appends the new rows; pull-refresh and reload clear the list
						// first and replace it.
						if (dataLoadType ==  EnumConstant.DataLoadType.loadMore) {
							adtList.getAdapter().getList().addAll(resp.data);
						} else {
							adtList.getAdapter().getList().clear();
							adtList.getAdapter().getList().addAll(resp.data);
						}
					}
					adtList.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	@Override
	public void work4Error(int requestId) {
		// Only a reload-type failure shows the reload view; a failed pull or load-more just leaves
		// the existing list in place.
		if (dataLoadType ==  EnumConstant.DataLoadType.reLoad) {
			dsDataLoadStateView.onReLoad();
		}
	}

}
