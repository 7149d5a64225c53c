/*
 * Stand-in for the Getui push SDK's service (com.igexin.sdk), which no registry serves here. With
 * no push server to hold a connection to, a message arrives as an Intent started on this service
 * with the payload bytes in GTIntentService.EXTRA_PAYLOAD; it is handed on to the GTIntentService
 * registered with PushManager.registerPushIntentService.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Class<? extends GTIntentService> target = PushManager.getInstance().getPushIntentService();
        if (intent != null && intent.hasExtra(GTIntentService.EXTRA_PAYLOAD) && target != null) {
            startService(new Intent(this, target).putExtras(intent));
        }
        return START_STICKY;
    }
}
