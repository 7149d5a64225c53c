/*
 * Runs the splash screen: it initialises push, waits a short countdown, then requests the app
 * configuration once and routes to the next screen. jumpAction opens UpdateActivity when the
 * stored asset version differs from the app version code, or when the config's html package
 * differs from the stored download or unzip value. Otherwise it calls setStartActivity, which
 * picks guide, advertisement, main or login. Every route finishes this launcher. The countdown
 * subscriber is kept in a field so onDestroy can unsubscribe it.
 */
package com.taltavex.watercorp.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import butterknife.Bind;

import com.igexin.sdk.PushManager;
import com.taltavex.watercorp.R;
import com.taltavex.watercorp.application.AppController;
import com.taltavex.watercorp.config.IsConfig;
import com.taltavex.watercorp.entity.AppConfigEntity;
import com.taltavex.watercorp.exception.ApiException;
import com.taltavex.watercorp.information.AppConfigManager;
import com.taltavex.watercorp.module.login.LoginActivity;
import com.taltavex.watercorp.protocol.HttpMethods;
import com.taltavex.watercorp.protocol.ProgressSubscriber;
import com.taltavex.watercorp.service.IwaterIntentService;
import com.taltavex.watercorp.service.RemPushService;
import com.taltavex.watercorp.utils.DateUtil;
import com.taltavex.watercorp.utils.LogUtils;
import com.taltavex.watercorp.utils.RxUtils;
import com.taltavex.watercorp.utils.SharedPreferencesUtil;
import com.taltavex.watercorp.utils.SystemUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

/**
 * 欢迎页
 */
public class LauncherActivity extends BaseActivity {
    public static final String TAG = "GTIntentService";
    /**
     * 2000 ms; initData passes CANCEL_TIME / 1000 = 2 to RxUtils.countdown.
     */
    private final int CANCEL_TIME = 2 * 1000;
    /**
     * 是否有发起过配置请求
     */
    private boolean isConfigRequested;
    /**
     * 倒计时，界面销毁时取消
     */
    private Subscriber countdown;

