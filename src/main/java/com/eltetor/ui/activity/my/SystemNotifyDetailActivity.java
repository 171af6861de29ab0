/*
 * Shows one system notification passed in by the previous screen and lets the user delete it.
 * onLCreate inflates the layout and binds the views, then initData reads the serialized bean from
 * the "data" extra, shows its logo and title at once, and starts request 4002 to fetch the date
 * and content. Tapping the delete icon sends request 4004. Both replies come back through
 * onResultHandler, keyed by the same request id, while work4Error only closes the progress dialog.
 * After a successful delete the bean is returned to the caller under "bean" with RESULT_OK and the
 * screen finishes.
 */
package com.eltetor.ui.activity.my;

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
import com.eltetor.bean.my.SystemNotifyBean;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.NotifycationHandler;
import com.eltetor.http.request.DelReq;
import com.eltetor.http.request.SystemNotifyReq;
import com.eltetor.http.response.SystemNotifyDetailResp;
import com.eltetor.loader.ProjectImageLoader;
import com.eltetor.ui.custom.CircleCornerImageView;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统通知详情页面
 */
public class SystemNotifyDetailActivity extends LActivity implements MHandler.OnErroListener, View.OnClickListener {

    TitleBar titleBar;

    private CircleCornerImageView mNotifyImgCciv; // 系统通知logo
    private TextView mNotifyNameTv;               // 名称
    private TextView mTimeTv;                     // 时间
    private TextView mContentTv;                  // 内容
    private ImageView mDelNotifyIv;          // 删除通知

    /**
     * One handler serves both requests, and the activity registers itself as its error listener,
     * so failed requests reach work4Error.
     */
    private NotifycationHandler mNotifyHandler; // 删除系统通知或是查询通知详情的handler

    /**
     * This stays null when the intent carries no "data" extra; then no request is made and the
     * delete click does nothing.
     */
    private SystemNotifyBean bean; // 从列表页面传递过来的内容

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData writes into the views that initView
        // finds. The title bar is built last, from the first child of the content root.
        setContentView(R.layout.activity_system_notify);
        initView();
        initData();
        initTitleBar();
    }

    private void initData() {
        mNotifyHandler = new NotifycationHandler(this);
        mNotifyHandler.setOnErroListener(this);

        bean = (SystemNotifyBean) getIntent().getSerializableExtra("data");
        if (bean != null)
        {
            ProjectImageLoader.loadImage(this,bean.getImage(),mNotifyImgCciv);
            mNotifyNameTv.setText(bean.getTitle());
            doHttp(4002);
        }
    }

    private void initView() {
        mNotifyImgCciv = (CircleCornerImageView) findViewById(R.id.cciv_system_notify_img);
        mNotifyNameTv = (TextView) findViewById(R.id.tv_system_notify_name);
        mTimeTv = (TextView) findViewById(R.id.item_time);
        mDelNotifyIv = (ImageView) findViewById(R.id.iv_del_notify);
        mContentTv = (TextView) findViewById(R.id.tv_content);
        mDelNotifyIv.setOnClickListener(this);
    }

    private void doHttp(int type) {
        // The dialog opens for either request and is closed in onResultHandler or in work4Error.
        showProgressDialog("加载中...");

        switch (type) {
            case 4002:
                // The detail query sends an empty first field and the notice id as the JSON body.
                String jsonStr = JsonUtils.toJson(new SystemNotifyReq("", bean.getNoticeId())).toString();
                mNotifyHandler.request(
                        new LReqEntity(Common.URL_QUERY_SYSTEM_NOTICE_DETAIL, null, jsonStr),
                        4002);
                break;

            case 4004:
                String json = JsonUtils.toJson(new DelReq(bean.getNoticeId(),"0")).toString();
                Map<String, Object> params = new HashMap<>();
                // The bean travels in the request's parameter map, and the success branch of
                // onResultHandler reads it back from msg.getMap() rather than from the field.
                params.put("currentDelItem", bean);  // 通过这个传递到onResultHandler
                mNotifyHandler.request(new LReqEntity(Common.URL_DEL_NOTIFY_OR_BOOM, json, params),
                        4004);
                break;

        }
    }

    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        dismissProgressDialog();

        switch (requestId) {
            case 4002:
                // Success needs a non-null message, a non-null object and arg1 equal to 0; any
                // other outcome shows the message text as a toast.
                if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                    SystemNotifyDetailResp resp = (SystemNotifyDetailResp) msg.getObj();
                    if (resp != null)
                    {
                        mTimeTv.setText(resp.data.getDate());
                        mContentTv.setText(resp.data.getContent());
                    }
                } else {
                    T.ss(msg.getStr());
                }
                break;

            case 4004:
                if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                    SystemNotifyBean bean = (SystemNotifyBean) msg.getMap().get("currentDelItem");
                    T.ss("删除成功");
                    Intent intent = new Intent();
                    intent.putExtra("bean", bean);
                    // The deleted bean goes back to the caller under the "bean" extra before the
                    // screen closes.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    T.ss("删除失败");
                }
                break;
        }
    }

    private void initTitleBar() {
        // The title bar wraps the layout's root view, which is found as the first child of
        // android.R.id.content.
        TitleBar titleBar = new TitleBar(this, (((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)));
        titleBar.setTitle("通知详情");
        titleBar.initLeftBtn(null, R.drawable.back_arrow_image, null);
    }

    @Override
    public void work4Error(int requestId) {
        // This only closes the dialog; the views keep whatever they already showed.
        dismissProgressDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_del_notify:
                if (bean != null) doHttp(4004);
                break;
            default:
                break;
        }
    }
}
