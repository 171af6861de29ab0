/*
 * Tests the screen of a user's follows and the screen for adding follows, against a store reset
 * before each test. A new user starts with no follows and is invited to add some.
 * ActFoodFollowsList is opened from the recorded intent, and rows are followed by tapping their
 * tv2 view. The store then holds follows in the order they were made. Sending RESULT_OK back to
 * ActFoodMyFollow makes it list the new follows.
 */
package com.eltetor.ui.activity.friendscycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.eltetor.AppTestSupport;
import com.eltetor.bean.foodtrade.FoodTradeServiceCenterBean;
import com.eltetor.bean.my.MyFollowBean;
import com.eltetor.ui.activity.my.MyTestSupport;
import com.google.gson.JsonObject;
import com.teldafen.njh.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** My follows (ActFoodMyFollow) and adding follows (ActFoodFollowsList) against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ActFoodMyFollowTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        // Resetting the store gives each test the seed data, so the follow counts below start from
        // zero.
        Store.reset();
    }

    /** The adapter behind an XListView's header and footer. */
    private static BaseAdapter rows(ListView list) {
        // This cast fails unless the list's adapter is wrapped for its header and footer views.
        return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static List<String> followed(String uid) {
        List<String> ids = new ArrayList<>();
        // The ids come back in the store's row order, which is the order of following.
        for (JsonObject row : Store.where("follows", r -> uid.equals(StubServer.str(r, "uid")))) {
            ids.add(StubServer.str(row, "followId"));
        }
        return ids;
    }

    @Test
    public void noFollowsInvitesToAddAndTheAddedOnesAreListed() {
        JsonObject user = MyTestSupport.newUser("13755550031", "pw1234", "钱种田");
        String uid = StubServer.str(user, "userId");
        MyTestSupport.logIn(user);

        ActFoodMyFollow mine = Robolectric.buildActivity(ActFoodMyFollow.class).setup().get();
        // With no follows, the screen shows a toast and the footer with the add button.
        AppTestSupport.waitFor(() -> ShadowToast.showedToast("还没有关注任何人"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.vFooterContent).getVisibility());
        // the list's "load more" with nobody listed asks from the start again
        mine.onLoadMore();
        // The second toast proves that load more asked again and got the same empty answer.
        AppTestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("还没有关注任何人", ShadowToast.getTextOfLatestToast());

        mine.findViewById(R.id.btAddMore).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(ActFoodFollowsList.class.getName(), next.getComponent().getClassName());
        ActFoodFollowsList add = Robolectric.buildActivity(ActFoodFollowsList.class, next).setup().get();
        ListView accounts = (ListView) add.findViewById(R.id.lvListView2);
        // The instanceof check comes first so that rows() is not called before the list is
        // wrapped.
        AppTestSupport.waitFor(() -> accounts.getAdapter() instanceof HeaderViewListAdapter && rows(accounts) != null && rows(accounts).getCount() == 3);
        assertEquals("丰收服务网点", ((FoodTradeServiceCenterBean) rows(accounts).getItem(0)).getServicePName());

        // follow the first two service outlets, then the agricultural expert of the last type
        View first = rows(accounts).getView(0, null, accounts);
        // A fresh row view is built by the adapter, and a tap on its tv2 follows that account.
        first.findViewById(R.id.tv2).performClick();
        AppTestSupport.waitFor(() -> followed(uid).size() == 1);
        rows(accounts).getView(1, null, accounts).findViewById(R.id.tv2).performClick();
        AppTestSupport.waitFor(() -> followed(uid).size() == 2);
        ListView types = (ListView) add.findViewById(R.id.lvListView1);
        // Row 4 of the types list is the last type, which holds the expert 李技术员.
        types.performItemClick(null, 4, 4);
        AppTestSupport.waitFor(() -> "李技术员".equals(((FoodTradeServiceCenterBean) rows(accounts).getItem(0)).getServicePName()));
        assertEquals(1, rows(accounts).getCount());
        rows(accounts).getView(0, null, accounts).findViewById(R.id.tv2).performClick();
        // the server stores the follow before its reply reaches the screen: wait for the screen
        AppTestSupport.waitFor(() -> "已关注".equals(((android.widget.TextView) rows(accounts).getView(0, null, accounts)
                .findViewById(R.id.tv2)).getText().toString()));
        // The store order is the order of the taps: the two outlets first, then the expert.
        assertEquals("[20001, 20005, 10002]", followed(uid).toString());

        // Going back from the add screen sets RESULT_OK.
        add.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Robolectric does not deliver results between activities by itself, so the result is
        // handed to the first screen here, which reloads its list.
        shadowOf(mine).receiveResult(next, Activity.RESULT_OK, null);
        ListView list = (ListView) mine.findViewById(R.id.lvListView);
        AppTestSupport.waitFor(() -> rows(list) != null && rows(list).getCount() == 3);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(list).getCount(); i++) {
            names.add(((MyFollowBean) rows(list).getItem(i)).getServicePName());
        }
        // The list shows the newest follow first, which is the reverse of the store order.
        assertEquals("[李技术员, 惠农服务网点, 丰收服务网点]", names.toString());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.vFooterContent).getVisibility());
        assertTrue(list.getVisibility() == View.VISIBLE);
    }
}
