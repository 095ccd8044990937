/*
 * Drives the demo build's main menu through Device. Each test launches App, answers the sound
 * prompt and presses keys: 20 is down, 19 up, 22 right, 23 centre and 4 back. These open options,
 * help, demo screens and the store links. The tests check App's fields, the profile preferences
 * and the intents sent outside the app. The @After step ends any app a test left running.
 */
package namco.pacman.cedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;

import namco.pacman.cedemo.menu.Menu;
import namco.pacman.cedemo.menu.MenuManager;
import namco.pacman.cedemo.menu.pacmance.GameMenu;
import namco.pacman.cedemo.menu.pacmance.Menus.DemoScreen;

/** The main menu's jobs in the demo build. Each test starts the game; one left running is ended after it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi", shadows = Device.Surface.class)
public class MainMenuTest {

    private final Device device = new Device();

    /** Starts the game as the splash screen does and passes the sound setup. */
    private void start() {
        device.launch(App.class, null);
        assertTrue(device.menu(GameMenu.playWithSoundMenu));
        device.key(23);
        assertTrue(device.menu(GameMenu.mainMenu));
    }

    /** Moves down to the item and activates it. */
    private void choose(int item) {
        // The item count is the number of down presses from where the cursor stands when the menu
        // opens.
        for (int i = 0; i < item; i++) {
            device.key(20);
        }
        device.key(23);
    }

    /** The demo screen is up and its message starts with the line. */
    private void demoScreen(String firstLine) {
        // Waits up to 5 s for a DemoScreen in state 1, the same ready state Device.menu waits for.
        // Only then are the message's lines read from BaseImpl.warning[10].
        assertTrue(device.until(() -> {
            Menu menu = MenuManager.getActiveMenu();
            return menu instanceof DemoScreen && menu.getState() == 1;
        }, 5000));
        assertEquals(firstLine, BaseImpl.warning[10].elementAt(0));
    }

    private boolean ended() {
        return device.until(() -> App.app.isFinishing(), 5000);
    }

    @After
    public void end() {
        // Tests that exit already leave the app finishing. Otherwise quitApp runs, and a 100 ms
        // step lets the main thread act on it.
        if (!App.app.isFinishing()) {
            App.app.quitApp();
            device.step(100);
        }
    }

    @Test
    public void optionsTakeEffectAreKeptAfterARestartAndResetDataClearsThem() {
        // The orientation sensor must exist before the tilt option is switched on. Otherwise
        // AppCanvas.mCanvas would have no sensor to register with, and the listener check below
        // would fail.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        start();
        choose(4);
        assertTrue(device.menu(GameMenu.mainOptionMenu));
        // Each item one step to the right: effects, music, vibration, orientation, hand, tilt.
        device.key(22);
        for (int i = 0; i < 5; i++) {
            device.key(20);
            device.key(22);
        }
        assertEquals(1, App.app.mSFXLevel);
        assertEquals(1, App.app.mMusicLevel);
        assertEquals(0, App.app.vibrooption);
        assertEquals(1, App.app.screenoption);
        // With orientation at 1 the hand item is active; after the reset, orientation is back to 0
        // and it is inactive.
        assertTrue(GameMenu.handModeItem.isActive());
        assertEquals(1, App.app.handMode);
        assertEquals(1, App.app.accelerometerOption);
        assertTrue(shadowOf(sensors).hasListener(AppCanvas.mCanvas));

        // Back, Exit and OK on the thank-you screen end the app; then it starts again.
        device.key(4);
        assertTrue(device.menu(GameMenu.mainMenu));
        // Back on the main menu opens the thank-you screen rather than ending the app.
        device.key(4);
        demoScreen("THANK YOU FOR PLAYING");
        device.key(23);
        assertTrue(ended());
        // The restarted App shows the same six values. The reset below shows they are kept in the
        // profile shared preferences.
        start();
        choose(4);
        assertTrue(device.menu(GameMenu.mainOptionMenu));
        assertEquals(1, App.app.mSFXLevel);
        assertEquals(1, App.app.mMusicLevel);
        assertEquals(0, App.app.vibrooption);
        assertEquals(1, App.app.screenoption);
        assertEquals(1, App.app.handMode);
        assertEquals(1, App.app.accelerometerOption);

        // Reset data, then Yes in its confirmation.
        choose(6);
        assertTrue(device.menu(GameMenu.resetDataConfirmDialog));
        choose(1);
        assertTrue(device.menu(GameMenu.mainOptionMenu));
        // After Yes the profile preferences are empty, and the defaults return: orientation 0 and
        // vibration 1.
        assertTrue(App.app.getSharedPreferences("profile", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(0, App.app.screenoption);
        assertEquals(1, App.app.vibrooption);
        assertFalse(GameMenu.handModeItem.isActive());
    }

    @Test
    public void helpShowsItsTopicsAndScrollsALongOne() {
        start();
        choose(5);
        assertTrue(device.menu(GameMenu.helpMenu));
        choose(1);
        assertTrue(device.menu(GameMenu.helpScreen));
        // One down press scrolls this topic to 30. The tap near the bottom at (160, 420) scrolls
        // one more step, to 60, and up goes back to 30.
        assertEquals("RESULTS", BaseImpl.help.elementAt(0));
        device.key(20);
        device.tap(160, 420);
        assertEquals(60, BaseImpl.helpscroll);
        device.key(19);
        assertEquals(30, BaseImpl.helpscroll);
        device.key(4);
        assertTrue(device.menu(GameMenu.helpMenu));
        choose(4);
        assertTrue(device.menu(GameMenu.helpScreen));
        assertEquals("ABOUT", BaseImpl.help.elementAt(0));
        assertEquals("VERSION v1.0.3", BaseImpl.help.elementAt(1));
        // The About topic stays at scroll 0 after a down press.
        device.key(20);
        assertEquals(0, BaseImpl.helpscroll);
    }

    @Test
    public void achievementsLeaderboardsAndTheOtherModesLeadToTheDemoScreen() {
        start();
        // Main menu items 1 and 3, and item 5 of the mode menu, only open the demo screen; back
        // returns to the main menu.
        choose(1);
        demoScreen("THIS FEATURE IS NOT");
        device.key(4);
        assertTrue(device.menu(GameMenu.mainMenu));
        choose(3);
        demoScreen("THIS FEATURE IS NOT");
        device.key(4);
        assertTrue(device.menu(GameMenu.mainMenu));
        choose(0);
        assertTrue(device.menu(GameMenu.selctModeMenu));
        choose(5);
        demoScreen("THIS FEATURE IS NOT");
    }

    @Test
    public void unlockOpensTheStorePageOnOkAndEndsTheAppAndTheNextStartBeginsAfresh() {
        start();
        choose(6);
        // OK on this screen ends the app. Device.follow stores the component-less intent it
        // started in lastOutside.
        demoScreen("TOUCH THE OK BUTTON TO");
        device.key(23);
        assertTrue(ended());
        assertEquals(Intent.ACTION_VIEW, device.lastOutside.getAction());
        assertEquals("market://search?q=pname:namco.pacman.ce", device.lastOutside.getDataString());
        // The process lives on: the next start shows the sound setup, not the last demo screen.
        start();
    }

    @Test
    public void moreGamesOpensThePublishersStoreSearchAndEndsTheApp() {
        start();
        // Item 2 ends the app at once with a store search intent, and App.adShown stays false.
        choose(2);
        assertTrue(ended());
        assertEquals(Intent.ACTION_VIEW, device.lastOutside.getAction());
        assertEquals("market://search?q=pub:%22Example%20Games", device.lastOutside.getDataString());
        assertFalse(App.adShown);
    }

    @Test
    public void exitShowsTheThankYouScreenThenTheAppEnds() {
        start();
        device.key(4);
        demoScreen("THANK YOU FOR PLAYING");
        device.key(4);
        // Back on the thank-you screen opens the exit confirmation; item 1 confirms. lastOutside
        // stays null because nothing outside the app was started.
        assertTrue(device.menu(GameMenu.exitGameConfirmDialog));
        choose(1);
        assertTrue(ended());
        assertNull(device.lastOutside);
    }
}
