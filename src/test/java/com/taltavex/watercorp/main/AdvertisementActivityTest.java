/*
 * Drives the splash advertisement screen through Robolectric, passing the ad entity as the
 * "entity" extra and tapping its image or skip button. Each test then reads which screens were
 * queued next. It covers the countdown for an ad taken from the server's app config, and skip
 * routing by login token. URL ads open in the web page with version, token and params appended,
 * while native ads open by class name. Ads that need login go through LoginActivity for a result,
 * and a test also leaves during the countdown.
 */
package com.taltavex.watercorp.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.R;
import com.taltavex.watercorp.application.AppController;
import com.taltavex.watercorp.config.ApiConfig;
import com.taltavex.watercorp.entity.AdvertisementEntity;
import com.taltavex.watercorp.entity.AppConfigEntity;
import com.taltavex.watercorp.entity.UserEntity;
import com.taltavex.watercorp.protocol.HttpMethods;
import com.taltavex.watercorp.utils.SystemUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class AdvertisementActivityTest extends AppTest {

    /**
     * AboutActivity's class name is used as the action of a native ad.
     */
    private static final String ABOUT = "com.taltavex.watercorp.module.userinfo.AboutActivity";

    /**
     * The activity most recently shown; next(ad) and nextForResult read the started intents from
     * it.
     */
    private AdvertisementActivity ad;

    private AdvertisementActivity show(AdvertisementEntity entity) {
        return ad = start(AdvertisementActivity.class, new Intent().putExtra("entity", entity));
    }

    private AdvertisementActivity show(String action, String needLogin) {
        // Builds an ad with its image under BASEAPIURL, the given action (a URL or a class name),
        // a "from" param, showType 1 and the given needLogin flag.
        return show(AppController.getInstance().getGson().fromJson("{imgUrl:'" + ApiConfig.BASEAPIURL + "img/ad.png',androidAction:'"
                + action + "',androidParams2:{from:'ad'},showType:1,needLogin:'" + needLogin + "'}", AdvertisementEntity.class));
    }

    /** Clicks and lets ButterKnife's debounce open again. */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String screen(Intent intent) {
        // Strips the package, so "com.taltavex.watercorp.main.MainActivity" becomes
        // "MainActivity", and a null intent gives null for the no-next-screen checks.
        return intent == null ? null : intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    private IntentForResult nextForResult() {
        return shadowOf(ad).getNextStartedActivityForResult();
    }

    @Test
    public void showsTheAdImageCountsDownAndGoesOnAsSkip() {
        // Uses the first ad from the config the test server returns, with a 2000 timeout on the
        // request.
        AdvertisementEntity entity = ((AppConfigEntity) request(s -> HttpMethods.getInstance().getAppConfig(s,
                new HashMap<>(Collections.singletonMap("command", "10000.206")), 2000))).getAd().get(0);
        TextView count = (TextView) show(entity).findViewById(R.id.tv_advertisement_countdown);
        Set<String> seen = new LinkedHashSet<>();
        // Polls every 100 ms until the activity finishes; the LinkedHashSet keeps each distinct
        // countdown label once, in order.
        await(() -> {
            SystemClock.sleep(100);
            seen.add(count.getText().toString());
            return ad.isFinishing();
        });
        assertEquals("[3, 2, 1]", seen.toString());
        // When the countdown ends with no login, the next screen is LoginActivity, the same as
        // skipping.
        assertEquals("LoginActivity", screen(next(ad)));
        // The image view's controller must reference the ad's image URL.
        assertTrue(((SimpleDraweeView) ad.findViewById(R.id.iv_advertisement)).getController().toString().contains(entity.getImgUrl()));
    }

    @Test
    public void skipOpensMainForAUserWithATokenElseLogin() {
        UserEntity user = loggedIn("13947000003");
        // Skip goes to MainActivity while the user has a token and to LoginActivity once the token
        // is emptied.
        click(show("x", "0"), R.id.layout_advertisement_skip);
        assertEquals("MainActivity", screen(next(ad)));
        user.setToken("");
        click(show("x", "0"), R.id.layout_advertisement_skip);
        assertEquals("LoginActivity", screen(next(ad)));
    }

    @Test
    public void urlAdOpensItsPageWithVersionTokenAndParamsThenTheApp() {
        UserEntity user = loggedIn("13947000004");
        String url = ApiConfig.BASEAPIURL + "page/privacyPolicy-and.html";
        click(show(url, "0"), R.id.iv_advertisement);
        Intent web = next(ad);
        assertEquals("GlobalWebViewActivity", screen(web));
        // The URL is traced as url + "?version=" + version name + "&token=" + token + "&from=ad",
        // the last part coming from androidParams2.
        assertEquals(url + "?version=" + SystemUtils.getAppVersionName(ad) + "&token=" + user.getToken() + "&from=ad",
                web.getStringExtra(GlobalWebViewActivity.URL));
        assertEquals("详情", web.getStringExtra(GlobalWebViewActivity.TITLE));
        assertTrue(web.getBooleanExtra(GlobalWebViewActivity.SWITCJ_CLOSE, false));
        assertTrue(web.getBooleanExtra("isAd", false));
        // Pressing back on the ad's web page opens MainActivity.
        GlobalWebViewActivity page = start(GlobalWebViewActivity.class, web);
        page.onBackPressed();
        assertEquals("MainActivity", screen(next(page)));

        // another host gets no login token
        click(show("https://ads.example/a.html", "0"), R.id.iv_advertisement);
        assertEquals("https://ads.example/a.html?version=" + SystemUtils.getAppVersionName(ad) + "&from=ad",
                next(ad).getStringExtra(GlobalWebViewActivity.URL));
    }

    @Test
    public void backDuringTheCountdownOpensNothing() {
        AdvertisementEntity entity = AppController.getInstance().getGson().fromJson("{imgUrl:'x',androidAction:''}", AdvertisementEntity.class);
        ActivityController<AdvertisementActivity> controller = Robolectric.buildActivity(AdvertisementActivity.class,
                new Intent().putExtra("entity", entity)).setup();
        AtomicReference<Throwable> crash = new AtomicReference<>();
        // Catches any exception thrown by countdown callbacks that run after the screen is
        // destroyed.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash.set(e));
        // Lets 2.5 s of the countdown pass, then destroys the screen and runs two more seconds of
        // posted work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Restores the default handler so later tests are unaffected.
        Thread.currentThread().setUncaughtExceptionHandler(null);
        assertNull(crash.get());
        assertNull(next(controller.get()));
    }

    @Test
    public void nativeAdOpensItsScreenAfterMainUnlessAWebView() {
        loggedIn("13947000005");
        // The user is logged in, so needLogin "1" opens AboutActivity directly, and MainActivity
        // is queued after it.
        click(show(ABOUT, "1"), R.id.iv_advertisement);
        Intent about = next(ad);
        assertNotNull(ad.getPackageManager().resolveActivity(about, 0));
        assertEquals("AboutActivity", screen(about));
        assertEquals("ad", about.getStringExtra("from"));
        assertTrue(about.getBooleanExtra("isAd", false));
        assertEquals("MainActivity", screen(next(ad)));

        // When the target is GlobalWebViewActivity, no MainActivity follows.
        click(show(GlobalWebViewActivity.class.getName(), "0"), R.id.iv_advertisement);
        assertEquals("GlobalWebViewActivity", screen(next(ad)));
        assertNull(next(ad));
    }

    @Test
    public void adNeedingLoginOpensLoginForResultThenItsScreenOnlyOnOk() {
        // With no login, the ad starts LoginActivity for a result with
        // key_loginsuccesssed_startmain set to false.
        click(show(ABOUT, "1"), R.id.iv_advertisement);
        IntentForResult login = nextForResult();
        assertEquals("LoginActivity", screen(login.intent));
        assertTrue(login.requestCode >= 0);
        assertFalse(login.intent.getBooleanExtra("key_loginsuccesssed_startmain", true));
        // RESULT_OK from login starts the ad's screen for a result, and the cancel that comes back
        // from it leads to MainActivity.
        shadowOf(ad).receiveResult(login.intent, Activity.RESULT_OK, null);
        IntentForResult about = nextForResult();
        assertEquals("AboutActivity", screen(about.intent));
        assertEquals("ad", about.intent.getStringExtra("from"));
        shadowOf(ad).receiveResult(about.intent, Activity.RESULT_CANCELED, null);
        assertEquals("MainActivity", screen(nextForResult().intent));

        click(show(ABOUT, "1"), R.id.iv_advertisement);
        // When login is cancelled the ad screen finishes and starts nothing else.
        shadowOf(ad).receiveResult(nextForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(ad.isFinishing());
        assertNull(nextForResult());
    }
}
