/*
 * Tests the utility library under Robolectric. Local notifications, given as JSON strings, are
 * expected to become alarms, and a single cancel call removes them all. Daily-gift and
 * forced-update checks are sent to a local test server, and their results come back through the
 * delegate callbacks. The second test collects those answers in call order and compares them as
 * one string.
 */
package com.norvitra.nwutilitylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;

import com.norvitra.Utils.NwUtilityLibConstants;
import com.norvitra.Utils.NwUtilityLibError;
import com.norvitra.server.NwUtilityServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NwUtilityLibTest {

    @Test
    public void schedulesAndCancelsLocalNotifications() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NwUtilityLib.sharedInstance().initAppContext(activity, null);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

        NwUtilityLib.sharedInstance().ScheduleLocalNotif(new String[] {
            "{\"id\":1,\"type\":1,\"seconds\":60,\"categ\":\"c\",\"title\":\"Come back\",\"body\":\"b\"}",
            "{\"id\":2,\"type\":1,\"seconds\":120,\"categ\":\"c\",\"title\":\"Gift\",\"body\":\"b\"}"});
        // Two notification descriptions must yield two alarms on the shadow alarm manager.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        // The cancel call takes no ids, yet it must leave no alarm, so it clears every scheduled
        // notification.
        NwUtilityLib.sharedInstance().CancelLocalNotif();
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void giftAndForceUpdateChecksReachTheServer() throws Exception {
        NwUtilityServer server = new NwUtilityServer(0);
        final List<String> answers = new ArrayList<String>();
        NwUtilityLib lib = NwUtilityLib.sharedInstance();
        // The server's address goes in as the environment, so the library's requests reach this
        // local server.
        lib.initEnvironmentParams("namco.pacman.ce", "en", server.address());
        lib.SetDelegate(new NwUtilityLibDelegate() {
            public void CheckForceUpdateCallback(boolean update, String version, String url, String message, NwUtilityLibError error) {
                answers.add(update + " " + version + " " + error);
            }
            public void CheckGiftAvailableCallback(boolean available, int giftType, int giftAmount, NwUtilityLibError error) {
                answers.add(available + " " + giftAmount + " " + error);
            }
            public void ReadDataFromCloudCallback(byte[] data, NwUtilityLibError error) {}
            public void SignInToGoogleCallback(NwUtilityLibError error) {}
        });
        try {
            // The same player asks twice and both calls return true, so the return value only says
            // that a check was sent. The answers list expects a gift of amount 1 the first time
            // and none the second.
            assertTrue(lib.CheckDailyGiftAvailable("player1"));
            assertTrue(lib.CheckDailyGiftAvailable("player1"));
            // Only the store named here needs an update, so the check for the other store must
            // answer false with a null version.
            server.requireUpdate("GOOGLE_PLAY", "1.1", "market://details?id=namco.pacman.ce", "Update");
            assertTrue(lib.CheckForceUpdate(NwUtilityLibConstants.NW_UTILITY_STORE.GOOGLE_PLAY));
            assertTrue(lib.CheckForceUpdate(NwUtilityLibConstants.NW_UTILITY_STORE.AMAZON));
        } finally {
            // Stopping the server in finally means a failed assertion does not leave it running.
            server.stop();
        }
        assertEquals("[true 1 NO_ERROR, false 0 NO_ERROR, true 1.1 NO_ERROR, false null NO_ERROR]", answers.toString());
    }
}
