/*
 * Checks two accurate-search forms against the stub server, using TabAgriSearchFragmentTest's
 * start to reach the activity a form launched and rowTexts to read a list's rows. The pesticide
 * form rejects input made only of spaces with a toast and starts nothing, then searches by crop
 * and lists two registrations in a fixed order. The enterprise form finds one company whose row
 * opens ActSearchEnterpriseAccurateResult with four records.
 */
package com.eltetor.ui.activity.searchAriculturalInfo;

import static com.eltetor.ui.fragment.tab.TabAgriSearchFragmentTest.rowTexts;
import static com.eltetor.ui.fragment.tab.TabAgriSearchFragmentTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.eltetor.AppTestSupport;
import com.teldafen.njh.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Accurate search: a form's "at least one input" rule, its results, and an enterprise's records. */
@RunWith(RobolectricTestRunner.class)
public class ActSearchAccurateTest {

    @Test
    public void pesticideFormNeedsOneFieldAndFindsByCrop() {
        AppTestSupport.startServer();
        Activity form = Robolectric.buildActivity(ActSearchPesticidesAccurate.class).setup().get();
        ((EditText) form.findViewById(R.id.etProductName)).setText("   ");
        // Spaces alone count as no input: the toast asks for at least one field and no activity is
        // started.
        form.findViewById(R.id.btSearch).performClick();
        assertEquals("请至少输入一项", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        ((EditText) form.findViewById(R.id.etPlateType)).setText("小麦");
        form.findViewById(R.id.btSearch).performClick();
        // The result screen loads over the network, so its list is read only once an adapter is
        // set.
        Activity result = start(form, ActSearchAccurateResult.class);
        ListView list = (ListView) result.findViewById(R.id.lvListView);
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        List<String> rows = rowTexts(list);
        assertEquals(2, rows.size());
        // Both rows are checked by their leading registration number, so the order the results
        // arrive in is part of the test.
        assertTrue(rows.get(0), rows.get(0).startsWith("登记证号:PD20190034"));
        assertTrue(rows.get(1), rows.get(1).startsWith("登记证号:PD20170112"));
    }

    @Test
    public void enterpriseResultOpensTheCompanysRecords() {
        AppTestSupport.startServer();
        Activity form = Robolectric.buildActivity(ActSearchEnterpriseAccurate.class).setup().get();
        ((EditText) form.findViewById(R.id.etEnterprise)).setText("绿盾");
        form.findViewById(R.id.btSearch).performClick();
        Activity result = start(form, ActSearchAccurateResult.class);
        ListView list = (ListView) result.findViewById(R.id.lvListView);
        AppTestSupport.waitFor(() -> list.getAdapter() != null);
        // Exactly one company matches the name fragment, so the whole row list is compared as a
        // string.
        assertEquals("[企业名称:江苏绿盾农药有限公司]", rowTexts(list).toString());

        list.performItemClick(null, 1, 0);
        Activity records = start(result, ActSearchEnterpriseAccurateResult.class);
        ListView recordList = (ListView) records.findViewById(R.id.lvListView);
        AppTestSupport.waitFor(() -> recordList.getAdapter() != null);
        List<String> rows = rowTexts(recordList);
        // Four records are expected, the last of them a licence entry.
        assertEquals(4, rows.size());
        assertTrue(rows.get(3), rows.get(3).contains("经营许可证"));
    }
}
