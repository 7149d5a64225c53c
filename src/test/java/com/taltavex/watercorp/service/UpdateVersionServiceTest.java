/*
 * Checks UpdateVersionService, which queues an APK with the system DownloadManager and, on the
 * completion broadcast, checks the file and hands it to the installer. The helpers stand in for
 * the outside world in order: start sends the intent, download writes the file and sets the
 * request's status, sign sets the installed and archived signatures, and complete sends the
 * broadcast. The preference under state becomes "1" once a download is queued and "2" after the
 * service is destroyed following an install. It stays unset when the storage permission is
 * missing.
 */
package com.taltavex.watercorp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.R;
import com.taltavex.watercorp.config.ApiConfig;
import com.taltavex.watercorp.utils.SharedPreferencesUtil;
import com.taltavex.watercorp.utils.SystemUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class UpdateVersionServiceTest extends AppTest {

    private static final String APK = ApiConfig.BASEAPIURL + "apk/watercorp-1.1.0.apk";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Keyed by the app's own version code, so each installed version has its own download state.
     */
    private final String state = UpdateVersionService.DOWNLOADSTATE + SystemUtils.getAppVersionCode(app);

    private ServiceController<UpdateVersionService> start(String url) {
        // The service reads these extras: the APK URL and the version, which appears in the target
        // file name is_1.1.0_.apk.
        Intent intent = new Intent(app, UpdateVersionService.class).putExtra("download_url", url).putExtra("ver", "1.1.0");
        return Robolectric.buildService(UpdateVersionService.class, intent).create().startCommand(0, 1);
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** Plays the system download manager: fetches the queued APK to its destination. */
    private File download(int status) throws Exception {
        // The first queued request is the service's; its URL and destination show what it
        // downloads and where.
        DownloadManager.Request request = downloads().getRequest(0);
        assertEquals(Uri.parse(APK), shadowOf(request).getUri());
        File apk = new File(shadowOf(request).getDestination().getPath());
        assertEquals("is_1.1.0_.apk", apk.getName());
        InputStream in = new URL(APK).openStream();
        OutputStream out = new FileOutputStream(apk);
        // Copies the file byte by byte into the destination the service chose, as the download
        // manager would.
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        out.close();
        shadowOf(request).setStatus(status);
        return apk;
    }

    /** Signs the installed app and, as the archive parser would read it, the file at path. */
    private void sign(File apk, String installed, String archived) {
        // The installed package's signatures, compared with those read from the archive at the
        // given path.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(installed)};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{new Signature(archived)};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
    }

    private void complete() {
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        await(() -> true);
    }

    @Test
    public void signedApkGoesToTheInstaller() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ServiceController<UpdateVersionService> service = start(APK);
        assertEquals("正在下载", ShadowToast.getTextOfLatestToast());
        assertEquals("1", SharedPreferencesUtil.getStringExtra(app, state, null));
        // Matching signatures on a successful download lead to an install intent through the app's
        // file provider and to the service stopping itself.
        sign(download(DownloadManager.STATUS_SUCCESSFUL), "3082aa", "3082aa");
        complete();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(app.getPackageName() + ".fileprovider", install.getData().getAuthority());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertEquals("2", SharedPreferencesUtil.getStringExtra(app, state, null));
    }

    @Test
    public void emptyForeignOrFailedApkIsNotInstalled() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start(APK);
        // Three outcomes, none installed: a signature mismatch, an empty file with matching
        // signatures, and a failed download. Toasts: the start toast makes 1, the mismatch 2, the
        // empty file 3, and the failed download adds none.
        File apk = download(DownloadManager.STATUS_SUCCESSFUL);
        sign(apk, "3082aa", "3082bb");
        complete();
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        // Truncates the downloaded APK to zero bytes.
        new FileOutputStream(apk).close();
        sign(apk, "3082aa", "3082aa");
        complete();
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        download(DownloadManager.STATUS_FAILED);
        complete();
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void removedDownloadStopsTheService() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ServiceController<UpdateVersionService> service = start(APK);
        // each poll closes the cursor of the one before
        Cursor[] first = new Cursor[1];
        // The service keeps its current cursor in field c; the first non-null one is captured,
        // then the test waits for it to be replaced.
        await(() -> (first[0] = ReflectionHelpers.getField(service.get(), "c")) != null);
        await(() -> ReflectionHelpers.getField(service.get(), "c") != first[0]);
        assertTrue(first[0].isClosed());
        ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).remove(0);
        // Once download 0 is removed, the service stops itself.
        await(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void noPermissionOrBadUrl() {
        // Without the storage permission nothing is queued and no state is written.
        start(APK);
        assertEquals(app.getString(R.string.permission_error_sdcard), ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloads().getRequestCount());
        assertNull(SharedPreferencesUtil.getStringExtra(app, state, null));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A URL the download manager does not accept makes the service show a toast and open the
        // settings page of the downloads provider package.
        start("ftp://127.0.0.1/x.apk");
        assertEquals("下载器启动失败，请检查设置", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.android.providers.downloads", settings.getDataString());
    }
}
