/*
 * Hosts a FragSearchAccurateResult in the flContent container and passes the intent's "Bundle"
 * extra on as the fragment's arguments. onLCreate sets the layout, then initData gets the support
 * FragmentManager, initView builds the title bar and the fragment, and feedFragment commits the
 * add. The order matters because feedFragment needs both the manager and the fragment already set.
 */
package com.eltetor.ui.activity.searchAriculturalInfo;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.ZalvoLix.activity.LActivity;
import com.teldafen.njh.R;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.fragment.searchAriculturalInfo.FragSearchAccurateResult;

public class ActSearchAccurateResult extends LActivity{

    private FragSearchAccurateResult mFragment;
    private FragmentManager mFragmentManager;

    
    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_with_fragment);
        initData();
        initView();
        feedFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
    	mFragmentManager = this.getSupportFragmentManager();
    }

    private void initView() {
    	// Expects the starting intent to carry a Bundle under the key "Bundle".
    	Bundle bundleParams = getIntent().getBundleExtra("Bundle");
    	
    	 // The title bar wraps the first child of the content root, which is the root view of the
    	 // layout just set.
    	 TitleBar titleBar = new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
         titleBar.setTitle("搜索结果");
         titleBar.initLeftBtn(null, R.drawable.back_arrow_image, null);
         
         mFragment = new FragSearchAccurateResult();
         // Copying into a fresh Bundle gives the fragment its own arguments object rather than the
         // intent's extra.
         Bundle bundle = new Bundle ();
         bundle.putAll(bundleParams);
         mFragment.setArguments(bundle);
    }
    
    private void feedFragment() {
    	FragmentTransaction transaction = mFragmentManager.beginTransaction();
    	// Adds only when the container is empty, so re-creation after a configuration
    	// change keeps the restored fragment.
    	if (mFragmentManager.findFragmentById(R.id.flContent) == null) {
    		transaction.add(R.id.flContent, mFragment);
    	}
    	transaction.commit();
    }
    
    
}
