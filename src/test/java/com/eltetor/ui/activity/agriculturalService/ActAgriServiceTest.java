/*
 * Robolectric tests for the service-unit screens, each run against the stub server's Store tables.
 * A test opens a screen with Robolectric, waits for its list or detail to load, and reads rows
 * through names(). It then clicks rows and buttons and checks the intent each click starts, or the
 * toast shown when none starts.
 */
package com.eltetor.ui.activity.agriculturalService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.AppTestSupport;
import com.teldafen.njh.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Agricultural services (grain sale, pesticides, machinery): list, search, detail and call, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ActAgriServiceTest {

    /** The unit names the list shows (its rows after the list's own and the search header). */
    private static List<String> names(ListView list) {
        // populateItems lays the rows out so getChildAt can reach them; header rows have no
        // tvCompanyName and are skipped.
        shadowOf(list).populateItems();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tvCompanyName);
            if (name != null) {
                out.add(name.getText().toString());
            }
        }
        return out;
    }

    /**
     * A null intent is accepted, for screens that need no extras.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void grainSaleListSearchDetailAndCall() {
        AppTestSupport.startServer();
        ActAgriServiceFoodSale list = open(ActAgriServiceFoodSale.class, null);
        ListView lv = (ListView) list.findViewById(R.id.lvListView);
        AppTestSupport.waitFor(() -> lv.getAdapter() != null);
        // Every row of the server table appears, so the list shows all units without paging them
        // away.
        assertEquals(Store.table("agri_service_food_sale").size(), names(lv).size());
        assertEquals("合肥市粮食收储库", names(lv).get(0));

        // the search header opens the search; a keyword narrows the list to the units it names
        list.findViewById(R.id.llSearch).performClick();
        // The click only shows the search intent; the search screen is then built on its own.
        assertEquals(ActSearchAgriServiceFoodSale.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        ActSearchAgriServiceFoodSale search = open(ActSearchAgriServiceFoodSale.class, null);
        ListView results = (ListView) search.findViewById(R.id.lvListView);
        AppTestSupport.waitFor(() -> results.getAdapter() != null);
        ((TextView) search.findViewById(R.id.cetSearchKeyword)).setText("三河");
        AppTestSupport.waitFor(() -> names(results).size() == 1);
        assertEquals("肥西县三河粮站", names(results).get(0));
        // a keyword that matches nothing empties the list
        ((TextView) search.findViewById(R.id.cetSearchKeyword)).setText("无此粮站");
        AppTestSupport.waitFor(() -> names(results).isEmpty());
        assertEquals(0, names(results).size());

        // the first row (after the two headers) opens its detail by id
        lv.performItemClick(null, 2, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("fs1", next.getStringExtra("ID"));
        ActAgriServiceFoodSaleDetail detail = open(ActAgriServiceFoodSaleDetail.class, next);
        View content = detail.findViewById(R.id.svContent);
        AppTestSupport.waitFor(() -> content.getVisibility() == View.VISIBLE);
        assertEquals("合肥市国有粮食购销公司", ((TextView) detail.findViewById(R.id.tvBelongCompany)).getText().toString());
        assertEquals("合肥市粮食局", ((TextView) detail.findViewById(R.id.tvParentCompany)).getText().toString());
        detail.findViewById(R.id.btContact).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:0551-62810001", call.getDataString());
    }

    @Test
    public void unitWithoutPhoneAndUnknownUnitGetTheAppsMessages() {
        AppTestSupport.startServer();
        ActAgriServicePesticides list = open(ActAgriServicePesticides.class, null);
        ListView lv = (ListView) list.findViewById(R.id.lvListView);
        AppTestSupport.waitFor(() -> lv.getAdapter() != null);
        assertEquals("镜湖农药门市部", names(lv).get(2));
        // Position 4 is the unit at names() index 2, shifted by the same two headers.
        lv.performItemClick(null, 4, 0);
        ActAgriServicePesticidesDetail shop = open(ActAgriServicePesticidesDetail.class, shadowOf(list).getNextStartedActivity());
        AppTestSupport.waitFor(() -> shop.findViewById(R.id.llBottom).getVisibility() == View.VISIBLE);
        assertEquals("赵店主", ((TextView) shop.findViewById(R.id.tvContactName)).getText().toString());
        shop.findViewById(R.id.btContact).performClick();
        // A unit with no usable phone number shows this toast and dials nothing.
        assertEquals("电话号码有误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shop).getNextStartedActivity());

        // An id the server does not know ends in a toast, and the content stays hidden.
        ActAgriServiceMachineDetail gone = open(ActAgriServiceMachineDetail.class,
                new Intent().putExtra("ID", "no-such-unit"));
        AppTestSupport.waitFor(() -> "该服务单位不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该服务单位不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(gone.findViewById(R.id.svContent).getVisibility() != View.VISIBLE);
    }
}
