package com.taltavex.watercorp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;

import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.R;
import com.taltavex.watercorp.application.AppController;
import com.taltavex.watercorp.config.IsConfig;
import com.taltavex.watercorp.entity.AppConfigEntity;
import com.taltavex.watercorp.information.AppConfigManager;
import com.taltavex.watercorp.module.login.LoginActivity;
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

    /** The next request of the app fails with e, as if the network did. */
    static void failNextRequest(Throwable e) {
        RxJavaHooks.setOnObservableStart((o, f) -> (Observable.OnSubscribe<Object>) s -> {
            if (s instanceof SafeSubscriber && ((SafeSubscriber<?>) s).getActual() instanceof ProgressSubscriber) {
                RxJavaHooks.reset();
                s.onError(e);
            } else {
                f.call(s);
            }
        });
    }

    @After
    public void resetHooks() {
        RxJavaHooks.reset();
    }

    /** Starts the launcher as the app does and returns the screen it opens once its 2 s are up. */
    private Intent launch() {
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
        return next(launcher).getComponent().getClassName();
    }

    private void put(String key, String value) {
        SharedPreferencesUtil.putStringExtra(AppController.getInstance(), key, value);
    }

    @Test
    public void newUserGoesToTheUpdateScreenThenGuideThenAdOnceADayThenMainOrLogin() {
        Intent update = launch();
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        AppConfigEntity config = (AppConfigEntity) update.getSerializableExtra(UpdateActivity.APPCONFIG);
        String pkg = config.getHtmlpackage();
        assertTrue(AppConfigManager.getConfig(launcher.getDBHelper()).shuituIsshow());

        put(IsConfig.SHAREPREFERENCES_KEY_H5ASSETVERSION, "" + SystemUtils.getAppVersionCode(launcher));
        put(IsConfig.SHAREPREFERENCES_KEY_H5DOWNLOADURL, pkg);
        put(IsConfig.SHAREPREFERENCES_KEY_H5UNZIPSUCCESSURL, pkg + "-old");
        assertEquals(UpdateActivity.class.getName(), jump(config));
        put(IsConfig.SHAREPREFERENCES_KEY_H5UNZIPSUCCESSURL, pkg);
        assertEquals(GuideActivity.class.getName(), jump(config));

        put(GuideActivity.KEY_GUIDE_ACTIVITY, "false");
        assertEquals(AdvertisementActivity.class.getName(), jump(config));
        assertEquals(LoginActivity.class.getName(), jump(config));
        loggedIn("13947000001");
        assertEquals(MainActivity.class.getName(), jump(config));
        AppConfigEntity always = AppController.getInstance().getGson()
                .fromJson("{ad:[{imgUrl:'x',showType:2}]}", AppConfigEntity.class);
        assertEquals(AdvertisementActivity.class.getName(), jump(always));
        assertEquals(AdvertisementActivity.class.getName(), jump(always));
    }

    @Test
    public void failedConfigGoesOnWithoutConfig() {
        put(IsConfig.SHAREPREFERENCES_KEY_H5ASSETVERSION, "" + SystemUtils.getAppVersionCode(AppController.getInstance()));
        put(GuideActivity.KEY_GUIDE_ACTIVITY, "false");
        failNextRequest(new TimeoutException());
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());

        put(IsConfig.SHAREPREFERENCES_KEY_H5ASSETVERSION, "");
        launcher.jumpAction(null);
        Intent update = next(launcher);
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        assertNull(update.getSerializableExtra(UpdateActivity.APPCONFIG));
    }
}
