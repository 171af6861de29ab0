package com.eltetor.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.ZalvoLix.activity.LActivity;

/**
 * A plain screen holding one old-version fragment, as its old host would (the old NotifyCationActivity
 * and MainActivity stay out): the intent extra "fragment" names it, SystemNotifyFragment by default.
 * Startable with the start command: -Dlaunch.activity=com.eltetor.ui.fragment.OldTabHost.
 */
public class OldTabHost extends LActivity {
    static final int CONTAINER = View.generateViewId();

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(this);
        content.setId(CONTAINER);
        setContentView(content);
        String name = getIntent().getStringExtra("fragment");
        Fragment fragment = "TabLocationFragment".equals(name) ? new TabLocationFragment() : new SystemNotifyFragment();
        getSupportFragmentManager().beginTransaction().add(CONTAINER, fragment).commitNow();
        // shown at once, as the host's selected tab is
        fragment.setUserVisibleHint(true);
    }
}
