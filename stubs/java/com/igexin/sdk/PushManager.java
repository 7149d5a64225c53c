/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves here and whose push
 * servers can't be reached: starts the app's push service, remembers the app's GTIntentService
 * for the messages handed in, and gives this installation a client id, made once and kept.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS_NAME = "igexin_push";
    private static final String KEY_CLIENT_ID = "clientid";

    private Class<? extends GTIntentService> mIntentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<? extends Service> pushService) {
        context.startService(new Intent(context, pushService));
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
        mIntentService = intentService;
    }

    /** The service that PushService hands messages to, null before registerPushIntentService. */
    Class<? extends GTIntentService> getPushIntentService() {
        return mIntentService;
    }

    public String getClientid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        return clientId;
    }
}
