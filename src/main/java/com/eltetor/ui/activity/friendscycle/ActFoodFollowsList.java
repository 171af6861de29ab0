/*
 * Lets the user browse accounts by category and follow them. A fixed left list of five categories
 * sets queryType, and a paged right list shows the accounts returned for that category. Choosing a
 * category, loading more, or a RESULT_OK return from a detail page each set dataLoadType and call
 * doHttp; the result handler then builds or merges the right adapter. A follow toggle in a row
 * sends its own request, and any success makes onBackPressed report RESULT_OK to the caller.
 */
package com.eltetor.ui.activity.friendscycle;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.handler.ILHandlerCallback;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.base.IDNameBean;
import com.eltetor.bean.foodtrade.FoodTradeServiceCenterBean;
import com.eltetor.common.Common;
import com.eltetor.common.EnumConstant;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.FollowHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.CommonListResp;
import com.eltetor.ui.activity.my.ActPersonalDetail;
import com.eltetor.ui.adapter.foodtrade.FoodFollowsLeftAdapter;
import com.eltetor.ui.adapter.foodtrade.FoodFollowsRightAdapter;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加关注
 */
public class ActFoodFollowsList extends LActivity implements MHandler.OnErroListener, XListView.IXListViewListener {
	
	public static final int REQUEST_EDIT_FOLLOW_LIST = 23;
	private XListView lvListView2;

	private EnumConstant.DataLoadType dataLoadType = EnumConstant.DataLoadType.reLoad;
	
	private FoodFollowsRightAdapter adtList; 
	private FollowHandler requestHandler;
	private FoodFollowsLeftAdapter adtList1;
	
