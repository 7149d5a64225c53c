/*
 * Each path must leave no signed-in user behind. That means no user row in the database and no
 * in-memory user. It also means an empty user-info preference and no stored push rows of type 8.
 */
package com.taltavex.watercorp.module.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.R;
import com.taltavex.watercorp.application.AppController;
import com.taltavex.watercorp.config.IsConfig;
import com.taltavex.watercorp.entity.IsJavascript;
import com.taltavex.watercorp.entity.PushDataEntity;
import com.taltavex.watercorp.information.PushDataManager;
import com.taltavex.watercorp.information.UserManager;
import com.taltavex.watercorp.module.userinfo.SettingActivity;
import com.taltavex.watercorp.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Log out (SettingActivity "退出") and signed in elsewhere (IsJavascript.userRemoteLogin). */
public class LogoutTest extends AppTest {

    /**
     * The preference is read with a null default, so it must hold an empty string rather than be
     * missing.
     */
    private static void assertCleared() {
        AppController app = AppController.getInstance();
        assertNull(UserManager.getLoginUser(app.getDBHelper()));
        assertNull(app.getUserEntity());
        assertEquals("", SharedPreferencesUtil.getStringExtra(app, IsConfig.SHAREPREFERENCES_KEY_USERINFO, null));
        assertEquals(0, PushDataManager.getNumByType(app.getDBHelper(), 8));
    }

    @Test
    public void logOutOpensLoginAndClosesOtherScreens() {
        loggedIn("13950000021");
        // A type-8 push row is saved here so that assertCleared can show logout deletes it.
        PushDataEntity push = new PushDataEntity();
        push.setType(8);
        PushDataManager.saveProfile(AppController.getInstance().getDBHelper(), push);
        // Three screens are open at once. Logout must close the registration screen but keep the
        // existing login screen.
        LoginActivity login = start(LoginActivity.class, null);
        RegActivity other = start(RegActivity.class, null);
        SettingActivity setting = start(SettingActivity.class, null);
        setting.findViewById(R.id.mine_setting_exitlayout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出登录么?", shadowOf(dialog).getMessage().toString());
        // The dialog's buttons are swapped: the negative button confirms and the positive one
        // cancels, so cancelling keeps the user signed in.
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // "取消"
        await(() -> !dialog.isShowing());
        assertNotNull(UserManager.getLoginUser(AppController.getInstance().getDBHelper()));

        setting.findViewById(R.id.mine_setting_exitlayout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(setting::isFinishing);
        Intent next = next(setting);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen opened by logout is asked to go on to main after signing in.
        assertTrue(next.getBooleanExtra("key_loginsuccesssed_startmain", false));
        assertTrue(other.isFinishing());
        assertFalse(login.isFinishing());
        assertCleared();
    }

    @Test
    public void signedInElsewhereOpensLogin() {
        loggedIn("13950000022");
        SettingActivity setting = start(SettingActivity.class, null);
        // The bridge call that reports a login elsewhere is made directly, without a web page.
        new IsJavascript(setting, null).userRemoteLogin();
        await(setting::isFinishing);
        assertEquals("您的账号已在其它地方登录！", ShadowToast.getTextOfLatestToast());
        // The login screen is started through the application, not the settings activity, so it is
        // read from the application's shadow.
        Intent next = shadowOf(setting.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertCleared();
    }
}
