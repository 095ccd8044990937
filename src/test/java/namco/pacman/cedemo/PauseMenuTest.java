/*
 * Drives one round through the Robolectric Device helper in a single test, checking that the pause
 * menu stops the clock, changes options, resumes, retries and exits. Keys are Android key codes: 4
 * is Back, and 20 to 23 are the D-pad down, left, right and centre. The steps must run in order,
 * since each starts from the state the last one left: a round in play, the pause menu open, the
 * options changed, and finally those options stored when the round ends.
 */
package namco.pacman.cedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import namco.pacman.cedemo.menu.MenuManager;
import namco.pacman.cedemo.menu.pacmance.GameMenu;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi", shadows = Device.Surface.class)
public class PauseMenuTest {

    private final Device device = new Device();

    @Test
    public void theRoundPausesByBackTapAndFocusLossAndThePauseMenuResumesRetriesSetsAndExits() {
        device.launch(App.class, null);
        assertTrue(device.menu(GameMenu.playWithSoundMenu));
        device.key(23);
        assertTrue(device.play());

        // Back pauses: the clock stands still under the pause menu; Back again resumes.
        device.key(4);
        assertTrue(device.menu(GameMenu.pausedMenu));
        // TimeSpend is read here so that, 300 steps later, it can be shown unchanged while the
        // menu covers the round.
        long stopped = AppCanvas.ge.TimeSpend;
        device.step(300);
        assertEquals(stopped, AppCanvas.ge.TimeSpend);
        device.key(4);
        // Requiring TimeSpend to pass the stopped value shows that the clock runs again, not
        // merely that the menu closed.
        assertTrue(device.until(() -> !MenuManager.isMenuActive() && AppCanvas.ge.TimeSpend > stopped, 5000));

        // The PAUSE image bottom right; options: effects and music up, vibration off and on again.
        device.tap(300, 470);
        assertTrue(device.menu(GameMenu.pausedMenu));
        // Two Downs and then Centre choose the third pause item, the short options menu.
        device.key(20);
        device.key(20);
        device.key(23);
        assertTrue(device.menu(GameMenu.shortOptionMenu));
        // Right raises the focused level and Down moves to the next row; Left on the vibration row
        // turns it off.
        device.key(22);
        device.key(20);
        device.key(22);
        device.key(20);
        device.key(21);
        assertEquals(0, App.app.vibrooption);
        // Turning vibration back on buzzes once, which the shadow Vibrator records as 500 ms.
        device.key(22);
        assertEquals(1, App.app.vibrooption);
        assertEquals(500, shadowOf((Vibrator) App.app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(1, App.app.mSFXLevel);
        assertEquals(1, App.app.mMusicLevel);
        device.key(4);
        assertTrue(device.menu(GameMenu.pausedMenu));
        // Centre on the first pause item resumes the round, and its background music starts again.
        device.key(23);
        assertTrue(device.until(() -> App.isSoundPlaying(AppConfig.SND_BGM), 5000));

        // Losing focus pauses the round and its music.
        new Instrumentation().callActivityOnPause(App.app);
        // The pause from callActivityOnPause outlasts callActivityOnResume, so the next keys still
        // act on the pause menu.
        assertTrue(device.menu(GameMenu.pausedMenu));
        assertFalse(App.isSoundPlaying(AppConfig.SND_BGM));
        new Instrumentation().callActivityOnResume(App.app);

        // Retry, confirmed, starts the round again.
        device.key(20);
        // Down and Centre choose Retry; in its dialog the second option, taken by Down and Centre,
        // confirms.
        device.key(23);
        assertTrue(device.menu(GameMenu.retryConfirmDialog));
        device.key(20);
        device.key(23);
        assertTrue(device.until(() -> !MenuManager.isMenuActive(), 5000));
        assertEquals(0, AppCanvas.ge.map.dwScore);
        assertTrue(device.playing());

        // Main menu, confirmed, ends the round; the settings are stored.
        device.key(4);
        assertTrue(device.menu(GameMenu.pausedMenu));
        // Three Downs reach the fourth item, the way back to the main menu.
        device.key(20);
        device.key(20);
        device.key(20);
        device.key(23);
        assertTrue(device.menu(GameMenu.exitToMainMenuConfirmDialog));
        device.key(20);
        device.key(23);
        assertTrue(device.menu(GameMenu.mainMenu));
        assertNull(AppCanvas.ge);
        assertTrue(App.adShown);
        // getInt's default of 0 makes these checks fail if the options menu's levels were never
        // written.
        SharedPreferences profile = App.app.getSharedPreferences("profile", Context.MODE_PRIVATE);
        assertEquals(1, profile.getInt("sfxLevel", 0));
        assertEquals(1, profile.getInt("musicLevel", 0));
    }
}
