/*
 * Stand-in for Umeng's share and sign-in SDK (com.umeng.socialize), which no registry serves here.
 * Signing in goes through the platform's own app; the QQ, WeChat and Weibo apps aren't installed on
 * this machine, so none is reported installed and a request ends in onError.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onError(platform, UMAuthListener.ACTION_AUTH, new IllegalStateException(platform + " app not installed"));
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onError(platform, UMAuthListener.ACTION_INFO, new IllegalStateException(platform + " app not installed"));
    }
}
