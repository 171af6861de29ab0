/*
 * Lets the user pick a city and stores the choice. onLCreate builds the title bar, the list views,
 * a list header with fixed-city buttons and a located-city button, then parses the city XML into
 * cityList, builds a prefix index for the letter sidebar and starts location lookup. Typing in the
 * search box swaps the main list and sidebar for a filtered list, and the back key swaps them
 * back. Every selection path (fixed button, located city, list row) ends in clearLocalData, which
 * saves name and code, sends two broadcasts, sets RESULT_OK and finishes.
 */
package com.eltetor.ui.activity.publicmodule;

import android.annotation.SuppressLint;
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
import com.teldafen.njh.R;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.eltetor.bean.news.CityBean;
import com.eltetor.ui.custom.LetterListView;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.utils.LocationUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 选择城市
 */
public class ActChooseCity extends LActivity implements View.OnClickListener, BDLocationListener {

    /**
     * Started in initLocation; stopped after the first location result in onReceiveLocation and
     * again in onDestroy.
     */
    private LocationUtil locationUtil;
    private RelativeLayout rtlt_choose;
    /**
     * Full list parsed from XML, replaced in initData; it feeds the main adapter and is the only
     * source that getSearchData filters.
     */
    List<CityBean> cityList = new ArrayList<CityBean>();
    List<CityBean> searchCityList = new ArrayList<CityBean>();
    /**
     * Large letter shown while the sidebar is touched; OverlayThread hides it again after a delay.
     */
    private TextView overLay
            , tv_location_city
            , tv_hot_city;
    private ListView mCityLv;
    private ListView mSearchCityLv;
    private ChooseCityAdapter mCityAdapter;
    private ChooseCityAdapter mSearchCityAdapter;
    private LetterListView mLetterLv;
    /**
     * Maps each prefix to the index in cityList of the first city carrying it; it is only correct
     * if cityList is already grouped by prefix.
     */
    private HashMap<String, Integer> alphaIndexer = new HashMap<>();
    /**
     * Same length as cityList, but only the first index of each prefix run is filled, so other
     * slots stay null; lookups always go through alphaIndexer, which only holds filled indices.
     */
    private String[] sections;
    private Handler handler = new Handler();
    private OverlayThread overlayThread;
    private RelativeLayout rl_title_bar;
    private LinearLayout ll_search_city;

    private LSharePreference sp;

