/*
 * Gathers a production-certificate number and a registered enterprise name, then opens
 * ActSearchAccurateResult with them. The flow matches the other accurate-search screens: bind
 * views after setContentView, block the search with a toast when both fields are blank, else
 * forward the trimmed texts with type 7 and the title in a nested Bundle.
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

public class ActSearchProductionAccurate extends LActivity {

	private ClearEditText etCertificationNumber;// 生产证号
	private ClearEditText etRegisterEnterprise;// 登记企业

	@Override
	protected void onLCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_search_production_accurate);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		// Title bar wraps the first child of the content frame, so it depends on setContentView
		// having already run.
		TitleBar titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
		titleBar.setTitle("生产许可证信息搜索");
		titleBar.initLeftBtn(null, R.drawable.back_arrow_image, null);
		etCertificationNumber=(ClearEditText) findViewById(R.id.etCertificationNumber);
		
		etRegisterEnterprise=(ClearEditText) findViewById(R.id.etRegisterEnterprise);
		Button btSearch=(Button) findViewById(R.id.btSearch);
		btSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkInput()){
					T.ss(getString(R.string.at_least_one_input));
					return;
				}
				// Both keys are sent even when one field is blank. Entering only an enterprise,
				// for example, yields product_certiNo "" and company_name with the text.
				Map<String,Object> params=new HashMap<String,Object>();
				params.put("product_certiNo", etCertificationNumber.getText().toString().trim());
				params.put("company_name", etRegisterEnterprise.getText().toString().trim());
				// Type 7 is the value this screen sends to the shared result activity, alongside
				// 1, 2 and 3 from the other screens.
				params.put("type", 7);
				Bundle bundle = new Bundle();
				bundle.putSerializable("params", (Serializable)params);
				bundle.putString("title", "生产许可证信息搜索");
				startActivity(new Intent(ActSearchProductionAccurate.this, ActSearchAccurateResult.class).putExtra("Bundle", bundle));
			}
		});
	}
	
	/**
	 * 输入框判空
	 */
	private boolean checkInput(){
		// True means both trimmed fields are empty, so the caller aborts; spaces alone count as
		// empty.
		if (TextUtils.isEmpty(etCertificationNumber.getText().toString().trim())
				&&TextUtils.isEmpty(etRegisterEnterprise.getText().toString().trim())){
			return true;
		}
		return false;
	}
}
