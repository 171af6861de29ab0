/*
 * Collects recipient details for redeeming a gift and submits the exchange. The gift ID and type
 * arrive as intent extras from the detail page. Type 2 hides the address rows, while type 1 makes
 * a region and a detailed address mandatory. A region arriving by the "BRRAODCASE_CHOOSER_ITEM"
 * broadcast is shown in tvAddressValue, with its ID kept as the view's tag, which both validation
 * and the request read. A successful reply carries the new point total, which is cached under the
 * "experience" preference before the exchange history opens and this screen closes.
 */
package com.eltetor.ui.activity.integralmall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.util.LSharePreference;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.base.IDNameBean;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.FreeGiftIntegralHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.http.response.CommonMapResp;
import com.eltetor.ui.activity.publicmodule.LocationChooserActivity;
import com.eltetor.ui.activity.publicmodule.SimpleWebViewActivity;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.utils.CommonUtil;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class ActFreeGiftExchange extends LActivity implements MHandler.OnErroListener {
    /**
     * Extra keys that ActFreeGiftDetail uses when starting this screen. INTENT_TYPE must be put as
     * an int, since initData reads it with getIntExtra.
     */
    public static final String INTENT_ID = "INTENT_ID";
    public static final String INTENT_TYPE = "INTENT_TYPE";

    /**
     * Gift types from the type extra: 2 skips all address input and 1 requires it. Any other
     * nonzero value shows the address rows without requiring them.
     */
    private static final int TYPE_VRTURAL = 2;
    private static final int TYPE_REAL = 1;

    private String sId;
    private int sType;

    private FreeGiftIntegralHandler requestHandler;
    /**
     * Registered in onLCreate and unregistered in onDestroy; kept in a field so both calls use the
     * same instance.
     */
    private BroadcastReceiver mReceiver;

    private EditText etName;
    private EditText etPhoneNumber;
    private TextView tvAddressValue;
    private EditText etAddressDetail;
    private TextView tvProtocolIndicater;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_free_gift_exchange);
        initData();
        initView();
        registerBroadcast();
    }

    private void initData() {
        sId = getIntent().getStringExtra(INTENT_ID);
        sType = getIntent().getIntExtra(INTENT_TYPE, 0);
        // A missing ID, or a type of 0 (the getIntExtra default), closes the screen. finish() does
        // not return early, so the rest of onLCreate still runs and the receiver is still
        // registered, to be removed in onDestroy.
        if (sId == null || sType == 0) {
            T.ss("数据异常");
            finish();
        }
        requestHandler = new FreeGiftIntegralHandler(this);
        requestHandler.setOnErroListener(this);
    }

    private void initView() {
        // Binds a TitleBar to the first child of the content frame, which is the root of the
        // inflated layout.
        final TitleBar mTitleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        mTitleBar.setTitle("礼品兑换");

        TextView tvTips = (TextView) findViewById(R.id.tvTips);
        TextView tvName = (TextView) findViewById(R.id.tvName);
        TextView tvPhoneNumber = (TextView) findViewById(R.id.tvPhoneNumber);
        TextView tvArea = (TextView) findViewById(R.id.tvArea);
        TextView tvAddressDetail = (TextView) findViewById(R.id.tvAddressDetail);
        tvProtocolIndicater = (TextView) findViewById(R.id.tvProtocolIndicater);
        ViewUtils.addStateLeftDrawble(tvProtocolIndicater, getResources().getDrawable(R.drawable.ic_no), getResources().getDrawable(R.drawable.ic_yes));

        TextView tvExchangeProtocol = (TextView) findViewById(R.id.tvExchangeProtocol);

        LinearLayout llAddress = (LinearLayout) findViewById(R.id.llAddress);
        LinearLayout llAddressDetail = (LinearLayout) findViewById(R.id.llAddressDetail);

        View vLine1 = findViewById(R.id.vLine1);
        View vLine2 = findViewById(R.id.vLine2);

        tvTips.setText(ViewUtils.appendRedStarInFront(tvTips.getText().toString()));
        tvName.setText(ViewUtils.appendRedStarInFront(tvName.getText().toString()));
        tvPhoneNumber.setText(ViewUtils.appendRedStarInFront(tvPhoneNumber.getText().toString()));
        tvArea.setText(ViewUtils.appendRedStarInFront(tvArea.getText().toString()));
        tvAddressDetail.setText(ViewUtils.appendRedStarInFront(tvAddressDetail.getText().toString()));


        etName = (EditText) findViewById(R.id.etName);
        etPhoneNumber = (EditText) findViewById(R.id.etPhoneNumber);
        tvAddressValue = (TextView) findViewById(R.id.tvAddressValue);
        etAddressDetail = (EditText) findViewById(R.id.etAddressDetail);

        // Virtual gifts hide the region and detail rows and their divider lines. The address
        // checks in the btSure handler apply only to type 1.
        if (sType == TYPE_VRTURAL) {
            llAddress.setVisibility(View.GONE);
            llAddressDetail.setVisibility(View.GONE);
            vLine1.setVisibility(View.GONE);
            vLine2.setVisibility(View.GONE);
        }

        Button btSure = (Button) findViewById(R.id.btSure);
        btSure.setOnClickListener(mOnClickListener);
        tvAddressValue.setOnClickListener(mOnClickListener);
        tvProtocolIndicater.setOnClickListener(mOnClickListener);
        tvExchangeProtocol.setOnClickListener(mOnClickListener);
    }

    public void registerBroadcast() {
        // Creates the receiver on the first call only, then registers it for the chooser action.
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("BRRAODCASE_CHOOSER_ITEM")) {
                        IDNameBean idNameBean = (IDNameBean) intent.getSerializableExtra("result");
                        // The name is displayed, while the ID goes into the tag. The tag, not the
                        // visible text, is what validation checks and what is sent as the region.
                        tvAddressValue.setText(idNameBean.getName());
                        tvAddressValue.setTag(idNameBean.getId());
                    }
                }
            };
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BRRAODCASE_CHOOSER_ITEM");
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Reads the form as it stands at submission. The region stays an empty string when none was
     * chosen, which after validation can happen only for types other than 1.
     */
    private void doHttpExchange() {
        showProgressDialog("请求中...");
        String sName = etName.getText().toString().trim();
        String sPhoneNumber = etPhoneNumber.getText().toString().trim();
        String sAddressValue = "";
        if (tvAddressValue.getTag() != null) {
            sAddressValue = tvAddressValue.getTag().toString();
        }
        String sAddressDetail = etAddressDetail.getText().toString().trim();
        Map<String, Object> param = new HashMap<>();
        param.put("id", sId);
        param.put("name", sName);
        param.put("phone", sPhoneNumber);
        param.put("region", sAddressValue);
        param.put("addStr", sAddressDetail);
        String jsonStr = JsonUtils.toJson(new CommonReqParams(param));
        // 15906 is the request id matched in onResultHandler. The progress dialog shown above is
        // dismissed there or in work4Error.
        requestHandler.request(new LReqEntity(Common.URL_GIFT_EXCHANGE, null, jsonStr), 15906);
    }

    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        super.onResultHandler(msg, requestId);
        dismissProgressDialog();
        switch (requestId) {
            case 15906:
                if (msg != null && msg.getObj() != null && msg.getArg1() == 0) {
                    CommonMapResp mapResp = (CommonMapResp) msg.getObj();
                    if (mapResp.data != null) {
                        // The new total arrives as a Double and is truncated to an int before
                        // caching, so 1250.0 is stored as "1250". ActFreeGiftDetail reads that
                        // preference in onResume to re-check its button.
                        Double totalIntegral = (Double) mapResp.data.get("experience");
                        LSharePreference.getInstance(this).setString("experience", String.valueOf(totalIntegral.intValue()));
                        T.ss("兑换成功");
                        // Opens the history and closes the form, so pressing back does not return
                        // to an exchange that was already submitted.
                        startActivity(new Intent(this, ActExchangeHistory.class));
                        finish();
                    } else {
                        T.ss("数据异常");
                    }
                } else {
                    T.ss(msg.getStr());
                }
                break;
        }
    }

    @Override
    public void work4Error(int requestId) {
        dismissProgressDialog();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Checks run in order and stop at the first failure with a toast: the protocol
                // indicator state, name, phone presence, phone format via CommonUtil.isMobile,
                // then region and detailed address for type 1 only.
                case R.id.btSure:
                    if (tvProtocolIndicater.isSelected()) {
                        T.ss("兑换需同意兑换协议");
                        return;
                    }
                    if (TextUtils.isEmpty(etName.getText().toString().trim())) {
                        T.ss("请输入姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(etPhoneNumber.getText().toString().trim())) {
                        T.ss("请输入手机号码");
                        return;
                    }
                    if (!CommonUtil.isMobile(etPhoneNumber.getText().toString().trim())) {
                        T.ss("手机号码输入有误");
                        return;
                    }
                    if (sType == TYPE_REAL) {
                        if (tvAddressValue.getTag() == null) {
                            T.ss("请选择地址");
                            return;
                        }
                        if (TextUtils.isEmpty(etAddressDetail.getText().toString().trim())) {
                            T.ss("请输入详细地址");
                            return;
                        }
                    }
                    doHttpExchange();
                    break;
                case R.id.tvAddressValue:
                    // Opens the province chooser with type 15001 and a title in a Bundle under the
                    // "bundle" key. This screen takes the choice only through the broadcast
                    // receiver registered in onLCreate.
                    Intent intent1 = new Intent(ActFreeGiftExchange.this, LocationChooserActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("type", 15001);
                    bundle1.putString("title", "请选择省份");
                    intent1.putExtra("bundle", bundle1);
                    startActivity(intent1);
                    break;

                case R.id.tvProtocolIndicater:
                    // Flips the selected state, which the btSure handler reads before any other
                    // check; initView gave ViewUtils the two drawables for its states.
                    tvProtocolIndicater.setSelected(tvProtocolIndicater.isSelected() ? false : true);
                    break;

                case R.id.tvExchangeProtocol:
                    // Opens the exchange protocol page in SimpleWebViewActivity, with its title.
                    startActivity(SimpleWebViewActivity.getSelfIntent(ActFreeGiftExchange.this, "http://news.example/web-adnews/protocol/protocol", "积分兑换协议"));
                    break;
                default:
                    break;
            }
        }
    };
}
