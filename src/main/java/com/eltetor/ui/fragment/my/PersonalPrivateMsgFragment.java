/*
 * Shows the user's private messages in an XListView with pull-to-refresh and load-more. lazyLoad
 * makes the first fetch: it waits until the view is built and the fragment is visible, and then
 * requests only if no messages are held. Each request sends the user_id stored in shared
 * preferences together with the seqence cursor. onResultHandler appends the reply, moves the
 * cursor to the last item's seqence and passes the whole list to the adapter. onRefresh resets the
 * cursor to 0 so the next reply replaces the list, while onLoadMore keeps it to fetch the next
 * page.
 */
package com.eltetor.ui.fragment.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.friendscycle.BoomEntity;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.NotifycationHandler;
import com.eltetor.http.request.PersonalCenterBoomReq;
import com.eltetor.http.response.PersonalPrivateMsgResp;
import com.eltetor.ui.adapter.my.PersonalCenterPrivateMsgAdapter;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonalPrivateMsgFragment extends LFragment implements XListView.IXListViewListener, MHandler.OnErroListener {

	/**
	 * Becomes true only after initView and initData have run; until then lazyLoad returns early,
	 * before the list view or handler is used.
	 */
	private boolean isPrepared = false;
	private XListView mListView;
	private PersonalCenterPrivateMsgAdapter boomAdapter;
	/**
	 * Paging cursor: 0 means the next reply starts the list over; otherwise it holds the seqence
	 * of the last message received.
	 */
	private long seqence = 0;
	private List<BoomEntity> boomList = new ArrayList<BoomEntity>();

	NotifycationHandler mNotifyHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sysytem_notify, container, false);
		initView(view);

		initData();
		isPrepared = true;
		// Covers the case where the fragment is already visible when its view is created.
		lazyLoad();
		return view;
	}

	private void initView(View view) {
		mListView = (XListView) view.findViewById(R.id.mListView);

		addPullLoad2XListView(mListView);
	}

	protected void addPullLoad2XListView(XListView listView) {
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
	}

	private void initData() {
		mNotifyHandler = new NotifycationHandler(this);
		mNotifyHandler.setOnErroListener(this);
	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible) {
			return;
		}

		if (boomList == null || boomList.size() == 0) {
			doHttp(4006);
		}
	}

	private void doHttp(int type) {
		// A progress dialog opens for every request and is closed in both the result and the error
		// callbacks.
		showProgressDialog("加载中...");
		switch (type) {
		case 4006:
			String jsonStr2 = JsonUtils.toJson(new PersonalCenterBoomReq(LSharePreference.getInstance(mActivity)
					.getString("user_id"), seqence));
			mNotifyHandler.request(new LReqEntity(Common.URL_QUERY_PRIVATE_MSG, null, jsonStr2), 4006);
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResultHandler(LMessage msg, int type) {
		super.onResultHandler(msg, type);
		dismissProgressDialog();
		mListView.stopLoadMore();
		mListView.stopRefresh();
		switch (type) {
		case 4006:
			// With cursor 0 the old list is dropped even when the reply is a failure, so a failed
			// refresh leaves the list empty.
			if (0 == seqence) {
				boomList.clear();
			}
			if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
				PersonalPrivateMsgResp resp = (PersonalPrivateMsgResp) msg.getObj();
				List<BoomEntity> dataList = resp.getData().getUserPrivateMessages();
				if (0 == seqence) {
					boomList.clear();
				}
				if (dataList != null && !dataList.isEmpty()) {
					// A page ending with seqence 900 makes the next load-more send 900; a null
					// seqence leaves the cursor unchanged.
					Long seqenceL = dataList.get(dataList.size() - 1).getSeqence();
					if (seqenceL != null) {
						seqence = seqenceL;
					}
					boomList.addAll(dataList);
					// The adapter receives the whole accumulated list, not just the new page.
					setData(boomList);
				}
			} else if (msg != null) {
				T.ss(msg.getStr());
			}

			// This is the point where the list view is made visible, and only once it holds at
			// least one message.
			if (boomList != null && boomList.size() !=0){
				mListView.setVisibility(View.VISIBLE);	
			}
			
			break;
		}
	}

	private void setData(List<BoomEntity> boomList) {
		if (boomAdapter == null) {
			boomAdapter = new PersonalCenterPrivateMsgAdapter(mActivity, boomList, 0);
			mListView.setAdapter(boomAdapter);
		} else {
			boomAdapter.getAdapter().setList(boomList);
			boomAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void reloadData() {

	}

	@Override
	public void onRefresh() {
		seqence = 0;
		doHttp(4006);

	}

	@Override
	public void onLoadMore() {

		// The cursor is left as it is, so the request asks for messages after the last one held.
		doHttp(4006);

	}

	@Override
	public void work4Error(int requestId) {
		// Failure path: closes the dialog and ends both pull animations so the list accepts the
		// next pull.
		dismissProgressDialog();
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}
}
