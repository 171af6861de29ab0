/*
 * Checks the user's own list of published trade infos against the Store trade_infos table. rows()
 * and shownNames() read the list, serverNames() reads the server, both into "name (number)"
 * strings so they can be compared in order. One test refreshes the last info to the top and
 * deletes the first through the confirm dialog. The other removes an info behind the screen's
 * back, refreshes it to get the server's message, then checks that a buy row opens the buy detail.
 */
package com.eltetor.ui.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.AppTestSupport;
import com.eltetor.ui.activity.foodtrade.ActBuyFoodDetail;
import com.google.gson.JsonObject;
import com.teldafen.njh.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** My published grain trade infos: refresh one to the top, delete one, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ActFoodPublishHistoryMineTest {

    /** The rows of the list (without its header), populated. */
    static List<View> rows(ListView list) {
        // populateItems lays out the adapter's rows as children under Robolectric; children
        // without a tv2 view, such as the header, are skipped.
        shadowOf(list).populateItems();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv2) != null) {
                out.add(list.getChildAt(i));
            }
        }
        return out;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The grain names of the user's infos on the server, newest first. */
    static List<String> serverNames(String uid) {
        List<JsonObject> mine = Store.where("trade_infos", r -> uid.equals(StubServer.str(r, "uid")));
        // Sorting compares createTime strings in reverse, so newest first holds only while their
        // text order matches their time order.
        mine.sort((a, b) -> StubServer.str(b, "createTime").compareTo(StubServer.str(a, "createTime")));
        List<String> names = new ArrayList<>();
        for (JsonObject r : mine) {
            // This must build the same text as a row's tv2, e.g. a crop name X with number 30
            // gives "X (30)".
            names.add(StubServer.str(r, "cropCName") + " (" + StubServer.str(r, "number") + ")");
        }
        return names;
    }

    static List<String> shownNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            names.add(text(row, R.id.tv2));
        }
        return names;
    }

    @Test
    public void refreshPutsAnInfoOnTopAndDeleteRemovesIt() {
        AppTestSupport.startServer();
        MyTestSupport.logIn(Store.find("users", "userId", "10001"));
        ActFoodPublishHistoryMine act = Robolectric.buildActivity(ActFoodPublishHistoryMine.class,
                new Intent().putExtra("UID", "10001")).setup().get();
        ListView list = (ListView) act.findViewById(R.id.mListView);
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(serverNames("10001"), shownNames(list));
        // In the seeded data for user 10001 the first row's kind label reads "供应".
        assertEquals("供应", text(rows(list).get(0), R.id.tv1));

        // "刷新" on the last info gives it the current time: after a reload it is the first
        int last = rows(list).size() - 1;
        String lastName = text(rows(list).get(last), R.id.tv2);
        // The refresh click only updates the server; the list itself reloads when onRefresh is
        // called below.
        rows(list).get(last).findViewById(R.id.tvPutTop).performClick();
        AppTestSupport.waitFor(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
        act.onRefresh();
        // The reload is asynchronous, so the test waits until the refreshed name reaches the top.
        AppTestSupport.waitFor(() -> lastName.equals(shownNames(list).get(0)));
        assertEquals(lastName, serverNames("10001").get(0));

        // "删除" asks first; on "确定" the row goes and so does the server's info
        int before = rows(list).size();
        rows(list).get(0).findViewById(R.id.tvDelete).performClick();
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // prompt_dialog_button2 is the dialog's confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_dialog_button2).performClick();
        AppTestSupport.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a confirmed delete the row is gone without calling onRefresh.
        assertEquals(before - 1, rows(list).size());
        assertEquals(serverNames("10001"), shownNames(list));
        assertTrue(!serverNames("10001").contains(lastName));
    }

    @Test
    public void refreshingAnInfoDeletedMeanwhileShowsTheServersMessage() {
        AppTestSupport.startServer();
        MyTestSupport.logIn(Store.find("users", "userId", "10002"));
        ActFoodPublishHistoryMine act = Robolectric.buildActivity(ActFoodPublishHistoryMine.class,
                new Intent().putExtra("UID", "10002")).setup().get();
        ListView list = (ListView) act.findViewById(R.id.mListView);
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        View row = rows(list).get(0);
        String name = text(row, R.id.tv2);
        // The info is removed under the Store lock, matching rows whose crop name begins the shown
        // "name (number)" text.
        synchronized (Store.class) {
            Store.table("trade_infos").removeIf(r -> "10002".equals(StubServer.str(r, "uid"))
                    && name.startsWith(StubServer.str(r, "cropCName")));
        }
        // The row still shows the deleted info, so the refresh goes to the server for an id it no
        // longer has.
        row.findViewById(R.id.tvPutTop).performClick();
        AppTestSupport.waitFor(() -> "该信息不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该信息不存在或已删除", ShadowToast.getTextOfLatestToast());

        // a row opens the detail of its kind: a buy info ("收购") opens the buy detail
        int buy = 0;
        // The loop expects a row labelled "收购" to exist; without one rows(list).get runs past the
        // end and throws.
        while (!"收购".equals(text(rows(list).get(buy), R.id.tv1))) {
            buy++;
        }
        // List positions count the header views, so the data index is shifted by
        // getHeaderViewsCount(); the click is sent with no view.
        list.performItemClick(null, list.getHeaderViewsCount() + buy, 0);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ActBuyFoodDetail.class.getName(), next.getComponent().getClassName());
        // Exactly one activity was started by the click.
        assertNull(shadowOf(act).getNextStartedActivity());
    }
}
