/*
 * Binds the left menu panel inside a container view: a search field, a weather card, channel
 * entries, a settings entry and an update check. updateWeather fills the card from a
 * WeatherEntity, loading the background and icon with Picasso and reading the current city from
 * shared preferences. Tapping the weather card maps that stored city name to a weather code
 * through the weatercity XML resource, then opens a weather web page for that code in
 * WebViewActivity. Channel entries report a category name through onChannelClickListenter, so the
 * owner must set that listener before the menu is used.
 */
package com.eltetor.ui.custom.view;

import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.bean.WeatherEntity;
import com.eltetor.ui.MApplication;
import com.eltetor.ui.activity.my.ActMoreSetting;
import com.eltetor.ui.activity.news.ActSearchNew;
import com.eltetor.ui.activity.publicmodule.WebViewActivity;
import com.eltetor.ui.custom.ClearEditText;
import com.eltetor.update.UpdateUtil;
import com.eltetor.utils.DateTools;
import com.eltetor.utils.DateUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LeftMenuView implements View.OnClickListener {
	private LActivity activity;
	private View container;
	private TextView tvChannelPolicy;
	private TextView tvChannelTechnology;
	private TextView tvOption;
	private TextView tvFarmPaper;
	private TextView tvPlantProtection;
	private TextView tvLeftMenuUpdate;
	private ClearEditText mSearchInput;
	private RelativeLayout searchInput;
	private TextView tvLeftMenuDate;
	private TextView tvLeftMenuPosition;
	private TextView tvLeftMenuCurrentTem;
	private TextView tvLeftMenuTem;
	private TextView tvLeftMenuWeather;
	private RelativeLayout mRlytWeatheBg;
	private ImageView tvWeatherBig;

	/**
	 * initView must run before initListener, since the listeners are attached to the views it
	 * looks up.
	 */
	public LeftMenuView(LActivity activity, View container) {
		this.activity = activity;
		this.container = container;
		initView();
		initListener();
	}

	private void initListener() {
		mSearchInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_search = new Intent(activity, ActSearchNew.class);
				activity.startActivity(intent_search);
			}
		});
		
		mRlytWeatheBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The city comes from the location_city preference, with a fixed fallback name. If
				// no weathercode entry in the XML matches it, the lookup returns null and the tap
				// does nothing.
				String cityCode = geyCityList(LSharePreference.getInstance(MApplication.get()).getString("location_city", "合肥"));
				if(!TextUtils.isEmpty(cityCode)){
					Intent intent = new Intent(activity, WebViewActivity.class);
					intent.putExtra("url", "http://sq.weather.com.cn/mweather/" + cityCode + ".shtml");
					intent.putExtra("isShare", "0");
					intent.putExtra("title", "天气");
					activity.startActivity(intent);
				}
			}
		});

		tvChannelPolicy.setOnClickListener(this);
		tvChannelTechnology.setOnClickListener(this);
		tvOption.setOnClickListener(this);
		tvFarmPaper.setOnClickListener(this);
		tvPlantProtection.setOnClickListener(this);
		tvLeftMenuUpdate.setOnClickListener(this);
	}

	private void initView() {
		mSearchInput = (ClearEditText) container.findViewById(R.id.search_info);
		tvLeftMenuDate = (TextView) container.findViewById(R.id.tv_left_menu_date);
		tvLeftMenuPosition = (TextView) container.findViewById(R.id.tv_left_menu_position);
		tvLeftMenuCurrentTem = (TextView) container.findViewById(R.id.tv_left_menu_current_tem);
		tvLeftMenuTem = (TextView) container.findViewById(R.id.tv_left_menu_tem);
		tvLeftMenuWeather = (TextView) container.findViewById(R.id.tv_left_menu_weather);
		searchInput = (RelativeLayout) container.findViewById(R.id.search_input);
		mRlytWeatheBg = (RelativeLayout) container.findViewById(R.id.rlyt_weather_bg);
		tvChannelPolicy = (TextView) container.findViewById(R.id.tv_channel_policy);
		tvChannelTechnology = (TextView) container.findViewById(R.id.tv_channel_technology);
		tvOption = (TextView) container.findViewById(R.id.tv_option);
		tvFarmPaper = (TextView) container.findViewById(R.id.tv_farm_paper);
		tvPlantProtection = (TextView) container.findViewById(R.id.tv_plant_protection);
		tvLeftMenuUpdate = (TextView) container.findViewById(R.id.tv_left_menu_update);
		tvWeatherBig = (ImageView) container.findViewById(R.id.tv_weather_big);
	}

	public void updateWeather(WeatherEntity weatherEntity) {
		// A null entity leaves every field as it was. An empty image URL skips only that image
		// load, and the text fields are still updated.
		if (weatherEntity != null) {
			if (!TextUtils.isEmpty(weatherEntity.getBigImage())) {
				// The background is loaded into the target field rather than straight into a view,
				// because the layout's background has to be set from the bitmap in the callback.
				Picasso.with(activity).load(weatherEntity.getBigImage()).into(target);
			}
			if (!TextUtils.isEmpty(weatherEntity.getLittleImage())) {
				Picasso.with(activity).load(weatherEntity.getLittleImage()).into(tvWeatherBig);
			}

			// The update time is parsed with the pattern yyyy-MM-dd HH:mm. The resulting long is
			// divided by 1000 and passed as a string to DateTools.getSection, whose result becomes
			// the date line.
			tvLeftMenuDate.setText(DateTools.getSection(DateUtil.getLongTimeByDate(weatherEntity.getUpdateTime(), "yyyy-MM-dd HH:mm") / 1000 + ""));
			tvLeftMenuPosition.setText("当前城市：" + LSharePreference.getInstance(MApplication.get()).getString("location_city", "合肥"));
			tvLeftMenuCurrentTem.setText(weatherEntity.getTemperature());
			tvLeftMenuWeather.setText(weatherEntity.getDescription());
			tvLeftMenuTem.setText(weatherEntity.getMin()+"~"+weatherEntity.getMax() + "°C");
		}
	}

	/**
	 * Kept in a field because Picasso holds its targets only weakly, so a Target created inline
	 * could be collected before the image arrives. On failure or preparation the current
	 * background stays unchanged.
	 */
	Target target = new Target() {
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			mRlytWeatheBg.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {

		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {

		}
	};
	Target target1 = new Target() {
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			tvLeftMenuDate.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(bitmap), null, null);
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {

		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {

		}
	};

	@Override
	public void onClick(View v) {
		// Four ids map to fixed category names (entertainment, technology, finance, society)
		// passed to the channel listener. The listener is called without a null check, so
		// setmOnChannelClickListenter must come first. The update entry creates a new UpdateUtil
		// on each tap and asks it for the server version code.
		switch (v.getId()) {
		case R.id.tv_channel_policy:
			mOnChannelClickListenter.onChannelClick("娱乐");
			break;
		case R.id.tv_channel_technology:
			mOnChannelClickListenter.onChannelClick("科技");
			break;
		case R.id.tv_option:
			enterloginOrMoreSettingPage();
			break;
		case R.id.tv_farm_paper:
			mOnChannelClickListenter.onChannelClick("财经");
			break;
		case R.id.tv_plant_protection:
			mOnChannelClickListenter.onChannelClick("社会");
			break;
		case R.id.tv_left_menu_update:
			UpdateUtil updateUtil = new UpdateUtil(activity);
			updateUtil.getServerVerCode();
			break;
		}
	}

	private void enterloginOrMoreSettingPage() {
		Intent intent = new Intent(activity, ActMoreSetting.class);
		activity.startActivity(intent);
	}

	private onChannelClickListenter mOnChannelClickListenter;

	public void setmOnChannelClickListenter(onChannelClickListenter mOnChannelClickListenter) {
		this.mOnChannelClickListenter = mOnChannelClickListenter;
	}

	public interface onChannelClickListenter {
		public void onChannelClick(String category);
	}

	/**
	 * Walks the weatercity XML event by event and remembers the text after the latest name tag.
	 * When a weathercode tag follows and that remembered name equals cityName, the code's text is
	 * returned. For entries name A, weathercode X, name B, weathercode Y, a lookup of B skips X
	 * and returns Y. A name has to come before its weathercode for a match.
	 */
	private String geyCityList(String cityName) {
		XmlResourceParser xmlParser = activity.getResources().getXml(R.xml.weatercity);
		String name = null;
		String weathercode = null;
		try {
			int eventType = xmlParser.getEventType();
			parse:
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// 获得解析器当前元素的名称
					String tag_name = xmlParser.getName();
					if (tag_name.equals("name")) {
						// next() moves onto the text node, and the next() at the bottom of the
						// loop then steps past it, so the walk resumes after the element's
						// content.
						eventType = xmlParser.next();
						name = xmlParser.getText();
					} else if (tag_name.equals("weathercode")) {
						eventType = xmlParser.next();
						if (cityName.equals(name)) {
							weathercode = xmlParser.getText();
							break parse;
						}
					}
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (XmlPullParserException	| IOException e) {
		}
		// This point is reached after a match, at the end of the document, or after a parse or
		// read error. weathercode is assigned only just before breaking out, so an error or a miss
		// yields null. The parser is closed in every case.
		xmlParser.close();
		return weathercode;
	}
}
