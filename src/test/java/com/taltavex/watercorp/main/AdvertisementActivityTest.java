package com.taltavex.watercorp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import com.taltavex.watercorp.module.login.LoginActivity;
import com.taltavex.watercorp.module.userinfo.AboutActivity;
import com.taltavex.watercorp.protocol.HttpMethods;
import com.taltavex.watercorp.utils.SystemUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertisementActivityTest extends AppTest {

    private static final String IMG = ApiConfig.BASEAPIURL + "img/ad.png";

    private AdvertisementActivity ad;

    private AdvertisementActivity show(AdvertisementEntity entity) {
        return ad = start(AdvertisementActivity.class, new Intent().putExtra("entity", entity));
    }

    /** An ad with the given action, the param from=ad and needLogin. */
    private AdvertisementActivity show(String action, String needLogin) {
        return show(AppController.getInstance().getGson().fromJson("{imgUrl:'" + IMG + "',androidAction:'" + action
                + "',androidParams2:{from:'ad'},showType:1,needLogin:'" + needLogin + "'}", AdvertisementEntity.class));
    }

    /** Clicks and lets ButterKnife's debounce open again. */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String screen(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void showsTheAdImageCountsDownAndGoesOnAsSkip() {
        Map<String, Object> params = new HashMap<>();
        params.put("command", "10000.206");
        AdvertisementEntity entity = ((AppConfigEntity) request(s -> HttpMethods.getInstance().getAppConfig(s, params, 2000))).getAd().get(0);
        show(entity);
        TextView count = (TextView) ad.findViewById(R.id.tv_advertisement_countdown);
        List<String> seen = new ArrayList<>();
        await(() -> {
            SystemClock.sleep(100);
            String now = count.getText().toString();
            if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(now)) {
                seen.add(now);
            }
            return ad.isFinishing();
        });
        assertEquals(Arrays.asList("3", "2", "1"), seen);
        assertEquals(LoginActivity.class.getName(), screen(next(ad)));
        assertTrue(((SimpleDraweeView) ad.findViewById(R.id.iv_advertisement)).getController().toString().contains(entity.getImgUrl()));
    }

    @Test
    public void skipOpensMainForAUserWithATokenElseLogin() {
        UserEntity user = loggedIn("13947000003");
        click(show("x", "0"), R.id.layout_advertisement_skip);
        assertEquals(MainActivity.class.getName(), screen(next(ad)));
        assertTrue(ad.isFinishing());
        user.setToken("");
        click(show("x", "0"), R.id.layout_advertisement_skip);
        assertEquals(LoginActivity.class.getName(), screen(next(ad)));
    }

    @Test
    public void urlAdOpensItsPageWithVersionTokenAndParamsThenTheApp() {
        UserEntity user = loggedIn("13947000004");
        String url = ApiConfig.BASEAPIURL + "page/privacyPolicy-and.html";
        click(show(url, "0"), R.id.iv_advertisement);
        Intent web = next(ad);
        assertEquals(GlobalWebViewActivity.class.getName(), screen(web));
        assertEquals(url + "?version=" + SystemUtils.getAppVersionName(ad) + "&token=" + user.getToken() + "&from=ad",
                web.getStringExtra(GlobalWebViewActivity.URL));
        assertEquals("详情", web.getStringExtra(GlobalWebViewActivity.TITLE));
        assertTrue(web.getBooleanExtra(GlobalWebViewActivity.SWITCJ_CLOSE, false));
        assertTrue(web.getBooleanExtra("isAd", false));
        GlobalWebViewActivity page = start(GlobalWebViewActivity.class, web);
        page.onBackPressed();
        assertEquals(MainActivity.class.getName(), screen(next(page)));
    }

    @Test
    public void nativeAdOpensItsScreenAfterMainUnlessAWebView() {
        loggedIn("13947000005");
        click(show(AboutActivity.class.getName(), "1"), R.id.iv_advertisement);
        Intent about = next(ad);
        assertNotNull(ad.getPackageManager().resolveActivity(about, 0));
        assertEquals(AboutActivity.class.getName(), screen(about));
        assertEquals("ad", about.getStringExtra("from"));
        assertTrue(about.getBooleanExtra("isAd", false));
        assertEquals(MainActivity.class.getName(), screen(next(ad)));

        click(show(GlobalWebViewActivity.class.getName(), "0"), R.id.iv_advertisement);
        assertEquals(GlobalWebViewActivity.class.getName(), screen(next(ad)));
        assertNull(next(ad));
    }

    @Test
    public void adNeedingLoginOpensLoginForResultThenItsScreenOnlyOnOk() {
        click(show(AboutActivity.class.getName(), "1"), R.id.iv_advertisement);
        ShadowActivity.IntentForResult login = shadowOf(ad).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), screen(login.intent));
        assertTrue(login.requestCode >= 0);
        assertFalse(login.intent.getBooleanExtra("key_loginsuccesssed_startmain", true));
        shadowOf(ad).receiveResult(login.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult about = shadowOf(ad).getNextStartedActivityForResult();
        assertEquals(AboutActivity.class.getName(), screen(about.intent));
        assertEquals("ad", about.intent.getStringExtra("from"));
        shadowOf(ad).receiveResult(about.intent, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), screen(shadowOf(ad).getNextStartedActivityForResult().intent));

        click(show(AboutActivity.class.getName(), "1"), R.id.iv_advertisement);
        shadowOf(ad).receiveResult(shadowOf(ad).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(ad.isFinishing());
        assertNull(shadowOf(ad).getNextStartedActivityForResult());
    }
}
