/*
 * Shows a paged list of the users one person follows, or of that person's fans, chosen by the uid
 * and FollowFansType extras in the launching Intent. onLCreate reads the extras, builds the title
 * bar and list, then issues the first query. Results come back through onResultHandler, which
 * builds the adapter on the first non-empty page and afterwards replaces or appends rows according
 * to dataLoadType. Load more, the reload icon and a RESULT_OK return from the detail page each set
 * dataLoadType before calling doHttpQueryList. A follow button in a row sends a separate request
 * whose own callback updates that row.
 */
package com.eltetor.ui.activity.friendscycle;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.handler.ILHandlerCallback;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.foodtrade.FoodTradeServiceCenterBean;
import com.eltetor.common.Common;
import com.eltetor.common.EnumConstant;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.FollowHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.CommonListResp;
import com.eltetor.ui.activity.my.ActPersonalDetail;
import com.eltetor.ui.adapter.foodtrade.FollowFansAdapter;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Provide fans and follows type list the type of list
 */
public class ActFollowsFans extends LActivity implements MHandler.OnErroListener, XListView.IXListViewListener {
	
	/**
	 * Intent extra keys set by the caller: the uid is required, the type picks which list is
	 * queried, and the title, when present, overrides the default heading.
	 */
	public static final String INTENT_UID = "INTENT_UID";
	public static final String INTENT_FOLLOWS_FANS_TYPE = "INTENT_FOLLOWS_FANS_TYPE";
	public static final String INTENT_TITLE = "INTENT_TITLE";
	
	/**
	 * Selects both the server endpoint and the bean field used as a row's user id: follows uses
	 * getUserId, fans uses getFollowId.
	 */
	public enum FollowFansType {
		follows , fans
	}
	
	/**
	 * Tells onResultHandler how to merge the next response and doHttpQueryList which offset to
	 * send; starting as reLoad makes the first query send offset 0.
	 */
	private EnumConstant.DataLoadType dataLoadType = EnumConstant.DataLoadType.reLoad;
	
	private FollowFansAdapter adtList; 
	private FollowHandler requestHandler;
	private ImageView ivReload;
	private XListView lvListView;
	private ProgressBar pbProgressBar;
	
