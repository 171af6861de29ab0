/*
 * Logs in through ActLogin against the stub server and reads back what it wrote into
 * LSharePreference, which LoginUtils.checkLogin consults. Every test begins with start(), which
 * starts the server and clears user_id, so any user id found later was written during that test.
 * The tests cover a password login, a wrong password, the screen's own input checks, QQ and WeChat
 * sign-in driven by the stub.social.user system property, and the channel list cached after a
 * login or a registration that ChannelActivity then reads.
 */
package com.eltetor.ui.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.ZalvoLix.util.LSharePreference;
import com.eltetor.AppTestSupport;
import com.eltetor.ui.activity.news.ChannelActivity;
import com.eltetor.utils.LoginUtils;
import com.google.gson.JsonObject;
import com.teldafen.njh.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Log in through ActLogin (phone and password, and QQ through the sign-in stand-in) against
 * stubs/server; LoginUtils.checkLogin sees what it stored.
 */
@RunWith(RobolectricTestRunner.class)
public class ActLoginTest {
    /**
     * Assigned by start(), so every test must call start() before reading it.
     */
    private LSharePreference sp;

    /** The login screen, with no user stored (the preferences object outlives a test). */
    private ActLogin start() {
        AppTestSupport.startServer();
        ActLogin act = Robolectric.buildActivity(ActLogin.class).setup().get();
        sp = LSharePreference.getInstance(act);
        // Without this, a user id left by an earlier test would make the assertions below pass
        // without a login.
        sp.delContent("user_id");
        return act;
    }

    private static void typeAndLogin(ActLogin act, String phone, String pwd) {
        ((EditText) act.findViewById(R.id.number)).setText(phone);
        ((EditText) act.findViewById(R.id.password)).setText(pwd);
        act.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void seededUserLogsInAndIsStored() {
        ActLogin act = start();
        typeAndLogin(act, "13800000001", "123456");
        AppTestSupport.waitFor(act::isFinishing);
        assertTrue(act.isFinishing());
        // The seeded user 10001 owns this phone, and the login also stores the name and phone.
        assertEquals("10001", sp.getString("user_id"));
        assertEquals("张农户", sp.getString("user_name"));
        assertEquals("13800000001", sp.getString("user_phone_number"));
        assertTrue(LoginUtils.checkLogin(act));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStoresNothing() {
        ActLogin act = start();
        typeAndLogin(act, "13800000001", "654321");
        AppTestSupport.waitFor(() -> ShadowToast.showedToast("密码错误"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
        // A failed login leaves user_id reading back as an empty string.
        assertEquals("", sp.getString("user_id"));
        assertFalse(LoginUtils.checkLogin(act));
        // After the wrong-password toast the screen has started another ActLogin.
        assertEquals(ActLogin.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyOrInvalidInputIsNotSent() {
        ActLogin act = start();
        typeAndLogin(act, "", "123456");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        // Ten digits fails the phone format check before any request.
        typeAndLogin(act, "1380000001", "123456");
        assertEquals("手机号码输入错误", ShadowToast.getTextOfLatestToast());
        // A single space is reported as an empty password, so the screen trims before checking.
        typeAndLogin(act, "13800000001", " ");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // No dialog appeared, which the test takes as no request having been made by these three
        // attempts.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(act.isFinishing());
    }

    @Test
    public void qqSignInMapsThePlatformUidToOneUser() {
        // The property sets the platform uid the social sign-in returns; it is cleared in finally
        // so later tests see no signed-in social user.
        System.setProperty("stub.social.user", "qq-openid-42");
        try {
            ActLogin act = start();
            act.findViewById(R.id.share_qq).performClick();
            AppTestSupport.waitFor(act::isFinishing);
            List<JsonObject> rows = Store.where("users", u -> "qq-openid-42".equals(StubServer.str(u, "platUid")));
            assertEquals(1, rows.size());
            String id = StubServer.str(rows.get(0), "userId");
            assertEquals(id, sp.getString("user_id"));

            // A second sign-in with the same platform uid must reuse that user: same stored id and
            // still one row.
            ActLogin again = start();
            again.findViewById(R.id.share_qq).performClick();
            AppTestSupport.waitFor(again::isFinishing);
            assertEquals(id, sp.getString("user_id"));
            assertEquals(1, Store.where("users", u -> "qq-openid-42".equals(StubServer.str(u, "platUid"))).size());
        } finally {
            System.clearProperty("stub.social.user");
        }
    }

    @Test
    public void aLoginCachesTheUsersChannelsForTheChannelManager() {
        ActLogin act = start();
        String uid = StubServer.str(MyTestSupport.newUser("13755550071", "pw1234", "吴新户"), "userId");
        // logInWith fills and submits the form; the channels are cached under "channel_cached"
        // plus the user id.
        MyTestSupport.logInWith(act, "13755550071", "pw1234");
        assertTrue(sp.getString("channel_cached" + uid).contains("农机"));

        ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        // The channel manager shows five channels from that cache, and its edit button switches to
        // "完成".
        assertEquals(5, ((GridView) channels.findViewById(R.id.userGridView)).getAdapter().getCount());
        channels.findViewById(R.id.btEdit).performClick();
        assertEquals("完成", ((Button) channels.findViewById(R.id.btEdit)).getText().toString());
    }

    @Test
    public void aRegistrationFromLoginCachesTheNewUsersChannels() {
        ActLogin act = start();
        act.findViewById(R.id.title_right).performClick();
        android.content.Intent toRegister = shadowOf(act).getNextStartedActivity();
        ActRegister register = Robolectric.buildActivity(ActRegister.class, toRegister).setup().get();
        ((EditText) register.findViewById(R.id.edittext_phonenumber)).setText("13755550072");
        register.findViewById(R.id.button_get_authcode).performClick();
        AppTestSupport.waitFor(() -> Store.lastCode("13755550072") != null);
        ((EditText) register.findViewById(R.id.edittext_authcode)).setText(Store.lastCode("13755550072"));
        ((EditText) register.findViewById(R.id.edittext_password)).setText("pw1234");
        register.findViewById(R.id.button_register).performClick();
        // String.valueOf turns a missing toast into "null", so startsWith is safe before any toast
        // exists.
        AppTestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("注册 成功"));  // its points

        // The register screen's result code is handed back to the login screen as an activity
        // result, and the login then finishes for the new user.
        shadowOf(act).receiveResult(toRegister, shadowOf(register).getResultCode(), null);
        AppTestSupport.waitFor(act::isFinishing);
        assertTrue(sp.getString("channel_cached" + sp.getString("user_id")).contains("农机"));
    }

    @Test
    public void weChatSignInRunsOnlyWhenWeChatIsInstalled() {
        ActLogin act = start();
        act.findViewById(R.id.share_weixin).performClick();
        // Without the property the screen reports WeChat as not installed and sends nothing.
        assertEquals("你还没有安装微信", ShadowToast.getTextOfLatestToast());
        System.setProperty("stub.social.user", "wx-openid-7");
        try {
            act.findViewById(R.id.share_weixin).performClick();
            AppTestSupport.waitFor(act::isFinishing);
        } finally {
            System.clearProperty("stub.social.user");
        }
        JsonObject user = Store.find("users", "platUid", "wx-openid-7");
        // A WeChat sign-in stores platType "1" on the created user.
        assertEquals("1", StubServer.str(user, "platType"));
        assertEquals(StubServer.str(user, "userId"), sp.getString("user_id"));
    }
}
