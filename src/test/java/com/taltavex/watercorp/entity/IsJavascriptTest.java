/*
 * Exercises the JavaScript bridge object that GlobalWebViewActivity registers on its web view
 * under the name "android", calling its methods directly as page script would. The helpers start
 * the page on a local file URL, unwrap the X5WebView to the platform WebView's Robolectric shadow,
 * and read the registered interface from it. The tests then check the intents the bridge starts,
 * its answers to page queries, and when it finishes the page.
 */
package com.taltavex.watercorp.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.igexin.sdk.PushManager;
import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.BuildConfig;
import com.taltavex.watercorp.main.GlobalWebViewActivity;
import com.taltavex.watercorp.module.userinfo.SettingActivity;
import com.taltavex.watercorp.module.userinfo.SetupNewPhoneActivity;
import com.taltavex.watercorp.view.X5WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowWebView;

public class IsJavascriptTest extends AppTest {

    /**
     * Each call starts a new activity, so a test can replace a page that an earlier call has
     * finished.
     */
    private static GlobalWebViewActivity page() {
        return start(GlobalWebViewActivity.class, new Intent().putExtra(GlobalWebViewActivity.URL, "file:///a.html"));
    }

    private static ShadowWebView web(GlobalWebViewActivity page) {
        // getView() returns the wrapped platform WebView, which is the type Robolectric can shadow
        // and which records the registered interface.
        X5WebView view = (X5WebView) page.findViewById(com.taltavex.watercorp.R.id.webview_global);
        return shadowOf((android.webkit.WebView) view.getView());
    }

    private static IsJavascript js(GlobalWebViewActivity page) {
        // "android" is the name page script uses to reach the bridge object.
        return (IsJavascript) web(page).getJavascriptInterface("android");
    }

    @Test
    public void forwardPageOpensTheNamedScreenWithStringExtras() {
        GlobalWebViewActivity page = page();
        // The padded class name must still resolve, JSON values arrive as string extras with null
        // turned into "", and the explicit request code 5 is passed through.
        js(page).forwardPage(" " + SettingActivity.class.getName() + " ", "{\"id\":\"7\",\"memo\":null}", 5);
        IntentForResult next = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(5, next.requestCode);
        assertEquals(BuildConfig.APPLICATION_ID, next.intent.getComponent().getPackageName());
        assertNotNull(page.getPackageManager().resolveActivity(next.intent, 0));
        assertEquals("7", next.intent.getStringExtra("id"));
        assertEquals("", next.intent.getStringExtra("memo"));

        // The two-argument form starts the screen with request code 1000.
        js(page).forwardPage(SettingActivity.class.getName(), "");
        next = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(1000, next.requestCode);
        assertEquals(SettingActivity.class.getName(), next.intent.getComponent().getClassName());
        // An empty class name starts nothing.
        js(page).forwardPage("", "{}");
        // a screen that pages don't open: the new-phone step behind the SMS check
        js(page).forwardPage(SetupNewPhoneActivity.class.getName(), "{}");
        // One null check covers both calls above, since neither the empty name nor the
        // non-openable screen queued an activity.
        assertEquals(null, shadowOf(page).getNextStartedActivityForResult());
    }

    @Test
    public void answersThePageQueries() {
        IsJavascript js = js(page());
        // The base URL points at the local test server on the port given by the watercorp.port
        // system property.
        assertEquals("http://127.0.0.1:" + System.getProperty("watercorp.port"), js.getBaseUrl());
        assertEquals("1.0.9", js.getAppVersion());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels, js.getScreenWidth());
        assertTrue(js.getScreenWidth() > 0);
        // An empty JSON array is the expected answer here.
        assertEquals("[]", js.getNavigationApp());
        // The cid reported to the page is the push SDK's client id for the application.
        assertEquals(PushManager.getInstance().getClientid(RuntimeEnvironment.getApplication()), js.getCid());
    }

    @Test
    public void gobackCloseAndIntents() {
        GlobalWebViewActivity page = page();
        // goback calls the web view's goBack while history exists, and finishes the page only when
        // it does not.
        web(page).setCanGoBack(true);
        js(page).goback();
        assertEquals(1, web(page).getGoBackInvocations());
        assertFalse(page.isFinishing());
        web(page).setCanGoBack(false);
        js(page).goback();
        assertTrue(page.isFinishing());
        // A fresh page is needed because the previous one is already finishing.
        page = page();
        js(page).close();
        assertTrue(page.isFinishing());
        page = page();
        js(page).closeClick();
        assertTrue(page.isFinishing());

        // openPDF fires ACTION_VIEW with the URL as data, and dialNum fires ACTION_DIAL with a
        // tel: URI built from the number.
        js(page).openPDF("http://127.0.0.1/a.pdf");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/a.pdf"), next.getData());
        js(page).dialNum("555-0100");
        next = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, next.getAction());
        assertEquals("tel:555-0100", next.getDataString());
    }
}
