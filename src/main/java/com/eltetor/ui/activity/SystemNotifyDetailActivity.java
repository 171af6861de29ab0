/*
 * Shows one system notification and lets the user delete it. The notice passed in the launching
 * intent under "data" supplies the image and title at once, and its id drives two server calls:
 * 4002 fetches the date and content, and 4004 deletes the notice. Each call is sent through
 * NotifycationHandler with its type code, and the reply comes back to onResultHandler under the
 * same code. doHttp opens a progress dialog, and both onResultHandler and work4Error close it.
 * After a successful delete the notice is returned to the caller and the screen closes.
 */
package com.eltetor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.SystemNotifyBean;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.NotifycationHandler;
import com.eltetor.http.request.DelReq;
import com.eltetor.http.request.SystemNotifyReq;
import com.eltetor.http.response.SystemNotifyDetailResp;
import com.eltetor.ui.custom.CircleCornerImageView;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.utils.JsonUtils;
import com.koushikdutta.ion.Ion;

import java.util.HashMap;
import java.util.Map;

public class SystemNotifyDetailActivity extends LActivity implements MHandler.OnErroListener,View.OnClickListener{

	TitleBar titleBar;
	private NotifycationHandler mNotifyHandler; 
	private CircleCornerImageView mNotifyImgCciv;
	private TextView mNotifyNameTv;
	private TextView mTimeTv;
	private ImageView mDelNotifyIv;
	private SystemNotifyBean bean;
	private TextView mContentTv;
	
	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		// The layout must be inflated and initView must bind the views before initData, because
		// initData writes into them straight away.
		setContentView(R.layout.activity_system_notify);
		initView();
		initData();
		initTitleBar();
	}

	private void initData() {
		mNotifyHandler=new NotifycationHandler(this);
		// Registering this activity as error listener routes failed requests to work4Error, so the
		// progress dialog is closed on failure too.
		mNotifyHandler.setOnErroListener(this);
		// The bean is null when the intent has no "data" extra, and then the image and title are
		// skipped.
		bean=(SystemNotifyBean) getIntent().getSerializableExtra("data");
		if(bean!=null){
			// Ion shows the launcher icon while the image loads and keeps it if loading fails.
			Ion.with(mNotifyImgCciv).placeholder(R.drawable.ic_launcher)
			.error(R.drawable.ic_launcher)
			.load(bean.getImage());
			mNotifyNameTv.setText(bean.getTitle());
		}
		
		doHttp(4002);
	}

	private void initView() {
		mNotifyImgCciv=(CircleCornerImageView)findViewById(R.id.cciv_system_notify_img);
		mNotifyNameTv=(TextView)findViewById(R.id.tv_system_notify_name);
		mTimeTv=(TextView)findViewById(R.id.item_time);
		mDelNotifyIv=(ImageView)findViewById(R.id.iv_del_notify);
		mContentTv=(TextView)findViewById(R.id.tv_content);
		
		mDelNotifyIv.setOnClickListener(this);
	}

	private void doHttp(int typ) {
		showProgressDialog("加载中...");
		switch (typ) {
		case 4002:
			// The request body is the JSON of a SystemNotifyReq built from an empty string and the
			// notice id.
			String systemNotifyDetailString = JsonUtils.toJson(
					new SystemNotifyReq("",bean.getNoticeId())).toString();
			mNotifyHandler.
			request(new LReqEntity(Common.URL_QUERY_SYSTEM_NOTICE_DETAIL, null, systemNotifyDetailString),
					4002);
			break;
		case 4004:
			String delReqString = JsonUtils.toJson(new DelReq(bean.getNoticeId(),"0")).toString();
			// The notice is put in this map under "currentDelItem" so that onResultHandler can
			// read it back from msg.getMap() once the delete succeeds.
			Map<String,Object> dataM=new HashMap<>();
			dataM.put("currentDelItem", bean);
			mNotifyHandler.request(new LReqEntity(Common.URL_DEL_NOTIFY_OR_BOOM, delReqString, dataM),4004);
			break;
		default:
			break;
		}
	}

	@Override
	public void work4Error(int typ) {
		dismissProgressDialog();
	}

	@Override
	public void onResultHandler(LMessage msg, int typ) {
		super.onResultHandler(msg, typ);
		dismissProgressDialog();
		switch (typ) {
		case 4002:
			// A reply counts as success only when the message and its object are both non-null and
			// arg1 is 0. Any other reply shows the message's own string.
			if (msg != null && msg.getObj()!=null&&msg.getArg1() == 0) {
				SystemNotifyDetailResp resp = (SystemNotifyDetailResp) msg.getObj();
				if(resp!=null){
					mTimeTv.setText(resp.data.getDate());
					mContentTv.setText(resp.data.getContent());
				}
			} else {
				T.ss(msg.getStr());
			}
			break;
			
		case 4004:
			if (msg != null && msg.getObj()!=null&&msg.getArg1() == 0) {
				// This local bean hides the field and holds the item sent back in the request map.
				SystemNotifyBean bean=(SystemNotifyBean) msg.getMap().get("currentDelItem");
		    	T.ss("删除成功");
		    	Intent intent=new Intent();
		    	intent.putExtra("bean", bean);
		    	// -1 is Activity.RESULT_OK, so the caller gets the deleted notice under "bean".
		    	setResult(-1,intent);
		    	finish();
			} else {
				T.ss("删除失败");
			}
			break;
			
		default:
			break;
		}
		}

	private void initTitleBar() {
		ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
		// The title bar wraps the first child of the content frame, which is the root of the
		// inflated layout.
		TitleBar titleBar = new TitleBar(this, rootView.getChildAt(0));
		titleBar.setTitle("通知详情");
		titleBar.initLeftBtn(null, R.drawable.back_arrow_image, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

}
