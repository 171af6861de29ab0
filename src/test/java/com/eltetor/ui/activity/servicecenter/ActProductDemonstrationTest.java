/*
 * Checks a service centre's product demonstration screens under Robolectric against the stub
 * server's tables. A test either reaches the list from the centre's detail screen or opens it
 * directly with a serviceId. It waits for the RecyclerView or ListView to fill and then reads the
 * views that the adapter builds for each position. It also changes the Store between loads to test
 * refresh, paging past the first ten items, a fresh start on a second visit, and reloading after
 * the server was out of reach.
 */
package com.eltetor.ui.activity.servicecenter;

import static com.eltetor.ui.activity.servicecenter.ServiceCenterTestSupport.count;
import static com.eltetor.ui.activity.servicecenter.ServiceCenterTestSupport.login;
import static com.eltetor.ui.activity.servicecenter.ServiceCenterTestSupport.next;
import static com.eltetor.ui.activity.servicecenter.ServiceCenterTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.AppTestSupport;
import com.eltetor.ui.custom.XListView.XListView;
import com.eltetor.ui.NewsTestSupport;
import com.eltetor.ui.fragment.servicecenter.FragDemonstrationDetail;
import com.eltetor.ui.fragment.servicecenter.FragDemonstrationProductDetail;
import com.teldafen.njh.R;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/** A service centre's product demonstrations against stubs/server: the list and its paging, a product's records and register entry. */
@RunWith(RobolectricTestRunner.class)
public class ActProductDemonstrationTest {

    /**
     * Resets the seeded tables before each test, so the counts of two demonstrations and twelve
     * register rows hold.
     */
    @Before
    public void setUp() {
        AppTestSupport.startServer();
        Store.reset();
    }

    @SuppressWarnings("unchecked")
    private static View item(RecyclerView rv, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Returns the list view of the first fragment of the given class. A missing page fails the
     * test with the class name.
     */
    private static ListView page(ActProuductDemonstrationDetail a, Class<? extends Fragment> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return (ListView) f.getView().findViewById(R.id.lvListView);
            }
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    @Test
    public void memberListsDemonstrationsAndOpensOne() {
        login("10001");
        NewsTestSupport.Host host = Robolectric.buildActivity(NewsTestSupport.Host.class).setup().get();
        // The centre is opened as a member from a plain host activity, and next then follows each
        // screen the previous one starts.
        ActServiceCenterDetail.start(host, "sc1", ActServiceCenterDetail.USER_TYPE_MEMBER);
        ActServiceCenterDetail detail = next(host, ActServiceCenterDetail.class);
        // The name only appears once the centre's details have loaded, so the button below belongs
        // to a filled screen.
        AppTestSupport.waitFor(() -> "丰收服务中心".equals(text(detail.getWindow().getDecorView(), R.id.tvName)));
        detail.findViewById(R.id.btProductDemonstration).performClick();

        ActProductDemonstration demos = next(detail, ActProductDemonstration.class);
        RecyclerView rv = (RecyclerView) demos.findViewById(R.id.recyclerView);
        // Centre sc1 has two seeded demonstrations.
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("皖麦52", text(item(rv, 0), R.id.name));
        assertEquals(View.VISIBLE, item(rv, 0).findViewById(R.id.ivImage2).getVisibility());
        assertEquals("丰两优香一号", text(item(rv, 1), R.id.name));
        item(rv, 0).findViewById(R.id.new_demo_item).performClick();

        ActProuductDemonstrationDetail product = next(demos, ActProuductDemonstrationDetail.class);
        ListView records = page(product, FragDemonstrationDetail.class);
        AppTestSupport.waitFor(() -> count(records) == 2);
        // a pull-refresh shows a record added since
        JsonObject added = Store.find("service_center_demo_records", "productId", "d1").deepCopy();
        added.addProperty("createTime", "2024-06-20 09:00");
        added.addProperty("content", "秸秆还田完成。");
        Store.table("service_center_demo_records").add(added);
        ((XListView.IXListViewListener) product.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragDemonstrationDetail).findFirst().get()).onRefresh();
        AppTestSupport.waitFor(() -> count(records) == 3);
        // Records are listed newest first, so the added one is at position 0 and the former first
        // record moves to position 1.
        assertEquals("秸秆还田完成。", text(row(records, 0), R.id.tvContent));
        View newest = row(records, 1);
        assertEquals("收获测产，亩产562公斤。", text(newest, R.id.tvContent));
        // The record's time is shown split into a day and a year-month.
        assertEquals("02", text(newest, R.id.tvTimeDay));
        assertEquals("2024-06", text(newest, R.id.tvTimeYearMonth));
        ListView register = page(product, FragDemonstrationProductDetail.class);
        // The register page lists twelve rows for this product.
        AppTestSupport.waitFor(() -> count(register) == 12);
        assertEquals("皖审麦2015001", text(row(register, 0), R.id.contentTv));
        assertEquals("皖麦52", text(row(register, 1), R.id.contentTv));
    }

