/*
 * Shows the app's home page in a fullscreen web view. Before the parent onCreate runs, it builds
 * the start URL from the login token, the water corp id and name, and the app version. After
 * network setup it asks the server for the latest app version and shows an update dialog with the
 * result. A back press within three seconds of a swallowed one is passed on instead of being
 * swallowed again.
 */
package com.taltavex.watercorp.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.taltavex.watercorp.config.ApiConfig;
import com.taltavex.watercorp.config.H5Config;
import com.taltavex.watercorp.entity.AppVersionEntity;
import com.taltavex.watercorp.exception.ApiException;
import com.taltavex.watercorp.information.UserManager;
import com.taltavex.watercorp.protocol.HttpMethods;
import com.taltavex.watercorp.protocol.ProgressSubscriber;
import com.taltavex.watercorp.utils.DialogUtils;
import com.taltavex.watercorp.utils.SystemUtils;
import com.taltavex.watercorp.utils.ToastUtils;

public class MainActivity extends GlobalWebViewFullscreenActivity {

    /**
     * Time in milliseconds of the last back press that was swallowed. Its start value of 0 makes
     * the first back press always count as the first of a pair.
     */
    private long exitTime = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All values are joined into a plain query string as returned by each helper.
        String home_url = H5Config.WEBURL_HOME + "?hasCoupon=0&token=" + UserManager.getLoginToken(getDBHelper()) + "&waterCorpId=" + ApiConfig.WATER_METER_ID + "&waterCorpName=" + ApiConfig.WATER_METER_NAME + "&packageName=hangzhou&appVersion=" + SystemUtils.getAppVersionName(this);
        // The extra is stored before super.onCreate, so the intent already holds it while the
        // parent is being created.
        getIntent().putExtra(GlobalWebViewActivity.URL, home_url);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initNetData() {
        super.initNetData();
        // Runs after the parent's network setup. A failed check does nothing because onError is
        // empty.
        getNewVersionInfo();
    }

    /*app版本更新*/
    private void getNewVersionInfo() {
        ProgressSubscriber<AppVersionEntity> progressSubscriber = new ProgressSubscriber<AppVersionEntity>(this) {

            @Override
            public void onSuccess(AppVersionEntity data) {
                DialogUtils.showUpdateVersionDialog(MainActivity.this, data);
            }

            @Override
            public void onError( ApiException e) {

            }
        };
        // No progress dialog is shown, so the check runs without the user seeing it.
        progressSubscriber.setNeddProgress(false);
        HttpMethods.getInstance().checkAppVersion(progressSubscriber);
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Only key-up events of the back key are examined; all other events go straight to super.
        // Example: at 10000 ms with exitTime 0 the gap is over 3000, so the press is swallowed and
        // exitTime becomes 10000. A second press at 12000 ms has a gap of 2000, so it reaches
        // super.dispatchKeyEvent.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { //连续按两次则退出系统
                if (System.currentTimeMillis() - exitTime > 3000 ) {
                    ToastUtils.showShortToast(this, "再按一次退出");
                    exitTime = System.currentTimeMillis();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
