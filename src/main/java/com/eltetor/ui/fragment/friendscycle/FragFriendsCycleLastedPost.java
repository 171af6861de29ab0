/*
 * Shows a pull-to-refresh, load-more feed of posts: onCreateView sets up the request handler and
 * list, then fires the first request. Reload, refresh, load-more and the retry button each set
 * dataLoadType before calling requestData, and onResultHandler reads that field to decide whether
 * to append or replace rows. Row actions from BoomAdapter reach the fragment as Handler messages,
 * which open details, profiles, sharing, a map page or a comment dialog. Detail and profile
 * screens report back through onActivityResult, which patches one row or reloads the feed.
 */
package com.eltetor.ui.fragment.friendscycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;

import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.friendscycle.BoomEntity;
import com.eltetor.bean.news.CommentBean;
import com.eltetor.common.Common;
import com.eltetor.common.EnumConstant.DataLoadType;
import com.eltetor.common.MHandler.OnErroListener;
import com.eltetor.db.BoomCacheManager;
import com.eltetor.http.handler.NewsHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.BoomListResp;
import com.eltetor.ui.activity.friendscycle.BoomDetailActivity;
import com.eltetor.ui.activity.my.ActPersonalDetail;
import com.eltetor.ui.activity.publicmodule.SimpleWebViewActivity;
import com.eltetor.ui.adapter.communication.BoomAdapter;
import com.eltetor.ui.custom.CommentsDialog;
import com.eltetor.ui.custom.CommentsDialog.OnSendListener;
import com.eltetor.ui.custom.DataLoadStateView;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.ui.custom.XListView.XListView.IXListViewListener;
import com.eltetor.utils.AsyncManager;
import com.eltetor.utils.AsyncManager.DbTask;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.ShareUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragFriendsCycleLastedPost extends LFragment implements OnErroListener,IXListViewListener {

	private RelativeLayout rlRoot;
	private DataLoadStateView dsDataLoadStateView;
	private XListView lvListView;
	private BoomAdapter adtList;
	/**
	 * Chosen by whichever action started the current request, and read again when its response
	 * arrives, so it must not change while a request is in flight.
	 */
	private DataLoadType dataLoadType = DataLoadType.reLoad;

	private NewsHandler requetHandler;

	private CommentsDialog commentsDialog;
	/**
	 * Holds a copy of the last comment or reply message, since the adapter's message is copied
	 * rather than kept; the send listener reads it when the user sends.
	 */
	private Message msgTemp = new Message();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.frag_net_dataloadstate_xlistview, container, false);
		initData();
		initView(rootView);
		// Runs after initData and initView because the request needs the handler, and its response
		// touches the list and state view.
		requestData();
		return rootView;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		requetHandler = new NewsHandler(this);
		requetHandler.setOnErroListener(this);
		BoomCacheManager.getInstance().isPrised("");
	}

	/**
	 * 初始化视图，及事件的监听
	 *
	 * @param rootView
	 */
	private void initView(View rootView) {
		rlRoot = (RelativeLayout) rootView.findViewById(R.id.rlRoot);
		dsDataLoadStateView = (DataLoadStateView) rootView.findViewById(R.id.dsDataLoadStateView);
		dsDataLoadStateView.setOnReloadClickListener(mOnClickListener);
		lvListView = (XListView) rootView.findViewById(R.id.lvListView);
		lvListView.setPullRefreshEnable(true);
		lvListView.setPullLoadEnable(true);
		lvListView.setXListViewListener(this);
		lvListView.setDivider(null);
		lvListView.setDividerHeight(0);
		lvListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BoomEntity bean = (BoomEntity) parent.getAdapter().getItem(position);
				startActivityForResult(new Intent(getActivity(), BoomDetailActivity.class)
						.putExtra("boom", bean).putExtra("position", position),88);
			}
		});
	}

	private void requestData() {
		// Zero fetches from the start; on load-more it becomes the seqence of the last row loaded,
		// so a last row with seqence 1234 sends lastRecordDate 1234.
		long seqence = 0;
		if (dataLoadType == DataLoadType.loadMore && adtList != null
				&& adtList.getAdapter().getList().size() > 0) {
			seqence = ((BoomEntity) adtList.getAdapter().getList().get(adtList.getCount() - 1)).getSeqence();
		}
		// Only a full reload shows the dialog; pull-refresh and load-more already show the list's
		// own header or footer progress.
		if (isVisible && dataLoadType == DataLoadType.reLoad) {
			showProgressDialog("请求中...");
		}
		// The stored city code is sent with every request; the literal is used only when none is
		// stored.
		String cityCode = LSharePreference.getInstance(mActivity).getString("city_code", "0551");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("lastRecordDate", seqence);
		param.put("action",0);
		param.put("cityCode",cityCode);
		param.put("hotType","2");
		param.put("type","0");
		CommonReqParams params = new CommonReqParams(param);
		String jsonStr = JsonUtils.toJson(params);
		// The number here is the request id that onResultHandler switches on to recognise this
		// response.
		requetHandler.request(new LReqEntity(Common.URL_QUERY_TIPOFF_LIST, null, jsonStr),
				5007);
	}

    public void reloadContentData(){
		this.dataLoadType = DataLoadType.reLoad;
		requestData();
	}

	@Override
	protected void lazyLoad() {
	}

	@Override
	public void reloadData() {
	}

	@Override
	public void onRefresh() {
		this.dataLoadType = DataLoadType.pullRefresh;
		requestData();
	}

	@Override
	public void onLoadMore() {
		this.dataLoadType = DataLoadType.loadMore;
		requestData();
	}


	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		super.onResultHandler(msg, requestId);
		dismissProgressDialog();
		// The loading state and both list indicators are reset on every response, before the
		// result is checked, so a failed reply never leaves a spinner running.
		dsDataLoadStateView.onGone();
		lvListView.stopLoadMore();
		lvListView.stopRefresh();

		switch (requestId) {
			case 5007:
				// arg1 of zero marks success; a successful reply with an empty list changes
				// nothing on screen.
				if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
					BoomListResp resp = (BoomListResp) msg.getObj();
					List<BoomEntity> dataList = resp.data.getTipoffList();
					if (dataList != null && dataList.size() > 0) {
						lvListView.setVisibility(View.VISIBLE);
						// The first non-empty page creates the adapter; later pages either append
						// for load-more or replace the rows for reload and refresh.
						if (adtList == null) {
							adtList = new BoomAdapter(getActivity(),dataList);
							adtList.setHandler(mHandler);
							lvListView.setAdapter(adtList);
						} else {
							if (dataLoadType == DataLoadType.loadMore) {
								adtList.getAdapter().getList().addAll(dataList);
							} else {
								adtList.getAdapter().getList().clear();
								adtList.getAdapter().getList().addAll(dataList);
							}
						}

						// Walks every row, not just the new page, but isJudgedGood makes each
						// entity query the like cache at most once; rows with zero praise skip the
						// lookup and keep their isGood.
						for (BoomEntity boomEntity : adtList.getAdapter().getList()) {
							if (boomEntity.getPraiseNum() != 0 && !boomEntity.isJudgedGood) {
								boomEntity.isGood = BoomCacheManager.getInstance().isPrised(boomEntity.tipoffId);
							}
							boomEntity.isJudgedGood = true;
						}
						adtList.notifyDataSetChanged();

						// Only the page just received is written to the cache, on a background
						// task.
						saveBoom(dataList);

					}
				} else {
					// A failed load-more is reported as the end of the feed; other failures show
					// the server's message.
					if (dataLoadType == DataLoadType.loadMore) {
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
		dismissProgressDialog();
		lvListView.stopLoadMore();
		lvListView.stopRefresh();
		// Once rows exist the error leaves them visible; only an empty screen switches to the
		// reload state.
		if (adtList == null) {
			dsDataLoadStateView.onReLoad();
		}
	}
	private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivReload: // 重新加载数据
				dataLoadType = DataLoadType.reLoad;
				requestData();
				break;
			default:
				break;
			}
		}
	};



	/**
	 * Messages come from BoomAdapter with the row's entity in obj and a position in arg1;
	 * returning true marks each one handled.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
				case 2:
					// Types 1 and 2 share a path: showCommentLayout later tells a reply (1, with a
					// CommentBean in obj) from a top-level comment (2).
					msgTemp.copyFrom(msg);
					showCommentLayout();
					break;
				case 3:
					startActivityForResult(new Intent(getActivity(), BoomDetailActivity.class)
							.putExtra("boom", (BoomEntity) msg.obj).putExtra("position", msg.arg1),88);
					break;
				case 4:
					ShareUtil.getInstance(getActivity()).showShare(11,
							((BoomEntity) msg.obj).getTipoffId(), ((BoomEntity) msg.obj).getContent(),null);
					break;
				case 5:
					BoomEntity bean = ((BoomEntity) msg.obj);
					startActivityForResult(new Intent(getActivity(),ActPersonalDetail.class).putExtra("UID",bean.getUid()),22);
					break;
				case 6:
					// Clears the dialog's input; this assumes a comment dialog was already opened.
					commentsDialog.setCommentInputText("");
					break;
				case 7:
					BoomEntity bean1 = (BoomEntity) msg.obj;
					// Both coordinates must be non-zero before the map page opens; the URL puts
					// longitude first, then latitude.
					if (bean1.getLatitude() != 0 && bean1.getLongitude() != 0) {
						String url =String.format("http://m.amap.com/navi/?dest=%s,%s&destName=%s&hideRouteIcon=1&key=YOUR_AMAP_KEY",
								bean1.getLongitude(),bean1.getLatitude(),bean1.getAddress());
						startActivity(SimpleWebViewActivity.getSelfIntent(getActivity(), url, bean1.getUserName()));
					}
					break;
				default:
					break;
			}
			return true;
		}
	});

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result returns here, so code 22 reloads, and code 88 updates a row, only on
		// RESULT_OK.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
			case 22:
				if (resultCode == Activity.RESULT_OK) {
					dataLoadType = DataLoadType.reLoad;
					requestData();
				}
				break;
			case 88:
				if (resultCode == Activity.RESULT_OK) {
					try {
						int position = data.getIntExtra("position", 0);
						int commentCnt = data.getIntExtra("commentCnt", 0);
						int priseCnt = data.getIntExtra("priseCnt", 0);
						boolean isGood = data.getBooleanExtra("isGood", false);
						// The returned position is reduced by one before indexing adtList, the
						// form in which item clicks pass it. With position 3, for example, the row
						// at adapter index 2 is updated.
						BoomEntity bean = (BoomEntity) adtList.getItem(position - 1);
						// Praise count is copied only when the like state or comment count
						// differs; exceptions, such as a missing adapter or a bad index, are
						// printed and the update is dropped.
						if (bean.isGood != isGood || bean.getCommentCnt() != commentCnt) {
							bean.setCommentCnt(commentCnt);
							bean.setPraiseNum(priseCnt);
							bean.isGood = isGood;
						}
						adtList.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
		}
	}


	private void saveBoom(final List<BoomEntity> boomList) {
		// onExecut runs the database write and onOK does nothing, so no result returns to the UI.
		AsyncManager.executTask(new DbTask() {

			@Override
			public void onOK() {
			}

			@Override
			public void onExecut() {
				BoomCacheManager.getInstance().saveBoom(boomList);
			}
		});
	}

	private void showCommentLayout() {
		// The dialog and its listener are built once; because the listener reads msgTemp at send
		// time, it always acts on the most recent comment or reply request.
		if(commentsDialog==null){
			commentsDialog = new CommentsDialog();
			commentsDialog.setOnSendListener(new OnSendListener() {

				@Override
				public void onSend(String content) {
					if (adtList != null) {
						// arg1 is used as the adapter index as is, with no offset, unlike the
						// detail-result path.
						BoomEntity bean = (BoomEntity) adtList.getItem(msgTemp.arg1);
						if (msgTemp.what == 2) {
							adtList.doHttpToComment(bean, content);
						} else {
							adtList.doHttpToReplay(bean, (CommentBean) msgTemp.obj, content);
						}
					}
				}
			});
		}
		// The hint is set on every show so it matches the current request: a plain comment label,
		// or the name of the user being replied to.
		if (msgTemp.what == 2) {
			commentsDialog.setCommentInputHint("评论");
		} else {
			CommentBean commentBean = (CommentBean) msgTemp.obj;
			commentsDialog.setCommentInputHint("回复:" + commentBean.getUserName());
		}
		commentsDialog.show(getFragmentManager(), "CommentsDialog");
	}

}
