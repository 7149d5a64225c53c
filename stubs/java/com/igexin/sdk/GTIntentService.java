/*
 * Stand-in for the Getui push SDK's callback service (com.igexin.sdk), which no registry serves
 * here: an IntentService that turns an Intent carrying payload bytes in EXTRA_PAYLOAD into
 * onReceiveMessageData with a GTTransmitMessage.
 */
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {

    /** Intent extra (byte[]) with a pass-through message's payload. */
    public static final String EXTRA_PAYLOAD = "com.igexin.sdk.payload";

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        byte[] payload = intent == null ? null : intent.getByteArrayExtra(EXTRA_PAYLOAD);
        if (payload != null) {
            onReceiveMessageData(this, new GTTransmitMessage(payload));
        }
    }

    /** A pass-through message sent to this client. */
    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);
}
