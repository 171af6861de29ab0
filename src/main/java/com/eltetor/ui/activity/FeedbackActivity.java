/*
 * Collects free-text feedback plus an optional contact entry and posts them as JSON to the
 * feedback endpoint. onLCreate inflates the layout, wires the views and title bar, then creates
 * the UserHandler that sends requests. A submit click builds the request and shows a progress
 * dialog; onResultHandler later dismisses it and either closes the screen or reports failure. The
 * night-theme hook recolours the views found in initView, so it relies on those fields already
 * being set.
 */
package com.eltetor.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.common.Common;
import com.eltetor.http.handler.UserHandler;
import com.eltetor.http.request.FeedbackReq;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.utils.JsonUtils;

/**
 * 功能描述:意见反馈
 */
public class FeedbackActivity extends LActivity implements View.OnClickListener {

	private TitleBar titleBar;
	private EditText contentEditText, contactWayEditText;
	private UserHandler userHandler;
	private Button submitButton;
	private LinearLayout feedbackLayout;

	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.feedback_layout);
		initView();
		initTitleBar();
		initData();
	}

	private void initView() {
		contentEditText = (EditText) findViewById(R.id.edittext_content);
		contactWayEditText = (EditText) findViewById(R.id.edittext_contact_way);
		submitButton = (Button) findViewById(R.id.button_submit_feedback);
		feedbackLayout = (LinearLayout) findViewById(R.id.llyt_feedback);
		submitButton.setOnClickListener(this);
	}

	private void initTitleBar() {
		// The title bar wraps the first child of the window's content frame, which is the root of
		// feedback_layout, so setContentView must have run before this.
		titleBar = new TitleBar(this, ((ViewGroup) this
				.findViewById(android.R.id.content)).getChildAt(0));
		titleBar.setTitle("意见反馈");
		titleBar.initLeftBtn(null, R.drawable.back_arrow_image, null);
	}

	private void initData() {
		userHandler = new UserHandler(this);
	}

	@Override
	public void onClick(View v) {
		String content = contentEditText.getText().toString();
		String contactWay = contactWayEditText.getText().toString();
		// Only the content is required, and an empty contact entry is still sent.
		// TextUtils.isEmpty rejects only an empty string, so text made only of spaces passes.
		if (TextUtils.isEmpty(content)) {
			T.ss("请写下您的宝贵意见");
		} else {
			showProgressDialog("提交中...");
			FeedbackReq req = new FeedbackReq(content, contactWay);
			String jsonStr = JsonUtils.toJson(req);
			LReqEntity entity = new LReqEntity(Common.URL_FEEDBACK, null,
					jsonStr);
			// The id 1007 comes back in onResultHandler, which here ignores it and treats every
			// reply the same way.
			userHandler.request(entity, 1007);
		}
	}
	
	@Override
	protected void changeRbColor(boolean isNight) {
		// Only the night branch changes anything; when isNight is false the views keep whatever
		// colours they already have.
		if (isNight) {
			feedbackLayout.setBackgroundResource(R.color.corlor_app_bg_night);
			titleBar.setBackgroundResource(R.color.title_bar_color_night);
			submitButton.setBackgroundResource(R.color.feedback_submitbutton_night);
			submitButton.setTextColor(getResources().getColor(R.color.edt_textcolor_night));
			contentEditText.setBackgroundResource(R.color.edt_bg_night);
			contentEditText.setTextColor(getResources().getColor(R.color.edt_textcolor_night));
			contactWayEditText.setBackgroundResource(R.color.edt_bg_night);
			contactWayEditText.setTextColor(getResources().getColor(R.color.edt_textcolor_night));
			titleBar.setTitlebackgroudColor(getResources()
					.getColor(R.color.item_title_normal_night));
		}
	}

	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		super.onResultHandler(msg, requestId);
		// The dialog is dismissed before msg is inspected, so it closes on both success and
		// failure.
		dismissProgressDialog();
		// A null message counts as failure, as does any arg1 other than 0; on success the activity
		// finishes and the user returns to the previous screen.
		if (msg != null && msg.getArg1() == 0) {
			T.ss("已经收到您的宝贵意见");
			finish();
		} else {
			T.ss("抱歉，你的宝贵意见提交失败了");
		}
	}

}
