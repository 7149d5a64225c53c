/*
 * Tests the first step of changing the mobile number: the masked old number, the 60-second
 * countdown on the get-code button, and checking the code before moving on to
 * SetupNewPhoneActivity. BackendServer.lastSms supplies the code that was sent to a number. The
 * main looper clock is advanced to run the countdown out.
 */
package com.taltavex.watercorp.module.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.R;
import com.taltavex.watercorp.backend.BackendServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ChangePhoneActivityTest extends AppTest {

    @Test
    public void checkedCodeOpensTheNewPhoneScreen() {
        loggedIn("13900080301");
        ChangePhoneActivity change = start(ChangePhoneActivity.class, null);
        // The old number is shown with its middle four digits masked, for example 139****0301.
        assertEquals("139****0301", ((TextView) change.findViewById(R.id.change_phone_oldnumber)).getText().toString());
        Button get = (Button) change.findViewById(R.id.change_phone_msgcode);
        get.performClick();
        // The countdown label appears only after the code request returns, and the button stays
        // unclickable while it runs.
        await(() -> "60秒".equals(get.getText().toString()));
        assertFalse(get.isClickable());
        // the registration code is used up: only a new change-phone (type 2) code passes
        ((TextView) change.findViewById(R.id.change_phone_inputcode)).setText(BackendServer.lastSms("13900080301"));
        change.findViewById(R.id.change_phone_next).performClick();
        await(() -> shadowOf(change).peekNextStartedActivity() != null);
        assertEquals(SetupNewPhoneActivity.class.getName(), next(change).getComponent().getClassName());
        // Advancing 61 seconds runs the 60-second countdown past its end, which restores the label
        // and makes the button clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", get.getText().toString());
        assertTrue(get.isClickable());
    }

    @Test
    public void emptyOrWrongCodeStays() {
        loggedIn("13900080302");
        ChangePhoneActivity change = start(ChangePhoneActivity.class, null);
        Button nextButton = (Button) change.findViewById(R.id.change_phone_next);
        nextButton.performClick();
        // An empty code is refused at once with a toast, before any request is made.
        assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
        ((TextView) change.findViewById(R.id.change_phone_inputcode)).setText("000000");
        // Idling one second gets past the click throttle, so the second tap is not swallowed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        nextButton.performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code leaves the button enabled and starts no activity.
        assertTrue(nextButton.isEnabled());
        assertNull(next(change));
    }
}
