/*
 * Shows the service centre's latest dynamics by hosting the latest-posts list fragment below a
 * title bar.
 */
package com.eltetor.ui.activity.servicecenter;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ZalvoLix.activity.LActivity;
import com.eltetor.ui.custom.TitleBar;
import com.eltetor.ui.fragment.friendscycle.FragFriendsCycleLastedPost;
import com.teldafen.njh.R;

/**
 * 服务中心的最新动态：标题栏与最新帖子列表（与圈子的“最新”同一个列表，点帖子进详情）。
 */
public class ActServiceCenterDynamic extends LActivity {

    @Override
    protected void onLCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_with_fragment);
        // The first child of the content frame is the root view of activity_with_fragment, and
        // that root is what TitleBar is given.
        new TitleBar(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0))
                .setTitle(getString(R.string.service_center_dynamic));
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, and adding another would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.flContent, new FragFriendsCycleLastedPost()).commit();
        }
    }
}
