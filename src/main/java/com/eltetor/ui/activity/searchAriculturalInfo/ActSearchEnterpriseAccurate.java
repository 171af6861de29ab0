/*
 * Shows a one-field exact-search form for enterprises. On search it opens ActSearchAccurateResult
 * with a Bundle, under the extra "Bundle", holding a params map with company_name and type 5, plus
 * a title.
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
 * 描述：企业信息精确查询界面
 *
 */
public class ActSearchEnterpriseAccurate extends LActivity {

    private ClearEditText etEnterprise;

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_search_enterprise_accurate);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView(){
        //标题栏
        TitleBar titleBar = new TitleBar(this, ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0));
        titleBar.setTitle("企业信息搜索");
        titleBar.initLeftBtn(null, R.drawable.back_arrow_image, null);
        //填写的信息项
        etEnterprise = (ClearEditText) findViewById(R.id.etEnterprise);
        Button btSearch = (Button) findViewById(R.id.btSearch);
        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 未输入搜索信息,给予提示
                if (checkInput()) {
                    // A name that is empty or only whitespace is rejected before any navigation.
                    T.ss("请输入查询条件");
                    return;
                }
                Map<String ,Object> params = new HashMap<String, Object>();
                params.put("company_name",etEnterprise.getText().toString().trim());
                // Type 5 is what separates this search from the business-licence form, which uses
                // the same company_name key but type 6.
                params.put("type", 5);
                Bundle bundle = new Bundle();
                bundle.putSerializable("params", (Serializable) params);
                bundle.putString("title", "企业信息搜索");
                // 跳转到搜索结果页面
                startActivity(new Intent(ActSearchEnterpriseAccurate.this, ActSearchAccurateResult.class).putExtra("Bundle", bundle));
            }
        });
    }

    /**
     * 至少要输入一项信息
     */
    private boolean checkInput(){
        // Returns true when input is missing, which is the opposite of what the name suggests; the
        // caller treats true as "show the hint and stop".
        return TextUtils.isEmpty(etEnterprise.getText().toString().trim());

    }
}
