/*
 * Collects fertilizer search criteria from four text fields and opens ActSearchAccurateResult with
 * them. onLCreate inflates the layout, and then initView binds the fields and the search button.
 * When checkInput finds every field blank, the button shows a short message and stops. Otherwise
 * it packs the trimmed texts and a type number into a map, and passes that map and the screen
 * title inside a nested Bundle.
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

public class ActSearchFertilizerAccurate extends LActivity {

	private ClearEditText etRegisterNumber;// 登记证号
	private ClearEditText etEnterprise;// 企业名称
	private ClearEditText etProductName;// 产品名称
	private ClearEditText etSuitbleType;// 适用范围
	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_search_fertilizer_accurate);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		// Child 0 of android.R.id.content is the root of the layout set in onLCreate, so initView
		// must run after setContentView.
		TitleBar titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
		titleBar.setTitle("化肥信息搜索");
		titleBar.initLeftBtn(null, R.drawable.back_arrow_image, null);
		etRegisterNumber=(ClearEditText) findViewById(R.id.etRegisterNumber);
		
		etEnterprise=(ClearEditText) findViewById(R.id.etEnterprise);
		etProductName=(ClearEditText) findViewById(R.id.etProductName);
		etSuitbleType=(ClearEditText) findViewById(R.id.etSuitbleType);
		Button btSearch=(Button) findViewById(R.id.btSearch);
		btSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkInput()){
					T.ss(getString(R.string.at_least_one_input));
					return;
				}
				// Blank fields still go into the map as empty strings, so every key is present on
				// each search. For example, typing only an enterprise sends company_name with that
				// text and the other keys empty.
				Map<String,Object> params=new HashMap<String,Object>();
				params.put("registry", etRegisterNumber.getText().toString().trim());
				params.put("company_name", etEnterprise.getText().toString().trim());
				params.put("product_name", etProductName.getText().toString().trim());
				params.put("name", etProductName.getText().toString().trim());
				params.put("suitable_range", etSuitbleType.getText().toString().trim());
				// Each of the four search screens sends a different type number (1, 2, 3 or 7) to
				// the same result screen.
				params.put("type", 3);
				Bundle bundle = new Bundle();
				// HashMap is Serializable but the Map interface is not, hence the cast. The result
				// screen receives this map under key params, inside the inner Bundle stored as
				// extra Bundle.
				bundle.putSerializable("params", (Serializable)params);
				bundle.putString("title", "化肥信息搜索");
				startActivity(new Intent(ActSearchFertilizerAccurate.this, ActSearchAccurateResult.class).putExtra("Bundle", bundle));
			}
		});
	}
	/**
	 * 输入框判空
	 */
	private boolean checkInput(){
		// Returns true only when all four fields are empty after trimming, which the click handler
		// treats as the error case; a field of only spaces counts as empty.
		if (TextUtils.isEmpty(etRegisterNumber.getText().toString().trim())
				&&TextUtils.isEmpty(etEnterprise.getText().toString().trim())
				&&TextUtils.isEmpty(etProductName.getText().toString().trim())
				&&TextUtils.isEmpty(etSuitbleType.getText().toString().trim())){
			return true;
		}
		return false;
	}
}
