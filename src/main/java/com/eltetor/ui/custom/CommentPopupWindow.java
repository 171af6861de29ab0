/*
 * Shows a full-screen popup for typing and sending a comment. The constructor stores the activity
 * and the send listener, then builds the views in initWidgets. A touch above the input panel
 * dismisses the popup, and the send button hands the typed text to the listener and closes the
 * keyboard. checkChangeColor relies on pop_layout, which initWidgets sets, so it can only be used
 * after construction to apply day or night styling.
 */
package com.eltetor.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.util.LSharePreference;
import com.teldafen.njh.R;
import com.eltetor.utils.CommonUtil;

public class CommentPopupWindow extends PopupWindow {
	private EditText contentEditText;
	private Button sendButton;

	private Activity mContext;
	private View mMenuView;
	// 发送监听器
	private OnSendListener mSendListener;

	public CommentPopupWindow(LActivity context, OnSendListener onSendListener) {
		super(context);
		this.mContext = context;
		this.mSendListener = onSendListener;
		// This must run in the constructor because checkChangeColor and both listeners rely on the
		// fields it assigns.
		initWidgets();
	}


	private RelativeLayout pop_layout;

	/**
	 * 初始化控件
	 */
	private void initWidgets() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.comment_popwindow, null);
		sendButton = (Button) mMenuView.findViewById(R.id.send_button);
		contentEditText = (EditText) mMenuView
				.findViewById(R.id.content_edittext);
		pop_layout = (RelativeLayout) mMenuView.findViewById(R.id.pop_layout);


		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		// Without focus the EditText could not take input or raise the soft keyboard.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// The semi-transparent black background dims the screen behind the panel.
		ColorDrawable dw = new ColorDrawable(0x80000000);
		this.setBackgroundDrawable(dw);
		// ADJUST_RESIZE shrinks the window when the keyboard opens, so the input panel stays above
		// it.
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Both values are in mMenuView's coordinates. For example, if pop_layout's top is
				// 1500 px, a tap at y=800 dismisses the popup and a tap at y=1600 does not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch is consumed, including touches inside the panel that were not
				// handled elsewhere.
				return true;
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The text is passed as typed, even when empty. The field is not cleared and the
				// popup stays open.
				String content = contentEditText.getText().toString();
				if (mSendListener != null) {
					mSendListener.onSend(content);
				}
				CommonUtil.closeBoard(mContext);
			}
		});
	}


	public void checkChangeColor() {
		// A theme_mode of 0, the default, selects day styling. Any other value selects night
		// styling.
		if (LSharePreference.getInstance(mContext).getInt("theme_mode", 0) == 0) {
			pop_layout.setBackgroundResource(R.color.comment_layout_bg);
			contentEditText.setHintTextColor(mContext.getResources().getColor(R.color.item_title_disabled));
			contentEditText.setBackgroundResource(R.drawable.comment_edittext_bg);
			sendButton.setTextColor(mContext.getResources().getColor(R.color.left_menu_item_text_normal));
			sendButton.setBackgroundResource(R.drawable.btn_send);

		} else {
			pop_layout.setBackgroundResource(R.color.comment_layout_bg_night);
			contentEditText.setHintTextColor(mContext.getResources().getColor(R.color.comment_et_hint_night));
			contentEditText.setBackgroundResource(R.color.comment_et_bg_night);
			sendButton.setTextColor(mContext.getResources().getColor(R.color.item_title_normal_night));
			sendButton.setBackgroundResource(R.drawable.btn_send_night);
		}
	}


	/**
	 * 发送回调接口
	 */
	public interface OnSendListener {
		void onSend(String content);
	}
}
