/*
 * Main tabbed screen: five tab fragments are shown through FragmentTabAdapter, which is bound to
 * the bottom RadioGroup. On creation it checks for an app update, starts a one-shot location fix
 * and uploads the push registration id if it has not been stored as uploaded. A location result is
 * matched to a city code from the bundled citycode XML and saved in shared preferences. On first
 * run the city is stored directly; otherwise a dialog offers to switch when the codes differ, and
 * broadcasts tell other screens to refresh. Results for request 4005 update a message-count badge,
 * and leaving the app takes two back presses within two seconds.
 */
package com.eltetor.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.exception.LLoginException;
import com.ZalvoLix.net.ILNetwork;
import com.ZalvoLix.net.ILNetworkCallback;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.eltetor.bean.news.CityBean;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.common.MNetwork;
import com.eltetor.http.CommonResponse;
import com.eltetor.http.handler.IntegralOperateHandler;
import com.eltetor.http.request.JpushRegistrationIdReq;
import com.eltetor.http.response.NotifyCountResp;
import com.eltetor.ui.adapter.FragmentTabAdapter;
import com.eltetor.ui.custom.PromptDialog;
import com.eltetor.ui.custom.ResizeLayout;
import com.eltetor.ui.fragment.tab.TabAgriSearchFragment;
import com.eltetor.ui.fragment.tab.TabMyFragment;
import com.eltetor.ui.fragment.tab.TabNewsFragment;
import com.eltetor.ui.fragment.tab.TabServiceFragment;
import com.eltetor.ui.fragment.tab.TabVideosFragment;
import com.eltetor.update.UpdateUtil;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.LocationUtil;
import com.eltetor.utils.ViewUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 主Activity,显示页面主要的tab选项
 * 
 */
public class MainActivity extends LActivity implements View.OnClickListener, BDLocationListener, MHandler.OnErroListener {

	/**
	 * Static flag that onResume sets and onPause clears, so other code can tell whether this
	 * screen is in front.
	 */
	public static boolean isForeground = false;
	private ResizeLayout tab_content;
	private RadioGroup mRgMain;
	private FragmentTabAdapter tabAdapter;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private LocationUtil locationUtil;
	
	private LSharePreference sp;
	private View vCenterBackground;
	/**
	 * Static badge view created in initView; it starts INVISIBLE and is shown only by a 4005
	 * result.
	 */
	public static TextView tips;
	private long mExitTime;
	
	
	/**
	 * Static total of the last badge count, self plus sys, stored uncapped even when the text
	 * shows "99+".
	 */
	public static int count = 0;
	
