package com.taltavex.watercorp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.R;
import com.taltavex.watercorp.application.AppController;
import com.taltavex.watercorp.config.ApiConfig;
import com.taltavex.watercorp.config.IsConfig;
import com.taltavex.watercorp.entity.AppConfigEntity;
import com.taltavex.watercorp.module.login.LoginActivity;
import com.taltavex.watercorp.protocol.HttpMethods;
import com.taltavex.watercorp.utils.FileManager;
import com.taltavex.watercorp.utils.SharedPreferencesUtil;
import com.taltavex.watercorp.utils.SystemUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpdateActivityTest extends AppTest {

    private ActivityController<UpdateActivity> controller;
    private UpdateActivity update;

    /** Destroyed screens stop hearing the unzip results of later ones. */
    @After
    public void destroy() {
        controller.destroy();
    }

    /** Runs the update screen until it closes or shows a dialog; returns the screen it opened. */
    private String run(AppConfigEntity config) {
        Intent intent = new Intent();
        if (config != null) {
            intent.putExtra(UpdateActivity.APPCONFIG, config);
        }
        if (controller != null) {
            controller.destroy();
        }
        controller = Robolectric.buildActivity(UpdateActivity.class, intent).setup();
        update = controller.get();
        await(() -> {
            SystemClock.sleep(100);
            return update.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        Intent next = next(update);
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String pref(String key) {
        return SharedPreferencesUtil.getStringExtra(AppController.getInstance(), key, "");
    }

    private String text(int id) {
        return ((TextView) update.findViewById(id)).getText().toString();
    }

    @Test
    public void unzipsTheBundledPagesAndTheDownloadedPackageThenOpensTheGuide() {
        Map<String, Object> params = new HashMap<>();
        params.put("command", "10000.206");
        AppConfigEntity config = (AppConfigEntity) request(s -> HttpMethods.getInstance().getAppConfig(s, params, 2000));
        assertEquals(GuideActivity.class.getName(), run(config));
        assertEquals("100%", text(R.id.tv_progress_number));
        assertEquals("加载完成", text(R.id.tv_progress_status));
        assertTrue(new File(FileManager.getSystemHtmlCacheFile(), "index.html").exists());
        assertEquals("" + SystemUtils.getAppVersionCode(update), pref(IsConfig.SHAREPREFERENCES_KEY_H5ASSETVERSION));
        assertEquals(config.getHtmlpackage(), pref(IsConfig.SHAREPREFERENCES_KEY_H5DOWNLOADURL));
        assertEquals(config.getHtmlpackage(), pref(IsConfig.SHAREPREFERENCES_KEY_H5UNZIPSUCCESSURL));
        assertFalse(FileManager.getFile("iwater.zip").exists());
    }

    @Test
    public void guidedUserGoesToMainElseLogin() {
        SharedPreferencesUtil.putStringExtra(AppController.getInstance(), GuideActivity.KEY_GUIDE_ACTIVITY, "false");
        assertEquals(LoginActivity.class.getName(), run(null));
        loggedIn("13947000002");
        SharedPreferencesUtil.putStringExtra(AppController.getInstance(), IsConfig.SHAREPREFERENCES_KEY_H5ASSETVERSION, "");
        assertEquals(MainActivity.class.getName(), run(null));
    }

    @Test
    public void failedDownloadOffersRetryAndFailedUnzipCloses() throws Exception {
        AppConfigEntity missing = AppController.getInstance().getGson()
                .fromJson("{htmlpackage:'" + ApiConfig.BASEAPIURL + "h5/none.zip'}", AppConfigEntity.class);
        run(missing);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络开小差,再试一次吧", shadowOf(retry).getMessage().toString());
        retry.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != retry);
        assertNotSame(retry, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(update.isFinishing());

        // No room for the pages: a file stands where their folder goes.
        FileManager.DeleteFile(FileManager.getSystemHtmlCacheFile());
        assertTrue(new File(FileManager.getSystemCacheFile(), "html").createNewFile());
        SharedPreferencesUtil.putStringExtra(AppController.getInstance(), IsConfig.SHAREPREFERENCES_KEY_H5ASSETVERSION, "");
        ShadowAlertDialog.reset();
        run(null);
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("解压失败！可能是由于存储空间不足造成的", shadowOf(failed).getMessage().toString());
        failed.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> update.isFinishing());
    }
}
