/*
 * Tests the grain price search: filtering trade infos by type, grain and area, and opening a buy
 * detail where the user follows and calls the publisher and then opens the publisher's history.
 * Expected lists are computed from the stub server's trade_infos rows with expected(), in the same
 * "crop (number)" form that shown() reads from the list rows. That way the checks follow the data
 * in the store rather than fixed strings. shown, expected and choose are package-visible and are
 * reused by ActFoodPublishTradeInfoTest.
 */
package com.eltetor.ui.activity.foodtrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltetor.AppTestSupport;
import com.eltetor.ui.activity.my.MyTestSupport;
import com.google.gson.JsonObject;
import com.teldafen.njh.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;
import stubserver.StubServer;

/** Grain prices: filter the buy and sell infos, open a buy detail, follow and call its publisher, see its history. */
@RunWith(RobolectricTestRunner.class)
public class ActSearchFoodPriceTest {

    /** The grain names the list shows ("水稻 (300吨)"). */
    static List<String> shown(ListView list) {
        // Robolectric does not lay out list rows on its own, so they are populated before
        // getChildAt is read.
        shadowOf(list).populateItems();
        List<String> out = new ArrayList<>();
        // Only rows that are laid out are read, so a list longer than the screen would be cut
        // short.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv2);
            // Header and footer rows have no tv2 view and are skipped.
            if (name != null) {
                out.add(name.getText().toString());
            }
        }
        return out;
    }

    /** The same for the server's infos that pass {@code test}, newest first. */
    static List<String> expected(Predicate<JsonObject> test) {
        List<JsonObject> rows = Store.where("trade_infos", test);
        // createTime values are compared as strings, descending, so "newest first" holds as long
        // as the strings sort in time order.
        rows.sort((a, b) -> StubServer.str(b, "createTime").compareTo(StubServer.str(a, "createTime")));
        List<String> out = new ArrayList<>();
        for (JsonObject r : rows) {
            out.add(StubServer.str(r, "cropCName") + " (" + StubServer.str(r, "number") + ")");
        }
        return out;
    }

    /** Taps row {@code position} of list {@code n} (1..3) of the popup that is open now. */
    static void choose(int n, int position) {
        // The popup is found through the application shadow, so whichever popup opened last is
        // used.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Any n other than 1 or 2 selects the third list.
        int id = n == 1 ? R.id.lvListView1 : n == 2 ? R.id.lvListView2 : R.id.lvListView3;
        ListView lv = (ListView) popup.getContentView().findViewById(id);
        // The wait lasts until row position exists, since the popup's rows may load
        // asynchronously.
        AppTestSupport.waitFor(() -> lv.getAdapter().getCount() > position);
        // Only position matters to the listeners here; the id is passed as 0.
        lv.performItemClick(null, position, 0);
    }

    @Test
    public void filterByTradeTypeAndGrainThenOpenABuyDetail() {
        AppTestSupport.startServer();
        MyTestSupport.logIn(Store.find("users", "userId", "10001"));
        ActSearchFoodPrice act = Robolectric.buildActivity(ActSearchFoodPrice.class).setup().get();
        ListView list = (ListView) act.findViewById(R.id.mListView);
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        // Unfiltered, the list holds every trade info in the store.
        assertEquals(expected(r -> true), shown(list));

        // 供求类型: 收粮单位 (row 1, type 2); then 粮食种类: 水稻 (row 2 after 全部 and 小麦)
        act.findViewById(R.id.llFoodProviderType).performClick();
        // Row 1 of the type popup is 收粮单位, which matches type 2.
        choose(1, 1);
        List<String> buyers = expected(r -> StubServer.num(r, "type", 0) == 2);
        // The list reloads from the server, so the test waits until its rows match.
        AppTestSupport.waitFor(() -> buyers.equals(shown(list)));
        assertEquals(buyers, shown(list));
        act.findViewById(R.id.llPlantType).performClick();
        // Row 2 of the grain popup is 水稻, and only one buy info of it is expected.
        choose(1, 2);
        AppTestSupport.waitFor(() -> shown(list).size() == 1);
        assertEquals("收粮单位", ((TextView) act.findViewById(R.id.tvFoodProviderType)).getText().toString());
        assertEquals("水稻", ((TextView) act.findViewById(R.id.tvPlantType)).getText().toString());
        assertEquals("水稻 (300吨)", shown(list).get(0));

        // the buy row opens the buy detail: water and (rice) yield standards, the buyer, not followed yet
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // A buy row opens ActBuyFoodDetail, so the recorded intent is rebuilt into that activity.
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ActBuyFoodDetail.class.getName(), next.getComponent().getClassName());
        ActBuyFoodDetail detail = Robolectric.buildActivity(ActBuyFoodDetail.class, next).setup().get();
        // The content view becomes visible only after the detail has loaded.
        AppTestSupport.waitFor(() -> detail.findViewById(R.id.svContent).getVisibility() == View.VISIBLE);
        assertEquals("金穗粮食收购站", ((TextView) detail.findViewById(R.id.tvEnterpriseName)).getText().toString());
        assertEquals("14.5", ((TextView) detail.findViewById(R.id.tvStandWaterContent)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llFoodPercent).getVisibility());
        TextView follow = (TextView) detail.findViewById(R.id.btAddFollow);
        assertEquals("加关注", follow.getText().toString());

        // follow the buyer; call it (the contact is counted)
        follow.performClick();
        AppTestSupport.waitFor(() -> "已关注".equals(follow.getText().toString()));
        // The follow is stored as a row linking user 10001 to publisher 20004.
        assertTrue(!Store.where("follows", r -> "10001".equals(StubServer.str(r, "uid"))
                && "20004".equals(StubServer.str(r, "followId"))).isEmpty());
        // The call counter of info 4 is read before the tap, and the later checks expect exactly
        // +1.
        long calls = StubServer.num(Store.find("trade_infos", "_id", "4"), "phoneCallCnt", 0);
        detail.findViewById(R.id.btContact).performClick();
        // The contact button starts a dial intent with the publisher's number as a tel: Uri.
        assertEquals("tel:0551-68000004", shadowOf(detail).getNextStartedActivity().getDataString());
        // The counter is raised by a separate request, so the test waits for it.
        AppTestSupport.waitFor(() -> StubServer.num(Store.find("trade_infos", "_id", "4"), "phoneCallCnt", 0) == calls + 1);
        assertEquals(calls + 1, StubServer.num(Store.find("trade_infos", "_id", "4"), "phoneCallCnt", 0));

        // the buyer's logo opens all its infos
        detail.findViewById(R.id.ivLogo).performClick();
        // Tapping the logo starts ActFoodPublishHistoryOther for the publisher.
        Intent history = shadowOf(detail).getNextStartedActivity();
        ActFoodPublishHistoryOther other = Robolectric.buildActivity(ActFoodPublishHistoryOther.class, history).setup().get();
        ListView otherList = (ListView) other.findViewById(R.id.mListView);
        AppTestSupport.waitFor(() -> otherList.getAdapter() != null);
        // The history lists every info by uid 20004, newest first.
        assertEquals(expected(r -> "20004".equals(StubServer.str(r, "uid"))), shown(otherList));
    }

    @Test
    public void anAreaHoldsTheInfosOfItsPlaces() {
        // No one is logged in here, so the search works without a user.
        AppTestSupport.startServer();
        ActSearchFoodPrice act = Robolectric.buildActivity(ActSearchFoodPrice.class).setup().get();
        ListView list = (ListView) act.findViewById(R.id.mListView);
        AppTestSupport.waitFor(() -> list.getAdapter() != null);

        // 安徽省 > 合肥市 > "全部" of 合肥市: the infos of its districts and towns, none of 芜湖 or 南京
        act.findViewById(R.id.llArea).performClick();
        choose(1, 1);
        choose(2, 1);
        // Row 0 of the district list is 全部, which keeps the whole city and sets the label to 合肥市.
        choose(3, 0);
        assertEquals("合肥市", ((TextView) act.findViewById(R.id.tvArea)).getText().toString());
        // Region codes starting with 3401 are counted as 合肥市's places.
        List<String> hefei = expected(r -> StubServer.str(r, "region").startsWith("3401"));
        AppTestSupport.waitFor(() -> hefei.equals(shown(list)));
        assertEquals(hefei, shown(list));
        // This proves the area filter dropped at least one info.
        assertTrue(hefei.size() < Store.table("trade_infos").size());
    }
}
