/*
 * Downloads an update APK with the system DownloadManager and, once the download completes, hands
 * it to the package installer only if it carries this app's package name and signatures.
 * onStartCommand checks storage permission. initData then registers a completion receiver and
 * starts the download, which enqueues the request, stores a "loading" value in shared preferences
 * and starts a 3-second poll. Either the completion broadcast or a poll that finds the task gone
 * calls stopSelf, and onDestroy writes the fail value under the same key and releases the
 * receiver, timer and cursor. The fields enqueue, downloadManager, c_ver and c are shared by these
 * callbacks, so downloadApk must run before either of them queries.
 */
package com.taltavex.watercorp.service;

import android.Manifest;
import android.app.DownloadManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.taltavex.watercorp.R;
import com.taltavex.watercorp.utils.FileManager;
import com.taltavex.watercorp.utils.LogUtils;
import com.taltavex.watercorp.utils.SharedPreferencesUtil;
import com.taltavex.watercorp.utils.SystemUtils;
import com.taltavex.watercorp.utils.ToastUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 下载更新的service
 */

public class UpdateVersionService extends Service {

    /**
     * Registered in registerDownloadReceiver on each start, and unregistered there on a repeat
     * start or in onDestroy.
     */
    private BroadcastReceiver receiver;
    /**
     * Id returned by DownloadManager.enqueue; the completion receiver and the timer poll both
     * filter their queries by it.
     */
    private long enqueue;
    /**
     * Version from the "ver" extra; it is the only variable part of the APK file name built by
     * getApkFile.
     */
    private String c_ver;
    /**
     * Cursor of the latest timer poll, kept between polls so that the next poll and onDestroy can
     * close it.
     */
    private Cursor c;
    /**
     * Assigned in downloadApk; the receiver and the timer dereference it, so they rely on that
     * call having succeeded.
     */
    DownloadManager downloadManager;

