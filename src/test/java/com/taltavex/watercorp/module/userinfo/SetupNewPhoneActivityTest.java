/*
 * Tests setting a mobile number in two cases: changing to a new number after ChangePhoneActivity,
 * and binding a first number when the stored mobile is empty, which also changes the title. type
 * fills both fields and idles, so each later tap clears the buttons' throttle. Codes come from
 * BackendServer.lastSms for the number they were sent to, and success is read back from the user
 * database.
 */
package com.taltavex.watercorp.module.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.R;
import com.taltavex.watercorp.application.AppController;
import com.taltavex.watercorp.backend.BackendServer;
import com.taltavex.watercorp.entity.UserEntity;
import com.taltavex.watercorp.information.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class SetupNewPhoneActivityTest extends AppTest {

    private static String text(SetupNewPhoneActivity setup, int id) {
        return ((TextView) setup.findViewById(id)).getText().toString();
    }

    private static void type(SetupNewPhoneActivity setup, String mobile, String code) {
        ((TextView) setup.findViewById(R.id.setup_phone_newPhone)).setText(mobile);
        ((TextView) setup.findViewById(R.id.setup_phone_inputCode)).setText(code);
        // past the one-second click throttle of both buttons
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void newMobileIsSetWithItsCode() {
        loggedIn("13900080401");
        SetupNewPhoneActivity setup = start(SetupNewPhoneActivity.class, null);
        // With a mobile on record, the title reads "设置新手机号", the change case.
        assertEquals("设置新手机号", text(setup, R.id.tv_actionbar_title));
        // The new number goes in first because the code is requested for it.
        type(setup, "13900080402", "");
        Button get = (Button) setup.findViewById(R.id.setup_phone_msgcode);
        get.performClick();
        // The countdown starts only after the code request returns, and the button stays
        // unclickable during it.
        await(() -> "60秒".equals(get.getText().toString()));
        assertFalse(get.isClickable());
        // Re-enters the number together with the code sent to it; confirming finishes the screen
        // and stores the new mobile for the user.
        type(setup, "13900080402", BackendServer.lastSms("13900080402"));
        setup.findViewById(R.id.setup_phone_sure).performClick();
        await(setup::isFinishing);
        assertEquals("更新手机号成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900080402", UserManager.getLoginUser(AppController.getInstance().getDBHelper()).getUsermobile());
    }

    @Test
    public void firstMobileChecksNumberAndCode() {
        UserEntity user = loggedIn("13900080403");
        // An empty stored mobile switches the screen to binding, titled "绑定手机号".
        UserManager.updateUserState(AppController.getInstance().getDBHelper(), user.getUserid(), "usermobile", "");
        SetupNewPhoneActivity setup = start(SetupNewPhoneActivity.class, null);
        assertEquals("绑定手机号", text(setup, R.id.tv_actionbar_title));
        Button get = (Button) setup.findViewById(R.id.setup_phone_msgcode);
        Button sure = (Button) setup.findViewById(R.id.setup_phone_sure);
        // A seven-digit number is refused before any code is requested.
        type(setup, "1390008", "");
        get.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(setup, "13900080404", "");
        sure.performClick();
        // An empty code is refused locally, with no request made.
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
        type(setup, "13900080404", "000000");
        sure.performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong code, the confirm button is enabled again and the screen stays open.
        assertTrue(sure.isEnabled());
        assertFalse(setup.isFinishing());
        // The get-code button still shows its idle label because no code was ever requested.
        assertEquals("获取验证码", get.getText().toString());
    }
}
