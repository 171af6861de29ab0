/*
 * Runs a keyword search over a remote list and shows the results in a paged list whose rows open a
 * detail screen. Creation sends a request with an empty keyword immediately. Every edit of the
 * search box sends a fresh request that replaces the rows, and reaching the end of the list sends
 * a load-more request that appends rows. Replies come to onResultHandler and failures to the error
 * listener, and both depend on the shared dataLoadType field, which callers set before each
 * doSearch.
 */
package com.eltetor.ui.activity.agriculturalService;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.agriculturalService.AgriServiceFoodSaleBean;
import com.eltetor.common.Common;
import com.eltetor.common.EnumConstant;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.AgriculturalServiceHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.CommonListResp;
import com.eltetor.ui.adapter.agriculturalService.AgriServicePesticideListAdapter;
import com.eltetor.ui.custom.ClearEditText;
import com.eltetor.ui.custom.DataLoadStateView;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.ui.custom.XListView.XListView.IXListViewListener;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class ActSearchAgriServicePesticides extends LActivity implements IXListViewListener {

	/**
	 * Text edits set this to reLoad and onLoadMore to loadMore; whatever value holds when a reply
	 * arrives decides how it is applied.
	 */
	private EnumConstant.DataLoadType	dataLoadType	= EnumConstant.DataLoadType.reLoad;

	private TextView					tvCancel;

	private XListView					lvListView;

	private ClearEditText				cetSearchKeyword;

	private DataLoadStateView			dsDataLoadStateView;

	/**
	 * Null until the first non-empty result, and the error listener checks that null to see
	 * whether rows have ever been shown.
	 */
	private AgriServicePesticideListAdapter			adtList;

	private AgriculturalServiceHandler				requestHandler;

	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_search_list_one);

		initData();

		initView();

		// Placed after initView because doSearch calls onLoading on the state view assigned there.
		doSearch("");

	}

	private void initData() {
		requestHandler = new AgriculturalServiceHandler(this);
		requestHandler.setOnErroListener(new MHandler.OnErroListener() {

			@Override
			public void work4Error(int requestId) {
				// Only a failed new search with no adapter yet brings up the reload view; a
				// failure during load-more, or once rows exist, keeps the list as is.
				if (dataLoadType != EnumConstant.DataLoadType.loadMore && adtList == null) {
					dsDataLoadStateView.onReLoad();
				}
			}

		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		cetSearchKeyword = (ClearEditText) findViewById(R.id.cetSearchKeyword);
		cetSearchKeyword.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		ImageButton ibBack = (ImageButton) findViewById(R.id.ibBack);

		tvCancel = (TextView) findViewById(R.id.tvCancel);
		ViewUtils.addTextStateColor(tvCancel, Color.GRAY, getResources().getColor(R.color.title_bar_color));

		lvListView = (XListView) findViewById(R.id.lvListView);
		lvListView.setXListViewListener(this);

		dsDataLoadStateView = (DataLoadStateView) findViewById(R.id.dsDataLoadStateView);
		dsDataLoadStateView.setOnReloadClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doSearch(cetSearchKeyword.getText().toString());
			}
		});

		ibBack.setOnClickListener(mOnClickListener);
		tvCancel.setOnClickListener(mOnClickListener);

		lvListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped item is read as the bean type the reply is cast to, and its id
				// becomes the "ID" extra.
				AgriServiceFoodSaleBean bean = (AgriServiceFoodSaleBean) parent.getAdapter().getItem(position);
				startActivity(new Intent(ActSearchAgriServicePesticides.this, ActAgriServicePesticidesDetail.class).putExtra("ID", bean.get_id()));
			}
		});

		cetSearchKeyword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Every edit, clearing the box included, returns to reLoad so the reply replaces
				// rows, and fires a request at once.
				dataLoadType = EnumConstant.DataLoadType.reLoad;
				doSearch(s.toString());

			}
		});
	}

	private OnClickListener	mOnClickListener	= new OnClickListener() {

													@Override
													public void onClick(View v) {
														switch (v.getId()) {
															case R.id.ibBack:
																finish();
																break;
															case R.id.tvCancel:
																finish();
																break;
														}
													}
												};

	private void doSearch(String keyword) {
		// Only new searches switch the state view to loading; load-more does not touch it.
		if (dataLoadType != EnumConstant.DataLoadType.loadMore) {
			dsDataLoadStateView.onLoading();
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("company", keyword);
		// Load-more sends how many rows are held, anything else sends 0; with 30 rows shown the
		// end-of-list request carries pageSize 30, while a changed keyword carries 0.
		params.put("pageSize", dataLoadType == EnumConstant.DataLoadType.loadMore && adtList != null ? adtList.getCount() : 0);

		String jsonStr = JsonUtils.toJson(new CommonReqParams(params));
		// 91005 is the id the switch in onResultHandler matches, so the two must stay equal.
		requestHandler.request(new LReqEntity(Common.URL_QUERY_PESTICIDES_LIST, null, jsonStr), 91005);
	}

	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		super.onResultHandler(msg, requestId);

		// Cleared ahead of the id check, so both indicators stop on every reply, failures
		// included.
		lvListView.stopLoadMore();
		dsDataLoadStateView.onGone();

		switch (requestId) {
			case 91005:
				// A null message, a null payload or a nonzero arg1 is a failure: any message
				// string goes to T.ss and the rows stay as they were.
				if (msg == null || msg.getObj() == null || msg.getArg1() != 0) {
					if (msg != null) T.ss(msg.getStr());
					return;
				}

				@SuppressWarnings("unchecked")
				CommonListResp<AgriServiceFoodSaleBean> resp = (CommonListResp<AgriServiceFoodSaleBean>) msg.getObj();
				// An empty or missing list ends load-more and leaves its rows; a new search with no
				// results empties the list.
				if (resp.data != null && resp.data.size() > 0) {
					// Built from the first non-empty result and attached once; later replies edit
					// its list in place.
					if (adtList == null) {
						adtList = new AgriServicePesticideListAdapter(this, resp.data);
						lvListView.setAdapter(adtList);
					} else {
						// Load-more adds to earlier pages; a new search clears first so results
						// from the old keyword disappear.
						if (dataLoadType == EnumConstant.DataLoadType.loadMore) {
							adtList.getAdapter().getList().addAll(resp.data);
						} else {
							adtList.getAdapter().getList().clear();
							adtList.getAdapter().getList().addAll(resp.data);
						}
					}

					adtList.notifyDataSetChanged();
				} else if (adtList != null && dataLoadType != EnumConstant.DataLoadType.loadMore) {
					adtList.getAdapter().getList().clear();
					adtList.notifyDataSetChanged();
				}
				break;
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Set before the request so the row count is sent and the reply appends.
		dataLoadType = EnumConstant.DataLoadType.loadMore;
		doSearch(cetSearchKeyword.getText().toString());
	}

}
