package namco.pacman.cedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import namco.pacman.cedemo.menu.pacmance.GameMenu;

/**
 * The round in landscape, for the right and the left hand: the maze picture shows walls where the
 * engine has walls and corridors where the player can go.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi", shadows = Device.Surface.class)
public class LandscapeTest {

    private final Device device = new Device();

    /** Opens the options from the main menu, goes down to an item and switches it once. */
    private void option(int item) {
        assertTrue(device.menu(GameMenu.mainMenu));
        for (int i = 0; i < 4; i++) {
            device.key(20);
        }
        device.key(23);
        assertTrue(device.menu(GameMenu.mainOptionMenu));
        for (int i = 0; i < item; i++) {
            device.key(20);
        }
        device.key(22);
        device.key(4);
    }

    /**
     * Plays a round and counts the maze's cells the frame shows wrong: a wall inside a wall block
     * drawn black, or a corridor drawn in the maze colour. A cell's centre is where the round draws
     * the player standing on it (GameRender.drawRight/drawLeft: 8 pixels a cell, rows across the
     * screen, columns along it).
     */
    private String misdrawnCells(boolean rightHand) {
        assertTrue(device.play());
        assertTrue(device.until(() -> AppCanvas.ge.TimeSpend > 500, 15000));
        byte[] map3 = AppCanvas.ge.map.map3;
        Bitmap frame = device.frame();
        StringBuilder wrong = new StringBuilder();
        for (int row = 1; row < 28; row++) {
            for (int col = 1; col < 56; col++) {
                int x = rightHand ? 276 - 8 * row : 52 + 8 * row;
                int y = rightHand ? 20 + 8 * col : 460 - 8 * col;
                int pixel = frame.getPixel(x, y) & 0xffffff;
                boolean wallBlock = true;
                for (int i = -1; i <= 1; i++) {
                    for (int j = -1; j <= 1; j++) {
                        wallBlock &= map3[(row + i) * 57 + col + j] == 0;
                    }
                }
                if (wallBlock && pixel == 0 || map3[row * 57 + col] != 0 && pixel == 0x0025f7) {
                    wrong.append(' ').append(col).append(',').append(row);
                }
            }
        }
        return wrong.toString();
    }

    @Test
    public void bothHandsDrawTheMazeWhereTheEngineHasItsWalls() {
        device.launch(App.class, null);
        assertTrue(device.menu(GameMenu.playWithSoundMenu));
        device.key(23);
        // Orientation (the fourth option) to landscape, then the hand (the fifth) to right.
        option(3);
        option(4);
        assertEquals(1, App.app.handMode);
        assertEquals("", misdrawnCells(true));

        // To the main menu (the round's menus turn with it: left is down), the hand back to left,
        // and again.
        device.key(4);
        assertTrue(device.menu(GameMenu.pausedMenu));
        for (int i = 0; i < 3; i++) {
            device.key(21);
        }
        device.key(23);
        assertTrue(device.menu(GameMenu.exitToMainMenuConfirmDialog));
        device.key(21);
        device.key(23);
        option(4);
        assertEquals(0, App.app.handMode);
        assertEquals("", misdrawnCells(false));
    }
}
