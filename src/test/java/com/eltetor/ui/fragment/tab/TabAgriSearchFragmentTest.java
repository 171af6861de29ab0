package com.eltetor.ui.fragment.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.eltetor.AppTestSupport;
import com.eltetor.ui.activity.searchAriculturalInfo.ActSearchAgriInfoDetail;
import com.eltetor.ui.activity.searchAriculturalInfo.ActSearchAgriculturalInfo;
import com.teldafen.njh.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import stubserver.StubServer;

/** The search tab's hot words, a fuzzy search from one of them, and a record's detail, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class TabAgriSearchFragmentTest {

    /** A plain screen hosting the tab, as MainActivity would. */
    public static class Host extends LActivity {
        /**
         * The whole screen is this one container, so the tab's views are the only content looked
         * up below.
         */
        @Override
        protected void onLCreate(Bundle savedInstanceState) {
            FrameLayout content = new FrameLayout(this);
            content.setId(R.id.flContent);
            setContentView(content);
            // commitNow attaches the fragment synchronously, so its views exist by the time
            // setup() returns and findViewById on the host finds them.
            getSupportFragmentManager().beginTransaction().add(R.id.flContent, new TabAgriSearchFragment()).commitNow();
        }
    }

    @Test
    public void hotWordSearchesAllCategoriesAndOpensTheDetail() {
        AppTestSupport.startServer();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        LinearLayout hotWords = (LinearLayout) host.findViewById(R.id.llHotWordsContent);
        AppTestSupport.waitFor(() -> hotWords.getChildCount() > 0);
        assertEquals("吡虫啉", ((TextView) hotWords.getChildAt(0)).getText().toString());
        // Read before the tap, so the check after the search proves the tap counted exactly one
        // more query of this word.
        long before = StubServer.num(Store.find("agri_hot_words", "queryName", "小麦"), "count", 0);

        // "小麦" is among the hot words; its tap opens the search with it
        TextView wheat = null;
        // The loop keeps the last match; if no hot word reads "小麦", wheat stays null and the click
        // below throws.
        for (int i = 0; i < hotWords.getChildCount(); i++) {
            if ("小麦".equals(((TextView) hotWords.getChildAt(i)).getText().toString())) {
                wheat = (TextView) hotWords.getChildAt(i);
            }
        }
        wheat.performClick();
        Activity search = start(host, ActSearchAgriculturalInfo.class);
        ListView list = (ListView) search.findViewById(R.id.lvListView);
        // An adapter can be set before the results arrive, so the wait is on the row count and not
        // just on the adapter.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);

        // the "综合" page lists every kind of record that names wheat: seed, two pesticides, fertilizer, licence
        List<String> rows = rowTexts(list);
        assertEquals(5, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("国审麦20170021") && rows.get(0).contains("种子"));
        assertTrue(rows.get(1), rows.get(1).contains("吡虫啉") && rows.get(1).contains("农药"));
        assertTrue(rows.get(3), rows.get(3).contains("化肥"));
        assertTrue(rows.get(4), rows.get(4).contains("生产许可证"));
        assertEquals(before + 1, StubServer.num(Store.find("agri_hot_words", "queryName", "小麦"), "count", 0));

        // the pesticide's detail: its fields, ingredient and dosages
        list.performItemClick(null, 2, 0);
        Activity detail = start(search, ActSearchAgriInfoDetail.class);
        ListView fields = (ListView) detail.findViewById(R.id.mListView);
        AppTestSupport.waitFor(() -> fields.getAdapter() != null);
        List<String> detailRows = rowTexts(fields);
        assertEquals("登记证号PD20190034", detailRows.get(0));
        assertEquals("生产厂家江苏绿盾农药有限公司", detailRows.get(3));
        assertTrue(detailRows.get(detailRows.size() - 1), detailRows.get(detailRows.size() - 1).contains("防治对象:  蚜虫"));
    }

    /** Starts the activity the given one started last (it must be of class cls). */
    public static Activity start(Activity from, Class<? extends Activity> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity hands each started intent out once; if nothing was started it
        // returns null and this line throws.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Built from the intent so its extras reach the new screen; setup() runs it through
        // create, start and resume.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The texts of each data row of a list (header and footer left out), as its adapter draws them. */
    public static List<String> rowTexts(ListView list) {
        List<String> out = new ArrayList<>();
        // Skips headers at the front and footers at the end, e.g. 1 header, 7 adapter items and 1
        // footer give rows 1 to 5.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            StringBuilder text = new StringBuilder();
            // No view to recycle, so every row is inflated and bound afresh.
            collect(list.getAdapter().getView(i, null, list), text);
            out.add(text.toString());
        }
        return out;
    }

    private static void collect(View v, StringBuilder text) {
        // A hidden view adds nothing, and neither do its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            // Texts are joined with no separator, so the assertions above match with contains, or
            // with label and value run together.
            text.append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }
}
