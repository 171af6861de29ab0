package com.eltetor.ui.activity.my;

import android.widget.EditText;

import com.ZalvoLix.util.LSharePreference;
import com.eltetor.AppTestSupport;
import com.google.gson.JsonObject;
import com.teldafen.njh.R;

import org.robolectric.RuntimeEnvironment;

import stubserver.Store;
import stubserver.StubServer;

/** Personal-centre tests: a user of their own on the server stand-in, logged in as ActLogin stores a login. */
public final class MyTestSupport {
    /**
     * Static helpers only.
     */
    private MyTestSupport() {
    }

    /** A new row in table "users" (phone login, plain password as in the seed file), role 1. */
    public static JsonObject newUser(String phone, String password, String name) {
        JsonObject user = new JsonObject();
        // nextId and add run under one lock, so two newUser calls cannot take the same userId.
        synchronized (Store.class) {
            user.addProperty("userId", Store.nextId("users", "userId"));
            user.addProperty("phone", phone);
            user.addProperty("password", password);
            user.addProperty("userName", name);
            // The face image name comes from the new id, e.g. "face-" plus the userId.
            user.addProperty("faceImg", Store.img("face-" + StubServer.str(user, "userId")));
            user.addProperty("sex", "1");
            // Stored as a string; ActShareAppTest expects 37 after one share.
            user.addProperty("experience", "35");
            user.addProperty("personalSignature", "");
            user.addProperty("birthday", "1980-01-01");
            user.addProperty("role", 1);
            Store.table("users").add(user);
        }
        return user;
    }

    /**
     * Stores the login of {@code user} as ActLogin does after a phone login, and starts a new day
     * for the points (IntegralOperateHandler keeps the types it has sent today on the device).
     */
    public static LSharePreference logIn(JsonObject user) {
        LSharePreference sp = LSharePreference.getInstance(RuntimeEnvironment.getApplication());
        sp.setString("user_name", StubServer.str(user, "userName"));
        sp.setString("user_id", StubServer.str(user, "userId"));
        sp.setString("user_head_url", StubServer.str(user, "faceImg"));
        sp.setString("sex", StubServer.str(user, "sex"));
        sp.setString("experience", StubServer.str(user, "experience"));
        sp.setString("personal_signature", StubServer.str(user, "personalSignature"));
        sp.setString("birthday", StubServer.str(user, "birthday"));
        sp.setString("SP_USER_FANS", "0");
        sp.setString("SP_USER_FOLLOWS", "0");
        // A user row without "role" logs in as role 1.
        sp.setInt("role", (int) StubServer.num(user, "role", 1));
        sp.setString("user_phone_number", StubServer.str(user, "phone"));
        // Cleared so no points type counts as already sent today.
        sp.setString("SP_TODAY_FINISHED_KEY", "");
        return sp;
    }

    /** Logs in on the login screen with phone and password, as a user types them; waits until it closes. */
    public static void logInWith(ActLogin login, String phone, String password) {
        ((EditText) login.findViewById(R.id.number)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        // Returns only once the login screen is finishing.
        AppTestSupport.waitFor(login::isFinishing);
    }

    /** The points rows of the user for an IntegralOperateHandler type. */
    public static int points(JsonObject user, int type) {
        String uid = StubServer.str(user, "userId");
        // Type is compared as text, so a number or a string in the "type" column both match.
        return Store.where("integral_history", r -> uid.equals(StubServer.str(r, "userId"))
                && String.valueOf(type).equals(StubServer.str(r, "type"))).size();
    }
}
