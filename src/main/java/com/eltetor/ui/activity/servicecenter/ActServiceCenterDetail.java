/*
 * Shows one service center's detail screen and lets an administrator edit its banner images.
 * onLCreate runs initView, then initData, then doHttp(11005), and the shared mILHandlerCallback
 * stores the response in bean and calls updateUI to fill the banner, name, address, contact and
 * three brand grids. Taps are routed by the caller's role, which arrives in the launching intent.
 * In banner edit mode the urls list mixes remote URLs and local paths; leaving edit mode uploads
 * the local ones, posts the combined list through requestUpdateBanner, and the 1009 result copies
 * finalUrls back into urls and bean.
 */
package com.eltetor.ui.activity.servicecenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.handler.ILHandlerCallback;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.UploadImageResult;
import com.eltetor.bean.foodtrade.FoodTradeServiceCenterDetailBean;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.FollowHandler;
import com.eltetor.http.handler.FoodTradeHandler;
import com.eltetor.http.handler.ServiceHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.CommonBeanResp;
import com.eltetor.thridcustom.youthbanner.BannerUniversalImageLoader;
import com.eltetor.ui.activity.foodtrade.ActSearchFoodPrice;
import com.eltetor.ui.activity.my.ActPersonalDetail;
import com.eltetor.ui.activity.publicmodule.BigPictureActivity;
import com.eltetor.ui.activity.publicmodule.SimpleWebViewActivity;
import com.eltetor.ui.adapter.servicecenter.ServiceCenterBrandGridAdapter;
import com.eltetor.ui.custom.DataLoadStateView;
import com.eltetor.ui.custom.SelectPhotoDialog;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.utils.CommonDialog;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.FileUploadUtils;
import com.eltetor.utils.IntentUtils;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.LocalResourcesChoseUtils;
import com.eltetor.utils.ViewUtils;
import com.luck.picture.lib.model.PictureConfig;
import com.yalantis.ucrop.entity.LocalMedia;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务中心详情
 */
public class ActServiceCenterDetail extends LActivity implements MHandler.OnErroListener{
	
	// 用户身份
	public static final int USER_TYPE_ADMINISTRATORS = 0x01;	// 管理员
	/**
	 * Role values are compared in initView, initData and the click listener; a launching intent
	 * without the extra falls back to USER_TYPE_MEMBER.
	 */
	public static final int USER_TYPE_MEMBER = 0x02;			// 成员
	public static final int USER_TYPE_USER = 0x03;				// 用户

	// intent key
	private static final String INTENT_KEY_SERVICE_ID = "serviceId";
	/**
	 * Written by start and read back in both initView and initData.
	 */
	private static final String INTENT_KEY_USER_TYPE = "userType";

	/**
	 * The food trade and service handlers both report results to mILHandlerCallback and failures
	 * to work4Error on this activity.
	 */
	private FoodTradeHandler foodTradeHandler;
	private FollowHandler followHandler;
	private ServiceHandler serviceHandler;

	private DataLoadStateView dataLoadStateView;
	private TitleBar titleBar;

	private TextView tvName;
	private TextView tvAddress;
	private Banner ivBanner;
	private Button btApplyJoin;
	private LinearLayout llBrandFertilizer;
	private LinearLayout llBrandPesticides;
	private LinearLayout llBrandSeed;

	/**
	 * Holds the add and delete buttons, which are shown only while the banner is in edit mode.
	 */
	private LinearLayout llActionContent;
	private TextView tvAdd;
	private TextView tvDelete;

	/**
	 * Zero matches none of the role constants until the intent value is read.
	 */
	private int userType = 0;
	private String serviceId = "";
	/**
	 * Stays null until the first successful detail response, so click handlers that read it can
	 * only act after loading.
	 */
	private FoodTradeServiceCenterDetailBean bean;

	/**
	 * Raw position from the banner's page listener; the delete handler and the big-picture viewer
	 * both subtract one from it, treating it as one-based against urls (position 1 maps to
	 * urls[0]).
	 */
	private int currentBannerIndex = 0;
	private SelectPhotoDialog selectPhotoDialog;
	/**
	 * Working banner list during editing: entries starting with "http" are already on the server,
	 * others are local file paths picked by the user.
	 */
	private List<String> urls = new ArrayList<>();
	/**
	 * The list sent in the last banner update request, adopted as urls only when that request
	 * succeeds.
	 */
	private List<String> finalUrls = new ArrayList<>();

