/*
 * Shows the detail screen for one machinery record whose ID arrives in the launching intent.
 * onLCreate sets up the request handler and views, then sends one request; onResultHandler stores
 * the returned bean and calls updateUI, which fills the text views, the image banner and the
 * contact button. A network error goes to work4Error, which shows a reload view that sends the
 * same request again. The banner's auto-play follows onStart and onStop, but only once updateUI
 * has looked up the banner.
 */
package com.eltetor.ui.activity.agriculturalService;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.agriculturalService.AgriServiceFoodSaleBean;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.AgriculturalServiceHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.CommonBeanResp;
import com.eltetor.thridcustom.youthbanner.BannerUniversalImageLoader;
import com.eltetor.ui.activity.publicmodule.BigPictureActivity;
import com.eltetor.ui.custom.DataLoadStateView;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.utils.IntentUtils;
import com.eltetor.utils.JsonUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
  * 农机详情
 */
public class ActAgriServiceMachineDetail extends LActivity implements
		MHandler.OnErroListener {

	/**
	 * Because this activity registers itself as the error listener in initData, results for this
	 * handler come back through onResultHandler and errors through work4Error.
	 */
	private AgriculturalServiceHandler requestHandler;// 请求服务类
	/**
	 * Stays null until the first successful response; updateUI and the contact click listener both
	 * read it, so they run only after it is set.
	 */
	private AgriServiceFoodSaleBean bean;// 农机信息
	private DataLoadStateView dsDataLoadStateView;
	/**
	 * Assigned only in updateUI, so before any data has arrived it is null and onStart and onStop
	 * skip it.
	 */
	private Banner ivBanner;

	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_agri_service_machine_detail);
		// initData and initView must run before doHttp, which uses requestHandler and
		// dsDataLoadStateView.
		initData();
		initView();
		doHttp();
	}

	@Override
	public void onStart() {
		super.onStart();
		// On the first onStart the banner has not been looked up yet, since that happens only once
		// a response fills the screen.
		if (ivBanner != null) {
			ivBanner.startAutoPlay();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (ivBanner != null) {
			ivBanner.stopAutoPlay();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		requestHandler = new AgriculturalServiceHandler(this);
		requestHandler.setOnErroListener(this);

	}

	private void initView() {
		// The title bar is built around the first child of the content root, which is the layout
		// just set.
		new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)).setTitle("农机详情");
		dsDataLoadStateView = (DataLoadStateView) findViewById(R.id.dsDataLoadStateView);
		dsDataLoadStateView.setOnReloadClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A retry sends the same ID from the intent again.
				doHttp();
			}
		});
	}

	private void updateUI() {
		// 控制显示
		ScrollView svContent = (ScrollView) findViewById(R.id.svContent);
		svContent.setVisibility(View.VISIBLE);
		TextView tvCompanyName = (TextView) findViewById(R.id.tvCompanyName);
		TextView tvAddress = (TextView) findViewById(R.id.tvAddress);
		TextView tvContact = (TextView) findViewById(R.id.tvContact);
		TextView tvCity =  (TextView) findViewById(R.id.tvCity);
		LinearLayout llBottom = (LinearLayout) findViewById(R.id.llBottom);
		llBottom.setVisibility(View.VISIBLE);
		TextView tvContactName = (TextView) findViewById(R.id.tvContactName);  // 联系人名称
		ImageButton btContact = (ImageButton) findViewById(R.id.btContact);

		FrameLayout flMediaInfoContent = (FrameLayout) findViewById(R.id.flMediaInfoContent);
		// The media area is half the screen width tall; for example, a 1080 px wide screen gives a
		// 540 px tall area.
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = (int) (width * 0.5f);
		flMediaInfoContent.getLayoutParams().height = height;
		ivBanner = (Banner) findViewById(R.id.ivBanner);
		ivBanner.setVisibility(View.VISIBLE);
		// Only a non-empty banner list gets the click listener, loader and images; a null or empty
		// list shows a placeholder background instead.
		if (bean.getBanner() != null && bean.getBanner().size() > 0) {
			ivBanner.setOnBannerClickListener(new OnBannerClickListener() {
				@Override
				public void OnBannerClick(int position) {
					Bundle extras = new Bundle();
					ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
					// On each click, every banner entry is wrapped in its own map under the key
					// "data", the list shape passed to BigPictureActivity.skipTo.
					for (int i = 0; i < bean.getBanner().size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("data", bean.getBanner().get(i));
						data.add(map);
					}
					extras.putSerializable("data", data);
					// The index passed is the click position minus one, so a click that reports
					// position 1 opens the viewer at index 0.
					BigPictureActivity.skipTo(ActAgriServiceMachineDetail.this, data, position - 1, false);
				}
			});

			ivBanner.setImageLoader(new BannerUniversalImageLoader());
			ivBanner.setImages(bean.getBanner());
			// With a single image, swiping between pages is turned off.
			if (bean.getBanner().size() == 1) {
				ivBanner.setViewPagerIsScroll(false);
			}
			ivBanner.start();
		} else {
			// 无数据
			ivBanner.setBackgroundResource(R.drawable.ic_no_publish_img);
		}

		// 更新数据
		tvCompanyName.setText(bean.getCompany());
		tvAddress.setText(bean.getAddress());
		tvContact.setText(bean.getName());
		tvCity.setText(bean.getCity());
		tvContactName.setText(bean.getName());
		// The listener is attached only here, after bean is set, so a click always finds the bean
		// filled.
		btContact.setOnClickListener(mOnClickListener);

	}

	/**
	 * 请求网络
	 */
	private void doHttp() {

		dsDataLoadStateView.onLoading();
		Map<String, Object> paramss = new HashMap<String, Object>();
		// The ID extra from the intent is sent under the key "id".
		paramss.put("id", getIntent().getStringExtra("ID"));
		String jsonStr = JsonUtils.toJson(new CommonReqParams(paramss));
		requestHandler.request(
				new LReqEntity(Common.URL_QUERY_FOOD_MACHINE_DETAIL, null, jsonStr),
				91004);
	}

	// 请求网络回来
	@SuppressWarnings("unchecked")
	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		super.onResultHandler(msg, requestId);
		// The loading view is hidden before the branch, on success and on failure alike.
		dsDataLoadStateView.onGone();
		switch (requestId) {
		case 91004:
			// A null msg also takes this branch, and the toast is then skipped because there is
			// no message text to show.
			if (msg == null || msg.getObj() == null || msg.getArg1() != 0) {
				// 失败
				if (msg != null) {
					T.ss(msg.getStr());
				}
			} else {
				// 成功
				CommonBeanResp<AgriServiceFoodSaleBean> resp = (CommonBeanResp<AgriServiceFoodSaleBean>) msg.getObj();
				// A response without data leaves bean and the views as they were.
				if (resp.data != null) {
					bean = resp.data;
					updateUI();
				}
			}
			break;

		}
	}

	@Override
	public void work4Error(int requestId) {
		// The reload view's button calls doHttp again.
		dsDataLoadStateView.onReLoad();
	}

	/**
	 * 初始化监听器
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btContact:
				// The first number is tried, then the second, and if both are empty only a message
				// is shown.
				if (!TextUtils.isEmpty(bean.getPhone())) {
					startActivity(IntentUtils.dialTelephone(bean
							.getPhone()));
				} else {
					if (!TextUtils.isEmpty(bean.getOph())) {
						startActivity(IntentUtils.dialTelephone(bean
								.getOph()));
					} else {
						T.ss("电话号码有误");
					}
				}
				break;
			}
		}

	};

}
