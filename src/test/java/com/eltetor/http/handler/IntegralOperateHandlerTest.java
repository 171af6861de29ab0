/*
 * Checks the daily points award of IntegralOperateHandler against the stub server. A new user's
 * first news comment raises the stored experience and the server's count for that type. A second
 * request of the same type leaves both unchanged and only marks the type done in the device's
 * daily record. Each step waits on shared preferences, which change once the handler has handled
 * the answer.
 */
package com.eltetor.http.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ZalvoLix.util.LSharePreference;
import com.eltetor.AppTestSupport;
import com.eltetor.ui.activity.my.MyTestSupport;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * An action earns its points once a day. The server refuses a second award of the same type;
 * the device then keeps the type in its daily record and stops asking.
 */
@RunWith(RobolectricTestRunner.class)
public class IntegralOperateHandlerTest {

    @Test
    public void aTypeEarnsPointsOnlyOnceADay() {
        AppTestSupport.startServer();
        JsonObject user = MyTestSupport.newUser("13755550901", "pw1234", "吴农户");
        LSharePreference sp = MyTestSupport.logIn(user);

        IntegralOperateHandler.getInstance().request(IntegralOperateHandler.INTEGRAL_COMMENT_NEWS);
        // Waiting on the stored experience rather than the toast ties the check to the value kept;
        // 37 is the total after the 2-point award the toast reports.
        AppTestSupport.waitFor(() -> "37".equals(sp.getString("experience")));
        assertEquals("评论新闻 成功  积分 + 2 总积分 37", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MyTestSupport.points(user, IntegralOperateHandler.INTEGRAL_COMMENT_NEWS));

        IntegralOperateHandler.getInstance().request(IntegralOperateHandler.INTEGRAL_COMMENT_NEWS);
        // The refusal is visible only on the device, where the day's finished-types record gains
        // "x7x"; the server's count and experience keep their first values.
        AppTestSupport.waitFor(() -> sp.getString("SP_TODAY_FINISHED_KEY").contains("x7x"));
        assertTrue(sp.getString("SP_TODAY_FINISHED_KEY").contains("x7x"));
        assertEquals(1, MyTestSupport.points(user, IntegralOperateHandler.INTEGRAL_COMMENT_NEWS));
        assertEquals("37", StubServer.str(user, "experience"));
    }
}
