package com.taltavex.watercorp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import butterknife.internal.DebouncingOnClickListener;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.taltavex.watercorp.application.AppController;
import com.taltavex.watercorp.backend.BackendServer;
import com.taltavex.watercorp.config.IsConfig;
import com.taltavex.watercorp.entity.UserEntity;
import com.taltavex.watercorp.information.UserManager;
import com.taltavex.watercorp.protocol.HttpMethods;
import com.taltavex.watercorp.utils.Md5Util;
import com.taltavex.watercorp.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import rx.Subscriber;

/**
 * Base of the app's tests: starts the backend replacement on a free loopback port, which the
 * watercorp.port setting points the app at, and waits for answers that arrive on io threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        System.setProperty("watercorp.port", String.valueOf(BackendServer.start(0)));
    }

    /**
     * Each test starts as a new install: ORMLite's manager and UserManager keep their helper and
     * user in static fields, which outlive Robolectric's per-test application and files, and so
     * does ButterKnife's guard against double clicks, which a dropped main-looper task leaves shut.
     */
    @Before
    public void newInstall() {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        OpenHelperManager.setHelper(null);
        UserManager.clearUser(AppController.getInstance().getDBHelper());
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen the activity started last, or null. */
    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The password of the users that loggedIn registers. */
    public static final String PASSWORD = "abc123";

    /**
     * Registers the mobile at the backend through the app's own requests and stores the user as
     * the login screen does.
     */
    public static UserEntity loggedIn(String mobile) {
        Map<String, Object> code = new HashMap<>();
        code.put("mobile", mobile);
        code.put("type", "1");
        request(s -> HttpMethods.getInstance().sendAuthCode(s, code));
        Map<String, Object> reg = new HashMap<>();
        reg.put("command", "30008.206");
        reg.put("phone", mobile);
        reg.put("authCode", BackendServer.lastSms(mobile));
        reg.put("password", Md5Util.getMd5code(PASSWORD));
        reg.put("promoCode", "");
        UserEntity user = (UserEntity) request(s -> HttpMethods.getInstance().registerForApp(s, reg));
        AppController app = AppController.getInstance();
        UserManager.saveProfile(app.getDBHelper(), user, true);
        SharedPreferencesUtil.putStringExtra(app, IsConfig.SHAREPREFERENCES_KEY_USERINFO, app.getGson().toJson(user));
        app.setUserEntity(user);
        return user;
    }

    /** Sends one request through the given HttpMethods call and returns its data. */
    public static Object request(java.util.function.Consumer<Subscriber<Object>> call) {
        AtomicReference<Object> result = new AtomicReference<>();
        call.accept(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                result.set(e);
            }

            @Override
            public void onNext(Object o) {
                result.set(o == null ? "" : o);
            }
        });
        await(() -> result.get() != null);
        if (result.get() instanceof Throwable) {
            throw new AssertionError((Throwable) result.get());
        }
        return result.get();
    }
}
