/*
 * Shows a local-life tab with three parts: a weather header, a banner pager of ads, and grids of
 * local service entries grouped by category. Data comes first from SharedPreferences JSON cached
 * per city code. It is fetched again over the network when its saved refresh time is over 30
 * minutes old or the city has changed. On each resume, getCache builds the banner, then the
 * service list, and sends numbered requests through doHttp. onResultHandler receives the replies
 * by the same numbers, caches them and rebuilds the views. A city change comes from the title
 * click result or a broadcast, and it reloads through the same path.
 */
package com.eltetor.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.bitmap.FinalBitmap;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.bean.news.AdvBean;
import com.eltetor.bean.LocalServiceBean;
import com.eltetor.bean.news.NewsEntity;
import com.eltetor.bean.WeatherEntity;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.LogHandler;
import com.eltetor.http.handler.NewsHandler;
import com.eltetor.http.request.LocalServiceClickReq;
import com.eltetor.http.request.QueryNewsListReq;
import com.eltetor.http.request.QueryWeatherReq;
import com.eltetor.http.response.AdvListResp;
import com.eltetor.http.response.LocalServiceResp;
import com.eltetor.http.response.WeatherResp;
import com.eltetor.ui.MApplication;
import com.eltetor.ui.activity.friendscycle.ActFriendsCycle;
import com.eltetor.ui.activity.publicmodule.ActChooseCity;
import com.eltetor.ui.activity.LocationTypeActivity;
import com.eltetor.ui.activity.news.NewsDetailActivity;
import com.eltetor.ui.activity.RecruitmentActivity;
import com.eltetor.ui.activity.publicmodule.WebViewActivity;
import com.eltetor.ui.adapter.AdViewPagerAdapter;
import com.eltetor.ui.adapter.LocalServiceAdapter;
import com.eltetor.ui.custom.MeasureGridView;
import com.eltetor.ui.custom.autoScrollViewpager.AutoScrollViewPager;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/*
	本地生活
 */
public class TabLocationFragment extends LFragment implements MHandler.OnErroListener, View.OnClickListener {
	
	/**
	 * Title bar whose background listviewNotifyDataSetChanged swaps between day and night colors.
	 */
	private RelativeLayout mRlTitlebar;
	/**
	 * Shows "<city>生活"; tapping it opens the city chooser for request code 1001.
	 */
	private TextView mTitleLeft;
	private boolean isPrepared = false;
	private LocalServiceAdapter lsAdapter;
	
	/**
	 * Category list, taken from the cache or from the 11001 response; while it is null or empty,
	 * getLocalServiceCache reads the cache again.
	 */
	List<LocalServiceBean> lsb;
	
	/**
	 * Container that addLocationView fills with one title row and one grid per category; it is
	 * emptied before every rebuild.
	 */
	private LinearLayout llyt;
	private RelativeLayout adv_layout;
	private ImageView weather_img;
	private TextView weather_name,weather_temperature;
	private AutoScrollViewPager viewPager;
	private NewsHandler newsHandler;
	private LogHandler mLogHandler;
    private FinalBitmap finalBitmap;

    private LinearLayout mViewDotLayout;
    /**
     * The dot last marked selected, so that onPageSelected can reset it to the normal icon before
     * marking the new one.
     */
    private ImageView mCurSelectedImgView;
    
    /**
     * Banner pages, one per AdvBean. initAdViewPage appends to this list, so callers clear it
     * first or the previous pages would stay in it.
     */
    private List<View> advImgs=new ArrayList<View>();
    private TextView advPageTitle;
	
	
	private WebView wv_local;
	
	List<LocalServiceBean.LocalServiceBeanDataList> dataList = new ArrayList<LocalServiceBean.LocalServiceBeanDataList>();
	
	private LSharePreference sp;
	private WeatherEntity weatherEntity;
	/**
	 * Banner entries whose index matches both the pager page and the dot child; clickHandler and
	 * setViewDotSelected look entries up by that index.
	 */
	private List<AdvBean> advList;
	
