/*
 * Collects a free-text application for one service and posts it with the service id under request
 * id 1002. The send button checks the text first: if it is over 100 characters or blank, a tip is
 * shown and nothing is sent. A success reply shows a confirmation and closes the screen. Any other
 * reply shows a failure tip and keeps the text so the user can send again. A blank service id
 * leaves the button unwired.
 */
package com.eltetor.ui.activity.servicecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.ServiceHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ActServiceCenterApplyInfoInput extends LActivity implements MHandler.OnErroListener {

    private static final String DATA_SERVICE_ID = "serviceId";
    private EditText etEditText;
    private ServiceHandler serviceHandler;
    private String serviceId;

    /**
     * A null context does nothing.
     */
    public static void start(Context context,String serviceId) {
        if(context != null){
            Intent intent = new Intent();
            intent.setClass(context,ActServiceCenterApplyInfoInput.class);
            intent.putExtra(DATA_SERVICE_ID,serviceId);
            context.startActivity(intent);
        }


    }

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_service_center_apply_info_input);
        serviceId = getIntent().getStringExtra(DATA_SERVICE_ID);
        // Without an id, initView is skipped, so no handler exists and the send button does
        // nothing.
        if (!StringUtils.isBlank(serviceId)) {
            initView();
        }
    }

    public void initView(){
         etEditText =(EditText)findViewById(R.id.etEditText);
        serviceHandler = new ServiceHandler(this);
        serviceHandler.setOnErroListener(this);

        TitleBar titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        titleBar.setTitle(getString(R.string.service_center_label));

        findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String enterMsg=etEditText.getText().toString();
                // Counts the characters of the raw text, spaces included; exactly 100 still
                // passes.
                if(enterMsg.length()> 100){
                    T.ss(ActServiceCenterApplyInfoInput.this,getString(R.string.enter_tip_max_length));
                }else{
                    if(StringUtils.isNotBlank(enterMsg)){
                        startEnter(enterMsg);
                    }else{
                        T.ss(ActServiceCenterApplyInfoInput.this,getString(R.string.enter_tip_msg));
                    }
                }
            }
        });
    }

    private void startEnter(String enterMsg) {
        Map<String, Object> param = new HashMap<>();
        param.put("serviceId", serviceId);
        // The text is sent as typed, without trimming, once it has passed both checks.
        param.put("enterContent", enterMsg);
        CommonReqParams params = new CommonReqParams(param);
        String jsonStr = JsonUtils.toJson(params);
        // 1002 is the id that onResultHandler switches on.
        serviceHandler.request(new LReqEntity(Common.URL_SERVICE_ENTER_SEND_APPLY_ENTER, null, jsonStr), 1002);

    }

    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        switch (requestId){
           case 1002:{
               // Success needs only arg1 equal to 0; unlike the list screens, no reply object is
               // required, and a null msg falls to the failure tip.
               if (msg != null && msg.getArg1() == 0) {
                   T.ss(getString(R.string.service_enter_tip_success));
                   finish();
               }else {
                   T.ss(getString(R.string.service_enter_tip_faild));
               }
               break;
           }
        }
    }

    /**
     * A request failure shows no tip, and the screen stays open with the text kept.
     */
    @Override
    public void work4Error(int requestId) {

    }
}
