/*
 * Runs the About screen. It shows the installed version name and checks the server for a newer
 * version, then offers a download through UpdateVersionService. It also links to the app store
 * page, the privacy page, the dialer and the website. initNetData chooses between showing a
 * download already in progress, read from SharedPreferences, and querying the server. A successful
 * check stores the AppVersionEntity as tv_latest_ver's tag. updateClick reads that tag and, once
 * storage permissions are granted, opens the update dialog.
 */
package com.taltavex.watercorp.module.userinfo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.taltavex.watercorp.R;
import com.taltavex.watercorp.config.ApiConfig;
import com.taltavex.watercorp.entity.AppVersionEntity;
import com.taltavex.watercorp.exception.ApiException;
import com.taltavex.watercorp.main.BaseActivity;
import com.taltavex.watercorp.main.GlobalWebViewActivity;
import com.taltavex.watercorp.protocol.HttpMethods;
import com.taltavex.watercorp.protocol.ProgressSubscriber;
import com.taltavex.watercorp.service.UpdateVersionService;
import com.taltavex.watercorp.utils.SharedPreferencesUtil;
import com.taltavex.watercorp.utils.SystemUtils;
import com.taltavex.watercorp.utils.ToastUtils;
import com.taltavex.watercorp.widget.ISAlertDialog;
import com.tbruyelle.rxpermissions.RxPermissions;

public class AboutActivity extends BaseActivity {
    @Bind(R.id.tv_ver_code)
    TextView tv_ver_code;
    @Bind(R.id.tv_latest_ver)
    TextView tv_latest_ver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

    @Override
    public void initData() {
        setTitle("关于我们");
        tv_ver_code.setText(SystemUtils.getAppVersionName(this));
    }

    @Override
    public void initNetData() {
        // The key is DOWNLOADSTATE followed by the installed version code, so a loading flag
        // stored under a different version code is not read here.
        if (UpdateVersionService.DOWNLOADSTATE_LOADING.equals(SharedPreferencesUtil.getStringExtra(AboutActivity.this, UpdateVersionService.DOWNLOADSTATE + SystemUtils.getAppVersionCode(AboutActivity.this), null))) {
            tv_latest_ver.setText("正在下载...");
            tv_latest_ver.setEnabled(false);
        } else {
            getNewVersionInfo();
        }
    }

