/*
 * Opens EventActivity against the stub server and checks its XListView. The first page shows five
 * events, loading more brings the count to seven, and clicking the last event opens
 * WebViewActivity with that event's page address. A second test sets city code 0571, for which the
 * list is hidden and the empty notice shown. Row counts leave out the list's header and footer
 * views.
 */
package com.eltetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ZalvoLix.util.LSharePreference;
import com.eltetor.AppTestSupport;
import com.eltetor.bean.EventEntity;
import com.eltetor.ui.activity.publicmodule.WebViewActivity;
import com.eltetor.ui.custom.XListView.XListView;
import com.teldafen.njh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old event square (started by intent): the city's events page by page, one opened as a web page. */
@RunWith(RobolectricTestRunner.class)
public class EventActivityTest {

    @Test
    public void listsTheCitysEventsPageByPageAndOpensOne() {
        AppTestSupport.startServer();
        EventActivity events = Robolectric.buildActivity(EventActivity.class).setup().get();
        XListView list = (XListView) events.findViewById(R.id.mListView);
        // Waits until an adapter is attached before counting rows.
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(5, rows(list));
        // Positions given to getItemAtPosition include the header rows.
        assertTrue(((EventEntity) list.getItemAtPosition(1)).getImageUrl().endsWith("/event-harvest-fair.png"));

        // Called directly, as pulling up the list would; the next page brings 5 rows to 7.
        events.onLoadMore();
        AppTestSupport.waitFor(() -> rows(list) == 7);
        assertEquals(7, rows(list));

        // The header offset plus 6 selects the seventh and last event, which came with the second
        // page; the click listener needs no real view or id.
        list.performItemClick(null, list.getHeaderViewsCount() + 6, 0);
        Intent next = shadowOf(events).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The page address is the stub server's own, ending in the event's id.
        assertEquals("http://127.0.0.1:7082/app/event_page?id=101", next.getStringExtra("url"));
    }

    @Test
    public void aCityWithoutEventsShowsTheEmptyNotice() {
        AppTestSupport.startServer();
        LSharePreference sp = LSharePreference.getInstance(RuntimeEnvironment.getApplication());
        // Set before the screen is built, since the screen reads the city code from shared
        // preferences when it loads.
        sp.setString("city_code", "0571");
        try {
            EventActivity events = Robolectric.buildActivity(EventActivity.class).setup().get();
            View empty = events.findViewById(R.id.ll_event_data);
            AppTestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals(View.GONE, events.findViewById(R.id.mListView).getVisibility());
        } finally {
            sp.delContent("city_code"); // the preferences outlive a test
        }
    }

    /**
     * Adapter count minus header and footer rows, or 0 before any adapter, so it can also serve in
     * a wait.
     */
    private static int rows(XListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
