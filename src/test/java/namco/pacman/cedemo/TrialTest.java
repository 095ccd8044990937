package namco.pacman.cedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import namco.pacman.cedemo.menu.pacmance.GameMenu;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi", shadows = Device.Surface.class)
public class TrialTest {

    @Test
    public void theRoundEndsWhenItsPlayTimePassesTheTrialTimeAndTheDemoScreenShows() {
        Device device = new Device();
        device.launch(App.class, null);
        assertTrue(device.menu(GameMenu.playWithSoundMenu));
        // The trial time is the attribute table's 120 seconds; this test plays 3 of them.
        assertEquals(120000, App.trialtime);
        App.trialtime = 3000;
        device.key(23);
        assertTrue(device.play());
        GameRender round = AppCanvas.ge;
        MapEngine map = round.map;
        device.key(21);

        // The demo screen with the trial-over message (the only one with a separator line).
        assertTrue(device.menu(GameMenu.demoScreen));
        assertTrue(BaseImpl.warning[10].contains("#separator#"));
        assertNull(AppCanvas.ge);
        assertTrue(round.TimeSpend > 3000 && round.TimeSpend < 4000);
        // The round's score is kept as the mode's record.
        assertTrue(map.dwScore > 0);
        assertEquals(map.dwScore, App.HiScores[0]);
    }
}
