/*
 * Checks the About screen: its version line, the update check and the start of a download, and the
 * rows that open pages, other apps or the dialer. Each test logs in its own user and starts the
 * activity. tap clicks a view, lets pending work run, and returns the next activity intent, or
 * null if none was started. The update row's state depends on three things: the installed version
 * code, a download-state preference keyed by that code, and the newest version the backend
 * reports.
 */
package com.taltavex.watercorp.module.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.R;
import com.taltavex.watercorp.config.ApiConfig;
import com.taltavex.watercorp.main.GlobalWebViewActivity;
import com.taltavex.watercorp.service.UpdateVersionService;
import com.taltavex.watercorp.utils.SharedPreferencesUtil;
import com.taltavex.watercorp.utils.SystemUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AboutActivityTest extends AppTest {

    /**
     * The Robolectric application, used to grant permissions, read started services, toggle
     * activity checking and edit the package info.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(AboutActivity about, int id) {
        return ((TextView) about.findViewById(id)).getText().toString();
    }

    /** Taps the view, then idles so ButterKnife's click debounce opens again. */
    private static Intent tap(AboutActivity about, int id) {
        about.findViewById(id).performClick();
        await(() -> true);
        // Returns null when the tap started no activity, which the share-row check relies on.
        return next(about);
    }

    @Test
    public void newVersionIsDownloadedOnTap() {
        loggedIn("13900080501");
        // Storage permissions are granted up front so the download starts without stopping at a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AboutActivity about = start(AboutActivity.class, null);
        assertEquals("1.0.9", text(about, R.id.tv_ver_code));
        // The newer version is known only after the backend answers, so the label is awaited.
        await(() -> "发现新版本,点击下载".equals(text(about, R.id.tv_latest_ver)));
        tap(about, R.id.tv_latest_ver);
        // Confirming the dialog starts UpdateVersionService with the version and an apk URL built
        // from BASEAPIURL; for example, "1.1.0" gives "apk/watercorp-1.1.0.apk" under it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> true);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateVersionService.class.getName(), service.getComponent().getClassName());
        assertEquals("1.1.0", service.getStringExtra("ver"));
        assertEquals(ApiConfig.BASEAPIURL + "apk/watercorp-1.1.0.apk", service.getStringExtra("download_url"));
        // While the download runs, the row reads "正在下载..." and is disabled, so further taps do
        // nothing.
        assertEquals("正在下载...", text(about, R.id.tv_latest_ver));
        assertFalse(about.findViewById(R.id.tv_latest_ver).isEnabled());
    }

    @Test
    public void downloadUnderWayOrLatestVersion() {
        loggedIn("13900080502");
        // A "1" stored under DOWNLOADSTATE plus the current version code marks a download as under
        // way, so the row starts out disabled with no tap.
        SharedPreferencesUtil.putStringExtra(app, UpdateVersionService.DOWNLOADSTATE + SystemUtils.getAppVersionCode(app), "1");
        AboutActivity about = start(AboutActivity.class, null);
        assertEquals("正在下载...", text(about, R.id.tv_latest_ver));
        assertFalse(about.findViewById(R.id.tv_latest_ver).isEnabled());
        // Raising the installed versionCode makes the app count as current, so a freshly started
        // activity shows "已是最新版本" once the check returns.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 56;
        AboutActivity latest = start(AboutActivity.class, null);
        await(() -> "已是最新版本".equals(text(latest, R.id.tv_latest_ver)));
    }

    @Test
    public void linksOpenTheirPages() {
        loggedIn("13900080503");
        AboutActivity about = start(AboutActivity.class, null);
        Intent privacy = tap(about, R.id.layout_protocol);
        assertEquals(GlobalWebViewActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy row opens the shared web view with the policy page under BASEAPIURL and the
        // title "隐私条款".
        assertEquals(ApiConfig.BASEAPIURL + "page/privacyPolicy-and.html", privacy.getStringExtra(GlobalWebViewActivity.URL));
        assertEquals("隐私条款", privacy.getStringExtra(GlobalWebViewActivity.TITLE));
        assertEquals("http://www.water-utility.example/", tap(about, R.id.layout_about_webAddress).getDataString());
        // The share row starts no activity, so tap returns null.
        assertNull(tap(about, R.id.layout_shareApp));
        assertEquals("market://details?id=" + app.getPackageName(), tap(about, R.id.layout_market).getDataString());
        // With activity checking on, the market intent has no handler and cannot start, so the
        // screen shows the text_about_market toast instead.
        shadowOf(app).checkActivities(true);
        tap(about, R.id.layout_market);
        assertEquals(about.getString(R.string.text_about_market), ShadowToast.getTextOfLatestToast());
        // Checking is turned off again so that later intents are recorded without needing a
        // handler.
        shadowOf(app).checkActivities(false);
        tap(about, R.id.layout_about_telNumber);
        ShadowActivity.PermissionsRequest asked = shadowOf(about).getLastRequestedPermission();
        // Answers the phone permission request with -1, a denial, which leads to the
        // permission_error_phone toast.
        about.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1});
        assertEquals(about.getString(R.string.permission_error_phone), ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once CALL_PHONE is granted, the same tap opens the dialer with the number as a tel: Uri.
        Intent dial = tap(about, R.id.layout_about_telNumber);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0100", dial.getDataString());
    }
}
