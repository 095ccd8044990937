package namco.pacman.cedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import namco.pacman.cedemo.menu.MenuManager;
import namco.pacman.cedemo.menu.pacmance.GameMenu;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi", shadows = Device.Surface.class)
public class AppStartTest {

    private final Device device = new Device();

    /** Counts the pixels of a colour in a part of the frame. */
    private int count(int x, int y, int w, int h, int color) {
        Bitmap frame = device.frame();
        int n = 0;
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                n += frame.getPixel(i, j) == color ? 1 : 0;
            }
        }
        return n;
    }

    /** The centre pixel's red, green and blue, on a background of the given corner colour. */
    private int[] centreOn(int corner) {
        Bitmap frame = device.frame();
        int c = frame.getPixel(160, 240);
        return frame.getPixel(2, 2) == corner ? new int[] { c >> 16 & 0xff, c >> 8 & 0xff, c & 0xff } : new int[] { 0, 0, 0 };
    }

    @Test
    public void theLauncherShowsBothLogosThenTheLoadingPageAndTheSoundSetupLeadsThroughTheSplashPageToTheMainMenu() {
        // An installed package is signed (the splash screen reports the signature).
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("namco.pacman.cedemo").signatures =
                new Signature[] { new Signature("0123456789abcdef") };
        device.launch(DrmMenu.class, null);
        // No licence check (AppConfig.ENABLE_DRM is off): the launcher goes straight to the splash,
        // which fades in the first logo (orange) on black, then the second (blue) on white.
        assertTrue(device.current instanceof SplashScreen);
        assertTrue(device.until(() -> centreOn(0xff000000)[0] > 150 && centreOn(0xff000000)[1] < 150, 4000));
        assertTrue(device.until(() -> centreOn(0xffffffff)[2] - centreOn(0xffffffff)[0] > 100, 5000));
        assertTrue(device.until(() -> device.current instanceof App, 5000));
        assertEquals("DrmMenu -> SplashScreen -> App", device.chain.toString());

        // The loading page with its caption, then the sound setup.
        assertTrue(device.until(() -> BaseImpl.screens != null && BaseImpl.curScr == BaseImpl.screens[2] && count(200, 460, 100, 20, 0xffffffff) > 100, 8000));
        assertTrue(device.menu(GameMenu.playWithSoundMenu));
        // The + and - beside each level: effects up one, music up two and down one.
        device.tap(273, 240);
        device.tap(273, 290);
        device.tap(273, 290);
        device.tap(47, 290);
        assertEquals(1, App.app.mSFXLevel);
        assertEquals(1, App.app.mMusicLevel);

        // Continue: the splash page stays at least three seconds, then the main menu with its ad.
        long continued = System.currentTimeMillis();
        device.tap(160, 340);
        assertTrue(device.until(() -> BaseImpl.curScr == BaseImpl.screens[0] && count(150, 230, 20, 20, 0xff3c1e00) == 400, 3000));
        assertTrue(device.until(() -> MenuManager.getActiveMenu() == GameMenu.mainMenu && App.adShown, 8000));
        assertTrue(System.currentTimeMillis() - continued >= 3000);
    }
}