	/**
	 * 启动Activity
	 *
	 * @param context
	 */
	public static void start(Context context, String serviceId, int userType) {
		// A null context makes the call do nothing, with no error.
		if (context != null) {
			Intent intent = new Intent();
			intent.setClass(context, ActServiceCenterDetail.class);
			intent.putExtra(INTENT_KEY_SERVICE_ID, serviceId);
			intent.putExtra(INTENT_KEY_USER_TYPE, userType);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		// The order matters: initView must bind btApplyJoin and dataLoadStateView before initData
		// sets the button text and doHttp shows the loading state.
		this.setContentView(R.layout.act_serivce_center_detail);
		initView();
		initData();
		doHttp(11005);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Banner autoplay follows the activity's visibility: it starts in onStart and stops in
		// onStop.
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

	private void initData() {
		Intent intent = getIntent();
		this.serviceId = intent.getStringExtra(INTENT_KEY_SERVICE_ID);
		// Without the extra the role defaults to member, so the button shows the exit text.
		this.userType = intent.getIntExtra(INTENT_KEY_USER_TYPE, USER_TYPE_MEMBER);

		foodTradeHandler = new FoodTradeHandler();
		followHandler = new FollowHandler();
		foodTradeHandler.setILHandlerCallback(mILHandlerCallback);
		foodTradeHandler.setOnErroListener(this);
		serviceHandler = new ServiceHandler(this);
		serviceHandler.setILHandlerCallback(mILHandlerCallback);
		serviceHandler.setOnErroListener(this);


		// 管理员
		if (userType == USER_TYPE_ADMINISTRATORS) {
			btApplyJoin.setText(getString(R.string.service_enter_manager));
			// 成员（只显示退出）
		} else if (userType == USER_TYPE_MEMBER) {
			btApplyJoin.setText(getString(R.string.service_enter_exit));
			// 普通用户（只显示申请加入）
		} else if (userType == USER_TYPE_USER) {
			btApplyJoin.setText(getString(R.string.service_apply_enter));
		}
	}

	private void initView() {
		// The title bar wraps the first child of the content view, which exists only after
		// setContentView.
		titleBar = new TitleBar(this, ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0));
		titleBar.setTitle(getString(R.string.back_text));
		// initView runs before initData, so read the user type here for the edit button
		this.userType = getIntent().getIntExtra(INTENT_KEY_USER_TYPE, USER_TYPE_MEMBER);
		if (userType == USER_TYPE_ADMINISTRATORS) {
			// Only administrators get this button. Its label toggles between the edit and done
			// texts; entering edit shows the controls, and leaving edit saves the banner. Taps
			// before bean has loaded are ignored.
			titleBar.initRightBtn("编辑", 0, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bean != null) {
						if ("编辑".equals(titleBar.getRightBtn().getText())) {
							titleBar.getRightBtn().setText("完成");
							startBannerEdit();
						} else if ("完成".equals(titleBar.getRightBtn().getText())) {
							titleBar.getRightBtn().setText("编辑");
							endBannerEdit();
						}
					}
				}
			});
		}

		ivBanner = (Banner) findViewById(R.id.ivBanner);
		// Keeps currentBannerIndex in step with the visible page for the delete action.
		ivBanner.setOnPageChangeListener(mOnPageChangeListener);
		ivBanner.setImageLoader(new BannerUniversalImageLoader());

		dataLoadStateView = (DataLoadStateView) findViewById(R.id.dsDataLoadStateView);
		// Reload taps go through the shared click listener, which repeats the detail request.
		dataLoadStateView.setOnReloadClickListener(mOnClickListener);

		tvName = (TextView) findViewById(R.id.tvName);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		btApplyJoin = (Button) findViewById(R.id.btApplyJoin);
		btApplyJoin.setOnClickListener(mOnClickListener);
		tvAddress.setOnClickListener(mOnClickListener);
		llBrandFertilizer = (LinearLayout) findViewById(R.id.llBrandFertilizer);
		llBrandPesticides = (LinearLayout) findViewById(R.id.llBrandPesticides);
		llBrandSeed = (LinearLayout) findViewById(R.id.llBrandSeed);

		FrameLayout flBannerContent = (FrameLayout) findViewById(R.id.flBannerContent);
		LinearLayout.LayoutParams bannerLayoutParams = (LinearLayout.LayoutParams) flBannerContent.getLayoutParams();
		// The banner container is half the screen width tall, truncated to int; a 1080 px wide
		// screen gives 540 px.
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int screenHeight = (int) (screenWidth * 0.50f);
		bannerLayoutParams.height = screenHeight;
		flBannerContent.setLayoutParams(bannerLayoutParams);

		llActionContent = (LinearLayout) findViewById(R.id.llActionContent);
		tvAdd = (TextView) findViewById(R.id.tvAdd);
		tvDelete = (TextView) findViewById(R.id.tvDelete);
		// Both edit buttons get the title bar color with 8 dp rounded corners.
		ViewUtils.addCornerRadius(tvAdd, getResources().getColor(R.color.light_title_bar_color), CommonUtil.dip2px(8.0F));
		ViewUtils.addCornerRadius(tvDelete, getResources().getColor(R.color.light_title_bar_color), CommonUtil.dip2px(8.0F));
		tvAdd.setOnClickListener(mOnClickListener);
		tvDelete.setOnClickListener(mOnClickListener);
	}

	/************************* 编辑Banner *****************************/
	private void startBannerEdit() {
		llActionContent.setVisibility(View.VISIBLE);
		// Autoplay is switched off so the page index does not move while the user picks an image
		// to delete.
		ivBanner.stopAutoPlay();
		ivBanner.isAutoPlay(false);
	}

	private void endBannerEdit() {
		llActionContent.setVisibility(View.GONE);
		ivBanner.startAutoPlay();
		ivBanner.isAutoPlay(true);

		List<String> needUploadUrl = new ArrayList<>();
		for (String path : urls) {
			if (!path.startsWith("http")) {
				needUploadUrl.add(path);
			}
		}
		// 上传本地图片
		if (needUploadUrl.size() != 0) {
			FileUploadUtils fileUploadUtils = new FileUploadUtils(this, new ILHandlerCallback() {
				@Override
				public void onResultHandler(LMessage msg, int requestId) {
					// The remote entries are kept in their order and the uploaded URLs are
					// appended after them, so [local1, http1] is saved as [http1, uploaded1].
					UploadImageResult resp = (UploadImageResult) msg.getObj();
					// 刷新数据
					List<String> finalUrlList = new ArrayList<>();
					for (String path : urls) {
						if (path.startsWith("http")) {
							finalUrlList.add(path);
						}
					}
					finalUrlList.addAll(resp.urls);
					requestUpdateBanner(finalUrlList);
				}
			});
			// This progress dialog is dismissed in mILHandlerCallback when the update result
			// arrives.
			showProgressDialog("更新中...");
			fileUploadUtils.uploadImages(needUploadUrl, false, "image");
			// 无需上传
		} else {
			showProgressDialog("更新中...");
			// With nothing to upload, urls itself is sent, so finalUrls ends up referring to the
			// same list.
			requestUpdateBanner(urls);
		}
	}

	private void setBannerVisibility() {
		// An empty list hides the banner (INVISIBLE keeps its space) and removes the delete
		// button, since there is nothing to remove.
		if (urls.size() == 0) {
			ivBanner.setVisibility(View.INVISIBLE);
			tvDelete.setVisibility(View.GONE);
		} else {
			ivBanner.setVisibility(View.VISIBLE);
			tvDelete.setVisibility(View.VISIBLE);
		}
	}

	protected void showSelectPhotoDialog() {
		// The dialog is built once and reused on later taps.
		if(selectPhotoDialog == null) {
			selectPhotoDialog = new SelectPhotoDialog(this, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Option 0 takes a photo and option 2 picks one picture from storage; both
					// report to mOnSelectResultCallback. Other options do nothing.
					switch (which) {
						case 0:
							LocalResourcesChoseUtils.takePicture(ActServiceCenterDetail.this, mOnSelectResultCallback);
							break;

						case 2:
							LocalResourcesChoseUtils.selectSinglePicture(ActServiceCenterDetail.this, null, mOnSelectResultCallback);
							break;

						default:
							break;
					}
				}
			});
		}
		selectPhotoDialog.showWithVideos(false);
	}

	/*************************
	 * Observer
	 **********************************/
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tvAdd:
					// The count is checked before the picker opens; the chosen image is appended
					// later in onSelectSuccess.
					if (urls.size() > 9) {
						T.ss("最多支持添加9张图片");
					} else {
						showSelectPhotoDialog();
					}
					break;
				case R.id.tvAddress:
					// Navigation needs a two-element array with latitude at index 0 and longitude
					// at index 1; if either is zero, nothing opens.
					if (bean.getLaAndva() != null && bean.getLaAndva().length == 2) {
						double lat = bean.getLaAndva()[0];
						double lng = bean.getLaAndva()[1];
						if (lng != 0 && lat != 0) {
							// The dest parameter takes longitude first, then latitude, with the
							// address as the destination name; the page opens in the in-app web
							// view titled with the address.
							String url = String.format("http://m.amap.com/navi/?dest=%s,%s&destName=%s&hideRouteIcon=1&key=YOUR_AMAP_KEY", lng, lat, bean.getServicePAddr());
							startActivity(SimpleWebViewActivity.getSelfIntent(ActServiceCenterDetail.this, url, bean.getServicePAddr()));
						}
					}
					break;

				case R.id.tvDelete:
					try {
						// Removes the image for the visible page, using the one-based offset (page
						// 2 removes urls[1]), then refreshes visibility and the banner. Any
						// exception is only logged.
						int index = currentBannerIndex - 1;
						if (urls.size() > index) {
							urls.remove(index);
							setBannerVisibility();
							ivBanner.update(urls);
						}
					} catch (Exception ex) {
						Log.e("tvDeleteivBanner", ex.toString());
					}
					break;

				case R.id.ivReload:
					doHttp(11005);
					break;
				
				// Administrators open the application manager, members simply close this screen,
				// and ordinary users open the application form; both opened screens receive the
				// submitter id and require bean.
				case R.id.btApplyJoin:
					if (userType == USER_TYPE_ADMINISTRATORS) {
						if (bean != null) {
							ActServiceCenterApplyManager.start(ActServiceCenterDetail.this, bean.getSubmitterId());
						}
					} else {
						if (userType == USER_TYPE_MEMBER) {		// 退出
							finish();
						} else if (userType == USER_TYPE_USER) {	 // 申请加入
							if (bean != null) {
								ActServiceCenterApplyInfoInput.start(ActServiceCenterDetail.this, bean.getSubmitterId());
							}
						}
					}
					break;
				
				case R.id.btNewestPost:
					startActivity(new Intent(ActServiceCenterDetail.this, ActServiceCenterDynamic.class));
					break;
				case R.id.btProductDemonstration:
					// Ordinary users are offered a prompt to apply instead of the feature.
					if (userType == USER_TYPE_USER) {
						showTipEnterDialog();
					} else {
						ActProductDemonstration.start(ActServiceCenterDetail.this, serviceId);
					}
					break;
				case R.id.btBuySale:
					if (userType == USER_TYPE_USER) {
						showTipEnterDialog();
					} else {
						startActivity(new Intent(ActServiceCenterDetail.this, ActSearchFoodPrice.class));
					}
					break;
				case R.id.btContact:
					// Opens the dialer intent for the center's mobile number.
					startActivity(IntentUtils.dialTelephone(bean.getMobile()));
					break;

				case R.id.rlPersonalDetail:
					startActivity(new Intent(ActServiceCenterDetail.this, ActPersonalDetail.class).putExtra("UID", bean.getSubmitterId()));
					break;
				default:
					break;
			}
		}
	};

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Stores the position exactly as reported, without adjusting it.
			currentBannerIndex = position;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	private PictureConfig.OnSelectResultCallback mOnSelectResultCallback = new PictureConfig.OnSelectResultCallback() {

		@Override
		public void onSelectSuccess(List<LocalMedia> resultList) {

			// Only the first selected item is used; its local path is appended to urls and the
			// banner is redrawn.
			LocalMedia localMedia = resultList.get(0);
			String path = LocalResourcesChoseUtils.getLocalMediaPath(localMedia);
			urls.add(path);
			ivBanner.update(urls);
			setBannerVisibility();
		}

		@Override
		public void onSelectSuccess(LocalMedia media) {

		}

	};
	
	private AdapterView.OnItemClickListener mGridOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The grid adapter's item is a brand record, and its id is passed to the brand detail
			// screen as "ID".
			FoodTradeServiceCenterDetailBean.BrandRecomend bean = (FoodTradeServiceCenterDetailBean.BrandRecomend) parent.getItemAtPosition(position);
			startActivity(new Intent(ActServiceCenterDetail.this, ActServiceCenterBrandDetail.class).putExtra("ID", bean.get_id()));
		}
		
	};

	private ILHandlerCallback mILHandlerCallback = new ILHandlerCallback() {

		@Override
		public void onResultHandler(LMessage msg, int requestId) {
			// Every result first dismisses any progress dialog and hides the load-state view,
			// before it is dispatched by request id.
			dismissProgressDialog();
			dataLoadStateView.onGone();
			switch (requestId) {
				case 11005:
					if (msg != null && msg.getObj() != null) {
						// arg1 of 0 marks success; the bean is stored and the UI built. Any other
						// value shows the message text.
						if (msg.getArg1() == 0) {
							CommonBeanResp<FoodTradeServiceCenterDetailBean> resp = (CommonBeanResp<FoodTradeServiceCenterDetailBean>) msg.getObj();
							if (resp.data != null) {
								bean = resp.data;
								updateUI();
							}
						} else {
							T.ss(msg.getStr());
						}
					} else {
						if (msg != null) {
							T.ss(msg.getStr());
						}
					}
					break;
				case 1009:
					// On success the list sent in requestUpdateBanner becomes urls and is written
					// into bean, so the big-picture viewer shows the saved images.
					if (msg != null && msg.getArg1() == 0) {
						urls = finalUrls;
						bean.setBannerImg(urls);
						T.ss("更新成功");
					} else {
						T.ss(msg.getStr());
					}
					break;
				default:
					break;
			}
		}
	};

	public void showTipEnterDialog() {
		// Cancel only closes the dialog; confirm opens the application form once bean has loaded.
		CommonDialog dialog = new CommonDialog(this)
				.setTitle(getString(R.string.tips))
				.setContent(getString(R.string.tip_enter_msg))
				.setLeftBtn(getString(R.string.cancel), null)
				.seRightBtn(getString(R.string.sure), new CommonDialog.ClickListener() {
					@Override
					public void onClick(View view) {
						if (bean != null) {
							ActServiceCenterApplyInfoInput.start(ActServiceCenterDetail.this, bean.getSubmitterId());
						}
					}
				});
		dialog.show();
	}

	/*************************
	 * Logic
	 **********************************/
	/**
	 * 更新UI
	 */
	private void updateUI() {
		
		ScrollView svContent = (ScrollView) findViewById(R.id.svContent);
		// The content and the bottom bar are revealed only after a successful detail load.
		svContent.setVisibility(View.VISIBLE);
		LinearLayout llBottom = (LinearLayout) findViewById(R.id.llBottom);
		llBottom.setVisibility(View.VISIBLE);

		Button btNewestPost = (Button) findViewById(R.id.btNewestPost);
		Button btProductDemonstration = (Button) findViewById(R.id.btProductDemonstration);
		Button btBuySale = (Button) findViewById(R.id.btBuySale);
		TextView tvContactName = (TextView) findViewById(R.id.tvContactName);
		ImageButton btContact = (ImageButton) findViewById(R.id.btContact);

		// ------------ 更新界面 ------------------------
		// banner
		if (bean.getBannerImg() != null && bean.getBannerImg().size() > 0) {
			// The server's images are appended to urls, which becomes the starting list for banner
			// editing.
			urls.addAll(bean.getBannerImg());
			ivBanner.setOnBannerClickListener(new OnBannerClickListener() {
				@Override
				public void OnBannerClick(int position) {
					// While the label reads done (edit mode), taps do nothing. Otherwise every
					// bean banner image is wrapped in a map under "data", and the viewer opens at
					// position minus one.
					if(!"完成".equals(titleBar.getRightBtn().getText()) ) {
						Bundle bundle = new Bundle();
						ArrayList<HashMap<String, Object>> temp = new ArrayList<HashMap<String, Object>>();

						for (int i = 0; i < bean.getBannerImg().size(); i++) {
							HashMap<String, Object> bannerHash = new HashMap<String, Object>();
							bannerHash.put("data", bean.getBannerImg().get(i));
							temp.add(bannerHash);
						}
						bundle.putSerializable("data", temp);
						BigPictureActivity.skipTo(ActServiceCenterDetail.this, temp, position - 1, false);
					}
				}
			});
			ivBanner.setImages(bean.getBannerImg());

			// With a single image, swiping is turned off.
			if (bean.getBannerImg().size() == 1) {
				ivBanner.setViewPagerIsScroll(false);
			}
			ivBanner.start();
		}

		titleBar.setTitle(bean.getServicePName());
		tvName.setText(bean.getServicePName());
		tvAddress.setText(bean.getServicePAddr());
		tvContactName.setText(bean.getSubmitterRealName());
		btNewestPost.setOnClickListener(mOnClickListener);
		btProductDemonstration.setOnClickListener(mOnClickListener);
		btBuySale.setOnClickListener(mOnClickListener);
		btContact.setOnClickListener(mOnClickListener);

		// ------------- 品牌推荐 ------
		GridView gvGridView1 = (GridView) findViewById(R.id.gvGridView1);
		// All three brand grids use four columns.
		gvGridView1.setNumColumns(4);
		GridView gvGridView2 = (GridView) findViewById(R.id.gvGridView2);
		gvGridView2.setNumColumns(4);
		GridView gvGridView3 = (GridView) findViewById(R.id.gvGridView3);
		gvGridView3.setNumColumns(4);

		// 种子
		if (bean.getZhongBrand() != null && bean.getZhongBrand().size() > 0) {
			gvGridView1.setAdapter(new ServiceCenterBrandGridAdapter(this, bean.getZhongBrand()));
			gvGridView1.setOnItemClickListener(mGridOnItemClickListener);
		} else {
			llBrandSeed.setVisibility(View.GONE);
			gvGridView1.setVisibility(View.GONE);
		}

		// 农药
		if (bean.getNongBrand() != null && bean.getNongBrand().size() > 0) {
			gvGridView2.setAdapter(new ServiceCenterBrandGridAdapter(this, bean.getNongBrand()));
			gvGridView2.setOnItemClickListener(mGridOnItemClickListener);
		} else {
			llBrandPesticides.setVisibility(View.GONE);
			gvGridView2.setVisibility(View.GONE);
		}

		// 化肥
		if (bean.getHuaBrand() != null && bean.getHuaBrand().size() > 0) {
			gvGridView3.setAdapter(new ServiceCenterBrandGridAdapter(this, bean.getHuaBrand()));
			gvGridView3.setOnItemClickListener(mGridOnItemClickListener);
		} else {
			llBrandFertilizer.setVisibility(View.GONE);
			gvGridView3.setVisibility(View.GONE);
		}

	}

	private void doHttpAddOrCancleJoin(String followId) {
		Map<String, Object> paramss = new HashMap<String, Object>();
		// Sends the follow id as request 13504 through followHandler.
		paramss.put("followId", followId);
		CommonReqParams     paramsx = new CommonReqParams(paramss);
		String jsonStr = JsonUtils.toJson(paramsx);
		followHandler.request(new LReqEntity(Common.URL_QUERY_FOLLOW_ADD, null, jsonStr), 13504);
	}

	private void doHttp(int type) {
		// The loading state is shown for any type, but only 11005 sends a request.
		dataLoadStateView.onLoading();
		switch (type) {
			case 11005:
				Map<String, Object> paramss = new HashMap<String, Object>();
				// The center id from the intent is wrapped in CommonReqParams and serialized to
				// JSON as the request body.
				paramss.put("id", serviceId);
				CommonReqParams     paramsx = new CommonReqParams(paramss);
				String jsonStr = JsonUtils.toJson(paramsx);
				foodTradeHandler.request(new LReqEntity(Common.URL_QUERY_TRADE_SERVICE_CENTER_DETAIL, null, jsonStr), 11005);
				break;
			default:
				break;
		}
	}

	/**
	 * 更新banner
	 */
	private void requestUpdateBanner(List<String> imageUrls) {
		// finalUrls is saved so the 1009 success branch can adopt it; the body sends the center's
		// id and the image list under "backImage".
		finalUrls = imageUrls;
		Map<String, Object> paramss = new HashMap<>();
		paramss.put("id", bean.get_id());
		paramss.put("backImage", imageUrls);
		CommonReqParams paramsx = new CommonReqParams(paramss);
		String jsonStr = JsonUtils.toJson(paramsx);
		serviceHandler.request(new LReqEntity(Common.URL_UPDATE_SERVICE_BANNER, null, jsonStr), 1009);
	}


	@Override
	public void work4Error(int what) {
		// Every error dismisses the progress dialog, but only a failed detail load shows the
		// reload state; other failures leave the screen as it was.
		dismissProgressDialog();
		switch (what) {
			case 11005:
				dataLoadStateView.onReLoad();
				break;
		}
	}

}
