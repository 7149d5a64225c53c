package com.taltavex.watercorp.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.taltavex.watercorp.R;
import com.taltavex.watercorp.application.AppController;
import com.taltavex.watercorp.entity.IsJavascript;
import com.taltavex.watercorp.module.login.LoginActivity;
import com.taltavex.watercorp.view.X5WebView;

/**
 * Shows the page of the URL extra in an X5WebView, titled by the TITLE extra, with the JS bridge
 * IsJavascript registered as "android". Back goes back in the page history before leaving.
 */
public class GlobalWebViewActivity extends BaseActivity {

    public static final String URL = "url";
    public static final String TITLE = "title";
    /**
     * Boolean extra: true shows the action bar's close item.
     */
    public static final String SWITCJ_CLOSE = "switch_close";
    /**
     * Any non-empty text makes GlobalWebViewFullscreenActivity draw under a translucent status bar.
     */
    public static final String STATUSBAR_COMPAT = "statusbar_compat";

    protected X5WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_webview, true);
    }

    @Override
    public void initData() {
        webView = (X5WebView) findViewById(R.id.webview_global);
        webView.addJavascriptInterface(new IsJavascript(this, webView), "android");
        setTitle(getIntent().getStringExtra(TITLE));
        if (getIntent().getBooleanExtra(SWITCJ_CLOSE, false)) {
            showWebCloseView();
        }
    }

    @Override
    public void initNetData() {
        webView.loadUrl(getIntent().getStringExtra(URL));
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            on_webclose_click(null);
        }
    }

    /**
     * Leaves the screen. A page opened from the ad (extra "isAd") and not for a result then goes on
     * into the app as the ad's skip does.
     */
    @Override
    public void on_webclose_click(View v) {
        if (getIntent().getBooleanExtra("isAd", false) && getCallingActivity() == null) {
            AppController app = AppController.getInstance();
            boolean needLogin = app.getUserEntity() == null || TextUtils.isEmpty(app.getToken());
            startActivity(new Intent(this, needLogin ? LoginActivity.class : MainActivity.class));
        }
        finish();
    }
}
