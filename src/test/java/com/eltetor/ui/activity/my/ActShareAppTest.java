/*
 * Logs in a fresh user, opens the share sheet from the title's right button and picks the WeChat
 * entry. The sheet must close. The server must record one points row of type 4, and experience
 * must rise from the 35 that newUser set to 37.
 */
package com.eltetor.ui.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import com.eltetor.AppTestSupport;
import com.google.gson.JsonObject;
import com.teldafen.njh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Share the app from ActShareApp (share SDK stand-in) against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ActShareAppTest {

    @Test
    public void sharingToWeChatEarnsTheSharePoints() {
        AppTestSupport.startServer();
        JsonObject user = MyTestSupport.newUser("13755550041", "pw1234", "周养殖");
        MyTestSupport.logIn(user);
        ActShareApp act = Robolectric.buildActivity(ActShareApp.class).setup().get();

        act.findViewById(R.id.title_right).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.llShareWeixin).performClick();
        // The points row is awaited, since the award reaches Store only after the share is
        // reported to the server.
        AppTestSupport.waitFor(() -> MyTestSupport.points(user, 4) == 1);

        assertFalse(sheet.isShowing());
        assertEquals(1, MyTestSupport.points(user, 4));
        assertEquals(37, StubServer.num(user, "experience", 0));
    }
}
