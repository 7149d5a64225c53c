/*
 * Follows one push message from delivery to storage. RemPushService receives the raw payload bytes
 * and hands an intent to IwaterIntentService, which saves the JSON's type and info as a
 * PushDataEntity row. The test runs the handed intent itself and then reads the table back.
 */
package com.taltavex.watercorp.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.j256.ormlite.table.TableUtils;
import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.application.AppController;
import com.taltavex.watercorp.entity.PushDataEntity;
import com.taltavex.watercorp.main.LauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class IwaterIntentServiceTest extends AppTest {

    @Test
    public void aPushedMessageIsStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Emptied first so that exactly one row can be asserted.
        TableUtils.clearTable(AppController.getInstance().getDBHelper().getConnectionSource(), PushDataEntity.class);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // Services started while the launcher is set up are dropped, so the next started service
        // is the one the push handler starts.
        shadowOf(app).clearStartedServices();
        byte[] payload = "{\"type\":8,\"info\":\"新的系统消息\"}".getBytes(StandardCharsets.UTF_8);
        Robolectric.buildService(RemPushService.class).create().get()
                .onStartCommand(new Intent().putExtra(GTIntentService.EXTRA_PAYLOAD, payload), 0, 1);
        Intent handed = shadowOf(app).getNextStartedService();
        assertEquals(IwaterIntentService.class.getName(), handed.getComponent().getClassName());
        // handleIntent processes the handed intent on the test thread before the table is read.
        Robolectric.buildIntentService(IwaterIntentService.class, handed).create().handleIntent();

        List<PushDataEntity> stored = AppController.getInstance().getDBHelper().getSimpleDao(PushDataEntity.class).queryForAll();
        assertEquals(1, stored.size());
        assertEquals(8, stored.get(0).getType());
        assertEquals("新的系统消息", stored.get(0).getInfo());
    }
}
