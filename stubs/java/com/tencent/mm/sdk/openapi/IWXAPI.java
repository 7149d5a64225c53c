/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk), which no registry serves here (only
 * the later com.tencent.mm.opensdk package is served): the app's handle to WeChat.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    boolean isWXAppInstalled();

    /** Whether the installed WeChat can take the app's requests (pay). */
    boolean isWXAppSupportAPI();

    /** Hands the request to WeChat; false when it could not be handed over. */
    boolean sendReq(PayReq req);
}