	/**
	 * Set by the broadcast receiver to force a network reload. getBannerCache reads it before
	 * getLocalServiceCache clears it, because getCache calls them in that order, so both parts
	 * refresh.
	 */
	private boolean isChangeCity=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_fragmet_location, container,false);
		initView(view);
		initData();

		// lazyLoad has an empty body in this class.
		lazyLoad();

		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	

	AdViewPagerAdapter viewPagerAdapter;
	/**
	 * Creates both request handlers with this fragment as result receiver and error listener, then
	 * sets the title from location_city, which defaults to "合肥". A trailing "市" is dropped, so
	 * "合肥市" becomes "合肥生活".
	 */
	private void initData(){
		newsHandler = new NewsHandler(this);
		newsHandler.setOnErroListener(this);
		mLogHandler = new LogHandler(this);
		mLogHandler.setOnErroListener(this);
		// sp is assigned here in onCreateView, so it is ready before onResume reads it.
		sp = LSharePreference.getInstance(mActivity);
		String city = sp.getString("location_city","合肥");
		if(!TextUtils.isEmpty(city)){
			if(city.endsWith("市")){
				city = city.substring(0, city.length() -1);
			}
			mTitleLeft.setText(city+"生活");
		}else{
			mTitleLeft.setText("本地生活");
		}
	}
	
	/**
	 * Builds one category header row: a red marker bar followed by the category text. The row
	 * height is a 24th of CommonUtil.getDisHight(), and the row is appended to llyt.
	 */
	private void addLocationTitle(String content){
		LinearLayout llytLine = new LinearLayout(mActivity);
		View view = new View(mActivity);
		TextView tv = new TextView(mActivity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,CommonUtil.getDisHight()/24);
		// The marker is 8px wide; its height is fixed after layout by the listener below.
		LinearLayout.LayoutParams pView = new LinearLayout.LayoutParams(8,LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams tView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		llytLine.setOrientation(LinearLayout.HORIZONTAL);
		llytLine.setLayoutParams(params);
		pView.leftMargin = 30;
		pView.gravity = Gravity.CENTER;
		view.setLayoutParams(pView);
		int lefts = CommonUtil.dip2px(10);
		tView.leftMargin = lefts;
		tv.setText(content);
		tv.setLayoutParams(tView);
		tv.setTextSize(15f);
		// tView is already set on tv, but this is the same params object, so the gravity still
		// takes effect at layout.
		tView.gravity = Gravity.CENTER_VERTICAL;
		view.setBackgroundResource(R.color.color_red);
		
		// theme_mode 0 picks day colors and 1 picks night colors; any other value leaves the
		// defaults.
		int theme = LSharePreference.getInstance(mActivity).getInt("theme_mode", 0);
		switch (theme) {
		case 0:
			llytLine.setBackgroundResource(R.color.beautiful_item_bottom_day);
			tv.setTextColor(getResources().getColor(R.color.edt_textcolor));
			break;
		case 1:
			llytLine.setBackgroundResource(R.color.location_title_background_night);
			tv.setTextColor(getResources().getColor(R.color.location_title_text_night));
			break;
		}
		
		llyt.addView(llytLine);
		llytLine.addView(view);
		llytLine.addView(tv);
		ViewTreeObserver vto = tv.getViewTreeObserver();  
	    vto.addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
	        @Override
	        public void onGlobalLayout() {
	        	// match the red marker's height to the laid-out title text, once (setting it lays out again)
	        	tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	        	LinearLayout.LayoutParams pView = (LinearLayout.LayoutParams) view.getLayoutParams();
	        	// For example, a title 45px tall gets a 30px marker.
	        	pView.height = tv.getHeight()-15;
	        	view.setLayoutParams(pView);
	        }
	    });
	}
	
	/**
	 * Lays the entries out in four columns. When the last row is short, nulls are appended to the
	 * caller's own list: 6 items give 6%4=2, so 2 nulls are added and there are 8 cells. An empty
	 * list or a multiple of four gets no padding. Because the list itself is changed, a rebuild of
	 * the same data finds a multiple of four and adds nothing more.
	 */
	private void addLocationGridView(List<LocalServiceBean.LocalServiceBeanDataList> lsbl){
		MeasureGridView mv = new MeasureGridView(mActivity);
		mv.setNumColumns(4);
		mv.setVerticalScrollBarEnabled(true);
		// pad the last row with empty cells
		int lsblSize = 4-lsbl.size()%4;
		if(lsbl.size() % 4 > 0){
			for(int i=0;i<lsblSize;i++)
				lsbl.add(null);
		}
		
		lsAdapter = new LocalServiceAdapter(mActivity, lsbl);
		mv.setAdapter(lsAdapter);
		mv.setVerticalSpacing(3);
		mv.setHorizontalSpacing(3);
		View horizontalLine = new View(mActivity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,3);
		horizontalLine.setLayoutParams(params);
		
		int theme = LSharePreference.getInstance(mActivity).getInt("theme_mode", 0);
		switch (theme) {
		case 0:
			mv.setBackgroundResource(R.color.location_line);
			horizontalLine.setBackgroundResource(R.color.location_line);
			break;
		case 1:
			mv.setBackgroundResource(R.color.location_gridview_line_night);
			horizontalLine.setBackgroundResource(R.color.location_gridview_line_night);
			break;
		}
		llyt.addView(mv);
		llyt.addView(horizontalLine);
	
		mv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Padding cells return null and are ignored by the check below.
				LocalServiceBean.LocalServiceBeanDataList lsdl = (LocalServiceBean.LocalServiceBeanDataList) parent.getAdapter().getItem(position);
				if(lsdl != null){
					// The click log request goes out before navigation for every real entry.
					doHttp(11002, lsdl);
					// Type 1 opens the friends cycle and 2 opens recruitment. Types 3 and 4 open
					// LocationTypeActivity with a type extra. Any other type opens the entry's url
					// in a web view titled with its name.
					if(lsdl.getType() == 1){
						startActivity(new Intent(mActivity, ActFriendsCycle.class));
					}else if(lsdl.getType() == 2){
						startActivity(new Intent(mActivity, RecruitmentActivity.class));
					}else if(lsdl.getType() == 3){
						Intent intent = new Intent(mActivity,LocationTypeActivity.class);
						intent.putExtra("title", "分类");
						intent.putExtra("type", "classification");
						startActivity(intent);
					}else if(lsdl.getType() == 4){
						Intent intent = new Intent(mActivity,LocationTypeActivity.class);
						intent.putExtra("title", "优惠券");
						intent.putExtra("type", "coupon");
						startActivity(intent);
					}else{
						Intent intent = new Intent(mActivity,WebViewActivity.class);
						intent.putExtra("url", lsdl.getUrl());
						intent.putExtra("title", lsdl.getName());
						startActivity(intent);
					}
					
					
				}
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	private void initView(View view) {
		mRlTitlebar = (RelativeLayout) view.findViewById(R.id.title_bar);
		mTitleLeft = (TextView) view.findViewById(R.id.title_left);
		weather_img = (ImageView) view.findViewById(R.id.weather_img);
		weather_name = (TextView) view.findViewById(R.id.weather_name);
		weather_temperature = (TextView) view.findViewById(R.id.weather_temperature);
		viewPager = (AutoScrollViewPager) view.findViewById(R.id.adv_view_page);
		mViewDotLayout = (LinearLayout)view.findViewById(R.id.adv_page_dot_layout);
		advPageTitle = (TextView)view.findViewById(R.id.adv_page_title);
		adv_layout = (RelativeLayout) view.findViewById(R.id.adv_layout);
		mTitleLeft.setOnClickListener(this);
		// Shared bitmap loader, used to fill the banner images.
		finalBitmap = MApplication.get().getFinalBitmap();
		
		llyt = (LinearLayout) view.findViewById(R.id.llyt_scrv);
	}
	
	/**
	 * Adds one normal dot and one image page per advList entry, then builds the adapter with
	 * clickHandler to receive taps. Auto-scroll every 3000 ms starts only when there is more than
	 * one ad. It ends by selecting dot 0, which also sets the first title.
	 */
	private void initAdViewPage(){
		mViewDotLayout.removeAllViews();
		for(AdvBean adv:advList){
            ImageView imgView = new ImageView(mActivity);
            imgView.setPadding(4, 4, 4, 4);
            imgView.setImageResource(R.drawable.icon_dot_nor);
            mViewDotLayout.addView(imgView);
            advImgs.add(createImageViewWithUrl(adv.getImageUrl()));
		}
		
		viewPagerAdapter=new AdViewPagerAdapter(advImgs,clickHandler);
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(0) ;
		if (advList.size() > 1) {
			viewPager.setInterval(3000);
			viewPager.startAutoScroll();
		}
		setViewDotSelected(0);
	}
	
	/**
	 * Builds a page that stretches the image to fill it with FIT_XY; finalBitmap loads the image
	 * from the url.
	 */
	private ImageView createImageViewWithUrl(String fileUrl){
		
        ImageView imageView = new ImageView(mActivity);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        
        finalBitmap.display(imageView, fileUrl,-1);
        return imageView;
    }
	
	/**
	 * Does nothing while the banner is hidden. Otherwise it marks the dot at the given position,
	 * remembers it, and shows that ad's title when the position is inside advList.
	 */
	private void setViewDotSelected(int position){
		
		if(adv_layout==null||adv_layout.getVisibility()==View.GONE){
			return;
		}
		
        ImageView imageView=(ImageView)mViewDotLayout.getChildAt(position);
        if(imageView!=null){
          imageView.setImageResource(R.drawable.icon_dot_sel);
          mCurSelectedImgView=imageView;
        }
      
		
		if(advList.size()>position){
			advPageTitle.setText(advList.get(position).getTitle());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume: cached content is shown first, and the network is used only when
		// the data is stale or the city changed.
		getCache();
	}
	
	@Override
	protected void lazyLoad() {
	}
	
	private void getCache(){
		getBannerCache();
		getLocalServiceCache();
		
	}
	
	/**
	 * With no categories in memory, it defaults city_code to "0551" and loads the category JSON
	 * cached under that code. Weather is loaded from its cache, or requested by 12007 when the
	 * cache is empty. With categories already in memory, it rebuilds only when the container is
	 * empty and then shows it.
	 */
	private void getLocalServiceCache(){
		if(lsb==null||lsb.isEmpty()){
			
			// The default is stored, so every later key built from city_code uses "0551" as well.
			if(sp.getString("city_code")==null||sp.getString("city_code").equals("")){
				sp.setString("city_code","0551");
			}
			
			String localCateJson = sp.getString("sp_new_local_cate_cached" + sp.getString("city_code"));
			if (!TextUtils.isEmpty(localCateJson)) {
				Gson gson = new Gson();
				lsb = gson.fromJson(localCateJson, new TypeToken<List<LocalServiceBean>>() {}.getType());
				addLocationView();
			}

			String localWeather = sp.getString("sp_local_weather");
			if (!TextUtils.isEmpty(localWeather)) {
				Gson gson = new Gson();
				weatherEntity = gson.fromJson(localWeather, new TypeToken<WeatherEntity>() {}.getType());
				changeWeather();
			} else {
				doHttp(12007);
			}

		}else{
			if(llyt.getChildCount()==0){
				addLocationView();
			}
			llyt.setVisibility(View.VISIBLE);
		}
		
		// A refresh runs when over 30 minutes have passed or the city changed. The progress dialog
		// is closed in onResultHandler or work4Error.
		if(isNeedRefresh("sp_local_new_cate_time"+sp.getString("city_code")) || isChangeCity){
			isChangeCity = false;
			showProgressDialog("加载中");
			doHttp(11001);
			doHttp(12007);
		}
	}
	
	/**
	 * With no ads in memory, it loads them from the cache. Otherwise it shows the banner and
	 * builds the pager only if no adapter is set yet. It then fetches again when the data is stale
	 * or the city changed.
	 */
	private void getBannerCache(){
		if(advList==null||advList.size()==0){
			getAdvInfo();
		}else{
			adv_layout.setVisibility(View.VISIBLE);
			if(viewPager.getAdapter()==null){
				advImgs.clear();
				initAdViewPage();
			}
		}
		
		if(isNeedRefresh("sp_local_channel_banner_time"+sp.getString("city_code", "0551")) || isChangeCity){
			doHttp(5002);
			doHttp(12007);
		}
	}
	
	
	/**
	 * An empty or missing cache hides the whole banner area.
	 */
	private void getAdvInfo(){
		String adJson=sp.getString("sp_local_channel_banner"+sp.getString("city_code"));
		List<AdvBean> adList;
		if(!TextUtils.isEmpty(adJson)){
			Gson gson = new Gson();
			adList = gson.fromJson(adJson, new TypeToken<List<AdvBean>>() {}.getType());
			advList=adList;
			adv_layout.setVisibility(View.VISIBLE);
			initAdViewPage();
		}else{
			adv_layout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onInvisible() {
		super.onInvisible();
	}
	
	/**
	 * Serializes a request body and sends it through newsHandler with the same id that
	 * onResultHandler switches on. 5002 and 11001 send the same query shape to different URLs;
	 * only 5002 defaults the city code to "0551".
	 */
	private void doHttp(int type){
		String jsonStr;
		switch (type) {
		case 5002:
			jsonStr=JsonUtils.toJson(new QueryNewsListReq(0,0L, sp.getString("city_code","0551"), sp.getString("local_channel_id", ""), "",sp.getString("local_channel_type", ""))).toString();
			newsHandler.request(new LReqEntity(Common.URL_QUERY_BANNER,null,jsonStr), 5002);
			break;
		case 11001:
			jsonStr=JsonUtils.toJson(new QueryNewsListReq(0,0L, sp.getString("city_code"), sp.getString("local_channel_id", ""), "",sp.getString("local_channel_type", ""))).toString();
			newsHandler.request(new LReqEntity(Common.URL_QUERY_LOCAL_SERVICE,null,jsonStr), 11001);
			break;
		case 12007:
			jsonStr=JsonUtils.toJson(new QueryWeatherReq()).toString();
			newsHandler.request(new LReqEntity(Common.URL_QUERY_LOCAL_WEATHER,null,jsonStr), 12007);
			break;
		}
		
	}
	
	/**
	 * Handles only 11002: the object must be a LocalServiceBeanDataList, and its name and url go
	 * to the click log. Any other type is ignored, and onResultHandler has no case for 11002.
	 */
	private void doHttp(int type,Object object) {
		switch (type) {
		case 11002:
			String jsonStr=JsonUtils.toJson(new LocalServiceClickReq(((LocalServiceBean.LocalServiceBeanDataList)object).getName(),((LocalServiceBean.LocalServiceBeanDataList)object).getUrl())).toString();
			mLogHandler.request(new LReqEntity(Common.URL_LOCAL_SERVICE_CLICK,null,jsonStr),11002);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		super.onResultHandler(msg, requestId);
		dismissProgressDialog();
		switch (requestId) {
		case 5002:
			if (msg!= null && msg.getObj()!= null && msg.getArg1() == 0) {
				
				AdvListResp resp = (AdvListResp)msg.getObj();
				
				if (resp.data != null && !resp.data.isEmpty()) {
					
					// Old pages are dropped before initAdViewPage appends the new ones.
					if(advList!=null){
						advImgs.clear();
					}
					
					advList=resp.data;
					sp.setString("sp_local_channel_banner"+sp.getString("city_code"),JsonUtils.toJson(resp.data));
					adv_layout.setVisibility(View.VISIBLE);
					initAdViewPage();
				}else{
					// An empty reply clears the cache, so the next getAdvInfo keeps the banner
					// hidden.
					sp.setString("sp_local_channel_banner"+sp.getString("city_code"),"");
					adv_layout.setVisibility(View.GONE);
				}
			}else{
				adv_layout.setVisibility(View.GONE);
			}
			
			// The time is saved even when the request fails, so a retry waits 30 minutes unless
			// the city changes.
			saveRefreshTime("sp_local_channel_banner_time"+sp.getString("city_code"));
			break;
		case 11001:
			
			if (null != msg && null != msg.getObj() && 0 == msg.getArg1()) {
				LocalServiceResp resp = (LocalServiceResp)msg.getObj();

				lsb = resp.data;
				if (lsb != null && !lsb.isEmpty()) {
					addLocationView();
					llyt.setVisibility(View.VISIBLE);
					// The cache is written only for a non-empty list. An empty reply hides the
					// grid but keeps the old cache.
					sp.setString("sp_new_local_cate_cached"+sp.getString("city_code"),JsonUtils.toJson(lsb));
				}else{
					llyt.setVisibility(View.GONE);
				}

			}
			saveRefreshTime("sp_local_new_cate_time"+sp.getString("city_code"));
			break;
		// Weather keeps no refresh time; it is requested along with the banner and categories.
		case 12007:
			if (null != msg && null != msg.getObj() && 0 == msg.getArg1()) {
				WeatherResp resp = (WeatherResp)msg.getObj();
				if (resp.data != null) {
					weatherEntity = resp.data;
					changeWeather();
					sp.setString("sp_local_weather",JsonUtils.toJson(weatherEntity));
				}
			}
			break;
		}
	}
	
	/**
	 * The icon is looked up by drawable name "w_" + code. The temperature reads, for example,
	 * "18~26°C" for min 18 and max 26.
	 */
	private void changeWeather(){
		weather_img.setImageResource(getResources().getIdentifier("w_"+weatherEntity.getCode(),"drawable",getActivity().getPackageName()));
		weather_name.setText(weatherEntity.getDescription());
		weather_temperature.setText(weatherEntity.getMin()+"~"+weatherEntity.getMax()+"°C");
	}
	
	/**
	 * Rebuilds every category header and grid from lsb. It is called after cache loads, network
	 * replies and theme changes, so theme colors are read again each time.
	 */
	private void addLocationView(){
		llyt.removeAllViews();
		if(lsb != null){
			for(int i=0;i<lsb.size();i++){
				addLocationTitle(lsb.get(i).getCategory());
				addLocationGridView(lsb.get(i).getDataList());
			}
		}
		
	}

	@Override
	public void reloadData() {
		
	}

	@Override
	public void work4Error(int requestId) {
		dismissProgressDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			startActivityForResult(new Intent(mActivity,ActChooseCity.class),1001);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case 1001:
			if(mActivity.RESULT_OK == resultCode){
				changeLoaction();
			}
			break;
		}
		
	}
	
	/**
	 * Sets the title from location_city, sends "broadcast_channge_title", hides the grid and
	 * reloads through getCache. When called from the receiver, isChangeCity is already true, so
	 * fresh data is requested.
	 */
	public void changeLoaction(){
		mTitleLeft.setText(sp.getString("location_city")+"生活");
		mActivity.sendBroadcast(new Intent("broadcast_channge_title"));
		llyt.setVisibility(View.GONE);
		getCache();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches registerReceiver in onCreateView.
		mActivity.unregisterReceiver(receiver);
	}
	
	/**
	 * Handles messages with what 0 and uses arg1 as the index into advList. Type 0 opens the link
	 * in a shareable web view. Type 1 opens news detail with a NewsEntity built from the ad id and
	 * link. Other types do nothing.
	 */
	private final Handler clickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
					
				int currentPostion=msg.arg1;
					
				Intent intent ;
				AdvBean bean=advList.get(currentPostion); 
				switch (bean.type) {
				case 0:
					intent = new Intent(mActivity, WebViewActivity.class);
					intent.putExtra("url", bean.getLinkUrl());
					String allTitle = bean.getTitle();
					String title = allTitle;
					// A 20-character title becomes its first 14 characters plus "..."; a title of
					// 15 characters is kept whole.
					if (title.length()>15) {
						title = title.substring(0,14)+"...";
					}
					intent.putExtra("allTitle", allTitle);
					intent.putExtra("title", title);
					intent.putExtra("isShare", "1");
					startActivity(intent);
					break;
				case 1:
					intent = new Intent(mActivity, NewsDetailActivity.class);
					NewsEntity news=new NewsEntity();
					news.setNewsId(bean.getMainAdId());
					news.setDisplayUrl(bean.getLinkUrl());
					news.setNewsUrl(bean.getLinkUrl());
					intent.putExtra("news",news);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		}
	};
	
	
	 /**
	  * Resets the previous dot, then selects position modulo the ad count, so page 7 with 3 ads
	  * selects dot 1.
	  */
	 public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		    @Override
	        public void onPageSelected(int position) {
	        	if(adv_layout==null||adv_layout.getVisibility()==View.GONE){
	    			return;
	    		}
	        	
	        	if(mCurSelectedImgView!=null){
	        		mCurSelectedImgView.setImageResource(R.drawable.icon_dot_nor);
	        	}
	        	
	        	if(advList.size()>0){
	        		setViewDotSelected(position%advList.size());
	        	}
	        	
	        }

		    @Override
	        public void onPageScrolled(int arg0, float arg1, int arg2) {}

		    @Override
	        public void onPageScrollStateChanged(int arg0) {}
	    }
	 
	 
	 /**
	  * Marks the city as changed before reloading, so both parts fetch again.
	  */
	 BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(BROADCAST_LOCATION_CHANNGE_TITLE.equals(action)){
				isChangeCity = true;
				changeLoaction();
			}
		}
	 };
	 
	private void registerReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_LOCATION_CHANNGE_TITLE);
		mActivity.registerReceiver(receiver, filter);
	}
	
	private void saveRefreshTime(String type){
		sp.setLong(type, System.currentTimeMillis());
	}
	
	private long getRefreshTime(String type){
		return sp.getLong(type);
	}
	
	/**
	 * Elapsed whole minutes since the saved time; integer division truncates, so 30 min 59 s
	 * counts as 30 and gives no refresh, while 31 min gives true.
	 */
	private boolean isNeedRefresh(String type){
		boolean isNeedRefresh = false;
		long currentTime = System.currentTimeMillis();
		long lastRefreshTime = getRefreshTime(type);
		long diff = currentTime - lastRefreshTime;

		long minutes = Math.round(diff / (1000 * 60));
		if (minutes > 30) {
			isNeedRefresh = true;
		}
		return isNeedRefresh;
	}
	 
	@Override
	protected void listviewNotifyDataSetChanged(boolean isNight) {
		super.listviewNotifyDataSetChanged(isNight);
		if(isNight){
			mRlTitlebar.setBackgroundResource(R.color.title_bar_color_night);
		} else {
			mRlTitlebar.setBackgroundResource(R.color.title_bar_color);
		}
		addLocationView();
	}
	 
	/**
	 * The action registerReceiver listens for.
	 */
	public static final String BROADCAST_LOCATION_CHANNGE_TITLE="broadcast_location_channge_title";
	
	private class MyWebViewClient extends WebViewClient{
		
	}

	private class MyWebChromeClient extends WebChromeClient{
		
	}
	
}
