/*
 * Shows a paged list of accurate-search results for the query map passed in the fragment arguments
 * under "params". onCreateView reads that map and its "type", wires the reload icon, load-more and
 * item clicks, then builds the request handler in initData and fires the first request. doHttp
 * writes the current list size into that same map as the "count" offset and posts it with request
 * code 1002. onResultHandler or work4Error then creates the adapter, appends to it, or shows the
 * tip or reload icon through setLoadVisibility.
 */
package com.eltetor.ui.fragment.searchAriculturalInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.searchAriculturalInfo.ArgicultureInfoEntity;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.SearchAgricultureHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.SearchAgriResp;
import com.eltetor.ui.activity.searchAriculturalInfo.ActSearchAgriInfoDetail;
import com.eltetor.ui.activity.searchAriculturalInfo.ActSearchEnterpriseAccurateResult;
import com.eltetor.ui.adapter.searchAriculturalInfo.SearchSeedFuzzyAdapter;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.JsonUtils;

import java.util.List;
import java.util.Map;

/**
 * 定制化搜索结果
 */
public class FragSearchAccurateResult extends LFragment implements MHandler.OnErroListener,XListView.IXListViewListener{
	
	private XListView lvListView;//ListView
	private ProgressBar pbProgressBar;//进度条
	private ImageView ivReload;//重新加载
	private TextView tvTips;//文字提示

	/**
	 * Taken from the arguments and reused for every request; doHttp overwrites its "count" entry
	 * each time, so the map holds the latest offset.
	 */
	private Map<String,Object> params;//请求参数
	
