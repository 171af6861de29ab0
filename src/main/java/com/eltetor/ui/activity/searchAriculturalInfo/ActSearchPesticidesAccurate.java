/*
 * Builds a pesticide search from six text fields: registration number, enterprise, product, active
 * ingredient, crop and control target. It then opens ActSearchAccurateResult with them. initView
 * must follow setContentView because the title bar is attached to the inflated layout root. A tap
 * on the search button runs checkInput first and shows a toast if nothing was entered. Otherwise
 * it sends a map of trimmed texts plus type 2 and the title in a Bundle extra.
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

public class ActSearchPesticidesAccurate extends LActivity {

	private ClearEditText etRegisterNumber;// 登记证号
	private ClearEditText etEnterprise;// 企业名称
	private ClearEditText etProductName;// 产品名称
	private ClearEditText etIngredient;// 有效成分名称
	private ClearEditText etPlateType;// 适用作物
	private ClearEditText etProtectionType;// 防治对象
	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_search_pesticides_accurate);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		// getChildAt(0) is the root view set by setContentView in onLCreate, which is why
		// onLCreate calls initView only after it.
		TitleBar titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
		titleBar.setTitle("农药信息搜索");
		titleBar.initLeftBtn(null, R.drawable.back_arrow_image, null);
		etRegisterNumber=(ClearEditText) findViewById(R.id.etRegisterNumber);
		
		etEnterprise=(ClearEditText) findViewById(R.id.etEnterprise);
		etProductName=(ClearEditText) findViewById(R.id.etProductName);
		etIngredient=(ClearEditText) findViewById(R.id.etIngredient);
		etPlateType=(ClearEditText) findViewById(R.id.etPlateType);
		etProtectionType=(ClearEditText) findViewById(R.id.etProtectionType);
		Button btSearch=(Button) findViewById(R.id.btSearch);
		btSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkInput()){
					T.ss(getString(R.string.at_least_one_input));
					return;
				}
				// All six keys are filled on every accepted search, with empty strings for
				// untouched fields. For example, entering only a crop gives crop set and registry,
				// company_name, product_name, active_ingredient and insect_control as "".
				Map<String,Object> params=new HashMap<String,Object>();
				params.put("registry", etRegisterNumber.getText().toString().trim());
				params.put("company_name", etEnterprise.getText().toString().trim());
				params.put("product_name", etProductName.getText().toString().trim());
				params.put("active_ingredient", etIngredient.getText().toString().trim());
				params.put("crop", etPlateType.getText().toString().trim());
				params.put("insect_control", etProtectionType.getText().toString().trim());
				// Type 2 marks this request among the four screens that share the result activity;
				// the others use 1, 3 and 7.
				params.put("type", 2);
				Bundle bundle = new Bundle();
				// The cast is needed because putSerializable takes a Serializable, and HashMap is
				// one while the declared Map type is not.
				bundle.putSerializable("params", (Serializable)params);
				bundle.putString("title", "农药信息搜索");
				startActivity(new Intent(ActSearchPesticidesAccurate.this, ActSearchAccurateResult.class).putExtra("Bundle", bundle));
			}
		});
	}
	/**
	 * 输入框判空
	 */
	private boolean checkInput(){
		// The && chain yields true only if every one of the six trimmed fields is empty. One
		// non-blank field is enough for the search to go ahead.
		if (TextUtils.isEmpty(etRegisterNumber.getText().toString().trim())
				&&TextUtils.isEmpty(etEnterprise.getText().toString().trim())
				&&TextUtils.isEmpty(etProductName.getText().toString().trim())
				&&TextUtils.isEmpty(etIngredient.getText().toString().trim())
				&&TextUtils.isEmpty(etPlateType.getText().toString().trim())
				&&TextUtils.isEmpty(etProtectionType.getText().toString().trim())){
			return true;
		}
		return false;
	}
}
