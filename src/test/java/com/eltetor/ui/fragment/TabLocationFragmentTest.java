/*
 * Shows the local-life tab inside NewsTestSupport.Host and checks that the city's service
 * categories are laid out and that tapping an entry both starts its screen and records a click in
 * the store. The tab is made visible right after show so that its loading runs without a tab
 * switch. The click log is checked by counting rows before the tap and reading the row appended at
 * that old size.
 */
package com.eltetor.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.eltetor.AppTestSupport;
import com.eltetor.ui.NewsTestSupport;
import com.eltetor.ui.activity.LocationTypeActivity;
import com.teldafen.njh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import stubserver.StubServer;

/** Old tab TabLocationFragment (本地生活): the city's service categories; an entry opens its screen and is logged. */
@RunWith(RobolectricTestRunner.class)
public class TabLocationFragmentTest {

    @Test
    public void showsTheCitysServicesAndOpensOne() {
        AppTestSupport.startServer();
        NewsTestSupport.Host host = Robolectric.buildActivity(NewsTestSupport.Host.class).setup().get();
        TabLocationFragment local = new TabLocationFragment();
        host.show(local);
        local.setUserVisibleHint(true);  // shown at once, as the host's selected tab is
        ViewGroup blocks = (ViewGroup) host.findViewById(R.id.llyt_scrv);
        // Six children means two categories, each a title line, a grid and a divider, so children
        // 0 and 3 are titles and child 1 is the first grid.
        AppTestSupport.waitFor(() -> blocks.getChildCount() == 6);

        assertEquals("合肥生活", ((TextView) host.findViewById(R.id.title_left)).getText().toString());
        // a title line, a grid and a divider per category
        assertEquals("便民服务", ((TextView) ((ViewGroup) blocks.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals("生活查询", ((TextView) ((ViewGroup) blocks.getChildAt(3)).getChildAt(1)).getText().toString());
        GridView grid = (GridView) blocks.getChildAt(1);
        // Position 2 of the first grid is drawn through its adapter to read that entry's name.
        assertEquals("分类信息", ((TextView) grid.getAdapter().getView(2, null, grid)
                .findViewById(R.id.tv_local_service_name)).getText().toString());

        int clicks = Store.table("local_service_clicks").size();
        grid.performItemClick(null, 2, 0);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(LocationTypeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("classification", opened.getStringExtra("type"));
        // The click is logged asynchronously, so the test waits for the table to grow by one
        // before reading the new row at index clicks.
        AppTestSupport.waitFor(() -> Store.table("local_service_clicks").size() == clicks + 1);
        assertEquals("分类信息", StubServer.str(Store.table("local_service_clicks").get(clicks), "name"));
    }
}