    /**
     * Filled by LauncherActivity$$ViewBinder.
     */
    @Bind(R.id.iv_launcher_qudao)
    ImageView iv_launcher_qudao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
    }


    @Override
    public void initData() {
        //Sdk初始化
        PushManager.getInstance().initialize(this.getApplicationContext(), RemPushService.class);
        // Both push calls use the application context, which outlives this launcher that finishes
        // right after routing.
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), IwaterIntentService.class);
        // The subscriber is stored in countdown as it is passed in. On completion it starts the
        // config request unless one was already made.
        RxUtils.countdown(CANCEL_TIME / 1000, countdown = new Subscriber() {
            @Override
            public void onCompleted() {
                if (!isConfigRequested) {
                    initAppConfig();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {

            }
        });
    }

    private void initAppConfig() {
        // Set before the request is built so a later countdown completion cannot start a second
        // request.
        isConfigRequested = true;
        ProgressSubscriber subscriber = new ProgressSubscriber<AppConfigEntity>(this) {
            @Override
            public void onSuccess(AppConfigEntity appConfigEntity) {
                jumpAction(appConfigEntity);

            }

            @Override
            public void onError(ApiException exception) {
                // Any API error falls back to routing without a config, so the launcher still
                // moves on.
                jumpAction(null);
            }
        };
        // This request runs with no progress display.
        subscriber.setNeddProgress(false);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("command", "10000.206");
        HttpMethods.getInstance().getAppConfig(subscriber, params, 2000);
    }

    public void jumpAction(AppConfigEntity appConfigEntity) {
        if (appConfigEntity == null) {
            // Compares the stored asset version with the current version code as a string: code 12
            // with "11" stored opens UpdateActivity, while "12" stored goes to
            // setStartActivity(null).
            String assetVersion = SharedPreferencesUtil.getStringExtra(this, IsConfig.SHAREPREFERENCES_KEY_H5ASSETVERSION, "");
            if (!TextUtils.equals("" + SystemUtils.getAppVersionCode(LauncherActivity.this), assetVersion)) {
                Intent intent = new Intent(LauncherActivity.this, UpdateActivity.class);
                startActivity(intent);
                finish();
            } else {
                setStartActivity(null);
            }
        } else {
            // The config is saved through the activity's helper before the update decision, so
            // both routes leave it stored.
            AppConfigManager.saveProfile(getDBHelper(), appConfigEntity);
            String zipExtra = SharedPreferencesUtil.getStringExtra(this, IsConfig.SHAREPREFERENCES_KEY_H5DOWNLOADURL, "");
            String htmlExtra = SharedPreferencesUtil.getStringExtra(this, IsConfig.SHAREPREFERENCES_KEY_H5UNZIPSUCCESSURL, "");
            String htmlpackage = appConfigEntity.getHtmlpackage();
            boolean needUpdate = false;
            String assetVersion = SharedPreferencesUtil.getStringExtra(this, IsConfig.SHAREPREFERENCES_KEY_H5ASSETVERSION, "");
            if (!TextUtils.equals("" + SystemUtils.getAppVersionCode(LauncherActivity.this), assetVersion)) {
                needUpdate = true;
            }
            // An empty htmlpackage skips this check; otherwise it must match both stored values. A
            // package "b" with download "b" but unzip "a" still sets needUpdate.
            if (!TextUtils.isEmpty(htmlpackage)) {
                if (!TextUtils.equals(htmlpackage, zipExtra) || !TextUtils.equals(htmlpackage, htmlExtra)) {
                    needUpdate = true;
                }
            }


            if (needUpdate) {
                Intent intent = new Intent(LauncherActivity.this, UpdateActivity.class);
                // UpdateActivity receives the config under APPCONFIG.
                intent.putExtra(UpdateActivity.APPCONFIG, appConfigEntity);
                startActivity(intent);
                finish();
            } else {
                LogUtils.d("needUpdate:" + needUpdate);
                setStartActivity(appConfigEntity);
            }
        }
    }

    @Override
    public void initNetData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countdown.unsubscribe();
    }

    /**
     * Launches the guide on first entry, otherwise the ad when the config lists one, otherwise
     * login or main, and always finishes the launcher.
     */
    private void setStartActivity(AppConfigEntity appConfigEntity) {
        // The first-entry check wins even when the config lists an advertisement.
        if (isFirstEnter(LauncherActivity.this)) {
            startActivity(new Intent(LauncherActivity.this, GuideActivity.class));
        } else if (appConfigEntity != null && appConfigEntity.getAd() != null && !appConfigEntity.getAd().isEmpty()) {
            startAdvertisement(appConfigEntity);
        } else {
            startApp();
        }
        // Runs after whichever screen was started, so the launcher never stays on the back stack.
        finish();
    }

    private void startApp() {
        // A stored user entity opens the main screen; otherwise the login screen opens.
        if (AppController.getInstance().getUserEntity() != null) {
            startActivity(new Intent(LauncherActivity.this, MainActivity.class));
        } else {
            Intent intent = new Intent(LauncherActivity.this, LoginActivity.class);
            startActivity(intent);

        }
    }


    private void startAdvertisement(AppConfigEntity appConfigEntity) {
        // Today's yyyyMMdd string; the previous launch day is read before today overwrites it, so
        // the comparison uses the earlier value.
        String yyyymmdd = DateUtil.formatDateByString("yyyyMMdd", new Date().getTime());
        String lastStart = SharedPreferencesUtil.getStringExtra(LauncherActivity.this, IsConfig.SHAREPREFERENCES_KEY_LASTSTART, "");
        SharedPreferencesUtil.putStringExtra(LauncherActivity.this, IsConfig.SHAREPREFERENCES_KEY_LASTSTART, yyyymmdd);
        // Only the first ad is considered. Type 2 shows on every launch. Type 1 shows only when
        // lastStart differs from today's string, so a second launch on the same day goes to
        // startApp. Any other type also goes to startApp.
        int type = appConfigEntity.getAd().get(0).getShowType();
        if (type == 2 || (!TextUtils.equals(lastStart, yyyymmdd) && type == 1)) {
            Intent intent = new Intent(LauncherActivity.this, AdvertisementActivity.class);
            intent.putExtra("entity", appConfigEntity.getAd().get(0));
            startActivity(intent);
        } else {
            startApp();
        }
    }

    @Override
    protected boolean isSupportActionbar() {
        return false;
    }

    @Override
    protected boolean isNeedSystemStasusBarPadding() {
        return false;
    }

    /**
     * A null context gives false. Otherwise the result is true unless the stored value equals
     * "false" ignoring case; the "true" default makes a launch with nothing stored count as first
     * entry.
     */
    private boolean isFirstEnter(Context context) {
        if (context == null) {
            return false;
        }
        String guide_activity = SharedPreferencesUtil.getStringExtra(LauncherActivity.this, GuideActivity.KEY_GUIDE_ACTIVITY, "true");
        return !guide_activity.equalsIgnoreCase("false");
    }


}
