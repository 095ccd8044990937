/*
 * Runs App.run against a local ScoreServer that the test points to through the adc.url property. A
 * run registers the player, submits the high score and fills the leaderboard fields. A better
 * score from a second player is listed above the caller. With no server at the address, the run
 * ends with status 400 and submitStatus 1.
 */
package namco.pacman.cedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import scoreserver.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

    /**
     * Builds a created App and sets the static fields a run reads: player ANNA with no uid, and a
     * first high score of 5000. It also resets the flags and statuses that the asserts compare
     * against afterwards, such as submitStatus -1 and app_process false.
     */
    private App app() {
        App app = Robolectric.buildActivity(App.class).create().get();
        ADC.name = "ANNA";
        ADC.uid = null;
        App.HiScores[0] = 5000;
        App.scoremode = 0;
        App.scorefacabook = false;
        BaseImpl.submitStatus = -1;
        App.app_process = false;
        return app;
    }

    @Test
    public void runRegistersSendsTheScoresAndFillsTheList() throws Exception {
        ScoreServer server = new ScoreServer(0);
        System.setProperty("adc.url", "http://127.0.0.1:" + server.port() + "/");
        // The finally block stops the server even when run throws, so no listener is left behind.
        try {
            app().run();
        } finally {
            server.stop();
        }
        // On success, app_process is set and xStatus is 200. submitStatus keeps its -1, and a pin
        // is assigned. The list holds only this player, at row 0 with 5000.
        assertTrue(App.app_process);
        assertEquals(200, ADC.xStatus);
        assertEquals(-1, BaseImpl.submitStatus);
        assertNotNull(ADC.pin);
        assertEquals(1, App.listusers);
        assertEquals("ANNA", App.usernames[0]);
        assertEquals(5000, App.userscores[0]);
        assertEquals(0, App.userpos);
        assertEquals(5000, App.userscore);
    }

    @Test
    public void aBetterPlayerIsListedAboveTheCallersMarkedRow() throws Exception {
        ScoreServer server = new ScoreServer(0);
        System.setProperty("adc.url", "http://127.0.0.1:" + server.port() + "/");
        try {
            App other = app();
            ADC.name = "BOB";
            App.HiScores[0] = 7000;
            // BOB's 7000 goes in first; app() then switches the name back to ANNA and the score to
            // 5000. The list ends with two users: BOB at row 0, and userpos 1 marks ANNA's row.
            other.run();
            app().run();
        } finally {
            server.stop();
        }
        assertEquals(-1, BaseImpl.submitStatus);
        assertEquals(2, App.listusers);
        assertEquals("BOB", App.usernames[0]);
        assertEquals(7000, App.userscores[0]);
        assertEquals(1, App.userpos);
        assertEquals(5000, App.userscore);
    }

    @Test
    public void withNoServerItEndsInTheConnectionError() {
        // No server is started here, so the run cannot reach the address.
        System.setProperty("adc.url", "http://127.0.0.1:9/");
        app().run();
        assertTrue(App.app_process);
        assertEquals(400, ADC.xStatus);
        assertEquals(1, BaseImpl.submitStatus);
    }
}
