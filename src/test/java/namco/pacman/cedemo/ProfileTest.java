/*
 * Checks that the saved profile (scores, achievements, options, name) outlasts a restart and that
 * resetting clears it. Each restart rebuilds the statics and creates a fresh App, whose creation
 * reads the stored profile back.
 */
package namco.pacman.cedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import namco.pacman.cedemo.menu.pacmance.GameMenu;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** A new process starts with the statics as declared, then reads the profile. */
    private App restart() {
        // Without this reset, values left over from the last run would pass the checks even if
        // nothing were read back.
        App.HiScores = new int[6];
        App.Achivements = new byte[12];
        ADC.name = null;
        return Robolectric.buildActivity(App.class).create().get();
    }

    @Test
    public void theProfileSurvivesARestartAndResetClearsIt() {
        App app = restart();
        App.HiScores[0] = 4200;
        App.Achivements[3] = 1;
        app.screenoption = 1;
        app.mMusicLevel = 3;
        ADC.name = "ANNA";
        // Only this call writes the values; a restart before it would find nothing stored.
        App.storeUserProfile();

        app = restart();
        assertEquals(4200, App.HiScores[0]);
        assertEquals(1, App.Achivements[3]);
        assertEquals(1, app.screenoption);
        assertEquals(3, app.mMusicLevel);
        assertEquals("ANNA", ADC.name);
        // The shared option items show the kept settings.
        assertEquals(true, GameMenu.handModeItem.isActive());

        // resetData clears what is stored, so the next restart leaves the statics as restart set
        // them.
        App.resetData();
        app = restart();
        assertEquals(0, App.HiScores[0]);
        assertEquals(0, App.Achivements[3]);
        assertNull(ADC.name);
        assertEquals(0, app.screenoption);
    }
}