	private String uid ;
	private FollowFansType followFansType = FollowFansType.follows ;
	
	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_with_net_xlistview);
		// Order matters: initView reads followFansType set by initData, and doHttpQueryList needs
		// both the views and the requestHandler created by these two calls.
		initData();
		initView();
		pbProgressBar.setVisibility(View.VISIBLE);
		doHttpQueryList();
	}

	private void initData() {
		uid = getIntent().getStringExtra(INTENT_UID);
		followFansType = (FollowFansType)getIntent().getSerializableExtra(INTENT_FOLLOWS_FANS_TYPE);
		// finish only schedules the close, so initView and the first query still run after it.
		if (uid == null) {
			finish();
			T.ss("信息有误");
		}
		
		// One FollowHandler serves both the list queries and the follow toggle, and errors from
		// either reach work4Error.
		requestHandler = new FollowHandler(this);
		requestHandler.setOnErroListener(this);
	}
	
	private void initView() {
		
		// The title bar wraps the root of the inflated layout, which is the first child of the
		// content frame.
		TitleBar titleBar = new TitleBar(this, ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0));
		String title = getIntent().getStringExtra(INTENT_TITLE);
		// Title priority: an explicit INTENT_TITLE extra first, otherwise a heading chosen by
		// followFansType.
		if (title != null) {
			titleBar.setTitle(title);
		} else if (followFansType == FollowFansType.follows) {
			titleBar.setTitle("他的关注");
		} else {
			titleBar.setTitle("他的粉丝");
		}
		titleBar.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		
		
		lvListView = (XListView) findViewById(R.id.mListView);
		lvListView.setXListViewListener(this);
		// Pull-up paging calls onLoadMore; onRefresh does nothing.
		lvListView.setPullLoadEnable(true);
		lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				FoodTradeServiceCenterBean bean =  (FoodTradeServiceCenterBean)adapterView.getAdapter().getItem(position);
				Intent intent = new Intent(ActFollowsFans.this,ActPersonalDetail.class);
				// In the fans list the other user's id is getFollowId, and in the follows list it
				// is getUserId, matching the choice made for the follow button in onResultHandler.
				if (followFansType == FollowFansType.fans) {
					intent.putExtra("UID", bean.getFollowId());
				} else {
					intent.putExtra("UID", bean.getUserId());
				}
				// Request code 22 lets onActivityResult reload the list when the detail page
				// returns RESULT_OK.
				startActivityForResult(intent
						, 22);
			}

			

		});
		
		ivReload = (ImageView) findViewById(R.id.ivReload);
		ivReload.setOnClickListener(mOnClickListener);
		pbProgressBar = (ProgressBar) findViewById(R.id.pbProgressBar);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from offset 0 so the whole list is fetched again; the progress bar is not shown
		// for this refresh.
		if (resultCode == RESULT_OK && requestCode == 22) {
			dataLoadType = EnumConstant.DataLoadType.reLoad;
			doHttpQueryList();
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ivReload:
					pbProgressBar.setVisibility(View.VISIBLE);
					dataLoadType = EnumConstant.DataLoadType.reLoad ;
					doHttpQueryList();
					break;
				default:
					break;
				}
			}
		};

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		dataLoadType = EnumConstant.DataLoadType.loadMore ;
		doHttpQueryList();
	}

	private void doHttpQueryList() {
		
		// Hides the retry icon while a request is in flight; work4Error shows it again if a list
		// query fails.
		ivReload.setVisibility(View.GONE);
		
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("uid", uid);
		// "pageSize" carries the number of rows already shown and serves as the offset: 0 for a
		// reload, or 20 after 20 rows for load more. Load more sends 0 while no adapter exists yet.
		param.put("pageSize", dataLoadType == EnumConstant.DataLoadType.loadMore && adtList != null ? adtList.getCount() : 0);
		CommonReqParams params = new CommonReqParams(param);
		String jsonStr = JsonUtils.toJson(params);
		// 13505 and 13506 are the request ids that onResultHandler switches on, and both share one
		// result branch.
		if (followFansType == FollowFansType.follows) {
			requestHandler.request(new LReqEntity(Common.URL_QUERY_TA_FOLLOW_LIST, null, jsonStr), 13505);
		} else {
			requestHandler.request(new LReqEntity(Common.URL_QUERY_TA_FAN_LIST, null, jsonStr), 13506);
		}
		
		// Set on every query because doHttpAddOrCancleNewFollow installs its own callback; this
		// routes list results back to this activity's onResultHandler.
		requestHandler.setILHandlerCallback(this);

	}
	
	/**
	 * Sends a follow toggle for one user. On success (arg1 of 0) it asks the adapter to flip the
	 * state of the row at position; otherwise it shows the server message. Its callback stays
	 * installed until the next list query.
	 */
	private void doHttpAddOrCancleNewFollow(final String followId, final int position) {
		Map<String, Object> paramss = new HashMap<String, Object>();
		paramss.put("followId", followId);
		CommonReqParams paramsx = new CommonReqParams(paramss);
		String jsonStr = JsonUtils.toJson(paramsx);
		requestHandler.request(new LReqEntity(Common.URL_QUERY_FOLLOW_ADD, null, jsonStr), 13504);
		requestHandler.setILHandlerCallback(new ILHandlerCallback() {

			@Override
			public void onResultHandler(LMessage msg, int requestId) {
				if (msg != null && msg.getArg1() == 0) {
					adtList.updataState(position);
				} else {
					T.ss(msg.getStr());
				}
			}
		});
	}
	
	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		// Every result first clears all loading indicators: the progress dialog, the load-more
		// footer and the progress bar.
		super.onResultHandler(msg, requestId);
		dismissProgressDialog();
		lvListView.stopLoadMore();
		pbProgressBar.setVisibility(View.GONE);
		switch (requestId) {
		case 13505:
		case 13506:
			// Success requires a non-null message, a non-null payload and arg1 of 0; a successful
			// but empty page leaves the list unchanged.
			if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
				CommonListResp<FoodTradeServiceCenterBean> resp = (CommonListResp<FoodTradeServiceCenterBean>)msg.getObj();
				if (resp.data != null && resp.data.size() > 0) {
					lvListView.setVisibility(View.VISIBLE);
					// The adapter and its row button listener are created only once, on the first
					// non-empty page; later pages go through the merge below.
					if (adtList == null) {
						adtList = new FollowFansAdapter(this, resp.data);
						adtList.setFollowFansType(followFansType) ;
						adtList.setOnClickListener(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int position) {
								FoodTradeServiceCenterBean bean = (FoodTradeServiceCenterBean)adtList.getItem(position);
								if (followFansType == FollowFansType.fans) {
									doHttpAddOrCancleNewFollow(bean.getFollowId(), position);
								} else {
									doHttpAddOrCancleNewFollow(bean.getUserId(), position);
								}
							}
						});
						lvListView.setAdapter(adtList);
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
		if (requestId != 13504) {
			pbProgressBar.setVisibility(View.GONE);
			ivReload.setVisibility(View.VISIBLE);
		}
		
	}
		
}
