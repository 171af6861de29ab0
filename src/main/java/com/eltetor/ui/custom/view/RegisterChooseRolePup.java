/*
 * Popup for picking a registration role with a radio group and an optional invite code field,
 * which reports the choice through onItemSelected. roleType starts at 1. Checking the per button
 * sets it to 0 and shows the invite code field; checking the farm button sets it back to 1 and
 * hides the field. Confirming with role 0 needs a non-empty trimmed invite code; otherwise a toast
 * is shown and the popup stays open.
 */
package com.eltetor.ui.custom.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ZalvoLix.widget.BasePopupWindow;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;

public class RegisterChooseRolePup extends BasePopupWindow {
	private TextView mTvRoleSure;
	private RadioButton mRbFram, mRbPer;
	/**
	 * 1 matches rb_choose_role_farm and 0 matches rb_choose_role_per. Any other checked id leaves
	 * the value unchanged.
	 */
	private int roleType = 1;
	private RadioGroup rb;
	private EditText mEtInviteCode;

	public RegisterChooseRolePup(Context context, int w, int h) {
		super(LayoutInflater.from(context).inflate(R.layout.popup_register_choose_role, null), w, h, context);
	}

	public void setmOnItemSelected(onItemSelected mOnItemSelected) {
		this.mOnItemSelected = mOnItemSelected;
	}

	private onItemSelected mOnItemSelected;

	@Override
	public void initViews() {
		mTvRoleSure = (TextView) findViewById(R.id.tv_role_sure);
		mRbFram = (RadioButton) findViewById(R.id.rb_choose_role_farm);
		mRbPer = (RadioButton) findViewById(R.id.rb_choose_role_per);
		rb = (RadioGroup) findViewById(R.id.rb_choose_role);
		mEtInviteCode = (EditText) findViewById(R.id.et_input_invite_code);
	}

	@Override
	public void initEvents() {
		mTvRoleSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (roleType == 0) {
					String strInviteCode = mEtInviteCode.getText().toString().trim();
					if (TextUtils.isEmpty(strInviteCode)) {
						T.ss("请输入邀请码");
					} else {
						// The popup is dismissed before the callback runs, and the callback is
						// skipped when no listener was set.
						dismiss();
						if (mOnItemSelected != null) {
							mOnItemSelected.onItemSelecter(roleType, mEtInviteCode.getText().toString().trim());
						}
					}
				} else {
					// For role 1 the trimmed invite code text is still passed, and it may be
					// empty.
					dismiss();
					if (mOnItemSelected != null) {
						mOnItemSelected.onItemSelecter(roleType, mEtInviteCode.getText().toString().trim());
					}
				}

			}
		});

		rb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_choose_role_per) {
					roleType = 0;
					mEtInviteCode.setVisibility(View.VISIBLE);
				} else if (checkedId == R.id.rb_choose_role_farm) {
					roleType = 1;
					mEtInviteCode.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void init() {
	}

	public interface onItemSelected {
		public void onItemSelecter(int roleType, String strInviteCode);
	}
}
