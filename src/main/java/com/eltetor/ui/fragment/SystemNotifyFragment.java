/*
 * Lists system notifications in a pull-to-refresh XListView, paged by a sequence cursor that is
 * sent with each list request. Loading is lazy: lazyLoad requests the first page only when the
 * views are built, the fragment is visible and the list is still empty. Requests go through
 * NotifycationHandler; responses reach onResultHandler by request id (4001 for the list, 4004 for
 * a delete), and failures reach work4Error. Both paths close the progress dialog and stop the
 * list's refresh and load-more indicators. A long press asks before deleting an item, and a tap
 * opens the detail activity; when that activity returns a bean, the bean is removed from the list.
 */
package com.eltetor.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.my.SystemNotifyBean;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.NotifycationHandler;
import com.eltetor.http.request.DelReq;
import com.eltetor.http.request.SystemNotifyReq;
import com.eltetor.http.response.SystemNotifyResp;
import com.eltetor.ui.activity.my.SystemNotifyDetailActivity;
import com.eltetor.ui.adapter.SystemNotifyAdapter;
import com.eltetor.ui.custom.PromptDialog;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemNotifyFragment extends LFragment implements XListView.IXListViewListener, MHandler.OnErroListener {

	private NotifycationHandler mNotifyHandler;
	private XListView mListView;
	private LinearLayout mNoDataLl;
	/**
	 * Set true only at the end of onCreateView, so lazyLoad does nothing before the views and
	 * handler exist.
	 */
	private boolean isPrepared = false;
	private List<SystemNotifyBean> mSystemNotifyList = new ArrayList<SystemNotifyBean>();
	/**
	 * Paging cursor: 0 means start from the top; after each non-empty page it becomes the last
	 * item's sequence and is sent as a string in the next list request.
	 */
	private long seqence = 0;

	private SystemNotifyAdapter mAdapter;

	private ImageView notips;
	private TextView tips;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sysytem_notify, container, false);
		initView(view);
		initData();
		isPrepared = true;
		// Called here because visibility may already be set before the view exists; isPrepared is
		// now true, so the first load can run.
		lazyLoad();
		return view;
	}

	private void initData() {
		mNotifyHandler = new NotifycationHandler(this);
		// Failed requests are routed to work4Error so the spinners are stopped.
		mNotifyHandler.setOnErroListener(this);

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				SystemNotifyBean bean = (SystemNotifyBean) parent.getAdapter().getItem(position);
				delNotify(bean);
				// Returning true consumes the long press so the item click does not also fire after
				// the delete prompt opens.
				return true;
			}

		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SystemNotifyBean bean = (SystemNotifyBean) parent.getAdapter().getItem(position);
				// A null item shows a retry toast instead of opening the detail screen.
				if (bean != null) {
					skip2SystemNotifyDetailActivity(mActivity, bean);
				} else {
					T.ss("系统通知数据有误,稍后重试");
				}
			}
		});
	}

	public void skip2SystemNotifyDetailActivity(Context context, SystemNotifyBean bean) {
		Bundle extras = new Bundle();
		extras.putSerializable("data", bean);
		if (extras == null) {
			extras = new Bundle();
		}
		Intent intent = new Intent();
		// The caller's class name is passed along as "origin_baseActivity".
		extras.putString("origin_baseActivity", context.getClass().getName());
		intent.putExtras(extras);
		// Request code 1 is the code that onActivityResult checks before removing the returned
		// bean.
		startActivityForResult(intent.setClass(context, SystemNotifyDetailActivity.class), 1);
	}

	protected void delNotify(final SystemNotifyBean bean) {
		// Confirming dismisses the dialog and sends the delete request for this bean; cancelling
		// only dismisses it.
		new PromptDialog.Builder(mActivity).setTitle("删除本条通知").setTitleSize(17).setTitleColor(0xffe62525).setButton2("确定", new PromptDialog.OnClickListener() {
			@Override
			public void onClick(Dialog dialog, int which) {
				dialog.dismiss();
				dohttp(4004, bean);
			}
		}).setButton1("取消", new PromptDialog.OnClickListener() {
			@Override
			public void onClick(Dialog dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	private void initView(View view) {
		mListView = (XListView) view.findViewById(R.id.mListView);
		mNoDataLl = (LinearLayout) view.findViewById(R.id.ll_no_data);
		notips = (ImageView) view.findViewById(R.id.notify_notips);
		tips = (TextView) view.findViewById(R.id.tv_no_data_tips);
		changeColor();
		addPullLoad2XListView(mListView);
	}

	protected void addPullLoad2XListView(XListView listView) {
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible) {
			return;
		}
		// Requests only when the list is empty, so becoming visible again does not reload data
		// that is already shown.
		if (null == mSystemNotifyList || 0 == mSystemNotifyList.size()) {
			doHttp(4001);
		}

	}

	private void doHttp(int type) {

		showProgressDialog("加载中...");

		String reqBeanStr;
		LReqEntity mReqEntity;

		switch (type) {
		case 4001:
			// The cursor is sent as a string; for example, a seqence of 57 becomes "57".
			SystemNotifyReq mReq = new SystemNotifyReq(seqence + "", "");
			reqBeanStr = JsonUtils.toJson(mReq).toString();
			mReqEntity = new LReqEntity(Common.URL_QUERY_SYSTEM_NOTICE_LIST, null, reqBeanStr);
			mNotifyHandler.request(mReqEntity, 4001);
			break;
		case 4004:
			DelReq reqbean = new DelReq(seqence + "", "");
			reqBeanStr = JsonUtils.toJson(reqbean).toString();
			mReqEntity = new LReqEntity(Common.URL_DEL_NOTIFY_OR_BOOM, null, reqBeanStr);
			mNotifyHandler.request(mReqEntity, 4004);
			break;
		}
	}

	private void dohttp(int type, SystemNotifyBean bean) {
		showProgressDialog("加载中...");
		String reqBeanStr;
		LReqEntity mReqEntity;
		switch (type) {
		// 删除
		case 4004:
			DelReq reqbean = new DelReq(bean.getNoticeId(), "0");
			reqBeanStr = JsonUtils.toJson(reqbean).toString();
			Map<String, Object> into = new HashMap<String, Object>();
			into.put("currentDelItem", bean);
			// The bean travels in the request map under "currentDelItem" and comes back in
			// msg.getMap(), so the response removes exactly this item.
			mReqEntity = new LReqEntity(Common.URL_DEL_NOTIFY_OR_BOOM, reqBeanStr, into);
			mNotifyHandler.request(mReqEntity, 4004);
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		super.onResultHandler(msg, requestId);
		// These run for every request id, so no spinner is left running whichever request
		// finished.
		dismissProgressDialog();
		mListView.stopLoadMore();
		mListView.stopRefresh();
		switch (requestId) {
		case 4001:
			if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
				SystemNotifyResp resp = (SystemNotifyResp) msg.getObj();
				List<SystemNotifyBean> dataList = (List<SystemNotifyBean>) resp.data;
				// A cursor of 0 means first load or pull-to-refresh, so old items are replaced;
				// any other value appends the new page.
				if (0 == this.seqence) {
					mSystemNotifyList.clear();
				}

				if (dataList != null && !dataList.isEmpty()) {
					// 设置晒新标记
					Long seqenceL = dataList.get(dataList.size() - 1).getSeqence();
					// A null sequence keeps the previous cursor.
					if (seqenceL != null) {
						this.seqence = seqenceL;
					}
					mSystemNotifyList.addAll(dataList);
				}
				setData(mSystemNotifyList);
			} else {
				T.ss(msg.getStr());
			}
			// The empty-state view is updated after both success and failure, so it is shown
			// whenever the list ends up empty.
			if (mSystemNotifyList != null && mSystemNotifyList.size() != 0) {
				mNoDataLl.setVisibility(View.GONE);
			} else {
				mNoDataLl.setVisibility(View.VISIBLE);
			}
			break;
		case 4004:
			if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
				SystemNotifyBean bean = (SystemNotifyBean) msg.getMap().get("currentDelItem");
				// Removal depends on SystemNotifyBean's equals matching the instance held in the
				// list.
				mSystemNotifyList.remove(bean);
				setData(mSystemNotifyList);
				T.ss("删除成功");
			} else {
				T.ss("删除失败");
			}
			break;
		}

	}

	private void setData(List<SystemNotifyBean> data) {
		// The adapter is created on the first data and reused afterwards, with only its list
		// replaced.
		if (mAdapter == null) {
			mAdapter = new SystemNotifyAdapter(mActivity, data);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.getAdapter().setList(data);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void reloadData() {
	}

	@Override
	public void onRefresh() {
		// Resetting the cursor makes the response handler clear the list before adding the first
		// page.
		seqence = 0;
		doHttp(4001);
	}

	@Override
	public void onLoadMore() {
		// The cursor is kept, so the request continues from the last item loaded.
		doHttp(4001);
	}

	@Override
	public void work4Error(int requestId) {
		dismissProgressDialog();
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request code 1 with RESULT_OK are handled; the returned "bean" is
		// removed from the list.
		if (requestCode == 1 && resultCode == mActivity.RESULT_OK) {
			SystemNotifyBean bean = (SystemNotifyBean) data.getSerializableExtra("bean");
			if (bean != null) {
				mSystemNotifyList.remove(bean);
				setData(mSystemNotifyList);
			}
		}
	}

	private void changeColor() {
		LSharePreference sp = LSharePreference.getInstance(mActivity);
		int themeMode = sp.getInt("theme_mode", 0);
		// A theme_mode of 1 applies the night colors; any other value, including the default 0,
		// leaves the layout's own colors.
		if (themeMode == 1) {
			mListView.setBackgroundResource(R.color.corlor_app_bg_night);
			mNoDataLl.setBackgroundResource(R.color.corlor_app_bg_night);
			notips.setBackgroundResource(R.color.corlor_app_bg_night);
			tips.setTextColor(mActivity.getResources().getColor(R.color.edt_textcolor_night));
		}
	}

}
