/*
 * Tests the settings rows: each tap is followed by reading the intent it started, and the test
 * checks its target activity or its web URL and title. The security row depends on the stored
 * mobile. With a mobile it leads to ChangePhoneActivity, and with an empty one it leads to
 * SetupNewPhoneActivity to bind a first number.
 */
package com.taltavex.watercorp.module.userinfo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.R;
import com.taltavex.watercorp.application.AppController;
import com.taltavex.watercorp.config.H5Config;
import com.taltavex.watercorp.entity.UserEntity;
import com.taltavex.watercorp.information.UserManager;
import com.taltavex.watercorp.main.GlobalWebViewActivity;

import org.junit.Test;

public class SettingActivityTest extends AppTest {

    /** Taps the row, then idles so ButterKnife's click debounce opens again. */
    private static Intent tap(SettingActivity setting, int row) {
        setting.findViewById(row).performClick();
        await(() -> true);
        // Returns the next activity intent, or null if the row started none.
        return next(setting);
    }

    @Test
    public void rowsOpenTheirScreens() {
        loggedIn("13900080001");
        SettingActivity setting = start(SettingActivity.class, null);
        assertEquals(MineInfoActivity.class.getName(), tap(setting, R.id.mine_userinfo_layout).getComponent().getClassName());
        assertEquals(ChangePhoneActivity.class.getName(), tap(setting, R.id.mine_setting_securitylayout).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), tap(setting, R.id.mine_setting_aboutlayout).getComponent().getClassName());
        // The SMS row opens the shared web view with H5Config.SMS_CUSTOMIZED and the title "短信定制".
        Intent sms = tap(setting, R.id.mine_setting_sms);
        assertEquals(GlobalWebViewActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals(H5Config.SMS_CUSTOMIZED, sms.getStringExtra(GlobalWebViewActivity.URL));
        assertEquals("短信定制", sms.getStringExtra(GlobalWebViewActivity.TITLE));
    }

    @Test
    public void securityWithoutMobileBindsOne() {
        UserEntity user = loggedIn("13900080002");
        // Clearing the mobile before start makes the screen find no bound number, so the security
        // row goes to binding instead.
        UserManager.updateUserState(AppController.getInstance().getDBHelper(), user.getUserid(), "usermobile", "");
        SettingActivity setting = start(SettingActivity.class, null);
        assertEquals(SetupNewPhoneActivity.class.getName(), tap(setting, R.id.mine_setting_securitylayout).getComponent().getClassName());
    }
}
