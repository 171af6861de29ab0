/*
 * Checks the personal centre tab against the stub server in three flows: logging in from the tab's
 * avatar and then showing the server's profile, the red dot tracking unread replies and private
 * messages, and a passed expert audit. Two tests drive a full MainActivity through openMyTab and
 * showMyTabAgain, relying on reselecting the tab to refresh the header; the audit test uses the
 * bare Host, which adds TabMyFragment with commitNow. Rows are put straight into the store tables
 * before screens start, and every wait polls either a view or the store.
 */
package com.eltetor.ui.fragment.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.util.LSharePreference;
import com.eltetor.AppTestSupport;
import com.eltetor.ui.activity.MainActivity;
import com.eltetor.ui.activity.my.ActLogin;
import com.eltetor.ui.activity.my.MyTestSupport;
import com.eltetor.ui.activity.my.NotifyCationActivity;
import com.google.gson.JsonObject;
import com.teldafen.njh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;
import stubserver.StubServer;

/** The personal centre's header (profile, counts, red dot, authentication result) against stubs/server. */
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

    /**
     * Adds one follows row in which uid follows followId, and returns it.
     */
    private static JsonObject follow(String uid, String followId) {
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("followId", followId);
        Store.table("follows").add(row);
        return row;
    }

    /** The 我的 tab of a new main page, once its header has the text {@code name}. */
    private static MainActivity openMyTab(String name) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbPersonal).performClick();
        // The header text loads asynchronously; text gives "" while the view is absent, so the
        // wait keeps polling instead of failing before the tab is inflated.
        AppTestSupport.waitFor(() -> name.equals(text(main, R.id.tvUserName)));
        assertEquals(name, text(main, R.id.tvUserName));
        return main;
    }

    /** The text of a TextView of the main page, "" while it is not there. */
    private static String text(MainActivity main, int id) {
        TextView view = (TextView) main.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** Taps another tab and 我的 again, as a user going back to the header. */
    private static void showMyTabAgain(MainActivity main) {
        // Switching away and back reselects 我的, which the tests use to make the header load again
        // after a login or a read.
        main.findViewById(R.id.tbNews).performClick();
        main.findViewById(R.id.rbPersonal).performClick();
    }

    @Test
    public void theMyTabAsksForALoginThenShowsTheServersProfile() {
        AppTestSupport.startServer();
        JsonObject user = MyTestSupport.newUser("13755550001", "pw1234", "王种粮");
        String uid = StubServer.str(user, "userId");
        String fan1 = StubServer.str(MyTestSupport.newUser("13755550011", "pw1234", "粉丝甲"), "userId");
        String fan2 = StubServer.str(MyTestSupport.newUser("13755550012", "pw1234", "粉丝乙"), "userId");
        // With these three rows the new user follows one person (fan1) and is followed by two
        // (fan1, fan2), giving the 1 and 2 checked below.
        follow(uid, fan1);
        follow(fan1, uid);
        follow(fan2, uid);
        LSharePreference sp = LSharePreference.getInstance(RuntimeEnvironment.getApplication());
        // Without user_id the app is logged out, so the header first shows the login prompt and
        // the avatar leads to ActLogin.
        sp.delContent("user_id");

        MainActivity main = openMyTab("点击头像登录");
        main.findViewById(R.id.civUserHead).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(ActLogin.class.getName(), login.getComponent().getClassName());
        MyTestSupport.logInWith(Robolectric.buildActivity(ActLogin.class, login).setup().get(), "13755550001", "pw1234");
        // Renamed after login, so 王种粮2 can only reach the header through a fresh profile request,
        // not from data kept at login.
        user.addProperty("userName", "王种粮2"); // renamed meanwhile: only the server's profile has this name

        showMyTabAgain(main);
        AppTestSupport.waitFor(() -> "王种粮2".equals(text(main, R.id.tvUserName)));
        assertEquals("王种粮2", text(main, R.id.tvUserName));
        assertEquals("1", text(main, R.id.tvFollowsCount));
        assertEquals("2", text(main, R.id.tvFansCount));
        assertEquals("35", text(main, R.id.tvIntegralCount));
        assertEquals(View.GONE, main.findViewById(R.id.tvAleadyAuthed).getVisibility());
        // The fan count is also stored in preferences, as the string "2".
        assertEquals("2", sp.getString("SP_USER_FANS"));
    }

    @Test
    public void theRedDotShowsRepliesAndMessagesNotYetListed() {
        AppTestSupport.startServer();
        JsonObject user = MyTestSupport.newUser("13755550003", "pw1234", "钱种粮");
        String uid = StubServer.str(user, "userId");
        JsonObject other = MyTestSupport.newUser("13755550013", "pw1234", "孙邻居");
        JsonObject post = new JsonObject();
        // A post by the user, a type-6 reply to it from another user and a private message to the
        // user, the last two stamped with the current time, are the unread items that must light
        // the red dot.
        post.addProperty("tipoffId", "p-" + uid);
        post.addProperty("uid", uid);
        post.addProperty("content", "今年小麦长势不错");
        Store.table("posts").add(post);
        JsonObject reply = new JsonObject();
        reply.addProperty("type", "6");
        reply.addProperty("targetId", "p-" + uid);
        reply.addProperty("uid", StubServer.str(other, "userId"));
        reply.addProperty("userName", "孙邻居");
        reply.addProperty("comment", "我家的也是");
        reply.addProperty("seqence", System.currentTimeMillis());
        Store.table("comments").add(reply);
        JsonObject message = new JsonObject();
        message.addProperty("toUid", uid);
        message.addProperty("tipoffId", "pm-" + uid);
        message.addProperty("harContent", "明天来看看我家麦田");
        message.addProperty("seqence", System.currentTimeMillis());
        Store.table("private_msgs").add(message);
        // Logged out first, so the login below goes through ActLogin as in the previous test.
        LSharePreference.getInstance(RuntimeEnvironment.getApplication()).delContent("user_id");
        MainActivity main = openMyTab("点击头像登录");
        main.findViewById(R.id.civUserHead).performClick();
        MyTestSupport.logInWith(Robolectric.buildActivity(ActLogin.class,
                shadowOf(main).getNextStartedActivity()).setup().get(), "13755550003", "pw1234");

        showMyTabAgain(main);
        View tips = main.findViewById(R.id.tvTips);
        AppTestSupport.waitFor(() -> tips.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tips.getVisibility());

        main.findViewById(R.id.tvNotifiCenter).performClick();
        Intent messages = shadowOf(main).getNextStartedActivity();
        assertEquals(NotifyCationActivity.class.getName(), messages.getComponent().getClassName());
        NotifyCationActivity center = Robolectric.buildActivity(NotifyCationActivity.class, messages).setup().get();
        // Opening the notification centre must mark replies read on the server; only switching to
        // page 1 marks messages read, and only after both does the dot hide on return.
        AppTestSupport.waitFor(() -> StubServer.num(user, "repliesRead", 0) > 0);
        ((ViewPager) center.findViewById(R.id.viewPager)).setCurrentItem(1);
        AppTestSupport.waitFor(() -> StubServer.num(user, "messagesRead", 0) > 0);
        showMyTabAgain(main);
        // The hidden dot is INVISIBLE, not GONE, and the check compares that exact value.
        AppTestSupport.waitFor(() -> tips.getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, tips.getVisibility());
    }

    @Test
    public void aPassedAuthenticationShowsTheBadgeANoticeAndEarnsPoints() {
        AppTestSupport.startServer();
        JsonObject user = MyTestSupport.newUser("13755550002", "pw1234", "赵专家");
        String uid = StubServer.str(user, "userId");
        LSharePreference sp = MyTestSupport.logIn(user);
        // A true apply_auth flag for this user together with an audit row of state 1 is what the
        // tab picks up on start as a passed application.
        sp.setString("apply_auth" + uid, "true");
        JsonObject audit = new JsonObject();
        audit.addProperty("userId", uid);
        audit.addProperty("state", "1");
        Store.table("expert_audits").add(audit);

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // The dialog and the points award both arrive asynchronously, so one wait covers both,
        // with points for kind 13 reaching exactly 1.
        AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && MyTestSupport.points(user, 13) == 1);

        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("恭喜你提交的个人认证已经通过审核！", shadowOf(notice).getMessage().toString());
        assertEquals(View.VISIBLE, host.findViewById(R.id.tvAleadyAuthed).getVisibility());
        // After approval the role preference reads 0 and the apply_auth flag is cleared to an
        // empty string.
        assertEquals(0, sp.getInt("role", 10));
        assertEquals("", sp.getString("apply_auth" + uid));
        assertEquals(1, MyTestSupport.points(user, 13));
        // Experience must rise above 35 once the award is made.
        assertTrue(StubServer.num(user, "experience", 0) > 35);
    }
}
