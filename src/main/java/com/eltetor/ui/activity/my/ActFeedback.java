/*
 * Collects feedback text and an optional contact and posts them with request id 1007. On success
 * it also fires a points request and closes. onClick handles the submit button only, and
 * onResultHandler turns any reply into one of two fixed messages.
 */
package com.eltetor.ui.activity.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.common.Common;
import com.eltetor.http.handler.IntegralOperateHandler;
import com.eltetor.http.handler.UserHandler;
import com.eltetor.http.request.FeedbackReq;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.utils.JsonUtils;

public class ActFeedback extends LActivity implements View.OnClickListener {

	private TitleBar titleBar;

	private EditText contentEditText;
	
	private EditText contactWayEditText;
	
	private Button submitButton;
	
	private UserHandler userHandler;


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
		submitButton.setOnClickListener(this);
	}

	private void initTitleBar() {
		titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
		titleBar.setTitle("意见反馈");
	}

	private void initData() {
		userHandler = new UserHandler(this);
	}


	@Override
	public void onClick(View v) {
		// Neither field is trimmed, so content made only of spaces passes the emptiness check. The
		// contact field is sent even when it is empty.
		String content = contentEditText.getText().toString();
		String contactWay = contactWayEditText.getText().toString();

		if(!TextUtils.isEmpty(content)){
			// The dialog is dismissed in onResultHandler whatever the outcome.
			showProgressDialog("提交中...");

			FeedbackReq req = new FeedbackReq(content, contactWay);

			String jsonStr = JsonUtils.toJson(req);
			LReqEntity entity = new LReqEntity(Common.URL_FEEDBACK, null, jsonStr);
			userHandler.request(entity, 1007);
		} else {
			T.ss("请写下您的宝贵意见");
		}
	}

	@Override
	public void onResultHandler(LMessage msg, int requestId) {
		super.onResultHandler(msg, requestId);
		dismissProgressDialog();

		// Any other reply, including a null msg, shows the same fixed failure text instead of the
		// server message, and the screen stays open so the user can resubmit.
		if(msg != null && msg.getArg1() == 0){
			T.ss("已经收到您的宝贵意见");
			// After a successful submit, the shared IntegralOperateHandler instance is asked to
			// run request 11 before the screen closes.
			IntegralOperateHandler.getInstance().request(11);
            finish();
		} else {
			T.ss("抱歉，你的宝贵意见提交失败了");
		}
	}

}
