/*
 * Tests the startup screen that unzips the bundled H5 pages and can download a further page
 * package named in the app config. It then opens the guide, the login or the main screen, and it
 * stores in preferences which version and package it has unpacked. The run helper rebuilds the
 * screen for each case and waits until it either finishes or shows a dialog. It then returns the
 * simple class name of the next activity, or null if there is none.
 */
package com.taltavex.watercorp.main;

import static org.junit.Assert.*;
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
import java.util.Collections;
import java.util.HashMap;

public class UpdateActivityTest extends AppTest {

    /**
     * This preference holds the app version code for which the bundled pages were last unzipped;
     * an empty value makes the screen unzip them again.
     */
    private static final String ASSET = IsConfig.SHAREPREFERENCES_KEY_H5ASSETVERSION;
    private ActivityController<UpdateActivity> controller;
    private UpdateActivity update;

    /** Destroyed screens stop hearing the unzip results of later ones. */
    @After
    public void destroy() {
        controller.destroy();
    }

    /**
     * A screen left alive from an earlier run is destroyed first, so that only the newest screen
     * hears the unzip results. The wait polls every 100 ms until the screen finishes or shows a
     * dialog. The regex keeps only the text after the last dot, so
     * "com.taltavex.watercorp.main.MainActivity" becomes "MainActivity".
     */
    private String run(AppConfigEntity config) {
        if (controller != null) {
            controller.destroy();
        }
        controller = Robolectric.buildActivity(UpdateActivity.class, new Intent().putExtra(UpdateActivity.APPCONFIG, config)).setup();
        update = controller.get();
        await(() -> {
            SystemClock.sleep(100);
            return update.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        Intent next = next(update);
        return next == null ? null : next.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    private static String pref(String key) {
        return SharedPreferencesUtil.getStringExtra(AppController.getInstance(), key, "");
    }

    private static void put(String key, String value) {
        SharedPreferencesUtil.putStringExtra(AppController.getInstance(), key, value);
    }

    private String text(int id) {
        return ((TextView) update.findViewById(id)).getText().toString();
    }

    @Test
    public void unzipsTheBundledPagesAndTheDownloadedPackageThenOpensTheGuide() {
        // The config comes from the test server's answer to command "10000.206". The map is copied
        // into a HashMap so that the request receives a mutable map.
        AppConfigEntity config = (AppConfigEntity) request(s -> HttpMethods.getInstance().getAppConfig(s,
                new HashMap<>(Collections.singletonMap("command", "10000.206")), 2000));
        // No guide flag is stored yet, so a fresh install ends on the guide.
        assertEquals("GuideActivity", run(config));
        assertEquals("100%", text(R.id.tv_progress_number));
        assertEquals("加载完成", text(R.id.tv_progress_status));
        // After success, the pages are in the html cache folder and the asset preference holds the
        // current version code. Both package-URL preferences hold the downloaded package, and the
        // downloaded zip has been removed.
        assertTrue(new File(FileManager.getSystemHtmlCacheFile(), "index.html").exists());
        assertEquals("" + SystemUtils.getAppVersionCode(update), pref(ASSET));
        assertEquals(config.getHtmlpackage(), pref(IsConfig.SHAREPREFERENCES_KEY_H5DOWNLOADURL));
        assertEquals(config.getHtmlpackage(), pref(IsConfig.SHAREPREFERENCES_KEY_H5UNZIPSUCCESSURL));
        assertFalse(FileManager.getFile("iwater.zip").exists());
    }

    @Test
    public void guidedUserGoesToMainElseLogin() {
        // With the guide already seen and nobody signed in, the screen goes to login.
        put(GuideActivity.KEY_GUIDE_ACTIVITY, "false");
        assertEquals("LoginActivity", run(null));
        loggedIn("13947000002");
        // Clearing the asset version forces the bundled pages to be unzipped again before main
        // opens.
        put(ASSET, "");
        assertEquals("MainActivity", run(null));
        // nothing to unzip or download: done at once
        assertEquals("MainActivity", run(null));
        assertEquals("100%", text(R.id.tv_progress_number));
    }

    @Test
    public void failedDownloadOffersRetryAndFailedUnzipCloses() throws Exception {
        // The package URL names a file the server lacks, so the download fails and the retry
        // dialog appears.
        run(AppController.getInstance().getGson().fromJson("{htmlpackage:'" + ApiConfig.BASEAPIURL + "h5/none.zip'}", AppConfigEntity.class));
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络开小差,再试一次吧", shadowOf(retry).getMessage().toString());
        // The negative button retries; the wait ends when a new dialog replaces the old one, and
        // the screen stays open meanwhile.
        retry.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != retry);
        assertFalse(update.isFinishing());

        // No room for the pages: a file stands where their folder goes.
        FileManager.DeleteFile(FileManager.getSystemHtmlCacheFile());
        // Creating a plain file named "html" makes extraction fail. The cleared asset version
        // forces an unzip, and resetting the dialog shadow ensures the dialog read next comes from
        // this run.
        assertTrue(new File(FileManager.getSystemCacheFile(), "html").createNewFile());
        put(ASSET, "");
        ShadowAlertDialog.reset();
        run(null);
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(failed).getMessage().toString().startsWith("解压失败"));
        // On the unzip failure dialog, the negative button closes the screen.
        failed.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> update.isFinishing());
    }
}
