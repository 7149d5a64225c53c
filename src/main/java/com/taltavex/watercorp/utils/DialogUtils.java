/*
 * Decides whether to offer an app update and starts the download once the user accepts.
 * showUpdateVersionDialog compares the installed version code with the server's integer version
 * and checks a stored download state. Only then does it build the dialog. The update button calls
 * startDownload, which asks for storage permissions before starting UpdateVersionService with the
 * download URL and version name.
 */
package com.taltavex.watercorp.utils;

import android.Manifest;
import android.content.Intent;

import com.taltavex.watercorp.R;
import com.taltavex.watercorp.entity.AppVersionEntity;
import com.taltavex.watercorp.main.BaseActivity;
import com.taltavex.watercorp.service.UpdateVersionService;
import com.taltavex.watercorp.widget.ISAlertDialog;
import com.tbruyelle.rxpermissions.RxPermissions;

public class DialogUtils {

    public static void showUpdateVersionDialog(BaseActivity context, AppVersionEntity appVersionEntity) {
        int verCode = SystemUtils.getAppVersionCode(context);
        // If the server version does not parse as an integer, -1 remains, so verCode >= netVerCode
        // holds for any installed code of -1 or more and no dialog is shown.
        int netVerCode = -1;

        try {
            netVerCode = Integer.parseInt(appVersionEntity.getVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!appVersionEntity.isEnabled())
            return;
        // The state is read under DOWNLOADSTATE plus the installed version code, e.g. code 12
        // gives the key DOWNLOADSTATE followed by "12". A stored DOWNLOADSTATE_LOADING suppresses
        // the dialog.
        if (verCode >= netVerCode || UpdateVersionService.DOWNLOADSTATE_LOADING.equals(SharedPreferencesUtil.getStringExtra(context, UpdateVersionService.DOWNLOADSTATE + SystemUtils.getAppVersionCode(context), null)))
            return;

        ISAlertDialog.Builder builder = new ISAlertDialog.Builder(context);
        builder.setTitle("版本更新")
                .setMessage(appVersionEntity.getDescription())
                .setCancelable(!appVersionEntity.isMustUpdate())
                .setPositiveButton(context.getString(R.string.text_update), (dialog, which) -> {
                    dialog.dismiss();
                    startDownload(context, appVersionEntity);
                });
        if (!appVersionEntity.isMustUpdate()) {
            builder.setNegativeButton(context.getString(R.string.text_cancel), null);
        }
        builder.create().show();
    }


    private static void startDownload(BaseActivity context, AppVersionEntity appVersionEntity) {
        // RxPermissions emits true only when both storage permissions are granted. Otherwise a
        // toast is shown and no service starts.
        RxPermissions.getInstance(context)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        Intent intent = new Intent(context, UpdateVersionService.class);
                        // The extra keys are plain strings, so renaming one here needs the same
                        // rename wherever the service reads it.
                        intent.putExtra("download_url", appVersionEntity.getDownloadUrl());
                        intent.putExtra("ver", appVersionEntity.getName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startService(intent);
                    } else {
                        ToastUtils.showShortToast(context, context.getString(R.string.permission_error_sdcard));
                    }
                });
    }
}
