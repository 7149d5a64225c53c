/*
 * Tests the launcher's routing, first through a real launch that fetches the app config, then by
 * calling jumpAction directly with chosen configs and stored preferences. The traced order is
 * UpdateActivity while the H5 asset state is stale, then GuideActivity until the guide flag is
 * stored, then the ad, then MainActivity or LoginActivity by login. A failing config request still
 * lets the launcher move on.
 */
package com.taltavex.watercorp.main;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.SystemClock;

import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.R;
import com.taltavex.watercorp.application.AppController;
import com.taltavex.watercorp.config.IsConfig;
import com.taltavex.watercorp.entity.AppConfigEntity;
import com.taltavex.watercorp.information.AppConfigManager;
import com.taltavex.watercorp.protocol.ProgressSubscriber;
import com.taltavex.watercorp.utils.SharedPreferencesUtil;
import com.taltavex.watercorp.utils.SystemUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.observers.SafeSubscriber;
import rx.plugins.RxJavaHooks;

public class LauncherActivityTest extends AppTest {

    private LauncherActivity launcher;

    @After
    public void resetHooks() {
        // Clears the global RxJava hook that failedConfigGoesOnWithoutConfig installs, so it does
        // not leak into other tests.
        RxJavaHooks.reset();
    }

    private Intent launch() {
        // Runs the real launch, then polls every 100 ms until an activity has been started.
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertNotNull(launcher.findViewById(R.id.iv_launcher_qudao));
        AtomicReference<Intent> started = new AtomicReference<>();
        await(() -> {
            SystemClock.sleep(100);
            started.set(next(launcher));
            return started.get() != null;
        });
        return started.get();
    }

    private String jump(AppConfigEntity config) {
        launcher.jumpAction(config);
        // Returns the short class name of the screen that jumpAction started.
        return next(launcher).getComponent().getClassName().replaceAll(".*\\.", "");
    }

    private static void put(String key, String value) {
        // Writes preferences through the application context that the launcher reads from.
        SharedPreferencesUtil.putStringExtra(AppController.getInstance(), key, value);
    }

    @Test
    public void newUserGoesToTheUpdateScreenThenGuideThenAdOnceADayThenMainOrLogin() {
        Intent update = launch();
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        AppConfigEntity config = (AppConfigEntity) update.getSerializableExtra(UpdateActivity.APPCONFIG);
        // The launch also saved the fetched config to the database.
        assertTrue(AppConfigManager.getConfig(launcher.getDBHelper()).shuituIsshow());

        String pkg = config.getHtmlpackage();
        // Asset version and download URL match, but the unzipped URL differs, so the launcher
        // still routes to UpdateActivity.
        put(IsConfig.SHAREPREFERENCES_KEY_H5ASSETVERSION, "" + SystemUtils.getAppVersionCode(launcher));
        put(IsConfig.SHAREPREFERENCES_KEY_H5DOWNLOADURL, pkg);
        put(IsConfig.SHAREPREFERENCES_KEY_H5UNZIPSUCCESSURL, pkg + "-old");
        assertEquals("UpdateActivity", jump(config));
        put(IsConfig.SHAREPREFERENCES_KEY_H5UNZIPSUCCESSURL, pkg);
        // Once the unzipped URL matches the package, routing moves on to the guide.
        assertEquals("GuideActivity", jump(config));

        put(GuideActivity.KEY_GUIDE_ACTIVITY, "false");
        assertEquals("AdvertisementActivity", jump(config));
        // The second call skips the ad already shown for this config and goes to LoginActivity.
        assertEquals("LoginActivity", jump(config));
        loggedIn("13947000001");
        assertEquals("MainActivity", jump(config));
        AppConfigEntity always = AppController.getInstance().getGson().fromJson("{ad:[{imgUrl:'x',showType:2}]}", AppConfigEntity.class);
        // An ad with showType 2 is shown on every call.
        assertEquals("AdvertisementActivity", jump(always));
        assertEquals("AdvertisementActivity", jump(always));
    }

    @Test
    public void failedConfigGoesOnWithoutConfig() {
        put(IsConfig.SHAREPREFERENCES_KEY_H5ASSETVERSION, "" + SystemUtils.getAppVersionCode(AppController.getInstance()));
        put(GuideActivity.KEY_GUIDE_ACTIVITY, "false");
        // Observables whose subscriber wraps a ProgressSubscriber fail at once with a
        // TimeoutException; all others subscribe normally.
        RxJavaHooks.setOnObservableStart((o, f) -> (Observable.OnSubscribe<Object>) s -> {
            if (s instanceof SafeSubscriber && ((SafeSubscriber<?>) s).getActual() instanceof ProgressSubscriber) {
                s.onError(new TimeoutException());
            } else {
                f.call(s);
            }
        });
        assertEquals("LoginActivity", launch().getComponent().getClassName().replaceAll(".*\\.", ""));

        // An empty asset version sends the launcher to UpdateActivity, with no config attached
        // when jumpAction gets null.
        put(IsConfig.SHAREPREFERENCES_KEY_H5ASSETVERSION, "");
        launcher.jumpAction(null);
        Intent update = next(launcher);
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        assertNull(update.getSerializableExtra(UpdateActivity.APPCONFIG));
    }
}
