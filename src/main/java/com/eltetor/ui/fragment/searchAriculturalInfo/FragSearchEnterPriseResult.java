/*
 * Lists fuzzy-search results for the keyword passed in the fragment arguments, with the search
 * type fixed at 0. initData copies the keyword into oldKeyword and builds the request handler,
 * then onCreateView fires the first request; load-more repeats the request with oldKeyword and the
 * current list size as offset. Each request builds a fresh parameter map and is posted with code
 * 1000, and onResultHandler creates or extends the adapter or shows the tip, while work4Error
 * shows the reload icon or stops the pull states. Item clicks open the detail screen with the
 * item's own id and type.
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
import com.eltetor.ui.adapter.searchAriculturalInfo.SearchFuzzyAdapter;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 企业搜索结果
 */
public class FragSearchEnterPriseResult extends LFragment implements MHandler.OnErroListener,XListView.IXListViewListener{

	private XListView lvListView;//ListView
	private ProgressBar pbProgressBar;//进度条
	private ImageView ivReload;//重新加载
	private TextView tvTips;//文字提示
	
	/**
	 * Never reassigned here, so every request sends type 0.
	 */
	private int type = 0;//搜索类型

	private SearchAgricultureHandler requestHandler;//请求处理者
	
	private SearchFuzzyAdapter adtSearchFuzzy;//模糊搜索适配器
	
	/**
	 * Set from the "keyword" argument in initData and used for the first request and for every
	 * load-more.
	 */
	private String oldKeyword = "";//记载的以前的关键字
	
	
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
				// Reload reads the argument again rather than oldKeyword, and does nothing when
				// the argument is missing.
				String keyword = getArguments().getString("keyword");
				if(keyword!=null){
					doHttp(keyword,false);
				}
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
				intent.setClass(getActivity(), ActSearchAgriInfoDetail.class);
				intent.putExtra("id", entity.getId());
				// The detail screen receives the type stored on the clicked entity, not this
				// fragment's type field.
				intent.putExtra("type", entity.getType());
				startActivity(intent);
			}
		});
		
		// Order matters: initData fills oldKeyword and requestHandler, both of which the doHttp
		// call below reads.
		initData();
		doHttp(oldKeyword,false);
		return view;
	}
		
	/**
	 * 初始化数据
	 */
	private void initData(){
		oldKeyword = getArguments().getString("keyword");
		requestHandler = new SearchAgricultureHandler(this);
		requestHandler.setOnErroListener(this);
	}
	
	@Override
	public void reloadData() {
		
	}

	@Override
	protected void lazyLoad() {
		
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
				// Scrolls back to the top so the refreshed results start at the first row.
				lvListView.setSelection(0);
			}
			setLoadVisibility(View.GONE, View.VISIBLE);
		}
		//参数
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("query", keyword);//关键字
		params.put("type", type);//搜索类型
		// With 20 items listed, load-more sends count 20; a refresh clears the list first, so it
		// sends 0.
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
			// Stopping refresh and load-more and restoring list visibility happen before the
			// result is checked, so the spinner is gone on every outcome.
			lvListView.stopLoadMore();//结束加载
			lvListView.stopRefresh();//结束刷新
			setLoadVisibility(View.GONE, View.GONE);
			if(msg!=null&&msg.getObj()!=null&&msg.getArg1()==0){//请求到数据
				SearchAgriResp response = (SearchAgriResp) msg.getObj();
				if(response.data!=null){
					List<ArgicultureInfoEntity> resultList = response.data.argList;
					if(resultList!=null&&resultList.size()>0){//有数据
						// The first non-empty page creates the adapter; later pages, including
						// those after a refresh, are appended to its list.
						if(adtSearchFuzzy==null){//第一次加载
							adtSearchFuzzy = new SearchFuzzyAdapter(getActivity(),resultList);
							lvListView.setAdapter(adtSearchFuzzy);
						}else{//第N次加载
							adtSearchFuzzy.getAdapter().getList().addAll(resultList);
							adtSearchFuzzy.notifyDataSetChanged();
						}
						
					}else{//无数据
						// The tip is shown only while no adapter exists; later empty pages leave
						// the current list untouched.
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
				// On failure before any data, the tip replaces the list; after data, the footer
				// reports that no more data exists.
				if(adtSearchFuzzy==null){//第一次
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
		// The visibility check decides whether the error happened with results on screen;
		// otherwise the reload icon appears and the spinner is hidden.
		if(adtSearchFuzzy!=null&&lvListView.getVisibility()==View.VISIBLE){//第N次加载,并且ListView是显示状态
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
		// Any other progressState, such as INVISIBLE, leaves the list visibility unchanged.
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
		// Load-more reuses oldKeyword with isLoadMore true, so existing items stay and the offset
		// is their count.
		doHttp(oldKeyword,true);
	}
}
