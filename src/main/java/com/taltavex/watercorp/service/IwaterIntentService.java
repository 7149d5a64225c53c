package com.taltavex.watercorp.service;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.taltavex.watercorp.application.AppController;
import com.taltavex.watercorp.entity.PushDataEntity;
import com.taltavex.watercorp.information.PushDataManager;

import java.nio.charset.Charset;

/**
 * 个推消息回调, registered with PushManager.registerPushIntentService. A message's payload is the
 * JSON of a PushDataEntity (type, info, data); it is stored for the unread counts.
 */
public class IwaterIntentService extends GTIntentService {

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String json = new String(msg.getPayload(), Charset.forName("UTF-8"));
        PushDataEntity pushDataEntity = AppController.getInstance().getGson().fromJson(json, PushDataEntity.class);
        PushDataManager.saveProfile(AppController.getInstance().getDBHelper(), pushDataEntity);
    }
}
