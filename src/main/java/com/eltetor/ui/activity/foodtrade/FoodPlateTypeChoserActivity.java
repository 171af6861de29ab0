/*
 * Shows a full-screen list of crop categories fetched from the server and returns the tapped one
 * to the caller in the "result" extra. It needs a "bundle" extra, which may hold a "title", and
 * finishes at once without it. The list loads on start and again from a reload icon that appears
 * after a network error.
 */
package com.eltetor.ui.activity.foodtrade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.teldafen.njh.R;
import com.eltetor.bean.base.IDNameBean;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.ChoserHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.CommonListResp;
import com.eltetor.ui.adapter.ChooserAdapter;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.utils.JsonUtils;

/****
 * 作物分类
 */

public class FoodPlateTypeChoserActivity extends LActivity implements MHandler.OnErroListener {
	public static final int REQUEST_CHOOSER_ITEM = 0x56;
	private ListView mListView;
	private IDNameBean resultData;
	private ChooserAdapter mListAdapter;
	private ChoserHandler mChoserHandler;
	private ImageView ivReload;

	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_location_choser);
		Bundle extraParams = getIntent().getBundleExtra("bundle");
		// Setup and the first request happen only when the bundle is present; without it the
		// activity closes before any view is wired.
		if (extraParams != null) {
			initData();
			initView();
			String sTitle = extraParams.getString("title");
			if (sTitle == null) {
				sTitle = "请选择";
			}
			TitleBar titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
			titleBar.setTitle(sTitle);
			titleBar.initLeftBtn(null, R.drawable.back_arrow_image, null);
			doHttp(15006);
		} else {
			finish();
		}
	}

	private void initData() {
		// Unlike in the popups, no result callback is registered. The handler is given the
		// activity itself, and replies are handled in onResultHandler below.
		mChoserHandler = new ChoserHandler(this);
		mChoserHandler.setOnErroListener(this);
	}

	private void initView() {
		ivReload = (ImageView) findViewById(R.id.ivReload);
		ivReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivReload.setVisibility(View.GONE);
				doHttp(15006);
			}
		});
		mListView = (ListView) findViewById(R.id.lvListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows exist only after mListAdapter has been set, so it is non-null whenever a
				// click arrives.
				resultData = (IDNameBean) mListAdapter.getItem(position);
				setResultBack();
			}
		});
	}


	/**
	 * The same intent is set as the activity result and also sent as a broadcast, and then the
	 * activity finishes.
	 */
	private void setResultBack() {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("result", resultData);
		setResult(RESULT_OK, resultIntent);
		sendBroadcast(resultIntent);
		finish();
	}

	private void doHttp(int requestCode) {
		showProgressDialog("加载中...");
		String jsonStr = JsonUtils.toJson(new CommonReqParams());
		mChoserHandler.request(new LReqEntity(Common.URL_FOOD_TRADE_PLANT_TYPE, null, jsonStr), requestCode);
	}

	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		super.onResultHandler(msg, requestId);
		dismissProgressDialog();
		switch (requestId) {
			case 15006:
				// A failed or empty reply leaves the list without an adapter and does not show the
				// reload icon, which only work4Error shows.
				if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
					CommonListResp<IDNameBean> resp = (CommonListResp<IDNameBean>) msg.getObj();
					if (resp.data != null && resp.data.size() > 0) {
						mListAdapter = new ChooserAdapter(this, resp.data, 0, null);
						mListView.setAdapter(mListAdapter);
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void work4Error(int requestId) {
		dismissProgressDialog();
		ivReload.setVisibility(View.VISIBLE);
	}
}