    /**
     * Preference key prefix; the full key appends the app version code, and the value is one of
     * the three codes below. In this class only the loading and fail codes are written.
     */
    public static final String DOWNLOADSTATE = "downloadstate";
    public static final String DOWNLOADSTATE_LOADING = "1";
    public static final String DOWNLOADSTATE_FAIL = "2";
    public static final String DOWNLOADSTATE_SUCCESS = "3";
    private Timer mTimer;

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; no binding is offered.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // DownloadManager writes to a file path on external storage, so without this permission
        // only a toast is shown and nothing is enqueued.
        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            ToastUtils.showShortToast(this, getString(R.string.permission_error_sdcard));
        } else {
            initData(intent);
        }
        // START_NOT_STICKY keeps the system from restarting the service with a null intent, which
        // initData could not read extras from.
        return START_NOT_STICKY;
    }

    private void initData(Intent intent) {
        // The receiver is registered before the enqueue, so a completion broadcast cannot arrive
        // with nobody listening.
        registerDownloadReceiver();
        String downloadurl = intent.getStringExtra("download_url");
        c_ver = intent.getStringExtra("ver");

        // Any exception while building or enqueuing the request, including the one getApkFile
        // throws for a bad version, sends the user to the settings page of the system downloads
        // provider.
        try {
            startDownload(downloadurl);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast(this, "下载器启动失败，请检查设置");
            startSystemSeting();
        }
    }

    /**
     * NEW_TASK is needed because the activity is started from a Service context. If no app-details
     * screen exists, the general application list opens instead.
     */
    private void startSystemSeting() {
        String packageName = "com.android.providers.downloads";
        try {
            //Open the specific App Info page:
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + packageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            //Open the generic Apps page:
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void registerDownloadReceiver() {
        // A second start replaces the receiver of the first.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String action = intent.getAction();
                    // The filter lists only this action, but the check keeps any other intent from
                    // reaching the query.
                    if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                        return;
                    }
                    LogUtils.d("tag", "service:ACTION_DOWNLOAD_COMPLETE");
                    // Stops the poll first, so it cannot call stopSelf or touch the shared cursor
                    // while this handler runs.
                    if (mTimer != null)
                        mTimer.cancel();

                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(enqueue);
                    // This cursor is local and separate from the field c used by the poll.
                    Cursor c = downloadManager.query(query);
                    if (c == null) {
                        return;
                    }
                    try {
                        if (c.moveToFirst()) {
                            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                            // Only a successful status leads to install; any other status goes
                            // straight to stopSelf. getApkFile rebuilds from c_ver the same path
                            // the download was saved to.
                            if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                                File file = getApkFile();
                                if (file.exists()) {
                                    startInstall(file, context);
                                }
                            }
                        }
                    } finally {
                        // Closed in finally, so an exception from the install still frees the
                        // cursor.
                        c.close();
                    }
                    // Runs for every status once the row has been read, ending the service after
                    // one attempt.
                    stopSelf();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(receiver, intentFilter);
    }

    private File getApkFile() {
        // Example: version "2.1" gives "is_2.1_.apk". A version holding a path separator, such as
        // "../x", gives "is_../x_.apk", whose getName is "x_.apk", so the check throws and the
        // file can only sit directly in the FileManager folder.
        String name = String.format("is_%s_.apk", c_ver);
        if (!new File(name).getName().equals(name)) {
            throw new IllegalArgumentException("invalid version: " + c_ver);
        }
        return FileManager.getFile(name);
    }

    /**
     * Returns true only when the archive parses and its package name equals this app's. Both
     * signature arrays must also be non-null, the archive must have at least one signature, and
     * Arrays.equals must find the same signatures in the same order. Any exception yields false.
     */
    private boolean isSignedAsThisApp(File file, Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] archiveSignatures = archive.signatures;
            Signature[] installedSignatures = installed.signatures;
            return archiveSignatures != null && installedSignatures != null
                    && archiveSignatures.length > 0
                    && Arrays.equals(archiveSignatures, installedSignatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void startDownload(String downloadurl) throws Exception {
        // An earlier copy of the same version is removed before the new download targets the same
        // path.
        File file = getApkFile();
        if (file.exists()) {
            file.delete();
        }
        downloadApk(downloadurl, file);
    }

    private void startInstall(File file, Context context) {

        // A zero-length file and a signature mismatch both show the same failure toast and skip
        // the installer.
        if (file.length() <= 0) {
            ToastUtils.showShortToast(this, "下载失败");
            return;
        }
        if (!isSignedAsThisApp(file, context)) {
            ToastUtils.showShortToast(this, "下载失败");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            Uri apkFileUri = FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName() + ".fileprovider", file);
            intent.setDataAndType(apkFileUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    private void downloadApk(String downloadurl, File savedFile) throws Exception {

        if (savedFile.exists()) {
            savedFile.delete();
        }
        // This assignment is what the receiver and the timer depend on.
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri resource = Uri.parse(downloadurl);
        DownloadManager.Request request = new DownloadManager.Request(resource);
        // Wi-Fi or mobile data is allowed, but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The type comes from the URL's extension; getMimeTypeFromExtension returns null for an
        // unknown one.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadurl));
        request.setMimeType(mimeString);
        //在通知栏中显示，默认就是显示的
        request.setShowRunningNotification(true);
        //让系统的Downloads应用扫描到并管理下载的文件
        request.setVisibleInDownloadsUi(true);
        //下载保存的路径
        request.setDestinationUri(Uri.fromFile(savedFile));
        request.setTitle("爱水");
        //将下载请求加入下载队列, 加入下载队列后会给该任务返回一个long型的id，
        //通过该id可以取消任务，重启任务、获取下载的文件等等
        enqueue = downloadManager.enqueue(request);

        ToastUtils.showShortToast(this, "正在下载");
        // Example: app version code 12 gives the key "downloadstate12" with value "1".
        SharedPreferencesUtil.putStringExtra(this, UpdateVersionService.DOWNLOADSTATE + SystemUtils.getAppVersionCode(this), UpdateVersionService.DOWNLOADSTATE_LOADING);
        startTimer();
    }

    /**
     * The query is built once and reused by every tick, and any earlier timer is cancelled so only
     * one poll runs. The task runs on the Timer's own thread, first after 3 seconds and then every
     * 3 seconds.
     */
    private void startTimer() {
        final DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(enqueue);
        if (mTimer != null)
            mTimer.cancel();
        mTimer = new Timer();

        // 每3秒检查一次下载任务，任务已不存在时停止服务
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                LogUtils.d("tag", "TimerTask");
                // The previous poll's cursor is closed before the next one replaces it.
                if (c != null) {
                    c.close();
                }
                // A null cursor leaves the poll running for the next tick.
                c = downloadManager.query(query);
                if (c == null) {
                    LogUtils.d("tag", "null");
                    return;
                }
                // No row for the id means the task no longer exists in DownloadManager, so the
                // poll cancels itself, closes the cursor and stops the service.
                if (!c.moveToFirst()) {
                    mTimer.cancel();
                    c.close();
                    stopSelf();
                }
            }
        }, 3000, 3000);
    }

    @Override
    public void onDestroy() {
        // Reached from both stop paths; it writes the fail code under the same key the loading
        // code used.
        super.onDestroy();
        LogUtils.d("tag", "service:onDestroy");
        SharedPreferencesUtil.putStringExtra(this, UpdateVersionService.DOWNLOADSTATE + SystemUtils.getAppVersionCode(this), UpdateVersionService.DOWNLOADSTATE_FAIL);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        try {
            // c is still null if no poll has run; the catch covers that close.
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
