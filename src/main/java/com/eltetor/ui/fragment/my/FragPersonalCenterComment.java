/*
 * Shows one user's comments in a paged list. onCreateView reads the uid argument and builds the
 * request handler, and only when a uid was given does it wire the RecyclerView and pull layout and
 * send the first doHttp. Each doHttp sends the uid and a paging cursor under request id 13002.
 * onResultHandler builds the adapter from the first successful reply and appends each later page
 * to that adapter's list. Load-more is switched on only after the first page arrives, and both the
 * result and error callbacks end the pull animation.
 */
package com.eltetor.ui.fragment.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.my.PersonalUserCommentEntity;
import com.eltetor.common.Common;
import com.eltetor.common.EnumConstant;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.PersonalCenterHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.PersonalCenterCommentResp;
import com.eltetor.ui.adapter.my.PersonalCenterCommentRecylerAdapter;
import com.eltetor.utils.JsonUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的--评论
 */
public class FragPersonalCenterComment extends LFragment implements MHandler.OnErroListener{
	/**
	 * 数据加载类型（刷新，加载更多）
	 */
	private EnumConstant.DataLoadType dataLoadType = EnumConstant.DataLoadType.reLoad;
	/**
	 * Argument key for the user id; without it initView builds no list and sends no request.
	 */
	public static final String BUNDLE_UID="BUNDLE_UID";
	private String uid;//用户id
	private RecyclerView rvRecylerView;
	private PersonalCenterCommentRecylerAdapter adtRecyler;
	private PersonalCenterHandler requestHandler;
	private PtrClassicFrameLayout pcflPtrRefresh;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_food_service_center_post, container, false);
		// initData must run before initView, since initView checks uid and doHttp uses
		// requestHandler.
		initData();
		initView(view);
		return view;
	}

	private void initData() {
		uid=getArguments().getString(BUNDLE_UID);
		requestHandler=new PersonalCenterHandler(this);

	}

	private void initView(View v) {
		if(uid!=null){
			rvRecylerView=(RecyclerView)v.findViewById(R.id.rvRecylerView);
			rvRecylerView.setLayoutManager(new LinearLayoutManager(getActivity()));
			pcflPtrRefresh=(PtrClassicFrameLayout)v.findViewById(R.id.pcflPtrRefresh);
			pcflPtrRefresh.setLastUpdateTimeRelateObject(this);
			// Pulling stays off until the first page arrives, so load-more cannot fire before the
			// adapter exists.
			pcflPtrRefresh.setMode(PtrFrameLayout.Mode.NONE);//默认没有刷新加载功能
			pcflPtrRefresh.setPtrHandler(mPtrDefaultHandler2);
			doHttp();
		}

	}
	private void doHttp(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid",uid);
		// Paging cursor: with three items shown, the third item's seqence is sent so the next page
		// starts after it. With no adapter or an empty list the cursor is 0, which asks for the
		// first page.
		if(adtRecyler != null && adtRecyler.getDatas() != null && adtRecyler.getDatas().size() > 0){
			map.put("lastRecordDate",adtRecyler.getDatas().get(adtRecyler.getDatas().size()-1).getSeqence());//加载更多时最后一条消息的时间,分页使用
		}else{
			map.put("lastRecordDate",0);//分页使用
		}
		String json=JsonUtils.toJson(new CommonReqParams(map));
		requestHandler.request(new LReqEntity(Common.URL_QUERY_PERSONALCENTER_COMMENT,null,json), 13002);
	}
	/**
	 * 下拉刷新，上拉加载更多
	 */
	private final PtrDefaultHandler2 mPtrDefaultHandler2 = new PtrDefaultHandler2() {
		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {

		}

		@Override
		public void onLoadMoreBegin(PtrFrameLayout frame) {
			dataLoadType = EnumConstant.DataLoadType.loadMore;
			// The cursor comes from the last loaded item, so the reply is treated as the page that
			// follows it.
			doHttp();
		}

		@Override
		public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
			return PtrDefaultHandler2.checkContentCanBePulledUp(frame, content, footer);
		}

	};
	@Override
	public void onResultHandler(LMessage msg, int type) {
		super.onResultHandler(msg, type);
		// The pull-up animation is stopped before the reply is checked, so it also ends when the
		// request fails.
		pcflPtrRefresh.refreshComplete();
		switch (type) {
		case 13002:
			if (msg != null && msg.getObj() != null&&msg.getArg1() == 0) {
				PersonalCenterCommentResp response=(PersonalCenterCommentResp)msg.getObj();
				List<PersonalUserCommentEntity> list=response.data;
				if(list!=null){
					// First page: the adapter takes the returned list, and only at this point is
					// load-more enabled on the pull layout.
					if(adtRecyler==null){
						adtRecyler=new PersonalCenterCommentRecylerAdapter(this.getActivity(), list);
						rvRecylerView.setAdapter(adtRecyler);
						//可以加载更多
						pcflPtrRefresh.setMode(PtrFrameLayout.Mode.LOAD_MORE);
					}else{
						// Later pages are appended to the adapter's list and nothing here clears
						// it, so each reply adds to what is already shown.
						adtRecyler.getDatas().addAll(list);
					}
					adtRecyler.notifyDataSetChanged();
				}
			}else{
				// The server's error text is shown only while the fragment is visible.
				if(isVisible&&msg!=null)T.ss(msg.getStr());
			}
			break;

		}
	}

	@Override
	public void work4Error(int requestId) {
		// Network failure path: ends the pull animation so the layout does not stay in its loading
		// state.
		pcflPtrRefresh.refreshComplete();
	}

	@Override
	protected void lazyLoad() {

	}

	@Override
	public void reloadData() {

	}
}
