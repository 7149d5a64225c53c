/*
 * Drives the shared HttpMethods instance against a live endpoint and against local sockets that
 * refuse or never answer, and checks what reaches a subscriber. Probe records the first outcome in
 * an AtomicReference, so each test waits for a non-null value, whether a result or a mapped
 * ApiException. The shared progress dialog shows for a request that asks for it and is reused by a
 * second such request. It is cleared after an error or a cancel. Requests also write common fields
 * into the caller's own parameter map.
 */
package com.taltavex.watercorp.protocol;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.ProgressDialog;

import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.application.AppController;
import com.taltavex.watercorp.exception.ApiException;
import com.taltavex.watercorp.information.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class HttpMethodsTest extends AppTest {

    /** Keeps what reaches onSuccess or onError(ApiException). */
    static class Probe extends ProgressSubscriber<Object> {
        /**
         * Stays null until an outcome arrives, which is the condition each await checks.
         */
        final AtomicReference<Object> got = new AtomicReference<>();

        Probe(Activity a, boolean progress) {
            super(a);
            // true makes the request show the shared progress dialog that getPd returns.
            setNeddProgress(progress);
        }

        @Override
        public void onSuccess(Object o) {
            // A null result is stored as "" so that a successful empty response still counts as an
            // arrival.
            got.set(o == null ? "" : o);
        }

        @Override
        public void onError(ApiException e) {
            got.set(e);
        }
    }

    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Parameters for checkOutAuthCode; the map must be mutable because the request adds its common
     * fields to it.
     */
    private static Map<String, Object> code(String mobile, String authCode) {
        Map<String, Object> p = new HashMap<>();
        p.put("mobile", mobile);
        p.put("authCode", authCode);
        p.put("type", "1");
        return p;
    }

    @Test
    public void refusedRequestReachesOnErrorWithCodeAndMessage() {
        // With no stored user, the first request goes out without a token.
        UserManager.clearUser(AppController.getInstance().getDBHelper());
        Map<String, Object> p = code("13900090001", "000000");
        Probe s = new Probe(screen, true);
        HttpMethods.getInstance().checkOutAuthCode(s, p);
        assertTrue(HttpMethods.getInstance().getPd().isShowing());
        // The server refuses the code with error 2 and its message, which arrive together as an
        // ApiException.
        await(() -> s.got.get() != null);
        ApiException e = (ApiException) s.got.get();
        assertEquals(2, e.getErrorCode());
        assertEquals("验证码错误", e.getErrorMsg());
        assertNull(HttpMethods.getInstance().getPd());
        // common fields were added to the caller's map, with no token while no user is stored
        assertEquals("android", p.get("clientType"));
        assertFalse(p.containsKey("token"));

        String token = loggedIn("13900090002").getToken();
        // A map that has already been sent keeps its earlier common fields: after login, reusing p
        // adds no token, while a new map gets the stored user's token.
        Probe again = new Probe(screen, false);
        HttpMethods.getInstance().checkOutAuthCode(again, p);
        Map<String, Object> fresh = code("13900090003", "000000");
        HttpMethods.getInstance().checkOutAuthCode(new Probe(screen, false), fresh);
        assertFalse(p.containsKey("token"));
        assertEquals(token, fresh.get("token"));
        // The reused map still gets a server answer, and waiting keeps its callback within this
        // test.
        await(() -> again.got.get() != null);
    }

    @Test
    public void unreachableServerAndTimeoutAreMapped() throws Exception {
        // Port 0 lets the system pick a free port, and closing the socket leaves nothing listening
        // there, so the download is refused and mapped to ERRORCODE_SERVER.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        Probe down = new Probe(screen, false);
        HttpMethods.getInstance().downloadFile(down, "http://127.0.0.1:" + closed + "/x");
        Probe slow = new Probe(screen, false);
        // Called with null and 0, and this request is expected to end as ERRORCODE_TIMEOUT.
        HttpMethods.getInstance().getAppConfig(slow, null, 0);
        await(() -> down.got.get() != null && slow.got.get() != null);
        assertEquals(ApiException.ERRORCODE_SERVER, ((ApiException) down.got.get()).getErrorCode());
        assertEquals("服务器异常", ((ApiException) down.got.get()).getErrorMsg());
        assertEquals(ApiException.ERRORCODE_TIMEOUT, ((ApiException) slow.got.get()).getErrorCode());
        assertEquals("请求超时，请重试", ((ApiException) slow.got.get()).getErrorMsg());
        // the server's marker word without a code and three parts is an ordinary failure
        Probe odd = new Probe(screen, false);
        odd.onError(new IllegalStateException("body apiexception"));
        assertEquals(ApiException.ERRORCODE_OTHER, ((ApiException) odd.got.get()).getErrorCode());
    }

    @Test
    public void oneSharedDialogAndCancelUnsubscribes() throws Exception {
        // The socket is bound but never accepts, so the download stays pending and its dialog
        // stays up until cancelled.
        try (ServerSocket silent = new ServerSocket(0)) {
            Probe first = new Probe(screen, true);
            HttpMethods.getInstance().downloadFile(first, "http://127.0.0.1:" + silent.getLocalPort() + "/x");
            ProgressDialog pd = HttpMethods.getInstance().getPd();
            Probe second = new Probe(screen, true);
            HttpMethods.getInstance().checkAppVersion(second);
            // A second request that wants a dialog reuses the first one's instead of opening
            // another.
            assertSame(pd, HttpMethods.getInstance().getPd());
            assertEquals(1, ShadowDialog.getShownDialogs().size());
            // Cancelling unsubscribes the first request, hides the dialog and clears getPd even
            // though the second request is still running. The second still gets its outcome; the
            // first never does.
            pd.cancel();
            await(first::isUnsubscribed);
            assertFalse(pd.isShowing());
            assertNull(HttpMethods.getInstance().getPd());
            await(() -> second.got.get() != null);
            assertNull(first.got.get());
        }
    }
}
