/*
 * Binds the right menu panel: the user's head image, name and role label at the top, with a list
 * of entry rows below. initData reads the stored head URL, user name and role from
 * LSharePreference, and it can be called again to refresh the header after those values change.
 * All rows share one click handler that switches on the view id. The handled rows open their
 * activities, and version check asks a new UpdateUtil for the server version code.
 */
package com.eltetor.ui.custom.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.ui.activity.my.ActMyCollection;
import com.eltetor.ui.activity.my.ActFeedback;
import com.eltetor.ui.activity.my.ActMoreSetting;
import com.eltetor.ui.activity.my.NotifyCationActivity;
import com.eltetor.ui.activity.my.SettingActivity;
import com.eltetor.ui.custom.CircleImageView;
import com.eltetor.ui.custom.GravityTextView;
import com.eltetor.update.UpdateUtil;
import com.squareup.picasso.Picasso;

public class RightMenuView implements View.OnClickListener {
	private LActivity activity;
	private View container;
	private CircleImageView mMenuUserHead;
	private TextView mMenuUserName;
	private TextView mMenuUserPart;
	private RelativeLayout mMenuCollection;
	private RelativeLayout mMenuQuestion;
	private RelativeLayout mMenuMsgCenter;
	private RelativeLayout mMenuAppointmentExpert;
	private RelativeLayout mMenuPersonalSetting;
	private RelativeLayout mMenuSoilDistribution;
	private RelativeLayout mMenuSetting;
	private RelativeLayout mMenuVersionCheck;
	private RelativeLayout mMenuFeedback;
	private GravityTextView mMenuApplyExpert;

	/**
	 * Views are looked up first, listeners attached next and preferences read last, since initData
	 * writes into the views that initView finds.
	 */
	public RightMenuView(LActivity activity, View container) {
		this.activity = activity;
		this.container = container;
		initView();
		initListener();
		initData();
	}
	
	/**
	 * An empty head URL or user name keeps the image or text already shown, so a refresh with
	 * empty values leaves the previous header in place.
	 */
	public void initData() {
		String headUrl = LSharePreference.getInstance(activity).getString("user_head_url");
		String userName = LSharePreference.getInstance(activity).getString("user_name");
		int role = LSharePreference.getInstance(activity).getInt("role");
		
		if(!TextUtils.isEmpty(headUrl)){
			// The default head drawable shows while the image downloads.
			Picasso.with(activity).load(headUrl).placeholder(R.drawable.default_user_head)
			.into(mMenuUserHead);
		}
		
		if(!TextUtils.isEmpty(userName)){
			mMenuUserName.setText(userName);
		}
		
		// Role 0 gets the expert label. Any other value, including whatever getInt returns for a
		// missing key, gets the regular user label.
		mMenuUserPart.setText(role == 0 ?"角色：专家" : "角色：普通用户");
	}

	private void initListener() {
		mMenuCollection.setOnClickListener(this);
		mMenuQuestion.setOnClickListener(this);
		mMenuMsgCenter.setOnClickListener(this);
		mMenuAppointmentExpert.setOnClickListener(this);
		mMenuPersonalSetting.setOnClickListener(this);
		mMenuApplyExpert.setOnClickListener(this);
		mMenuSoilDistribution.setOnClickListener(this);
		mMenuSetting.setOnClickListener(this);
		mMenuVersionCheck.setOnClickListener(this);
		mMenuFeedback.setOnClickListener(this);
	}

	private void initView() {
		mMenuUserHead = (CircleImageView) container.findViewById(R.id.menu_user_head);
		mMenuUserName = (TextView) container.findViewById(R.id.menu_user_name);
		mMenuUserPart = (TextView) container.findViewById(R.id.menu_user_part);
		mMenuCollection = (RelativeLayout) container.findViewById(R.id.menu_collection);
		mMenuQuestion = (RelativeLayout) container.findViewById(R.id.menu_question);
		mMenuMsgCenter = (RelativeLayout) container.findViewById(R.id.menu_msg_center);
		mMenuAppointmentExpert = (RelativeLayout) container.findViewById(R.id.menu_appointment_expert);
		mMenuSoilDistribution = (RelativeLayout) container.findViewById(R.id.menu_soil_distribution);
		mMenuPersonalSetting = (RelativeLayout) container.findViewById(R.id.menu_personal_setting);
		mMenuApplyExpert = (GravityTextView) container.findViewById(R.id.menu_apply_expert);
		mMenuSetting = (RelativeLayout) container.findViewById(R.id.menu_setting);
		mMenuVersionCheck = (RelativeLayout) container.findViewById(R.id.menu_version_check);
		mMenuFeedback = (RelativeLayout) container.findViewById(R.id.menu_feedback);
	}

	@Override
	public void onClick(View v) {
		// Settings goes through enterloginOrMoreSettingPage, which opens ActMoreSetting. Feedback,
		// collection, message centre and personal setting start their activities directly, and
		// version check builds a fresh UpdateUtil on each tap.
		switch (v.getId()) {
		case R.id.menu_setting:
			enterloginOrMoreSettingPage();
			break;
		case R.id.menu_version_check:
			UpdateUtil updateUtil =new UpdateUtil(activity);
			updateUtil.getServerVerCode();
			break;
		case R.id.menu_feedback:
			activity.startActivity(new Intent(activity, ActFeedback.class));
			break;
			case R.id.menu_collection:
			activity.startActivity(new Intent(activity, ActMyCollection.class));
			break;
			case R.id.menu_msg_center:
			activity.startActivity(new Intent(activity, NotifyCationActivity.class));
			break;
			case R.id.menu_personal_setting:
			activity.startActivity(new Intent(activity, SettingActivity.class));
			break;

		}
	}

	private void enterloginOrMoreSettingPage() {		
		Intent intent = new Intent(activity,ActMoreSetting.class);
		activity.startActivity(intent);
	}
}
