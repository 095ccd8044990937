/*
 * Tests the push receiver by playing the push service. Each intent goes through
 * runIntentInService, and the started service intent is then handed straight to the receiver's
 * onHandleIntent. A registration callback must store the registration id and enable it on a local
 * push server. A message must appear as a status-bar notification with the title and text from its
 * payload.
 */
package com.zenlelor.nusdk.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.zenlelor.nusdk.core.NuCore;
import com.zenlelor.server.PushServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationReceiverTest {

    /** Plays the push service: hands the intent to the receiver as the program's broadcast receiver would. */
    private static void deliver(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        AbstractC2DMPushNotificationReceiver.runIntentInService(app, intent);
        // The shadow only records the started service, so the helper builds the service itself and
        // runs its handler with that intent.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(PushNotificationReceiver.class, started).create().get().onHandleIntent(started);
    }

    @Test
    public void registrationIsKeptAndEnabledOnThePushServer() throws Exception {
        PushServer server = new PushServer(0);
        // The core finds the push server through this property, which is cleared in finally along
        // with stopping the server.
        System.setProperty(NuCore.SERVERS_PROPERTY, server.url());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            AbstractC2DMPushNotificationReceiver.init(activity, "sender");
            deliver(new Intent(AbstractC2DMPushNotificationReceiver.REGISTRATION_CALLBACK_INTENT)
                    .putExtra(AbstractC2DMPushNotificationReceiver.EXTRA_REGISTRATION_ID, "reg-1"));

            // The id must be stored locally and also enabled on the server under the package name.
            assertEquals("reg-1", C2DMessaging.getRegistrationId(activity));
            assertTrue(server.isEnabled(activity.getPackageName(), "reg-1"));
        } finally {
            System.clearProperty(NuCore.SERVERS_PROPERTY);
            server.stop();
        }
    }

    @Test
    public void messageIsShownAsStatusBarNotification() {
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("testdata", "{\"aps\":{\"alert\":\"Bonus maze open\",\"title\":\"News\",\"campaign_id\":\"7\"}}"));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under id 7, the campaign_id from the payload.
        Notification shown = shadowOf(manager).getNotification(7);
        assertEquals("News", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Bonus maze open", shown.extras.getString(Notification.EXTRA_TEXT));
    }
}