	/**
	 * One listener serves all five tab buttons; its only own state is the last tab tapped,
	 * starting on the news tab.
	 */
	private View.OnClickListener mTabOnClickListener = new View.OnClickListener() {
		private int lastSelectedId = R.id.tbNews; // 存储上一次选择的Id

		@Override
		public void onClick(View v) {
			int selectedId = v.getId();
			// Any tap while the news or videos tab was last selected sends the stop-video
			// broadcast, including a re-tap of the same tab.
			if(lastSelectedId == R.id.tbNews || lastSelectedId == R.id.tbVideos)
				sendBroadcast(new Intent("BROADCAST_STOP_VIDEO"));
			
			if (selectedId == R.id.tbNews) {
				// Re-tapping news calls extraPerform(0) and switching to it calls extraPerform(1);
				// index 0 is news because initFragments adds it first.
				if (selectedId == lastSelectedId) {
					((TabNewsFragment) fragments.get(0)).extraPerform(0);
				} else {
					((TabNewsFragment) fragments.get(0)).extraPerform(1);
				}
			}
			if(selectedId == R.id.tbVideos ){
				// Only a re-tap on videos refreshes it, through index 1, which matches the order
				// in initFragments.
				if(selectedId == lastSelectedId){
					((TabVideosFragment)fragments.get(1)).refreshCurrentFragment();
				}
			}
			lastSelectedId = selectedId;
		}
	};
	
	
	
	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		sp = LSharePreference.getInstance(this);
		updateApk();
		location();
		// initView must run before initFragments, because the tab adapter is built with mRgMain,
		// which initView assigns.
		initView();
		initFragments();
		checkRegisterid();
		initJpushTag();
		// Looks up a fixed city name in the city-code XML and logs its code.
		Log.e("geyLocationCity",geyLocationCity("杭州").getCityCode());
	}

	private void initJpushTag() {
		if(JPushInterface.isPushStopped(this)){
			JPushInterface.resumePush(this);
		}
	}

	private void checkRegisterid() {
		// Falls back to the id saved by an earlier upload attempt when the push SDK returns none
		// yet.
		String rgid = JPushInterface.getRegistrationID(this);
		if(TextUtils.isEmpty(rgid)){
			rgid = LSharePreference.getInstance(this).getString("sp_registrationid");
		}
		boolean isRgidUpload = LSharePreference.getInstance(this).getBoolean("sp_save_registrationid",false);
		// Uploads only when an id exists and the saved flag is false; dohttp sets that flag on the
		// response, so a failed upload is retried on a later launch.
		if(!TextUtils.isEmpty(rgid) && !isRgidUpload){
			dohttp(this, rgid, 12004);
		}
		
	}

	private void initView() {
		vCenterBackground = findViewById(R.id.vCenterBackground);
		int strokeColor = getResources().getColor(R.color.normal_line2);
		ViewUtils.addBorder(vCenterBackground, Color.WHITE,strokeColor, 1, CommonUtil.dip2px(25.5F));
		tab_content = (ResizeLayout) findViewById(R.id.tab_content);
		mRgMain = (RadioGroup) findViewById(R.id.rgMain);
		RadioButton tbNews = (RadioButton) findViewById(R.id.tbNews);
		RadioButton tbFood = (RadioButton) findViewById(R.id.tbFood);
		RadioButton tbVideos = (RadioButton) findViewById(R.id.tbVideos);
		RadioButton tbSearch = (RadioButton) findViewById(R.id.tbSearch);
		RadioButton tbPersonal = (RadioButton) findViewById(R.id.rbPersonal);
		
		tbNews.setOnClickListener(mTabOnClickListener);
		tbVideos.setOnClickListener(mTabOnClickListener);
		tbFood.setOnClickListener(mTabOnClickListener);
		tbSearch.setOnClickListener(mTabOnClickListener);
		tbPersonal.setOnClickListener(mTabOnClickListener);
		
		tips = new TextView(this);
		tips.setBackgroundResource(R.drawable.ic_newsnum_pop);
		tips.setTextColor(getResources().getColor(R.color.color_white));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the badge over the right part of the tab bar; with a 1080 px wide display,
		// 1080/4*3 + 1080/8 + 4 = 810 + 135 + 4 = 949 px from the left.
		params.leftMargin =CommonUtil.getDisWidth()/4*3 +CommonUtil.getDisWidth()/8 +4;
		params.topMargin = 10;
		tips.setLayoutParams(params);
		tips.setTextSize(8);
		tips.setVisibility(View.INVISIBLE);
	}

	private void initFragments() {
		fragments.add(new TabNewsFragment());//首页
		fragments.add(new TabVideosFragment());//视频
		fragments.add(new TabServiceFragment());//便民服务
		fragments.add(new TabAgriSearchFragment());//搜索
		fragments.add(new TabMyFragment());//我的
		// The adapter switches between these fragments in list order as radio buttons in mRgMain
		// are checked.
		tabAdapter = new FragmentTabAdapter(this, fragments, R.id.tab_content, mRgMain);
	}

	
	private void location(){
		locationUtil = new LocationUtil(this);
		locationUtil.start();
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		// The values saved earlier serve as defaults when the fix carries no city.
		String city = sp.getString("location_city", "合肥");
		String address = sp.getString("location_address", "");
		if (location != null){
			if(!TextUtils.isEmpty(location.getCity())){
				sp.setString("location_valong", String.valueOf(location.getLongitude()));
				sp.setString("location_valat", String.valueOf(location.getLatitude()));
				city = location.getCity();
				if(city.endsWith("市"))   //百度地图返回的城市名称后面带有“市”字，而本APP的城市名称后面没有带“市”字，所以需要去掉
					city = city.substring(0, city.length() - 1);
				address = location.getAddrStr();
				CityBean localcity =  geyLocationCity(city);
				// A city that is missing from the XML leaves this method early, so neither the
				// push tags nor locationUtil.stop() below are reached.
				if(localcity == null)
					return;
				// An empty saved city code marks the first run; the located city is saved without
				// asking, and the title broadcast lets screens show it.
				if(TextUtils.isEmpty(sp.getString("city_code", ""))){ //首次启动APP，保存用户当前所在城市
					sp.setString("location_city", city);
					sp.setString("location_address", address);
					if(localcity != null)
						sp.setString("city_code", localcity.getCityCode());
					Intent changeTitle = new Intent("broadcast_channge_title");
					sendBroadcast(changeTitle);
				}
				else{//检测记录城市和定位城市是否相同
					String cacheCityCode = sp.getString("city_code", "");
					// A located city that differs from the saved code only triggers the prompt;
					// preferences change only if the user confirms in changeCity.
					if(!cacheCityCode.equals(localcity.getCityCode()) ){ //定位城市跟保存的城市不一致
						changeCity(localcity);
					}
				}
			}
			
			try{
				Set<String> tags = new HashSet<String>();
				if(!TextUtils.isEmpty(location.getProvince())){
					tags.add(location.getProvince());
				}
				// These tags use the raw province and city strings from the fix, before any
				// stripping, so the city tag keeps its suffix.
				if(!TextUtils.isEmpty(location.getCity())){
					tags.add(location.getCity());
				}
				// Version tag built from the version name with dots replaced; for example "2.1.0"
				// becomes "version_2_1_0".
				tags.add("version_" + CommonUtil.getPackageInfo().versionName.replace(".", "_"));
				JPushInterface.setTags(this, tags, new TagAliasCallback() {
					@Override
					public void gotResult(int arg0, String arg1, Set<String> arg2) {
					}
				});
			}catch(Exception e){
				e.printStackTrace();
				Log.e("jpushTagsError",e.toString());
			}
		}
		// Location is needed only once per start, so updates stop after the first callback.
		locationUtil.stop();
	}
	
	/**
	 * Walks every start tag of R.xml.citycode whose name ends in "city" and compares its name
	 * attribute to the argument. The loop does not break, so the last match wins; null comes back
	 * when nothing matches or when parsing fails, since both exceptions are caught silently.
	 */
	private CityBean geyLocationCity(String city){
		XmlResourceParser xmlParser = getResources().getXml(R.xml.citycode);
		CityBean bean = null;
		try {
			int eventType = xmlParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && xmlParser.getName().endsWith("city")) {
					if(xmlParser.getAttributeValue(null, "name").equals(city)){
						bean = new CityBean();
						bean.setCityName(city);
						bean.setCityCode(xmlParser.getAttributeValue(null, "citycode"));
					}
				}
				eventType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		}
		xmlParser.close();
		return bean;
	}
	
	
	protected void changeCity(final CityBean city) {
		String rContent = "系统检测到您当前的城市是" + city.getCityName() + ",是否需要切换城市?";
		new PromptDialog.Builder(this).setTitle("提示").setMessage(rContent).setButton2("确定", new PromptDialog.OnClickListener() {
			@Override
			public void onClick(Dialog dialog, int which) {
				dialog.dismiss();
				// Confirming switches the saved city; cancel only closes the dialog and keeps the
				// old city.
				clearLocalData(city.getCityName(), city.getCityCode());
			}
		}).setButton1("取消", new PromptDialog.OnClickListener() {
			@Override
			public void onClick(Dialog dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	private void clearLocalData(String cityName, String cityCode) {
		// Nothing is written or broadcast unless both name and code are non-empty;
		// location_address is left as it was.
		if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(cityCode)) {
			sp.setString("location_city", cityName);
			sp.setString("city_code", cityCode);
			Intent intentBroadcast = new Intent("BROADCAST_CHANGE_CITY");
			sendBroadcast(intentBroadcast);
			Intent changeTitle = new Intent("broadcast_channge_title");
			sendBroadcast(changeTitle);
		}
	}
	
	@Override
	public void onResultHandler(LMessage msg,int requestId){
		super.onResultHandler(msg, requestId);
		switch(requestId){
		case 4005:
			if(msg != null && msg.getObj() != null && msg.getArg1() == 0){
				NotifyCountResp resp = (NotifyCountResp)msg.getObj();
				if(resp != null){
					Map<String, Object> map = (Map<String, Object>)msg.getMap();
					if(map != null){
						int clickType = (Integer)map.get("clickType");
					}
					// The badge hides only when both counts are zero or less; for example self 3
					// and sys 4 show "7" on the small background.
					if (resp.data.getSelf() <= 0 && resp.data.getSys() <= 0) {
						tips.setVisibility(View.INVISIBLE);
					}else {
						int num = resp.data.getSelf() + resp.data.getSys();
						if (num <= 9) {
							tips.setBackgroundResource(R.drawable.ic_newsnum_pop1);
						} else {
							tips.setBackgroundResource(R.drawable.ic_newsnum_pop);
						}
						String num1 = "" + num;
						// Totals over 99 are shown as "99+"; for example 80 + 40 shows "99+" while
						// count stores 120.
						if (num > 99) {
							num1 = "99+";
						}
						count = num;
						tips.setText(num1);
						tips.setVisibility(View.VISIBLE);
					}
				}
				}
			break;
		}
	}
	
	/**
	 * 检测版本更新
	 */
	private void updateApk(){
		new UpdateUtil(this).setShowToast(false).setNewsUserTag(true).getServerVerCode();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent() calls see the newest launch intent.
		setIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The video player gets the first chance to handle back; only when it returns false does
		// the exit logic run.
		boolean consumed = keyCode == KeyEvent.KEYCODE_BACK && JCVideoPlayer.backPress();
		if(consumed)
			return true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The first press, or a press more than 2000 ms after the last, only records the time;
			// a second press within that window finishes the activity and ends the process.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				T.ss("再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
				System.gc();
			}
			return true;
		// The menu key is consumed so it does nothing on this screen.
		case KeyEvent.KEYCODE_MENU:
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
		// Runs on every return to this screen, not only on first creation.
		IntegralOperateHandler.getInstance().request(0);
	}

	@Override
	protected void onPause() {
		isForeground = false;
		// Also stops location when the screen is left before the first fix arrives.
		locationUtil.stop();
		super.onPause();
	}

	@Override
	public void work4Error(int requestId) {
		dismissProgressDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	private void dohttp(Context cnt, String rgid,int type){
		if(!TextUtils.isEmpty(rgid)){
			// The id is saved before the request, so checkRegisterid can reuse it when the SDK
			// later returns an empty id.
			LSharePreference.getInstance(cnt).setString("sp_registrationid", rgid);
		}
		switch(type){
		case 12004:
			MNetwork mMNetwork = new MNetwork();
			mMNetwork.request(new LReqEntity(Common.URL_SHOW_REGISTRATIONID, null, JsonUtils.toJson(new JpushRegistrationIdReq(rgid))),
					12004, new ILNetworkCallback() {
				@Override
				public void onProgress(int count, int current, int requestId) {

				}
				
				@Override
				public LMessage onParse(String strs,int requestId) throws LLoginException, JSONException, Exception {
					LMessage msg = new LMessage();
					CommonResponse resp = JsonUtils.fromJson(strs, CommonResponse.class);
					// The uploaded flag becomes true only when the response base code equals this
					// literal; any other code stores false.
					if("000000".equals(resp.base.code)){
						LSharePreference.getInstance(cnt).setBoolean("sp_save_registrationid", true);
					}else{
						LSharePreference.getInstance(cnt).setBoolean("sp_save_registrationid", false);
					}
					return msg;
				}
				
				@Override
				public void onHandlerUI(LMessage msg,int requestId) {
				
				}
				
				@Override
				public void onException(ILNetwork.LReqResultState state,int requestId) {
				    // Network failure stores false, so the upload is tried again on the next
				    // launch.
				    LSharePreference.getInstance(cnt).setBoolean("sp_save_registrationid", false);
				}
			});
			break;
		}
	}
}
