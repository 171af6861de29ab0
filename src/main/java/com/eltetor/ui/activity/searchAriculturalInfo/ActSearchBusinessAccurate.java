/*
 * Shows an exact-search form for business licences with two fields, certificate number and company
 * name. The search button opens ActSearchAccurateResult. The trimmed values go into a params map
 * with type 6, which is put together with a title into a Bundle sent under the extra "Bundle".
 */
package com.eltetor.ui.activity.searchAriculturalInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.widget.T;
import com.teldafen.njh.R;
import com.eltetor.ui.custom.ClearEditText;
import com.eltetor.ui.custom.TitleBar;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：经营许可证精确查询界面
 *
 */
public class ActSearchBusinessAccurate extends LActivity {

    private ClearEditText etCertificationNumber;
    private ClearEditText etRegisterEnterprise;

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_search_bussiness_accurate);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView(){
        //标题栏
        TitleBar titleBar = new TitleBar(this, ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0));
        titleBar.setTitle("经营许可证信息搜索");
        titleBar.initLeftBtn(null, R.drawable.back_arrow_image, null);
        //填写的信息项
        etCertificationNumber = (ClearEditText) findViewById(R.id.etCertificationNumber);
        etRegisterEnterprise = (ClearEditText) findViewById(R.id.etRegisterEnterprise);
        Button btSearch = (Button) findViewById(R.id.btSearch);
        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 未输入搜索信息,给予提示
                if (checkInput()) {
                    // checkInput returns true when the form is unusable, that is, when both fields
                    // are blank after trimming; one filled field is enough to search.
                    T.ss(getString(R.string.at_least_one_input));
                    return;
                }
                Map<String,Object> params= new HashMap<String, Object>();
                // A blank field is still sent as an empty string, so both keys are always present
                // in params.
                params.put("operate_certiNo",etCertificationNumber.getText().toString().trim());
                params.put("company_name",etRegisterEnterprise.getText().toString().trim());
                // 6 is the same type value that the fuzzy screen gives its "经营许可证" tab.
                params.put("type", 6);
                Bundle bundle = new Bundle();
                // HashMap implements Serializable, so this cast succeeds and the whole map travels
                // inside the Bundle.
                bundle.putSerializable("params", (Serializable) params);
                bundle.putString("title", "经营许可证信息搜索");
                // 跳转到搜索结果页面
                startActivity(new Intent(ActSearchBusinessAccurate.this, ActSearchAccurateResult.class).putExtra("Bundle", bundle));
            }
        });
    }

    /**
     * 至少要输入一项信息
     */
    private boolean checkInput(){
        return TextUtils.isEmpty(etCertificationNumber.getText().toString().trim())
                && TextUtils.isEmpty(etRegisterEnterprise.getText().toString().trim());
    }
}