	private SearchAgricultureHandler requestHandler;
	private SearchSeedFuzzyAdapter adtSearchSeedFuzzy;//种子模糊搜索适配器
	/**
	 * Read from params.get("type") in onCreateView; 5 routes item clicks to the enterprise result
	 * screen, and 6 or 7 make onResultHandler read groupDto instead of argList.
	 */
	private int type = -1;//搜索类型
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_with_net_xlistview, container, false);
		
		lvListView = (XListView) view.findViewById(R.id.lvListView); 
		pbProgressBar = (ProgressBar) view.findViewById(R.id.pbProgressBar); 
		ivReload = (ImageView) view.findViewById(R.id.ivReload); 
		tvTips = (TextView) view.findViewById(R.id.tvTips); 
		//获取参数
		params = (Map<String, Object>) getArguments().getSerializable("params");
		// The arguments must carry a serializable map whose "type" is an Integer, since this cast
		// unboxes it into the int field.
		type = (Integer) params.get("type");
		//重新加载
		ivReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doHttp(false);
			}
		});
		
		//设置XListVew
		lvListView.setPullLoadEnable(true);
		lvListView.setXListViewListener(this);
		//条目被点击
		lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ArgicultureInfoEntity entity = (ArgicultureInfoEntity) parent.getAdapter().getItem(position);
				Intent intent = new Intent();
				// The enterprise screen gets the company name as "keyword" inside a nested Bundle
				// stored under the extra "Bundle"; other types pass the item id and this
				// fragment's type.
				if(type == 5){//如果是企业搜索
					intent.setClass(getActivity(), ActSearchEnterpriseAccurateResult.class);
					Bundle bundle=new Bundle();    
		            bundle.putString("keyword", entity.getCompany_name()); 
		            intent.putExtra("Bundle", bundle);    
					startActivity(intent);
				}else{
					intent.setClass(getActivity(), ActSearchAgriInfoDetail.class);
					intent.putExtra("id", entity.getId());
					intent.putExtra("type", type);
					startActivity(intent);
				}
			}
		});
		
		// initData must run before doHttp, because doHttp calls requestHandler.
		initData();
		doHttp(false);
		
		return view;
	}

	private void initData() {
		requestHandler = new SearchAgricultureHandler(this);
		requestHandler.setOnErroListener(this);
	}
	
	@Override
	public void reloadData() {
		
	}
	@Override
	protected void lazyLoad() {

	}
	private void doHttp(boolean isLoadMore){
		if(!isLoadMore){//如果不是下拉加载，刷新
			//清空数据，显示loading界面
			if(adtSearchSeedFuzzy!=null){
				// Clearing before the size is read below makes a refresh send count 0, restarting
				// from the first page.
				adtSearchSeedFuzzy.getAdapter().getList().clear();
				adtSearchSeedFuzzy.notifyDataSetChanged();
			}
			setLoadVisibility(View.GONE, View.VISIBLE);
		}
		//参数
		int count = adtSearchSeedFuzzy!=null?adtSearchSeedFuzzy.getAdapter().getList().size():0;
		params.put("count", count);//偏移量
		//请求
		String url = Common.URL_AGRICULTURE_ACCURATE;
		String requestInfo = JsonUtils.toJson(new CommonReqParams(params));
		// Code 1002 is what onResultHandler matches; any other code falls to its default branch
		// and is ignored.
		requestHandler.request(new LReqEntity(url,
				null, requestInfo),1002);
	}

	@Override
	public void onResultHandler(LMessage msg, int requestCode) {
		super.onResultHandler(msg, requestCode);
		switch (requestCode) {
		case 1002:
			// Both stop calls run on every 1002 result, and setLoadVisibility(GONE, GONE) hides
			// the spinner and shows the list before the data is examined.
			lvListView.stopLoadMore();//结束加载
			lvListView.stopRefresh();//结束刷新
			setLoadVisibility(View.GONE, View.GONE);
			// Only a non-null object with arg1 equal to 0 is treated as a successful response.
			if(msg!=null&&msg.getObj()!=null&&msg.getArg1()==0){//请求到数据
				SearchAgriResp response = (SearchAgriResp) msg.getObj();
				if(response.data!=null){
					List<ArgicultureInfoEntity> resultList = null;
					if(type != 6 && type != 7){
						resultList = response.data.argList;
					}else{
						resultList = response.data.groupDto;
					}
					if(resultList != null && resultList.size()>0){//有数据
						// The adapter is created on the first non-empty page and kept afterwards,
						// so a refresh clears and refills the same list.
						if(adtSearchSeedFuzzy==null){//第一次加载
							adtSearchSeedFuzzy = new SearchSeedFuzzyAdapter(getActivity(),resultList,type);
							lvListView.setAdapter(adtSearchSeedFuzzy);
						}else{//第N次加载
							adtSearchSeedFuzzy.getAdapter().getList().addAll(resultList);
							adtSearchSeedFuzzy.notifyDataSetChanged();
						}
						
					}else{//无数据
						// Once the adapter exists, an empty page changes nothing: the tip only
						// appears when nothing has ever been shown.
						if(adtSearchSeedFuzzy == null){//第一次加载
							tvTips.setText(getString(R.string.no_appriate_info));
							tvTips.setVisibility(View.VISIBLE);
						}
					}
				}else{//无数据
					if(adtSearchSeedFuzzy == null){//第一次加载
						tvTips.setText(getString(R.string.no_appriate_info));
						tvTips.setVisibility(View.VISIBLE);
					}
				}
			}else{//请求失败
				// Failure with data already listed marks the footer as having no more data instead
				// of replacing the list.
				if(adtSearchSeedFuzzy==null){//第一次
					T.ss(msg.getStr());
					tvTips.setText(getString(R.string.no_appriate_info));
					tvTips.setVisibility(View.VISIBLE);
				}else{//第n次
					lvListView.setFootText(getString(R.string.no_more_data));
					T.ss(getString(R.string.no_more_data));
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void work4Error(int requestCode) {
		// With data shown, a network error just stops the pull states; otherwise the reload icon
		// is shown and the spinner hidden, and because progressState is GONE setLoadVisibility
		// also makes the list visible.
		if(adtSearchSeedFuzzy!=null&&lvListView.getVisibility()==View.VISIBLE){//第N次加载,并且ListView是显示状态
			//结束刷新和加载更多
			lvListView.stopLoadMore();//结束加载
			lvListView.stopRefresh();//结束刷新
			T.ss(getString(R.string.net_requst_failed));
		}else{//第一次加载
			setLoadVisibility(View.VISIBLE, View.GONE);
		}
	}
	
	/**
	 * 设置网络加载状态
	 * @param reloadState
	 * @param progressState
	 */
	private void setLoadVisibility(int reloadState,int progressState){
		tvTips.setVisibility(View.GONE);//隐藏文字提示
		ivReload.setVisibility(reloadState);//点击重新加载显示状态
		pbProgressBar.setVisibility(progressState);//进行进度条显示状态
		// Only VISIBLE and GONE change the list; any other progressState leaves it as it was.
		if(progressState==View.VISIBLE){//如果显示进度条则隐藏ListView，否则显示
			lvListView.setVisibility(View.GONE);
		}else if(progressState==View.GONE){
			lvListView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// Passing true keeps the current items, so the request's count equals the list size and
		// results are appended.
		doHttp(true);
	}
}
