/*
 * Lists reply notifications in a pull-to-refresh, load-more XListView, paged by a sequence cursor.
 * onCreateView builds the views, creates the request handler, marks the fragment prepared and
 * calls lazyLoad, which requests the first page (4003) only when visible and nothing is loaded
 * yet. Each response appends its items to mReplyMeList and moves seqence to the last item's
 * sequence. Refresh resets the cursor to 0 so the next response replaces the list. Tapping an item
 * opens BoomDetailActivity with the item's object id and detailType 1.
 */
package com.eltetor.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.ReplyMeBean;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.NotifycationHandler;
import com.eltetor.http.request.ReplyMeReq;
import com.eltetor.http.response.ReplyMeResp;
import com.eltetor.ui.activity.BoomDetailActivity;
import com.eltetor.ui.adapter.ReplyMeAdapter;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class ReplyMeFragment extends LFragment implements
		XListView.IXListViewListener, MHandler.OnErroListener {
	private NotifycationHandler mNotifyHandler;
	private XListView mListView;
	private ReplyMeAdapter mAdapter;
	private LinearLayout mNoDataLl;
	private boolean isPrepared = false;
	private TextView tips;
	private ImageView reply;
	private RelativeLayout rtlt;

	/**
	 * Accumulates every loaded page; setData hands this same list to the adapter.
	 */
	private List<ReplyMeBean> mReplyMeList = new ArrayList<ReplyMeBean>();

	// paging cursor: sequence of the last loaded item, 0 for the first page
	private long seqence = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_replyme, container, false);
		initView(view);
		initData();
		isPrepared = true;
		lazyLoad();
		return view;
	}

	private void initData() {
		mNotifyHandler = new NotifycationHandler(this);
		mNotifyHandler.setOnErroListener(this);
	}

	private void initView(View view) {
		mListView = (XListView) view.findViewById(R.id.mListView);
		mNoDataLl = (LinearLayout) view.findViewById(R.id.ll_no_data);
		tips = (TextView) view.findViewById(R.id.tv_no_data_tips);
		reply = (ImageView) view.findViewById(R.id.ll_iv_reply);
		rtlt = (RelativeLayout) view.findViewById(R.id.replyme_rtlt);
		addPullLoad2XListView(mListView);
		changeColor(view);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ReplyMeBean bean = (ReplyMeBean) parent.getAdapter().getItem(
						position);
				if (bean != null) {
					Bundle extras = new Bundle();
					extras.putString("id", bean.getObjectId());
					extras.putInt("detailType", 1);
					BoomDetailActivity.skipTo(mActivity, BoomDetailActivity.class, extras);
				}
			}
		});
	}
	
	private void changeColor(View view) {
		// The night colours apply only when the stored "theme_mode" is 1; otherwise the layout
		// keeps its own colours.
		if(LSharePreference.getInstance(mActivity).getInt("theme_mode", 0)==1){
			mNoDataLl.setBackgroundResource(R.color.corlor_app_bg_night);
			tips.setTextColor(mActivity.getResources().getColor(R.color.edt_textcolor_night));
			reply.setBackgroundResource(R.color.corlor_app_bg_night);
			rtlt.setBackgroundResource(R.color.corlor_app_bg_night);
			mListView.setBackgroundResource(R.color.corlor_app_bg_night);
		}
	}


	protected void addPullLoad2XListView(XListView listView) {
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
	}

	@Override
	protected void lazyLoad() {
		// Returns until the view is built and the fragment is visible, so a hidden tab sends no
		// request.
		if (!isPrepared || !isVisible) {
			return;
		}
		// Only the first load happens here; later pages come from refresh and load-more.
		if(mReplyMeList==null||mReplyMeList.size()==0){
			doHttp(4003);
		}
		
	}

	private void doHttp(int type) {
		// The dialog is dismissed in onResultHandler on success or in work4Error on failure.
		showProgressDialog("加载中...");
		switch (type) {
		case 4003:
			// The cursor is sent as a string, so "0" asks for the first page.
			String jsonStr = JsonUtils.toJson(new ReplyMeReq(seqence + ""))
					.toString();
			mNotifyHandler.request(new LReqEntity(
					Common.URL_QUERY_COMMENT_NOTICE_LIST, null, jsonStr),
					4003);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		super.onResultHandler(msg, requestId);
		dismissProgressDialog();
		// Both indicators are stopped whatever gesture started the request.
		mListView.stopLoadMore();
		mListView.stopRefresh();
		switch (requestId) {
		case 4003:
			if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
				ReplyMeResp resp = (ReplyMeResp) msg.getObj();
				List<ReplyMeBean> dataList = resp.data;
				// A cursor of 0 marks a first page, from the initial load or a refresh. For
				// example, after a refresh a 20-item response clears the list, adds the 20 items
				// and sets seqence to the 20th item's sequence.
				if (0 == seqence) {
					mReplyMeList.clear();
				}
				if (dataList != null && !dataList.isEmpty()) {
					Long seqenceL = dataList.get(dataList.size() - 1)
							.getSeqence();
					// A null sequence leaves the cursor unchanged, so the next load-more sends the
					// same cursor again.
					if (seqenceL != null) {
						seqence = seqenceL;
					}
					mReplyMeList.addAll(dataList);
					setData(mReplyMeList);
				}
			} else {
				// Reached when msg is null as well, in which case no message is shown.
				if (msg != null) {
					T.ss(msg.getStr());
				}
			}
			// The no-data panel follows the list size, on failures as well as on successes.
			if (mReplyMeList == null || mReplyMeList.size() == 0) {
				mNoDataLl.setVisibility(View.VISIBLE);
			} else {
				mNoDataLl.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	private void setData(List<ReplyMeBean> data) {
		if (mAdapter == null) {
			mAdapter = new ReplyMeAdapter(mActivity, data);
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
		seqence = 0;
		doHttp(4003);
	}

	@Override
	public void onLoadMore() {
		// Uses the cursor left by the last response to fetch the next page.
		doHttp(4003);
	}

	@Override
	public void work4Error(int requestId) {
		// On failure the loaded items stay, and only the dialog and list indicators are cleared.
		dismissProgressDialog();
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}

}
