/*
 * Walks the service-centre application flow against the stub server, launching screens from a bare
 * NewsTestSupport.Host activity. A user sends a reason from ActServiceCenterApplyInfoInput; user
 * 10002, as station master, passes it on the waiting page of ActServiceCenterApplyManager and
 * later removes the member from the passed page. Every step is checked in the Store: the
 * application's state moves from "0" to "1", the user id joins and then leaves the centre's
 * enterIds, and the application row is deleted. Logins happen before a screen is opened, and
 * ServiceCenterTestSupport's next follows each started activity.
 */
package com.eltetor.ui.activity.servicecenter;

import static com.eltetor.ui.activity.servicecenter.ServiceCenterTestSupport.count;
import static com.eltetor.ui.activity.servicecenter.ServiceCenterTestSupport.login;
import static com.eltetor.ui.activity.servicecenter.ServiceCenterTestSupport.next;
import static com.eltetor.ui.activity.servicecenter.ServiceCenterTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.AppTestSupport;
import com.eltetor.ui.NewsTestSupport;
import com.eltetor.ui.activity.my.MyTestSupport;
import com.eltetor.ui.fragment.servicecenter.FragServiceCenterManagerApplied;
import com.eltetor.ui.fragment.servicecenter.FragServiceCenterManagerApplying;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.teldafen.njh.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** Joining a service centre and the station master's handling of the applications, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ActServiceCenterApplyTest {

    /**
     * A plain host activity from which detail and input screens are started; it is rebuilt in
     * setUp after the Store is reset.
     */
    private NewsTestSupport.Host host;

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        Store.reset();
        host = Robolectric.buildActivity(NewsTestSupport.Host.class).setup().get();
    }

    /** The detail of sc1 opened in the given mode, once it has loaded. */
    private ActServiceCenterDetail detail(int userType) {
        // Returns only once sc1's name has loaded, so later clicks act on a filled-in detail.
        ActServiceCenterDetail.start(host, "sc1", userType);
        ActServiceCenterDetail detail = next(host, ActServiceCenterDetail.class);
        AppTestSupport.waitFor(() -> "丰收服务中心".equals(((TextView) detail.findViewById(R.id.tvName)).getText().toString()));
        return detail;
    }

    /**
     * Finds the manager page of the given fragment class and returns its list; an AssertionError
     * naming the page class is thrown if none is attached.
     */
    private static ListView list(ActServiceCenterApplyManager manager, Class<? extends Fragment> page) {
        for (Fragment f : manager.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return (ListView) f.getView().findViewById(R.id.lvListView);
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Fills the reason and presses send, returning the same input so the caller can wait on it
     * finishing.
     */
    private static ActServiceCenterApplyInfoInput send(ActServiceCenterApplyInfoInput input, String reason) {
        ((EditText) input.findViewById(R.id.etEditText)).setText(reason);
        input.findViewById(R.id.send_btn).performClick();
        return input;
    }

    /**
     * A fixed pause for cases where the test expects nothing to happen and so has no condition to
     * wait for; it then passes through waitFor with a condition that already holds, and an
     * interrupt fails the test.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        AppTestSupport.waitFor(() -> true);
    }

    /**
     * Looked up afresh on every call so each assertion sees the current enterIds of sc1.
     */
    private static JsonObject centre() {
        return Store.find("service_centers", "_id", "sc1");
    }

    @Test
    public void userAppliesAndStationMasterPassesThenRemovesTheMember() {
        JsonObject user = MyTestSupport.newUser("13500000009", "pw1234", "孙农户");
        MyTestSupport.logIn(user);
        String uid = StubServer.str(user, "userId");
        ActServiceCenterDetail visitor = detail(ActServiceCenterDetail.USER_TYPE_USER);
        visitor.findViewById(R.id.btApplyJoin).performClick();
        ActServiceCenterApplyInfoInput input = send(next(visitor, ActServiceCenterApplyInfoInput.class), "想学植保，就近买农资");
        // A successful send closes the input screen and shows the success toast.
        AppTestSupport.waitFor(input::isFinishing);
        assertEquals(input.getString(R.string.service_enter_tip_success), ShadowToast.getTextOfLatestToast());
        // The new application points at sc1 with state "0", the state the waiting page lists.
        JsonObject apply = Store.find("service_center_applies", "usersId", uid);
        assertEquals("sc1", StubServer.str(apply, "serviceId"));
        assertEquals("0", StubServer.str(apply, "state"));

        // the station master passes it on the waiting page
        login("10002");
        ActServiceCenterDetail master = detail(ActServiceCenterDetail.USER_TYPE_ADMINISTRATORS);
        // In administrator mode the same join button opens the application manager instead.
        master.findViewById(R.id.btApplyJoin).performClick();
        ActServiceCenterApplyManager manager = next(master, ActServiceCenterApplyManager.class);
        ListView waiting = list(manager, FragServiceCenterManagerApplying.class);
        AppTestSupport.waitFor(() -> count(waiting) == 1);
        // Rows are matched with endsWith because the name and reason labels carry text before the
        // values.
        assertTrue(text(row(waiting, 0), R.id.nameTv).endsWith("孙农户"));
        assertTrue(text(row(waiting, 0), R.id.contentTv).endsWith("想学植保，就近买农资"));
        row(waiting, 0).findViewById(R.id.passBtn).performClick();
        // The wait reads the apply object fetched earlier, so it passes only when the server
        // changes that stored row in place to state "1".
        AppTestSupport.waitFor(() -> "1".equals(StubServer.str(apply, "state")));
        AppTestSupport.waitFor(() -> count(waiting) == 0);
        assertEquals(manager.getString(R.string.have_passed), ShadowToast.getTextOfLatestToast());
        assertTrue(centre().getAsJsonArray("enterIds").contains(new JsonPrimitive(uid)));
        // another application meanwhile: a pull on the waiting page lists it
        JsonObject later = apply.deepCopy();
        later.addProperty("_id", "a9");
        later.addProperty("usersId", "10003");
        later.addProperty("state", "0");
        Store.table("service_center_applies").add(later);
        manager.getSupportFragmentManager().getFragments().stream().filter(FragServiceCenterManagerApplying.class::isInstance)
                .map(FragServiceCenterManagerApplying.class::cast).findFirst().get().onRefresh();
        AppTestSupport.waitFor(() -> count(waiting) == 1);
        assertEquals(1, count(waiting));

        // opened again, the passed page lists the new member first; "not pass" removes them
        master.findViewById(R.id.btApplyJoin).performClick();
        ListView passed = list(next(master, ActServiceCenterApplyManager.class), FragServiceCenterManagerApplied.class);
        AppTestSupport.waitFor(() -> count(passed) == 2);
        assertTrue(text(row(passed, 0), R.id.nameTv).endsWith("孙农户"));
        assertTrue(text(row(passed, 1), R.id.nameTv).endsWith("张农户"));
        // On the passed page the same passBtn removes the member: the application row is deleted
        // and the uid leaves enterIds, while 10001 stays.
        row(passed, 0).findViewById(R.id.passBtn).performClick();
        AppTestSupport.waitFor(() -> Store.find("service_center_applies", "usersId", uid) == null);
        assertFalse(centre().getAsJsonArray("enterIds").contains(new JsonPrimitive(uid)));
        assertTrue(centre().getAsJsonArray("enterIds").contains(new JsonPrimitive("10001")));
    }

    @Test
    public void visitorIsAskedToJoinBeforeTheDemonstrations() {
        login("10001");
        ActServiceCenterDetail visitor = detail(ActServiceCenterDetail.USER_TYPE_USER);
        // For a visitor the demonstrations button shows the join tip instead; its second button
        // closes the tip and opens the application input under the service-centre title.
        visitor.findViewById(R.id.btProductDemonstration).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(visitor.getString(R.string.tip_enter_msg),
                ((TextView) tip.findViewById(R.id.prompt_dialog_message)).getText().toString());
        tip.findViewById(R.id.prompt_dialog_button2).performClick();
        assertFalse(tip.isShowing());
        ActServiceCenterApplyInfoInput input = next(visitor, ActServiceCenterApplyInfoInput.class);
        assertEquals(input.getString(R.string.service_center_label),
                ((TextView) input.findViewById(R.id.title_txt)).getText().toString());
    }

    @Test
    public void emptyOrLongReasonIsNotSentAndASecondApplicationIsRefused() {
        login("10003");
        // The input is started directly with "10002" as its argument while user 10003 is logged
        // in.
        ActServiceCenterApplyInfoInput.start(host, "10002");
        ActServiceCenterApplyInfoInput input = next(host, ActServiceCenterApplyInfoInput.class);
        // Only spaces counts as empty and is refused with the enter tip.
        send(input, "   ");
        assertEquals(input.getString(R.string.enter_tip_msg), ShadowToast.getTextOfLatestToast());
        // 101 copies of one character exceed the length limit and are refused with the max-length
        // tip.
        send(input, new String(new char[101]).replace('\0', '字'));
        assertEquals(input.getString(R.string.enter_tip_max_length), ShadowToast.getTextOfLatestToast());
        // After the pause no application row may exist, proving neither refused reason reached the
        // server.
        sleep(300);
        assertNull(Store.find("service_center_applies", "usersId", "10003"));

        send(input, "三河的站长，也想在这边学习");
        AppTestSupport.waitFor(input::isFinishing);
        ActServiceCenterApplyInfoInput.start(host, "10002");
        // A second application from the same user must be refused with the failure toast, leave
        // the screen open, and keep the stored rows for 10003 at one.
        ActServiceCenterApplyInfoInput again = send(next(host, ActServiceCenterApplyInfoInput.class), "再申请一次");
        AppTestSupport.waitFor(() -> again.getString(R.string.service_enter_tip_faild).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        assertEquals(1, Store.where("service_center_applies", r -> "10003".equals(StubServer.str(r, "usersId"))).size());
    }
}
