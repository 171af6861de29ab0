/*
 * Hosts FragSearchEnterPriseResult in the flContent container under the title "企业产品". It hands the
 * fragment the Bundle passed by the launching intent under the extra "Bundle" as its arguments.
 */
package com.eltetor.ui.activity.searchAriculturalInfo;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.ZalvoLix.activity.LActivity;
import com.teldafen.njh.R;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.fragment.searchAriculturalInfo.FragSearchEnterPriseResult;

/**
 * 描述：企业信息精确查询结果界面
 *
 */
public class ActSearchEnterpriseAccurateResult extends LActivity {

    private FragSearchEnterPriseResult mFragment;
    private FragmentManager mFragmentManager;
    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_with_fragment);
        initData();
        initView();
        // The fragment is added only on first creation, because after recreation the
        // FragmentManager restores the earlier one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            feedFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData(){
        mFragmentManager = getSupportFragmentManager();
    }

    private void initView(){
        Bundle bundleParams = getIntent().getBundleExtra("Bundle");

        //标题栏的初始化
        TitleBar titleBar = new TitleBar(this, ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0));
        titleBar.setTitle("企业产品");
        titleBar.initLeftBtn(null, R.drawable.back_arrow_image, null);
        mFragment = new FragSearchEnterPriseResult();
        Bundle bundle = new Bundle();
        // Copies the entries into a fresh Bundle so the fragment's arguments are a separate object
        // from the intent's Bundle; keys such as "params" and "title" pass through unchanged.
        bundle.putAll(bundleParams);
        mFragment.setArguments(bundle);
    }

    private void feedFragment(){
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.flContent, mFragment);
        transaction.commit();
    }
}
