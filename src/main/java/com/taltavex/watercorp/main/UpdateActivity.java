/*
 * Prepares local web resources before entering the app, behind a progress screen. Its Handler runs
 * on messages: 0 advances a simulated progress bar, 1 completes, 2 resets and 3 offers a retry.
 * The flags unzipAsset and unzipPakge are each false while their work is pending. One job is
 * extracting the bundled zip when the stored version differs from the app version code. The other
 * is downloading and extracting the html package named by the AppConfigEntity extra. Event-bus
 * callbacks report each extraction. Message 1 deletes the cached zip and, after a short countdown,
 * opens the guide, main or login screen. Package extraction waits until asset extraction succeeds.
 */
package com.taltavex.watercorp.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.taltavex.watercorp.R;
import com.taltavex.watercorp.application.AppController;
import com.taltavex.watercorp.config.IsConfig;
import com.taltavex.watercorp.entity.AppConfigEntity;
import com.taltavex.watercorp.exception.ApiException;
import com.taltavex.watercorp.module.login.LoginActivity;
import com.taltavex.watercorp.protocol.HttpMethods;
import com.taltavex.watercorp.protocol.ProgressSubscriber;
import com.taltavex.watercorp.utils.FileManager;
import com.taltavex.watercorp.utils.LogUtils;
import com.taltavex.watercorp.utils.RxUtils;
import com.taltavex.watercorp.utils.SharedPreferencesUtil;
import com.taltavex.watercorp.utils.SystemUtils;
import com.taltavex.watercorp.utils.ZipUtils;
import com.taltavex.watercorp.view.StatusBarCompat;
import com.taltavex.watercorp.widget.ISAlertDialog;

import java.io.File;

import okhttp3.ResponseBody;

import rx.Subscriber;

/**
 * Desc:
 * 资源更新界面
 */

public class UpdateActivity extends BaseActivity implements Handler.Callback {
    @Bind(R.id.tv_progress_number)
    TextView progressNum;
    @Bind(R.id.progress_updateprogress)
    ProgressBar updateProgress;
    @Bind(R.id.tv_progress_status)
    TextView progreStatus;

    /**
     * Built with this as its callback, so every message sent here is handled by handleMessage.
     */
    private Handler mHandler; //接收解压本地资源和下载h5资源的消息
    /**
     * Simulated progress from 0 up to the first value reaching 100 or more. It is set to 100 only
     * on completion.
     */
    private int currentProgress; //本地资源的进度

    /**
     * True when no asset extraction is pending, false while one runs.
     */
    private boolean unzipAsset; //是否解压assets的文件
    private boolean unzipPakge; //是否解压下载的h5资源包

