/*
 * Collects one grain trade posting and sends it to the server. The two popups fill cropC,
 * cropCName and region; the publish button checks login and the required fields, and publish()
 * packs everything into one JSON request through foodTradeHandler. The reply comes back in
 * onResultHandler, which closes the progress dialog and, on success, requests integral points,
 * sets RESULT_OK and finishes the activity. Subclasses only choose tradeType(), and type 2 shows
 * and sends the extra buy fields.
 */
package com.eltetor.ui.fragment.foodtrade;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ZalvoLix.activity.fragment.LFragment;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.bean.base.IDNameBean;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.handler.FoodTradeHandler;
import com.eltetor.http.handler.IntegralOperateHandler;
import com.eltetor.http.request.CommonReqParams;
import com.eltetor.ui.activity.foodtrade.ChoseAreaPopupWindow;
import com.eltetor.ui.activity.foodtrade.ChoseFoodPlantTypePopupWindow;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.LoginUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 发布粮食交易信息的表单（FragSaleFood 卖粮、FragBuyFood 收粮共用）：粮食种类、价格、数量、地区、
 * 详细地址、联系电话、备注；收粮另有收粮单位、水分和出米率标准。发布成功后以 RESULT_OK 关闭页面。
 */
abstract class FragPublishFood extends LFragment implements MHandler.OnErroListener {

    private FoodTradeHandler foodTradeHandler;
    private ChoseFoodPlantTypePopupWindow pwPlantType;
    private ChoseAreaPopupWindow pwArea;

    private TextView tvPlantType, tvArea;
    private EditText etPrice, etNumber, etAddress, etPhone, etRemark;
    protected View llBuyOnly, llFoodPercent;
    protected EditText etCompany, etWaterStand, etWaterAgio, etRiceStand, etRiceAgio;

    /** 选中的粮食种类和地区（地区 "1" 为全国，不算选了） */
    private String cropC = "", cropCName = "", region = "";

