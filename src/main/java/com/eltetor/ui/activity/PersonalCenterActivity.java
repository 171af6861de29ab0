/*
 * Personal center screen: a ViewPager shows two pages inflated from layouts, personal_view first
 * and personal_viewto second, through PersonalPagerAdapter, opening on the first.
 */
package com.eltetor.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.ZalvoLix.activity.LActivity;
import com.teldafen.njh.R;
import com.eltetor.ui.adapter.PersonalPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 * 
 * @类名称：PersonalCenterActivity
 */
public class PersonalCenterActivity extends LActivity
{
	private ViewPager viewPager;

	private List<View> pagers = new ArrayList<View>();

	@Override
	protected void onLCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_personal_center);
		initView();
		initData();
	}

	private void initData()
	{
		initViewPager();
	}

	private void initViewPager()
	{
		LayoutInflater mInflater = getLayoutInflater();
		// Inflated without a parent. The order of adds sets the page order, so index 0 is
		// personal_view.
		pagers.add(mInflater.inflate(R.layout.personal_view, null));
		pagers.add(mInflater.inflate(R.layout.personal_viewto, null));
		viewPager.setAdapter(new PersonalPagerAdapter(pagers));
		viewPager.setCurrentItem(0);

	}

	private void initView()
	{
		viewPager = (ViewPager) findViewById(R.id.personal_viewpager);
	}
}
