/*
 * Takes seed search criteria from five text fields and opens ActSearchAccurateResult with them.
 * onLCreate inflates the layout before initView, which depends on it for the title bar root and
 * for every findViewById. The search button refuses to proceed with a toast when checkInput
 * reports all fields blank. Otherwise it builds a map of trimmed texts with type 1 and hands it
 * and the title to the result screen.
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

public class ActSearchSeedAccurate extends LActivity {

	private ClearEditText etRegisterNumber;// 登记证号
	private ClearEditText etRegisterEnterprise;// 登记企业
	private ClearEditText etProductName;// 作物名称
	private ClearEditText etProductType;// 产品类型
	private ClearEditText etSuitbleArea;// 适用地区

	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_search_seed_accurate);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		// Attaching to getChildAt(0) of the content frame only works once setContentView has
		// inflated the layout.
		TitleBar titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
		titleBar.setTitle("种子信息查询");
		titleBar.initLeftBtn(null, R.drawable.back_arrow_image, null);
		etRegisterNumber=(ClearEditText) findViewById(R.id.etRegisterNumber);
		etRegisterEnterprise=(ClearEditText) findViewById(R.id.etRegisterEnterprise);
		etProductName=(ClearEditText) findViewById(R.id.etProductName);
		etProductType=(ClearEditText) findViewById(R.id.etProductType);
		etSuitbleArea=(ClearEditText) findViewById(R.id.etSuitbleArea);
		Button btSearch=(Button) findViewById(R.id.btSearch);
		btSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkInput()){
					T.ss(getString(R.string.at_least_one_input));
					return;
				}
				// Every key is written on each search, using "" for empty fields. With only a
				// registration number entered, registry holds it and the other four text keys are
				// empty.
				Map<String,Object> params=new HashMap<String,Object>();
				params.put("registry", etRegisterNumber.getText().toString().trim());
				params.put("company_name", etRegisterEnterprise.getText().toString().trim());
				params.put("product_name", etProductName.getText().toString().trim());
				// The field named etProductType goes under name, while the crop-name field
				// etProductName goes under product_name.
				params.put("name", etProductType.getText().toString().trim());
				params.put("suitable_range", etSuitbleArea.getText().toString().trim());
				// Type 1 is this screen's value to the shared result activity; the other screens
				// send 2, 3 and 7.
				params.put("type", 1);
				Bundle bundle = new Bundle();
				// The cast lets putSerializable accept the map, which works because HashMap
				// implements Serializable.
				bundle.putSerializable("params", (Serializable)params);
				bundle.putString("title", "种子信息查询");
				startActivity(new Intent(ActSearchSeedAccurate.this, ActSearchAccurateResult.class).putExtra("Bundle", bundle));
			}
		});
	}

	/**
	 * 输入框判空
	 */
	private boolean checkInput(){
		// Returns true only when all five trimmed fields are empty. Text in any single field makes
		// it return false and lets the search run.
		if (TextUtils.isEmpty(etRegisterNumber.getText().toString().trim())
				&&TextUtils.isEmpty(etRegisterEnterprise.getText().toString().trim())
				&&TextUtils.isEmpty(etProductName.getText().toString().trim())
				&&TextUtils.isEmpty(etProductType.getText().toString().trim())
				&&TextUtils.isEmpty(etSuitbleArea.getText().toString().trim())){
			return true;
		}
		return false;
	}
}
