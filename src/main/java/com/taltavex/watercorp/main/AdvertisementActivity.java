/*
 * Splash advertisement screen. It shows the image of the AdvertisementEntity passed in the intent
 * and runs a three-second countdown through RxUtils, then routes to login or the main screen.
 * Tapping the ad opens a web page when the action contains "http"; otherwise it starts the
 * activity whose class name is the action, passing the ad params as extras. When the ad needs
 * login and no user is present, it goes through LoginActivity first. onActivityResult chains the
 * login result (code 11111) to the target, and the target's return (REQUESTCODE_ADVERTISEMENT) to
 * MainActivity.
 */
package com.taltavex.watercorp.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.taltavex.watercorp.R;
import com.taltavex.watercorp.application.AppController;
import com.taltavex.watercorp.config.ApiConfig;
import com.taltavex.watercorp.entity.AdvertisementEntity;
import com.taltavex.watercorp.module.login.LoginActivity;
import com.taltavex.watercorp.utils.LogUtils;
import com.taltavex.watercorp.utils.RxUtils;
import com.taltavex.watercorp.utils.SystemUtils;

import java.util.Map;

import rx.Subscriber;

public class AdvertisementActivity extends BaseActivity {

    @Bind(R.id.iv_advertisement)
    SimpleDraweeView iv_advertisement;
    @Bind(R.id.tv_advertisement_countdown)
    TextView tv_advertisement_countdown;
    /**
     * When the ad target opened after login returns with this code, MainActivity is started and
     * this screen finishes.
     */
    private final int REQUESTCODE_ADVERTISEMENT = 3;//广告终点页面的请求码
    private final int COUNTDOWN = 3;//默认3秒倒计时
    /**
     * One subscriber drives the countdown. It is unsubscribed on ad click, skip and destroy, so
     * its onCompleted cannot run skipClick after the screen has already navigated away.
     */
    private Subscriber<Integer> subscriber;
    private AdvertisementEntity advertisementEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
    }

    @Override
    public void initData() {
        // Expects the launching intent to carry an AdvertisementEntity under "entity".
        advertisementEntity = (AdvertisementEntity) getIntent().getSerializableExtra("entity");
        String imgUrl = advertisementEntity.getImgUrl();
        LogUtils.d(imgUrl);
        iv_advertisement.setImageURI(Uri.parse(imgUrl));
        subscriber = new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
                // A finished countdown does the same as pressing skip.
                skipClick();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Integer integer) {
                // A value of 0 leaves the label unchanged instead of showing "0".
                if (integer == 0) {
                    return;
                }
                tv_advertisement_countdown.setText(integer + "");
            }
        };
        RxUtils.countdown(COUNTDOWN, subscriber);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriber.unsubscribe();
    }

    @Override
    public void initNetData() {

    }

    @Override
    protected boolean isSupportActionbar() {
        return false;
    }

    @Override
    protected boolean isNeedSystemStasusBarPadding() {
        return false;
    }

    @OnClick(R.id.iv_advertisement)
    public void advertisementClick() {
        // An ad with no action ignores the tap and lets the countdown keep running.
        if (TextUtils.isEmpty(advertisementEntity.getAndroidAction())) {
            return;
        }
        // The countdown is stopped before any navigation so it cannot also launch login or main.
        subscriber.unsubscribe();
        if (advertisementEntity.getAndroidAction().contains("http")) {
            Intent i = new Intent(this, GlobalWebViewActivity.class);
            // Builds "<action>?version=<versionName>", adds "&token=<token>" for the app's own
            // server, and then adds "&key=value" for each param.
            StringBuffer sb = new StringBuffer();
            sb.append(advertisementEntity.getAndroidAction());
            sb.append("?version=");
            sb.append(SystemUtils.getAppVersionName(this));
            // 登录token只带给本应用的服务器
            if (advertisementEntity.getAndroidAction().startsWith(ApiConfig.BASEAPIURL)) {
                sb.append("&token=");
                sb.append(AppController.getInstance().getToken());
            }
            if (advertisementEntity.getAndroidParams() != null) {
                for (Map.Entry<?, ?> entry : advertisementEntity.getAndroidParams().entrySet()) {
                    sb.append("&");
                    sb.append(entry.getKey().toString() + "=");
                    sb.append(entry.getValue().toString());
                }
            }
            i.putExtra(GlobalWebViewActivity.URL, sb.toString());
            i.putExtra(GlobalWebViewActivity.TITLE, "详情");
            // Opens the web page with a close switch and the "isAd" flag, and this screen finishes
            // without starting MainActivity.
            i.putExtra(GlobalWebViewActivity.SWITCJ_CLOSE, true);
            i.putExtra("isAd", true);
            startActivity(i);
            finish();
            return;
        }
        //在点击广告事件中，判断要进入的终点页面是否需要登陆
        if (advertisementEntity.isNeedLogin()) {
            // No user means login is opened for result 11111, with a flag asking it not to start
            // main itself. The target is opened later in onActivityResult.
            if (AppController.getInstance().getUserEntity() == null) {
                Intent intent = new Intent(AdvertisementActivity.this, LoginActivity.class);
                intent.putExtra("isAd", true);
                intent.putExtra("key_loginsuccesssed_startmain", false);
                startActivityForResult(intent, 11111);
                return;
            }
        }
        //如果不是webview页面，那么先进入main页面
        if (!advertisementEntity.getAndroidAction().contains("GlobalWebView")) {
            Intent intent = new Intent(AdvertisementActivity.this, MainActivity.class);
            startActivity(intent);
        }

        Intent intent = new Intent();
        // The action is used as a fully qualified activity class name within this app's package.
        intent.setComponent(new ComponentName(getPackageName(), advertisementEntity.getAndroidAction()));
        intent.putExtra("isAd", true);
        if (advertisementEntity.getAndroidParams() != null) {
            for (Map.Entry<?, ?> entry : advertisementEntity.getAndroidParams().entrySet()) {
                // Every ad param is passed as a string extra, using toString on both key and
                // value.
                intent.putExtra(entry.getKey().toString(), entry.getValue().toString());
            }
        }
        startActivity(intent);
        finish();
    }


    @OnClick(R.id.layout_advertisement_skip)
    public void skipClick() {
        startApp();
        finish();
    }

    private void startApp() {
        // Disables the ad image so a late tap cannot start a second navigation while leaving.
        iv_advertisement.setClickable(false);
        subscriber.unsubscribe();
        // Goes to login if there is no user or the token is empty, and otherwise to MainActivity.
        if (AppController.getInstance().getUserEntity() == null || AppController.getInstance().getToken().isEmpty()) {
            Intent intentLogin = new Intent(this, LoginActivity.class);
            startActivity(intentLogin);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a successful login the target is opened for a result, so main is started when it
        // returns. Any other login result simply closes this screen.
        if (requestCode == 11111) {//登陆页面返回的结果
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(getPackageName(), advertisementEntity.getAndroidAction()));
                intent.putExtra("isAd", true);
                if (advertisementEntity.getAndroidParams() != null) {
                    for (Map.Entry<?, ?> entry : advertisementEntity.getAndroidParams().entrySet()) {
                        intent.putExtra(entry.getKey().toString(), entry.getValue().toString());
                    }
                }
                startActivityForResult(intent, REQUESTCODE_ADVERTISEMENT);
            } else {
            finish();
        }
        } else if (requestCode == REQUESTCODE_ADVERTISEMENT) {
        // Reached when the ad target opened after login returns; this path has not started main
        // before.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
    }
}
