/*
 * Plays one round by key presses, choosing each key with a breadth-first search over the engine's
 * map, then checks the events seen, the score totals and the drawn display. In each loop step the
 * test latches the flags for any events now visible, lets steer press a key toward the goal that
 * goal picks, and advances the device 20 steps. steer, goal and nearGhost read the engine's
 * MapEngine directly, so map must be set before the loop, and lastKey carries the last press from
 * one step to the next.
 */
package namco.pacman.cedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import java.util.ArrayDeque;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import namco.pacman.cedemo.menu.pacmance.GameMenu;

/**
 * The championship round played by keys. The test steers as a player would: toward the nearest
 * pellet of the left half and away from the ghosts, after a power pellet at a frightened ghost,
 * then to the fruit that the cleared half gives, and at last into a ghost.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi", shadows = Device.Surface.class)
public class RoundTest {

    /** The key and the map2 way bit of each of the engine's directions (left, down, right, up). */
    private static final int[] KEY = { 21, 20, 22, 19 };
    private static final int[] WAY = { 1, 2, 4, 8 };
    /**
     * Index y * 57 + x into the 57-column maps: row 14, column 34, so 14 * 57 + 34 = 832.
     */
    private static final int FRUIT = 14 * 57 + 34;

    private final Device device = new Device();
    private MapEngine map;
    /**
     * The key steer last sent, so that an unchanged direction is not pressed again on every step.
     */
    private int lastKey;

    @Test
    public void keysPlayThroughPelletsGhostsAndTheFruitThatRenewsTheClearedHalf() {
        device.launch(App.class, null);
        assertTrue(device.menu(GameMenu.playWithSoundMenu));
        device.key(23);
        assertTrue(device.play());
        map = AppCanvas.ge.map;
        Bitmap start = device.frame();
        // The small-pellet count at the start; seeing it again after the wave marks the left half
        // as refilled.
        int leftPellets = map.nSmallPellets_Left;

        // Each flag latches once its condition is seen in any step, so the events may happen in
        // any order within the loop.
        boolean leftNest = false, frightened = false, eaten = false, fruit = false, renewed = false, caught = false;
        // The loop has a bound of 100 seconds of wall-clock time and stops early once a life is
        // lost after the renewal.
        long end = System.currentTimeMillis() + 100000;
        while (!caught && System.currentTimeMillis() < end) {
            for (SGhostState ghost : map.Ghosts) {
                leftNest |= ghost.State == 1 && !inNest(ghost.logX, ghost.logY);
                frightened |= ghost.State == 2 && map.bReverseMode;
                eaten |= ghost.State == 3 && map.dwTotalPointsForGhosts >= 400;
            }
            // Masking with 0xbf clears bit 6 (0x40) before the item is compared.
            fruit |= (map.map3[FRUIT] & 0xbf) == 3 && map.nSmallPellets_Left + map.nBigPellets_Left == 0;
            // Eating the fruit rebuilds the cleared half: a wave sweeps it and its pellets are back.
            renewed |= map.nLeftMapsChanged == 1 && map.WaveDir == 1 && map.nSmallPellets_Left == leftPellets;
            // A lost life counts only after the renewal, when goal sends the player toward state-1
            // ghosts.
            caught |= renewed && map.PacMan.nLives < 3;
            steer(renewed);
            device.step(20);
        }
        assertTrue(leftNest);
        assertTrue(frightened);
        assertTrue(eaten);
        assertTrue(fruit);
        assertTrue(renewed);
        assertTrue(map.dwTotalPointsForFruits > 0);
        assertTrue(caught);
        // Lives and score must match the engine's own tallies: 3 minus the lives lost, and the sum
        // of the four point sources.
        assertEquals(3 - map.nLostLives, map.PacMan.nLives);
        assertEquals(map.dwScore, map.dwTotalPointsForPellets + map.dwTotalPointsForPowerPellets + map.dwTotalPointsForFruits
                + map.dwTotalPointsForGhosts);
        // Score (top left) and time (below it) shown have changed since the start.
        Bitmap now = device.frame();
        // The rectangles cover x 40 to 139 and y 3 to 20 for the score, and x 100 to 229 and y 30
        // to 69 for the time.
        assertFalse(same(start, now, 40, 3, 100, 18));
        assertFalse(same(start, now, 100, 30, 130, 40));
    }

    private static boolean inNest(int x, int y) {
        // Rows 12 to 16 and columns 24 to 32, both inclusive.
        return y >= 12 && y <= 16 && x >= 24 && x <= 32;
    }

    /**
     * Returns false at the first differing pixel; x + w and y + h must stay inside both bitmaps.
     */
    private static boolean same(Bitmap a, Bitmap b, int x, int y, int w, int h) {
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                if (a.getPixel(i, j) != b.getPixel(i, j)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Presses the key of the first step toward the current goal, as a player turning ahead. */
    private void steer(boolean renewed) {
        // hunt lasts only until the first ghost points are earned; after that the search goes back
        // to items.
        boolean hunt = map.bReverseMode && map.dwTotalPointsForGhosts == 0;
        // first[c] is the direction of the first move on a shortest path to c: -1 at the start, -2
        // while c is unreached.
        int[] first = new int[57 * 29];
        Arrays.fill(first, -2);
        int start = map.PacMan.logY * 57 + map.PacMan.logX;
        first[start] = -1;
        ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
        queue.add(start);
        while (!queue.isEmpty()) {
            int cell = queue.poll();
            int x = cell % 57, y = cell / 57;
            if (cell != start && goal(cell, x, y, hunt, renewed)) {
                int dir = first[cell];
                // A key is sent again only on a change of direction or when the player has
                // stopped.
                if (KEY[dir] != lastKey || map.PacMan.Stopped) {
                    device.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KEY[dir]));
                    device.current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KEY[dir]));
                    lastKey = KEY[dir];
                }
                return;
            }
            for (int dir = 0; dir < 4; dir++) {
                // Direction 0 moves x by -1, 1 moves y by +1, 2 moves x by +1 and 3 moves y by -1,
                // in the order of KEY and WAY.
                int nx = x + (dir == 0 ? -1 : dir == 2 ? 1 : 0), ny = y + (dir == 3 ? -1 : dir == 1 ? 1 : 0);
                int next = ny * 57 + nx;
                // A neighbour is taken only if map2 opens that way from this cell, it lies on the
                // grid, it is unvisited, and, before the renewal, no state-1 ghost is within three
                // cells; the bounds are checked before first[next] is read.
                if ((map.map2[cell] & WAY[dir]) != 0 && nx >= 0 && nx < 57 && ny >= 0 && ny < 29 && first[next] == -2
                        && (renewed || !nearGhost(nx, ny))) {
                    // The start's neighbours record their own direction and later cells inherit
                    // it; for example, start, then left, then down gives 0 for both cells.
                    first[next] = first[cell] == -1 ? dir : first[cell];
                    queue.add(next);
                }
            }
        }
    }

    private boolean goal(int cell, int x, int y, boolean hunt, boolean renewed) {
        for (SGhostState ghost : map.Ghosts) {
            boolean out = !inNest(ghost.logX, ghost.logY) && ghost.logX == x && ghost.logY == y;
            // A ghost's cell is a goal only outside the nest: a state-2 ghost while hunting, or a
            // state-1 ghost after the renewal.
            if (out && (hunt && ghost.State == 2 || renewed && ghost.State == 1)) {
                return true;
            }
        }
        int item = map.map3[cell] & 0xbf;
        // While hunting or after the renewal only ghost cells count, and an empty cell is never a
        // goal.
        if (renewed || hunt || item == 0) {
            return false;
        }
        // While pellets remain, any item in columns 0 to 28 is a goal; once both counts are zero,
        // only the fruit cell is.
        return map.nSmallPellets_Left + map.nBigPellets_Left > 0 ? x < 29 : cell == FRUIT;
    }

    private boolean nearGhost(int x, int y) {
        for (SGhostState ghost : map.Ghosts) {
            // Manhattan distance of at most 3; for example, a ghost at (10, 5) is near (12, 6),
            // since 2 + 1 = 3.
            if (ghost.State == 1 && Math.abs(ghost.logX - x) + Math.abs(ghost.logY - y) <= 3) {
                return true;
            }
        }
        return false;
    }
}
