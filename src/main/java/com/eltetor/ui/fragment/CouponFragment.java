/*
 * Shows a two-pane coupon browser, with categories on the left and the coupons of the selected
 * category on the right. lazyLoad fetches the category list (request 2002) when online, or
 * restores the last saved JSON from preferences under "coupon_cached" when offline.
 * parseCouponListResult fills the left list, shows the coupons that came with it and installs the
 * category click handler. A category click serves coupons from the in-memory cacheDetails first,
 * then requests them (2003), and when offline falls back to preferences under "coupon_cached" plus
 * the id. mCurrentId ties late responses to the current selection, so only matching ones repaint
 * the right pane.
 */
package com.eltetor.ui.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.bean.CouponListBean;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.CouponHandler;
import com.eltetor.http.request.QueryCouponListReq;
import com.eltetor.http.request.QueryCouponSingleListReq;
import com.eltetor.http.response.CouponListResp;
import com.eltetor.http.response.SingleCouponListResp;
import com.eltetor.ui.activity.publicmodule.BigPictureActivity;
import com.eltetor.ui.adapter.CouponAdapter;
import com.eltetor.ui.adapter.CouponLeftAdapter;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.NetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponFragment extends LFragment implements
		MHandler.OnErroListener, View.OnClickListener {
	private ListView mCateLv, mCouponLv;
	private CouponLeftAdapter mCateAdapter;
	private CouponAdapter mCouponAdapter;
	private CouponHandler couponHandler;
	private LSharePreference sp;
	/**
	 * Id of the selected category, empty until a category row is clicked; responses carrying
	 * another id are cached but not displayed.
	 */
	private String mCurrentId = "";
	private boolean isPrepared;
	private TextView mNotifyView; 
	/**
	 * Last category-list response, kept so listviewNotifyDataSetChanged can rebind the category
	 * rows after a theme change.
	 */
	private CouponListResp resp;
	private ImageView detail_loading;
	private ProgressBar news_loading;
	private ImageView mNewsReload;
	// coupons already loaded, keyed by category id
	private final HashMap<String, List<CouponListBean.Coupon>> cacheDetails = new HashMap<String, List<CouponListBean.Coupon>>();
	 TextView mLoadingTv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onActivityCreated, so the handler and preferences exist by the time lazyLoad
		// can send a request.
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = LayoutInflater.from(getActivity()).inflate( R.layout.fragment_coupon, null);
		detail_loading =  (ImageView) view.findViewById(R.id.detail_loading);
		mLoadingTv = (TextView) view.findViewById(R.id.tv_loading);
		mCateLv = (ListView) view.findViewById(R.id.lv_coupon_left);
		mCouponLv = (ListView) view.findViewById(R.id.lv_coupon_tight);
		detail_loading = (ImageView) view.findViewById(R.id.detail_loading);
		news_loading = (ProgressBar) view.findViewById(R.id.news_loading);
		mNewsReload = (ImageView) view.findViewById(R.id.iv_news_reload);
		mNotifyView =(TextView) view.findViewById(R.id.notify_view);
		mNewsReload.setOnClickListener(this);
		// Tapping a coupon opens its image full screen through skipTo.
		mCouponLv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
				CouponListBean.Coupon coupon = (CouponListBean.Coupon) parent.getAdapter().getItem(position);
				if (coupon != null) {
					skipTo(mActivity, coupon, 0);
				}
			}
		});
		return view;
	}
	/**
	 * Waits 500 ms, then shows the notify view, replacing its text only when msg is non-empty, and
	 * hides it again 2000 ms later.
	 */
	private void initNotify(final String msg){
		new Handler().postDelayed(new Runnable() {	
			@Override
			public void run() {
				if(!TextUtils.isEmpty(msg)){
					mNotifyView.setText(msg);
				}
				mNotifyView.setVisibility(View.VISIBLE);
				new Handler().postDelayed(new Runnable() {	
					@Override
					public void run() {
						mNotifyView.setVisibility(View.GONE);
					}
				}, 2000);
			}
		}, 500);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set only here, after onCreateView has bound the views, so lazyLoad calls that arrive
		// earlier do nothing.
		isPrepared = true;
		lazyLoad();
	}

	private void initData() {
		couponHandler = new CouponHandler(this);
		couponHandler.setOnErroListener(this);
		sp = LSharePreference.getInstance(mActivity);
	}
	
	
	@Override
	protected void lazyLoad() {
		
		if (isPrepared) {
			// Starts with the spinner; online, onResultHandler or work4Error replaces it, offline
			// with a saved copy hides both, and without one shows the reload button.
			setReloadVisiable(0);
			if(NetWorkUtil.isNetworkConnected(mActivity))
				doHttp(2002);
			else{
				String cachedData = sp.getString("coupon_cached");
				if(!TextUtils.isEmpty(cachedData)){
					CouponListResp resp = JsonUtils.fromJson(cachedData, CouponListResp.class);
					parseCouponListResult(resp);
					if(mCateAdapter!=null){
						// The first row is highlighted because parseCouponListResult displays the
						// coupons that came with the list, which it files under the first
						// category.
						mCateAdapter.setPressedPosition(0);
					}
					setReloadVisiable(2);
				}else{
					setReloadVisiable(1);
				}
			}
		}
	}

	private void doHttp( int type) {
		switch (type) {
		case 2002:
			// The request body carries the city code from preferences, with "0551" used when none
			// is stored.
			String jsonStr=JsonUtils.toJson(new QueryCouponListReq(sp.getString("city_code", "0551"))).toString() ;
			couponHandler.request(new LReqEntity( Common.URL_QUERY_COUPON_LIST, null, jsonStr), 2002);
			break;
		case 2003:
			String jsonStr2=JsonUtils.toJson(new QueryCouponSingleListReq(mCurrentId, "0")).toString() ;
			// The requested category id travels in the callback map so the response can be matched
			// to the category it was for, even if the user has since picked another.
			HashMap<String, Object> mbackParams = new HashMap<String, Object>();
			mbackParams.put("mCurrentRequestId", mCurrentId);
			couponHandler.request(new LReqEntity(Common.URL_QUERY_COUPON_SINGLE, jsonStr2, mbackParams), 2003);
			break;
		default:
			break;
		}
	}


	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		super.onResultHandler(msg, requestId);
		switch (requestId) {
		case 2002:
			if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
				CouponListResp resp = (CouponListResp) msg.getObj();
				parseCouponListResult(resp);
				// The serialized response is what the offline branch of lazyLoad reads back under
				// the same key.
				String jsonString=JsonUtils.toJson(resp, false);
				sp.setString("coupon_cached",jsonString);
				if(mCateAdapter!=null){
					mCateAdapter.setPressedPosition(0);
				}
				
			}
			break;
		case 2003:
			if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
				SingleCouponListResp resp = (SingleCouponListResp) msg.getObj();
				if(resp.data!=null){
				String mCurrentRequestId = null;
				// The echoed id falls back to "" when the map or its entry is missing.
				if((Map<String, Object>) msg.getMap() != null){
					mCurrentRequestId = (String) msg.getMap().get("mCurrentRequestId");
				}
				if(mCurrentRequestId==null){
					mCurrentRequestId="";
				}
					parseCouponSingleResult(resp,mCurrentRequestId);
					// Saved per category, under "coupon_cached" plus the id, for the offline
					// branch of the category click handler.
					sp.setString("coupon_cached"+ mCurrentRequestId, JsonUtils.toJson(resp));
				
				}else if(mCurrentId.equals(msg.getMap()!=null && msg.getMap().get("mCurrentRequestId")!=null ? msg.getMap().get("mCurrentRequestId") : "")){
					mCouponLv.setVisibility(View.GONE);
					mLoadingTv.setVisibility(View.VISIBLE);
					mLoadingTv.setText("没有数据");
				}
				
			}
			break;
		default:
			break;
		}
		
	}
	
	private void parseCouponSingleResult(SingleCouponListResp resp, String mCurrentRequestId) {
		// Cached whether or not it is shown, so a later click on that category is served from
		// memory without a request.
		cacheDetails.put(mCurrentRequestId, resp.data);
			// only show the result if that category is still selected
			if (mCurrentRequestId.equals(mCurrentId)) {
				if (mCouponAdapter == null) {
					mCouponAdapter = new CouponAdapter( mActivity, resp.data);
					mCouponLv.setAdapter(mCouponAdapter);
				} else {
					mCouponAdapter.getAdapter().setList(resp.data);
					mCouponAdapter.notifyDataSetChanged();
				}
	      // These visibility changes run only when the list was updated.
	      mLoadingTv.setVisibility(View.GONE);
	      mCouponLv.setVisibility(View.VISIBLE);
			}
		
	}

	private void parseCouponListResult(CouponListResp response) {
		resp = response;
		if(resp.data!=null){
		// An empty category list shows the reload button instead of the panes.
		if (!resp.data.getCateList().isEmpty()) {
			setReloadVisiable(2);
			detail_loading.setVisibility(View.GONE);
			((View)mCateLv.getParent()).setVisibility(View.VISIBLE);
			if (mCateAdapter == null) {
				mCateAdapter = new CouponLeftAdapter( mActivity,resp.data.getCateList());
				mCateLv.setAdapter(mCateAdapter);

			} else {
				mCateAdapter.getAdapter().setList(resp.data.getCateList());
				mCateAdapter.notifyDataSetChanged();
			}
			// Installed on every parse, replacing the previous listener.
			mCateLv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
					mCateAdapter.setPressedPosition(position);
					CouponListBean.Cate cl = (CouponListBean.Cate) parent.getAdapter().getItem(position);
					mCurrentId = cl.getCateId();
					if (cl != null) {
						// Lookup order: in-memory cache, then network, then the per-category copy
						// in preferences.
						if (cacheDetails.get(cl.getCateId()) != null) {
							if (mCouponAdapter == null) {
								mCouponAdapter = new CouponAdapter( mActivity, cacheDetails.get( (cl.getCateId() ) ) );
								mCouponLv.setAdapter(mCouponAdapter);
							} else {
								mCouponAdapter.getAdapter().setList( cacheDetails.get(cl.getCateId()));
								mCouponAdapter.notifyDataSetChanged();
							}
							mCouponLv.setVisibility(View.VISIBLE);
							mLoadingTv.setVisibility(View.GONE);
						} else {
							mCouponLv.setVisibility(View.GONE);
							mLoadingTv.setVisibility(View.VISIBLE);
						      if(NetWorkUtil.isNetworkConnected(mActivity)){
								mLoadingTv.setText("正在加载...");
								doHttp( 2003);
						      }
						      else{
						    	  String cachedData = sp.getString("coupon_cached"+mCurrentId);
									if(!TextUtils.isEmpty(cachedData)){
										SingleCouponListResp resp = JsonUtils.fromJson(cachedData, SingleCouponListResp.class);
										parseCouponSingleResult(resp,mCurrentId);
									}else{
									mCouponLv.setVisibility(View.GONE);
									mLoadingTv.setVisibility(View.VISIBLE);
									mLoadingTv.setText("没有数据");
									}
						      }
						}
					}
				}
			});
			if(!resp.data.getCouponList().isEmpty()){
				mLoadingTv.setVisibility(View.GONE);
				mCouponLv.setVisibility(View.VISIBLE);
				// The coupons delivered with the list are filed under the first category, so
				// clicking row 0 later reuses them from memory.
				cacheDetails.put(resp.data.getCateList().get(0).getCateId(), resp.data.getCouponList());
				if (mCouponAdapter == null) {
					mCouponAdapter = new CouponAdapter( getActivity(),resp.data.getCouponList());
					mCouponLv.setAdapter(mCouponAdapter);
				} else {
					mCouponAdapter.getAdapter().setList(resp.data.getCouponList());
					mCouponAdapter.notifyDataSetChanged();
				}
			}else{
				mLoadingTv.setVisibility(View.VISIBLE);
				mLoadingTv.setText("没有数据");
			}
		}else{
			setReloadVisiable(1);
		}
		}else{
			// When data is null, the server's base message is flashed through initNotify.
			initNotify(resp.base.msg);
			setReloadVisiable(1);
		}
	}

	/**
	 * BigPictureActivity takes a list of maps, so the single image is wrapped as a one-element
	 * list under the key "data".
	 */
	private void skipTo(Context cnt, final CouponListBean.Coupon img, int tag) {

		ArrayList<HashMap<String, Object>> images = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("data", img.getImage());
		images.add(map);
		BigPictureActivity.skipTo(cnt, images, tag,true);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so the next view's parse builds fresh adapters for the new ListViews instead of
		// updating ones tied to the destroyed views.
		mCateAdapter = null;
		mCouponAdapter = null;
	}

	@Override
	public void work4Error(int requestId) {
		// A failed request of either kind shows the reload button and hides the loading text.
		setReloadVisiable(1);
		mLoadingTv.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_news_reload:
			// Reload goes straight to the network request, without the connectivity check that
			// lazyLoad makes.
			setReloadVisiable(0);
			doHttp(2002);
			break;
		default:
			break;
		}
	}

	// 0: show progress, 1: show reload button, 2: hide both
	private void setReloadVisiable(int type) {
		if (type == 0) {
			news_loading.setVisibility(View.VISIBLE);
			mNewsReload.setVisibility(View.GONE);
		} else if (type == 1) {
			news_loading.setVisibility(View.GONE);
			mNewsReload.setVisibility(View.VISIBLE);
		} else if (type == 2) {
			news_loading.setVisibility(View.GONE);
			mNewsReload.setVisibility(View.GONE);
		}
	}

	@Override
	public void reloadData() {
		// Re-runs lazyLoad, which does nothing until onActivityCreated has set isPrepared.
		lazyLoad();
	}
	
	@Override
	protected void listviewNotifyDataSetChanged(boolean isNight) {
		super.listviewNotifyDataSetChanged(isNight);
		// Night mode makes both lists transparent and uses the night divider colour; day mode
		// restores the app and white backgrounds.
		if(isNight){
			mCateLv.setBackgroundResource(R.color.color_transparent);
			mCouponLv.setBackgroundResource(R.color.color_transparent);
			mCateLv.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_night)));
			mCateLv.setDividerHeight(CommonUtil.dip2px(1));
		}else{
			mCateLv.setBackgroundResource(R.color.corlor_app_bg);
			mCouponLv.setBackgroundResource(R.color.color_white);
			mCateLv.setDivider(new ColorDrawable(getResources().getColor(R.color.classification_left_item_line)));
			mCateLv.setDividerHeight(CommonUtil.dip2px(1));
		}
		// Resetting the list lets the category rows redraw in the new theme; it is skipped until a
		// category response has arrived.
		if(mCateAdapter!=null&&resp!=null&&resp.data!=null){
			mCateAdapter.getAdapter().setList(resp.data.getCateList());
		}
	}

}