	/**
	 * Sent as expertType. It starts at "2", the id of the first left entry, so the initial query
	 * matches the first category.
	 */
	private String queryType = "2";
	
	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_food_follows_list);
		initData();
		initView();
		doHttp(13503, true);
		
	}
	
	/**
	 * Set only by a successful follow toggle and never reset here, so one change is enough for the
	 * caller to receive RESULT_OK.
	 */
	private boolean isReusltChanged = false ;
	
	@Override
	public void onBackPressed() {
		// setResult has to come before super.onBackPressed, which finishes the activity and
		// delivers the result.
		if (isReusltChanged) {
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}

	private void initData() {
		requestHandler = new FollowHandler(this);
		requestHandler.setOnErroListener(this);
	}
	
	private void initView() {
		TitleBar titleBar = new TitleBar(this, ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0));
		titleBar.setTitle("添加关注");
		titleBar.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		// Each id is sent as expertType when its entry is tapped; the list order is the display
		// order, so "1" appears last even though it is the smallest id.
		List<IDNameBean> leftList = new ArrayList<IDNameBean>();
		leftList.add(new IDNameBean("2", "服务网点"));
		leftList.add(new IDNameBean("3", "零售商"));
		leftList.add(new IDNameBean("4", "农资厂家"));
		leftList.add(new IDNameBean("5", "收购单位"));
		leftList.add(new IDNameBean("1", "农业专家"));
		
		ListView lvListView1 = (ListView) findViewById(R.id.lvListView1);
		adtList1 = new FoodFollowsLeftAdapter(this, leftList);
		lvListView1.setAdapter(adtList1);
		lvListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Marks the tapped category as current and redraws the left list before the query
				// goes out.
				adtList1.setCurrentPosition(position) ;
				adtList1.notifyDataSetChanged();
				IDNameBean bean =  (IDNameBean)adapterView.getAdapter().getItem(position);
				queryType = bean.getId() ;
				// Switching category uses reLoad, so the query sends offset 0 and the right list
				// is replaced, not appended to.
				dataLoadType = EnumConstant.DataLoadType.reLoad;
				doHttp(13503, true);
			}
		});
		
		
		lvListView2 = (XListView) findViewById(R.id.lvListView2);
		lvListView2.setXListViewListener(this);
		lvListView2.setPullLoadEnable(true);
		lvListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				FoodTradeServiceCenterBean bean =  (FoodTradeServiceCenterBean)adapterView.getAdapter().getItem(position);
				// Rows here identify the user by getSubmitterId, both for the detail page and for
				// the follow toggle; request code 22 triggers a reload on RESULT_OK.
				startActivityForResult(new Intent(ActFoodFollowsList.this,ActPersonalDetail.class)
				.putExtra("UID", bean.getSubmitterId()), 22);
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 22) {
			dataLoadType = EnumConstant.DataLoadType.reLoad;
			doHttp(13503, true);
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		dataLoadType = EnumConstant.DataLoadType.loadMore ;
		// Paging passes false, so no progress dialog is shown for it.
		doHttp(13503, false);
	}

	/**
	 * Only type 13503 is handled; any other value issues no request.
	 */
	private void doHttp(int type, boolean isShowDialog) {
		
		switch (type) {
		case 13503:
			if (isShowDialog)
				showProgressDialog("获取中");
			
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("expertType", queryType);
			// The offset follows the same rule as the follows list: with 15 rows shown, load more
			// sends 15, while a reload or a missing adapter sends 0.
			param.put("pageSize", dataLoadType == EnumConstant.DataLoadType.loadMore && adtList != null ? adtList.getCount() : 0);
			CommonReqParams params = new CommonReqParams(param);
			String jsonStr = JsonUtils.toJson(params);
			requestHandler.request(new LReqEntity(Common.URL_QUERY_FOLLOW_ALL_LIST, null, jsonStr), 13503);
			// Reinstates this activity as the result callback, since a follow toggle installs its
			// own.
			requestHandler.setILHandlerCallback(this);
			break;
		}

	}
	
	/**
	 * Toggles the follow for one account. On success it marks the result changed and flips that
	 * row's state in the adapter; otherwise it shows the server message.
	 */
	private void doHttpAddOrCancleNewFollow(final String followId, final int postion) {
		Map<String, Object> paramss = new HashMap<String, Object>();
		paramss.put("followId", followId);
		CommonReqParams paramsx = new CommonReqParams(paramss);
		String jsonStr = JsonUtils.toJson(paramsx);
		requestHandler.request(new LReqEntity(Common.URL_QUERY_FOLLOW_ADD, null, jsonStr), 13504);
		requestHandler.setILHandlerCallback(new ILHandlerCallback() {

			@Override
			public void onResultHandler(LMessage msg, int requestId) {
				if (msg != null && msg.getArg1() == 0) {
					isReusltChanged = true ;
					adtList.updataState(postion);
				} else {
					T.ss(msg.getStr());
				}
			}
		});
	}
	
	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		super.onResultHandler(msg, requestId);
		dismissProgressDialog();
		// Both list footers are reset on every result, whether or not the request succeeded.
		lvListView2.stopRefresh();
		lvListView2.stopLoadMore();
		switch (requestId) {
		case 13503:
			if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
				CommonListResp<FoodTradeServiceCenterBean> resp = (CommonListResp<FoodTradeServiceCenterBean>)msg.getObj();
				// An empty success keeps the current rows when paging; a reload clears them so no
				// rows of the previous type remain.
				if (resp.data != null && resp.data.size() > 0) {
					lvListView2.setVisibility(View.VISIBLE);
					// The adapter and its follow button listener are created once, on the first
					// non-empty page; every later page goes through the merge below.
					if (adtList == null) {
						adtList = new FoodFollowsRightAdapter(this, resp.data);
						adtList.setOnClickListener(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int position) {
								FoodTradeServiceCenterBean bean = (FoodTradeServiceCenterBean)adtList.getItem(position);
								doHttpAddOrCancleNewFollow(bean.getSubmitterId(), position);
							}
						});
						lvListView2.setAdapter(adtList);
					} else {
						// 如果已经加载过就刷新
						if (dataLoadType == EnumConstant.DataLoadType.pullRefresh) {
							adtList.getAdapter().getList().addAll(0, resp.data);
						} else if (dataLoadType == EnumConstant.DataLoadType.loadMore) {
							adtList.getAdapter().getList().addAll(resp.data);
						} else if (dataLoadType == EnumConstant.DataLoadType.reLoad) {
							adtList.getAdapter().getList().clear();
							adtList.getAdapter().getList().addAll(resp.data);
						}
						adtList.notifyDataSetChanged();
					}
				} else if (adtList != null && dataLoadType == EnumConstant.DataLoadType.reLoad) {
					adtList.getAdapter().getList().clear();
					adtList.notifyDataSetChanged();
				}
			} else {
				// 如果已经加载过就界面不跳刷新界面
				if (adtList != null && dataLoadType == EnumConstant.DataLoadType.loadMore ) {
					T.ss(getString(R.string.no_more_data));
				} else {
					T.ss(msg.getStr());
					if (adtList != null) {
						adtList.getAdapter().getList().clear();
						adtList.notifyDataSetChanged();
					}
				}
			}
			break;
			default:
				break;
		}
		
	}
	
	@Override
	public void work4Error(int requestId) {
		dismissProgressDialog();
	}
		
}
