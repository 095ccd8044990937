package namco.pacman.cedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The rules a round rests on: its scenario, pellet patterns and maze come from the game data, and
 * MapEngine plays on them. The map is built as GameRender.initGame builds it for the first mode,
 * and played tick by tick as GameRender.draw plays it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class MazeTest {

    private MapEngine map;

    @Before
    public void buildTheFirstModesMap() {
        // RM reads the data from the game's assets; the round keeps the play time scores go to.
        App.app = Robolectric.buildActivity(App.class).get();
        AppCanvas.ge = new GameRender();
        map = new MapEngine(63);
        map.SetModeTime(5);
        map.SetCollisionRadius(11);
        map.InitDrawParams(240, 320);
        map.pScenario.LoadScenario(0, map);
        map.nRightMatrLine = map.pScenario.nItems;
        map.pScenario.LoadPattern(map.nPattern1, 29, 15, map.Pattern1);
        map.pScenario.LoadPattern(map.nPattern2, 29, 15, map.Pattern2);
        map.BuildMap(true, true);
        map.InitGhosts(0);
    }

    private boolean corridor(int x, int y) {
        return map.map3[y * 57 + x] != 0;
    }

    @Test
    public void theScenarioPatternsAndWaysMapsMakeTheMaze() {
        // Scenario 0: eight maze changes a side, each row leading on from the last, the last back
        // to the first; both sides start on maze 0 with pattern 1.
        int items = map.pScenario.nItems;
        assertEquals(8, items);
        byte[] changes = map.ChangeMapsMatr;
        for (int side = 0; side < 2; side++) {
            for (int i = 0; i < items; i++) {
                int row = (side * items + i) * 7, next = (side * items + (i + 1) % items) * 7;
                assertEquals(1 - side, changes[row + 2]);
                assertEquals(changes[row + 3], changes[next]);
                assertEquals(changes[row + 4], changes[next + 1]);
            }
        }
        assertEquals(0, map.nMap1);
        assertEquals(1, map.nPattern1);
        // Pattern 1: 2 power pellets and 76 pellets a side; its fruit goes where MapEngine puts the
        // left fruit (column 22, row 14).
        assertEquals(2, map.nBigPellets_Left);
        assertEquals(76, map.nSmallPellets_Left);
        assertEquals(76, map.nSmallPellets_Right);
        assertEquals(22, map.Pattern1.FruitX);
        assertEquals(14, map.Pattern1.FruitY);

        // Corridors are the ways maps' open cells (left map: columns 0-28, right map: 29-56); every
        // pellet lies on one, the right side's mirrored; the ways out of a cell lead into corridors.
        byte[] left = RM.getBytes(370), right = RM.getBytes(383);
        int pellets = 0;
        for (int y = 0; y < 29; y++) {
            for (int x = 0; x < 57; x++) {
                int ways = x < 29 ? left[y * 29 + x] : right[y * 28 + x - 29];
                assertEquals(x + "," + y, ways != 1, corridor(x, y));
                int item = map.map3[y * 57 + x] & 0xbf;
                pellets += item == 1 || item == 2 ? 1 : 0;
                for (int dir = 0; dir < 4; dir++) {
                    if ((map.map2[y * 57 + x] & 1 << dir) != 0) {
                        assertTrue(x + "," + y, corridor(x + (dir == 0 ? -1 : dir == 2 ? 1 : 0), y + (dir == 1 ? 1 : dir == 3 ? -1 : 0)));
                    }
                }
            }
        }
        assertEquals(2 * (76 + 2), pellets);
        byte[] small = map.Pattern2.SmallPelCoords;
        assertEquals(1, map.map3[small[1] * 57 + 56 - small[0]] & 0xbf);
    }

    /** Runs the engine for ms of game time, in GameRender's 16 ms steps; the player stays in the corridors. */
    private void play(int ms) {
        for (int t = 0; t < ms; t += 16) {
            map.DrawParams.dwPrevTicks = map.DrawParams.dwTicks;
            map.DrawParams.dwTicks += 16;
            map.UpdateState(null);
            assertTrue(corridor(map.PacMan.logX, map.PacMan.logY));
        }
    }

    private void key(int way) {
        SEvent key = new SEvent();
        key.type = 1;
        key.KeyPressed = way;
        map.UpdateState(key);
    }

    @Test
    public void thePlayerWalksTheCorridorsEatsTurnsAheadAndStopsAtAWall() {
        // From the start (column 28, row 22) left along row 22; up is asked for before the
        // crossing at column 10 and taken there; the corridor ends at row 2.
        key(1);
        play(1600);
        assertEquals(22, map.PacMan.logY);
        assertTrue(map.PacMan.logX > 10);
        key(8);
        play(4000);
        assertEquals(10, map.PacMan.logX);
        assertEquals(2, map.PacMan.logY);
        assertTrue(map.PacMan.Stopped);
        // Each pellet on the way scored 10 and is gone from the maze.
        int eaten = 76 - map.nSmallPellets_Left;
        assertTrue(eaten > 10);
        assertEquals(10 * eaten, map.dwScore);
        assertEquals(0, map.map3[22 * 57 + 12] & 0xbf);
        // Meanwhile the first ghost has left the nest by its door (column 28, row 10).
        assertEquals(1, map.Ghosts[0].State);
        assertTrue(map.Ghosts[0].logY <= 10);
    }
}
