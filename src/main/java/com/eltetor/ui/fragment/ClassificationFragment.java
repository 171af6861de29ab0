/*
 * Shows a two-pane category browser: the left list holds categories, the right list holds the
 * entries of the selected category, and tapping an entry opens a popup with its details and a dial
 * option. Data comes from two NewsHandler requests, 5010 for the category list plus the first
 * category's entries and 5011 for one category's entries. onResultHandler forwards each result to
 * mHander, which parses it, updates the lists and saves the JSON in LSharePreference so the same
 * screens can be rebuilt offline. Entries are kept per category id in cacheDetails, and mCurrentId
 * decides which category's entries may replace the right list. lazyLoad does nothing until
 * onActivityCreated has set isPrepared.
 */
package com.eltetor.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.bean.ClassificationBean.CDetail;
import com.eltetor.bean.ClassificationBean.CateLog;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.NewsHandler;
import com.eltetor.http.request.QueryClassificationListReq;
import com.eltetor.http.request.QueryClassificationSingleReq;
import com.eltetor.http.response.ClassificationResp;
import com.eltetor.http.response.SingleClassificationResp;
import com.eltetor.ui.adapter.ClassificationLeftAdapter;
import com.eltetor.ui.adapter.ClassificationRightAdapter;
import com.eltetor.ui.custom.PromptDialog;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类信息界面
 */