    private void getNewVersionInfo() {
        ProgressSubscriber<AppVersionEntity> progressSubscriber = new ProgressSubscriber<AppVersionEntity>(this) {
            @Override
            public void onSuccess(AppVersionEntity appVersionEntity) {
                int localVer = SystemUtils.getAppVersionCode(AboutActivity.this);
                // The default of -1 means a missing or non-numeric server version never counts as
                // newer. For example, "abc" leaves -1, so the label shows "已是最新版本"; local 12
                // against server "13" offers the download.
                int newVer = -1;
                try {
                    newVer = Integer.parseInt(appVersionEntity.getVersion());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The loading flag is checked again because a download may have started while the
                // request was in flight.
                if (localVer < newVer && !UpdateVersionService.DOWNLOADSTATE_LOADING.equals(SharedPreferencesUtil.getStringExtra(AboutActivity.this, UpdateVersionService.DOWNLOADSTATE + SystemUtils.getAppVersionCode(AboutActivity.this), null))) {
                    tv_latest_ver.setText("发现新版本,点击下载");
                    tv_latest_ver.setEnabled(true);
                    // The tag is what enables updateClick; with no newer version it stays unset
                    // and clicks do nothing.
                    tv_latest_ver.setTag(appVersionEntity);
                } else {
                    tv_latest_ver.setText("已是最新版本");
                }
            }

            @Override
            public void onError(ApiException e) {

            }
        };
        progressSubscriber.setNeddProgress(false);
        addRequest(progressSubscriber);
        HttpMethods.getInstance().checkAppVersion(progressSubscriber);
    }

    @OnClick(R.id.tv_latest_ver)
    public void updateClick() {
        Object object = tv_latest_ver.getTag();
        // An absent tag or a value of another type means there is nothing to install, so the click
        // is ignored.
        if (object == null || !(object instanceof AppVersionEntity)) {
            return;
        }
        final AppVersionEntity appVersionEntity = (AppVersionEntity) object;
        // Both storage permissions must be granted to reach the dialog; a refusal only shows the
        // permission_error_sdcard toast.
        RxPermissions.getInstance(this).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        showUpdateVersionDialog(AboutActivity.this, appVersionEntity);
                    } else {
                        ToastUtils.showShortToast(AboutActivity.this, getString(R.string.permission_error_sdcard));
                    }
                });
    }

    private void showUpdateVersionDialog(final Context context, final AppVersionEntity appVersionEntity) {
        ISAlertDialog.Builder builder = new ISAlertDialog.Builder(context);
        // For a mandatory update the dialog cannot be cancelled and has no negative button, so the
        // update button is the only way out.
        builder.setTitle("版本更新")
                .setMessage(appVersionEntity.getDescription())
                .setCancelable(!appVersionEntity.isMustUpdate())
                .setPositiveButton(context.getString(R.string.text_update), (dialog, which) -> {
                    dialog.dismiss();
                    // The service receives download_url and ver. The label is then set to loading
                    // and disabled, so the same screen cannot start a second download.
                    Intent intent = new Intent(context, UpdateVersionService.class);
                    intent.putExtra("download_url", appVersionEntity.getDownloadUrl());
                    intent.putExtra("ver", appVersionEntity.getName());
                    context.startService(intent);
                    tv_latest_ver.setText("正在下载...");
                    tv_latest_ver.setEnabled(false);
                });
        if (!appVersionEntity.isMustUpdate()) {
            builder.setNegativeButton(context.getString(R.string.text_cancel), null);
        }
        builder.create()
                .show();
    }

    /**
     * 立即评论
     */
    @OnClick(R.id.layout_market)
    public void goMarket() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.text_about_market, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 查看隐私条款
     */
    @OnClick(R.id.layout_protocol)
    public void goProtocol() {
        Intent intent = new Intent(this, GlobalWebViewActivity.class);
        // The privacy page is a path under ApiConfig.BASEAPIURL, shown in the in-app web view with
        // its own title.
        String url = ApiConfig.BASEAPIURL + "page/privacyPolicy-and.html";
        intent.putExtra(GlobalWebViewActivity.URL, url);
        intent.putExtra(GlobalWebViewActivity.TITLE, "隐私条款");
        startActivity(intent);
    }

    /**
     * 分享app
     */
    @OnClick(R.id.layout_shareApp)
    public void shareApp() {
    }

    /**
     * 一键拨号
     */
    @OnClick(R.id.layout_about_telNumber)
    public void callTelClick() {
        callByNumber("555-0100");
    }

    private void callByNumber(final String tel) {
        RxPermissions.getInstance(this)
                .request(Manifest.permission.CALL_PHONE)
                .subscribe(granted -> {
                    if (granted) {
                        // ACTION_DIAL opens the dialer with the number filled in rather than
                        // placing the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + tel);
                        intent.setData(data);
                        // The permission is checked again inside the grant callback; if it is
                        // still not held, the method returns without opening the dialer.
                        if (ActivityCompat.checkSelfPermission(this,
                                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        startActivity(intent);
                    } else {
                        ToastUtils.showShortToast(this, getString(R.string.permission_error_phone));
                    }
                });
    }


    /**
     * 浏览器打开网址
     */
    @OnClick(R.id.layout_about_webAddress)
    public void webAddClick() {
        // The address opens in whichever app handles an http ACTION_VIEW intent.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.water-utility.example/"));
        startActivity(intent);
    }
}
