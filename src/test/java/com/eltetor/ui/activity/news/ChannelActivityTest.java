/*
 * Checks the channel manager against the server. open caches a user's channels through a
 * NewsTestSupport host activity, as the splash does, and then launches the manager. serverOrder
 * reads the order the server stored for a uid and maps its ids to names. One test long-presses and
 * drags a channel to reorder it, taps another to move it to the lower grid, and checks the order
 * saved on leaving. Another test opens the manager with no cache, and the last adds the user's own
 * channel after a login.
 */
package com.eltetor.ui.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.ZalvoLix.util.LSharePreference;
import com.eltetor.AppTestSupport;
import com.eltetor.bean.news.ChannelItem;
import com.eltetor.ui.activity.my.ActLogin;
import com.eltetor.ui.NewsTestSupport;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.teldafen.njh.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The channel manager against stubs/server: sorting and removing channels, adding one's own channel. */
@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        // Store is reset so channel_orders rows and channels added in one test do not affect
        // another.
        Store.reset();
    }

    /** The channel manager of the user uid ("" = logged out), with the channels cached as the splash caches them. */
    private ChannelActivity open(String uid) {
        // cacheChannels runs with the host activity; with uid "" the cached channels are those of
        // a logged-out user.
        NewsTestSupport.Host host = Robolectric.buildActivity(NewsTestSupport.Host.class).setup().get();
        NewsTestSupport.cacheChannels(host, uid);
        return Robolectric.buildActivity(ChannelActivity.class).setup().get();
    }

    /**
     * Reads channel names straight from the grid's adapter, in adapter order.
     */
    private static List<String> names(GridView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.add(((ChannelItem) grid.getAdapter().getItem(i)).getChannelName());
        }
        return out;
    }

    /**
     * Builds an event at the centre of the cell, in the grid's coordinates, and dispatches it to
     * the grid. Every event of one gesture must share downTime so the grid reads them as a single
     * gesture, and recycle returns the event once it is dispatched.
     */
    private static void touch(View v, int action, View cell, long downTime) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The user's channel order the server keeps, as names. */
    private static List<String> serverOrder(String uid) {
        List<String> out = new ArrayList<>();
        // find returns null when the server has no order for the uid, which gives an empty list
        // that callers poll on.
        JsonObject order = Store.find("channel_orders", "uid", uid);
        if (order != null) {
            for (JsonElement id : order.getAsJsonArray("order")) {
                out.add(Store.find("channels", "id", id.getAsString()).get("channelName").getAsString());
            }
        }
        return out;
    }

    @Test
    public void sortAndRemoveChannelsAreStoredOnTheServer() {
        ChannelActivity activity = open("10001");
        GridView mine = (GridView) activity.findViewById(R.id.userGridView);
        GridView more = (GridView) activity.findViewById(R.id.otherGridView);
        assertEquals("[推荐, 本地, 种植, 视频, 农机]", names(mine).toString());
        assertEquals("[植保, 市场]", names(more).toString());

        // long press on 视频 and slide it onto 种植
        long down = SystemClock.uptimeMillis();
        // Child 3 is the fourth visible cell, the video channel in the order asserted above.
        touch(mine, MotionEvent.ACTION_DOWN, mine.getChildAt(3), down);
        // Advancing the main looper past the long-press timeout plus 200 ms fires the long press
        // without a real wait; the edit button then shows the done label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        assertEquals("完成", ((Button) activity.findViewById(R.id.btEdit)).getText().toString());
        // Moving to child 2 and lifting there drops the dragged cell into the third position, so
        // it trades places with its neighbour.
        touch(mine, MotionEvent.ACTION_MOVE, mine.getChildAt(2), down);
        touch(mine, MotionEvent.ACTION_UP, mine.getChildAt(2), down);
        assertEquals("[推荐, 本地, 视频, 种植, 农机]", names(mine).toString());

        // in editing mode a tap moves 农机 down to the more channels
        mine.performItemClick(mine.getChildAt(4), 4, 4);
        AppTestSupport.waitFor(() -> names(more).contains("农机") && !names(mine).contains("农机"));
        assertEquals("[推荐, 本地, 视频, 种植]", names(mine).toString());
        assertEquals("[植保, 市场, 农机]", names(more).toString());

        activity.onBackPressed();
        // Leaving must set result code 1000, and the saved order is awaited because it reaches the
        // server after the back press.
        assertEquals(1000, shadowOf(activity).getResultCode());
        AppTestSupport.waitFor(() -> !serverOrder("10001").isEmpty());
        assertEquals("[推荐, 本地, 视频, 种植]", serverOrder("10001").toString());
        // The local cache for 10001 still lists every channel, including the one moved down.
        assertTrue(LSharePreference.getInstance(activity).getString("channel_cached10001").contains("农机"));
    }

    @Test
    public void withoutCachedChannelsTheScreenSaysSoAndItsEditButtonDoesNothing() {
        LSharePreference sp = LSharePreference.getInstance(RuntimeEnvironment.getApplication());
        sp.setString("user_id", "10003");
        // With no cache for this user, the screen shows a toast and editing stays off.
        sp.delContent("channel_cached10003");
        ChannelActivity activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        assertEquals("数据有误，请重新登录~", ShadowToast.getTextOfLatestToast());
        Button edit = (Button) activity.findViewById(R.id.btEdit);
        CharSequence label = edit.getText();
        // The label is compared before and after the click to show that the edit button changed
        // nothing.
        edit.performClick();
        assertEquals(label, edit.getText());
    }

    @Test
    public void ownChannelAsksForLoginThenIsAdded() {
        ChannelActivity activity = open("");
        // While logged out, the own-channel button starts ActLogin instead of opening the popup.
        activity.findViewById(R.id.div_channel).performClick();
        assertEquals(ActLogin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // logged in (as ActLogin stores it), the same button opens the name popup
        LSharePreference.getInstance(activity).setString("user_id", "10002");
        activity.findViewById(R.id.div_channel).performClick();
        // The popup is found through Robolectric's record of the application's latest popup
        // window.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ((EditText) pop.getContentView().findViewById(R.id.div_channel_info)).setText("水产");
        pop.getContentView().findViewById(R.id.div_channel_submit).performClick();
        GridView mine = (GridView) activity.findViewById(R.id.userGridView);
        // The new channel is appended to the end of the user's grid at once, before the order is
        // saved.
        assertEquals("[推荐, 本地, 种植, 视频, 农机, 水产]", names(mine).toString());

        activity.onBackPressed();
        AppTestSupport.waitFor(() -> !serverOrder("10002").isEmpty());
        assertEquals("[推荐, 本地, 种植, 视频, 农机, 水产]", serverOrder("10002").toString());
        JsonObject own = Store.find("channels", "channelName", "水产");
        // The server stores the new channel with owner 10002 and type 10.
        assertEquals("10002", own.get("owner").getAsString());
        assertEquals("10", own.get("type").getAsString());
    }
}
