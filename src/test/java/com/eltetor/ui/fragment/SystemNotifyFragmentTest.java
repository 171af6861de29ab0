/*
 * Checks the system notice list, a notice's detail and both ways to delete a notice, under
 * Robolectric against the stub server. The fragment is shown in a host activity, the list is read
 * through its adapter with the header offset added to each position, and the detail activity is
 * built from the intent that the list starts. Deletions are checked both in Store and on screen.
 */
package com.eltetor.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.AppTestSupport;
import com.eltetor.ui.NewsTestSupport;
import com.eltetor.bean.my.SystemNotifyBean;
import com.eltetor.ui.activity.my.SystemNotifyDetailActivity;
import com.teldafen.njh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** Old screens: the system notices list (SystemNotifyFragment), a notice's detail, deleting one. */
@RunWith(RobolectricTestRunner.class)
public class SystemNotifyFragmentTest {

    @Test
    public void listsNoticesOpensOneAndDeletesOne() {
        // Without a @Before method, the test starts the server and resets the seeded tables
        // itself.
        AppTestSupport.startServer();
        Store.reset();
        NewsTestSupport.Host host = Robolectric.buildActivity(NewsTestSupport.Host.class).setup().get();
        SystemNotifyFragment notices = new SystemNotifyFragment();
        host.show(notices);
        // The fragment waits for this visibility hint before it loads the list.
        notices.setUserVisibleHint(true);  // shown at once, as the host's selected tab is
        ListView list = (ListView) host.findViewById(R.id.mListView);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        // Adapter positions include the header views, so the first notice is at this offset.
        int first = list.getHeaderViewsCount();
        // Taken before any delete and used below to compute the expected row count.
        int rows = Store.table("system_notices").size();
        assertEquals("系统升级通知", ((SystemNotifyBean) list.getAdapter().getItem(first)).getTitle());
        assertEquals("夏收天气提醒", ((SystemNotifyBean) list.getAdapter().getItem(first + 1)).getTitle());

        // a row opens its detail, which asks the server for the text
        list.performItemClick(null, first + 1, 0);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(SystemNotifyDetailActivity.class.getName(), opened.getComponent().getClassName());
        SystemNotifyDetailActivity detail = Robolectric.buildActivity(SystemNotifyDetailActivity.class, opened).setup().get();
        TextView content = (TextView) detail.findViewById(R.id.tv_content);
        AppTestSupport.waitFor(() -> content.getText().length() > 0);
        assertEquals("夏收天气提醒", ((TextView) detail.findViewById(R.id.tv_system_notify_name)).getText().toString());
        assertTrue(content.getText().toString().startsWith("气象台预报未来三天"));
        assertEquals("2024-06-01 08:00", ((TextView) detail.findViewById(R.id.item_time)).getText().toString());

        // its delete icon deletes it on the server and closes the detail
        detail.findViewById(R.id.iv_del_notify).performClick();
        AppTestSupport.waitFor(detail::isFinishing);
        assertNull(Store.find("system_notices", "noticeId", "sn2"));
        // The result intent carries the deleted notice as a serializable "bean".
        assertEquals("sn2", ((SystemNotifyBean) shadowOf(detail).getResultIntent().getSerializableExtra("bean")).getNoticeId());

        // a long press asks, and 确定 deletes it on the server and from the list
        list.getOnItemLongClickListener().onItemLongClick(list, null, first, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_dialog_button2).performClick();
        AppTestSupport.waitFor(() -> Store.find("system_notices", "noticeId", "sn1") == null
                && list.getAdapter().getCount() == first + rows - 1 + list.getFooterViewsCount());
        assertNull(Store.find("system_notices", "noticeId", "sn1"));
        assertEquals("夏收天气提醒", ((SystemNotifyBean) list.getAdapter().getItem(first)).getTitle());

        // opened without a notice, the detail shows and deletes nothing
        SystemNotifyDetailActivity none = Robolectric.buildActivity(SystemNotifyDetailActivity.class).setup().get();
        none.findViewById(R.id.iv_del_notify).performClick();
        assertFalse(none.isFinishing());
    }
}
