/*
 * Plays a round until its clock runs out, then checks that the statistics chart appears, that the
 * profile holds the score, and that Back leads to the trial-over demo screen. The round is not
 * played out; the test only shortens its clock and lets the engine end it.
 */
package namco.pacman.cedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import namco.pacman.cedemo.menu.pacmance.GameMenu;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi", shadows = Device.Surface.class)
public class RoundEndTest {

    private final Device device = new Device();

    /** The demo screen's message is the trial-over text. */
    private void assertTrialOver() {
        // warning[10] holds the message as words; the words before the "#separator#" entry, joined
        // by spaces, must equal text 251.
        assertEquals(10, BaseImpl.warningtype);
        assertEquals(RM.getText(251), String.join(" ", BaseImpl.warning[10].subList(0, BaseImpl.warning[10].indexOf("#separator#"))));
    }

    @Test
    public void theEndOfARoundShowsTheChartAndThenTheTrialOverScreen() {
        device.launch(App.class, null);
        assertTrue(device.menu(GameMenu.playWithSoundMenu));
        device.key(23);
        assertTrue(device.play());

        // The round's clock (two minutes) runs out after two seconds here.
        AppCanvas.ge.map.dwModeTime = 2000;
        assertTrue(device.menu(GameMenu.statisticScreen));
        assertNull(AppCanvas.ge);
        // The profile is stored with the round's score, which the chart's first minute shows.
        assertTrue(App.HiScores[0] > 0);
        SharedPreferences profile = App.app.getSharedPreferences("profile", Context.MODE_PRIVATE);
        assertEquals(App.HiScores[0], profile.getInt("hiscore0", 0));
        device.step(300);
        // 0xffecd85e is an opaque ARGB colour; finding it at (40, 360) after 300 steps shows the
        // chart has drawn the score.
        assertEquals(0xffecd85e, device.frame().getPixel(40, 360));

        // Back leaves the chart for the demo screen.
        device.key(4);
        assertTrue(device.menu(GameMenu.demoScreen));
        assertTrialOver();
    }
}
