package namco.pacman.cedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import namco.pacman.cedemo.menu.MenuManager;
import namco.pacman.cedemo.menu.pacmance.GameMenu;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi", shadows = Device.Surface.class)
public class AppStartTest {

    @Test
    public void fromTheLauncherTheSoundSetupContinuesToTheMainMenu() {
        Device device = new Device();
        device.start();
        assertEquals("DrmMenu -> SplashScreen -> App", device.chain.toString());
        assertTrue(device.menu(GameMenu.playWithSoundMenu));
        device.key(23);
        assertTrue(device.until(() -> MenuManager.getActiveMenu() == GameMenu.mainMenu, 8000));
        assertTrue(device.until(() -> App.adShown, 2000));
    }
}
