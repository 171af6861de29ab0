package com.eltetor.ui.activity.servicecenter;

import static com.eltetor.ui.activity.servicecenter.ServiceCenterTestSupport.count;
import static com.eltetor.ui.activity.servicecenter.ServiceCenterTestSupport.login;
import static com.eltetor.ui.activity.servicecenter.ServiceCenterTestSupport.next;
import static com.eltetor.ui.activity.servicecenter.ServiceCenterTestSupport.row;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.AppTestSupport;
import com.eltetor.ui.NewsTestSupport;
import com.eltetor.ui.fragment.servicecenter.FragDemonstrationDetail;
import com.eltetor.ui.fragment.servicecenter.FragDemonstrationProductDetail;
import com.teldafen.njh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/** A service centre's product demonstrations against stubs/server: the list, a product's records and register entry. */
@RunWith(RobolectricTestRunner.class)
public class ActProductDemonstrationTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        // Resets the store so data written by one test never reaches the next.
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
     * The ListView of the page with the given fragment class. Fails, naming the page, when none
     * exists.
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
        // Member mode is what makes the demonstrations button open the list directly.
        ActServiceCenterDetail.start(host, "sc1", ActServiceCenterDetail.USER_TYPE_MEMBER);
        ActServiceCenterDetail detail = next(host, ActServiceCenterDetail.class);
        // The centre's name appearing marks the detail as loaded.
        AppTestSupport.waitFor(() -> "丰收服务中心".equals(text(detail.getWindow().getDecorView(), R.id.tvName)));
        detail.findViewById(R.id.btProductDemonstration).performClick();

        ActProductDemonstration demos = next(detail, ActProductDemonstration.class);
        RecyclerView rv = (RecyclerView) demos.findViewById(R.id.recyclerView);
        // Centre sc1 has two demonstrations.
        AppTestSupport.waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("皖麦52", text(item(rv, 0), R.id.name));
        // The first demonstration shows its second image.
        assertEquals(View.VISIBLE, item(rv, 0).findViewById(R.id.ivImage2).getVisibility());
        assertEquals("丰两优香一号", text(item(rv, 1), R.id.name));
        item(rv, 0).findViewById(R.id.new_demo_item).performClick();

        ActProuductDemonstrationDetail product = next(demos, ActProuductDemonstrationDetail.class);
        ListView records = page(product, FragDemonstrationDetail.class);
        // Two records, newest first.
        AppTestSupport.waitFor(() -> count(records) == 2);
        View newest = row(records, 0);
        assertEquals("收获测产，亩产562公斤。", text(newest, R.id.tvContent));
        // The record date is split into the day and the year and month.
        assertEquals("02", text(newest, R.id.tvTimeDay));
        assertEquals("2024-06", text(newest, R.id.tvTimeYearMonth));
        ListView register = page(product, FragDemonstrationProductDetail.class);
        // Twelve register rows. Row 0 holds the registration number and row 1 the variety name.
        AppTestSupport.waitFor(() -> count(register) == 12);
        assertEquals("皖审麦2015001", text(row(register, 0), R.id.contentTv));
        assertEquals("皖麦52", text(row(register, 1), R.id.contentTv));
    }
}
