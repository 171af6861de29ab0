/*
 * Submits feedback through ActFeedback against the stub server and checks the Store feedbacks
 * table afterwards. An empty opinion is stopped by the screen with a toast. A filled one is stored
 * with its content and contact, finishes the screen and earns a points award. A whitespace-only
 * opinion passes the screen but is refused by the server, so nothing is stored and the screen
 * stays open.
 */
package com.eltetor.ui.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.eltetor.AppTestSupport;
import com.google.gson.JsonObject;
import com.teldafen.njh.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** Feedback through ActFeedback against stubs/server, with the points it earns. */
@RunWith(RobolectricTestRunner.class)
public class ActFeedbackTest {

    private static List<JsonObject> feedbacksOf(String uid) {
        // Queries the table on each call, so repeated calls see rows the server wrote in between.
        return Store.where("feedbacks", r -> uid.equals(StubServer.str(r, "uid")));
    }

    @Test
    public void feedbackReachesTheServerAndEarnsPoints() {
        AppTestSupport.startServer();
        JsonObject user = MyTestSupport.newUser("13755550031", "pw1234", "钱果农");
        String uid = StubServer.str(user, "userId");
        MyTestSupport.logIn(user);
        ActFeedback act = Robolectric.buildActivity(ActFeedback.class).setup().get();

        // an empty opinion is the screen's own check: nothing is sent
        act.findViewById(R.id.button_submit_feedback).performClick();
        // The toast appears synchronously, showing no request was needed for this check.
        assertEquals("请写下您的宝贵意见", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());

        ((EditText) act.findViewById(R.id.edittext_content)).setText("新闻能不能按县区分类？");
        ((EditText) act.findViewById(R.id.edittext_contact_way)).setText("13755550031");
        act.findViewById(R.id.button_submit_feedback).performClick();
        // Both the screen finishing and the award for code 11 reaching one record are awaited,
        // since the award is written by a separate server call.
        AppTestSupport.waitFor(() -> act.isFinishing() && MyTestSupport.points(user, 11) == 1);

        assertTrue(ShadowToast.showedToast("已经收到您的宝贵意见"));
        assertEquals(1, feedbacksOf(uid).size());
        assertEquals("新闻能不能按县区分类？", StubServer.str(feedbacksOf(uid).get(0), "content"));
        assertEquals("13755550031", StubServer.str(feedbacksOf(uid).get(0), "contactInfo"));
        assertEquals(1, MyTestSupport.points(user, 11));
        // After this single award the user's experience on the server reads 40.
        assertEquals(40, StubServer.num(user, "experience", 0));
    }

    @Test
    public void blankOpinionPassesTheScreenButTheServerRefusesIt() {
        AppTestSupport.startServer();
        JsonObject user = MyTestSupport.newUser("13755550032", "pw1234", "李菜农");
        MyTestSupport.logIn(user);
        ActFeedback act = Robolectric.buildActivity(ActFeedback.class).setup().get();
        ((EditText) act.findViewById(R.id.edittext_content)).setText("   ");
        act.findViewById(R.id.button_submit_feedback).performClick();
        AppTestSupport.waitFor(() -> ShadowToast.showedToast("抱歉，你的宝贵意见提交失败了"));

        assertTrue(ShadowToast.showedToast("抱歉，你的宝贵意见提交失败了"));
        assertFalse(act.isFinishing());
        // The server's refusal leaves the feedbacks table without a row for this user.
        assertTrue(feedbacksOf(StubServer.str(user, "userId")).isEmpty());
    }
}