    /**
     * Modes passed to setViewState: search list shown, or main list with sidebar shown.
     */
    private final int SEARCH_CITY_STATE = 1;
    private final int NORMAL_STATE = 2;
    Button mCityHF
            ,mCityWH
            ,mCityNJ
            ,mCityHS
            ,mCityCZ
            ,mLocationCityBtn;
    private String mLocationCityName;
    private String mLocationCityCode; //定位后的城市转化成城市code
    EditText mSearchCityEt;

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        // The order matters: initView must find mCityLv before initHeader adds the header to it,
        // and the header is added before initData sets the adapter, which older Android platform
        // versions require for header views.
        setContentView(R.layout.activity_chooseactivity);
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
        // The title bar wraps the first child of the content frame, which is the root of the
        // layout just set, so setContentView must run first.
        TitleBar titleBar = new TitleBar(this, ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0));
        titleBar.setTitle("选择位置");
        titleBar.initLeftBtn(null, R.drawable.back_arrow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {

        sp = LSharePreference.getInstance(this);
        // geyCityList returns an empty list rather than null when parsing fails, so the else
        // branch shows the failure toast in that case.
        cityList = geyCityList(R.xml.citycode);
        if (cityList != null && !cityList.isEmpty()) {
            // The main adapter is created only once; a second initData call would reparse the list
            // but keep the old adapter.
            if (mCityAdapter == null) {
                mCityAdapter = new ChooseCityAdapter(this, cityList);
                mCityLv.setAdapter(mCityAdapter);
            }
            // Marks where each prefix run starts. With prefixes A, A, B: i=0 compares A with the "
            // " sentinel, so A maps to 0 and sections[0]=A; i=1 matches its predecessor and is
            // skipped; i=2 gives B mapped to 2 and sections[2]=B.
            sections = new String[cityList.size()];
            for (int i = 0; i < cityList.size(); i++) {
                String currentStr = cityList.get(i).getPrefix();
                String previewStr = (i - 1) >= 0 ? cityList.get(i - 1).getPrefix()
                        : " ";
                if (!previewStr.equals(currentStr)) {
                    String name = cityList.get(i).getPrefix();
                    alphaIndexer.put(name, i);
                    sections[i] = name;
                }
            }
        } else {
            com.ZalvoLix.widget.T.ss("获取城市列表失败");
        }
    }

    @SuppressLint("InflateParams")
    private void initHeader() {
        // Inflated without a parent because addHeaderView attaches it, which is why the lint
        // warning is suppressed.
        View header = LayoutInflater.from(mContext).inflate(R.layout.header_choose_activity, null);
        mLocationCityBtn= (Button) header.findViewById(R.id.btn_location_city);
        mCityHF= (Button) header.findViewById(R.id.btn_hot_city_hf);
        mCityWH = (Button) header.findViewById(R.id.btn_hot_city_wh);
        mCityNJ = (Button) header.findViewById(R.id.btn_hot_city_nj);
        mCityHS = (Button) header.findViewById(R.id.btn_hot_city_hs);
        mCityCZ = (Button) header.findViewById(R.id.btn_hot_city_cz);
        tv_location_city= (TextView) header.findViewById(R.id.tv_location_city);
        tv_hot_city= (TextView) header.findViewById(R.id.tv_hot_city);
        mCityHF.setOnClickListener(this);
        mCityWH.setOnClickListener(this);
        mCityNJ.setOnClickListener(this);
        mCityHS.setOnClickListener(this);
        mCityCZ.setOnClickListener(this);
        mLocationCityBtn.setOnClickListener(this);
        // The header takes position 0 in mCityLv, so every city row sits one position after its
        // index in cityList.
        mCityLv.addHeaderView(header);
    }

    private void initView() {
        ll_search_city = (LinearLayout) findViewById(R.id.ll_search_city);
        mSearchCityEt = (EditText) findViewById(R.id.et_search_city);
        mCityLv = (ListView) findViewById(R.id.lv_city);
        mLetterLv = (LetterListView) findViewById(R.id.cityLetterLv);
        mSearchCityLv = (ListView) findViewById(R.id.lv_search_city);
        rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        rtlt_choose= (RelativeLayout) findViewById(R.id.rtlt_choose);
        // tw is a field initialized when the object is constructed, so it already exists when
        // initView registers it.
        mSearchCityEt.addTextChangedListener(tw);
        mCityLv.setOnItemClickListener(new CityListOnItemClick());
        mSearchCityLv.setOnItemClickListener(new CityListOnItemClick());
        mLetterLv.setOnTouchingLetterChangedListener(new LetterListViewListener());
    }

    TextWatcher tw = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, so the visible list always reflects the current text.
            changeSearchCityFromInput();
        }
    };

    /**
     * 当输入框中有值时，根据当前输入的数据显示对于的城市列表
     */
    private void changeSearchCityFromInput() {
        // Trimming makes whitespace-only input count as empty, which returns the screen to the
        // normal list.
        String input_info = mSearchCityEt.getText().toString().trim();
        if (!TextUtils.isEmpty(input_info)) {
            setViewState(SEARCH_CITY_STATE);
            List<CityBean> temp = getSearchData(input_info);
            // The search adapter is built on the first non-empty input; later inputs reuse it and
            // only swap its list.
            if (mSearchCityAdapter == null) {
                mSearchCityAdapter = new ChooseCityAdapter(mContext, temp);
                // Section titles are hidden because search results are not grouped by prefix.
                mSearchCityAdapter.setTitleVisible(false);
                mSearchCityLv.setAdapter(mSearchCityAdapter);
            } else {
                mSearchCityAdapter.getAdapter().setList(temp);
                mSearchCityAdapter.notifyDataSetChanged();
            }
        } else {
            setViewState(NORMAL_STATE);
        }
    }

    /**
     * 根据是否需要显示搜索列表，变更listview的显示状态
     *
     * @param state
     */
    private void setViewState(int state) {
        // Each branch only changes visibility when the search list is in the opposite state, so
        // calling this on every keystroke repeats nothing.
        switch (state) {
            case SEARCH_CITY_STATE:
                if (mSearchCityLv.getVisibility() == View.GONE) {
                    mCityLv.setVisibility(View.GONE);
                    mLetterLv.setVisibility(View.GONE);
                    mSearchCityLv.setVisibility(View.VISIBLE);
                }
                break;
            case NORMAL_STATE:
                if (mSearchCityLv.getVisibility() == View.VISIBLE) {
                    mCityLv.setVisibility(View.VISIBLE);
                    mLetterLv.setVisibility(View.VISIBLE);
                    mSearchCityLv.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 通过关键字查找城市列表数据
     *
     * @param input_info
     * @return
     */
    private List<CityBean> getSearchData(String input_info) {
        // Linear scan that keeps cityList order; a city matches when its keyword contains the
        // input as a substring, compared case-sensitively.
        List<CityBean> temp = new ArrayList<>();
        for (CityBean city : cityList) {
            if (city.getKeyword().contains(input_info)) {
                temp.add(city);
            }
        }
        return temp;
    }

    /**
     * 解析城市列表
     * @param xmlId
     * @return
     */
    private List<CityBean> geyCityList(int xmlId) {
        XmlResourceParser xmlParser = getResources().getXml(R.xml.citycode);
        int eventType;
        List<CityBean> result = new ArrayList<>();
        try {
            eventType = xmlParser.getEventType();
            while (eventType!= XmlResourceParser.END_DOCUMENT) {
                // Any start tag whose name ends in "city" yields one bean built from four
                // attributes; an absent attribute comes back as null.
                if (eventType == XmlResourceParser.START_TAG && xmlParser.getName().endsWith("city")) {
                    CityBean bean = new CityBean();
                    bean.setCityCode(xmlParser.getAttributeValue(null,"citycode"));
                    bean.setCityName(xmlParser.getAttributeValue(null,"name"));
                    bean.setPrefix(xmlParser.getAttributeValue(null,"prefix"));
                    bean.setKeyword(xmlParser.getAttributeValue(null,"keyword"));
                    result.add(bean);
                }
                eventType = xmlParser.next();
            }
        } catch (XmlPullParserException | IOException ignored) {
        }
        // Reached whether or not parsing threw, so the result holds every city read before an
        // error.
        xmlParser.close();
        return result;
    }

    /**
     * 根据白天黑夜模式显示不同的页面效果
     */
    @Override
    protected void changeRbColor(boolean isNight) {
        // Only night mode is styled here; the day look comes from the layout resources.
        if (isNight) {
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
            mCityLv.setDividerHeight(1);
            mSearchCityLv.setDividerHeight(1);
            overLay.setTextColor(getResources().getColor(R.color.edt_textcolor_night));
            ll_search_city.setBackgroundResource(R.drawable.choose_activity_search_shape_night);
        }
    }

    /**
     * 保存所选城市并发送城市变更广播，然后关闭页面
     */
    private void clearLocalData(String cityName,String cityCode) {
        // Both values must be non-empty; otherwise nothing is saved and the screen stays open.
        if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(cityCode)) {
            sp.setString("location_city", cityName);
            sp.setString("city_code", cityCode);
            // Two broadcasts go out after both preferences are written, so receivers can read the
            // new city and code.
            sendBroadcast(new Intent("BROADCAST_CHANGE_CITY"));
            sendBroadcast(new Intent("broadcast_channge_title"));
            setResult(RESULT_OK);
            finish();
        }
    }



    /**
     * Not a thread: a Runnable posted to the main-thread handler that hides the overlay.
     */
    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            overLay.setVisibility(View.GONE);
        }
    }

    private class LetterListViewListener implements LetterListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(final String s) {
            // Letters with no city prefix are ignored, so the list does not move and no overlay
            // appears.
            if (alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                // One is added to skip the header row; a prefix whose first city is at index 5
                // scrolls to list position 6.
                mCityLv.setSelection(position + 1);
                overLay.setText(sections[position]);
                overLay.setVisibility(View.VISIBLE);
                // Removing the pending hide before posting a new one keeps the overlay up until
                // 1.5 seconds after the last letter change.
                handler.removeCallbacks(overlayThread);
                // 延迟1.5秒后执行，让overlay为不可见
                handler.postDelayed(overlayThread, 1500);
            }
        }
    }

    private void initOverLay() {
        overLay = (TextView) findViewById(R.id.overlay);
        // INVISIBLE keeps the overlay's layout space while it starts hidden.
        overLay.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_hot_city_hf:
                // Each fixed button saves a hard-coded name and code pair directly, with no lookup
                // in cityList.
                clearLocalData("合肥", "0551");
                break;
            case R.id.btn_hot_city_wh:
                clearLocalData("芜湖", "0553");
                break;
            case R.id.btn_hot_city_nj:
                clearLocalData("南京", "025");
                break;
            case R.id.btn_hot_city_hs:
                clearLocalData("黄山", "0559");
                break;
            case R.id.btn_hot_city_cz:
                clearLocalData("滁州", "0550");
                break;
            case R.id.btn_location_city:
                // Does nothing until a location result has filled mLocationCityName.
                if (!TextUtils.isEmpty(mLocationCityName)) {
                    // The code comes from the first city whose keyword contains the located name;
                    // with no match nothing is saved.
                    List<CityBean> bean = getSearchData(mLocationCityName);
                    if (bean != null && bean.size() > 0) {
                        clearLocalData(mLocationCityName, getSearchData(mLocationCityName).get(0).getCityCode());
                    }
                }
                break;
        }
    }

    /**
     * ---------百度地图定位开始----------
     **/
    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) {
            return;
        }
        String locationCityName = location.getCity();
        if (locationCityName != null) {
            // Drops the last character of the returned city string, so "ABC" becomes "AB", which
            // is then shown and used for the keyword lookup.
            mLocationCityName = locationCityName.substring(0, locationCityName.length() - 1);
            mLocationCityBtn.setText(mLocationCityName);
        }
        // Location stops after the first result, so the button text is set only once.
        locationUtil.stop();
    }


    @Override
    protected void onDestroy() {
        locationUtil.stop();
        super.onDestroy();
    }

    /**
     * -----百度地图定位结束----
     */
    class CityListOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // For mCityLv the parent adapter includes the header, whose item is null, so tapping
            // the header returns early.
            CityBean cityModel = (CityBean) parent.getAdapter().getItem(pos);
            if (cityModel == null) {
                return;
            }
            clearLocalData(cityModel.getCityName(), cityModel.getCityCode());
        }
    }

    /**
     * 当当前搜索列表显示时，点击back键后隐藏搜索列表
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press counts, not auto-repeats.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            if (mSearchCityLv.getVisibility() == View.VISIBLE) {

                // Clearing the text already fires afterTextChanged and restores the normal state;
                // the explicit call after it then changes nothing.
                mSearchCityEt.setText("");
                setViewState(NORMAL_STATE);
                return true;

            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
