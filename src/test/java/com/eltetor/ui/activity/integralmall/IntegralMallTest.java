/*
 * Drives the points-mall screens end to end under Robolectric against the stub server, whose Store
 * tables are read and written directly. Each test first creates a logged-in user with a given
 * points balance through user(). It moves between screens by hand: next() takes the intent the
 * current screen fired, and start() builds the target activity from it. It then checks both the
 * widgets and the Store rows. The first test walks gift list, detail, exchange with a three-level
 * region pick, and history; the second opens the exchange screen directly to hit its local checks
 * and a server refusal.
 */
package com.eltetor.ui.activity.integralmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.AppTestSupport;
import com.eltetor.ui.activity.my.MyTestSupport;
import com.eltetor.ui.activity.publicmodule.LocationChooserActivity;
import com.google.gson.JsonObject;
import com.teldafen.njh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** The points mall through its own screens against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class IntegralMallTest {

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume, so findViewById works on
        // the returned instance.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent next(Activity act) {
        // Each call removes one intent from the shadow's queue and returns null once it is empty,
        // which the last assertion of the second test relies on.
        return shadowOf(act).getNextStartedActivity();
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** Picks the row named {@code name} of a LocationChooserActivity list (rows of ChooserAdapter). */
    private static int row(ListView list, String name) {
        // Items are cast to IDNameBean, so this only works on chooser lists; an absent name fails
        // the test with an AssertionError rather than returning -1.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.equals(((com.eltetor.bean.base.IDNameBean) adapter.getItem(i)).getName())) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static JsonObject user(String phone, String points) {
        // The server must be running before newUser so the user row lands in its Store.
        AppTestSupport.startServer();
        JsonObject user = MyTestSupport.newUser(phone, "pw1234", "周果农");
        // The server thread reads the same JsonObject, so the points are written under the Store
        // class lock; they are stored as a string such as "200".
        synchronized (Store.class) {
            user.addProperty("experience", points);
        }
        MyTestSupport.logIn(user);
        return user;
    }

    private static JsonObject gift(String id) {
        return Store.find("gifts", "id", id);
    }

    @Test
    public void giftListToDetailToExchangeWithAnAddressShowsInTheHistory() {
        JsonObject user = user("13755550311", "200");
        // The remaining stock is read before the exchange so the later check can expect exactly
        // one less; a missing field counts as 0.
        long left = StubServer.num(gift("1"), "surplusCnt", 0);
        ActFreeGiftCenter center = start(ActFreeGiftCenter.class,
                new Intent().putExtra(ActFreeGiftCenter.INTENT_TYPE, ActFreeGiftCenter.TYPE_MALL));
        assertEquals("积分 200", text(center, R.id.tvIntegral));
        RecyclerView grid = (RecyclerView) center.findViewById(R.id.rvRecylerView);
        // The grid fills asynchronously; waiting for exactly three children ties the test to three
        // gift cells being laid out.
        AppTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 3);
        View first = grid.getChildAt(0);
        assertEquals("帆布购物袋", ((TextView) first.findViewById(R.id.tv4)).getText().toString());
        assertEquals("50积分", ((TextView) first.findViewById(R.id.tv1)).getText().toString());

        first.findViewById(R.id.llRoot).performClick();
        // performClick only records the intent; the detail screen has to be started from it
        // explicitly.
        ActFreeGiftDetail detail = start(ActFreeGiftDetail.class, next(center));
        AppTestSupport.waitFor(() -> detail.findViewById(R.id.btExchange).getVisibility() == View.VISIBLE);
        assertEquals("50 积分", text(detail, R.id.tvIntegral));
        // With 200 points against a 50-point gift the exchange button is in its selected state.
        assertTrue(detail.findViewById(R.id.btExchange).isSelected());
        detail.findViewById(R.id.btExchange).performClick();
        ActFreeGiftExchange exchange = start(ActFreeGiftExchange.class, next(detail));

        // the region: province, city, then the district's own pick button
        exchange.findViewById(R.id.tvAddressValue).performClick();
        // Each chooser level is started from the intent the previous level fired, so pick is
        // replaced on every pass.
        Intent pick = next(exchange);
        for (String place : new String[] {"安徽省", "合肥市"}) {
            LocationChooserActivity chooser = start(LocationChooserActivity.class, pick);
            ListView list = (ListView) chooser.findViewById(R.id.lvListView);
            AppTestSupport.waitFor(() -> list.getAdapter() != null);
            int i = row(list, place);
            // The row's own view is passed with its position as both position and id, the way a
            // real tap reaches the item click listener.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            pick = next(chooser);
        }
        LocationChooserActivity districts = start(LocationChooserActivity.class, pick);
        ListView list = (ListView) districts.findViewById(R.id.lvListView);
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        // The district level is not item-clicked; the R.id.image view inside the row is clicked
        // instead, and that choice fills the exchange screen's address field.
        list.getAdapter().getView(row(list, "蜀山区"), null, list).findViewById(R.id.image).performClick();
        AppTestSupport.waitFor(() -> text(exchange, R.id.tvAddressValue).length() > 0);
        assertEquals("安徽省 合肥市 蜀山区", text(exchange, R.id.tvAddressValue));

        ((EditText) exchange.findViewById(R.id.etName)).setText("周果农");
        ((EditText) exchange.findViewById(R.id.etPhoneNumber)).setText("13755550311");
        ((EditText) exchange.findViewById(R.id.etAddressDetail)).setText("南岗镇王庄村12号");
        exchange.findViewById(R.id.btSure).performClick();
        // The exchange screen finishes only after the server accepts the request, so waiting for
        // isFinishing covers the round trip.
        AppTestSupport.waitFor(exchange::isFinishing);

        assertTrue(ShadowToast.showedToast("兑换成功"));
        // 200 points minus the 50-point cost leaves "150" on the server's user row.
        assertEquals("150", StubServer.str(user, "experience"));
        assertEquals(left - 1, StubServer.num(gift("1"), "surplusCnt", 0));
        // After finishing, the exchange screen has started the history screen, which
        // next(exchange) picks up.
        ActExchangeHistory history = start(ActExchangeHistory.class, next(exchange));
        ListView rows = (ListView) history.findViewById(R.id.mListView);
        AppTestSupport.waitFor(() -> rows.getAdapter() != null);
        // The history list has header views, so its adapter is a HeaderViewListAdapter; unwrapping
        // it counts only exchange rows, exactly one for this new user.
        assertEquals(1, ((com.eltetor.ui.adapter.integralmall.GiftExchangeHistoryAdapter)
                ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter()).getCount());
        // The first data row sits at the position just past the headers.
        View shown = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("帆布购物袋", ((TextView) shown.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("-50 积分", ((TextView) shown.findViewById(R.id.tvIntegral)).getText().toString());
        assertEquals("周果农 13755550311 安徽省 合肥市 蜀山区 南岗镇王庄村12号",
                ((TextView) shown.findViewById(R.id.tvReceiver)).getText().toString());

        // back in the mall the points shown are the ones left
        ActFreeGiftCenter again = start(ActFreeGiftCenter.class, new Intent());
        // A new center started without extras shows the balance left after the exchange.
        assertEquals("积分 150", text(again, R.id.tvIntegral));
    }

    @Test
    public void aRealGiftNeedsRegionAndAddressAndTheServerRefusesTooFewPoints() {
        // the device still shows 200 points; the server knows only 35 are left
        JsonObject user = user("13755550312", "35");
        // The device's stored balance is raised to 200 so the screen's own check passes and the
        // request reaches the server, which holds only 35.
        MyTestSupport.logIn(user).setString("experience", "200");
        // Gift 5 with type 1 is the case in which region and detail address are required before
        // anything is sent.
        Intent intent = new Intent().putExtra(ActFreeGiftExchange.INTENT_ID, "5")
                .putExtra(ActFreeGiftExchange.INTENT_TYPE, 1);
        ActFreeGiftExchange exchange = start(ActFreeGiftExchange.class, intent);
        ((EditText) exchange.findViewById(R.id.etName)).setText("周果农");
        ((EditText) exchange.findViewById(R.id.etPhoneNumber)).setText("13755550312");
        exchange.findViewById(R.id.btSure).performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

        TextView region = (TextView) exchange.findViewById(R.id.tvAddressValue);
        region.setText("安徽省 合肥市 肥西县");
        // The region is set without the chooser; the tag carries the region code the screen reads
        // along with the text.
        region.setTag("340123");
        exchange.findViewById(R.id.btSure).performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());

        ((EditText) exchange.findViewById(R.id.etAddressDetail)).setText("上派镇8号");
        exchange.findViewById(R.id.btSure).performClick();
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("积分不足"));
        // A shortfall of 115 against the 35 held means the server prices this gift at 150.
        assertEquals("积分不足，还差115积分", ShadowToast.getTextOfLatestToast());
        assertFalse(exchange.isFinishing());
        assertEquals("35", StubServer.str(user, "experience"));
        String uid = StubServer.str(user, "userId");
        // The refusal leaves no exchange row for this user, no points change, and no further
        // screen started.
        assertTrue(Store.where("gift_exchanges", r -> uid.equals(StubServer.str(r, "userId"))).isEmpty());
        assertNull(next(exchange));
    }
}
