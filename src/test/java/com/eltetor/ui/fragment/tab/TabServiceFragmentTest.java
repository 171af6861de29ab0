/*
 * Shows TabServiceFragment in a host activity against the stub server and checks its
 * service-centre card, post list and shortcuts, first logged out and then logged in as a centre
 * member. Each test writes the user id, city code and location to LSharePreference before building
 * the host, because the tab reads them when shown. Each test then waits until the list holds more
 * than one entry before asserting. A second host and tab are built after the user id changes,
 * since the first tab is not told of it.
 */
package com.eltetor.ui.fragment.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalvoLix.util.LSharePreference;
import com.eltetor.AppTestSupport;
import com.eltetor.bean.friendscycle.BoomEntity;
import com.eltetor.ui.NewsTestSupport;
import com.eltetor.ui.activity.friendscycle.ActFriendsCycle;
import com.eltetor.ui.activity.my.ActLogin;
import com.teldafen.njh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** The service tab's home against stubs/server: banner, service-centre card by who is logged in, posts. */
@RunWith(RobolectricTestRunner.class)
public class TabServiceFragmentTest {

    /**
     * Fails with ClassCastException or NullPointerException if the id is not a TextView under
     * root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void centreCardFollowsTheLoginAndPostsShow() {
        // There is no @Before, so each test starts the server and resets the store itself.
        AppTestSupport.startServer();
        Store.reset();
        LSharePreference sp = LSharePreference.getInstance(RuntimeEnvironment.getApplication());
        sp.setString("user_id", "");
        sp.setString("city_code", "0551");
        sp.setString("location_valat", "");  // no place: the city's first centre
        NewsTestSupport.Host host = Robolectric.buildActivity(NewsTestSupport.Host.class).setup().get();
        TabServiceFragment tab = new TabServiceFragment();
        host.show(tab);
        View root = tab.getView();
        ListView list = (ListView) root.findViewById(R.id.lvListViewMain);
        // More than one entry means the header plus at least one post has arrived.
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() > 1);
        // logged out: the first centre of the city, not joined; the newest posts below the header
        assertEquals("丰收服务中心", text(root, R.id.tvServiceCenterName));
        assertEquals("未入驻", text(root, R.id.tvServiceCenteEenterType));
        assertEquals("查看更多服务中心", text(root, R.id.btServiceCenterAction));
        assertEquals("入驻人数: 1", text(root, R.id.tvServiceCenterEnetedCount));
        // The adapter count is every row of the posts table plus 1 for the header, so position 1
        // is the first post.
        assertEquals(Store.table("posts").size() + 1, list.getAdapter().getCount());
        assertEquals("p2", ((BoomEntity) list.getAdapter().getItem(1)).getTipoffId());

        // the service shortcuts need a login; the community opens without one
        root.findViewById(R.id.llSaleFood).performClick();
        assertEquals(ActLogin.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.tvMoreFriendCycle).performClick();
        assertEquals(ActFriendsCycle.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // logged in as a member of a centre, the tab shows that centre as joined
        sp.setString("user_id", "10001");
        NewsTestSupport.Host again = Robolectric.buildActivity(NewsTestSupport.Host.class).setup().get();
        TabServiceFragment mine = new TabServiceFragment();
        again.show(mine);
        AppTestSupport.waitFor(() -> "已入驻".equals(text(mine.getView(), R.id.tvServiceCenteEenterType)));
        assertEquals("立即进入服务中心", text(mine.getView(), R.id.btServiceCenterAction));
        // Once the user has joined, the "what is a service centre" button is no longer visible.
        assertTrue(mine.getView().findViewById(R.id.btWhatIsServiceCenter).getVisibility() != View.VISIBLE);
    }

    @Test
    public void inACityWithoutCentresTheCardOpensNothing() {
        AppTestSupport.startServer();
        Store.reset();
        LSharePreference sp = LSharePreference.getInstance(RuntimeEnvironment.getApplication());
        sp.setString("user_id", "");
        // City 010 has no centres in the store, so the card has nothing to open.
        sp.setString("city_code", "010");
        sp.setString("location_valat", "");
        NewsTestSupport.Host host = Robolectric.buildActivity(NewsTestSupport.Host.class).setup().get();
        TabServiceFragment tab = new TabServiceFragment();
        host.show(tab);
        ListView list = (ListView) tab.getView().findViewById(R.id.lvListViewMain);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() > 1);
        // The city code changes to 0551 only after the list has loaded. The click still starts
        // nothing, so the card acts on what was loaded for 010, not on the preference at click
        // time.
        sp.setString("city_code", "0551");
        tab.getView().findViewById(R.id.llServiceCenter).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