public class ClassificationFragment extends LFragment implements MHandler.OnErroListener,
		OnClickListener {

	private ListView mCateLogLv;//左侧
	private ListView mDetailLv;//右侧
	private ImageView mNewsReload;
	private ProgressBar news_loading;//加载圆形图标
	private ImageView detail_loading;//分类加载图标
	TextView mLoadingTv;
	private NewsHandler newsHandler;
	private PopupWindow popUp;
	private ClassificationLeftAdapter mCateLogAdater;
	private ClassificationRightAdapter mDetailAdater;
	private boolean isPrepared;
	private TextView mNotifyView;
	private LSharePreference sp;

	/**
	 * Entry lists keyed by category id, filled by 5011 responses (also for categories no longer
	 * selected) and by the first category's entries in a 5010 response; a left-list click reads it
	 * first and only asks the server on a miss.
	 */
	private final HashMap<String, List<CDetail>> cacheDetails = new HashMap<String, List<CDetail>>();
	/**
	 * Id of the category whose entries the right list should show; set only by a left-list click,
	 * so it stays empty until the user taps a category.
	 */
	private String mCurrentId = "";
	LinearLayout mpopContent;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, so the handler and preferences already exist when the first
		// request or cache read happens.
		initData();
	}

	private void initData() {
		newsHandler = new NewsHandler(this);
		// Request failures are routed to work4Error.
		newsHandler.setOnErroListener(this);
		sp = LSharePreference.getInstance(mActivity);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, which is why the InflateParams lint warning is suppressed;
		// the root's layout params from the XML are not applied.
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.fragment_classification, null);
		detail_loading = (ImageView) view.findViewById(R.id.detail_loading);
		mCateLogLv = (ListView) view.findViewById(R.id.lv_classification_left);
		mDetailLv = (ListView) view.findViewById(R.id.lv_classification_tight);
		mLoadingTv = (TextView) view.findViewById(R.id.tv_loading);
		news_loading = (ProgressBar) view.findViewById(R.id.news_loading);
		mNewsReload = (ImageView) view.findViewById(R.id.iv_news_reload);
		mNotifyView = (TextView) view.findViewById(R.id.notify_view);
		mNewsReload.setOnClickListener(this);
	
		mDetailLv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CDetail detail = (CDetail) parent.getAdapter().getItem(position);
				initDetailPop(detail);
			}
		});
		return view;
	}

	/**
	 * Popup views are looked up once when the popup is first built and then reused, so each new
	 * detail overwrites the previous one's text.
	 */
	TextView mDetailName = null;
	TextView mDetailArea = null;
	TextView mDetailAddress = null;
	TextView mDetailInfo = null;
	View vPopupWindow  = null;
	ImageView mPopDismiss = null;
	TextView mDetailTel = null;
	TextView mDetailPeopleName = null;
	LinearLayout mCdetailCall = null;
	ImageView mCdetailPromark = null;
	/**
	 * Builds the popup only on the first call; every call then reapplies the day or night style,
	 * fills the fields from detail and shows it.
	 */
	private void initDetailPop(final CDetail detail) {
		if (popUp == null) {
        	vPopupWindow = mActivity.getLayoutInflater().inflate(R.layout.pop_classification_company_detail, null, true);
        	int screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        	// The popup spans the full screen width and matches the parent height.
        	popUp = new PopupWindow(vPopupWindow, screenWidth,
        			    LayoutParams.MATCH_PARENT, true);
        	mDetailName = (TextView)vPopupWindow.findViewById(R.id.tv_cdetail_name);
        	mDetailArea = (TextView)vPopupWindow.findViewById(R.id.tv_cdetail_area);
        	mDetailAddress = (TextView)vPopupWindow.findViewById(R.id.tv_cdetail_address);
        	mDetailInfo = (TextView)vPopupWindow.findViewById(R.id.tv_cdetail_info);
        	// Lets a long business description scroll inside its own TextView.
        	mDetailInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
        	mPopDismiss = (ImageView)vPopupWindow.findViewById(R.id.iv_cdetail_pop_dismiss);
        	
        	mCdetailPromark = (ImageView)vPopupWindow.findViewById(R.id.iv_cdetail_promark);
        	mDetailTel = (TextView)vPopupWindow.findViewById(R.id.tv_cdetail_tel);
        	mDetailPeopleName = (TextView)vPopupWindow.findViewById(R.id.tv_cdetail_people_name);
        	mCdetailCall = (LinearLayout)vPopupWindow.findViewById(R.id.ll_cdetail_call);
        	mpopContent = (LinearLayout)vPopupWindow.findViewById(R.id.ll_pop_content);
        	mPopDismiss.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popUp.dismiss();
				}
			});
        	// Semi-transparent black backdrop (alpha 0xB0 of 0xFF) behind the content card.
        	ColorDrawable cd = new ColorDrawable(0xB0000000);
			vPopupWindow.setBackgroundDrawable(cd);
        	popUp.setFocusable(true);
    		popUp.setOutsideTouchable(true);
    		// A background drawable is set so that touches outside the window can dismiss it on
    		// platform versions that need one.
    		popUp.setBackgroundDrawable(new ColorDrawable());
    		popUp.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    		popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
    			@Override
    			public void onDismiss() {

    			}
    		});
    		// Tapping the dimmed backdrop closes the popup; the content area below consumes its
    		// own touches so taps inside the card never reach this listener.
    		vPopupWindow.findViewById(R.id.rl_cdetail_pop).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popUp.dismiss();
				}
			});
    		mpopContent.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// 拦截触摸，避免点击内容区域时关闭弹窗
					return true;
				}
			});
        }
		// Read on every show, so the popup follows the theme current at that moment; 0 picks the
		// day style, any other value the night style.
		if (LSharePreference.getInstance(mActivity).getInt(
				"theme_mode", 0) == 0) {
			mpopContent.setBackgroundResource(R.drawable.rounded_corners_bg);
			mDetailName.setTextColor(mActivity.getResources().getColor(R.color.item_title_normal));
		} else {
			mpopContent.setBackgroundResource(R.color.divider_night);
			mDetailName.setTextColor(mActivity.getResources().getColor(R.color.item_title_normal_night));
		}
		// Status must be non-null here; "1" shows the mark and any other value hides it.
		if(detail.getStatus().equals("1")){
			mCdetailPromark.setVisibility(View.VISIBLE);//用户认证 企业信息标识则显示
		}else{
			mCdetailPromark.setVisibility(View.GONE);
		}
		mDetailName.setText(detail.getName());//名称
		mDetailArea.setText(detail.getArea());//所在区域
		mDetailAddress.setText(" "+detail.getDetailPostion());//商家具体用地
		mDetailInfo.setText(detail.getBusinessDesc());//商家描述
		mDetailTel.setText(detail.getTelNo());//电话号码
        // Rebound on every show so the call button dials the phone number of the detail now
        // displayed, not the first one shown.
        mCdetailCall.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCallDialog(detail.getTelNo());				
			}
		});
		popUp.setContentView(vPopupWindow);
		// Anchored to the window holding the right list and centred vertically.
		popUp.showAtLocation(mDetailLv, Gravity.CENTER_VERTICAL,0,0);
	
	}

	private void showCallDialog(final String tel) {//拨号对话框

		// Button1 only closes the dialog; button2 opens the dialer with the number filled in
		// through a tel: URI, and ACTION_DIAL lets the user place the call rather than calling
		// directly.
		PromptDialog.Builder builder = new PromptDialog.Builder(mActivity);
		builder.setTitle(tel)
				.setButton1("取消", new PromptDialog.OnClickListener() {
					public void onClick(Dialog dialog, int which) {
						dialog.dismiss();
					}
				})
				.setButton2("拨打", new PromptDialog.OnClickListener() {
					@SuppressLint("NewApi")
					public void onClick(Dialog dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + tel));
						mActivity.startActivity(intent);
					}
				}).show();

	}

	/**
	 * Shows the notice 500 ms after the call and hides it 2000 ms later, so it is visible from
	 * about 0.5 s to 2.5 s; an empty msg keeps whatever text the view already had.
	 */
	private void initNotify(final String msg) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(msg)) {
					mNotifyView.setText(msg);
				}
				mNotifyView.setVisibility(View.VISIBLE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mNotifyView.setVisibility(View.GONE);
					}
				}, 2000);
			}
		}, 500);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Set here because the views from onCreateView exist by now; earlier lazyLoad calls return
		// without doing anything.
		isPrepared = true;
		lazyLoad();
	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared) {
			return;
		}
		// Visibility codes: 0 shows the spinner, 1 shows the reload button, 2 hides both.
		setReloadVisiable(0);
		if (NetWorkUtil.isNetworkConnected(mActivity)) {
			// Online, the server is asked; offline, the last saved 5010 response is parsed and the
			// first category marked as pressed.
			doHttp(5010);//发送请求获取服务器信息
		} else {//缓存中获取信息
			String cachedData = sp
					.getString("classification_cached");
			if (!TextUtils.isEmpty(cachedData)) {
				ClassificationResp resp = JsonUtils.fromJson(cachedData,
						ClassificationResp.class);
				parseClassificationResult(resp);
				// The adapter stays null when the cached response had no data or an empty category
				// list.
				if (mCateLogAdater != null) {
					mCateLogAdater.setPressedPosition(0);
				}
				setReloadVisiable(2);
			} else {
				setReloadVisiable(1);
			}
		}
	}

	/**
	 * 5010 sends the stored city code, or "0551" when none is stored; 5011 sends mCurrentId, the
	 * city code and "0", and attaches mCurrentId in a callback map so the response can tell which
	 * category it belongs to even if the selection changed meanwhile.
	 */
	private void doHttp(int type) {
		switch (type) {
		case 5010:// 分类列表请求
			String jsonStr = JsonUtils.toJson(
					new QueryClassificationListReq(sp.getString(
							"city_code", "0551")))
					.toString();
			newsHandler.request(new LReqEntity(
					Common.URL_QUERY_CLASSIFICATION_LIST, null, jsonStr),
					5010);
			break;
		case 5011: 
			String jsonStrs = JsonUtils.toJson(
					new QueryClassificationSingleReq(mCurrentId, sp.getString(
							"city_code", "0551"),
							String.valueOf(0))).toString();
			Map<String, Object> mbackParams = new HashMap<String, Object>();
			mbackParams.put("mCurrentRequestId", mCurrentId);
			newsHandler
					.request(new LReqEntity(
							Common.URL_QUERY_CLASSIFICATION_SINGLE, jsonStrs,
							mbackParams),
							5011);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		super.onResultHandler(msg, requestId);
		// The request id becomes the message's what field, and handleMessage switches on it.
		mHander.obtainMessage(requestId, msg).sendToTarget();
	}

	/**
	 * Parses responses and touches views on the thread that created the fragment.
	 */
	Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message message) {
			int requestId = message.what;
			LMessage msg = (LMessage) message.obj;
			switch (requestId) {
			case 5010:// 分类列表响应
				// Success means a non-null result object and arg1 of 0; anything else shows the
				// reload button.
				if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
					ClassificationResp resp = (ClassificationResp) msg.getObj();
					parseClassificationResult(resp);
					// The response is saved after parsing even when its category list is empty,
					// and an offline load later replays it the same way.
					String jsonString = JsonUtils.toJson(resp, false);
					sp.setString("classification_cached",//保存数据到缓存中
							jsonString);
					if (mCateLogAdater != null) {
						mCateLogAdater.setPressedPosition(0);
					}
				} else {
					setReloadVisiable(1);
				}
				break;
			case 5011: // 分类详情响应
				// On failure this branch changes no view.
				if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
					SingleClassificationResp resp = (SingleClassificationResp) msg
							.getObj();
					String mCurrentRequestId = null;
					if (((Map<?, ?>) msg.getMap()) != null) {
						mCurrentRequestId = (String) ((Map<?, ?>) msg.getMap())
								.get("mCurrentRequestId");
					}
					if (mCurrentRequestId == null) {
						mCurrentRequestId = "";
					}
					parseClassificationSingleResult(resp, mCurrentRequestId);
					String jsonString = JsonUtils.toJson(resp, false);
					// Saved per category as "classification_cached" plus the id, which the offline
					// branch of a left-list click reads back.
					sp.setString("classification_cached"
							+ mCurrentRequestId, jsonString);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Always caches the list under the request's id, but touches the right list only if that id
	 * still equals mCurrentId. Example: the user taps A then B and A's response arrives late; A's
	 * entries go into cacheDetails while the right list keeps B's loading text. A null list shows
	 * "没有数据" only for the current category.
	 */
	private void parseClassificationSingleResult(SingleClassificationResp resp,
			String mCurrentRequestId) {
		if (resp.data != null) {
			cacheDetails.put(mCurrentRequestId, resp.data);
			if (mCurrentRequestId.equals(mCurrentId)) {
				if (mDetailAdater == null) {
					mDetailAdater = new ClassificationRightAdapter(mActivity,
							resp.data);
					mDetailLv.setAdapter(mDetailAdater);
				} else {
					mDetailAdater.getAdapter().setList(resp.data);
					mDetailAdater.notifyDataSetChanged();
				}
				mLoadingTv.setVisibility(View.GONE);
				mDetailLv.setVisibility(View.VISIBLE);
			}
		} else if (mCurrentRequestId.equals(mCurrentId)) {
			mDetailLv.setVisibility(View.GONE);
			mLoadingTv.setVisibility(View.VISIBLE);
			mLoadingTv.setText("没有数据");
		}
	}

	/**
	 * Last category response, kept so a theme change can refresh the left list.
	 */
	private ClassificationResp resp;

	private void parseClassificationResult(ClassificationResp resp) {
		this.resp = resp;
		// With null data nothing changes, so the spinner set by lazyLoad stays visible.
		if (resp.data != null) {
			if (!resp.data.getCatelogs().isEmpty()) {
				setReloadVisiable(2);
				detail_loading.setVisibility(View.GONE);
				((View) mCateLogLv.getParent()).setVisibility(View.VISIBLE);
				if (mCateLogAdater == null) {
					mCateLogAdater = new ClassificationLeftAdapter(mActivity,
							resp.data.getCatelogs());
					mCateLogLv.setAdapter(mCateLogAdater);
				} else {
					mCateLogAdater.getAdapter().setList(
							resp.data.getCatelogs());
					mCateLogAdater.notifyDataSetChanged();
				}
				// Reattached on every parse; it reads the adapter and cache from fields, so the
				// latest ones are always used.
				mCateLogLv.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						mCateLogAdater.setPressedPosition(position);
						CateLog cl = (CateLog) parent.getAdapter().getItem(
								position);
						// mCurrentId is updated before any cache read or request, so the responses
						// and cached parses that follow compare against the newly tapped category.
						mCurrentId = cl.getId();
						if (cl != null) {
							// Cache hit: entries are shown at once without a request.
							if (cacheDetails.get(cl.getId()) != null) {
								mDetailLv.setVisibility(View.VISIBLE);
								mLoadingTv.setVisibility(View.GONE);
								if (mDetailAdater == null) {//设置详情内容适配器
									mDetailAdater = new ClassificationRightAdapter(
											mActivity, cacheDetails.get(cl
													.getId()));
									mDetailLv.setAdapter(mDetailAdater);
								} else {
									mDetailAdater.getAdapter().setList(
											cacheDetails.get(cl.getId()));
									mDetailAdater.notifyDataSetChanged();
								}
							} else {
								mDetailLv.setVisibility(View.GONE);
								mLoadingTv.setVisibility(View.VISIBLE);
								mLoadingTv.setText("正在加载...");
								// Cache miss: online, request 5011; offline, try the per-category
								// JSON saved earlier.
								if (NetWorkUtil
										.isNetworkConnected(mActivity)) {//请求加载商家信息 在右侧
									doHttp(5011);
								} else {
									String cachedData = sp
											.getString("classification_cached"
													+ mCurrentId);
									if (!TextUtils.isEmpty(cachedData)) {
										SingleClassificationResp resp = JsonUtils
												.fromJson(
														cachedData,
														SingleClassificationResp.class);
										parseClassificationSingleResult(resp,
												mCurrentId);
									} else {
										mDetailLv.setVisibility(View.GONE);
										mLoadingTv.setVisibility(View.VISIBLE);
										mLoadingTv.setText("没有数据");
									}
								}
							}
						}
					}
				});
				// A 5010 response also carries the first category's entries; they are cached under
				// that category's id and shown, matching callers that mark position 0 as pressed.
				if (!resp.data.getDetails().isEmpty()) {//设置详情数据
					mLoadingTv.setVisibility(View.GONE);
					mDetailLv.setVisibility(View.VISIBLE);
					cacheDetails.put(resp.data.getCatelogs().get(0).getId(),
							resp.data.getDetails());
					if (mDetailAdater == null) {
						mDetailAdater = new ClassificationRightAdapter(
								mActivity, resp.data.getDetails());
						mDetailLv.setAdapter(mDetailAdater);
					} else {
						mDetailAdater.getAdapter().setList(
								resp.data.getDetails());
						mDetailAdater.notifyDataSetChanged();
					}
				} else {
					mLoadingTv.setVisibility(View.VISIBLE);
					mLoadingTv.setText("没有数据");
				}
			} else {
				// An empty category list shows the server message and the reload button.
				initNotify(resp.base.msg);//弹出消息通知
				setReloadVisiable(1);
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Adapters are dropped so that after the view is recreated the parse methods build new
		// adapters for the new ListViews; cacheDetails and resp are kept.
		mCateLogAdater = null;
		mDetailAdater = null;
	}

	@Override
	public void work4Error(int requestId) {
		// Also hides the loading text so it does not stay on "正在加载..." after a failed request.
		setReloadVisiable(1);
		mLoadingTv.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_news_reload:// 加载失败 需要手动点击刷新
			setReloadVisiable(0);
			// Requests again without checking the network, unlike lazyLoad.
			doHttp(5010);
			break;
		}
	}

	/**
	 * Codes other than 0, 1 and 2 leave both views unchanged.
	 */
	private void setReloadVisiable(int type) {
		if (type == 0) {
			news_loading.setVisibility(View.VISIBLE);
			mNewsReload.setVisibility(View.GONE);
		} else if (type == 1) {
			news_loading.setVisibility(View.GONE);
			mNewsReload.setVisibility(View.VISIBLE);
		} else if (type == 2) {
			news_loading.setVisibility(View.GONE);
			mNewsReload.setVisibility(View.GONE);
		}
	}

	@Override
	public void reloadData() {
		// Runs the same online-or-cache path as the first load.
		lazyLoad();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void listviewNotifyDataSetChanged(boolean isNight) {
		super.listviewNotifyDataSetChanged(isNight);
		if (isNight) {
			mCateLogLv.setBackgroundResource(R.color.color_transparent);
			mDetailLv.setBackgroundResource(R.color.color_transparent);
			mCateLogLv.setDivider(new ColorDrawable(getResources().getColor(
					R.color.divider_night)));
			// A 1 dp divider converted to pixels for the current screen density.
			mCateLogLv.setDividerHeight(CommonUtil.dip2px(1));
		} else {
			mCateLogLv.setBackgroundResource(R.color.corlor_app_bg);
			mDetailLv.setBackgroundResource(R.color.color_white);
			mCateLogLv.setDivider(new ColorDrawable(getResources().getColor(
					R.color.classification_left_item_line)));
			mCateLogLv.setDividerHeight(CommonUtil.dip2px(1));
		}
		if (mCateLogAdater != null && resp != null) {
			mCateLogAdater.getAdapter().setList(resp.data.getCatelogs());
		}
		// Entries are refreshed only when mCurrentId has a cached list, which is not the case
		// before the first left-list click.
		if (mDetailAdater != null && cacheDetails.get(mCurrentId) != null) {
			mDetailAdater.getAdapter().setList(cacheDetails.get(mCurrentId));
		}
	}

}
