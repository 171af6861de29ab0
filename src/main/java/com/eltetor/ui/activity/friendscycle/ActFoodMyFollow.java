/*
 * Shows the signed-in user's followed people as a paged list and lets them add more follows or
 * open a person's details. Each fetch goes through doHttp, which posts the follow-list query
 * through a FollowHandler; the answer comes back in onResultHandler, and a network error comes
 * back in work4Error. The shared dataLoadType field must be set before each doHttp call, because
 * it sets both the offset that is sent and how the returned rows are merged into the adapter.
 * Returning from the picker or a detail screen with RESULT_OK triggers a full reload.
 */
package com.eltetor.ui.activity.friendscycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.my.MyFollowBean;
import com.eltetor.common.Common;
import com.eltetor.common.EnumConstant;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.FollowHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.CommonListResp;
import com.eltetor.ui.activity.my.ActPersonalDetail;
import com.eltetor.ui.adapter.foodtrade.FoodMyFollowAdapter;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class ActFoodMyFollow extends LActivity implements MHandler.OnErroListener,XListView.IXListViewListener {
	private ImageView ivReload ;
	private ProgressBar pbProgressBar;
	private XListView lvListView;
	private LinearLayout vFooterContent ;
	private FoodMyFollowAdapter adtList ;
	/**
	 * Starts as reLoad, so the first fetch replaces the contents rather than appending to them.
	 */
	private EnumConstant.DataLoadType dataLoadType = EnumConstant.DataLoadType.reLoad;
	
	/**
	 * Created in initData, with this activity registered as its error listener so that failures
	 * reach work4Error.
	 */
	private FollowHandler requestHandler ;
	
	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_food_my_follow);
		// The order matters: doHttp touches the reload icon, the progress bar, the list and
		// requestHandler, so the handler and the views must exist before the first fetch.
		initData();
		initView();
		doHttp(13502,true);
	}
	
	private void initData() {
		requestHandler = new FollowHandler(this);
		requestHandler.setOnErroListener(this);
	}
	private void initView() {
		TitleBar mTitleBar = new TitleBar(this, ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0));
		mTitleBar.setTitle("我关注的");
		mTitleBar.initLeftBtn(null, R.drawable.back_arrow_image, null);
		mTitleBar.initRightBtn(null,R.drawable.ic_header_add, mOnClickListener);
		
		ivReload = (ImageView) findViewById(R.id.ivReload);
		ivReload.setOnClickListener(mOnClickListener);
		pbProgressBar = (ProgressBar) this.findViewById(R.id.pbProgressBar);
		lvListView = (XListView) this.findViewById(R.id.lvListView);
		// Only paging by scrolling is on, which ties the list's load-more trigger to onLoadMore.
		lvListView.setPullRefreshEnable(false);
        lvListView.setPullLoadEnable(true);
		lvListView.setXListViewListener(this);
		View vListFooter = LayoutInflater.from(this).inflate(R.layout.list_f_my_follow, null);
		vFooterContent = (LinearLayout) vListFooter.findViewById(R.id.vFooterContent);
		// The add-more footer stays hidden until a result shows the list is short or empty.
		vFooterContent.setVisibility(View.GONE);
		Button btAddMore = (Button)vListFooter.findViewById(R.id.btAddMore);
		btAddMore.setOnClickListener(mOnClickListener);
		lvListView.addFooterView(vListFooter);
		lvListView.setFooterDividersEnabled(false);
		// The list has no adapter until the first non-empty result creates one, and later results
		// then edit that adapter's list in place.
		lvListView.setAdapter(null);
		lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//关注的人
				MyFollowBean item = (MyFollowBean) parent.getAdapter().getItem(position);
				// A tap that resolves to no bean, such as on the footer row, does nothing.
				if(item == null){
					return;
				}
				// Request code 22 is matched in onActivityResult, so coming back with RESULT_OK
				// refreshes the list.
				startActivityForResult(new Intent(ActFoodMyFollow.this,ActPersonalDetail.class)
						.putExtra("UID", item.getUserId()),22);
			}  
		});
	}
	
	private View.OnClickListener mOnClickListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.btAddMore:
			// The footer button and the title bar's right button both open the follow picker under
			// request code 23.
			case R.id.title_right:
				intent = new Intent(ActFoodMyFollow.this, ActFoodFollowsList.class);
				startActivityForResult(intent, 23);
				break;
			case R.id.ivReload:
				 // Retrying after an error always starts again from offset 0.
				 dataLoadType = EnumConstant.DataLoadType.reLoad;
				doHttp(13502, true);
				break;
			default:
				break;
			}
		}
	};
	
	/*
	 * 选择完后 刷新数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == 23 || requestCode == 22){
				dataLoadType = EnumConstant.DataLoadType.reLoad;
				doHttp(13502,true);
			}
		}
	}
	@Override
	public void onRefresh() {}

	@Override
	public void onLoadMore() {
		this.dataLoadType = EnumConstant.DataLoadType.loadMore;
		doHttp(13502,false);
	}
	
	private void doHttp(int requestId,boolean isShow){
		// A full load swaps the list for the spinner, while a loadMore leaves the current rows
		// visible during the fetch.
		ivReload.setVisibility(View.GONE);
		if(dataLoadType != EnumConstant.DataLoadType.loadMore){
			pbProgressBar.setVisibility(View.VISIBLE);
			lvListView.setVisibility(View.GONE);
		}
		switch (requestId) {
		case 13502:
			Map<String,Object> param = new HashMap<String,Object>();
			// The value sent as "pageSize" is the count already shown, acting as an offset. With
			// 20 rows shown the next page starts after them; a reload sends 0, and so does a
			// loadMore before any adapter exists.
			param.put("pageSize", dataLoadType == EnumConstant.DataLoadType.loadMore && adtList != null ? adtList.getCount():0);
			String jsonStr = JsonUtils.toJson(new CommonReqParams(param));
			requestHandler.request(new LReqEntity(Common.URL_QUERY_FOLLOW_LIST, null, jsonStr),requestId);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		super.onResultHandler(msg,requestId);
		pbProgressBar.setVisibility(View.GONE);
		lvListView.stopRefresh();
		lvListView.stopLoadMore();
		lvListView.setVisibility(View.VISIBLE);
		switch (requestId) {
		case 13502:
			// Success requires a response object and an arg1 of 0; anything else takes the failure
			// branch below.
			if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
				CommonListResp<MyFollowBean>resp=(CommonListResp<MyFollowBean>)msg.getObj();
				if(resp.data != null && resp.data.size() > 0){
					// The first non-empty response creates the adapter, and later responses
					// prepend, append or replace according to dataLoadType.
					if(adtList == null){
						adtList = new FoodMyFollowAdapter(ActFoodMyFollow.this,resp.data);
						lvListView.setAdapter(adtList);
					}else{
						if(dataLoadType == EnumConstant.DataLoadType.pullRefresh){
							adtList.getAdapter().getList().addAll(0, resp.data);
						}else if(dataLoadType == EnumConstant.DataLoadType.loadMore){
							adtList.getAdapter().getList().addAll(resp.data);
						}else if(dataLoadType == EnumConstant.DataLoadType.reLoad){
							adtList.getAdapter().getList().clear();
							adtList.getAdapter().getList().addAll(resp.data);
						}
					}
					// The add-more footer shows only for short lists: with 3 rows it is shown, and
					// with 4 it is hidden.
					if(adtList.getCount() > 3){
						vFooterContent.setVisibility(View.GONE);
					}else{
						vFooterContent.setVisibility(View.VISIBLE);
					}
					adtList.notifyDataSetChanged();
				}else if(dataLoadType != EnumConstant.DataLoadType.loadMore){
					if(adtList != null){
						adtList.getAdapter().getList().clear();
						adtList.notifyDataSetChanged();
					}
					vFooterContent.setVisibility(View.VISIBLE);
				}
			} else {
				// A failed loadMore keeps the rows already shown, and any other failure clears the
				// list and shows the footer.
				if(adtList != null &&  dataLoadType == EnumConstant.DataLoadType.loadMore){
					T.ss(getString(R.string.no_more_data));
				}else{
					if(adtList != null){
						adtList.getAdapter().getList().clear();
						adtList.notifyDataSetChanged();
					}
					vFooterContent.setVisibility(View.VISIBLE);
					T.ss(msg.getStr());
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void work4Error(int requestId) {
		// The list and spinner are hidden and only the reload icon is left, and tapping that icon
		// fetches again from offset 0.
		lvListView.setVisibility(View.GONE);
		pbProgressBar.setVisibility(View.GONE);
		ivReload.setVisibility(View.VISIBLE);
	}
}
