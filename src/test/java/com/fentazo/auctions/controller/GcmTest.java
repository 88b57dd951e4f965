/*
 * Checks GCM registration and push handling. The InstanceID under stubs/java returns a new random
 * token on each getToken. So a registration that asks for a token again stores a different one,
 * and that is how these tests see that registration ran again. receive builds the Intent that the
 * GcmListenerService under stubs/java unpacks, then starts GcmService with it.
 */
package com.fentazo.auctions.controller;

import static com.fentazo.auctions.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fentazo.auctions.TestSupport;
import com.fentazo.auctions.event.GcmDeviceRegistrationSuccessEvent;
import com.fentazo.auctions.event.GcmRegistrationSuccessEvent;
import com.fentazo.auctions.gcm.GcmService;
import com.fentazo.auctions.svc.node.PushNotification;
import com.fentazo.auctions.util.AppVersion;
import com.fentazo.auctions.util.BaseApplication;
import com.fentazo.auctions.util.Installation;
import com.fentazo.auctions.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GcmTest {
    private BaseApplication mApp;

    /** Waits for the device registration that the app's start made; returns the stored token. */
    private String registered() {
        mApp = BaseApplication.getAppInstance();
        await(GcmDeviceRegistrationSuccessEvent.class);
        TestSupport.waitForJobs();
        String token = Prefs.get(mApp).getString("registrationId", null);
        Map<String, String> devices = TestSupport.server().getDevices();
        // The server keys devices by installation id, so a later registration from the same
        // install replaces the entry and the count stays at one.
        assertEquals(1, devices.size());
        assertEquals(token, devices.get(Installation.id(mApp)));
        return token;
    }

    @Test
    public void registersTheDeviceOnceUntilCleared() {
        String token = registered();
        // With a token already stored, this call is expected to register nowhere, so both event
        // counts stay at one.
        mApp.getGcmController().registerToGcm();
        TestSupport.waitForJobs();
        assertEquals(1, TestSupport.events(GcmRegistrationSuccessEvent.class).size());
        assertEquals(1, TestSupport.events(GcmDeviceRegistrationSuccessEvent.class).size());

        mApp.getGcmController().clearGcmData();
        mApp.getGcmController().registerToGcm();
        // registered awaits a device registration event not yet taken, so it waits for the one
        // this call causes.
        assertNotEquals(token, registered());
    }

    @Test
    public void anAppUpdateRegistersAgain() {
        String token = registered();
        // A saved version older than the running one is expected to make registerToGcm register
        // again and save the current version.
        Prefs.get(mApp).edit().putString("appVersion", "0.9").commit();
        mApp.getGcmController().registerToGcm();
        assertNotEquals(token, registered());
        assertEquals(AppVersion.getCurrentVersionAppName(mApp), AppVersion.getSavedAppVersionName(mApp));
    }

    private void receive(String type) {
        Bundle data = new Bundle();
        if (type != null) {
            data.putString("type", type);
            data.putString("message", "Lot 7 closes soon");
        }
        // The service under stubs/java removes from and passes it separately, so the data holds
        // only type and message, or nothing when type is null.
        Intent intent = new Intent().putExtras(data).putExtra("from", "000000000000");
        // startCommand reaches onStartCommand, which there calls onMessageReceived before
        // returning, so the checks below see its effects at once.
        Robolectric.buildService(GcmService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void gcmServiceBroadcastsOrNotifies() {
        mApp = BaseApplication.getAppInstance();
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE));
        List<Intent> broadcasts = shadowOf(mApp).getBroadcastIntents();
        receive(null);
        assertTrue(broadcasts.isEmpty());
        assertEquals(0, notifications.size());

        // A broadcast-type message is expected to go out as an Intent limited to the app's
        // package, with no notification shown.
        receive(PushNotification.TYPE_BROADCAST);
        PushNotification sent = (PushNotification) broadcasts.get(0).getSerializableExtra(PushNotification.ARG_NOTIFICATION);
        assertEquals("Lot 7 closes soon", sent.getMessage());
        assertEquals(mApp.getPackageName(), broadcasts.get(0).getPackage());
        assertEquals(0, notifications.size());

        // Another type, here outbid, is expected to show a notification whose text is the message,
        // and to add no broadcast.
        receive("outbid");
        assertEquals(1, broadcasts.size());
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Lot 7 closes soon", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
