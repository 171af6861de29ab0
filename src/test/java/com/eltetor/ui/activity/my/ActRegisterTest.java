/*
 * Registers a new phone through the register screen. The test requests a code, reads the code the
 * server recorded for that phone from Store, fills in the code and a password, and submits.
 * Afterwards the users table must hold the phone with the MD5 of the password. The returned id and
 * name must be saved in shared preferences, and the screen must finish with RESULT_OK and a
 * success toast.
 */
package com.eltetor.ui.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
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

/** Register through ActRegister with the code the server stand-in "texts" to the phone. */
@RunWith(RobolectricTestRunner.class)
public class ActRegisterTest {

    @Test
    public void newPhoneRegistersWithTheTextedCode() {
        AppTestSupport.startServer();
        ActRegister act = Robolectric.buildActivity(ActRegister.class).setup().get();
        LSharePreference sp = LSharePreference.getInstance(act);
        // Clears any stored user id so the ids compared at the end can only come from this
        // registration.
        sp.delContent("user_id");
        String phone = "13622223333";

        ((EditText) act.findViewById(R.id.edittext_phonenumber)).setText(phone);
        Button getCode = (Button) act.findViewById(R.id.button_get_authcode);
        getCode.performClick();
        AppTestSupport.waitFor(() -> ShadowToast.showedToast("验证码已发送至手机，请注意查收。"));
        // A label ending in the seconds unit shows that the resend countdown has started.
        assertTrue(getCode.getText().toString().endsWith("秒"));
        // Store.lastCode gives the code the server generated for this phone; assertNotNull fails
        // if no code was sent.
        String code = Store.lastCode(phone);
        assertNotNull(code);

        ((EditText) act.findViewById(R.id.edittext_authcode)).setText(code);
        ((EditText) act.findViewById(R.id.edittext_password)).setText("pass789");
        act.findViewById(R.id.button_register).performClick();
        AppTestSupport.waitFor(act::isFinishing);

        JsonObject user = Store.find("users", "phone", phone);
        assertNotNull(user);
        // The server keeps the hash, not the password, and the comparison ignores case so hex
        // letters of either case match.
        assertTrue(MD5.computeOnce("pass789").equalsIgnoreCase(StubServer.str(user, "pwd")));
        assertEquals(StubServer.str(user, "userId"), sp.getString("user_id"));
        assertEquals(StubServer.str(user, "userName"), sp.getString("user_name"));
        assertTrue(ShadowToast.showedToast("注册成功"));
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
    }
}
