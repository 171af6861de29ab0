/*
 * Shows the list of past gift exchanges, page by page, through one request id (15907) sent by a
 * FreeGiftIntegralHandler. The shared dataLoadType field decides whether the progress bar shows
 * and whether a result replaces the list or is appended to it. A network error reported through
 * OnErroListener hides the list and shows a reload icon, and tapping that icon starts a fresh
 * reload.
 */
package com.eltetor.ui.activity.integralmall;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.integralmall.FreeGiftBean;
import com.eltetor.common.Common;
import com.eltetor.common.EnumConstant.DataLoadType;
import com.eltetor.common.MHandler.OnErroListener;
import com.eltetor.http.handler.FreeGiftIntegralHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.CommonListResp;
import com.eltetor.ui.adapter.integralmall.GiftExchangeHistoryAdapter;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.ui.custom.XListView.XListView.IXListViewListener;
import com.eltetor.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 兑换记录
 */

public class ActExchangeHistory extends LActivity implements OnErroListener, IXListViewListener{
	private XListView lvListView;
	private GiftExchangeHistoryAdapter adtList;
	private ImageView ivReload;
	private ProgressBar pbProgressBar;
	/**
	 * It starts as reLoad, so the first request shows the progress bar.
	 */
	private DataLoadType dataLoadType = DataLoadType.reLoad;
	private FreeGiftIntegralHandler requestHandler;
	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_with_net_xlistview);
		// The handler and views must exist before doHttp, which uses requestHandler, ivReload and
		// pbProgressBar.
		initData();
		initView();
		doHttp(15907);
	}

	private void initData() {
		requestHandler = new FreeGiftIntegralHandler(this);
		requestHandler.setOnErroListener(this);
	}

	private void initView() {
		new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)).setTitle("兑换记录");
		ivReload = (ImageView) findViewById(R.id.ivReload);
		ivReload.setOnClickListener(mOnClickListener);
		pbProgressBar = (ProgressBar) findViewById(R.id.pbProgressBar);
		lvListView = (XListView) findViewById(R.id.mListView);
		// Pull-to-refresh is off, which is why onRefresh is empty. Only load-more and the reload
		// icon fetch again.
		lvListView.setPullRefreshEnable(false);
		lvListView.setPullLoadEnable(true);
		lvListView.setXListViewListener(this);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		dataLoadType = DataLoadType.loadMore;
		doHttp(15907);// 加载更多
	}
	
	private void doHttp(int type) {
		ivReload.setVisibility(View.GONE);
		// The full-screen progress bar shows only for reloads, and a load-more leaves it hidden.
		if (dataLoadType != DataLoadType.loadMore) {
			pbProgressBar.setVisibility(View.VISIBLE);
		}
		switch (type) {
		case 15907:
			Map<String, Object> param = new HashMap<>();
			// The number of items already shown is sent as "pageSize" when loading more, for
			// example 20 shown sends 20. A reload sends 0, and so does a load-more before any
			// adapter exists.
			param.put("pageSize", dataLoadType == DataLoadType.loadMore && adtList != null ? adtList.getCount() : 0);
			CommonReqParams params = new CommonReqParams(param);
			
			String jsonStr = JsonUtils.toJson(params);
			requestHandler.request(new LReqEntity(Common.URL_GIFT_EXCHANGE_HISTORY, null, jsonStr), 15907);
			break;
		}
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch(view.getId()){
				case R.id.ivReload:
					//重新加载
					dataLoadType = DataLoadType.reLoad;
					doHttp(15907);
					break;
			}
		}
	};
	
	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		// Every result hides the progress bar and ends both pull states before the response is
		// read.
		super.onResultHandler(msg, requestId);
		pbProgressBar.setVisibility(View.GONE);
		lvListView.stopRefresh();
		lvListView.stopLoadMore();
		switch (requestId) {
		case 15907:
			if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
				CommonListResp<FreeGiftBean> resp = (CommonListResp<FreeGiftBean>) msg.getObj();
				// An empty result leaves the list exactly as it was.
				if (resp.data != null && resp.data.size() > 0) {
					lvListView.setVisibility(View.VISIBLE);
					// The first non-empty result creates the adapter, whatever dataLoadType is set
					// to.
					if(adtList == null){
						adtList = new GiftExchangeHistoryAdapter(this, resp.data);
						lvListView.setAdapter(adtList);
					} else {
						// Load-more appends the new items. A reload clears the old ones first, so
						// the list holds only the new result.
						if (dataLoadType == DataLoadType.loadMore) {
							adtList.getAdapter().getList().addAll(resp.data);
						} else if (dataLoadType == DataLoadType.reLoad) {
							adtList.getAdapter().getList().clear();
							adtList.getAdapter().getList().addAll(resp.data);
						}
					}
					adtList.notifyDataSetChanged();
				}
			} else {
				// A failed load-more after data is already shown reads as "no more data". Any
				// other failure shows the message text.
				if (adtList != null && dataLoadType == DataLoadType.loadMore) {
					T.ss(getString(R.string.no_more_data));
				} else {
					T.ss(msg.getStr());
				}
			}
			break;
		}
	}

	@Override
	public void work4Error(int requestId) {
		// This is called through the listener set in initData and swaps the list for the reload
		// icon.
		lvListView.setVisibility(View.GONE);
		pbProgressBar.setVisibility(View.GONE);
		ivReload.setVisibility(View.VISIBLE);
	}
}
