/*
 * Runs fuzzy keyword searches in a fragment whose view may be recreated while its fields persist,
 * so the request handler, adapter and last keyword survive across onCreateView calls. A search
 * starts from onCreateView or onVisible when the "keyword" argument differs from oldKeyword, or
 * from a BROADCAST_KEYWORD_CHANGED broadcast while the fragment is visible; a hidden fragment just
 * clears its list and forgets the old keyword. The receiver is registered in onAttach and
 * unregistered in onDestroy. doHttp records the keyword and posts it with type 0 and the current
 * list size as offset under code 1000, and onResultHandler or work4Error update the list, tip and
 * reload icon.
 */
package com.eltetor.ui.fragment.searchAriculturalInfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.eltetor.ui.adapter.searchAriculturalInfo.SearchFuzzyAdapter;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索模糊界面
 */
public class FragSearchFuzzy extends LFragment implements MHandler.OnErroListener,XListView.IXListViewListener{

	private XListView lvListView;//ListView
	private ProgressBar pbProgressBar;//进度条
	private ImageView ivReload;//重新加载
	private TextView tvTips;//文字提示
	
	/**
	 * Guards initData so the request handler is created only once, whichever of onCreateView or
	 * onVisible runs first.
	 */
	private boolean preapared = false;//是否已经初始化
	
	/**
	 * Last keyword sent; onCreateView and onVisible skip the search when the argument keyword
	 * equals it.
	 */
	private String oldKeyword = "";//记载的以前的关键字
	private int type = 0;//搜索类型，默认是0
	
	private SearchAgricultureHandler requestHandler;//请求处理者
	private SearchFuzzyAdapter adtSearchFuzzy;//模糊搜索适配器
	
