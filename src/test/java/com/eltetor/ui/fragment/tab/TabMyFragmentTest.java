package com.eltetor.ui.fragment.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.util.LSharePreference;
import com.eltetor.AppTestSupport;
import com.eltetor.ui.activity.my.MyTestSupport;
import com.google.gson.JsonObject;
import com.teldafen.njh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;
import stubserver.StubServer;

/** Job 25: the personal centre's header (profile, counts, authentication result) against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class TabMyFragmentTest {

    /** A plain screen hosting the tab, as MainActivity would. */
    public static class Host extends LActivity {
        public Fragment fragment;

        @Override
        protected void onLCreate(Bundle savedInstanceState) {
            FrameLayout content = new FrameLayout(this);
            content.setId(R.id.flContent);
            setContentView(content);
            fragment = new TabMyFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.flContent, fragment).commitNow();
        }
    }

    private static JsonObject follow(String uid, String followId) {
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("followId", followId);
        Store.table("follows").add(row);
        return row;
    }

    @Test
    public void headerShowsTheServersProfileInPlaceOfTheCachedOne() {
        AppTestSupport.startServer();
        JsonObject user = MyTestSupport.newUser("13755550001", "pw1234", "王种粮");
        String uid = StubServer.str(user, "userId");
        String fan1 = StubServer.str(MyTestSupport.newUser("13755550011", "pw1234", "粉丝甲"), "userId");
        String fan2 = StubServer.str(MyTestSupport.newUser("13755550012", "pw1234", "粉丝乙"), "userId");
        follow(uid, fan1);
        follow(fan1, uid);
        follow(fan2, uid);
        LSharePreference sp = MyTestSupport.logIn(user);
        sp.setString("user_name", "旧名字");

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        TextView name = (TextView) host.findViewById(R.id.tvUserName);
        host.fragment.setUserVisibleHint(true);
        assertEquals("旧名字", name.getText().toString());
        AppTestSupport.waitFor(() -> "王种粮".equals(name.getText().toString()));

        assertEquals("王种粮", name.getText().toString());
        assertEquals("1", ((TextView) host.findViewById(R.id.tvFollowsCount)).getText().toString());
        assertEquals("2", ((TextView) host.findViewById(R.id.tvFansCount)).getText().toString());
        assertEquals("35", ((TextView) host.findViewById(R.id.tvIntegralCount)).getText().toString());
        assertEquals(View.GONE, host.findViewById(R.id.tvAleadyAuthed).getVisibility());
        assertEquals("王种粮", sp.getString("user_name"));
        assertEquals("2", sp.getString("SP_USER_FANS"));
    }

    @Test
    public void aPassedAuthenticationShowsTheBadgeANoticeAndEarnsPoints() {
        AppTestSupport.startServer();
        JsonObject user = MyTestSupport.newUser("13755550002", "pw1234", "赵专家");
        String uid = StubServer.str(user, "userId");
        LSharePreference sp = MyTestSupport.logIn(user);
        sp.setString("apply_auth" + uid, "true");
        JsonObject audit = new JsonObject();
        audit.addProperty("userId", uid);
        audit.addProperty("state", "1");
        Store.table("expert_audits").add(audit);

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && MyTestSupport.points(user, 13) == 1);

        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("恭喜你提交的个人认证已经通过审核！", shadowOf(notice).getMessage().toString());
        assertEquals(View.VISIBLE, host.findViewById(R.id.tvAleadyAuthed).getVisibility());
        assertEquals(0, sp.getInt("role", 10));
        assertEquals("", sp.getString("apply_auth" + uid));
        assertEquals(1, MyTestSupport.points(user, 13));
        assertTrue(StubServer.num(user, "experience", 0) > 35);
    }
}
