/*
 * Tests the web page screen and its fullscreen variant, both started with the SMS customization
 * page URL and a title as extras. It checks the URL loaded into the underlying web view, the title
 * and the "android" bridge. It also checks that the close button shows only with SWITCJ_CLOSE, and
 * that back moves through web history before finishing. In fullscreen it checks the missing action
 * bar and the status bar padding chosen by STATUSBAR_COMPAT.
 */
package com.taltavex.watercorp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.R;
import com.taltavex.watercorp.config.H5Config;
import com.taltavex.watercorp.entity.IsJavascript;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class GlobalWebViewActivityTest extends AppTest {

    /**
     * Builds the launch intent for either activity class with the same URL and title.
     */
    private static Intent page(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra(GlobalWebViewActivity.URL, H5Config.SMS_CUSTOMIZED).putExtra(GlobalWebViewActivity.TITLE, "短信定制");
    }

    @Test
    public void showsThePageTitledWithTheBridgeAndGoesBackBeforeClosing() {
        GlobalWebViewActivity web = start(GlobalWebViewActivity.class,
                page(GlobalWebViewActivity.class).putExtra(GlobalWebViewActivity.SWITCJ_CLOSE, true));
        // webView wraps a platform WebView, whose shadow records loaded URLs and registered
        // interfaces.
        ShadowWebView shadow = shadowOf((android.webkit.WebView) web.webView.getView());
        assertEquals(H5Config.SMS_CUSTOMIZED, shadow.getLastLoadedUrl());
        assertEquals("短信定制", ((TextView) web.findViewById(R.id.tv_actionbar_title)).getText().toString());
        assertTrue(shadow.getJavascriptInterface("android") instanceof IsJavascript);

        View close = web.findViewById(R.id.action_bar_tvitem_webclose);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(web.isFinishing());

        web = start(GlobalWebViewActivity.class, page(GlobalWebViewActivity.class));
        // Without SWITCJ_CLOSE the close button stays hidden.
        assertEquals(View.GONE, web.findViewById(R.id.action_bar_tvitem_webclose).getVisibility());
        shadow = shadowOf((android.webkit.WebView) web.webView.getView());
        shadow.setCanGoBack(true);
        // With history, back calls goBack once and keeps the page open; without history it
        // finishes.
        web.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadow.setCanGoBack(false);
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void fullscreenHasNoActionBarAndDrawsUnderTheStatusBarWhenAsked() {
        GlobalWebViewFullscreenActivity web = start(GlobalWebViewFullscreenActivity.class,
                page(GlobalWebViewFullscreenActivity.class).putExtra(GlobalWebViewActivity.STATUSBAR_COMPAT, "1"));
        assertEquals(H5Config.SMS_CUSTOMIZED, shadowOf((android.webkit.WebView) web.webView.getView()).getLastLoadedUrl());
        assertNull(web.getSupportActionBar());
        assertNull(web.findViewById(R.id.tv_actionbar_title));
        // STATUSBAR_COMPAT "1" sets the translucent status flag and leaves a top padding of 0, so
        // content draws under the status bar.
        assertTrue((web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
        assertEquals(0, web.layout_base_content.getPaddingTop());

        web = start(GlobalWebViewFullscreenActivity.class, page(GlobalWebViewFullscreenActivity.class));
        // Without the extra, the top padding equals the status bar height, and a height above 0
        // makes that check meaningful.
        assertEquals(web.getStatusBarHeight(), web.layout_base_content.getPaddingTop());
        assertTrue(web.getStatusBarHeight() > 0);
    }
}