    /**
     * Intent extra key. The value must be an AppConfigEntity, because initData casts it.
     */
    public static final String APPCONFIG = "APPCONFIG";
    /**
     * Kept so that the retry in message 3 and the follow-up in assertChanged use the same package
     * URL.
     */
    private String downloadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
    }

    /**
     * 幕布参数初始化
     */
    @Override
    public void initData() {
        // Both start as "nothing pending". Each step below sets its flag to false only when it
        // actually starts work.
        unzipAsset = true;
        unzipPakge = true;
        //设置假的进度
        mHandler = new Handler(this);
        mHandler.sendEmptyMessageDelayed(0, 300);

        StatusBarCompat.translucentStatusBar(this);

        //对比资源包的版本
        String h5_assetversion = SharedPreferencesUtil.getStringExtra(this, IsConfig.SHAREPREFERENCES_KEY_H5ASSETVERSION, "");
        // On first run the stored value is empty, so the bundled zip is always extracted then.
        String now_assetversion = SystemUtils.getAppVersionCode(this) + "";
        if (!TextUtils.equals(now_assetversion, h5_assetversion)) {
            //资源包发现了更新，需要重新解压
            unzipAsset = false;
            // The result arrives later through the action_update_assertstatus event.
            ZipUtils.unAssetZipInThread(this, "iwater.zip");
        }

        if (getIntent().getSerializableExtra(APPCONFIG) != null) {
            // An empty package URL is accepted here and ignored in loadHtmlpackage.
            downloadUrl = ((AppConfigEntity) getIntent().getSerializableExtra(APPCONFIG)).getHtmlpackage();
            loadHtmlpackage(downloadUrl);
        }
        //没有需要解压或下载的资源，直接完成
        if (unzipAsset && unzipPakge) {
            mHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void initNetData() {

    }

    @Override
    public boolean handleMessage(Message msg) {

        // If the views are no longer bound, the message is dropped.
        if (updateProgress == null) {
            return false;
        }

        switch (msg.what) {
            case 0:
                // The compound assignment truncates to int. Example: 0 is shown as 0%, then 0 + 5
                // + 0.37*10 = 8.7 becomes 8. Ticks stop at the first value of 100 or more, so the
                // bar never shows 100% from here.
                if (currentProgress < 100) {
                    updateProgress.setProgress(currentProgress);
                    progressNum.setText(currentProgress + "%");
                    currentProgress += 5 + Math.random() * 10;
                    mHandler.sendEmptyMessageDelayed(0, 300);
                }
                break;
            case 1:
                // Pending ticks are removed so that a late tick cannot overwrite the 100% state.
                mHandler.removeMessages(0); //清除假的进度条
                updateProgress.setProgress(100);
                progressNum.setText("100%");
                progreStatus.setText("加载完成");

                // The downloaded package zip in the cache is deleted once loading is done.
                FileManager.DeleteFile(new File(FileManager.getSystemCacheFile(), "file/iwater.zip"));
                RxUtils.countdown(1, new Subscriber() {
                    @Override
                    public void onCompleted() {
                        // Navigation happens only when the countdown completes. onError and onNext
                        // do nothing.
                        setStartActivity();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
                break;
            case 2:
                mHandler.removeMessages(0); //清除假的进度条
                updateProgress.setProgress(0);
                progressNum.setText("0%");
                break;
            case 3:
                // The dialog cannot be cancelled, so the only way on is to retry the download of
                // the same downloadUrl.
                new ISAlertDialog.Builder(this).setMessage("网络开小差,再试一次吧")
                        .setNegativeButton("好的", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                currentProgress = 0;
                                mHandler.sendEmptyMessage(2);
                                mHandler.sendEmptyMessage(0);
                                loadHtmlpackage(downloadUrl);
                            }
                        })
                        .setCancelable(false)
                        .show();
                break;
        }
        return false;
    }

    /*解压assect文件*/
    @org.simple.eventbus.Subscriber(tag = "action_update_assertstatus")
    public void assertChanged(boolean isSuccess) {
        if (isSuccess) {
            unzipAsset = true;
            if (unzipPakge) {
                mHandler.sendEmptyMessage(1);
            } else {
                //进行下一步逻辑
                String h5zipDownLoadUrl = SharedPreferencesUtil.getStringExtra(this, IsConfig.SHAREPREFERENCES_KEY_H5DOWNLOADURL, "");
                if (TextUtils.equals(h5zipDownLoadUrl, downloadUrl)) {
                    //存在
                    LogUtils.d("htmlpackage is download");
                    String h5zipBackup = SharedPreferencesUtil.getStringExtra(this, IsConfig.SHAREPREFERENCES_KEY_H5UNZIPSUCCESSURL, "");
                    // Extraction is skipped when this URL is already stored under the
                    // unzip-success key.
                    if (!TextUtils.equals(downloadUrl, h5zipBackup)) {
                        //解压包
                        unzipPakge = false;
                        ZipUtils.unZipInThread(this, downloadUrl);
                    }

                }
            }
        } else {
            new ISAlertDialog.Builder(this).setMessage("解压失败！可能是由于存储空间不足造成的").setNegativeButton("朕知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            }).setCancelable(false).show();
        }

    }


    /*解压h5资源包*/
    @org.simple.eventbus.Subscriber(tag = "action_update_pakgestatus")
    public void pakgeChanged(boolean isSuccess) {
        // Both outcomes send message 1. Package extraction only begins once unzipAsset is true, so
        // no asset work is still pending.
        unzipPakge = true;
        if (isSuccess) {
            mHandler.sendEmptyMessage(1);
        } else {
            mHandler.sendEmptyMessage(1);
        }
    }


    /**
     * 已下载过则解压h5压缩包,
     * 否则下载h5压缩包
     *
     * @param downloadUrl h5压缩包的下载地址
     */
    private void loadHtmlpackage(String downloadUrl) {
        // With an empty URL, unzipPakge stays true and only the asset step counts.
        if (TextUtils.isEmpty(downloadUrl)) {
            LogUtils.d("htmlpackage is empty");
            return;
        }
        String h5zipDownLoadUrl = SharedPreferencesUtil.getStringExtra(this, IsConfig.SHAREPREFERENCES_KEY_H5DOWNLOADURL, "");
        // A matching stored URL means the zip for this URL was already written to disk.
        if (TextUtils.equals(h5zipDownLoadUrl, downloadUrl)) {
            //存在
            LogUtils.d("htmlpackage is download");
            String h5zipBackup = SharedPreferencesUtil.getStringExtra(this, IsConfig.SHAREPREFERENCES_KEY_H5UNZIPSUCCESSURL, "");
            // Extraction starts here only if assets are done and this URL is not yet stored as
            // successfully extracted.
            if (unzipAsset && !TextUtils.equals(downloadUrl, h5zipBackup)) {
                //解压包
                unzipPakge = false;
                ZipUtils.unZipInThread(this, downloadUrl);
            }

        } else {
            //重新去下载包
            unzipPakge = false;
            downloadHtml(downloadUrl);
        }
    }


    /*下载zip的html包*/
    private void downloadHtml(final String downloadUrl) {
        ProgressSubscriber<ResponseBody> progressSubscriber = new ProgressSubscriber<ResponseBody>(this) {

            @Override
            public void onSuccess(ResponseBody data) {
                // An empty path means the write failed, and message 3 offers a retry.
                String filePath = FileManager.writeResponseBodyToDisk(data, "iwater.zip");
                if (!TextUtils.isEmpty(filePath)) {
                    LogUtils.d("-------------------write success----------------------------------");
                    // The file path and URL are saved so that a later loadHtmlpackage treats this
                    // package as downloaded.
                    SharedPreferencesUtil.putStringExtra(UpdateActivity.this, IsConfig.SHAREPREFERENCES_KEY_H5ZIPURL, filePath);
                    //保存当前下载的url
                    SharedPreferencesUtil.putStringExtra(UpdateActivity.this, IsConfig.SHAREPREFERENCES_KEY_H5DOWNLOADURL, downloadUrl);

                    // If assets are still extracting, assertChanged starts this extraction later.
                    if (unzipAsset) {
                        //下载id资源一定要在assect解压缩成功之后，如果assect失败了，h5资源尽量的别影响
                        ZipUtils.unZipInThread(UpdateActivity.this, downloadUrl);
                    }
                } else {
                    //提示重新尝试
                    LogUtils.d("-------------------write default----------------------------------");
                    mHandler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onError(ApiException e) {
                LogUtils.d(e.getErrorMsg());
                // Any download error leads to the same retry dialog as a failed write.
                mHandler.sendEmptyMessage(3);
            }

        };
        progressSubscriber.setNeddProgress(false);
        HttpMethods.getInstance().downloadFile(progressSubscriber, downloadUrl);
    }

    /**
     * 跳转指定页面
     */
    private void setStartActivity() {
        // The activity always finishes after starting the next screen, so back does not return to
        // it.
        if (isFirstEnter(this)) {
            startActivity(new Intent(this, GuideActivity.class));
        } else {
            startApp();
        }
        finish();
    }

    /*判断是否是第一次进入app*/
    private boolean isFirstEnter(Context context) {
        if (context == null) {
            return false;
        }
        String result = SharedPreferencesUtil.getStringExtra(this, GuideActivity.KEY_GUIDE_ACTIVITY, "true");
        // The default is "true". Any stored value other than "false", in any letter case, counts
        // as a first entry, as does a missing value.
        return !result.equalsIgnoreCase("false");
    }

    private void startApp() {
        // The user entity held by AppController decides between the main screen and login.
        if (AppController.getInstance().getUserEntity() != null) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed so that the update cannot be left midway.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Clears every pending message, including queued progress ticks, so none run after
        // destroy.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected boolean isSupportActionbar() {
        return false;
    }

    @Override
    protected boolean isNeedSystemStasusBarPadding() {
        return false;
    }
}
