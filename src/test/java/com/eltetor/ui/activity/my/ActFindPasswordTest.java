/*
 * Resets a password end to end: a user is seeded straight into the Store users table,
 * ActFindPassword requests a code and submits it with a new password, and ActLogin then logs in
 * with that password. The check afterwards covers both the hashed password the server stored and
 * the user id the login wrote to the preferences.
 */
package com.eltetor.ui.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ZalvoLix.util.LSharePreference;
import com.eltetor.AppTestSupport;
import com.eltetor.utils.MD5;
import com.google.gson.JsonObject;
import com.teldafen.njh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** Reset a password through ActFindPassword, then log in with the new one through ActLogin. */
@RunWith(RobolectricTestRunner.class)
public class ActFindPasswordTest {

    @Test
    public void resetPasswordThenLogInWithTheNewOne() {
        AppTestSupport.startServer();
        String phone = "13744445555";
        JsonObject seed = new JsonObject();
        // The seed row is built and added under the Store class lock because the server thread
        // reads the same table; nextId gives the next free userId.
        synchronized (Store.class) {
            seed.addProperty("userId", Store.nextId("users", "userId"));
            seed.addProperty("phone", phone);
            seed.addProperty("password", "old111");
            Store.table("users").add(seed);
        }

        ActFindPassword act = Robolectric.buildActivity(ActFindPassword.class).setup().get();
        ((EditText) act.findViewById(R.id.edittext_phonenumber)).setText(phone);
        act.findViewById(R.id.button_get_authcode).performClick();
        // The code arrives asynchronously; Store.lastCode returns the latest code sent to this
        // phone and null until one exists.
        AppTestSupport.waitFor(() -> Store.lastCode(phone) != null);
        ((EditText) act.findViewById(R.id.edittext_authcode)).setText(Store.lastCode(phone));
        ((EditText) act.findViewById(R.id.edittext_password)).setText("new222");
        act.findViewById(R.id.button_register).performClick();
        AppTestSupport.waitFor(act::isFinishing);
        assertTrue(ShadowToast.showedToast("密码重置成功"));
        // The reset writes an MD5 hex digest to the pwd field, compared without regard to letter
        // case.
        assertTrue(MD5.computeOnce("new222").equalsIgnoreCase(StubServer.str(seed, "pwd")));

        ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
        LSharePreference sp = LSharePreference.getInstance(login);
        // user_id is cleared so that the value checked at the end can only come from this login.
        sp.delContent("user_id");
        ((EditText) login.findViewById(R.id.number)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText("new222");
        login.findViewById(R.id.login_btn).performClick();
        AppTestSupport.waitFor(login::isFinishing);
        assertEquals(StubServer.str(seed, "userId"), sp.getString("user_id"));
    }
}
