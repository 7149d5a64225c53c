/*
 * Stand-in for Umeng's share and sign-in SDK (com.umeng.socialize), which no registry serves here:
 * the answer to an authorization or a profile request.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {

    /** The action of doOauthVerify. */
    int ACTION_AUTH = 0;
    /** The action of getPlatformInfo. */
    int ACTION_INFO = 1;

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