	/**
	 * Created once in registerBroadcast and reused on later registrations.
	 */
	private BroadcastReceiver mReceiver;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_with_net_xlistview, container, false);
		
		lvListView = (XListView) view.findViewById(R.id.lvListView); 
		pbProgressBar = (ProgressBar) view.findViewById(R.id.pbProgressBar); 
		ivReload = (ImageView) view.findViewById(R.id.ivReload); 
		tvTips = (TextView) view.findViewById(R.id.tvTips); 
		
		//重新加载
		ivReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = getArguments().getString("keyword");
				if(keyword!=null){
					doHttp(keyword, false);
				}
			}
		});
		
		//设置XListVew
		lvListView.setPullLoadEnable(true);
		lvListView.setXListViewListener(this);
		// A recreated view gets back the adapter kept from earlier results, so the list reappears
		// without a new request.
		if(adtSearchFuzzy!=null){
			lvListView.setAdapter(adtSearchFuzzy);
		}
		//条目被点击
		lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ArgicultureInfoEntity entity = (ArgicultureInfoEntity) parent.getAdapter().getItem(position);
				Intent intent = new Intent();
				intent.setClass(getActivity(), ActSearchAgriInfoDetail.class);
				intent.putExtra("id", entity.getId());
				intent.putExtra("type", entity.getType());
				startActivity(intent);
			}
		});
		
		if(!preapared){
			initData();
		}
		
		String keyword = getArguments().getString("keyword");
		// Searching only when the keyword changed avoids re-requesting results already shown when
		// the view is rebuilt.
		if(keyword!=null&&!keyword.equals(oldKeyword)){
			doHttp(keyword,false);
		}
		
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mReceiver!=null){
			getActivity().unregisterReceiver(mReceiver);
		}
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registering on attach lets the fragment react to keyword changes from attachment until
		// onDestroy unregisters the receiver.
		registerBroadcast();
	}
	/**
	 * 初始化数据
	 */
	private void initData(){
		preapared = true;
		requestHandler = new SearchAgricultureHandler(this);
		requestHandler.setOnErroListener(this);		
	}
	
	public void registerBroadcast(){
		if(mReceiver==null){
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// The broadcast carries the new keyword as the "keyword" extra.
					if(intent.getAction().equals("BROADCAST_KEYWORD_CHANGED")){//如果是关键字发生改变
						// isVisible comes from the base fragment; only a visible fragment searches
						// right away.
						if(isVisible){//当前界面可见，就搜
							doHttp(intent.getStringExtra("keyword"), false);
						}else{//否则，不搜
							if(adtSearchFuzzy!=null){
								adtSearchFuzzy.getAdapter().getList().clear();
								adtSearchFuzzy.notifyDataSetChanged();
							}
							// Clearing oldKeyword means the next onVisible or onCreateView
							// compares against the empty string and searches again for any other
							// argument keyword.
							oldKeyword = "";
						}
					}
				}
			};
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("BROADCAST_KEYWORD_CHANGED");
		getActivity().registerReceiver(mReceiver, intentFilter);
	}
	
	@Override
	protected void lazyLoad() {
		
	}
	
	@Override
	protected void onVisible() {
		super.onVisible();
		// tvTips is null until onCreateView has run, and isAdded rules out a detached fragment, so
		// doHttp and its view calls are reached only with views in place.
		if(tvTips==null||!isAdded())return;
		if(!preapared){//如果没有初始化
			initData();
		}
		
		String keyword = getArguments().getString("keyword");
		if(keyword!=null&&!keyword.equals(oldKeyword)){
			doHttp(keyword,false);
		}
	}
	
	
	@Override
	public void reloadData() {
		
	}

	/**
	 * @param keyword 关键字
	 * @param isLoadMore 是否为下拉加载
	 */
	private void doHttp(String keyword,boolean isLoadMore){
		if(!isLoadMore){//如果不是下拉加载，刷新
			//清空数据，显示loading界面
			if(adtSearchFuzzy!=null){
				adtSearchFuzzy.getAdapter().getList().clear();
				adtSearchFuzzy.notifyDataSetChanged();
				lvListView.setSelection(0);
			}
			setLoadVisibility(View.GONE, View.VISIBLE);
		}
		
		// Recorded before the request so onVisible and onCreateView treat this keyword as already
		// searched, even if the request fails.
		oldKeyword = keyword;
		
		//参数
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("query", keyword);//关键字
		params.put("type", type);//搜索类型
		// A refresh clears the list first and sends 0; with 15 items shown, load-more sends 15.
		int count = adtSearchFuzzy!=null?adtSearchFuzzy.getAdapter().getList().size():0;
		params.put("count", count);//偏移量
		//请求
		String url = Common.URL_AGRICULTURE_FUZZY;
		String requestInfo = JsonUtils.toJson(new CommonReqParams(params));
		requestHandler.request(new LReqEntity(url,
				null, requestInfo), 1000);
	}
	
	@Override
	public void onResultHandler(LMessage msg, int requestCode) {
		super.onResultHandler(msg, requestCode);
		switch (requestCode) {
		case 1000:
			// Results arriving after the fragment is detached are dropped before any view or
			// getString call is made.
			if(!isAdded())return;
			lvListView.stopLoadMore();//结束加载
			lvListView.stopRefresh();//结束刷新
			setLoadVisibility(View.GONE, View.GONE);
			if(msg!=null&&msg.getObj()!=null&&msg.getArg1()==0){//请求到数据
				SearchAgriResp response = (SearchAgriResp) msg.getObj();
				if(response.data!=null){
					List<ArgicultureInfoEntity> resultList = response.data.argList;
					if(resultList!=null&&resultList.size()>0){//有数据
						if(adtSearchFuzzy==null){//第一次加载
							adtSearchFuzzy = new SearchFuzzyAdapter(getActivity(),resultList);
							lvListView.setAdapter(adtSearchFuzzy);
						}else{//第N次加载
							adtSearchFuzzy.getAdapter().getList().addAll(resultList);
							adtSearchFuzzy.notifyDataSetChanged();
						}
						
					}else{//无数据
						if(adtSearchFuzzy == null){//第一次加载
							tvTips.setText(getString(R.string.no_appriate_info));
							tvTips.setVisibility(View.VISIBLE);
						}
					}
				}else{//无数据
					if(adtSearchFuzzy == null){//第一次加载
						tvTips.setText(getString(R.string.no_appriate_info));
						tvTips.setVisibility(View.VISIBLE);
					}
				}
			}else{//请求失败
				// A failure with an emptied adapter also counts as the first load here, and the
				// list is hidden so only the tip shows.
				if(adtSearchFuzzy==null||adtSearchFuzzy.getAdapter().getList().size()==0){//第一次
					tvTips.setText(getString(R.string.no_appriate_info));
					tvTips.setVisibility(View.VISIBLE);
					lvListView.setVisibility(View.GONE);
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
		// An error with results on screen only ends the pull states; otherwise the reload icon is
		// shown.
		if(adtSearchFuzzy!=null&&lvListView.getVisibility()==View.VISIBLE){//第N次加载,并且ListView是显示状态
			//结束刷新和加载更多
			lvListView.stopLoadMore();//结束加载
			lvListView.stopRefresh();//结束刷新
			T.ss(getString(R.string.net_requst_failed));
		}else{//第一次加载
			setLoadVisibility(View.VISIBLE, View.GONE);
			// Only the first load hides the list after a network error.
			lvListView.setVisibility(View.GONE);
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
		// Load-more repeats the last keyword with isLoadMore true, keeping current items and using
		// their count as the offset.
		doHttp(oldKeyword,true);
	}
}
