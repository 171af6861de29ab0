/*
 * Drives another user's profile screen through Robolectric against the server started in setUp. A
 * new user logs in and opens the page of seeded user 10001. The test checks the header texts, and
 * checks that the posts tab lists as many entries as Store holds posts for that uid. It then taps
 * follow and checks that a follows row appears and the button label changes. Leaving with back
 * must report RESULT_OK, and opening an unknown uid must end in the server's error toast.
 */
package com.eltetor.ui.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.eltetor.AppTestSupport;
import com.eltetor.bean.my.PersonalUserBoomEntity;
import com.eltetor.ui.adapter.my.PersonalCenterPostRecylerAdapter;
import com.eltetor.ui.fragment.my.FragPersonalCenterPost;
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

/** Another user's page (ActPersonalDetail: header, posts, follow) against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ActPersonalDetailTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        // Store is reset before each test so rows added by an earlier test, such as follows, do
        // not change the counts checked here.
        Store.reset();
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * True when at least one follows row links uid to followId, so a duplicate row still counts as
     * following.
     */
    private static boolean follows(String uid, String followId) {
        return !Store.where("follows", r -> uid.equals(StubServer.str(r, "uid"))
                && followId.equals(StubServer.str(r, "followId"))).isEmpty();
    }

    /** The list of the posts tab, once the pager has made it. */
    private static RecyclerView postList(ActPersonalDetail act) {
        // Returns null until the pager has created the posts fragment and its view, so callers
        // poll on it instead of reading it once.
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragPersonalCenterPost && f.getView() != null) {
                return (RecyclerView) f.getView().findViewById(R.id.rvRecylerView);
            }
        }
        return null;
    }

    @Test
    public void showsTheUsersPageAndFollowingCountsAFan() {
        JsonObject user = MyTestSupport.newUser("13755550041", "pw1234", "郑新农");
        String uid = StubServer.str(user, "userId");
        MyTestSupport.logIn(user);

        Intent intent = new Intent().putExtra(ActPersonalDetail.INTENT_UID, "10001");
        ActPersonalDetail act = Robolectric.buildActivity(ActPersonalDetail.class, intent).setup().get();
        AppTestSupport.waitFor(() -> "张农户".equals(text(act, R.id.tvName)));
        // These header numbers come from the seed data for 10001, before the new user follows.
        assertEquals("2", text(act, R.id.tvFollows));
        assertEquals("1", text(act, R.id.tvFans));
        assertEquals("签名: 种了二十年小麦", text(act, R.id.tvBrief));
        assertEquals("关注", text(act, R.id.tvFollow));

        AppTestSupport.waitFor(() -> postList(act) != null && postList(act).getAdapter() != null);
        RecyclerView list = postList(act);
        List<String> ids = new ArrayList<>();
        for (PersonalUserBoomEntity.TipoffsEntity t : ((PersonalCenterPostRecylerAdapter) list.getAdapter()).getDatas()) {
            ids.add(t.getTipoffId());
        }
        // The adapter's count is compared with a Store query, so the check follows whatever the
        // seed holds, and p1 must be one of the ids.
        assertEquals(Store.where("posts", r -> "10001".equals(StubServer.str(r, "uid"))).size(), ids.size());
        assertTrue(ids.contains("p1"));

        // After the click the follows row is awaited first and the label second, since the label
        // changes only when the server's reply is handled.
        act.findViewById(R.id.tvFollow).performClick();
        AppTestSupport.waitFor(() -> follows(uid, "10001"));
        AppTestSupport.waitFor(() -> "已关注".equals(text(act, R.id.tvFollow)));
        assertEquals("已关注", text(act, R.id.tvFollow));
        // Back after a follow must leave RESULT_OK as the activity's result.
        act.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());

        // a page of someone unknown shows the server's message
        Intent unknown = new Intent().putExtra(ActPersonalDetail.INTENT_UID, "99999");
        // The second activity is not kept; only the toast from its failed load is checked.
        Robolectric.buildActivity(ActPersonalDetail.class, unknown).setup();
        AppTestSupport.waitFor(() -> ShadowToast.showedToast("该用户不存在"));
        assertTrue(ShadowToast.showedToast("该用户不存在"));
    }
}
