/*
 * Runs register, log-in and a network failure through UserHandler and the stub server, with a bare
 * activity as host that records what arrives. send clears the last message, builds a new handler
 * for each request, and waits until a message, or an error for that id, lands. In these tests arg1
 * is 0 on success and 1 on a refusal, whose text is in getStr. The last test aims at a port where
 * nothing listens.
 */
package com.eltetor.http.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.ZalvoLix.activity.LActivity;
import com.ZalvoLix.entity.LMessage;
import com.ZalvoLix.entity.LReqEntity;
import com.eltetor.AppTestSupport;
import com.eltetor.common.Common;
import com.eltetor.common.MHandler;
import com.eltetor.http.request.GetAuthCodeReq;
import com.eltetor.http.request.LoginReq;
import com.eltetor.http.request.RegisterReq;
import com.eltetor.http.response.LoginResp;
import com.eltetor.utils.JsonUtils;
import com.eltetor.utils.MD5;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Register, log in and the failure path through UserHandler and the framework's network, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class UserHandlerTest {

    /** Records what the handler delivers on the UI thread. */
    public static class Host extends LActivity implements MHandler.OnErroListener {
        /**
         * Last delivered message; send clears it so an earlier answer cannot end the next wait.
         */
        LMessage msg;
        int id = -1;
        /**
         * Id of the last failed request, -1 before any.
         */
        int errorId = -1;

        @Override
        protected void onLCreate(Bundle savedInstanceState) {
        }

        /**
         * The handler calls this with the decoded message; keeping the id lets a test check which
         * request answered.
         */
        @Override
        public void onResultHandler(LMessage msg, int requestId) {
            this.msg = msg;
            this.id = requestId;
        }

        @Override
        public void work4Error(int requestId) {
            errorId = requestId;
        }
    }

    private Host host() {
        AppTestSupport.startServer();
        // setup() runs the activity up to resumed, so the host is live before any request is sent.
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    private LMessage send(Host host, String url, Object req, int id) {
        host.msg = null;
        UserHandler handler = new UserHandler(host);
        handler.setOnErroListener(host);
        // The request object goes out as its JSON text.
        handler.request(new LReqEntity(url, null, JsonUtils.toJson(req)), id);
        // Ends on a message or on this id reaching the error listener. On a failure msg stays
        // null, which the last test relies on.
        AppTestSupport.waitFor(() -> host.msg != null || host.errorId == id);
        return host.msg;
    }

    @Test
    public void registerThenLogin() {
        Host host = host();
        String phone = "13712345678";
        // The code must be requested first, because the stub keeps the code it issued and
        // Store.lastCode reads it back for the registration.
        assertEquals(0, send(host, Common.URL_QUERY_VALIDCODE, new GetAuthCodeReq(phone, "1"), UserHandler.GET_AUTH_CODE).getArg1());
        String pwd = MD5.computeOnce("secret1");
        LMessage reg = send(host, Common.URL_REGISITER, new RegisterReq(phone, pwd, Store.lastCode(phone), "1", "", ""), UserHandler.REGISTER);
        assertEquals(0, reg.getArg1());
        LMessage login = send(host, Common.URL_LOGIN, new LoginReq(pwd, phone), UserHandler.LOGIN);
        assertEquals(0, login.getArg1());
        assertEquals(UserHandler.LOGIN, host.id);
        // Registration answers with a LoginResp too, so matching user ids show that the log-in
        // found the account just made.
        assertEquals(((LoginResp) reg.getObj()).data.getUserId(), ((LoginResp) login.getObj()).data.getUserId());
    }

    @Test
    public void wrongCodeAndWrongPasswordGetTheServersMessage() {
        Host host = host();
        // No code was requested for this phone, so the registration is refused with "请先获取验证码".
        LMessage reg = send(host, Common.URL_REGISITER, new RegisterReq("13755550000", MD5.computeOnce("x"), "000000", "1", "", ""), UserHandler.REGISTER);
        assertEquals(1, reg.getArg1());
        assertEquals("请先获取验证码", reg.getStr());
        // A wrong password comes back as arg1 1, with the server's text carried in the message's
        // string.
        LMessage login = send(host, Common.URL_LOGIN, new LoginReq(MD5.computeOnce("wrong"), "13800000001"), UserHandler.LOGIN);
        assertEquals(1, login.getArg1());
        assertEquals("密码错误", login.getStr());
    }

    @Test
    public void noAnswerReachesTheNetworkHookAndErrorListener() throws Exception {
        Host host = host();
        int port;
        // Binding port 0 and then closing the socket leaves a free port with nothing listening, so
        // the connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        LMessage msg = send(host, "http://127.0.0.1:" + port + "/app/login", new LoginReq("x", "y"), UserHandler.LOGIN);
        // No message arrives; the failure shows only through the error listener and the toast.
        assertNull(msg);
        assertEquals(UserHandler.LOGIN, host.errorId);
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals("网络请求发现异常", ShadowToast.getTextOfLatestToast());
    }
}