    /** 1 出售, 2 求购 (ActFoodPublishTradeInfo.FoodTradeType) */
    protected abstract int tradeType();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_publish_food, container, false);
        foodTradeHandler = new FoodTradeHandler(this);
        foodTradeHandler.setOnErroListener(this);

        tvPlantType = (TextView) view.findViewById(R.id.tvPlantType);
        tvArea = (TextView) view.findViewById(R.id.tvArea);
        etPrice = (EditText) view.findViewById(R.id.etPrice);
        etNumber = (EditText) view.findViewById(R.id.etNumber);
        etAddress = (EditText) view.findViewById(R.id.etAddress);
        etPhone = (EditText) view.findViewById(R.id.etPhone);
        etRemark = (EditText) view.findViewById(R.id.etRemark);
        llBuyOnly = view.findViewById(R.id.llBuyOnly);
        llFoodPercent = view.findViewById(R.id.llFoodPercent);
        etCompany = (EditText) view.findViewById(R.id.etCompany);
        etWaterStand = (EditText) view.findViewById(R.id.etWaterStand);
        etWaterAgio = (EditText) view.findViewById(R.id.etWaterAgio);
        etRiceStand = (EditText) view.findViewById(R.id.etRiceStand);
        etRiceAgio = (EditText) view.findViewById(R.id.etRiceAgio);
        Button btPublish = (Button) view.findViewById(R.id.btPublish);

        tvPlantType.setOnClickListener(mOnClickListener);
        tvArea.setOnClickListener(mOnClickListener);
        btPublish.setOnClickListener(mOnClickListener);
        // The buy-only inputs show only for type 2; publish() uses the same test to decide whether
        // to send them.
        llBuyOnly.setVisibility(tradeType() == 2 ? View.VISIBLE : View.GONE);
        return view;
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvPlantType:
                    // Each popup is made on first tap and reused afterwards, so its listener is
                    // set just once.
                    if (pwPlantType == null) {
                        pwPlantType = new ChoseFoodPlantTypePopupWindow(getActivity());
                        pwPlantType.setmOnAreaChosed(new ChoseFoodPlantTypePopupWindow.OnAreaChosed() {
                            @Override
                            public void onAreaChosed(IDNameBean info) {
                                // the "全部" row has no id: nothing chosen
                                cropC = info.getId() == null ? "" : info.getId();
                                // The name is kept only with an id, so cropC and cropCName are
                                // both empty or both set; the 稻 rows show only for crops whose
                                // name contains that character.
                                cropCName = cropC.isEmpty() ? "" : info.getName();
                                tvPlantType.setText(cropCName);
                                llFoodPercent.setVisibility(cropCName.contains("稻") ? View.VISIBLE : View.GONE);
                            }
                        });
                    }
                    pwPlantType.showAsDropDown(v);
                    break;
                case R.id.tvArea:
                    if (pwArea == null) {
                        pwArea = new ChoseAreaPopupWindow(getActivity());
                        pwArea.setmOnAreaChosed(new ChoseAreaPopupWindow.OnAreaChosed() {
                            @Override
                            public void onAreaChosed(IDNameBean info) {
                                // Id "1" counts as no region, so publish() will ask for one, and
                                // the shown name is cleared to match.
                                region = "1".equals(info.getId()) ? "" : info.getId();
                                tvArea.setText(region.isEmpty() ? "" : info.getName());
                            }
                        });
                    }
                    pwArea.showAsDropDown(v);
                    break;
                case R.id.btPublish:
                    // Publishing goes ahead only when LoginUtils.checkLogin returns true.
                    if (LoginUtils.checkLogin(getActivity())) {
                        publish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /** 检查必填项后发送 URL_PUBLIC_TRADE_INFO */
    private void publish() {
        String price = etPrice.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        // Checks stop at the first missing field, in this order: crop, price, region, phone;
        // quantity, address and remark may be empty.
        if (cropC.isEmpty()) {
            T.ss("请选择粮食种类");
            return;
        }
        if (TextUtils.isEmpty(price)) {
            T.ss("请输入价格");
            return;
        }
        if (region.isEmpty()) {
            T.ss("请选择所在地区");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            T.ss("请输入联系电话");
            return;
        }
        // The price goes under the key "pirce", and the unit is always "元/斤" whatever is typed.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", tradeType());
        params.put("cropC", cropC);
        params.put("cropCName", cropCName);
        params.put("pirce", price);
        params.put("units", "元/斤");
        params.put("number", etNumber.getText().toString().trim());
        params.put("region", region);
        params.put("address", etAddress.getText().toString().trim());
        params.put("userPhone", phone);
        params.put("remark", etRemark.getText().toString().trim());
        // Buy postings also carry the company and the water and rice standards and discounts, sent
        // as empty strings when left blank, even with the rice rows hidden.
        if (tradeType() == 2) {
            params.put("companyName", etCompany.getText().toString().trim());
            params.put("waterStand", etWaterStand.getText().toString().trim());
            params.put("waterAgio", etWaterAgio.getText().toString().trim());
            params.put("riceStand", etRiceStand.getText().toString().trim());
            params.put("riceAgio", etRiceAgio.getText().toString().trim());
        }
        // The dialog stays until onResultHandler or work4Error closes it.
        showProgressDialog("发布中...");
        String jsonStr = JsonUtils.toJson(new CommonReqParams(params));
        // The id URL_PUBLIC_TRADE_INFO is what onResultHandler checks to know this reply.
        foodTradeHandler.request(new LReqEntity(Common.URL_PUBLIC_TRADE_INFO, null, jsonStr),
                FoodTradeHandler.URL_PUBLIC_TRADE_INFO);
    }

    @Override
    public void onResultHandler(LMessage msg, int requestId) {
        // Closed for any request id, before the result is looked at.
        dismissProgressDialog();
        if (requestId == FoodTradeHandler.URL_PUBLIC_TRADE_INFO) {
            // arg1 of 0 is success; any other arg1 shows the reply's message text, and a null
            // message shows nothing.
            if (msg != null && msg.getArg1() == 0) {
                T.ss("发布成功");
                IntegralOperateHandler.getInstance().request(IntegralOperateHandler.INTEGRAL_PUBLISH_FOOD_TRADEINFO);
                // RESULT_OK is set before finish so the starting activity learns a posting was
                // made.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else if (msg != null) {
                T.ss(msg.getStr());
            }
        }
    }

    @Override
    public void work4Error(int requestId) {
        // On a failed request only the dialog is closed; the form keeps its input for another try.
        dismissProgressDialog();
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void reloadData() {
    }
}
