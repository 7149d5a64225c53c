package com.taltavex.watercorp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.SystemClock;

import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

public class LauncherActivityTest extends AppTest {

    @Test
    public void newUserGoesToTheUpdateScreen() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertNotNull(launcher.findViewById(R.id.iv_launcher_qudao));
        AtomicReference<Intent> started = new AtomicReference<>();
        await(() -> {
            SystemClock.sleep(100);
            started.set(next(launcher));
            return started.get() != null;
        });
        assertEquals(UpdateActivity.class.getName(), started.get().getComponent().getClassName());
    }

    @Test
    public void loggedInHelperStoresTheUser() {
        assertNotNull(loggedIn("13900000001").getToken());
    }
}
