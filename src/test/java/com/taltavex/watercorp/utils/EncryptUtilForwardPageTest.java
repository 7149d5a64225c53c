/*
 * Opens screens through EncryptUtil.forwardPage, either by class name or from a menu item that
 * initforwardPage turns into an intent, then reads the intent the activity started. started also
 * checks that the intent stays inside this app and resolves to a declared activity. Param JSON
 * becomes string extras, and a null value arrives as "".
 */
package com.taltavex.watercorp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.BuildConfig;
import com.taltavex.watercorp.entity.FunctionListEntity.SendLevelMenuBean;
import com.taltavex.watercorp.main.GlobalWebViewActivity;
import com.taltavex.watercorp.main.GlobalWebViewFullscreenActivity;
import com.taltavex.watercorp.module.userinfo.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** EncryptUtil's forwardPage and initforwardPage: a page or screen of this app opened by name. */
public class EncryptUtilForwardPageTest extends AppTest {

    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

    /** The screen started last, checked to be one of this app's. */
    private Intent started() {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(BuildConfig.APPLICATION_ID, intent.getComponent().getPackageName());
        assertNotNull(screen.getPackageManager().resolveActivity(intent, 0));
        return intent;
    }

    @Test
    public void opensAScreenByNameWithItsParamsAsStringExtras() {
        // Spaces around the class name and around the JSON are trimmed before use.
        EncryptUtil.forwardPage(screen, " " + SettingActivity.class.getName() + " ", " {\"a\":\"1\",\"b\":null} ");
        Intent intent = started();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("a"));
        assertEquals("", intent.getStringExtra("b"));
        // An empty name starts nothing.
        EncryptUtil.forwardPage(screen, "", "{}");
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void menuItemOpensAWebPageOrAScreen() {
        for (String url : new String[]{"http://127.0.0.1/pay.html", "file:///data/index.html"}) {
            // Gson reads this lenient, single-quoted form; param holds the extras as a JSON string
            // of its own.
            SendLevelMenuBean item = new Gson().fromJson("{name:'缴费',param:'{\"from\":\"menu\",\"memo\":null}'}", SendLevelMenuBean.class);
            // Both a network URL and a file URL open the full-screen web view, titled with the
            // item's name.
            item.setAndroidUrl(url);
            Intent intent = new Intent();
            // initforwardPage fills the intent from the item, and forwardPage then adds the param
            // extras and starts it.
            EncryptUtil.initforwardPage(intent, item);
            EncryptUtil.forwardPage(screen, intent, item.getParam());
            intent = started();
            assertEquals(GlobalWebViewFullscreenActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("缴费", intent.getStringExtra(GlobalWebViewActivity.TITLE));
            assertEquals("menu", intent.getStringExtra("from"));
            assertEquals("", intent.getStringExtra("memo"));
            assertEquals(url, intent.getStringExtra(GlobalWebViewActivity.URL));
        }
        Intent intent = new Intent();
        // An item that names a screen's class, with no params, opens that screen directly.
        EncryptUtil.initforwardPage(intent, new SendLevelMenuBean("设置", "", SettingActivity.class.getName(), 0));
        EncryptUtil.forwardPage(screen, intent, (String) null);
        assertEquals(SettingActivity.class.getName(), started().getComponent().getClassName());
    }
}