    /**
     * Skips the centre's detail screen and opens the demonstration list with only a serviceId
     * extra.
     */
    private static ActProductDemonstration open(String serviceId) {
        return Robolectric.buildActivity(ActProductDemonstration.class,
                new Intent().putExtra("serviceId", serviceId)).setup().get();
    }

    @Test
    public void demonstrationsLoadMoreOnTheMainThreadAndEachVisitStartsAtPageOne() {
        // Ten copies of d1 with new ids and names bring the table to twelve rows. The first page
        // shows ten, so scrolling must load the remaining two.
        for (int i = 0; i < 10; i++) {
            JsonObject demo = Store.find("service_center_demos", "_id", "d1").deepCopy();
            demo.addProperty("_id", "dm" + i);
            demo.addProperty("product_name", "示范品种" + i);
            Store.table("service_center_demos").add(demo);
        }
        ActProductDemonstration demos = open("sc1");
        RecyclerView rv = (RecyclerView) demos.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 10);
        // Scrolling far past the end reaches the bottom, which triggers loading the next page.
        rv.scrollBy(0, 100000);
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 12);
        // the new rows are laid out (a view touched off the main thread leaves the layout stuck)
        AppTestSupport.waitFor(() -> !rv.isLayoutRequested());
        assertFalse(rv.isLayoutRequested());
        rv.scrollBy(0, 100000);
        // The second scroll brings the last position, 11, on screen.
        // findViewHolderForAdapterPosition returns null for positions that are not laid out.
        AppTestSupport.waitFor(() -> rv.findViewHolderForAdapterPosition(11) != null);
        assertEquals("示范品种9", text(rv.findViewHolderForAdapterPosition(11).itemView, R.id.name));

        // A second visit must show the first page of ten again, not the twelve loaded on the first
        // visit.
        ActProductDemonstration again = open("sc1");
        RecyclerView first = (RecyclerView) again.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> first.getAdapter().getItemCount() == 10);
        assertEquals(10, first.getAdapter().getItemCount());
    }

    @Test
    public void demonstrationsOfferReloadWhenTheNetworkFails() throws Exception {
        ActProductDemonstration demos;
        // Opening while the server is unreachable makes the first load fail, which shows the
        // reload icon.
        try (AutoCloseable offline = AppTestSupport.serverOutOfReach()) {
            demos = open("sc1");
            AppTestSupport.waitFor(() -> demos.findViewById(R.id.ivReload).getVisibility() == View.VISIBLE);
        }
        View reload = demos.findViewById(R.id.ivReload);
        assertEquals(View.VISIBLE, reload.getVisibility());
        // With the server back, the reload click fetches the two seeded demonstrations.
        reload.performClick();
        RecyclerView rv = (RecyclerView) demos.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(2, rv.getAdapter().getItemCount());
    }
}
