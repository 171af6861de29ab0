/*
 * Shows one user's posts in a paged list, with an optional button for publishing a new post. The
 * uid and a service-center flag come from the arguments; with a uid set, initView wires the list
 * and pull layout and sends the first doHttp under request id 13003. onResultHandler creates the
 * adapter and gives it the Handler, so row taps come back as messages: what 0 opens the detail
 * screen and what 1 opens sharing. dataLoadType decides whether a reply appends to the list or
 * replaces it. A return from publishing (code 66) reloads from the start, and a return from the
 * detail screen (code 88) updates the counts of one row.
 */
package com.eltetor.ui.fragment.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.my.PersonalUserBoomEntity;
import com.eltetor.common.Common;
import com.eltetor.common.EnumConstant;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.PersonalCenterHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.PersonalCenterBoomResp;
import com.eltetor.ui.activity.friendscycle.ActPublishPost;
import com.eltetor.ui.activity.friendscycle.BoomDetailActivity;
import com.eltetor.ui.adapter.my.PersonalCenterPostRecylerAdapter;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.ShareUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的--帖子
 */
public class FragPersonalCenterPost extends LFragment implements MHandler.OnErroListener{
	/**
	 * 数据加载类型（刷新，加载更多）
	 */
	private EnumConstant.DataLoadType dataLoadType = EnumConstant.DataLoadType.reLoad;
	/**
	 * 公开传入参数
	 * uid=用户id 
	 */
	public static final String BUNDLE_UID="BUNDLE_UID";
	private String uid;//用户id
	/**
	 * 公开传入参数
	 * BUNDLE_IS_SERVICE_CENTER=true表示是服务中心
	 */
	public static final String BUNDLE_IS_SERVICE_CENTER="BUNDLE_IS_SERVICE_CENTER";
	/**
	 * Read from BUNDLE_IS_SERVICE_CENTER with a default of false; the publish button is made
	 * visible only when it is true.
	 */
	private boolean isServiceCenter=false;
	private RecyclerView rvRecylerView;
	private PersonalCenterPostRecylerAdapter adtRecyler;
	private PersonalCenterHandler requestHandler;
	private PtrClassicFrameLayout pcflPtrRefresh;
	private Button btPublish;//发布贴子按钮

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_food_service_center_post, container, false);
		initData();
		initView(view);
		return view;
	}

	private void initData() {
		uid=getArguments().getString(BUNDLE_UID);
		isServiceCenter=getArguments().getBoolean(BUNDLE_IS_SERVICE_CENTER,false);
		requestHandler=new PersonalCenterHandler(this);
	}

	private void initView(View v) {
		if(uid!=null){
			rvRecylerView=(RecyclerView)v.findViewById(R.id.rvRecylerView);
			rvRecylerView.setLayoutManager(new LinearLayoutManager(getActivity()));
			pcflPtrRefresh=(PtrClassicFrameLayout)v.findViewById(R.id.pcflPtrRefresh);
			pcflPtrRefresh.setLastUpdateTimeRelateObject(this);
			pcflPtrRefresh.setMode(PtrFrameLayout.Mode.NONE);//默认没有刷新加载功能
			pcflPtrRefresh.setPtrHandler(mPtrDefaultHandler2);
			btPublish=(Button)v.findViewById(R.id.btPublish);
			btPublish.setOnClickListener(mOnClickListener);
			// The first request is sent whether or not the publish button will be shown; both
			// steps depend only on uid being set.
			doHttp();
			if(isServiceCenter){
				btPublish.setVisibility(View.VISIBLE);
			}
		}

	}
	/**
	 * 发布消息
	 */
	private void doPublishPost() {

		Intent intent=new Intent(getActivity(),ActPublishPost.class);
		// A RESULT_OK return with code 66 makes onActivityResult clear the list and reload it.
		startActivityForResult(intent, 66);
	}
	/**
	 * 发布按钮点击事件
	 */
	private View.OnClickListener mOnClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			doPublishPost();
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK returns are handled, so a cancelled publish or detail screen changes
		// nothing.
		if (resultCode==this.getActivity().RESULT_OK) {
			switch (requestCode) {
				case 66:
					if (adtRecyler!=null) {
						// Emptying the list blanks the screen while the reload runs; because
						// reLoad is set, doHttp sends cursor 0 and the reply replaces the
						// contents.
						adtRecyler.getDatas().clear();//清空
						adtRecyler.notifyDataSetChanged();
					}
					// 重新加载数据
					dataLoadType = EnumConstant.DataLoadType.reLoad;
					doHttp();
					break;
				case 88:
					try
					{
						// The detail screen reports back its row position and current counts; any
						// missing extra defaults to 0.
						int position=data.getIntExtra("position", 0);
						int commentCnt=data.getIntExtra("commentCnt", 0);
						int priseCnt=data.getIntExtra("priseCnt", 0);
						// Any exception here, such as a position outside the list, missing result
						// data or no adapter yet, is caught and logged so the return cannot crash
						// the fragment.
						PersonalUserBoomEntity.TipoffsEntity boomEntity=adtRecyler.getDatas().get(position);
						// The counts are copied only when either one differs, but the list is
						// redrawn in both cases.
						if (boomEntity.getPraiseNum()!=priseCnt||boomEntity.getCommentNum()!=commentCnt)
						{
							boomEntity.setCommentNum(commentCnt);
							boomEntity.setPraiseNum(priseCnt);
						}
						adtRecyler.notifyDataSetChanged();
					}
					catch (Exception e)
					{
						Log.e("Exception", e.toString());
						e.printStackTrace();
					}
					break;
			}
		}
	}
	private void doHttp(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid",uid);
		// The cursor defaults to 0, which asks for the first page. It is replaced only for
		// load-more with rows present; with ten rows, for example, the tenth row's seqence is
		// sent.
		map.put("lastRecordDate",0);//分页使用
		if(dataLoadType==EnumConstant.DataLoadType.loadMore&&adtRecyler != null && adtRecyler.getDatas() != null && adtRecyler.getDatas().size() > 0){
			map.put("lastRecordDate",adtRecyler.getDatas().get(adtRecyler.getDatas().size()-1).getSeqence());//加载更多时最后一条消息的时间,分页使用
		}
		String json=JsonUtils.toJson(new CommonReqParams(map));
		requestHandler.request(new LReqEntity(Common.URL_QUERY_PERSONALCENTER_BOOM,null,json), 13003);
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
			doHttp();
		}

		@Override
		public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
			return PtrDefaultHandler2.checkContentCanBePulledUp(frame, content, footer);
		}

	};

	/**
	 * Row actions from the adapter arrive here as messages: msg.obj is the tapped post and arg1 is
	 * its position.
	 */
	private android.os.Handler handler = new android.os.Handler(new android.os.Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 0://查看详情
					PersonalUserBoomEntity.TipoffsEntity tipoff = (PersonalUserBoomEntity.TipoffsEntity)msg.obj;
					Intent intent =new Intent(getActivity(), BoomDetailActivity.class);
					intent.putExtra("id", tipoff.getTipoffId());
					intent.putExtra("position", msg.arg1);
					intent.putExtra("detailType", 1);
					// The position is sent with the request so the code 88 result can find and
					// update the same row.
					startActivityForResult(intent, 88);
					break;
				case 1://分享
					// The post's id and text are passed to the share helper.
					ShareUtil.getInstance(getActivity()).showShare(11, ((PersonalUserBoomEntity.TipoffsEntity)msg.obj).getTipoffId(), ((PersonalUserBoomEntity.TipoffsEntity)msg.obj).getContent(), null);
					break;
			}
			return true;
		}
	});
	
	
	@Override
	public void onResultHandler(LMessage msg, int type) {
		super.onResultHandler(msg, type);
		pcflPtrRefresh.refreshComplete();
		switch (type) {
		case 13003:
			if (msg != null && msg.getObj() != null&&msg.getArg1() == 0) {
				PersonalCenterBoomResp response=(PersonalCenterBoomResp)msg.getObj();
				PersonalUserBoomEntity datas=response.data;
				if(datas!=null){
					List<PersonalUserBoomEntity.TipoffsEntity> list=datas.getTipoffs();
					// The first reply builds the adapter from the returned list and enables
					// load-more. After that, a load-more reply appends to the list and any other
					// reply replaces its contents.
					if(adtRecyler==null){
						adtRecyler=new PersonalCenterPostRecylerAdapter(this.getActivity(), list);
						// The Handler must be set so row taps reach the handler field.
						adtRecyler.setHandler(handler);
						rvRecylerView.setAdapter(adtRecyler);
						//可以加载更多
						pcflPtrRefresh.setMode(PtrFrameLayout.Mode.LOAD_MORE);
					}else{
						if(dataLoadType==EnumConstant.DataLoadType.loadMore){
							adtRecyler.getDatas().addAll(list);
						}else{
							adtRecyler.getDatas().clear();
							adtRecyler.getDatas().addAll(list);
						}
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
