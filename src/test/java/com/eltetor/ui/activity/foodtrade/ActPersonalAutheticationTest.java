/*
 * Fills in the personal authentication form as a newly registered user and checks the expert
 * request that the stub server stores. Region and occupation are picked through chains of
 * LocationChooserActivity screens, each opened from the intent that the previous screen started.
 * An ID card photo is supplied by answering the picker's activity result with a file copied into
 * the cache directory. The test then checks the empty-form refusal, the fields that appear for an
 * expert, the saved apply flag, and the single audit row.
 */
package com.eltetor.ui.activity.foodtrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ZalvoLix.util.LSharePreference;
import com.eltetor.AppTestSupport;
import com.eltetor.ui.activity.my.MyTestSupport;
import com.eltetor.ui.activity.publicmodule.LocationChooserActivity;
import com.google.gson.JsonObject;
import com.teldafen.njh.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** The personal authentication form with its region / occupation choosers, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ActPersonalAutheticationTest {

    /** Opens the chooser {@code from} started, waits for its list and taps row {@code position}. */
    private static Activity choose(Activity from, int position) {
        // Robolectric only records started activities, so each chooser is built by hand from the
        // recorded intent.
        Intent next = shadowOf(from).getNextStartedActivity();
        LocationChooserActivity chooser = Robolectric.buildActivity(LocationChooserActivity.class, next).setup().get();
        ListView list = (ListView) chooser.findViewById(R.id.lvListView);
        // The wait lasts until the list holds row position, since the rows arrive from the server.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        // A null view is enough here: only the position and id reach the click listener.
        list.performItemClick(null, position, position);
        AppTestSupport.waitFor(chooser::isFinishing);
        // The chooser is returned so that the next level can be built from the intent it started.
        return chooser;
    }

    private static void type(Activity act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    @Test
    public void anExpertsRequestGoesToTheServerToWaitForReview() throws IOException {
        AppTestSupport.startServer();
        JsonObject user = MyTestSupport.newUser("13755550071", "pw1234", "冯专家");
        String uid = StubServer.str(user, "userId");
        LSharePreference sp = MyTestSupport.logIn(user);
        ActPersonalAuthetication act = Robolectric.buildActivity(ActPersonalAuthetication.class).setup().get();

        // Submitting the empty form is refused first, on the missing name.
        act.findViewById(R.id.btCommit).performClick();
        assertTrue(ShadowToast.showedToast("请输入姓名"));

        type(act, R.id.etUserName, "冯德农");
        type(act, R.id.etUserPhoneNumber, "13755550071");
        act.findViewById(R.id.btGetRegisterCode).performClick();
        // The stub server records each code it sends, and the typed code is read back from that
        // record.
        AppTestSupport.waitFor(() -> Store.lastCode("13755550071") != null);
        type(act, R.id.etRegisterCode, Store.lastCode("13755550071"));

        // region: 安徽省 > 合肥市 > 肥西县 > 上派镇
        act.findViewById(R.id.tvUserLocation).performClick();
        // Each call reads the intent started by the screen passed in, so the choices chain from
        // province down to town.
        Activity at = choose(act, 0);
        at = choose(at, 0);
        at = choose(at, 1);
        choose(at, 0);
        TextView location = (TextView) act.findViewById(R.id.tvUserLocation);
        // The tag is set once the last level is chosen; the test waits for it before reading the
        // text.
        AppTestSupport.waitFor(() -> location.getTag() != null);
        assertEquals("安徽省 合肥市 肥西县 上派镇", location.getText().toString());

        // occupation: 农业专家 asks for the work unit and an ID card photo
        act.findViewById(R.id.tvOccupationValue).performClick();
        // Occupation row 4 is 农业专家, which is stored as expertType "1".
        choose(act, 4);
        // Choosing an expert shows the ID and workplace fields but hides the license field.
        AppTestSupport.waitFor(() -> act.findViewById(R.id.llId).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, act.findViewById(R.id.rlWorkplace).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.llLicense).getVisibility());
        type(act, R.id.etWorkUnit, "肥西县农技站");

        // The file has to be real because the activity keeps its path as the view's tag.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "id-card.png");
        // The path is relative, so the test has to run from the module directory.
        Files.copy(Paths.get("src/main/res/drawable/ic_good.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        act.findViewById(R.id.ivIdImage).performClick();
        LinearLayout items = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items);
        // Item 1 of the action sheet starts a picker for a result.
        items.getChildAt(1).performClick();
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        // The result is delivered by hand, carrying the copied file's Uri as if it had been
        // picked.
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The image view's tag holds the path of the chosen photo.
        assertEquals(photo.getPath(), act.findViewById(R.id.ivIdImage).getTag());

        act.findViewById(R.id.btCommit).performClick();
        AppTestSupport.waitFor(act::isFinishing);
        assertTrue(ShadowToast.showedToast("信息提交成功，请等待工作人员审核。"));
        // The flag is stored per user, under "apply_auth" followed by the user id.
        assertEquals("true", sp.getString("apply_auth" + uid));
        List<JsonObject> audits = Store.where("expert_audits", r -> uid.equals(StubServer.str(r, "userId")));
        assertEquals(1, audits.size());
        JsonObject audit = audits.get(0);
        // A new audit is stored with state "2".
        assertEquals("2", StubServer.str(audit, "state"));
        assertEquals("冯德农", StubServer.str(audit, "realName"));
        assertEquals("1", StubServer.str(audit, "expertType"));
        // The stored address is the id of the town chosen last, 上派镇.
        assertEquals("340123001", StubServer.str(audit, "addressId"));
        assertEquals("肥西县农技站", StubServer.str(audit, "workUnit"));
        // Only the presence of an uploaded image reference is checked, not its value.
        assertFalse(StubServer.str(audit, "idNoImg").isEmpty());
    }
}
