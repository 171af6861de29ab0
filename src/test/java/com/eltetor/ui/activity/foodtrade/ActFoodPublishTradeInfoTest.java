/*
 * Publishes a sell info and then a buy info through ActFoodPublishTradeInfo and checks each row
 * the stub server writes to trade_infos. The first-use guide dialog is stepped through by tapping
 * its page, which switches the content fragment between FragSaleFood and FragBuyFood. Grain and
 * area are picked through the popup lists, using ActSearchFoodPriceTest.choose. Rows are looked up
 * by uid and read by index from before, counting from the number the user had at the start.
 */
package com.eltetor.ui.activity.foodtrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltetor.AppTestSupport;
import com.eltetor.ui.activity.my.MyTestSupport;
import com.eltetor.ui.fragment.foodtrade.FragBuyFood;
import com.eltetor.ui.fragment.foodtrade.FragSaleFood;
import com.google.gson.JsonObject;
import com.teldafen.njh.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** Publishing a sell info and a buy info (and once without the phone), against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ActFoodPublishTradeInfoTest {

    /**
     * The test relies on Store.where keeping the table's order, so new rows are appended at the
     * end of this list.
     */
    private static List<JsonObject> infosOf(String uid) {
        return Store.where("trade_infos", r -> uid.equals(StubServer.str(r, "uid")));
    }

    /**
     * This works for any view id that is a TextView, including EditText fields.
     */
    private static void type(Activity act, int id, String text) {
        ((TextView) act.findViewById(id)).setText(text);
    }

    @Test
    public void publishASellInfoAndABuyInfo() {
        AppTestSupport.startServer();
        MyTestSupport.logIn(Store.find("users", "userId", "10002"));
        // The count taken here is the index at which the first published info will appear.
        int before = infosOf("10002").size();
        ActFoodPublishTradeInfo act = Robolectric.buildActivity(ActFoodPublishTradeInfo.class).setup().get();

        // first use: the guide shows the sell tab, a tap the buy tab, a second tap closes it on the sell tab
        Dialog guide = ShadowDialog.getLatestDialog();
        // The guide's own layout is the first child of the dialog's content frame, and taps go to
        // that view.
        View page = ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        // The first tap moves the guide to the buy tab, and the wait is for the fragment swap.
        page.performClick();
        AppTestSupport.waitFor(() -> act.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof FragBuyFood);
        // The second tap returns to the sell tab and dismisses the guide.
        page.performClick();
        AppTestSupport.waitFor(() -> act.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof FragSaleFood);
        assertFalse(guide.isShowing());
        // The buy-only fields stay hidden on the sell tab.
        assertEquals(View.GONE, act.findViewById(R.id.llBuyOnly).getVisibility());

        // sell: wheat in 肥西县 without a phone is refused by the form; with it, it is published
        chooseWheat(act);
        // District row 2 of 合肥市 is 肥西县, which is checked below as region 340123.
        chooseArea(act, 2);
        type(act, R.id.etPrice, "1.25");
        type(act, R.id.etNumber, "12吨");
        act.findViewById(R.id.btPublish).performClick();
        // With no phone, the form refuses on the client side, and the store count stays unchanged.
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        assertEquals(before, infosOf("10002").size());
        type(act, R.id.etPhone, "13900000002");
        act.findViewById(R.id.btPublish).performClick();
        // On success the activity finishes with RESULT_OK.
        AppTestSupport.waitFor(act::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        // The sell info is the first row added after the starting count.
        JsonObject sold = infosOf("10002").get(before);
        // Type 1 is a sell info, and type 2 is a buy info (checked below).
        assertEquals(1, StubServer.num(sold, "type", 0));
        assertEquals("小麦", StubServer.str(sold, "cropCName"));
        assertEquals("340123", StubServer.str(sold, "region"));
        assertEquals("12吨", StubServer.str(sold, "number"));

        // buy: the buy tab adds the unit and the water standard
        ActFoodPublishTradeInfo buy = Robolectric.buildActivity(ActFoodPublishTradeInfo.class).setup().get();
        // This second activity shows no guide, so the buy tab is opened by its tab view directly.
        buy.findViewById(R.id.tvBuyFoods).performClick();
        AppTestSupport.waitFor(() -> buy.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof FragBuyFood);
        assertEquals(View.VISIBLE, buy.findViewById(R.id.llBuyOnly).getVisibility());
        chooseWheat(buy);
        // District row 1 is stored as region 340104.
        chooseArea(buy, 1);
        type(buy, R.id.etPrice, "1.18");
        type(buy, R.id.etPhone, "13900000002");
        type(buy, R.id.etCompany, "李家收粮点");
        type(buy, R.id.etWaterStand, "13");
        buy.findViewById(R.id.btPublish).performClick();
        AppTestSupport.waitFor(buy::isFinishing);
        JsonObject bought = infosOf("10002").get(before + 1);
        assertEquals(2, StubServer.num(bought, "type", 0));
        assertEquals("李家收粮点", StubServer.str(bought, "companyName"));
        // The water standard typed as "13" is stored as a number, so it is compared as a double.
        assertEquals(13.0, bought.get("waterStand").getAsDouble(), 0.001);
        assertEquals("340104", StubServer.str(bought, "region"));
    }

    /** 粮食种类: 小麦 (row 1 after 全部). */
    private static void chooseWheat(Activity act) {
        act.findViewById(R.id.tvPlantType).performClick();
        // Row 1 of the first popup list is 小麦, since row 0 is 全部.
        ActSearchFoodPriceTest.choose(1, 1);
        assertEquals("小麦", ((TextView) act.findViewById(R.id.tvPlantType)).getText().toString());
    }

    /** 所在地区: 安徽省 > 合肥市 > row {@code district} of its districts (0 = 全部). */
    private static void chooseArea(Activity act, int district) {
        act.findViewById(R.id.tvArea).performClick();
        // Rows 1 and 1 select 安徽省 and 合肥市, and the third list takes the requested district.
        ActSearchFoodPriceTest.choose(1, 1);
        ActSearchFoodPriceTest.choose(2, 1);
        ActSearchFoodPriceTest.choose(3, district);
    }
}
