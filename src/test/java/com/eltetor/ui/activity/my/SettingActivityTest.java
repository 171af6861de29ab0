/*
 * Exercises the settings screen for a freshly logged-in user. A nickname change through the prompt
 * dialog must update the label, the user row in Store and the stored user_name. A password change
 * must first reject a wrong old password, then open ActChangePassword, and the password saved
 * there must let the login screen sign in. A second test recreates the screen and checks that the
 * head-image chooser shows only the photo buttons.
 */
package com.eltetor.ui.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ZalvoLix.util.LSharePreference;
import com.eltetor.AppTestSupport;
import com.eltetor.utils.MD5;
import com.google.gson.JsonObject;
import com.teldafen.njh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Edit the profile and change the password through SettingActivity against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** Types into the EditText of the prompt dialog on screen and taps its button 1 or 2. */
    private static void answerPrompt(String text, int button) {
        // Uses the latest dialog, so answerPrompt must be called right after the click that opened
        // the prompt.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The prompt's input is the first child of its content frame; a different child would make
        // the cast fail.
        FrameLayout content = (FrameLayout) dialog.findViewById(R.id.prompt_dialog_content);
        ((EditText) content.getChildAt(0)).setText(text);
        // Any value other than 1 taps button 2.
        dialog.findViewById(button == 1 ? R.id.prompt_dialog_button1 : R.id.prompt_dialog_button2).performClick();
    }

    @Test
    public void nicknameChangeReachesTheServerAndPasswordChangeLetsTheNewOneLogIn() {
        AppTestSupport.startServer();
        JsonObject user = MyTestSupport.newUser("13755550021", "old123", "孙大棚");
        LSharePreference sp = MyTestSupport.logIn(user);
        SettingActivity act = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView nickname = (TextView) act.findViewById(R.id.textview_nickname);
        assertEquals("孙大棚", nickname.getText().toString());

        nickname.performClick();
        // Button 1 confirms the nickname prompt, while the password prompt below is confirmed with
        // button 2.
        answerPrompt("孙种粮", 1);
        AppTestSupport.waitFor(() -> ShadowToast.showedToast("更新用户信息成功"));
        assertEquals("孙种粮", nickname.getText().toString());
        // user is the object newUser added to the users table, so this checks the row the server
        // changed.
        assertEquals("孙种粮", StubServer.str(user, "userName"));
        assertEquals("孙种粮", sp.getString("user_name"));

        // a wrong old password stays on the settings screen
        act.findViewById(R.id.tvChangePassword).performClick();
        answerPrompt("old999", 2);
        AppTestSupport.waitFor(() -> ShadowToast.showedToast("原密码错误"));
        // No activity was started, so a wrong old password never reaches the change screen.
        assertNull(shadowOf(act).getNextStartedActivity());

        act.findViewById(R.id.tvChangePassword).performClick();
        answerPrompt("old123", 2);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line still returns it.
        AppTestSupport.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ActChangePassword.class.getName(), next.getComponent().getClassName());
        // The started intent is built into a new activity here, since Robolectric records it but
        // does not launch it.
        ActChangePassword change = Robolectric.buildActivity(ActChangePassword.class, next).setup().get();
        ((EditText) change.findViewById(R.id.etPass)).setText("new456");
        ((EditText) change.findViewById(R.id.etComfirmPass)).setText("new456");
        change.findViewById(R.id.title_right).performClick();
        AppTestSupport.waitFor(change::isFinishing);
        assertTrue(ShadowToast.showedToast("修改密码成功"));
        // The new password is stored as its MD5 under pwd, while newUser wrote a plain password
        // field.
        assertTrue(MD5.computeOnce("new456").equalsIgnoreCase(StubServer.str(user, "pwd")));

        // Clearing user_id means the id checked below must have been stored again by the new
        // login.
        sp.delContent("user_id");
        ActLogin login = Robolectric.buildActivity(ActLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.number)).setText("13755550021");
        ((EditText) login.findViewById(R.id.password)).setText("new456");
        login.findViewById(R.id.login_btn).performClick();
        AppTestSupport.waitFor(login::isFinishing);
        // Reading back the changed nickname shows the login returned the updated row.
        assertEquals(StubServer.str(user, "userId"), sp.getString("user_id"));
        assertEquals("孙种粮", sp.getString("user_name"));
    }

    @Test
    public void theHeadImageOffersPhotosOnly() {
        AppTestSupport.startServer();
        MyTestSupport.logIn(MyTestSupport.newUser("13755550022", "pw1234", "周果农"));
        // the phone turned before any photo was chosen
        SettingActivity act = Robolectric.buildActivity(SettingActivity.class).setup().recreate().get();
        act.findViewById(R.id.iv_user_head_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // isShown needs both the view and its parents to be visible, so the hidden video buttons
        // fail it.
        assertTrue(dialog.findViewById(R.id.btTakePhoto).isShown());
        assertTrue(dialog.findViewById(R.id.btChosePhoto).isShown());
        assertFalse(dialog.findViewById(R.id.btTakeVideo).isShown());
        assertFalse(dialog.findViewById(R.id.btChoseVideo).isShown());
    }
}
