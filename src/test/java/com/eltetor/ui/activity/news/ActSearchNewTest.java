/*
 * Drives news search with three kinds of input. An empty box only shows a toast. A word with no
 * match shows a progress dialog and leaves the search options in view. A matching word shows its
 * results in order and records the words in the search history. Tapping a result opens the news
 * detail, and a later search with no match empties the list.
 */
package com.eltetor.ui.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ZalvoLix.util.LSharePreference;
import com.eltetor.AppTestSupport;
import com.eltetor.bean.news.NewsEntity;
import com.teldafen.njh.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** News search against stubs/server: a word that matches, one that matches nothing, an empty box. */
@RunWith(RobolectricTestRunner.class)
public class ActSearchNewTest {

    /**
     * Collects only the titles of NewsEntity items, skipping other items, and returns an empty
     * list while the adapter is null.
     */
    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof NewsEntity) {
                out.add(((NewsEntity) item).getTitle());
            }
        }
        return out;
    }

    @Test
    public void findsNewsByAWordAndNothingForAnUnknownOne() {
        AppTestSupport.startServer();
        // The history is cleared so the stored string holds exactly the two words searched here.
        LSharePreference.getInstance(RuntimeEnvironment.getApplication()).setString("history_search", "");
        ActSearchNew act = Robolectric.buildActivity(ActSearchNew.class).setup().get();
        EditText box = (EditText) act.findViewById(R.id.search_info);
        ListView results = (ListView) act.findViewById(R.id.mListView);

        act.findViewById(R.id.search_btn).performClick();
        // An empty box sends no request, so the toast can be read at once.
        assertEquals("请输入要搜索的热词~", ShadowToast.getTextOfLatestToast());

        box.setText("火星");
        act.findViewById(R.id.search_btn).performClick();
        // The latest dialog is the progress dialog the click opened; its closing marks the reply
        // as handled.
        Dialog searching = ShadowDialog.getLatestDialog();
        assertTrue(searching.isShowing());
        AppTestSupport.waitFor(() -> !searching.isShowing());
        assertEquals(View.VISIBLE, act.findViewById(R.id.search_option).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.search_result).getVisibility());

        box.setText("小麦");
        act.findViewById(R.id.search_btn).performClick();
        AppTestSupport.waitFor(() -> !titles(results).isEmpty());
        assertEquals(View.VISIBLE, act.findViewById(R.id.search_result).getVisibility());
        assertEquals("[新麦收购价格行情, 小麦赤霉病防治要点]", titles(results).toString());
        // The newest word comes first, and each word is followed by a comma.
        assertEquals("小麦,火星,", LSharePreference.getInstance(act).getString("history_search"));

        // Adding getHeaderViewsCount skips the header, so this taps the second result, whose id
        // must be n211.
        results.performItemClick(null, results.getHeaderViewsCount() + 1, 0);
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("n211", ((NewsEntity) detail.getSerializableExtra("news")).getId());

        // a word with no match after those results: the rows shown go
        box.setText("火星");
        act.findViewById(R.id.search_btn).performClick();
        // With no results only the header and footer remain as children, and the wait ends once
        // the child count drops to that number.
        int empty = results.getHeaderViewsCount() + results.getFooterViewsCount();
        AppTestSupport.waitFor(() -> results.getChildCount() == empty);
        assertEquals("[]", titles(results).toString());
        assertEquals(empty, results.getChildCount());
    }
}
