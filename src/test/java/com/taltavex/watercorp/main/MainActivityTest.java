/*
 * Robolectric tests of the home screen. A signed-in launch loads the H5 home page with the user's
 * token and corp data in the query string, then shows an update offer. Accepting it asks for a
 * permission and then starts the download service, and two back presses close the screen. An
 * offline launch shows the network-error layout until a retry is made with a network up. A third
 * test checks when the update dialog may appear and how a forced update changes it.
 */
package com.taltavex.watercorp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;

import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.R;
import com.taltavex.watercorp.config.H5Config;
import com.taltavex.watercorp.entity.AppVersionEntity;
import com.taltavex.watercorp.service.UpdateVersionService;
import com.taltavex.watercorp.utils.DialogUtils;
import com.taltavex.watercorp.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;

public class MainActivityTest extends AppTest {

    @Test
    public void homeLoadsThePageOffersTheUpdateAndLeavesOnSecondBack() {
        // The token of the freshly signed-in user must appear inside the expected home URL.
        String token = loggedIn("13900060001").getToken();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The whole URL is compared as one string, so the order of the query parameters
        // (hasCoupon, token, waterCorpId, waterCorpName, packageName, appVersion) matters as much
        // as their values.
        assertEquals(H5Config.WEBURL_HOME + "?hasCoupon=0&token=" + token + "&waterCorpId=1&waterCorpName=杭州水务"
                + "&packageName=hangzhou&appVersion=1.0.9", shadowOf((android.webkit.WebView) main.webView.getView()).getLastLoadedUrl());
        // The version check answers asynchronously, so the dialog is polled for rather than read
        // at once.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("1. 优化系统消息列表\n2. 修复已知问题", shadowOf(dialog).getMessage().toString());
        // The positive button accepts the update, which leads to a permission request rather than
        // straight to the download.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(main).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Robolectric does not call back on its own, so the permission is granted and the result
        // is handed in by hand; a fresh int array is all zeros, which equals
        // PackageManager.PERMISSION_GRANTED.
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // Only after the grant is the download service started, with the file URL pointing at the
        // local test server and the offered version name.
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(UpdateVersionService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getStringExtra("download_url").startsWith("http://127.0.0.1:"));
        assertEquals("1.1.0", service.getStringExtra("ver"));

        // The first back press only shows the "press again" toast; the second one finishes the
        // activity.
        back(main);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    /**
     * Makes the connectivity service report a connected Wi-Fi network when on is true, and no
     * active network at all when it is false.
     */
    private static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void offlineHomeWaitsForRetryOnlineThenLoadsAndChecksTheVersion() {
        loggedIn("13900060002");
        // The network goes down before the activity is built, so the screen already sees it
        // offline during setup.
        online(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View error = main.findViewById(R.id.layout_base_neterror);
        View retry = main.findViewById(R.id.btn_base_neterror_retry);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, main.getContentView().getVisibility());
        android.webkit.WebView page = (android.webkit.WebView) main.webView.getView();
        assertNull(shadowOf(page).getLastLoadedUrl());
        // A retry while still offline only toasts and still loads no page.
        retry.performClick();
        assertEquals("请检查网络设置后重试！！！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getLastLoadedUrl());
        online(true);
        // Lets queued main-thread work run once before the second retry.
        await(() -> true);
        retry.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, main.getContentView().getVisibility());
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(H5Config.WEBURL_HOME + "?"));
        // After the late page load, the version check still runs and shows its dialog.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    /**
     * Sends a full key press, with down followed by up, exactly as a hardware back key would.
     */
    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void updateDialogOnlyForAnEnabledNewerVersionNotBeingDownloaded() {
        // Only create() runs, so the screen's own startup work beyond onCreate does not run here;
        // each dialog comes from the direct calls below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        // Each of these four shows nothing: a disabled version, version "55" which is not newer, a
        // version that is not a number, and "56" while "downloadstate55" holds "1".
        show(main, "{version:'56',enabled:false}");
        show(main, "{version:'55',enabled:true}");
        show(main, "{version:'x',enabled:true}");
        SharedPreferencesUtil.putStringExtra(main, "downloadstate55", "1");
        show(main, "{version:'56',enabled:true}");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Once "downloadstate55" holds "2", the same enabled "56" does produce a dialog.
        SharedPreferencesUtil.putStringExtra(main, "downloadstate55", "2");
        // With mustUpdate the dialog cannot be cancelled and its negative button is hidden;
        // without it both are available again.
        AlertDialog must = show(main, "{version:'56',enabled:true,mustUpdate:true}");
        assertFalse(shadowOf(must).isCancelable());
        assertEquals(View.GONE, must.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        AlertDialog may = show(main, "{version:'56',enabled:true}");
        assertTrue(shadowOf(may).isCancelable());
        assertEquals(View.VISIBLE, may.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    /**
     * Gson reads the lenient single-quoted JSON into the entity, and the dialog returned is simply
     * the latest one shown, which may come from an earlier call.
     */
    private static AlertDialog show(MainActivity main, String json) {
        DialogUtils.showUpdateVersionDialog(main, new Gson().fromJson(json, AppVersionEntity.class));
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
