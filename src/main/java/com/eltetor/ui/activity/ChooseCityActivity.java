/*
 * Lets the user pick a city from a list read from an XML resource, a text search, five fixed
 * hot-city buttons, or the city reported by location. Every pick goes through clearLocalData,
 * which saves the city to shared preferences, clears two cached values, sends broadcasts and
 * finishes with RESULT_OK. initData builds alphaIndexer and sections from each city's prefix, and
 * the letter side bar uses them to jump the main list. Typing switches between the full list and a
 * filtered list. Back in search mode returns to the full list instead of closing.
 */
package com.eltetor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.adapter.ChooseCityAdapter;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.eltetor.bean.CityBean;
import com.eltetor.ui.custom.LetterListView;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.utils.LocationUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChooseCityActivity extends LActivity implements View.OnClickListener, BDLocationListener {

    EditText mSearchCityEt;
    List<CityBean> cityList = new ArrayList<>();
    List<CityBean> searchCityList = new ArrayList<>();
    Button mLocationCityBtn;
    Button mCityHF;
    Button mCityWH;
    Button mCityNJ;
    Button mCityHS;
    Button mCityCZ;
    private String mLocationCityName;
    private String mLocationCityCode;
    private LinearLayout ll_search_city;
    private TextView tv_location_city;
    private TextView tv_hot_city;
    private RelativeLayout rl_title_bar;
    private RelativeLayout rtlt_choose;

    private ListView mCityLv;
    private ChooseCityAdapter mCityAdapter;
    private ChooseCityAdapter mSearchCityAdapter;
    private LetterListView mLetterLv;
    private ListView mSearchCityLv;
    /**
     * Maps each prefix to the cityList index of the first city that has it; sections holds that
     * prefix only at those indices and null everywhere else.
     */
    private HashMap<String , Integer> alphaIndexer = new HashMap<>();
    private String[] sections;
    private TextView overLay;
    private OverlayThread overlayThread;
    /**
     * Values passed to setViewState to pick the full list or the search results.
     */
    private final int SEARCH_CITY_STATE = 1;
    private final int NORMAL_STATE = 2;
    private LocationUtil locationUtil;
    /**
     * Created on the main thread, so overlayThread runs there and may touch the overlay view.
     */
    private Handler handler = new Handler();

    private LSharePreference sp;
    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chooseactivity);
        // initView must run before initHeader, because the header is added to mCityLv. initData
        // then sets the adapter on a list that already has its header row.
        initTitle();
        initView();
        initHeader();
        initData();
        initLocation();

        overlayThread = new OverlayThread();
        initOverLay();
    }

    private void initLocation() {
        locationUtil = new LocationUtil(this);
        locationUtil.start();
    }

    private void initTitle() {
        TitleBar titleBar = new TitleBar(this,
                ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0));
        titleBar.setTitle("选择位置");
        titleBar.initLeftBtn(null, R.drawable.back_arrow,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        sp = LSharePreference.getInstance(this);
        //获取所有城市列表
        cityList = geyCityList(R.xml.citycode);
        // geyCityList never returns null, but it can return an empty list. In that case no adapter
        // or index is built, so letter touches find nothing in alphaIndexer.
        if(cityList == null || cityList.isEmpty()){
            T.ss("获取城市列表失败");
            return;
        }
        // The main adapter is created once and never replaced.
        if(mCityAdapter == null){
            mCityAdapter = new ChooseCityAdapter(this,cityList);
            mCityLv.setAdapter(mCityAdapter);
        }
        // Example: prefixes A, A, B give alphaIndexer {A=0, B=2} and sections {A, null, B}, since
        // only a change from the previous prefix opens a new section.
        sections = new String[cityList.size()];
        for (int i = 0; i < cityList.size(); i++) {
            String currentStr = cityList.get(i).getPrefix();
            // The " " sentinel makes the first city open a section unless its own prefix is " ".
            String previewStr = (i - 1) >= 0 ? cityList.get(i - 1).getPrefix() : " ";
            if (!previewStr.equals(currentStr)) {
                String name = cityList.get(i).getPrefix();
                alphaIndexer.put(name, i);
                sections[i] = name;
            }
        }
    }


    private void initHeader() {
        // Inflated without a parent and added as row 0 of mCityLv, so every list position is one
        // greater than its cityList index.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_choose_activity,null);
        mLocationCityBtn = (Button) headerView.findViewById(R.id.btn_location_city);
        mCityHF = (Button) headerView.findViewById(R.id.btn_hot_city_hf);
        mCityWH = (Button) headerView.findViewById(R.id.btn_hot_city_wh);
        mCityNJ = (Button) headerView.findViewById(R.id.btn_hot_city_nj);
        mCityHS = (Button) headerView.findViewById(R.id.btn_hot_city_hs);
        mCityCZ = (Button) headerView.findViewById(R.id.btn_hot_city_cz);

        tv_location_city = (TextView) headerView.findViewById(R.id.tv_location_city);
        tv_hot_city = (TextView) headerView.findViewById(R.id.tv_hot_city);

        mCityHF.setOnClickListener(this);
        mCityWH.setOnClickListener(this);
        mCityNJ.setOnClickListener(this);
        mCityHS.setOnClickListener(this);
        mCityCZ.setOnClickListener(this);
        mLocationCityBtn.setOnClickListener(this);

        mCityLv.addHeaderView(headerView);
    }


    private void initView() {
        ll_search_city = (LinearLayout) findViewById(R.id.ll_search_city);
        mSearchCityEt = (EditText) findViewById(R.id.et_search_city);
        mCityLv = (ListView) findViewById(R.id.lv_city);
        mLetterLv = (LetterListView) findViewById(R.id.cityLetterLv);
        mSearchCityLv = (ListView) findViewById(R.id.lv_search_city);
        rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        rtlt_choose = (RelativeLayout) findViewById(R.id.rtlt_choose);
        // Each edit reruns the filter through afterTextChanged.
        mSearchCityEt.addTextChangedListener(tw);
        mCityLv.setOnItemClickListener(new CityListOnItemClick());
        mSearchCityLv.setOnItemClickListener(new CityListOnItemClick());
        mLetterLv.setOnTouchingLetterChangedListener(new LetterListViewListener());
    }

    /**
     * 根据输入框输入值的改变来过滤搜索
     */
    private void changeSearchCityFromInput() {
        // Input is trimmed, so whitespace-only text counts as empty and restores the full list.
        String input_info = mSearchCityEt.getText().toString().trim();
        if(!TextUtils.isEmpty(input_info)){
            setViewState(SEARCH_CITY_STATE);
            List<CityBean> temp = getSearchData(input_info);
            // Created on the first non-empty search; later searches reuse it and only swap its
            // list.
            if(mSearchCityAdapter == null){
                mSearchCityAdapter = new ChooseCityAdapter(mContext,temp);
                mSearchCityAdapter.setTitleVisible(false);
                mSearchCityLv.setAdapter(mSearchCityAdapter);
            }else{
                mSearchCityAdapter.getAdapter().setList(temp);
                mSearchCityAdapter.notifyDataSetChanged();
            }
        }else{
            setViewState(NORMAL_STATE);
        }
    }

    /**
     * The search list's visibility serves as the current state, so a call for the state already
     * shown changes nothing.
     */
    private void setViewState(int state){
        switch (state) {
            case SEARCH_CITY_STATE:
                if(mSearchCityLv.getVisibility() == View.GONE){
                    mCityLv.setVisibility(View.GONE);
                    mLetterLv.setVisibility(View.GONE);
                    mSearchCityLv.setVisibility(View.VISIBLE);
                }
                break;
            case NORMAL_STATE:
                if(mSearchCityLv.getVisibility() == View.VISIBLE){
                    mCityLv.setVisibility(View.VISIBLE);
                    mLetterLv.setVisibility(View.VISIBLE);
                    mSearchCityLv.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Case-sensitive substring match on each city's keyword, in cityList order. No match gives an
     * empty list, which shows an empty search view.
     */
    private List<CityBean> getSearchData(String input_info) {
        List<CityBean> temp = new ArrayList<>();
        for (CityBean city : cityList) {
            if(city.getKeyword().contains(input_info)){
                temp.add(city);
            }
        }
        return temp;
    }


    private List<CityBean> geyCityList(int citycode) {
        XmlResourceParser parser = getResources().getXml(R.xml.citycode);
        List<CityBean> list = new ArrayList<CityBean>();
        // Parse errors are swallowed, and the cities read before the error stay in the returned
        // list.
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Accepts any tag whose name ends in "city". Missing attributes leave the
                        // matching CityBean fields null.
                        if (parser.getName().endsWith("city")) {
                            CityBean bean = new CityBean();
                            bean.setCityCode(parser.getAttributeValue(null, "citycode"));
                            bean.setCityName(parser.getAttributeValue(null, "name"));
                            bean.setPrefix(parser.getAttributeValue(null, "prefix"));
                            bean.setKeyword(parser.getAttributeValue(null, "keyword"));
                            list.add(bean);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        }
        // Reached on success and after a caught parse error alike, so the parser is closed in both
        // cases.
        parser.close();
        return list;
    }

    /**
     * Only afterTextChanged does work; the other two callbacks are empty.
     */
    TextWatcher tw = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            changeSearchCityFromInput();

        }
    };

    class CityListOnItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos,
                                long id) {
            // For mCityLv the adapter wraps the header row. addHeaderView(View) registers that
            // header with null data, so tapping the header yields null here and is ignored.
            CityBean cityModel = (CityBean) parent.getAdapter().getItem(pos);
            if (cityModel == null) {
                return;
            }

            // The same listener serves the full list and the search list.
            clearLocalData(cityModel.getCityName(), cityModel.getCityCode());
        }
    }

    @Override
    protected void changeRbColor(boolean isNight) {
        // Only the night case sets anything; with isNight false this method changes no view.
        if(isNight){
            rtlt_choose.setBackgroundResource(R.color.corlor_app_bg_night);
            rl_title_bar.setBackgroundResource(R.color.title_bar_color_night);
            mSearchCityEt.setBackgroundResource(R.color.edt_bg_night);
            mSearchCityEt.setTextColor(getResources().getColor(R.color.edt_textcolor_night));
            tv_hot_city.setTextColor(getResources().getColor(R.color.edt_textcolor_night));
            tv_location_city.setTextColor(getResources().getColor(R.color.edt_textcolor_night));

            mCityHF.setBackgroundResource(R.color.edt_bg_night);
            mCityWH.setBackgroundResource(R.color.edt_bg_night);
            mCityNJ.setBackgroundResource(R.color.edt_bg_night);
            mCityHS.setBackgroundResource(R.color.edt_bg_night);
            mCityCZ.setBackgroundResource(R.color.edt_bg_night);
            mLocationCityBtn.setBackgroundResource(R.color.edt_bg_night);

            mCityHF.setTextColor(getResources().getColor(R.color.edt_textcolor_night));
            mCityWH.setTextColor(getResources().getColor(R.color.edt_textcolor_night));
            mCityNJ.setTextColor(getResources().getColor(R.color.edt_textcolor_night));
            mCityHS.setTextColor(getResources().getColor(R.color.edt_textcolor_night));
            mCityCZ.setTextColor(getResources().getColor(R.color.edt_textcolor_night));
            mLocationCityBtn.setTextColor(getResources().getColor(R.color.edt_textcolor_night));

            mCityLv.setDivider(new ColorDrawable(getResources().getColor(R.color.normal_line_night)));
            mSearchCityLv.setDivider(new ColorDrawable(getResources().getColor(R.color.normal_line_night)));
            // setDivider takes the drawable's intrinsic height, and a ColorDrawable has none, so
            // the height is set to 1 pixel afterwards.
            mCityLv.setDividerHeight(1);
            mSearchCityLv.setDividerHeight(1);
            overLay.setTextColor(getResources().getColor(R.color.edt_textcolor_night));

            ll_search_city.setBackgroundResource(R.drawable.choose_activity_search_shape_night);

        }
    }

    /**
     * Does nothing unless both name and code are non-empty. Preferences are written before the
     * broadcasts are sent, so a receiver that reads these keys when it gets a broadcast finds the
     * new city.
     */
    private void clearLocalData(String cityName, String cityCode) {
        if(!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(cityCode)){
            sp.setString("location_city", cityName);
            sp.setString("city_code", cityCode);
            //清除之前该城市的缓存
            sp.setString("coupon_cached","");
            sp.setString("classification_cached","");
            sendBroadcast(new Intent("BROADCAST_CHANGE_CITY"));
            sendBroadcast(new Intent("broadcast_channge_title"));
            sendBroadcast(new Intent("broadcast_location_channge_title"));
            sendBroadcast(new Intent("broadcast_channge_city_boom"));
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void initOverLay() {
        overLay = (TextView) findViewById(R.id.overlay);
        // Starts hidden; a letter touch shows it and overlayThread hides it again.
        overLay.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_location_city:
                // Works only after onReceiveLocation has set a name. The code comes from the first
                // city whose keyword contains that name. If nothing matches, the tap does nothing.
                if(!TextUtils.isEmpty(mLocationCityName)){
                    if(getSearchData(mLocationCityName) != null && getSearchData(mLocationCityName).size() > 0 ){
                        clearLocalData(mLocationCityName, getSearchData(mLocationCityName).get(0).getCityCode());
                    }
                }
                break;
            // Hot cities use fixed name/code pairs and are not looked up in cityList.
            case R.id.btn_hot_city_hf:
                clearLocalData("合肥","0551");
                break;
            case R.id.btn_hot_city_wh:
                clearLocalData("芜湖","0553");
                break;
            case R.id.btn_hot_city_nj:
                clearLocalData("南京","025");
                break;
            case R.id.btn_hot_city_hs:
                clearLocalData("黄山","0559");
                break;
            case R.id.btn_hot_city_cz:
                clearLocalData("滁州", "0550");
                break;
        }

    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (null != location) {
            String locationCityName = location.getCity();
            if(locationCityName != null){
                // Drops the last character of the reported name, so a name such as "南京市" becomes
                // "南京" before it is shown and matched.
                mLocationCityName = locationCityName.substring(0,locationCityName.length() - 1);
                mLocationCityBtn.setText(mLocationCityName);
            }
            // Stops after the first non-null location, even when it has no city name.
            locationUtil.stop();
        }

    }

    @Override
    protected void onDestroy() {
        // Also stops here, which covers the case where no location ever arrived.
        locationUtil.stop();
        super.onDestroy();
    }

    private class LetterListViewListener implements LetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(String s) {
            // Letters with no city are ignored. Example: B at cityList index 2 selects list
            // position 3, because the header occupies position 0.
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                mCityLv.setSelection(position + 1);
                overLay.setText(sections[position]);
                overLay.setVisibility(View.VISIBLE);
                // Cancelling before reposting restarts the hide timer, so the overlay stays up
                // through rapid letter changes and hides after the last one.
                handler.removeCallbacks(overlayThread);
                // 延迟1.5秒后执行，让overlay为不可见
                handler.postDelayed(overlayThread, 1500);
            }
        }
    }

    /**
     * Posted to the main-thread handler; it sets the overlay to GONE, while initOverLay starts it
     * as INVISIBLE.
     */
    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            overLay.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Clearing the text fires afterTextChanged, which already restores the full list.
        // Returning true consumes the key, so the activity stays open.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 && mSearchCityLv.getVisibility() == View.VISIBLE) {
            mSearchCityEt.setText("");
            setViewState(NORMAL_STATE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
