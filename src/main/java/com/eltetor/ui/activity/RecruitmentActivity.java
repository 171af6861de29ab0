/*
 * Shows a two-pane recruitment screen, with job categories on the left and the postings of the
 * selected category on the right. On create it requests the category list (request 12002), or,
 * when offline, rebuilds it from JSON cached in shared preferences. Responses arrive in
 * onResultHandler and are re-posted to mHander, which parses them and caches them as JSON. Tapping
 * a category shows its postings from the in-memory cacheDetails map, or fetches them (request
 * 12003) tagged with the category id. mCurrentId is the shared state that decides whether a late
 * per-category response is displayed or only cached.
 */
package com.eltetor.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.bean.RecruitmentBean.RCate;
import com.eltetor.bean.RecruitmentBean.RDetail;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler.OnErroListener;
import com.eltetor.http.handler.NewsHandler;
import com.eltetor.http.request.QueryClassificationListReq;
import com.eltetor.http.request.QueryRecruitMentSingleReq;
import com.eltetor.http.response.RecruitmentResp;
import com.eltetor.http.response.SingleRecruitmentResp;
import com.eltetor.ui.activity.publicmodule.WebViewActivity;
import com.eltetor.ui.adapter.RecruitmentLeftAdapter;
import com.eltetor.ui.adapter.RecruitmentRightAdapter;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.NetWorkUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecruitmentActivity extends LActivity implements OnClickListener, OnErroListener {

    private RelativeLayout rlyt_root;
    private ProgressBar news_loading;
    private ImageView mNewsReload;
    private ImageView detail_loading;
    private NewsHandler newsHandler;
    private ListView mCateLogLv, mDetailLv;
    private RecruitmentLeftAdapter mCateLogAdater;
    private RecruitmentRightAdapter mDetailAdater;
    private LSharePreference sp;
    private boolean isNetworkConnected;
    private TitleBar titleBar;
    private String employHost;
    private RecruitmentResp resp;
    /**
     * Postings keyed by category item id. It is filled from the first category's details in the
     * list response and from every per-category response, and is checked before any network
     * request on a category tap.
     */
    private final HashMap<String, List<RDetail>> cacheDetails = new HashMap<String, List<RDetail>>();
    /**
     * Id of the last tapped category. It stays "" until the first tap, even though the first
     * category's postings are shown by default.
     */
    private String mCurrentId = "";

    View vPopupWindow = null;
    // 弹出框
    private PopupWindow popUp;
    TextView mDetailName = null, mDetailArea = null, mDetailAddress = null, mDetailInfo = null;
    ImageView mPopDismiss = null;
    TextView mDetailTel = null, mDetailPeopleName = null;
    LinearLayout mCdetailCall = null;
    ImageView mCdetailPromark = null;
    private TextView mNotifyView;
    TextView mLoadingTv;
    private boolean isPrepared;

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recruitment);
        // Order matters: initData must run before initTitleBar, which reads sp, and initView must
        // run before getRecruitmentData, whose parsing touches the list views.
        initView();
        initData();
        initTitleBar();
        getRecruitmentData();
    }

    private void initTitleBar() {
        // Wraps the first child of the content frame, which is the root view inflated from
        // activity_recruitment.
        this.titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        // The title is the stored city name with "招聘" appended; if no city is stored, the title is
        // just "招聘".
        titleBar.setTitle(sp.getString("location_city", "")+"招聘");
        titleBar.initLeftBtn(null, R.drawable.back_arrow_image, null);
    }

    private void initData() {
        newsHandler = new NewsHandler(this);
        newsHandler.setOnErroListener(this);
        sp = LSharePreference.getInstance(this);
        isNetworkConnected = NetWorkUtil.isNetworkConnected(this);
    }

    private void initView() {
        rlyt_root = (RelativeLayout) findViewById(R.id.rlyt_root);
        detail_loading = (ImageView) findViewById(R.id.detail_loading);
        mCateLogLv = (ListView) findViewById(R.id.lv_recruitment_left);
        mDetailLv = (ListView) findViewById(R.id.lv_recruitment_right);
        mLoadingTv = (TextView) findViewById(R.id.tv_loading);
        news_loading = (ProgressBar) findViewById(R.id.news_loading);
        mNewsReload = (ImageView) findViewById(R.id.iv_news_reload);
        mNotifyView = (TextView) findViewById(R.id.notify_view);
        mNewsReload.setOnClickListener(this);
        mDetailLv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RDetail detail = (RDetail) parent.getAdapter().getItem(position);
                // The route depends on which left category is pressed, as recorded on the right
                // adapter through setLeftPressedPosition. Position 0 opens the native company page
                // with the serialized detail and host; any other position opens a web page.
                if (mDetailAdater.getLeftPressedPosition() == 0) {
                    Intent intent = new Intent(RecruitmentActivity.this,
                            RecruitCompanyDetailActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("detail", detail);
                    mBundle.putString("employHost", employHost);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                } else {
                    // employHost is null until a list response with data is parsed, so such clicks
                    // do nothing before that.
                    if (!TextUtils.isEmpty(employHost)) {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        // For a host "H/" and recruit id 7, this builds "H/detail?id=7".
                        intent.putExtra("url", employHost + "detail?id=" + detail.getRecruitId());
                        intent.putExtra("title", sp.getString("location_city", "")
                                + "招聘");
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * @param type 网络请求
     */
    private void doHttp(int type) {
        String jsonStr;
        switch (type) {
            // Category list request for the stored city code, falling back to "0551". The JSON
            // body is passed as the third LReqEntity argument.
            case 12002:
                jsonStr = JsonUtils.toJson(new QueryClassificationListReq(sp.getString("city_code",
                        "0551"))).toString();
                newsHandler.request(new LReqEntity(Common.URL_QUERY_RECRUITMENT_LIST, null,
                        jsonStr), 12002);
                break;
            case 12003:
                jsonStr = JsonUtils.toJson(
                        new QueryRecruitMentSingleReq(mCurrentId, sp.getString("city_code", "0551"),
                        		"0")).toString();
                Map<String, Object> mbackParams = new HashMap<String, Object>();
                // The id is captured at request time and echoed back in the response map, because
                // mCurrentId may change before the response arrives.
                mbackParams.put("mCurrentRequestId", mCurrentId);
                newsHandler.request(new LReqEntity(Common.URL_QUERY_RECRUITMENT_SINGLE, jsonStr,
                        mbackParams), 12003);
                break;
        }
    }

    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        // Forwards the result to mHander with the request id as what, so parsing and view updates
        // run on the looper mHander was created on.
        mHander.obtainMessage(requestId, msg).sendToTarget();
    }

    Handler mHander = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int requestId = msg.what;
            LMessage msg2 = (LMessage) msg.obj;
            switch (requestId) {
                case 12002:
                    // Any of these failure signs (null message, null payload, nonzero arg1) shows
                    // the reload button and leaves the current lists unchanged.
                    if (msg2 == null || msg2.getObj() == null || msg2.getArg1() != 0) {
                    	setReloadVisiable(1);
                    } else {
                        RecruitmentResp resp = (RecruitmentResp) msg2.getObj();
                        parseRecruitResult(resp);
                        String jsonString = JsonUtils.toJson(resp, false);
                        // The whole response is saved so getRecruitmentData can rebuild the screen
                        // offline.
                        sp.setString("recruitment_cached", jsonString);
                        // Resets the highlight to the first category, and sets the right adapter's
                        // category to 0 so that posting clicks take the company-detail route.
                        if (mCateLogAdater != null)
                            mCateLogAdater.setPressedPosition(0);
                        if (mDetailAdater != null) {
                            mDetailAdater.setLeftPressedPosition(0);
                        }
                    }
                    break;
                case 12003:
                    if (msg2 != null && msg2.getObj() != null && msg2.getArg1() == 0) {
                        SingleRecruitmentResp resp = (SingleRecruitmentResp) msg2.getObj();
                        String mCurrentRequestId = null;
                        // The callback map may be absent; the id then falls back to "".
                        if (((Map<String, Object>) msg2.getMap()) != null) {
                            mCurrentRequestId = (String) msg2.getMap().get(
                                    "mCurrentRequestId");
                        }
                        if (mCurrentRequestId == null)
                            mCurrentRequestId = "";
                        parseRecruitSingleResult(resp, mCurrentRequestId);
                        String jsonString = JsonUtils.toJson(resp, false);
                        // Per-category cache key: for category id "5" the key is
                        // "recruitment_cached5", which the category click reads back when offline.
                        sp.setString("recruitment_cached" + mCurrentRequestId, jsonString);
                    }
                    break;
            }
        };
    };

    protected void getRecruitmentData() {
    	// Shows the progress bar and hides reload before either path runs; each path later sets
    	// state 1 or 2.
    	setReloadVisiable(0);
        if (NetWorkUtil.isNetworkConnected(this)) {
            doHttp(12002);
        } else {
            // Offline: use the last saved list response, or show reload when nothing was saved.
            String cachedData = sp.getString("recruitment_cached");
            if (!TextUtils.isEmpty(cachedData)) {
                RecruitmentResp resp = JsonUtils.fromJson(cachedData, RecruitmentResp.class);
                parseRecruitResult(resp);
                if (mCateLogAdater != null) {
                    mCateLogAdater.setPressedPosition(0);
                }
                if(mDetailAdater != null){
                	mDetailAdater.setLeftPressedPosition(0);
                }
                setReloadVisiable(2);
            } else {
            	setReloadVisiable(1);
            }
        }
    }

    /**
     * Caches the postings under the request's id and displays them only if that id still matches
     * mCurrentId. For example, if the user taps A then B and A's reply comes first, A's postings
     * go into the cache while the pane keeps loading B.
     */
    private void parseRecruitSingleResult(SingleRecruitmentResp resp, String mCurrentRequestId) {
        if (resp.data != null) {
            cacheDetails.put(mCurrentRequestId, resp.data);
            if (mCurrentRequestId.equals(mCurrentId)) {
                if (mDetailAdater == null) {
                    mDetailAdater = new RecruitmentRightAdapter(this, resp.data);
                    mDetailLv.setAdapter(mDetailAdater);
                } else {
                    mDetailAdater.getAdapter().setList(resp.data);
                    mDetailAdater.notifyDataSetInvalidated();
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

    private void parseRecruitResult(RecruitmentResp response) {
        // Kept in a field so changeRbColor can hand the category list back to the adapter later.
        resp = response;
        // A response without data only shows the reload button.
        if (resp.data != null) {
            employHost = resp.data.getEmployHost();
            // An empty category list shows resp.base.msg as a banner and the reload button instead
            // of the panes.
            if(!resp.data.getEmploys().isEmpty()){
            	setReloadVisiable(2);
	            detail_loading.setVisibility(View.GONE);
	            ((View)mCateLogLv.getParent()).setVisibility(View.VISIBLE);
	            if (mCateLogAdater == null) {
	                mCateLogAdater = new RecruitmentLeftAdapter(this, resp.data.getEmploys());
	                mCateLogLv.setAdapter(mCateLogAdater);
	            } else {
	                mCateLogAdater.getAdapter().setList(resp.data.getEmploys());
	                mCateLogAdater.notifyDataSetChanged();
	            }
	
	            // The listener is set again on every parse, replacing the previous one.
	            mCateLogLv.setOnItemClickListener(new OnItemClickListener() {
	
	                @Override
	                public void onItemClick(AdapterView<?> parent, View view, int position,
	                        long id) {
	                    // Both adapters learn the new position before loading, so the highlight
	                    // moves at once and posting clicks pick the route for this category.
	                    if (mCateLogAdater != null)
	                        mCateLogAdater.setPressedPosition(position);
	                    if (mDetailAdater != null) {
	                        mDetailAdater.setLeftPressedPosition(position);
	                    }
	                    RCate cl = (RCate) parent.getAdapter().getItem(
	                            position);
	                    // Set before the lookup and the request, because doHttp(12003) and the
	                    // later response check read mCurrentId.
	                    mCurrentId = cl.getItemId();
	                    if (cl != null) {
	                        // A cache hit shows the postings immediately without a network
	                        // request.
	                        if (cacheDetails.get(cl.getItemId()) != null) {
	                            mDetailLv.setVisibility(View.VISIBLE);
	                            mLoadingTv.setVisibility(View.GONE);
	                            if (mDetailAdater == null) {
	                                mDetailAdater = new RecruitmentRightAdapter(mContext,
	                                        cacheDetails.get(cl.getItemId()));
	                                mDetailLv.setAdapter(mDetailAdater);
	                            } else {
									mDetailAdater.getAdapter().setList(
											cacheDetails.get(cl.getItemId()));
									mDetailAdater.notifyDataSetChanged();
								}
	                        } else {
								mDetailLv.setVisibility(View.GONE);
								mLoadingTv.setVisibility(View.VISIBLE);
								// The loading text stays until parseRecruitSingleResult replaces
								// it or work4Error hides it.
								mLoadingTv.setText("正在加载...");
								if (NetWorkUtil
										.isNetworkConnected(mContext)) {
									doHttp(12003);
								} else {
									// Offline: reads the per-category JSON that the 12003 branch
									// of mHander saved earlier.
									String cachedData = sp.getString("recruitment_cached"
	                                                + mCurrentId);
	                                if (!TextUtils.isEmpty(cachedData)) {
	                                    SingleRecruitmentResp resp = JsonUtils.fromJson(cachedData,
	                                    		SingleRecruitmentResp.class);
	                                    parseRecruitSingleResult(resp, mCurrentId);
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
	
	            // 详情,默认显示第一个父项内容
	            if (!resp.data.getDetails().isEmpty()) {
	                mLoadingTv.setVisibility(View.GONE);
	                mDetailLv.setVisibility(View.VISIBLE);
	                // The details in the list response belong to the first category, so they are
	                // cached under its id. With categories [A, B], they go under A's id, and
	                // tapping A later needs no request.
	                cacheDetails.put(resp.data.getEmploys().get(0)
	                        .getItemId(), resp.data.getDetails());
	                if (mDetailAdater == null) {
	                    mDetailAdater = new RecruitmentRightAdapter(this, resp.data.getDetails());
	                    mDetailLv.setAdapter(mDetailAdater);
	                } else {
	                    mDetailAdater.getAdapter().setList(resp.data.getDetails());
	                    mDetailAdater.notifyDataSetChanged();
	                }
	            }else{
	            	// No default details: the no-data text is shown, and the right list's
	            	// visibility is left as it was.
	            	mLoadingTv.setVisibility(View.VISIBLE);
	                mLoadingTv.setText("没有数据");
	            }
            }else{
            	// The server message from the response base is shown in the notify banner.
            	initNotify(resp.base.msg);
				setReloadVisiable(1);
            }
        } else {
            setReloadVisiable(1);
        }
    }

    // 通知提示
	private void initNotify(final String msg) {
		// After 500 ms the banner appears, keeping its previous text if msg is empty, and it hides
		// 2000 ms later. It is visible from about 0.5 s to 2.5 s after the call.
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

	/**
	 * State codes: 0 shows progress and hides reload, 1 shows reload, and 2 hides both; any other
	 * value leaves both views unchanged.
	 */
	private void setReloadVisiable(int type) {
		if(type == 0){
			news_loading.setVisibility(View.VISIBLE);
			mNewsReload.setVisibility(View.GONE);
		}else if(type == 1){
			news_loading.setVisibility(View.GONE);
            mNewsReload.setVisibility(View.VISIBLE);
		}else if(type == 2){
			news_loading.setVisibility(View.GONE);
            mNewsReload.setVisibility(View.GONE);
		}
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_news_reload:
            	// Reload requests the category list directly, without the offline cache path of
            	// getRecruitmentData; a failure shows the reload button again.
            	setReloadVisiable(0);
                doHttp(12002);
                break;
            default:
                break;
        }
    }

    @Override
    public void work4Error(int requestId) {
        setReloadVisiable(1);
        mLoadingTv.setVisibility(View.GONE);
    }

    @Override
    protected void changeRbColor(boolean isNight) {
        super.changeRbColor(isNight);
        if (isNight) {
            rlyt_root.setBackgroundResource(R.color.corlor_app_bg_night);
            titleBar.setBackgroundResource(R.color.title_bar_color_night);
            mCateLogLv.setBackgroundResource(R.color.color_transparent);
            mDetailLv.setBackgroundResource(R.color.color_transparent);
            mCateLogLv.setDivider(new ColorDrawable(getResources().getColor(
                    R.color.divider_night)));
            mCateLogLv.setDividerHeight(CommonUtil.dip2px(1));
        } else {
            mCateLogLv.setBackgroundResource(R.color.corlor_app_bg);
            mDetailLv.setBackgroundResource(R.color.color_white);
            mCateLogLv
                    .setDivider(new ColorDrawable(getResources().getColor(
                            R.color.classification_left_item_line)));
            mCateLogLv.setDividerHeight(CommonUtil.dip2px(1));
        }
        // Afterwards the current lists are handed back to the adapters. The postings are reapplied
        // only if cacheDetails has an entry for mCurrentId, which is "" until a category is
        // tapped.
        if (mCateLogAdater != null && resp != null && resp.data != null)
            mCateLogAdater.getAdapter().setList(resp.data.getEmploys());
        if (mDetailAdater != null && cacheDetails.get(mCurrentId) != null)
            mDetailAdater.getAdapter().setList(cacheDetails.get(mCurrentId));
    }
}
