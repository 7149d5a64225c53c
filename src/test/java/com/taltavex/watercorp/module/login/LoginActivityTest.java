/*
 * Robolectric tests of the login screen. Valid credentials store a new token and the user, then
 * open main with RESULT_OK. A wrong password only shows the server's message. The
 * "key_loginsuccesssed_startmain" extra set to false makes a successful login just return. The
 * register link opens the registration screen, and its results are fed back into login.
 */
package com.taltavex.watercorp.module.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.R;
import com.taltavex.watercorp.application.AppController;
import com.taltavex.watercorp.information.UserManager;
import com.taltavex.watercorp.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    /**
     * Fills the phone and password fields and taps the login button; it does not wait for the
     * answer.
     */
    private LoginActivity login(Intent intent, String mobile, String pass) {
        LoginActivity a = start(LoginActivity.class, intent);
        ((EditText) a.findViewById(R.id.edit_login_phone)).setText(mobile);
        ((EditText) a.findViewById(R.id.edit_login_pass)).setText(pass);
        a.findViewById(R.id.btn_login_ok).performClick();
        return a;
    }

    @Test
    public void loginStoresUserAndOpensMain() {
        String token = loggedIn("13950000001").getToken();
        // The stored user is dropped so that the login must save a new one.
        UserManager.clearUser(AppController.getInstance().getDBHelper());
        LoginActivity a = login(null, "13950000001", PASSWORD);
        await(a::isFinishing);
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String stored = UserManager.getLoginToken(AppController.getInstance().getDBHelper());
        assertNotNull(stored);
        // The login issues a token different from the one the earlier sign-in produced.
        assertNotEquals(token, stored);
        assertEquals("13950000001", AppController.getInstance().getUserEntity().getUsermobile());
    }

    @Test
    public void refusalShowsMessageAndAdLoginOnlyReturns() {
        loggedIn("13950000002");
        UserManager.clearUser(AppController.getInstance().getDBHelper());
        // With a wrong password the screen stays open and starts nothing, only toasting the
        // server's message.
        LoginActivity a = login(null, "13950000002", "wrong1");
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertNull(next(a));
        // With startmain set to false, a successful login finishes with RESULT_OK but opens no
        // other screen.
        a = login(new Intent().putExtra("key_loginsuccesssed_startmain", false), "13950000002", PASSWORD);
        await(a::isFinishing);
        assertNull(next(a));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void registerLinkResults() {
        LoginActivity a = start(LoginActivity.class, null);
        a.findViewById(R.id.tv_login_regist).performClick();
        await(() -> true); // runs ButterKnife's click re-enabler
        Intent reg = next(a);
        assertEquals(RegActivity.class.getName(), reg.getComponent().getClassName());
        // A result of 0 (RESULT_CANCELED) that carries a mobile number fills the phone field and
        // keeps login open; RESULT_OK with no data closes login.
        shadowOf(a).receiveResult(reg, 0, new Intent().putExtra("key_regist_mobile", "13950000003"));
        assertEquals("13950000003", ((EditText) a.findViewById(R.id.edit_login_phone)).getText().toString());
        assertFalse(a.isFinishing());
        shadowOf(a).receiveResult(reg, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
    }
}
