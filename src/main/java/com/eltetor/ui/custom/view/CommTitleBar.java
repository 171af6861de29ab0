/*
 * Wraps a title bar and its drawer layout, found inside a given root view, and wires the title,
 * the menu button and the right-side icon to open and close a left and a right drawer. The
 * constructor looks the views up first and registers listeners second, so the root view has to
 * contain every id used here. A DrawerLayout listener keeps isLeftOpen, isRightOpen and direction
 * in step with the settled drawer state, and those flags decide whether a click also closes the
 * other drawer. The weather block is hidden while the left drawer is open and shown when it
 * closes; changeWeather fills it from a WeatherEntity.
 */
package com.eltetor.ui.custom.view;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldafen.njh.R;
import com.eltetor.bean.WeatherEntity;
import com.eltetor.ui.custom.materialmenu.MaterialMenuDrawable;
import com.eltetor.ui.custom.materialmenu.MaterialMenuView;
import com.eltetor.utils.LoginUtils;

/**
 * 这是自定义的标题栏
 */
public class CommTitleBar {

	private TextView title;
	private ImageView top_search;
	private DrawerLayout drawerLayout;
	private RelativeLayout mLeftDrawerLayout, mRightDrawerLayout;
	private MaterialMenuView materialMenuView;
	/**
	 * direction becomes true once the left drawer has fully opened and false once it has closed,
	 * and onDrawerSlide uses it to pick which half of the menu icon animation to run. All three
	 * flags change only in the drawer callbacks, so during an animation they still hold the last
	 * settled state.
	 */
	private boolean isLeftOpen = false, isRightOpen = false,direction;
	private ImageView weather_img;
	private TextView weather_name;
	private TextView weather_temperature;
	private RelativeLayout mTitleWeater;
	private Activity activity;
	private View view;

	public CommTitleBar() {
	}

	/**
	 * The view must be non-null, because initListener sets listeners on the views looked up from
	 * it without any checks.
	 */
	public CommTitleBar(Activity activity, View view) {
		this.activity = activity;
		this.view = view;
		initTitleBar();// 初始化滑动面板
		initListener();
	}

	private void initTitleBar() {
		if (view != null) {

			title = (TextView) view.findViewById(R.id.title);
			top_search = (ImageView) view.findViewById(R.id.top_my);
			drawerLayout = (DrawerLayout) view.findViewById(R.id.drawer_layout);
			mLeftDrawerLayout = (RelativeLayout) view.findViewById(R.id.main_left_drawer_layout);
			mRightDrawerLayout = (RelativeLayout) view.findViewById(R.id.main_right_drawer_layout);
			materialMenuView = (MaterialMenuView) view.findViewById(R.id.material_menu_button);
			weather_img = (ImageView) view.findViewById(R.id.weather_img);
			weather_name = (TextView) view.findViewById(R.id.weather_name);
			weather_temperature = (TextView) view.findViewById(R.id.weather_temperature);
			mTitleWeater = (RelativeLayout) view.findViewById(R.id.title_weater);
		}
	}

	public void changeWeather(WeatherEntity weatherEntity) {
		// The icon is found by name as the drawable "w_" plus the weather code in this app's
		// package, so code 7 selects w_7. The temperature reads as min~max°C, for example 12~20°C.
		weather_img.setImageResource(activity.getResources().getIdentifier("w_" + weatherEntity.getCode(), "drawable", activity.getPackageName()));
		weather_name.setText(weatherEntity.getDescription());
		weather_temperature.setText(weatherEntity.getMin()+"~"+weatherEntity.getMax() + "°C");
	}

	private void initListener() {
		// titlebar右边按钮打开我的页面
		top_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right drawer toggles only when LoginUtils.checkLogin passes, and the left
				// drawer is then closed, so this button does not leave both drawers open.
				if (LoginUtils.checkLogin(activity)) {
					changeRightLayoutState();
					if (isLeftOpen) {
						changeLeftLayoutState();
					}
				}
			}
		});
		
		// 左边的滑动控件
		materialMenuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeLeftLayoutState();
				if (isRightOpen) {
					changeRightLayoutState();
				}

			}
		});

		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeLeftLayoutState();
				if (isRightOpen) {
					changeRightLayoutState();
				}

			}
		});
		
		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				if (drawerView == mLeftDrawerLayout) {
					// While the left drawer opens from closed, direction is false and the offset
					// runs from 0 to 1. While it closes after a full open, direction is true and 2
					// - slideOffset runs from 1 to 2. A slide offset of 0.25 on the way closed
					// therefore gives 1.75, and the icon moves on rather than playing back.
					materialMenuView.setTransformationOffset(MaterialMenuDrawable.AnimationState.BURGER_X, direction ? 2 - slideOffset : slideOffset);
				}

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				if (drawerView == mLeftDrawerLayout) {
					direction = true;
					isLeftOpen = true;
					// This also covers a left drawer opened by swiping, which does not pass
					// through changeLeftLayoutState.
					mTitleWeater.setVisibility(View.INVISIBLE);
				}else if(drawerView == mRightDrawerLayout){
					isRightOpen = true;
				}

			}

			@Override
			public void onDrawerClosed(View drawerView) {
				if (drawerView == mLeftDrawerLayout) {
					direction = false;
					isLeftOpen = false;
					mTitleWeater.setVisibility(View.VISIBLE);
				}else if(drawerView == mRightDrawerLayout){
					isRightOpen = false;
				}

			}

			@Override
			public void onDrawerStateChanged(int newState) {
			}
		});
	}
	
	public void changeLeftLayoutState(){
		// The toggle follows DrawerLayout's own open check rather than isLeftOpen. It sets the
		// weather visibility at once instead of waiting for the open or close callback.
		if (drawerLayout.isDrawerOpen(mLeftDrawerLayout)) {
			drawerLayout.closeDrawer(mLeftDrawerLayout);
			mTitleWeater.setVisibility(View.VISIBLE);
		} else {
			drawerLayout.openDrawer(mLeftDrawerLayout);
			mTitleWeater.setVisibility(View.INVISIBLE);
		}
	}
	
	public void changeRightLayoutState(){
		if (drawerLayout.isDrawerOpen(mRightDrawerLayout)) {
			drawerLayout.closeDrawer(mRightDrawerLayout);
		} else {
			drawerLayout.openDrawer(mRightDrawerLayout);
		}
	}
}
