package namco.pacman.cedemo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;

import namco.pacman.cedemo.menu.MenuManager;
import namco.pacman.cedemo.menu.pacmance.GameMenu;

/** The player, in the round's first corridor, turned back and forth by swipe, touch and tilt. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi", shadows = Device.Surface.class)
public class ControlsTest {

    private final Device device = new Device();

    private boolean moves(int dir) {
        return device.until(() -> AppCanvas.ge.map.PacMan.Dir == dir && !AppCanvas.ge.map.PacMan.Stopped, 3000);
    }

    @Test
    public void swipeTouchDirectionAndTiltSteerThePlayer() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        device.launch(App.class, null);
        assertTrue(device.menu(GameMenu.playWithSoundMenu));
        device.key(23);
        assertTrue(device.play());

        // Swipes (the default touch control): the player starts left, then turns right.
        device.swipe(200, 240, 120, 240);
        assertTrue(moves(0));
        device.swipe(120, 240, 200, 240);
        assertTrue(moves(2));

        // Touch direction: a touch in the screen's left triangle means left. No menu of this build
        // holds the touch switch (GameMenu.touchItem); the stored profile's value sets it.
        App.app.touchOption = 1;
        device.tap(20, 240);
        assertTrue(moves(0));

        // Tilt: switched on in the pause menu's options, then a tilt to the right turns the player.
        device.key(4);
        assertTrue(device.menu(GameMenu.pausedMenu));
        device.key(20);
        device.key(20);
        device.key(23);
        assertTrue(device.menu(GameMenu.shortOptionMenu));
        device.key(20);
        device.key(20);
        device.key(20);
        device.key(22);
        device.key(4);
        assertTrue(device.menu(GameMenu.pausedMenu));
        device.key(4);
        assertTrue(device.until(() -> !MenuManager.isMenuActive(), 3000));
        device.tilt(-2, 0);
        assertTrue(moves(2));
    }
}
