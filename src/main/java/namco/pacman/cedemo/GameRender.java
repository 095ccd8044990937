/*
 * Runs and draws one match of a maze chase game on a 320x480 canvas in three layouts: portrait
 * (initGame, draw, control), a landscape layout (initGameRight, drawRight, controlRight) and its
 * mirror (initGameLeft, drawLeft, controlLeft). Each init method sets the layout's size and offset
 * constants, loads sprites through RM and builds a MapEngine. The matching draw method advances
 * and paints that engine once per frame, while the control methods only store the last direction
 * in keyevent for draw to consume. Every draw call steps the engine in 48 ms slices, then paints
 * lights, maze, pellets, HUD, ghosts with trails and effects, and runs an end-of-game chain
 * through map.nEffect codes that finishes in closeGame. retryGame resets the counters and rebuilds
 * the map without reloading most sprites, and closeGame records the best score and achievements
 * and releases everything.
 */
package namco.pacman.cedemo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;

import com.flurry.android.FlurryAgent;
import java.util.HashMap;
import namco.pacman.cedemo.menu.MenuManager;
import namco.pacman.cedemo.menu.pacmance.GameMenu;
import namco.pacman.cedemo.porttoandroid.fromj2me.Sprite;

/**
 * All three layouts share this instance state. Each init method writes layout constants such as
 * CELLSIZE, SCALE, OFFSETX and ANIMSIZE and builds the sprite set, and only its matching draw
 * method reads them in the right coordinate system. For example, dotSizeX and dotSizeY are set
 * only by initGameLeft and read only by drawLeft, so pairing a draw method with another layout's
 * init misplaces or breaks the drawing.
 */
public class GameRender {
    /**
     * Static copy of App.Back_Offset_Y, taken by initGame only. drawRight and drawLeft add or
     * subtract this copy for HUD positions, while drawBitmapOffset and clipRectOffset read
     * App.Back_Offset_Y directly on every call.
     */
    public static int Back_Offset_Y = 0;
    protected MapEngine map;
    protected RenderEngine render;
    protected Sprite light, shadow;
    protected Sprite anim, fruits;
    protected Sprite pauseimg;
    /**
     * Pixel size of one graphic maze as loaded through MapMgr: 348 by 360 in portrait, 232 by 240
     * in both landscape layouts.
     */
    int map_w, map_h;
    /**
     * Width of the two mazes side by side, 696 in portrait and 464 in landscape. Portrait drawing
     * wraps horizontally with this period, and the render engine receives it as the wave span.
     */
    int map_w2;
    /**
     * Screen point of the player sprite, rewritten by the draw methods every frame after the
     * player is painted. It starts at the screen centre set by initPacManPosition.
     */
    public int mPacManX = 160;
    public int mPacManY = 240;

    /**
     * Only element 0 is read here, as the mode handed to the MapEngine constructor and to initMap
     * on retry.
     */
    int modeparams[] = new int[5];
    /**
     * Simulated clock in milliseconds. Each draw frame advances it by about TIMESTEP through the
     * engine update loop and copies it into map.DrawParams.dwTicks, so game speed follows the
     * frame count rather than wall time.
     */
    long game_time;
    Sprite stars;
    byte starsradius;
    byte starscount;
    byte starsstepleft;
    byte starsstepright;
    long current_time;
    /**
     * Wall-clock milliseconds of actual play, summed from System.currentTimeMillis deltas. It
     * stays 0 during the ready/go intro and skips the gap of a pause, and it drives the countdown,
     * the trial limit and the on-screen timer.
     */
    long TimeSpend = 0;
    /**
     * Timestamp of the previous update. It is refreshed every frame, so the next delta covers only
     * one frame.
     */
    long TimeLast = 0;
    // Holds the key events pressed.
    SEvent keyevent = new SEvent();
    // Keeps the last pressed key.
    byte lastkey = 0;
    /**
     * nEffect as seen on the previous frame. The boolean passed to renderMap is true when either
     * this value or the current nEffect is 0, so the frame on which an effect ends is handled like
     * a play frame.
     */
    int preveffect = 0;
    /**
     * Vibration lengths handed to App.vibrate: PACMAN_DIE_VIBRO on the first death frame and
     * GHOST_EAT_VIBRO when a ghost is eaten.
     */
    short PACMAN_DIE_VIBRO = 1000;
    short GHOST_EAT_VIBRO = 100;
    /**
     * Sparkles are drawn only while map.DrawParams.dwSparklesTicks lies in the range
     * 1..MAX_SPARKLES_TICKS.
     */
    short MAX_SPARKLES_TICKS = 500;
    /**
     * Value passed to map.SetModeTime on init and on retry.
     */
    byte gametime = 2;
    /**
     * End-of-game codes stored in map.nEffect. Time up sets FINISH_EFFECT, which becomes
     * SKIP_EFFECT after 15 animation frames. SKIP_MAX frames later it becomes POINTS_EFFECT,
     * SCOREFINISHMAS frames of score slide later EXIT_EFFECT, and after EXIT_MAX more frames the
     * game closes. Running out of lives jumps straight to POINTS_EFFECT.
     */
    short EXIT_EFFECT = 255;
    short POINTS_EFFECT = 254;
    short SKIP_EFFECT = 253;
    short FINISH_EFFECT = 252;
    /**
     * Base of the countdown codes: 252 - 10 = 242. Seconds 1..10 therefore give numbereffect
     * 243..252, which is the range the countdown drawing tests for.
     */
    short COUNTDOWN_EFFECT = (short) (FINISH_EFFECT - 10);
    /**
     * numbereffect holds COUNTDOWN_EFFECT plus the seconds left while a digit is shown, and 0
     * otherwise. prevnumbereffect keeps the last second, so each new digit restarts finishanim.
     */
    short numbereffect = 0, prevnumbereffect = 0;
    short SKIP_MAX = 60;
    short EXIT_MAX = 60;
    boolean crowneat = false;
    /**
     * Frame counters for the SKIP_EFFECT and EXIT_EFFECT phases. Each stops at its maximum and is
     * reset by retryGame and closeGame.
     */
    short skip_counter = 0, exit_counter = 0;
    /**
     * Game state: 0 while playing, 1 after the last life is lost, 2 after the clock reaches zero.
     * Any non-zero value stops engine updates and all sounds.
     */
    int gamestate = 0;
    /**
     * Frame heights of the three ghost vanish sprites, set per layout (41, 53, 74 in portrait; 28,
     * 42, 56 in landscape) and used to centre the sprites on the ghost.
     */
    int GHOST_CLEAR1 = 0;
    int GHOST_CLEAR2 = 0;
    int GHOST_CLEAR3 = 0;
    boolean eyes_appear = false;
    boolean eat8ghost = false;// for achivements
    boolean createspark = false;// for achivements
    /**
     * Defaults only. Each init replaces the READY and GO sizes with the loaded image sizes, and
     * the FINISH sizes are set when the countdown or time-up image is loaded.
     */
    short READYW = 122, READYH = 29;
    short FINISHW = 126, FINISHH = 28;
    short GOW = 108, GOH = 40;
    short NUMBERW = 108, NUMBERH = 40;
    /**
     * readypos is the slide offset of the READY image. goh and gow are the extra height and width
     * added to the GO, countdown and finish images.
     */
    int readypos = 0;
    int goh = 0, gow = 0;
    /**
     * Counts down by one per frame to 1 during the intro. Above 15 the READY image slides in, and
     * from 15 down to 1 it grows. The intro ends when this is 1 and goanim has reached 15.
     */
    int readyanim = App.Ready_Start + 15;
    /**
     * goanim counts 0..15 once readyanim drops below 2. finishanim counts frames of the finish
     * animation (up to 15) or of a countdown digit (up to 4).
     */
    int goanim = 0;
    int finishanim = 0;
    /**
     * False during the ready/go intro, which holds TimeSpend at 0 and keeps nEffect at -1. It is
     * set true when the intro ends.
     */
    boolean launchai = false;
    /**
     * PACMANSIZE spaces the life icons and offsets the sparkles, and ANIMSIZE is the sprite frame
     * size. Both are replaced per layout: 23 and 24 in portrait, 15 and 16 in landscape.
     */
    byte PACMANSIZE = 13;
    byte ANIMSIZE = 16;
    final byte TILELAST = 7;
    /**
     * Ghost trail: for each of the 4 ghosts, 8 screen points with x at [0] and y at [1]. Slot 7
     * receives the newest position, and older points move toward slot 0 every third frame. The
     * value -50 parks a point off screen.
     */
    int Tiles[][][] = new int[4][8][2];
    /**
     * Static scratch values for drawGhost. They are shared by every instance and overwritten on
     * each call.
     */
    static int sLocalFrameOffset = 0;
    static int sLocalX = 0;
    static int sLocalY = 0;
    static int sLocalFrame;
    /**
     * Eight paints built in the static block and picked by index when drawing lights: 0 for the
     * player, 1 to 4 for the ghosts, 5 for a ghost in state 2, and 6 or 7 for the player in game
     * mode 2.
     */
    static Paint[] sColorPaints = new Paint[8];
    static int sCurrentPaintIndex;
    static boolean sLocalEyes;
    /**
     * Canvas over BackImages.mBackBitmap. While pause is set, a frame is drawn here instead of on
     * screen so it can be dimmed and shown under the pause menu.
     */
    Canvas backgraphics;
    /**
     * True while the trail of stars after a respawn is animating.
     */
    boolean creation_tale;
    /**
     * True on one frame of every three, the frame on which the ghost trails advance.
     */
    boolean updateTile = true;
    int updateTileCount = 0;
    /**
     * Stored best score for the current scenario, loaded at init. The HUD shows the live score
     * instead once the live score is higher.
     */
    int hiscore = 0;
    /**
     * Highest queue index used. Entries 0..FRUITQUEUE are shifted and drawn, so each queue shows 2
     * fruits in portrait (value 1) and 4 in landscape (value 3), although the arrays hold 8.
     */
    byte FRUITQUEUE = 3;
    final byte LIVESPERLINE = 5;
    final int HALFX = 160;
    final int HALFY = 240;
    /**
     * Shift applied to the light sprite's position relative to the sprite it follows.
     */
    byte LIGHTOFFSET = 26;
    int FRUITQUEUEY = 450;
    final int FRUITPOINTANIM = 24;
    /**
     * Frames left in each side's 24-frame fruit points animation. A side's counter is set to 24
     * when that side's maze changes.
     */
    short fruitpointsanimleft = 0;
    short fruitpointsanimright = 0;
    boolean usewhitecolor;
    /**
     * pause is public so a caller can request the pause overlay, and the draw methods clear it
     * every frame. afterpause marks the frame after the overlay, so the wall-time gap of the pause
     * is not added to TimeSpend.
     */
    public boolean pause = false;
    public boolean afterpause = false;
    /**
     * Maze hue settings: 360 hue steps in all, 30 fade phases, and a base hue of 200 handed to
     * render.setMazeColor.
     */
    short TOTALCOLORS = 360;
    short COLORCHANGESTEPS = 30;
    short MAZE_COLOR = 200;
    /**
     * Hue change per fade phase. With MAZE_COLOR 200, half of TOTALCOLORS is 180 and 200 < 180 is
     * false, so the value is -((360 - 200) / 30) = -5.
     */
    int COLORCHANGESTEP = MAZE_COLOR < (TOTALCOLORS >> 1) ? (short) (MAZE_COLOR / COLORCHANGESTEPS) : -(short) ((TOTALCOLORS - MAZE_COLOR) / COLORCHANGESTEPS);
    /**
     * Current fade phase, 0..30. At 30 the maze shows MAZE_COLOR.
     */
    short colorchangephase = COLORCHANGESTEPS;
    /**
     * Pixels per map cell: 12 in portrait, 8 in landscape.
     */
    byte CELLSIZE = 8;
    /**
     * Resting positions of the two fruit queues along the screen edge. After a maze change the
     * queues slide back to these positions.
     */
    int LEFTFRUITLINE = 54, RIGHTFRUITLINE = 170;
    /**
     * OFFSETX and OFFSETY shift scaled map coordinates onto the screen. SCALE is a 10-bit
     * fixed-point factor in which 1024 means 1.0, so portrait's 1536 turns a map x of 100 into
     * 150.
     */
    byte OFFSETY = 0;
    int OFFSETX = 0, SCALE = 0, OFFSETDX = 0;
    /**
     * Score position during the POINTS/EXIT slide, and how many of the SCOREFINISHMAS frames have
     * passed.
     */
    int scorefinishx;
    int scorefinishy;
    int scorefinishpos;
    /**
     * Offsets from a cell's top-left corner to where the dot, the power pellet, the fruit and the
     * eaten-pellet number are drawn.
     */
    byte PELLETX = 15, PELLETY = 46;
    byte POWPELLETX = 12, POWPELLETY = 43;
    byte FRUITX = 9, FRUITY = 40;
    byte NUMSCOREX = (byte) (PELLETX - 2), NUMSCOREY = PELLETY;
    /**
     * HUD anchors for the score, its end-of-game target, the slide length in frames, the best
     * score and the timer. Each init replaces them.
     */
    short SCOREX = 100, SCOREY = 10;
    short FINISHSCOREX = 192, FINISHSCOREY = 240;
    short SCOREFINISHMAS = 120;
    short HISCOREX = 220, HISCOREY = 10;
    short TIMEX = 86, TIMEY = 25;
    /**
     * A sprite at x is drawn only when VIEWLEFT < x < VIEWRIGHT, which is one frame width beyond
     * each screen edge. These initializers use ANIMSIZE 16, and each init recomputes them.
     */
    int VIEWLEFT = -ANIMSIZE, VIEWRIGHT = ANIMSIZE + 320;
    /**
     * Three vanish sprites for ghosts hidden during the death animation, and three sparkle
     * sprites.
     */
    protected Sprite[] ghostclear = new Sprite[3];
    protected Sprite sparks[] = new Sprite[3];
    byte sparksanim = 0;
    /**
     * Order in which the sparkle sprites cycle. sparksanim runs 0..3, which selects sprites 0, 1,
     * 2, 1.
     */
    byte[] sparksseq = {0, 1, 2, 1};
    /**
     * Vanish animation step per ghost, where -1 means not started. It rises by one on each death
     * frame, and drawGhost shows sprite step / 2 while the step is below 6.
     */
    byte[] ghostclearanim = new byte[]{0, 0, 0, 0};
    /**
     * Pixel buffers. rgb_image and rgb_image1 hold the READY and GO pixels (or the countdown and
     * finish pixels), and rgb_effect is the 240x120 (28800 int) scratch target for transforms and
     * rotations. The intro end sets rgb_effect to null, so later users reallocate it.
     */
    int[] rgb_image;
    int[] rgb_image1, rgb_effect;
    /**
     * dot and powerPellet bitmaps. The four size fields are set only by initGameLeft and are used
     * by drawLeft to mirror pellet positions.
     */
    Bitmap dot, powerPellet;
    int dotSizeX, dotSizeY, powerPelletSizeX, powerPelletSizeY;
    /**
     * Small-pellet counts from the previous frame. A change means a pellet was eaten and triggers
     * the eating sound.
     */
    int old_leftpellets, old_rightpellets;
    Sprite numscores, scores, time;
    /**
     * Fruit levels collected on each side, newest at index 0, with -1 meaning empty.
     */
    byte leftFruitQueue[] = {-1, -1, -1, -1, -1, -1, -1, -1};
    byte rightFruitQueue[] = {-1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * Current draw positions of the queues. After a maze change they are offset by ANIMSIZE and
     * then move one pixel per frame back to the rest lines.
     */
    int leftFruitPos = LEFTFRUITLINE;
    int rightFruitPos = RIGHTFRUITLINE;
    /**
     * Fruit level per side, 0..21. It rises on each maze change of that side and selects the fruit
     * frame.
     */
    int leftFruit = 0;
    int rightFruit = 0;
    /**
     * Set when a side has no small or big pellets left, which shows that side's fruit with a star
     * burst. Cleared when that side's maze changes.
     */
    boolean fruittargetleft = false;
    boolean fruittargetright = false;
    final byte FRUITTARGETFRAMESKIP = 6;
    /**
     * Blink counters that run 0..6. The left side's off-screen fruit arrow shows while its counter
     * is below fruittargetshow (6 >> 1 = 3), and the right side's while its counter is at least 3.
     */
    byte fruittargetshowleft = 0;
    byte fruittargetshowright = 0;
    byte fruittargetshow = FRUITTARGETFRAMESKIP >> 1;
    final int FRUITTARGETSTRING = FRUITQUEUEY + 12;
    Sprite[] fruittarget = new Sprite[2];
    /**
     * Passed to render.renderPrepare on each portrait frame.
     */
    boolean showmap = true;
    /**
     * Render frequency: 3 outside reverse mode, 1 during the first 1000 ms of game_time in reverse
     * mode, then 2.
     */
    byte curr_freq = 3;
    long freq_time = 0;
    /**
     * wave is true while a maze change is animating. lastwave holds the last WaveDir handled and
     * returns to 0 when the change completes. right tells which side is changing.
     */
    boolean wave = false;
    int lastwave = 0;
    boolean right = false;
    /**
     * When set, the engine is not stepped (shutdownai), or the pellets, fruit queues, best score
     * and lives are not drawn (shutdownpellets).
     */
    boolean shutdownai = false;
    boolean shutdownpellets = false;
    /**
     * leftmap and rightmap flip on every maze change of that side in landscape. changemap stays
     * true until the temporary maze has been committed.
     */
    boolean leftmap = false;
    boolean rightmap = false;
    boolean changemap = false;
    /**
     * Eight points sprites shown when a ghost is eaten, indexed by points / 400 - 1.
     */
    Sprite[] pts = new Sprite[8];
    /**
     * Frame counter of the animated border frames: 0..14 in portrait, 0..20 in landscape.
     */
    long rectstep = 0;
    int rectpos = 0;
    /**
     * Setting an entry false hides that ghost, and its vanish animation runs instead.
     */
    boolean drawghost[] = new boolean[]{true, true, true, true};
    /**
     * dieanimation is true while the respawn ring animation runs, and dieanimationframe counts it
     * up to 33.
     */
    byte dieanimationframe = 0;
    boolean dieanimation = false;
    //pacman creation tale parameters
    byte pacman_anim_curr = 0;
    final byte pacman_anim_max = 3;
    /**
     * Player frames for each map.PacMan.Dir. The column cycles 0..3, so each direction plays
     * frames a, b, c, b, all starting from the shared frame 40.
     */
    byte[][] pacman_anim = {{40, 41, 42, 41}, {40, 45, 46, 45}, {40, 43, 44, 43}, {40, 47, 48, 47}};
    /**
     * Up to 8 trail points after a respawn: screen x, screen y, and a state value in which 127
     * marks an empty slot.
     */
    int[][] pacman_creation_tale = new int[8][3];
    byte creation_tale_step = 0;
    /**
     * creation_tale_span doubles after each new point, so points appear at steps 1, 2, 4, 8, 16
     * and 32. creation_tale_skip counts frames between shifts of the trail.
     */
    short creation_tale_span = 1;
    short creation_tale_skip = 1;
    byte creation_tale_point = 0;
    byte ghost_anim_curr = 0;
    final byte ghost_anim_max = 1;
    /**
     * Ghost frame pairs. Rows 0..3 are by direction, rows 4..7 are eyes by direction (Dir + 4),
     * row 8 is used in state 2, and row 9 in state 2 when its timer nears the end. ghost_anim_curr
     * toggles the column.
     */
    byte[][] ghost_anim = new byte[][]{
            {0, 1},
            {4, 5},
            {2, 3},
            {6, 7},
            {36, 36},
            {38, 38},
            {37, 37},
            {39, 39},
            {32, 33},
            {34, 35}
    };
    Util util = new Util();
    int blowstep = 0;
    int angle = 80;
    int force = 16;
    int tilelen = 0;
    boolean initblow = false;
    int ptsstep = 0;
    int ptsx = 0, ptsy = 0;
    int ptscur = 0;
    /**
     * Game milliseconds advanced per draw frame.
     */
    int TIMESTEP = 48;
    /**
     * Six rows of parameters handed to Util.initPacmanCreation and drawPacmanCreation for the
     * respawn rings.
     */
    byte[][] rings = new byte[][]{
            {0, 0, 10, 3, 4, 8},
            {0, 0, 7, 5, 4, 8},
            {0, 0, 4, -7, 4, 8},
            {0, 0, -10, 3, 4, 8},
            {0, 0, -5, -8, 4, 8},
            {0, 0, -8, 4, 4, 8}
    };
    /**
     * Flags that keep each sound from being requested again every frame: sound 21 in reverse mode,
     * 23 while ghost eyes show, 0 under the music level, and 27 for the intro. mFirstWa and
     * mWaPlaying belong to the eating sound 28.
     */
    private boolean mIJIKEPlaying = false;
    private boolean mMEPlaying = false;
    private boolean mBGMPlaying = false;
    private boolean mStartPlaying = false;
    private boolean mFirstWa = false;
    private boolean mSoundsStopped = false;
    private boolean mWaPlaying = false;
    /**
     * Last announced minute and countdown second. initSound sets them to 99 and 11, so the first
     * whole-minute mark and the first countdown second (10) each differ from the stored value.
     */
    private int mLastMinute = 99;
    private int mLastSec = 0;

    static {
        // Builds the eight shared light paints once, when the class loads.
        for (int i = 0; i < 8; ++i) {
            sColorPaints[i] = new Paint();
            switch (i) {
                case 0:
                    sColorPaints[i].setColor(0xffdcd764);
                    break;
                case 1:
                    sColorPaints[i].setColor(0xffdc4b4b);
                    break;
                case 2:
                    sColorPaints[i].setColor(0xff5550e1);
                    break;
                case 3:
                    sColorPaints[i].setColor(0xffd7914b);
                    break;
                case 4:
                    sColorPaints[i].setColor(0xffd74bcd);
                    break;
                case 5:
                    sColorPaints[i].setColor(0xff4691d7);
                    break;
                case 6:
                    sColorPaints[i].setColor(0xff1c2be1);
                    break;
                case 7:
                    sColorPaints[i].setColor(0xffdc2b3e);
                    break;
                default:
                    break;
            }
        }
        // Java runs static initializers in text order, so the current_scenario initializer further
        // down runs after this block and sets the value again. Both assignments write 1.
        current_scenario = 1;
        sLocalFrame = 0;
        sLocalEyes = false;
        sLocalRest = false;
    }

    /**
     * Scenario index shared by all instances. It picks the map scenario, the ghost setup, the
     * best-score slot and one achievement slot.
     */
    static int current_scenario = 1;
    final byte TOTALFRUITS = 21;
    /**
     * Set by drawGhost. It is true when the ghost is drawn with its state 2 frames, which also
     * selects trail frames 8..15.
     */
    static boolean sLocalRest;

    /**
     * Hands the sound id to App's multichannel player; refuseSound stops the same id.
     */
    public void requestSound(int sound) {
        App.playMultichannelSound(sound);
    }

    /**
     * Applies the layout orientation to the in-game menus and dialogs (0 for portrait, 2 from
     * initGameRight, 1 from initGameLeft) and resets the short option menu to its first item.
     */
    private void setMenuOrientation(int iOrientation) {
        GameMenu.pausedMenu.setOrientation(iOrientation);
        GameMenu.shortOptionMenu.setOrientation(iOrientation);
        GameMenu.shortOptionMenu.setSelectedItem(0);
        GameMenu.shortOptionMenu.setFirstItem(0);
        GameMenu.exitPausedConfirmDialog.setOrientation(iOrientation);
        GameMenu.exitToMainMenuConfirmDialog.setOrientation(iOrientation);
        GameMenu.retryConfirmDialog.setOrientation(iOrientation);
    }

    /**
     * Runs every frame. With App.STOP_GHOSTS set, it zeroes all four ghost speed coefficients.
     */
    private void debugEffects() {
        if (App.STOP_GHOSTS) {
            map.GhostVelCoeffs[0] = map.GhostVelCoeffs[1] = map.GhostVelCoeffs[2] = map.GhostVelCoeffs[3] = 0;
        }

    }

    /**
     * Called every frame. When BackImages.setBitmapType(2) returns true, a new Canvas is wrapped
     * around BackImages.mBackBitmap.
     */
    private void initBackBuffer() {
        if (BackImages.setBitmapType(2)) {
            backgraphics = new Canvas(BackImages.mBackBitmap);
        }
    }

    /**
     * Places the stored player point at the screen centre, (160, 240).
     */
    private void initPacManPosition() {
        mPacManX = (int) HALFX;
        mPacManY = (int) HALFY;
    }

    /**
     * Resets the sound bookkeeping and stops all sounds at the start of a match. Setting mLastSec
     * to 11 makes the first countdown second, 10, differ from it, so that second plays its tick.
     */
    private void initSound() {

        mLastSec = 11;
        mLastMinute = 99;
        mWaPlaying = false;
        mBGMPlaying = false;
        mMEPlaying = false;
        mStartPlaying = false;
        mIJIKEPlaying = false;
        mFirstWa = false;
        mSoundsStopped = false;
        App.stopSound();
    }

    public void refuseSound(int sound) {
        App.stopMultichannelSound(sound);
    }

    /**
     * Called by closeGame after a successful match. It clears this match's 12 flags in
     * App.gameAchivements and sets the earned flags in both arrays. App.Achivements is never
     * cleared here, so earned flags accumulate across matches.
     */
    public void checkAchivements() {

        // Clear this game's achievements, then mark the ones earned.
        for (int i = 0; i < 12; ++i) {
            App.gameAchivements[i] = 0;
        }
        // Two score tiers: more than 200000 sets slot 0, and more than 400000 also sets slot 1.
        if (map.dwScore > 200000) {
            App.Achivements[0] = 1;
            App.gameAchivements[0] = 1;
        }
        if (map.dwScore > 400000) {
            App.Achivements[1] = 1;
            App.gameAchivements[1] = 1;
        }
        // Slot 2 + current_scenario (slot 3 for scenario 1) is earned when the whole seconds left
        // are 0 or fewer. For example, 500 ms left gives 0 and counts.
        if (((map.dwModeTime - TimeSpend) / 1000) <= 0) {
            App.Achivements[2 + current_scenario] = 1;
            App.gameAchivements[2 + current_scenario] = 1;
        }
        if (eat8ghost) {
            App.Achivements[8] = 1;
            App.gameAchivements[8] = 1;
        }
        if (createspark) {
            App.Achivements[9] = 1;
            App.gameAchivements[9] = 1;
        }
        // Fruit level above 9 on either side.
        if ((leftFruit > 9) || (rightFruit > 9)) {
            App.Achivements[10] = 1;
            App.gameAchivements[10] = 1;
        }
        if (crowneat) {
            App.Achivements[11] = 1;
            App.gameAchivements[11] = 1;
        }

    }

    /**
     * Portrait setup. It copies the background offset, logs a launch event, sets the portrait
     * constants, loads every sprite through RM, builds the MapEngine and loads both graphic mazes.
     * Any exception is printed, and the remaining steps are skipped.
     */
    public void initGame() {
        Back_Offset_Y = App.Back_Offset_Y;
        crowneat = false;
        // Counts match launches in a field of SplashScreen.
        SplashScreen.timesGameLaunched++;
        // Reports a launch event with the map {launched: in_game} through FlurryAgent.onEvent.
        HashMap<String, String> flurry_game_map_mode = new HashMap<String, String>();

        flurry_game_map_mode.put("launched", "in_game");
        FlurryAgent.onEvent("game_launched_version_2", flurry_game_map_mode);


        // Portrait shows two fruits per queue, indexes 0 and 1.
        FRUITQUEUE=1;

        initPacManPosition();
        initSound();
        // Portrait uses orientation code 0 for the in-game menus and the statistics screen.
        setMenuOrientation(0);
        Statistic.getInstance().setPortraitParametersAndroid();
        GameMenu.statisticScreen.setOrientation(0);

        try {
            // FRUITQUEUEY is the y of the fruit queues along the bottom edge. Portrait uses
            // 12-pixel cells and 24-pixel sprites.
            FRUITQUEUEY=300+150;
            CELLSIZE=12;

            preveffect=0;
            ANIMSIZE=24;
            PACMANSIZE=23;

         LEFTFRUITLINE=72;
         RIGHTFRUITLINE=220;



            // OFFSETX -5 shifts the player and ghosts left after scaling, and SCALE 1536 scales
            // map coordinates by 1.5.
            OFFSETY=-1;
            OFFSETX=-5;
            SCALE=1536;
            OFFSETDX=0;
            PELLETX=17;
            PELLETY=69;


            POWPELLETX=13;
            POWPELLETY=65;
            FRUITX=10;
            FRUITY=60;
            NUMSCOREX=13;
            NUMSCOREY=67;
            SCOREX=130;
            SCOREY=3;
            FINISHSCOREX=183;
            FINISHSCOREY=240;
            SCOREFINISHMAS=120;
            HISCOREX=300;
            HISCOREY=3;
            TIMEX=100;
            TIMEY=25;

            LIGHTOFFSET=40;

            // Images 77..86 are the countdown digits: draw loads image 77 - 1 + seconds for
            // seconds 1..10.
            RM.reqItems(new int[] { 77, 78, 79, 80, 81, 82, 83, 84, 85, 86 }, 2);
            // Language-specific READY, GO and finish images: readygolang[langpackid] and the next
            // two ids.
            RM.reqItems(new int[] { AppConfig.readygolang[App.app.langpackid], AppConfig.readygolang[App.app.langpackid]+1, AppConfig.readygolang[App.app.langpackid]+2}, 2);
            // Requests take effect through RM.update before getImage is used. The same request,
            // update, use, refuse order repeats through the loading.
            RM.update();
            // loadprogress advances once per loading stage, ten times in this method.
            BaseImpl.loadprogress++;


            READYW = (short) RM.getImage(AppConfig.readygolang[App.app.langpackid]).getWidth();
            READYH = (short) RM.getImage(AppConfig.readygolang[App.app.langpackid]).getHeight();

            GOW = (short) RM.getImage(AppConfig.readygolang[App.app.langpackid]+1).getWidth();
            GOH = (short) RM.getImage(AppConfig.readygolang[App.app.langpackid]+1).getHeight();
            // Scratch buffer of 240 * 120 = 28800 pixels for the transformed READY and GO images.
            rgb_effect = new int[28800];
            rgb_image =   new int[READYW * READYH];
            rgb_image1 =   new int[GOW * GOH];
            // Copies the READY and GO pixels with a stride equal to the image width, so each array
            // is exactly width * height.
            RM.getImage(AppConfig.readygolang[App.app.langpackid]).getPixels(rgb_image,0,READYW,0,0,READYW , READYH);
            RM.getImage(AppConfig.readygolang[App.app.langpackid]+1).getPixels(rgb_image1,0,GOW,0,0,GOW , GOH);
            RM.reqItems(new int[]{ 50, 51, 52 }, 2);
            RM.update();


            // Portrait sparkle sprites are 50..52; the landscape layouts use 53..55.
            sparks[0] = new Sprite(RM.getImage(50));
            sparks[1] = new Sprite(RM.getImage(51));
            sparks[2] = new Sprite(RM.getImage(52));

            RM.refuseItems(new int[]{ 50, 51, 52 }, 2);
            BaseImpl.loadprogress++;

            VIEWLEFT = -ANIMSIZE;
            VIEWRIGHT = ANIMSIZE + 320;



            // -1 marks each ghost's vanish animation as not started.
            ghostclearanim[0] = -1;
            ghostclearanim[1] = -1;
            ghostclearanim[2] = -1;
            ghostclearanim[3] = -1;
            RM.reqItems(new int[]{ 13, 14, 15 }, 2 );
            RM.update();
            GHOST_CLEAR1 = 41;
            GHOST_CLEAR2 = 53;
            GHOST_CLEAR3 = 74;
            // Each vanish sprite has ANIMSIZE-wide frames of its own height.
            ghostclear[0] = new Sprite(RM.getImage(13), ANIMSIZE, GHOST_CLEAR1 );
            ghostclear[1] = new Sprite(RM.getImage(14), ANIMSIZE, GHOST_CLEAR2 );
            ghostclear[2] = new Sprite(RM.getImage(15), ANIMSIZE, GHOST_CLEAR3 );
            RM.refuseItems(new int[]{ 13, 14, 15 }, 2 );
            BaseImpl.loadprogress++;


            RM.reqItems(new int[]{ 47, 48 }, 2);


            RM.update();


            fruittarget[0] = new Sprite(RM.getImage(47));

            fruittarget[1] = new Sprite(RM.getImage(48));
            RM.refuseItems(new int[]{ 47, 48 }, 2);


            // Item 46 is read as raw bytes into util.sint, and then the ring animation is
            // initialised from the rings table.
            RM.reqItem(46, 1);
            RM.update();
            util.sint = RM.getBytes(46);
            util.initPacmanCreation(rings);
            RM.refuseItem(46, 1);
            RM.update();

            render = new RenderEngine();
            // The engine takes its mode from modeparams[0], the match time from gametime, and a
            // collision radius of 11.
            map = new MapEngine(modeparams[0]);

            map.SetModeTime(gametime);
            map.SetCollisionRadius(11);

            BaseImpl.loadprogress++;

            // Eight ghost points sprites, selected by points / 400 - 1.
            final int [] ptsres= new int[]{ 27, 28, 29, 30, 31, 32, 33, 34 } ;
            RM.reqItems(ptsres, 2);
            RM.update();
            int i;
            for (i = 0; i <8; i++) {
                pts[i] = new Sprite(RM.getImage(ptsres[i]));
            }
            RM.refuseItems(ptsres, 2);
            RM.reqItem(22, 2);
            RM.update();

            // Star particle sprite with 23x24 frames, used by the fruit bursts and the respawn
            // effects.
            stars = new Sprite(RM.getImage(22), 22+1, 25-1);
            RM.refuseItem(22, 2);

            BaseImpl.loadprogress++;

            RM.reqItem(9, 2);
            RM.update();
            // Ghost trail frames. Each ghost owns 8 frames starting at its offset, and frames
            // 8..15 serve the state 2 trail.
            shadow = new Sprite(RM.getImage(9), ANIMSIZE, ANIMSIZE);
            RM.refuseItem(9, 2);
            RM.update();
            RM.reqItem(45, 2);
            RM.update();
            // Eaten-pellet numbers, passed through render.createShadowNumImage, with (CELLSIZE +
            // 4) x CELLSIZE = 16x12 frames.
            numscores = new Sprite(render.createShadowNumImage(RM.getImage(45)), CELLSIZE+4, CELLSIZE);
            RM.refuseItem(45, 2);
            RM.update();
            // The simulated clock starts at wall time here; after this only the update loop
            // advances it.
            game_time = System.currentTimeMillis();


            // Map drawing parameters for portrait are 240, 320; the landscape layouts use 474,
            // 320.
            map.InitDrawParams(240, 320);
            BaseImpl.loadprogress++;

            // Map setup order: LoadScenario fills the scenario, the right matrix line starts at
            // the scenario's item count and the left line at 0, OpenMap opens map 0, both 29x15
            // patterns are loaded, and BuildMap then builds both halves.
            map.pScenario.LoadScenario(current_scenario, map);




            map.nRightMatrLine = map.pScenario.nItems;
            map.nLeftMatrLine =   0;
            map.pScenario.OpenMap(0, map);
            // patterns are 29 x 15 dots
            map.pScenario.LoadPattern(map.nPattern1, 29, 15, map.Pattern1);
            map.pScenario.LoadPattern(map.nPattern2, 29, 15, map.Pattern2);
            // Snapshot of the small-pellet counts, so the first frame sees no change.
            old_leftpellets = map.nSmallPellets_Left;
            old_rightpellets = map.nSmallPellets_Right;
            map.BuildMap(true,true);

            // Ghost start states for the current scenario. The draw methods call InitGhosts again
            // when the intro ends.
            map.InitGhosts(current_scenario);
            RM.reqItem(43, 2);
            RM.reqItem(44, 2);
            RM.update();

            // Digit sprites: 11x18 frames for the scores and 31x52 frames for the timer.
            scores = new Sprite(RM.getImage(43), 11, 18);
            time = new Sprite(RM.getImage(44), 31, 52);
            RM.refuseItem(44, 2);
            RM.refuseItem(43, 2);
            RM.update();

            BaseImpl.loadprogress++;


            RM.reqItem(11, 2);
            RM.update();



                fruits = new Sprite(RM.getImage(11), ANIMSIZE, ANIMSIZE);




            RM.refuseItem(11, 2);
            RM.update();

            // The pause button is decoded straight from the app resources and placed in the
            // bottom-right corner, the same rectangle isTouchInPause tests in portrait.
            final Bitmap bitmap
                    = BitmapFactory.decodeResource(App.app.getResources(), R.drawable.button_pause);
            pauseimg = new Sprite( bitmap, 3);
            pauseimg.setPosition( 320- pauseimg.getWidth(), 480- pauseimg.getHeight());
            bitmap.recycle();


            BaseImpl.loadprogress++;
            RM.reqItem(23, 2);
            RM.reqItem(24, 2);
            RM.update();


            // dot and powerPellet are kept as plain bitmaps and drawn with drawBitmapOffset.
            dot = RM.getImage(23);

            powerPellet = RM.getImage(24);

            RM.refuseItem(23, 2);
            RM.refuseItem(24, 2);
            RM.update();


            RM.reqItem(20, 2);
            RM.reqItem(19, 2);

            RM.update();


            // Player and ghost sprite sheet with ANIMSIZE square frames. light uses 103x103
            // frames.
            anim = new Sprite(RM.getImage(20), ANIMSIZE, ANIMSIZE);

                    light = new Sprite(RM.getImage(19), 103, 103, 2);

            RM.refuseItem(20, 2);
            RM.refuseItem(19, 2);

            RM.update();
            // The renderer starts at position 0, with no wave, frequency 3 and the base maze hue.
            render.usewhitecolor=usewhitecolor;
            render.setPosition(0,0);
            render.setWave(false, 5, 0);
            render.setFrequency(3);
            render.setMazeColor(MAZE_COLOR);
            // Recomputed here from the same constants, which gives -5.
            COLORCHANGESTEP = MAZE_COLOR < (TOTALCOLORS >> 1) ? (short) (MAZE_COLOR / COLORCHANGESTEPS) : -(short) ((TOTALCOLORS - MAZE_COLOR) / COLORCHANGESTEPS);

            colorchangephase = COLORCHANGESTEPS;
            BaseImpl.loadprogress++;

            // Portrait graphic maze size; map_w2 = 348 << 1 = 696.
            map_w=348;
            map_h=360;
                        map_w2 = map_w << 1;

            // ChangeMapsMatr rows are 7 entries wide. Entry 3 of the left and right matrix lines
            // is passed to MapMgr together with the current map ids.
            final int map_left_id_next = map.ChangeMapsMatr[map.nLeftMatrLine * 7 + 3];
            final int map_right_id_next = map.ChangeMapsMatr[map.nRightMatrLine * 7 + 3];
            MapMgr.loadLeftRightGraphicMaps(map.nMap1, map.nMap2, map_left_id_next, map_right_id_next, map_w, map_h, false, false);
            render.setCenterBorder(270, 420);

            // Portrait uses initEngine; the landscape layouts use initEngineLeft with different
            // sizes.
            render.initEngine(320, 480, 5, 6, 0);
            // Parks every trail point at -50, so no trails show before the ghosts move.
            for (i = 0; i < 4; i++) {
                for (int j = 0; j <= 7; j++) {
                    Tiles[i][j][0] = -50;
                    Tiles[i][j][1] = -50;
                }
            }

            // Best-score slot of the current scenario.
            hiscore = App.HiScores[current_scenario ];

            lastwave=0;
                BaseImpl.loadprogress++;





        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Ends a match. With sucess_ true and an engine present, it records a new best score and the
     * achievements. It then drops references to the sprites, buffers, renderer and engine,
     * requests garbage collection, resets the animation and fruit state, and clears the MapMgr
     * resources. After this call map is null, so no draw method may run until an init method has
     * run again.
     */
    public void closeGame(boolean sucess_) {
        if (map != null && sucess_ == true) {
            // Only a strictly higher score replaces the stored one.
            if (App.HiScores[GameRender.current_scenario] < map.dwScore)
                App.HiScores[GameRender.current_scenario] = (int) map.dwScore;

            checkAchivements();
        }

        // Dropping these references lets the loaded bitmaps be collected.
        fruits = null;
        light = null;
        anim = null;
        render = null;
        map = null;
        dot = null;
        powerPellet = null;
        fruittarget[0] = null;
        fruittarget[1] = null;
        scores = null;
        numscores = null;
        shadow = null;
        pts[0] = null;
        pts[1] = null;
        pts[2] = null;
        pts[3] = null;
        pts[4] = null;
        pts[5] = null;
        pts[6] = null;
        pts[7] = null;
        stars = null;
        time = null;
        ghostclear[0] = null;
        ghostclear[1] = null;
        ghostclear[2] = null;
        sparks[0] = null;
        sparks[1] = null;
        sparks[2] = null;
        launchai = true;
        rgb_effect = null;
        rgb_image1 = null;
        rgb_image1 = null;
        try {
            // Only a request to the collector; any exception from it is ignored.
            System.gc();
        } catch (Exception e) {
        }

        eat8ghost = false;
        createspark = false;

        fruitpointsanimleft = 0;
        fruitpointsanimright = 0;

        drawghost[0] = true;
        drawghost[1] = true;
        drawghost[2] = true;
        drawghost[3] = true;

        ghostclearanim[0] = -1;
        ghostclearanim[1] = -1;
        ghostclearanim[2] = -1;
        ghostclearanim[3] = -1;

        gow = 0;
        goh = 0;
        readypos = 0;
        readyanim = App.Ready_Start + 15;
        goanim = 0;

        finishanim = 0;

        launchai = false;

        skip_counter = 0;

        exit_counter = 0;

        gamestate = 0;

        usewhitecolor = false;

        scorefinishx = 0;
        scorefinishy = 0;
        scorefinishpos = 0;

        updateTile = true;
        updateTileCount = 0;


        leftFruitPos = LEFTFRUITLINE;
        rightFruitPos = RIGHTFRUITLINE;

        leftFruit = 0;
        rightFruit = 0;


        fruittargetleft = false;
        fruittargetright = false;

        fruittargetshowleft = 0;
        fruittargetshowright = 0;

        showmap = true;
        curr_freq = 3;
        freq_time = 0;
        wave = false;
        right = false;
        shutdownai = false;
        shutdownpellets = false;
        leftmap = false;
        rightmap = false;
        changemap = false;

        rectstep = 0;
        rectpos = 0;

        dieanimationframe = 0;
        dieanimation = false;

        pacman_anim_curr = 0;

        ghost_anim_curr = 0;

        blowstep = 0;
        angle = 80;
        force = 16;
        tilelen = 0;

        initblow = false;

        ptsstep = 0;
        ptsx = 0;
        ptsy = 0;
        ptscur = 0;

        // Fresh arrays restore the initial values, since play changes the contents.
        leftFruitQueue = null;
        leftFruitQueue = new byte[]{-1, -1, -1, -1, -1, -1, -1, -1};

        rightFruitQueue = null;
        rightFruitQueue = new byte[]{-1, -1, -1, -1, -1, -1, -1, -1};

        drawghost = new boolean[]{true, true, true, true};

        pacman_anim = new byte[][]{{40, 41, 42, 41},
                {40, 45, 46, 45},
                {40, 43, 44, 43},
                {40, 47, 48, 47}};

        ghost_anim = new byte[][]{{0, 1},
                {4, 5},
                {2, 3},
                {6, 7},
                {36, 36},
                {38, 38},
                {37, 37},
                {39, 39},
                {32, 33},
                {34, 35}};

        rings = new byte[][]{
                {0, 0, 10, 3, 4, 8},
                {0, 0, 7, 5, 4, 8},
                {0, 0, 4, -7, 4, 8},
                {0, 0, -10, 3, 4, 8},
                {0, 0, -5, -8, 4, 8},
                {0, 0, -8, 4, 4, 8}
        };

        // 127 marks the trail slots as empty.
        for (int s = 0; s < 7; s++) {
            pacman_creation_tale[s][2] = 127;
        }

        // Releases the graphic mazes loaded through MapMgr.
        MapMgr.clearResources();
    }

    /**
     * Restarts the match in place. It resets counters and flags, rebuilds the MapEngine state with
     * initMap and the scenario, reloads the graphic mazes for the current layout, and rebuilds the
     * READY/GO pixel buffers that the intro end released. The sprites made by an init method are
     * reused, so an init method must have run first.
     */
    public void retryGame() {
        crowneat = false;
        initPacManPosition();
        initSound();

        lastwave = 0;

        // 0x7f differs from every direction code, so the next real key press passes the KeyPressed
        // != lastkey test.
        lastkey = (byte) 0x7f;
        keyevent.KeyPressed = 0x7f;

        numbereffect = 0;
        prevnumbereffect = 0;

        eat8ghost = false;
        createspark = false;

        fruitpointsanimleft = 0;
        fruitpointsanimright = 0;

        drawghost[0] = true;
        drawghost[1] = true;
        drawghost[2] = true;
        drawghost[3] = true;

        ghostclearanim[0] = -1;
        ghostclearanim[1] = -1;
        ghostclearanim[2] = -1;
        ghostclearanim[3] = -1;

        gow = 0;
        goh = 0;
        readypos = 0;
        readyanim = App.Ready_Start + 15;
        goanim = 0;

        finishanim = 0;

        launchai = false;

        skip_counter = 0;

        exit_counter = 0;

        gamestate = 0;

        usewhitecolor = false;

        scorefinishx = 0;
        scorefinishy = 0;
        scorefinishpos = 0;

        updateTile = true;
        updateTileCount = 0;


        leftFruitPos = LEFTFRUITLINE;
        rightFruitPos = RIGHTFRUITLINE;

        leftFruit = 0;
        rightFruit = 0;

        fruittargetleft = false;
        fruittargetright = false;

        fruittargetshowleft = 0;
        fruittargetshowright = 0;

        curr_freq = 3;
        freq_time = 0;
        wave = false;
        right = false;
        shutdownai = false;
        shutdownpellets = false;
        leftmap = false;
        rightmap = false;
        changemap = false;

        rectstep = 0;
        rectpos = 0;

        dieanimationframe = 0;
        dieanimation = false;

        pacman_anim_curr = 0;

        ghost_anim_curr = 0;

        blowstep = 0;
        angle = 80;
        force = 16;
        tilelen = 0;

        initblow = false;

        ptsstep = 0;
        ptsx = 0;
        ptsy = 0;
        ptscur = 0;

        leftFruitQueue = null;
        leftFruitQueue = new byte[]{-1, -1, -1, -1, -1, -1, -1, -1};

        rightFruitQueue = null;
        rightFruitQueue = new byte[]{-1, -1, -1, -1, -1, -1, -1, -1};

        drawghost = new boolean[]{true, true, true, true};

        pacman_anim = new byte[][]{{40, 41, 42, 41},
                {40, 45, 46, 45},
                {40, 43, 44, 43},
                {40, 47, 48, 47}};

        ghost_anim = new byte[][]{{0, 1},
                {4, 5},
                {2, 3},
                {6, 7},
                {36, 36},
                {38, 38},
                {37, 37},
                {39, 39},
                {32, 33},
                {34, 35}};

        rings = new byte[][]{{0, 0, 10, 3, 4, 8},
                {0, 0, 7, 5, 4, 8},
                {0, 0, 4, -7, 4, 8},
                {0, 0, -10, 3, 4, 8},
                {0, 0, -5, -8, 4, 8},
                {0, 0, -8, 4, 4, 8}};

        for (int s = 0; s < 7; s++) {
            pacman_creation_tale[s][2] = 127;
        }

        // move all tiles off screen
        for (int i = 0; i < 4; i++) {
            for (int s = 0; s <= 7; s++) {
                Tiles[i][s][0] = -50;
                Tiles[i][s][1] = -50;
            }
        }

        // Both sides of the engine are unlocked before initMap rebuilds its state.
        map.Unlock(false);
        map.Unlock(true);

        // Resets the engine state without creating a new MapEngine; SetModeTime and
        // SetCollisionRadius are applied again.
        map.initMap(modeparams[0]);

        map.SetModeTime(gametime);

        map.SetCollisionRadius(11);

        // screenoption 0 is portrait; any other value uses the landscape draw size.
        if (App.app.screenoption == 0) {
            map.InitDrawParams(240, 320);
        } else {
            map.InitDrawParams(474, 320);
        }

        map.pScenario.LoadScenario(current_scenario, map);

        map.nRightMatrLine = map.pScenario.nItems; //right matrix
        map.nLeftMatrLine = 0; //left matrix

        map.pScenario.OpenMap(0, map);

        map.pScenario.LoadPattern(map.nPattern1, 29, 15, map.Pattern1);
        map.pScenario.LoadPattern(map.nPattern2, 29, 15, map.Pattern2);

        old_leftpellets = map.nSmallPellets_Left;
        old_rightpellets = map.nSmallPellets_Right;

        map.BuildMap(true, true);

        map.InitGhosts(GameRender.current_scenario);

        // Portrait: the READY and GO pixels are copied unrotated, as in initGame.
        if (App.app.screenoption == 0) {
            int lnum, rnum;

            lnum = map.ChangeMapsMatr[map.nLeftMatrLine * 7 + 3];
            rnum = map.ChangeMapsMatr[map.nRightMatrLine * 7 + 3];

            MapMgr.loadLeftRightGraphicMaps(map.nMap1, map.nMap2, lnum, rnum, map_w, map_h, false, false);

            READYW = (short) RM.getImage(AppConfig.readygolang[App.app.langpackid]).getWidth();
            READYH = (short) RM.getImage(AppConfig.readygolang[App.app.langpackid]).getHeight();
            GOW = (short) RM.getImage(AppConfig.readygolang[App.app.langpackid] + 1).getWidth();
            GOH = (short) RM.getImage(AppConfig.readygolang[App.app.langpackid] + 1).getHeight();

            // The intro end sets rgb_effect to null, so it is reallocated here with 240 * 120
            // entries.
            if (rgb_effect == null)
                rgb_effect = new int[240 * 120];
            if (rgb_image != null)
                rgb_image = null;
            if (rgb_image1 != null)
                rgb_image1 = null;

            rgb_image = new int[READYW * READYH];
            rgb_image1 = new int[GOW * GOH];

            RM.getImage(AppConfig.readygolang[App.app.langpackid]).getPixels(rgb_image, 0, READYW, 0, 0, READYW, READYH);
            RM.getImage(AppConfig.readygolang[App.app.langpackid] + 1).getPixels(rgb_image1, 0, GOW, 0, 0, GOW, GOH);
        } else {
            int lnum, rnum;

            lnum = map.ChangeMapsMatr[map.nLeftMatrLine * 7 + 3];
            rnum = map.ChangeMapsMatr[map.nRightMatrLine * 7 + 3];

            // handMode 1 loads the mazes with the flags initGameRight uses (true, true), and any
            // other value with those of initGameLeft (true, false).
            if (1 == App.app.handMode)
                MapMgr.loadLeftRightGraphicMaps(map.nMap1, map.nMap2, lnum, rnum, map_w, map_h, true, true);
            else
                MapMgr.loadLeftRightGraphicMaps(map.nMap1, map.nMap2, lnum, rnum, map_w, map_h, true, false);

            READYW = (short) RM.getImage(AppConfig.readygolang[App.app.langpackid]).getWidth();
            READYH = (short) RM.getImage(AppConfig.readygolang[App.app.langpackid]).getHeight();
            GOW = (short) RM.getImage(AppConfig.readygolang[App.app.langpackid] + 1).getWidth();
            GOH = (short) RM.getImage(AppConfig.readygolang[App.app.langpackid] + 1).getHeight();


            if (rgb_effect == null)
                rgb_effect = new int[240 * 120];
            if (rgb_image != null)
                rgb_image = null;
            if (rgb_image1 != null)
                rgb_image1 = null;

            rgb_image = new int[READYW * READYH];
            rgb_image1 = new int[GOW * GOH];


            // rotate the ready/go images to the landscape orientation
            if (1 == App.app.handMode) {
                // Pixels go through rgb_effect first and then into rgb_image with width and height
                // swapped: rotate90 for handMode 1, as in initGameRight, and rotate270 otherwise,
                // as in initGameLeft.
                RM.getImage(AppConfig.readygolang[App.app.langpackid]).getPixels(rgb_effect, 0, READYW, 0, 0, READYW, READYH);
                Util.rotate90(rgb_effect, 240, 120, rgb_image, READYH, READYW);
                RM.getImage(AppConfig.readygolang[App.app.langpackid] + 1).getPixels(rgb_effect, 0, GOW, 0, 0, GOW, GOH);
                Util.rotate90(rgb_effect, 240, 120, rgb_image1, GOH, GOW);
            } else {
                RM.getImage(AppConfig.readygolang[App.app.langpackid]).getPixels(rgb_effect, 0, READYW, 0, 0, READYW, READYH);
                util.rotate270(rgb_effect, 240, 120, rgb_image, READYH, READYW);
                RM.getImage(AppConfig.readygolang[App.app.langpackid] + 1).getPixels(rgb_effect, 0, GOW, 0, 0, GOW, GOH);
                util.rotate270(rgb_effect, 240, 120, rgb_image1, GOH, GOW);
            }
        }

        // Restarts the simulated clock at wall time.
        game_time = System.currentTimeMillis();
        map.bReverseMode = false; // ghosts are normal

        // The maze hue fade starts at its last phase, which shows MAZE_COLOR.
        colorchangephase = (short) COLORCHANGESTEPS;

        // Clears the renderer's light line state and calls shadePart for parts 0, 3 and 4.
        if (render != null) {
            render.light_line = false;
            render.light_period = 0;
            render.shadePart(0);
            render.shadePart(3);
            render.shadePart(4);
        }
    }

    /**
     * Portrait frame. Order per frame: step the engine; handle the trial limit and the countdown;
     * paint lights clipped to the maze band; set the maze colour and handle maze changes; render
     * the maze. Then paint the borders, pellets, fruit queues, best score and lives, the ghosts,
     * eaten-pellet numbers, sparkles, the player or its death and respawn animation, the
     * ghost-eaten blow, fruit bursts and arrows, the timer, the intro, the score, the end-of-game
     * animations, and finally the pause overlay.
     */
    public void draw( Canvas gc) {
        // App.matrix maps the 320x480 layout onto the real canvas.
        gc.setMatrix(App.matrix);
        debugEffects();
        initBackBuffer();
        // While pause is set, the whole frame goes to the back buffer so it can be dimmed at the
        // end.
        Canvas g = gc;

        if (pause) {
            g = backgraphics;
        }

        // Once gamestate leaves 0, all sounds are stopped a single time; mSoundsStopped prevents
        // repeating this.
        if(gamestate != 0 && !mSoundsStopped){
            mSoundsStopped = true;
            App.stopSound();
        }

        if(!shutdownai){
            if (launchai) {
                try {
                    if (gamestate == 0)
                    {
                        int drawparams;

                        // Effects advance before input. Input reaches the engine only when no
                        // effect runs and the key code has changed since the last one passed on.
                        map.UpdateEffect();

                        if (map.nEffect == 0 && keyevent.KeyPressed != lastkey)
                        {
                            map.UpdateState(keyevent);
                            lastkey = (byte)keyevent.KeyPressed;
                            keyevent.type = 0;
                        }

                        // The number of cycles per frame grows with the fastest monster speed.
                        // With dwMaxMonsterVel 200: 200 * 48 = 9600, 9600 / 8000 = 1, plus 1 gives
                        // 2 cycles of 24 ms.
                        drawparams = (int)(map.dwMaxMonsterVel * TIMESTEP);
                        // number of state updates needed for this frame
                        drawparams = drawparams / 8000 + 1;
                        // The count never falls below the value stored in map.PrevNCycles on the
                        // previous frame.
                        if (drawparams < map.PrevNCycles)
                            drawparams = map.PrevNCycles;

                        // Each cycle hands the engine the previous and current ticks, so it can
                        // measure the step. game_time rises by TIMESTEP / cycles each time; for
                        // example, 5 cycles of 9 ms give 45 ms per frame.
                        for (int i = 0; i < drawparams; ++i)
                        {
                            map.DrawParams.dwPrevTicks = map.DrawParams.dwTicks;
                            map.DrawParams.dwTicks = game_time;
                            map.UpdateState(null);
                            game_time += TIMESTEP / drawparams;
                        }

                        map.PrevNCycles = drawparams;
                        // The player's mouth phase advances by one full TIMESTEP per frame,
                        // whatever the cycle count.
                        map.UpdatePacManPhase(TIMESTEP);

                        // The frame after a pause adds nothing, so time spent in the pause menu
                        // does not count.
                        if(!afterpause){TimeSpend += (System.currentTimeMillis()-TimeLast);}
                        TimeLast=System.currentTimeMillis();
                    }
                } catch (Exception e) {e.printStackTrace();
                }
            }
            else
            {
                // During the intro the engine clock follows game_time and no play time
                // accumulates.
                map.DrawParams.dwTicks = game_time;
                TimeSpend=0;
                TimeLast=System.currentTimeMillis();
            }
        }

        // trial time is over
        if (App.demomode && TimeSpend > App.trialtime) {
            // closeGame(true) records the score and achievements and nulls the engine, so the
            // method returns right after switching to the demo screen.
            BaseImpl.trialeover = true;
            closeGame(true);
            BaseImpl.exitGame(true);
            MenuManager.setActiveMenu(GameMenu.demoScreen);
            return;
        }

        // Whole seconds left; for example, 59999 ms left gives 59.
        int timeleft = (int)((map.dwModeTime-TimeSpend)/1000);
        // Sound 32 plays when the seconds left land on a whole minute not yet announced, except
        // for the starting minute (dwModeTime / 60000) and for zero.
        if(timeleft%60 == 0){
            if(mLastMinute!=timeleft/60){
                mLastMinute=timeleft/60;
                if(map.dwModeTime/60000!=mLastMinute && timeleft>0){
                    requestSound(32);
                }
            }
        }
        // countdown of the last ten seconds
        if(timeleft >0 &&timeleft< 11 && map.nLives > -1 && gamestate==0){
            if(mLastSec!=timeleft){
                mLastSec=timeleft;
                requestSound(33);
            }

            // numbereffect tells the later countdown block that a digit is active.
            numbereffect=(short)(COUNTDOWN_EFFECT+timeleft);
            // A new second restarts the digit animation at finishanim 0.
            if(prevnumbereffect!=timeleft){
                finishanim=0;
                prevnumbereffect=(short)timeleft;
            }
            // The digit starts 160 px wider and 10 px taller than its image and shrinks over five
            // frames.
            goh=10;
            gow=160;
            // The digits are images 77..86: 1 second left selects 77, and 10 selects 86.
            FINISHW=(short)RM.getImage(77-1+timeleft).getWidth();
            FINISHH=(short)RM.getImage(77-1+timeleft).getHeight();
            if(rgb_effect==null)
                rgb_effect=new int[28800];

            // A new pixel array, sized to the digit image, is made on every countdown frame.
            rgb_image=new int[FINISHW*FINISHH];
            RM.getImage(77-1+timeleft).getPixels(rgb_image, 0, FINISHW,0,0,FINISHW,FINISHH);
        }
        // Reaching zero with lives left starts the finish chain. gamestate 2 stops engine updates,
        // and FINISH_EFFECT plays the finish image, which starts 30 px wider and 60 px taller and
        // shrinks.
        if(timeleft ==0&&map.nLives > -1 && gamestate==0){
            gamestate=2;
            map.nEffect=FINISH_EFFECT;
            finishanim=0;
            numbereffect=0;
            goh=60;
            gow=30;
            FINISHW=(short)RM.getImage(AppConfig.readygolang[App.app.langpackid]+2).getWidth();
            FINISHH=(short)RM.getImage(AppConfig.readygolang[App.app.langpackid]+2).getHeight();
            if(rgb_effect==null)
                rgb_effect=new int[28800];

            rgb_image=new int[FINISHW*FINISHH];
            RM.getImage(AppConfig.readygolang[App.app.langpackid]+2).getPixels(rgb_image, 0, FINISHW,0,0,FINISHW,FINISHH);
        }

        // The eating sound needs a change in the pellet counts. The first change only arms
        // mFirstWa, and the sound is not requested again while it is still playing.
        if(old_leftpellets != map.nSmallPellets_Left || old_rightpellets != map.nSmallPellets_Right){
            if(!App.isSoundPlaying(28) && mFirstWa)
                requestSound(28);

            if(!mFirstWa)
                mFirstWa = true;
        }

        old_leftpellets = map.nSmallPellets_Left;
        old_rightpellets = map.nSmallPellets_Right;

        // Player x in screen scale: (x << 10) * SCALE >> 20 equals x * SCALE / 1024, so with SCALE
        // 1536 a map x of 200 becomes 300.
        int pos = ((map.DrawPacManParams.X+map.DrawParams.XLeft)<<10)*SCALE>>20;
        // view is the scaled x at the screen's left edge that keeps the player 160 - XLeft pixels
        // from that edge.
        int view = pos - (160-map.DrawParams.XLeft);
        // The two maze copies sit map_w2 apart, since viewL + viewR always equals map_w2. With
        // map_w2 696 and view -50, viewL is 646 and viewR 50; with view 100, viewL is 100 and
        // viewR 596. A point is drawn at x - viewL and at x + viewR wherever visible.
        int viewL =  view<0?(map_w2+view):view;
        int viewR =  view<0?-view:(map_w2-view);

        // Prepares the renderer with both copy offsets and the visible range before the lights and
        // maze are drawn.
        render.renderPrepare( g,showmap,viewL,viewR,VIEWLEFT,VIEWRIGHT,map_w2,map_h,map.DrawParams.XLeft);

        // Lights are clipped to the maze band, from (480 - 360) >> 1 = 60 to (480 + 360) >> 1 =
        // 420, shifted by the background offset. The restore below undoes the clip.
        gc.save(Canvas.CLIP_SAVE_FLAG);
        clipRectOffset(gc,0,(480-map_h)>>1,320,(480+map_h)>>1,Region.Op.REPLACE);
        int x=(map.DrawPacManParams.X+map.DrawParams.XLeft);
        int y=(map.DrawPacManParams.Y+map.DrawParams.YTop);

        y=((y<<10)*SCALE)>>20;
        x=((x<<10)*SCALE)>>20;

        // No player light is drawn during the respawn ring animation.
        if(!dieanimation){
            light.setFrame(0);
            sCurrentPaintIndex=0;
            // The player light uses view, not the wrap offsets, because the player stays near the
            // screen centre.
            light.setPosition((x-view-LIGHTOFFSET),(y-LIGHTOFFSET+OFFSETY));
            // In game mode 2 the player light's paint depends on reverse mode: paint 7 while it
            // runs, 6 otherwise.
            if(2==map.nGameMode){
                if(map.bReverseMode)
                    sCurrentPaintIndex=7;
                else
                    sCurrentPaintIndex=6;
            }
            light.paintWithUsingPaint(g, sColorPaints[sCurrentPaintIndex]);
        }

        // Ghost lights use the same scaling and are skipped for hidden ghosts.
        for (int i = 0; i < 4; ++i) {
            if (!drawghost[i])
                continue;
            x=(map.DrawGhostsParams[i].X+map.DrawParams.XLeft);
            y=(map.DrawGhostsParams[i].Y+map.DrawParams.YTop)<<10;

            y=(y*SCALE)>>20;
            x=(x<<10)*SCALE>>20;

            // Normal states use one light frame and paint per ghost, state 2 uses frame and paint
            // 5, and state 3 gets no light.
            if (map.Ghosts[i].State != 3 && map.Ghosts[i].State != 2)
            {
                switch (i)
                {
                    case 0:light.setFrame(1);sCurrentPaintIndex=1;break;
                    case 1:light.setFrame(4);sCurrentPaintIndex=4;break;
                    case 2:light.setFrame(2);sCurrentPaintIndex=2;break;
                    case 3:light.setFrame(3);sCurrentPaintIndex=3;break;
                }
            }

            if (map.Ghosts[i].State == 2)
            {
                light.setFrame(5);sCurrentPaintIndex=5;
            }
            if (map.Ghosts[i].State != 3)
            {
                // the ghost light is drawn on both copies of the wrapped map
                if(x-viewL > VIEWLEFT && x-viewL < VIEWRIGHT){
                    light.setPosition((x-viewL-LIGHTOFFSET),(y-LIGHTOFFSET+OFFSETY));
                    light.paintWithUsingPaint(g, sColorPaints[sCurrentPaintIndex]);
                }

                if(x+viewR > VIEWLEFT && x+viewR < VIEWRIGHT){
                    light.setPosition((x+viewR-LIGHTOFFSET),(y-LIGHTOFFSET+OFFSETY));
                    light.paintWithUsingPaint(g, sColorPaints[sCurrentPaintIndex]);
                }
            }
        }
        gc.restore();

        // The renderer position is the player's scaled x, which renderMap reads.
        render.setPosition(pos,0);
        // Reverse mode: starts sound 21 once unless the death effect (nEffect 1) runs, stops it
        // when the effects volume is 0, fades the maze hue near the end, and switches the render
        // frequency.
        boolean pacman_attack=map.bReverseMode;
        if(pacman_attack){
            if(map.nEffect!=1){
                if(App.app.mSFXLevel!=0){
                    if(!mIJIKEPlaying){
                        requestSound(21);
                        mIJIKEPlaying=true;
                    }
                }
                else{
                    if(mIJIKEPlaying){
                        refuseSound(21);
                        mIJIKEPlaying=false;
                    }
                }
            }
            // the maze changes colour while the reverse mode runs out
            if (map.dwTotalReverseModeTicks - map.dwCurReverseModeTicks < 3000)
            {
                // The hue uses the phase from the previous frame, and the phase is updated
                // afterwards. With COLORCHANGESTEP -5: phase 0 gives 359, phase 10 gives 309,
                // phase 29 gives 214, and phase 30 (under 100 ticks left) gives MAZE_COLOR 200.
                int cutted = 0;
                if(COLORCHANGESTEP > 0)
                        cutted = COLORCHANGESTEP * colorchangephase;
                else    cutted = COLORCHANGESTEP * colorchangephase + (359);
                // Phase = 30 - remaining ticks / 100; for example, 2000 ticks left gives 10.
                colorchangephase = (short)(COLORCHANGESTEPS - ((map.dwTotalReverseModeTicks - map.dwCurReverseModeTicks)/100));
                cutted = colorchangephase == COLORCHANGESTEPS?MAZE_COLOR:cutted;
                render.setMazeColor(cutted);

            }else{
                // Outside the last 3000 ticks the maze hue is 0 and the phase restarts at 0.
                render.setMazeColor(0);
                colorchangephase=0;
            }

            // Frequency 1 for the first 1000 ms of game_time after reverse mode begins, 2 after
            // that.
            if(curr_freq==3){
                curr_freq=1;
                freq_time=game_time;
            }
            if(curr_freq==1 &&game_time - freq_time > 1000){
                curr_freq=2;
            }
        }
        else{
            if(mIJIKEPlaying){
                refuseSound(21);
                mIJIKEPlaying=false;
            }
            // Outside reverse mode: base hue and frequency 3.
            render.setMazeColor(MAZE_COLOR);
            curr_freq=3;
        }
        render.setFrequency(curr_freq);

        // A new nonzero WaveDir starts a maze change. If the previous change is still animating,
        // its temporary maze is committed first so the two changes do not mix.
        if (map.WaveDir!=0 && lastwave != map.WaveDir) {
            if (wave)
                if (lastwave!=0) {
                    if (right){
                        render.shadePart(4);
                        MapMgr.replaceMapsWithTempMaps(false);
                    } else {
                        render.shadePart(3);
                        MapMgr.replaceMapsWithTempMaps(true);
                    }
                }
            // Sound 12 plays at the start of every change, and sound 26 after its setup.
            lastwave = map.WaveDir;
            requestSound(12);
            // WaveDir 1 changes the left maze: a temporary graphic maze is built from map 1 and
            // its next id, the left fruit level rises, and the left points animation starts.
            if (map.WaveDir == 1)
            {
                right = false;
                render.setWave(right,10,map_w2);
                render.changeMap();
                wave = true;
                int n1 = map.nMap1;
                int n2 = map.ChangeMapsMatr[map.nLeftMatrLine * 7 + 3];
                MapMgr.loadTempGraphicMap(n1, n2, map_w, map_h, true,false,false);
                changemap = true;

                // Shifts the left queue back one slot and raises slot 0, up to 21. Starting empty,
                // the first change gives [0] = 0; the second gives [1] = 0 and [0] = 1.
                for (int i = FRUITQUEUE; i > 0; --i)
                    leftFruitQueue[i] = leftFruitQueue[i - 1];
                leftFruitQueue[0] = (leftFruitQueue[0] < 21 ? ++leftFruitQueue[0] : leftFruitQueue[0]);
                // The left queue is drawn from rightFruitPos, so it starts ANIMSIZE back and
                // slides one pixel per frame into place.
                rightFruitPos = RIGHTFRUITLINE - ANIMSIZE;
                // Passing the top level 21 on either side earns the crown achievement.
                if(leftFruit+1>21&&!crowneat)crowneat=true;
                leftFruit = leftFruit<21 ? ++leftFruit : leftFruit;
                fruittargetleft=false;
                // Restarts the star burst and hides this side's fruit target until its pellets run
                // out again.
                starsstepleft=0;
                fruitpointsanimleft=24;
            }
            // WaveDir 2 does the same for the right maze, using map 2 and the right queue.
            if (map.WaveDir == 2)
            {
                right = true;
                render.setWave(right,10,map_w2);
                render.changeMap();
                wave = true;
                int n1 = map.nMap2;
                int n2 = map.ChangeMapsMatr[map.nRightMatrLine * 7 + 3];
                MapMgr.loadTempGraphicMap(n1, n2, map_w, map_h, false,false,false);
                changemap = true;

                for (int i = FRUITQUEUE; i > 0; --i)
                    rightFruitQueue[i] = rightFruitQueue[i - 1];
                rightFruitQueue[0] = (rightFruitQueue[0] < 21 ? ++rightFruitQueue[0] : rightFruitQueue[0]);
                leftFruitPos = LEFTFRUITLINE + ANIMSIZE;
                if(rightFruit+1>21&&!crowneat)crowneat=true;
                rightFruit = rightFruit<21 ? ++rightFruit : rightFruit;
                fruittargetright=false;
                starsstepright=0;
                fruitpointsanimright=24;
            }
            requestSound(26);
        } else {
            // Once the renderer reports the change done and WaveDir is back to 0, the temporary
            // maze replaces the side that changed.
            if (changemap) {
                if (render.isMapChanged()) {
                    if (map.WaveDir == 0) {
                        lastwave = map.WaveDir;
                        if (right){
                            MapMgr.replaceMapsWithTempMaps(false);
                        } else {
                            MapMgr.replaceMapsWithTempMaps(true);
                        }
                        wave = false;
                        changemap = false;
                    }
                }
            }
        }

        // all pellets of a side eaten: the fruit appears there
        if (map.nSmallPellets_Left == 0 && map.nBigPellets_Left == 0)
        {
            fruittargetleft = true;
            render.shadePart(1);
        }
        // Same check for the right side, with shade part 2.
        if (map.nSmallPellets_Right == 0 && map.nBigPellets_Right == 0)
        {
            fruittargetright = true;
            render.shadePart(2);
        }
        // The boolean is true when no effect runs on this frame or ran on the previous one, or
        // just after a pause.
        render.renderMap(g,right,map_w,map_h,map.nEffect == 0 || afterpause || preveffect == 0,pos,view,map.DrawParams.XLeft,map.nGameMode);
        preveffect = map.nEffect;

        // Two rounded frames move inward by rectpos px and darken by 7 per step while rectpos
        // cycles 0..14. At 14 the outer frame's blue is 255 - 98 = 157.
        int rectpos2=rectpos<<1;
        Paint thePaint = new Paint();
        thePaint.setStyle(Paint.Style.STROKE);
        thePaint.setStrokeWidth(2);
        thePaint.setARGB(255, 0, 0, 255-rectpos*7);
        g.drawRoundRect(new RectF(-10,rectpos+15,330,rectpos+15+480 + App.Back_Offset_Y*2-30-rectpos2),10,10,thePaint);
        thePaint.setARGB(255, 0, 0, 155-rectpos*7);
        g.drawRoundRect(new RectF(-10,rectpos+30,330,rectpos+30+480 + App.Back_Offset_Y*2-60-rectpos2),10,10,thePaint);
        rectpos=rectpos<14?++rectpos:0;

        int viewEnd;
        if(pos+160>map_w2)
            viewEnd=map_w2-pos+160;
        else
            viewEnd=pos+160;

        // The pellets, fruits, fruit queues, best score and lives are drawn only while
        // shutdownpellets is false.
        if(!shutdownpellets){
            int line=0;
            // each map row: columns 0..28 forward, then columns 56..30 backward
            pellets:
            for (int pos1 = 0; pos1 < 29; pos1++) {
                for(int vpos = 0; vpos < 29;vpos ++) {
                    try{
                        // Bit 0x40 marks a present item. Masking with 0xbf clears it and leaves
                        // the item type: 1 dot, 2 power pellet, 3 fruit.
                        byte cell = map.map3[line];
                        if ((cell & 0x40) != 0) {
                            cell &= 0xbf;
                            if (cell == 1) {

                                // Cell to screen: column times CELLSIZE plus the item offset. Each
                                // item is drawn on whichever maze copy is visible.
                                x = vpos * CELLSIZE;
                                y = pos1 * CELLSIZE;

                                x += PELLETX;
                                y = OFFSETY + y + PELLETY;
                                if(x-viewL > VIEWLEFT && x-viewL < VIEWRIGHT){
                                    drawBitmapOffset(g,dot,x-viewL, y, null);
                                }
                                if(x+viewR > VIEWLEFT && x+viewR < VIEWRIGHT){
                                    drawBitmapOffset(g,dot,x+viewR, y, null);
                                }
                            } else if (cell == 2) {

                                x = vpos * CELLSIZE;
                                y = pos1 * CELLSIZE;

                                x += POWPELLETX;
                                y = OFFSETY + y + POWPELLETY;
                                if(x-viewL > VIEWLEFT && x-viewL < VIEWRIGHT){
                                    drawBitmapOffset(g,powerPellet,x-viewL, y, null);
                                }
                                if(x+viewR > VIEWLEFT && x+viewR < VIEWRIGHT){
                                    drawBitmapOffset(g,powerPellet,x+viewR, y, null);
                                }
                            } else if (cell == 3) {

                                x = vpos * CELLSIZE;
                                y = pos1 * CELLSIZE;

                                x += FRUITX;
                                y = OFFSETY + y + FRUITY;
                                // The column decides which side's fruit level sets the frame. The
                                // fruit shows only once its star burst has passed step 16.
                                if(vpos>29){
                                    fruits.setFrame(leftFruit);
                                    if(x-viewL > VIEWLEFT && x-viewL < VIEWRIGHT){
                                        fruits.setPosition(x-viewL,y);
                                        if(starsstepleft>16)fruits.paintOffset(g);
                                    }
                                    if(x+viewR > VIEWLEFT && x+viewR < VIEWRIGHT){
                                        fruits.setPosition(x+viewR,y);
                                        if(starsstepleft>16)fruits.paintOffset(g);
                                    }
                                } else {
                                    fruits.setFrame(rightFruit);
                                    if(x-viewL > VIEWLEFT && x-viewL < VIEWRIGHT){
                                        fruits.setPosition(x-viewL,y);
                                        if(starsstepright>16)fruits.paintOffset(g);
                                    }
                                    if(x+viewR > VIEWLEFT && x+viewR < VIEWRIGHT){
                                        fruits.setPosition(x+viewR,y);
                                        if(starsstepright>16)fruits.paintOffset(g);
                                    }
                                }
                            }
                        }
                        line++;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        break pellets;
                    }
                }
                // After the forward pass, line is row start + 29. Adding 27 moves to row start +
                // 56 for the backward pass, which ends at row start + 29, and adding 28 then
                // reaches the next row at + 57.
                line += 27;
                for (int vpos = 56; vpos>29; vpos--) {
                    try {
                        byte cell = map.map3[line];
                        if ((cell & 0x40) != 0) {
                            cell &= 0xbf;
                            if (cell == 1) {

                                x = vpos * CELLSIZE;
                                y = pos1 * CELLSIZE;

                                x += PELLETX;
                                y = OFFSETY + y + PELLETY;
                                if(x-viewL > VIEWLEFT && x-viewL < VIEWRIGHT){
                                    drawBitmapOffset(g,dot,x-viewL, y, null);
                                }
                                if(x+viewR > VIEWLEFT && x+viewR < VIEWRIGHT){
                                    drawBitmapOffset(g,dot,x+viewR, y, null);
                                }

                            } else if (cell == 2) {

                                x = vpos * CELLSIZE;
                                y = pos1 * CELLSIZE;

                                x += POWPELLETX;
                                y = OFFSETY + y + POWPELLETY;
                                if(x-viewL > VIEWLEFT && x-viewL < VIEWRIGHT){
                                    drawBitmapOffset(g,powerPellet,x-viewL, y, null);
                                }
                                if(x+viewR > VIEWLEFT&& x+viewR < VIEWRIGHT){
                                    drawBitmapOffset(g,powerPellet,x+viewR, y, null);
                                }
                            } else if (cell == 3) {

                                x = vpos * CELLSIZE;
                                y = pos1 * CELLSIZE;

                                x += FRUITX;
                                y = OFFSETY + y + FRUITY;
                                if(vpos>29){
                                    fruits.setFrame(leftFruit);
                                    if(x-viewL > VIEWLEFT && x-viewL < VIEWRIGHT){
                                        fruits.setPosition(x-viewL,y);
                                        if(starsstepleft>16)fruits.paintOffset(g);
                                    }
                                    if(x+viewR > VIEWLEFT && x+viewR < VIEWRIGHT){
                                        fruits.setPosition(x+viewR,y);
                                        if(starsstepleft>16)fruits.paintOffset(g);
                                    }
                                } else {
                                    fruits.setFrame(rightFruit);
                                    if(x-viewL > VIEWLEFT && x-viewL < VIEWRIGHT){
                                        fruits.setPosition(x-viewL,y);
                                        if(starsstepright>16)fruits.paintOffset(g);
                                    }
                                    if(x+viewR > VIEWLEFT && x+viewR < VIEWRIGHT){
                                        fruits.setPosition(x+viewR,y);
                                        if(starsstepright>16)fruits.paintOffset(g);
                                    }
                                }
                            }
                        }
                        line--;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        break pellets;
                    }
                }
                line += 28;
            }

            // fruit icons slide into place
            if (leftFruitPos > LEFTFRUITLINE)
                --leftFruitPos;
            if (rightFruitPos < RIGHTFRUITLINE)
                ++rightFruitPos;

            // draw the fruit queues
            int fruit_pos = leftFruitPos;
            // The right queue is drawn from leftFruitPos, moving left by ANIMSIZE per slot. Slots
            // holding -1 are skipped but still take up space.
            for (int i = 0; i <= FRUITQUEUE; ++i) {
                if (rightFruitQueue[i] != -1) {
                    fruits.setFrame(rightFruitQueue[i]);
                    fruits.setPosition(fruit_pos, FRUITQUEUEY);
                    fruits.paintOffset(g);
                }
                fruit_pos -= ANIMSIZE;
            }
            // The left queue is drawn from rightFruitPos, moving right.
            fruit_pos = rightFruitPos;
            for (int i = 0; i <= FRUITQUEUE; ++i) {
                if (leftFruitQueue[i] != -1) {
                    fruits.setFrame(leftFruitQueue[i]);
                    fruits.setPosition(fruit_pos, FRUITQUEUEY);
                    fruits.paintOffset(g);            }
                fruit_pos += ANIMSIZE;
            }

            // The best score shows the live score once the live score is higher.
            Util.drawScores(g, HISCOREX, HISCOREY, map.dwScore > hiscore ? (int)map.dwScore : hiscore, 7, scores, 0,true);

            // remaining lives: up to three lines of five icons
            int len = map.PacMan.nLives;
            int i,j,sx,sy,st1,st2;
            // Rows of up to 5 icons, at most 3 rows. 12 lives: 12 / 5 = 2, plus 1 for the
            // remainder, gives 3 rows. 17 lives would need 4 rows, so 5 lives are dropped and 12
            // are drawn in 3 rows.
            st2 = len/5;
            st2 = (len%5)!=0?st2+1:st2;
            if(st2>3){
                len=len-(st2-3)*5;
                st2=3;
            }
            // Rows start at x 160 - (46 + 11) = 103 with PACMANSIZE 23. The first row sits lower
            // as the row count grows (y 427 for one row, 451 for three), and later rows stack
            // upward by PACMANSIZE.
            sx = 160-(PACMANSIZE*2+(PACMANSIZE>>1));
            st1=sx;
            sy =(475-ANIMSIZE*2)+((st2-1)*ANIMSIZE>>1);
            anim.setFrame(58);
            for(i = st2;i>0;i--){
                j = 0;
                while(j < 5 && len > 0){
                    anim.setPosition(sx,sy);
                    anim.paintOffset(g);
                    sx+=PACMANSIZE;
                    len--;
                    j++;
                }
                sy-=PACMANSIZE;
                sx=st1;
            }
        }

        // Reset every frame and set when drawGhost reports a ghost showing eyes.
        eyes_appear = false;
        // updateTileCount cycles 0, 1, 2, and updateTile is true on the count-2 frame, so the
        // trails advance every third frame.
        if(updateTileCount < 2){
            ++updateTileCount;
            updateTile = false;
        }else{
            updateTileCount = 0;
            updateTile = true;
        }
        // Shifts slots 1..7 down by one. Slot 7 keeps its value until drawGhost writes a new one.
        if(updateTile){
            for(int n4=0;n4<4;n4++){
                for(int n3=0;n3<7;n3++){
                    Tiles[n4][n3][0]=Tiles[n4][n3+1][0];
                    Tiles[n4][n3][1]=Tiles[n4][n3+1][1];
                }
            }
        }
        // During the death effect all trails are parked off screen and frozen.
        if(map.nEffect == 1){
            for(int n4=0;n4<4;n4++){
                for(int n3=0;n3<=7;n3++){
                    Tiles[n4][n3][0] =-50;
                    Tiles[n4][n3][1] =-50;
                }
            }
            updateTile = false;
        }

        // Draws the four ghosts on both maze copies. The result is true if any ghost shows eyes,
        // which keeps sound 23 requested.
        eyes_appear=drawGhost(g,0,true,false,viewR,viewL)?true:eyes_appear;
        eyes_appear=drawGhost(g,1,true,false,viewR,viewL)?true:eyes_appear;
        eyes_appear=drawGhost(g,2,true,false,viewR,viewL)?true:eyes_appear;
        eyes_appear=drawGhost(g,3,true,false,viewR,viewL)?true:eyes_appear;

        if(eyes_appear){
            if(App.app.mSFXLevel!=0){
                if(!mMEPlaying){
                    requestSound(23);
                    mMEPlaying=true;
                }
            }
            else{
                if(mMEPlaying){
                    refuseSound(23);
                    mMEPlaying=false;
                }
            }
        }
        else{
            if(mMEPlaying){
                refuseSound(23);
                mMEPlaying=false;
            }
        }

        // points of the last eaten pellets
        int i4=(current_scenario==2)?2:0;
        for (int i = i4 ; i < 8; ++i) {
            // 127 in the value slot marks an empty entry.
            if (map.LastEatenPellets[i][2] == 127)
                continue;
            x = map.LastEatenPellets[i][0] * CELLSIZE;
            y = map.LastEatenPellets[i][1] * CELLSIZE;

            x = x-view+NUMSCOREX;
            y = OFFSETY + y + NUMSCOREY;
            // Frame = (value / 10 - 1) * 8 + entry. 10 points at entry 3 gives frame 3, and 20
            // points gives frame 11.
            numscores.setFrame(((map.LastEatenPellets[i][2]/10)-1)*8+i);
            numscores.setPosition(x,y);
            // The number stays hidden while the player still stands on that cell.
            if(map.LastEatenPellets[i][0]!=map.PacMan.logX || map.LastEatenPellets[i][1]!=map.PacMan.logY){
                numscores.paintOffset(g);
            }
        }

        // Player position for the sparkles, the death frames and the effects below; OFFSETX is
        // added here.
        x=(map.DrawPacManParams.X+map.DrawParams.XLeft);
        y=(map.DrawPacManParams.Y+map.DrawParams.YTop)<<10;
        y=(y*SCALE)>>20;
        x=(x<<10)*SCALE>>20;
        x+=OFFSETX;
        // Sparkles show only during play and mark the spark achievement.
        if(map.nEffect == 0 && map.DrawParams.dwSparklesTicks > 0 && map.DrawParams.dwSparklesTicks <= MAX_SPARKLES_TICKS){
            int trantype=0;
            int ox=0,oy=0;
            createspark=true;
            // The transform is reset before the size is read, so width and height come from the
            // untransformed image.
            sparks[sparksseq[sparksanim]].setTransform(0);
            int oy2=sparks[sparksseq[sparksanim]].getHeight()-2;
            int ox2=sparks[sparksseq[sparksanim]].getWidth()-3;
            // sparkles follow the direction of movement
            switch(map.PacMan.Dir){
                case 0:if(map.DrawParams.bLeftSparkles){trantype=0;oy=y+PACMANSIZE-oy2+2;ox=x+PACMANSIZE;}else{trantype=1;oy=y;ox=x+PACMANSIZE;}break;
                case 1:if(map.DrawParams.bLeftSparkles){trantype=6;oy=y-ox2;ox=x+oy2-2;}else{trantype=7;oy=y-ox2;ox=x;}break;
                case 2:if(map.DrawParams.bLeftSparkles){trantype=3;oy=y;ox=x-ox2;}else{trantype=2;oy=y+PACMANSIZE-oy2+2;ox=x-ox2;}break;
                case 3:if(map.DrawParams.bLeftSparkles){trantype=5;oy=y+PACMANSIZE;ox=x;}else{trantype=4;oy=y+PACMANSIZE;ox=x+PACMANSIZE-oy2+2;}break;
            }
            sparks[sparksseq[sparksanim]].setTransform(trantype);
            sparks[sparksseq[sparksanim]].setPosition(ox-view,oy+OFFSETY);
            sparks[sparksseq[sparksanim]].paintOffset(g);
            // Advances the sparkle step through 0..3.
            sparksanim=sparksanim<3?(byte)(++sparksanim):0;
        }

        int frame;
        if (map.nEffect == 1)
        {
            // dying animation
            int dieFrames = map.nCurFrames > 20 ? map.nCurFrames - 20 : 0;
            if (dieFrames > 0){

                if(dieFrames == 1){
                    requestSound(24);
                    App.vibrate(PACMAN_DIE_VIBRO);
                }
                // Death sprite frame = dieFrames / 2 + 47. dieFrames 2 gives 48, dieFrames 20
                // gives 57 (sound 25), and any frame above 57 is shown as frame 60.
                frame = (dieFrames >> 1) + 47;
                if(frame == 57){
                    requestSound(25);
                }
                if(frame > 57){
                    frame = 60;
                }
                // The ghosts vanish one after another on death frames 4, 5, 6 and 7, and each then
                // advances its vanish animation.
                if (dieFrames > 3) {
                    drawghost[0] = false;
                    ++ghostclearanim[0];
                }
                if (dieFrames > 4) {
                    drawghost[1] = false;
                    ++ghostclearanim[1];
                }
                if (dieFrames > 5) {
                    drawghost[2] = false;
                    ++ghostclearanim[2];
                }
                if (dieFrames > 6) {
                    drawghost[3] = false;
                    ++ghostclearanim[3];
                }

                // After death frame 42 the respawn rings start, once.
                if(dieFrames > 42 && !dieanimation){
                    util.initPacmanCreation(rings);
                    dieanimation = true;
                    dieanimationframe = 0;
                }
            } else
                frame = pacman_anim[map.PacMan.Dir][pacman_anim_curr];
        } else {
            frame = pacman_anim[map.PacMan.Dir][pacman_anim_curr];
        }

        // If the engine ends the death effect before the rings finish, the rings are cut off and
        // the star trail starts.
        if(dieanimation && map.nEffect == 0){

            dieanimation = false;

            drawghost[0] = true;
            drawghost[1] = true;
            drawghost[2] = true;
            drawghost[3] = true;

            ghostclearanim[0] = -1;
            ghostclearanim[1] = -1;
            ghostclearanim[2] = -1;
            ghostclearanim[3] = -1;

            creation_tale = true;
            creation_tale_span = 1;
            creation_tale_step = 0;
            pacman_creation_tale[0][2]=127;
            pacman_creation_tale[1][2]=127;
            pacman_creation_tale[2][2]=127;
            pacman_creation_tale[3][2]=127;
            pacman_creation_tale[4][2]=127;
            pacman_creation_tale[5][2]=127;
            pacman_creation_tale[6][2]=127;
            pacman_creation_tale[7][2]=127;
            creation_tale_skip = 0;
            creation_tale_point = 0;
        }
        if(dieanimation){
            // Direction input is blocked with 127 while the rings play.
            lastkey=127;
            keyevent.KeyPressed = 127;//not allow move
            // With lives left the rings play for 33 frames; with none, the match moves to the
            // score slide.
            if(map.PacMan.nLives >-1){
                util.drawPacmanCreation(g,x-view,y+OFFSETY,rings,stars,1);
                dieanimationframe=dieanimationframe<33?++dieanimationframe:dieanimationframe;
                dieanimation=dieanimationframe==33?false:dieanimation;
            } else {
                gamestate = 1;
                map.nEffect = POINTS_EFFECT;
                numbereffect = 0;
                scorefinishx = SCOREX;
                scorefinishy = SCOREY;
            }
            // When the rings finish, the ghosts reappear and the star trail restarts.
            if(!dieanimation){
                drawghost[0] = true;
                drawghost[1] = true;
                drawghost[2] = true;
                drawghost[3] = true;

                ghostclearanim[0] = -1;
                ghostclearanim[1] = -1;
                ghostclearanim[2] = -1;
                ghostclearanim[3] = -1;

                creation_tale = true;
                creation_tale_span = 1;
                creation_tale_step = 0;
                pacman_creation_tale[0][2]=127;
                pacman_creation_tale[1][2]=127;
                pacman_creation_tale[2][2]=127;
                pacman_creation_tale[3][2]=127;
                pacman_creation_tale[4][2]=127;
                pacman_creation_tale[5][2]=127;
                pacman_creation_tale[6][2]=127;
                pacman_creation_tale[7][2]=127;
                creation_tale_skip = 0;
                creation_tale_point = 0;
            }
        } else {
            // Normal case: the player frame is drawn, and mPacManX/Y store its centre.
            anim.setFrame(frame);
            anim.setPosition(x-view,y+OFFSETY);
            anim.paintOffset(g);
            mPacManX=x-view + (ANIMSIZE>>1);
            mPacManY=y+OFFSETY + (ANIMSIZE>>1);
        }

        if(creation_tale){
            // A new trail point is added at steps 1, 2, 4, 8, 16 and 32, up to 6 points, each
            // jittered by rnd(6) - 3 around the player.
            if(creation_tale_step == creation_tale_span){
                if(creation_tale_point < 6){
                pacman_creation_tale[creation_tale_point][0]=(short)(map.DrawPacManParams.X+map.DrawParams.XLeft+Shared.rnd(6)-3);
                pacman_creation_tale[creation_tale_point][1]=(short)(map.DrawPacManParams.Y+map.DrawParams.YTop+Shared.rnd(6)-3);
                pacman_creation_tale[creation_tale_point][2]= 0;

                // Same fixed-point scaling as the sprites, so with SCALE 1536 a map x of 100
                // becomes 150 before OFFSETX is added.
                pacman_creation_tale[creation_tale_point][0]<<=10;
                pacman_creation_tale[creation_tale_point][0]*=SCALE;
                pacman_creation_tale[creation_tale_point][0]>>=20;
                pacman_creation_tale[creation_tale_point][0]+=OFFSETX;
                pacman_creation_tale[creation_tale_point][1]<<=10;
                pacman_creation_tale[creation_tale_point][1]*=SCALE;
                pacman_creation_tale[creation_tale_point][1]>>=20;
                pacman_creation_tale[creation_tale_point][1]+=OFFSETY;

                creation_tale_span=(short)(creation_tale_span<<1);
                ++creation_tale_point;
                }
            }
            ++creation_tale_step;
            // Every seventh frame (skip counts 0..5, then exceeds 5) the trail drops its oldest
            // point, and once slot 0 is empty (127) the trail ends. Slot 7 stays 127 and refills
            // the end.
            if(creation_tale_skip > 5){
                if(pacman_creation_tale[0][2]==127){
                    creation_tale = false;
                }
                for(int i=0;i<7;i++){
                    pacman_creation_tale[i][0]=pacman_creation_tale[i+1][0];
                    pacman_creation_tale[i][1]=pacman_creation_tale[i+1][1];
                    pacman_creation_tale[i][2]=pacman_creation_tale[i+1][2];
                }
                creation_tale_skip = 0;
            } else creation_tale_skip++;

            // Drawn with view, so the trail scrolls with the maze.
            util.drawPacmanCreationTale(g,pacman_creation_tale,stars,view,1);
        }

        // The mouth animation runs only during play. A stopped player keeps cycling until it
        // reaches a held column: 1 or 3 for Dir 2 and 3, and 2 for Dir 0 and 1.
        if (launchai && map.nEffect == 0) {
            // a stopped pacman keeps its mouth in a fixed phase
            if (!map.PacMan.Stopped
                    || ((map.PacMan.Dir == 2 || map.PacMan.Dir == 3) && pacman_anim_curr!=1 && pacman_anim_curr!=3)
                    || ((map.PacMan.Dir == 0 || map.PacMan.Dir == 1) && pacman_anim_curr!=2)) {
                pacman_anim_curr = pacman_anim_curr<3?++pacman_anim_curr:0;
            }
        }
        // Ghost frames alternate every frame.
        ghost_anim_curr = ghost_anim_curr<1?++ghost_anim_curr:0;

        // eaten ghost: blow and points
        if(map.nEffect == 2){
            // On the first frame of the eaten-ghost effect the blow is set up: vibration, a random
            // angle from rnd(255), force rnd(points / 200) + 10, and sound 13 plus the points
            // index.
            if(map.dwPointsForLastEatenGhost > 0){
                if(!initblow){
                    App.vibrate(GHOST_EAT_VIBRO);
                    util.initBlow();
                    initblow=true;
                    blowstep=0;
                    angle=Shared.rnd(255);
                    force=Shared.rnd((int)map.dwPointsForLastEatenGhost/200)+10;
                    tilelen=2;
                    ptsstep=0;
                    // 3200 points, the last of the eight points sprites, earns the eight-ghost
                    // achievement.
                    if(map.dwPointsForLastEatenGhost == 3200){
                        eat8ghost=true;
                    }
                    // Points index: 400 gives 0, and 3200 gives 7.
                    ptscur=(int)map.dwPointsForLastEatenGhost/400-1;
                    requestSound(ptscur+13);
                }
                ptscur=(int)map.dwPointsForLastEatenGhost/400-1;
                // The points sprite sits 8 px left of and 24 px above the player, and the blow
                // centre 8 px right of and below it.
                ptsx=x-view-8;
                ptsy=y-24;
                util.drawBlow(g,x-view+8,y+8,blowstep,force,angle,tilelen);
                util.drawPoint(g,ptsx,ptsy,ptsstep,pts[ptscur],0);
                // blowstep and ptsstep go 0, 3, 6 and then stay at 6. tilelen grows by one per
                // frame once blowstep is 6.
                blowstep=blowstep<6?blowstep+3:blowstep;
                ptsstep=ptsstep<6?ptsstep+3:ptsstep;
                tilelen=blowstep==6?tilelen+1:tilelen;
            }
        } else if(map.nEffect != 11112 && map.dwPointsForLastEatenGhost > 0){
            initblow=false;
            util.drawPoint(g,ptsx,ptsy,ptsstep,pts[ptscur],0);
            ptsstep=ptsstep>0?ptsstep-2:ptsstep;
        }
        // Effect 11112 plays the blow alone, without points or vibration.
        if(map.nEffect == 11112){
            if(!initblow){
                util.initBlow();
                initblow=true;
                blowstep=0;
                angle=Shared.rnd(255);
                force=Shared.rnd((int)map.dwPointsForLastEatenGhost/200)+10;
                tilelen=2;
            }
            int yy=map.DrawPacManParams.X+map.DrawParams.XLeft;
            int xx=map.DrawPacManParams.Y+map.DrawParams.YTop;
            ptscur=(int)map.dwPointsForLastEatenGhost/400-1;
            util.drawBlow(g,xx-view+8,yy+8,blowstep,force,angle,tilelen);
            blowstep=blowstep<6?blowstep+3:blowstep;
            tilelen=blowstep==6?tilelen+1:tilelen;
        }

        // The clip is reset to the full screen for the overlays.
        clipRectOffset(g,0,0,320,480,Region.Op.REPLACE);
        // The left fruit sits at cell column 34, row 14.
        if(fruittargetleft){
              x=34*CELLSIZE;
              y=14*CELLSIZE;
              x += FRUITX;
              y = OFFSETY + y + FRUITY;
              // Star burst by step: step 8 gives radius 4 and 20 stars; step 24 gives radius 16
              // and (16 - 8) * 5 / 2 = 20 stars; step 32 gives 0 stars. The burst grows until step
              // 16 and then shrinks.
              starscount=(byte)(16-starsstepleft);
              starsradius=starscount>0?(byte)(starsstepleft/2):(byte)16;
              starscount=starscount>0?(byte)(starsstepleft*5/2):(byte)((starsradius+starscount)*5/2);
              boolean created=false;
              // The burst is drawn only when it is at least one sprite width inside the visible
              // range, and sound 11 plays on its first step.
              if(x-viewL > VIEWLEFT+ANIMSIZE && x-viewL < VIEWRIGHT-ANIMSIZE){
                  util.drawFruitCreation(g,x-viewL,y,starsradius/2,starscount,stars,1);
                  if(starsstepleft == 0){
                      requestSound(11);
                  }
                  created=true;
              }
              if(x+viewR > VIEWLEFT+ANIMSIZE && x+viewR < VIEWRIGHT-ANIMSIZE){
                  util.drawFruitCreation(g,x+viewR,y,starsradius/2,starscount,stars,1);
                  if(starsstepleft == 0){
                      requestSound(11);
                  }
                  created=true;
              }
              // The step stops at 32.
              starsstepleft=starsstepleft<32?(byte)(starsstepleft+1):starsstepleft;

              // off-screen fruit: show an arrow towards it
              if(fruittargetshowleft < fruittargetshow && !created){
                   boolean debug = false;
                   // Arrow side: a negative 34 - logX (player right of the fruit) points left, and
                   // a gap over 28 columns flips it to the shorter way round. logX 10 gives a
                   // right arrow, logX 50 a left arrow, and logX 2 a left arrow because 32 > 28.
                   if(34-map.PacMan.logX < 0)debug=true;
                   if(Math.abs(34-map.PacMan.logX) > 28){if(debug)debug=false;else debug=true;}
                   if(!debug){
                       fruittarget[1].setPosition(320-fruittarget[1].getWidth(),212);
                       fruittarget[1].paintOffset(g);
                       fruits.setFrame(leftFruit);
                       fruits.setPosition(289-ANIMSIZE*2,225);
                       fruits.paintOffset(g);
                   } else {
                       fruittarget[0].setPosition(0,212);
                       fruittarget[0].paintOffset(g);
                       fruits.setFrame(leftFruit);
                       fruits.setPosition(ANIMSIZE+31,225);
                       fruits.paintOffset(g);
                   }
              }
        }

        // The right fruit sits at column 22, row 14, and uses the same burst and arrow logic.
        if(fruittargetright){
            x=22*CELLSIZE;
            y=14*CELLSIZE;
            x += FRUITX;
            y = OFFSETY + y + FRUITY;
              starscount=(byte)(16-starsstepright);
              starsradius=starscount>0?(byte)(starsstepright/2):(byte)16;
              starscount=starscount>0?(byte)(starsstepright*5/2):(byte)((starsradius+starscount)*5/2);
            boolean created=false;
            if(x-viewL > VIEWLEFT+ANIMSIZE && x-viewL < VIEWRIGHT-ANIMSIZE){
                util.drawFruitCreation(g,x-viewL,y,starsradius/2,starscount,stars,1);
                if(starsstepright == 0){
                    requestSound(11);
                }
                created=true;
            }

            if(x+viewR > VIEWLEFT+ANIMSIZE && x+viewR < VIEWRIGHT-ANIMSIZE){
                util.drawFruitCreation(g,x+viewR,y,starsradius/2,starscount,stars,1);

                if(starsstepright == 0){
                    requestSound(11);
                }
                created=true;
            }
            starsstepright=starsstepright<32?(byte)(starsstepright+1):starsstepright;

            // The right arrow shows on the blink frames that the left arrow does not use.
            if(fruittargetshowright >= fruittargetshow && !created){
                   boolean debug = false;
                   if(22-map.PacMan.logX < 0)debug=true;
                   if(Math.abs(22-map.PacMan.logX) > 28){if(debug)debug=false;else debug=true;}
                   if(!debug){
                       fruittarget[1].setPosition(320-fruittarget[1].getWidth(),212);
                       fruittarget[1].paintOffset(g);
                       fruits.setFrame(rightFruit);
                       fruits.setPosition(289-ANIMSIZE*2,225);
                       fruits.paintOffset(g);
                   } else {
                       fruittarget[0].setPosition(0,212);
                       fruittarget[0].paintOffset(g);
                       fruits.setFrame(rightFruit);
                       fruits.setPosition(ANIMSIZE+31,225);
                       fruits.paintOffset(g);
                   }
            }
        }
        // The blink counters run 0..6.
        fruittargetshowleft=fruittargetshowleft<6?++fruittargetshowleft:0;
        fruittargetshowright=fruittargetshowright<6?++fruittargetshowright:0;

        // The timer receives the whole seconds left.
        util.drawTime(g, TIMEX, TIMEY, (int)((map.dwModeTime-TimeSpend)/1000),time, 0);

        // "ready" and "go" animation before the game starts
        if(!launchai){
            if(!mStartPlaying){
                requestSound(27);
                mStartPlaying=true;
            }

            // nEffect is -1 during the intro and is restored to 0 when the intro ends.
            map.nEffect=-1;
            // readyanim counts down to 1, and goanim counts up to 15 only once readyanim is below
            // 2.
            readyanim=readyanim>1?--readyanim:readyanim;
            goanim=goanim<15?readyanim<2?++goanim:goanim:goanim;
            if(readyanim > 0){
                if(readyanim > 15){
                    // Slide in: readypos starts at 240 and loses a fifteenth of itself each frame
                    // (240, 224, 210, ...), and the image is drawn at y readypos + 226.
                    readypos=readypos==0?240:readypos-(readypos/15);
                    util.transform(g,rgb_effect,READYW,READYH,rgb_image,READYW,READYH,0,15);
                    drawBitmapOffset(g, rgb_effect, 0, READYW, (320-READYW)>>1, readypos+240-14, READYW, READYH, true, null);
                }else{
                    // The image then grows by 2 px of height per frame, centred vertically.
                    int h=READYH+((15-readyanim)<<1);

                    util.transform(g,rgb_effect,READYW,h,rgb_image,READYW,READYH,15-readyanim,15);
                    drawBitmapOffset(g, rgb_effect, 0, READYW, (320-READYW)>>1, (480-(h-READYH))>>1, READYW, h, true, null);
                }
            }
            if(readyanim < 2){
                // The GO image grows by 50 / (16 - goanim) in width and 15 / (16 - goanim) in
                // height each frame: goanim 1 adds 3 and 0, goanim 15 adds 50 and 15.
                gow+=50/(16-goanim);
                goh+=15/(16-goanim);
                int w=60+gow;
                int h=30+goh;

                util.transform(g,rgb_effect,w,h,rgb_image1,GOW,GOH,goanim,5);
                drawBitmapOffset(g, rgb_effect, 0, w, (320-w)>>1, (475-(h-GOH))>>1, w, h, true, null);
            }

            // Intro end: the ghosts are reinitialised at the current game_time, the engine is
            // enabled, the buffers are released, and the counters are reset for a later intro.
            if(readyanim==1 && goanim==15){
                map.DrawParams.dwTicks = game_time;
                map.InitGhosts(current_scenario);
                launchai=true;
                rgb_effect=null;
                rgb_image1=null;
                rgb_image1=null;
                map.nEffect=0;
                gow=goh=0;
                readypos=0;
                readyanim =App.Ready_Start+15;
                goanim=0;
            }
        }

        // fruit points animation
        if(fruitpointsanimleft>0){
            x=34*CELLSIZE;
            y=14*CELLSIZE;
            x += FRUITX;
            y = OFFSETY + y + FRUITY;

            // u runs 0, 1, ..., 12 and back down to 1 over the 24 frames: 24 gives 0, 13 gives 11,
            // 12 gives 12.
            int u=(fruitpointsanimleft > 24/2) ? 24 - fruitpointsanimleft : fruitpointsanimleft;
            if(x-viewL > VIEWLEFT+ANIMSIZE && x-viewL < VIEWRIGHT-ANIMSIZE)
                Util.drawFruitPoint(g,x-viewL,y,u,(int)map.dwPointsForFruit,scores,0);
            if(x+viewR > VIEWLEFT+ANIMSIZE && x+viewR < VIEWRIGHT-ANIMSIZE)
                Util.drawFruitPoint(g,x+viewR,y,u,(int)map.dwPointsForFruit,scores,0);

            --fruitpointsanimleft;
        }
        if(fruitpointsanimright>0){
            x=22*CELLSIZE;
            y=14*CELLSIZE;
            x += FRUITX;
            y = OFFSETY + y + FRUITY;

            int u=(fruitpointsanimright > 24/2) ? 24 - fruitpointsanimright : fruitpointsanimright;

            if(x-viewL > VIEWLEFT+ANIMSIZE && x-viewL < VIEWRIGHT-ANIMSIZE)
                Util.drawFruitPoint(g,x-viewL,y,u,(int)map.dwPointsForFruit,scores,0);
            if(x+viewR > VIEWLEFT+ANIMSIZE && x+viewR < VIEWRIGHT-ANIMSIZE)
                Util.drawFruitPoint(g,x+viewR,y,u,(int)map.dwPointsForFruit,scores,0);

            --fruitpointsanimright;
        }
        // score
        if(map.nEffect == POINTS_EFFECT || map.nEffect == EXIT_EFFECT){
            Paint paint2 = new Paint();
            paint2.setStyle(Paint.Style.FILL);
            paint2.setColor(0xff000000);
            // The score slide blacks out the screen and moves the score linearly over
            // SCOREFINISHMAS frames.
            g.drawRect(0, 0, App.Actual_Width, App.Actual_Height, paint2);
            // EXIT_EFFECT is set on the frame after scorefinishpos reaches 120, because the test
            // comes before the increment.
            map.nEffect=scorefinishpos==SCOREFINISHMAS?EXIT_EFFECT:map.nEffect;
            scorefinishpos=scorefinishpos<SCOREFINISHMAS?scorefinishpos+1:scorefinishpos;

            // Portrait x at frame 60: 130 + (183 - 130) * 60 / 120 = 156.
            scorefinishx=SCOREX+(FINISHSCOREX-SCOREX)*scorefinishpos/SCOREFINISHMAS;
            scorefinishy=SCOREY+(FINISHSCOREY-SCOREY)*scorefinishpos/SCOREFINISHMAS;

            Util.drawScores(g,scorefinishx,scorefinishy, (int)map.dwScore,7,scores,2,false);
        }else{
            Util.drawScores(g,SCOREX,SCOREY, (int)map.dwScore,7,scores,0,false);
        }

        if(map.nEffect == FINISH_EFFECT || map.nEffect == SKIP_EFFECT){
            // The finish image shrinks by gow -= gow / (16 - finishanim), so at finishanim 15 it
            // divides by 1 and reaches 0; from 30, frame 0 gives 29. At finishanim 15 the effect
            // moves on to SKIP_EFFECT.
            map.nEffect=finishanim==15?SKIP_EFFECT:map.nEffect;
            gow-=gow/(16-finishanim);
            goh-=goh/(16-finishanim);
            int w=FINISHW+gow;
            int h=FINISHH+goh;
            util.transform(g,rgb_effect,w,h,rgb_image,FINISHW,FINISHH,15-finishanim,15);
            drawBitmapOffset(g,rgb_effect,0, w, (320-w)>>1, (475-(h-FINISHH))>>1, w, h,true,null);
            finishanim=finishanim<15?++finishanim:finishanim;
        }
        if(numbereffect >=COUNTDOWN_EFFECT && numbereffect <=(COUNTDOWN_EFFECT+10)){
            // The countdown digit shrinks in five frames: from 160 extra width it goes to 128, 96,
            // 64, 32 and 0 as finishanim runs 0..4.
            gow-=gow/(5-finishanim);
            goh-=goh/(5-finishanim);
            int w=FINISHW+gow;
            int h=FINISHH+goh;
            util.transform(g,rgb_effect,w,h,rgb_image,FINISHW,FINISHH,4-finishanim,50);
            drawBitmapOffset(g,rgb_effect,0, w, (320-w)>>1, (475-(h-FINISHH))>>1, w, h,true,null);
            finishanim=finishanim<4?++finishanim:finishanim;
        }

        if(map.nEffect == SKIP_EFFECT){
            // SKIP_MAX frames later the score slide starts.
            map.nEffect=skip_counter== SKIP_MAX ?POINTS_EFFECT:map.nEffect;
            skip_counter=skip_counter<SKIP_MAX?++skip_counter:skip_counter;
        }
        if(map.nEffect == EXIT_EFFECT){
            // EXIT_MAX frames after EXIT_EFFECT begins, the match closes and the method returns,
            // since map is now null.
            if(exit_counter == EXIT_MAX){
                closeGame(true);
                BaseImpl.exitGame(true);
                return;
            }
            exit_counter=exit_counter<EXIT_MAX?++exit_counter:exit_counter;
        }

        if (App.app.mMusicLevel != 0) {
            // Music starts only after play time has begun.
            if (!mBGMPlaying && TimeSpend > 0) {
                requestSound(0);
                mBGMPlaying = true;
            }
        } else if (mBGMPlaying) {
            refuseSound(0);
            mBGMPlaying = false;
        }

        // The pause button is hidden from POINTS_EFFECT onward.
        if(map != null && map.nEffect < POINTS_EFFECT)
            pauseimg.paint(g);

        // afterpause lasts a single frame.
        if(afterpause)
            afterpause=false;

        // A pause before the finish chain pauses the music, dims the back-buffer frame with
        // 0x7b-alpha black, copies it to the screen and opens the pause menu. afterpause then
        // keeps the next frame's time delta out of TimeSpend.
        if(pause && map.nEffect < FINISH_EFFECT){
            App.pauseMusic();

            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x7b000000);
            backgraphics.drawRect(0, 0, 320, 480, paint);
            gc.drawBitmap(BackImages.mBackBitmap, 0, 0,null);

            BaseImpl.pauseMenu(true);

            pause = false;
            afterpause = true;
            return;
        }
        // pause is a one-frame request.
        pause = false;
    }

	/**
	 * Portrait input stores the direction for the next draw: game actions 1, 6, 2 and 5 become
	 * codes 8, 2, 1 and 4. When cheats are enabled, the cheat keys are tried first.
	 */
	public void control(int keyCode, int gameAction) {
		if(App.CHEAT_ENABLED) {
			controlCheats(keyCode, gameAction);
		}

		if(1 == gameAction) {
			keyevent.type = 1;
			keyevent.KeyPressed = 8;
		}
		if(6 == gameAction) {
			keyevent.type = 1;
			keyevent.KeyPressed = 2;
		}
		if(2 == gameAction) {
			keyevent.type = 1;
			keyevent.KeyPressed = 1;
		}
		if(5 == gameAction) {
			keyevent.type = 1;
			keyevent.KeyPressed = 4;
		}
	}

	/**
	 * Landscape setup paired with drawRight and controlRight: 8-pixel cells, scale 1.0, OFFSETX
	 * 308 with map y running right to left, HUD constants for the rotated screen, and transform 5
	 * on most sprites.
	 */
	public void initGameRight() {
		crowneat = false;

		// Landscape shows four fruits per queue.
		FRUITQUEUE = 3;

		initPacManPosition();
		initSound();
		// Orientation code 2 for the menus and the statistics screen.
		setMenuOrientation(2);
		Statistic.getInstance().setLandscape1ParametersAndroid();
		GameMenu.statisticScreen.setOrientation(2);

		try {

			// Here FRUITQUEUEY is the x position of the vertical fruit queues.
			FRUITQUEUEY = 30;
			preveffect = 0;
			
			ANIMSIZE = 16;
			PACMANSIZE = 15;
			CELLSIZE = 8;
			LEFTFRUITLINE = 81;
			RIGHTFRUITLINE = 375;
			OFFSETY = 7;
			OFFSETX = 308;
			SCALE = 1024;
			OFFSETDX = 0;

			PELLETX = 33;
			PELLETY = 12;
			POWPELLETX = 36;
			POWPELLETY = 9;
			FRUITX = 38;
			FRUITY = 7;
			NUMSCOREX = 38;
			NUMSCOREY = 6;
			SCOREX = 280;
			SCOREY = 150;
			FINISHSCOREX = 160;
			FINISHSCOREY = 268;      
			SCOREFINISHMAS = 120;
			HISCOREX = 280;
			HISCOREY = 430;
			TIMEX = 265;
			TIMEY = 180;

			LIGHTOFFSET = 40;

			int readygolangids[] = {
				AppConfig.readygolang[App.app.langpackid],
				AppConfig.readygolang[App.app.langpackid]+1,
				AppConfig.readygolang[App.app.langpackid]+2
			};
			
			int menuids[] = {77, 78, 79, 80, 81, 82, 83, 84, 85, 86};

			// Requests the three language images and the ten countdown digits 77..86.
			RM.reqItems(readygolangids, 2);
			RM.reqItems(menuids, 2);
			RM.update();
			BaseImpl.loadprogress ++;

			READYW = (short)RM.getImage(AppConfig.readygolang[App.app.langpackid]).getWidth();
			READYH = (short)RM.getImage(AppConfig.readygolang[App.app.langpackid]).getHeight();
			GOW = (short)RM.getImage(AppConfig.readygolang[App.app.langpackid]+1).getWidth();
			GOH = (short)RM.getImage(AppConfig.readygolang[App.app.langpackid]+1).getHeight();

			// 240 * 120 scratch that receives the unrotated pixels before rotate90 writes them
			// into rgb_image with width and height swapped.
			rgb_effect = new int[240*120];
			rgb_image = new int[READYW*READYH];
			rgb_image1 = new int[GOW*GOH];

			// rotate the READY and GO images for the landscape screen
			RM.getImage(AppConfig.readygolang[App.app.langpackid])
					.getPixels(rgb_effect, 0, READYW, 0, 0, READYW, READYH);
			Util.rotate90(rgb_effect, 240, 120, rgb_image, READYH, READYW);

			RM.getImage(AppConfig.readygolang[App.app.langpackid]+1)
					.getPixels(rgb_effect, 0, GOW, 0, 0, GOW, GOH);
			Util.rotate90(rgb_effect, 240, 120, rgb_image1, GOH, GOW);

			// Landscape sparkle sprites 53..55.
			int[] sparksres = {53, 54, 55};
			RM.reqItems(sparksres, 2);
			RM.update();
			sparks[0] = new Sprite(RM.getImage(sparksres[0]));
			sparks[1] = new Sprite(RM.getImage(sparksres[1]));
			sparks[2] = new Sprite(RM.getImage(sparksres[2]));
			RM.refuseItems(sparksres, 2);
			BaseImpl.loadprogress ++;
			
			VIEWLEFT = -ANIMSIZE;
			VIEWRIGHT = ANIMSIZE+320;

			ghostclearanim[0] = -1;
			ghostclearanim[1] = -1;
			ghostclearanim[2] = -1;
			ghostclearanim[3] = -1;
			int[] ghostclearres = {16, 17, 18};
			RM.reqItems(ghostclearres, 2);
			RM.update();
				// Smaller vanish sprite heights to match the 16-pixel sprites.
				GHOST_CLEAR1 = 28;
				GHOST_CLEAR2 = 42;
				GHOST_CLEAR3 = 56;
			ghostclear[0] = new Sprite(RM.getImage(ghostclearres[0]), ANIMSIZE, GHOST_CLEAR1);
			ghostclear[0].setTransform(5);
			ghostclear[1] = new Sprite(RM.getImage(ghostclearres[1]), ANIMSIZE, GHOST_CLEAR2);
			ghostclear[1].setTransform(5);
			ghostclear[2] = new Sprite(RM.getImage(ghostclearres[2]), ANIMSIZE, GHOST_CLEAR3);
			ghostclear[2].setTransform(5);
			RM.refuseItems(ghostclearres, 2);
			
			BaseImpl.loadprogress ++;
			RM.reqItem(46, 1);
			RM.update();
			util.sint = RM.getBytes(46);

			util.initPacmanCreation(rings);
			RM.refuseItem(46, 1);
			RM.update();

			// Landscape points sprites 35..42.
			int[] ptsres = {35, 36, 37, 38, 39, 40, 41, 42};
			RM.reqItems(ptsres, 2);
			RM.update();
			
			for(int i=0; i<8; i++) {
				pts[i] = new Sprite(RM.getImage(ptsres[i]));
				pts[i].setTransform(5);
			}
			RM.refuseItems(ptsres, 2);

			RM.reqItem(22, 2);
			RM.update();
				stars = new Sprite(RM.getImage(22), 23, 24);
				stars.setTransform(5);
			RM.refuseItem(22, 2);

			RM.reqItem(43, 2);
			RM.reqItem(44, 2);
			RM.update();
			BaseImpl.loadprogress ++;
			
			scores = new Sprite(RM.getImage(43), 11, 18);
			scores.setTransform(5);
			time = new Sprite(RM.getImage(44), 31, 52);
			time.setTransform(5);
			RM.refuseItem(44, 2);
			RM.refuseItem(43, 2);
			RM.update();

			// Pause button at the bottom-left; isTouchInPause checks this corner when handMode is
			// not 0.
			Bitmap bitmap = BitmapFactory.decodeResource(App.app.getResources(), R.drawable.button_pause);
			pauseimg = new Sprite(bitmap, 3);
			pauseimg.setTransform(5);
			pauseimg.setPosition(0, 480 - pauseimg.getHeight());
			bitmap.recycle();
			
			render = new RenderEngine();
			map = new MapEngine(modeparams[0]);
			map.SetModeTime(gametime);
			map.SetCollisionRadius(11);
			BaseImpl.loadprogress ++;

			RM.reqItem(45, 2);
			RM.update();
			// 16x12 number frames.
			numscores = new Sprite(render.createShadowNumImage(RM.getImage(45)), 16, 12);
			numscores.setTransform(5);
			RM.refuseItem(45, 2);
			RM.update();

			RM.reqItem(10, 2);
			RM.update();
			// Landscape trail sprite 10.
			shadow = new Sprite(RM.getImage(10), ANIMSIZE, ANIMSIZE);
			shadow.setTransform(5);
			RM.refuseItem(10, 2);
			RM.update();
			BaseImpl.loadprogress ++;

			game_time = System.currentTimeMillis();
			
			// Landscape draw parameters 474, 320.
			map.InitDrawParams(474, 320);
			map.pScenario.LoadScenario(current_scenario,map);
			
			// Same map setup order as initGame.
			map.nRightMatrLine = map.pScenario.nItems;
			map.nLeftMatrLine = 0;
			map.pScenario.OpenMap(0,map);
			
			map.pScenario.LoadPattern(map.nPattern1, 29, 15, map.Pattern1);
			map.pScenario.LoadPattern(map.nPattern2, 29, 15, map.Pattern2);
			old_leftpellets = map.nSmallPellets_Left;
			old_rightpellets = map.nSmallPellets_Right;
			map.BuildMap(true, true);
			map.InitGhosts(current_scenario);
			BaseImpl.loadprogress ++;

			RM.reqItem(12, 2);
			RM.update();
			fruits = new Sprite(RM.getImage(12), ANIMSIZE, ANIMSIZE);
			fruits.setTransform(5);
			RM.refuseItem(12, 2);
			RM.update();

			RM.reqItem(25, 2);
			RM.reqItem(26, 2);
			RM.update();
			dot = RM.getImage(25);
			powerPellet = RM.getImage(26);
			RM.refuseItem(25, 2);
			RM.refuseItem(26, 2);
			RM.update();
			BaseImpl.loadprogress ++;

			RM.reqItem(21, 2);
			RM.reqItem(19, 2);
			RM.update();

			anim = new Sprite(RM.getImage(21), ANIMSIZE, ANIMSIZE);
			anim.setTransform(5);
			light = new Sprite(RM.getImage(19), 103, 103, 2);
			
			RM.refuseItem(21, 2);
			RM.refuseItem(19, 2);
			RM.update();

			render.usewhitecolor = usewhitecolor;
			render.setPosition(0,0);
			render.setWave(false,5,0);
			render.setFrequency(3);
			render.setMazeColor(MAZE_COLOR);

			BaseImpl.loadprogress ++;

			COLORCHANGESTEP = (MAZE_COLOR< (TOTALCOLORS >>1)) ? (short) (MAZE_COLOR/COLORCHANGESTEPS) : -(short) ((TOTALCOLORS-MAZE_COLOR)/COLORCHANGESTEPS);
			colorchangephase= COLORCHANGESTEPS;

			// Landscape maze 232x240, so map_w2 is 464.
			map_w = 232;
			map_h = 240;

			map_w2 = map_w*2;

			int map_left_id_next = map.ChangeMapsMatr[(map.nLeftMatrLine*7)+3];
			int map_right_id_next = map.ChangeMapsMatr[(map.nRightMatrLine*7)+3];

			// Both flags are true for this layout; initGameLeft passes true, false.
			MapMgr.loadLeftRightGraphicMaps(map.nMap1, map.nMap2, map_left_id_next, map_right_id_next, map_w, map_h, true, true);
			// Landscape uses initEngineLeft with a 184, 280 centre border.
			render.setCenterBorder(184, 280);
			render.initEngineLeft(320, 480, 4, 6, 0);

			for(int i=0;i<4;i++) {
				for(int j=0;j<=7;j++) {
					Tiles[i][j][0] = -50;
					Tiles[i][j][1] = -50;
				}
			}

			hiscore = App.HiScores[current_scenario];

			lastwave = 0;
			BaseImpl.loadprogress ++;
		}catch(Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Landscape frame for the layout set up by initGameRight, in the same order as draw but
	 * without horizontal wrap. Map x maps to screen y, and map y to OFFSETX minus its scaled
	 * value, so each item is placed once.
	 */
	public void drawRight(Canvas gc) {
		
		gc.setMatrix(App.matrix);
		debugEffects();

		initBackBuffer();
		Canvas g = gc;
		if (pause) {
			g = backgraphics;
		}

        if(gamestate != 0 && !mSoundsStopped) {
            mSoundsStopped = true;
            App.stopSound();
        }

		// Engine stepping, the trial end and the countdown work as in draw.
		if (!shutdownai) {
			if (launchai) {
				if (gamestate == 0) {// game started

					map.UpdateEffect();

					if ((map.nEffect == 0) && (keyevent.KeyPressed != lastkey)) {
						// update keyboard data only if no effect is running
						// and keyboard data has changed
                        map.UpdateState(keyevent);
						lastkey =( byte)keyevent.KeyPressed;
						keyevent.type = 0;
					}
					
					// 8000 AI ticks correspond to one second
					int nCycles = (int) (map.dwMaxMonsterVel * TIMESTEP) / 8000 + 1;
					if (nCycles < map.PrevNCycles)
						nCycles = map.PrevNCycles;

					for (int c = 0; c < nCycles; c++) {
						map.DrawParams.dwPrevTicks = map.DrawParams.dwTicks;
						map.DrawParams.dwTicks = game_time;
						map.UpdateState(null);
						game_time += TIMESTEP / nCycles;
					}

					map.PrevNCycles = nCycles;
					map.UpdatePacManPhase(TIMESTEP);
					// accumulate play time, leaving out the time spent in pause
					if (!afterpause) {
						TimeSpend += System.currentTimeMillis() - TimeLast;
					}
					TimeLast = System.currentTimeMillis();
				}
			} else {
				map.DrawParams.dwTicks = game_time;
				TimeSpend = 0;
				TimeLast = System.currentTimeMillis();
			}
		}
		if ((App.demomode && (TimeSpend > App.trialtime))) {
			BaseImpl.trialeover = true;
			closeGame(true);
			BaseImpl.exitGame(true);
			MenuManager.setActiveMenu(GameMenu.demoScreen);
			return;
		}

		// Whole seconds left, as in draw.
		int timeleft = (int) ((map.dwModeTime - TimeSpend) / (int) 1000);

		if (timeleft % 60 == 0 && mLastMinute != timeleft / 60) {
			mLastMinute = timeleft / 60;
			if (map.dwModeTime / 60000 != mLastMinute && timeleft > 0) {
				requestSound(32);
			}
		}

		if ((timeleft > 0) && (timeleft < 11) && (map.nLives > -1)	&& (gamestate == 0)) {
			if (mLastSec != timeleft) {
				mLastSec = timeleft;
				requestSound(33);
			}
			numbereffect = (short) (COUNTDOWN_EFFECT + timeleft);
			if (prevnumbereffect != (short) (timeleft)) {
				finishanim = 0;
				prevnumbereffect = (short) (timeleft);
			}
			// The digit starts 160 wider and 10 taller, as in draw; width and height are swapped
			// when it is drawn.
			gow = 160;
			goh = 10;
			FINISHW = (short) RM.getImage((int) (timeleft + 77 - 1) ).getWidth();
			FINISHH = (short) RM.getImage((int) (timeleft + 77 - 1) ).getHeight();
			// 30 * (15 * 16 * 2 + 480) = 30 * 960 = 28800 entries, the same size as the 240 x 120
			// scratch.
			if (rgb_effect==null) rgb_effect = new int[30*(15*16*2+480)];
			rgb_image = new int[FINISHH * FINISHW];
			// The digit pixels go through rgb_effect, and rotate90 writes them into rgb_image with
			// the size arguments swapped.
			RM.getImage((int) (timeleft + 77 - 1) ).getPixels(rgb_effect, 0, FINISHW, 0,0, FINISHW, FINISHH);
			Util.rotate90(rgb_effect, 240, 120,
					rgb_image, FINISHH, FINISHW);
		}
		// Time up starts the finish chain as in draw, with the finish image rotated the same way.
		if (timeleft == 0 && map.nLives > -1 && gamestate == 0) {
			gamestate = 2;
			map.nEffect = FINISH_EFFECT;
			finishanim = 0;
			numbereffect = 0;
			goh = 60;
			gow = 30;

			FINISHW = (short) RM.getImage((int) (AppConfig.readygolang[App.app.langpackid] + 2) ).getWidth();
			FINISHH = (short) RM.getImage((int) (AppConfig.readygolang[App.app.langpackid] + 2) ).getHeight();
			if (rgb_effect==null) rgb_effect = new int[30*(15*16*2+480)];
			rgb_image = new int[FINISHH * FINISHW];
			RM.getImage((int) (AppConfig.readygolang[App.app.langpackid] + 2) ).getPixels(rgb_effect, 0, FINISHW, 0,0, FINISHW, FINISHH);
			Util.rotate90(rgb_effect, 240, 120,
					rgb_image, FINISHH, FINISHW);
		}

		// Eating sound logic as in draw.
		if((old_leftpellets != map.nSmallPellets_Left)||(old_rightpellets != map.nSmallPellets_Right)){
			if(!App.isSoundPlaying(28)&&mFirstWa)requestSound(28);
			if(!mFirstWa)mFirstWa = true;
		}
		old_leftpellets = map.nSmallPellets_Left;
		old_rightpellets = map.nSmallPellets_Right;
		// draw the RIGHT maze
		render.renderPrepareRight(g, showmap, map_w2, 13);

		// clip to the maze area while drawing the lights
		gc.save(2);

		// Light clip: x from (320 - 232) >> 1 = 44 to (320 + 232) >> 1 = 276, and y from 13 to 13
		// + 464 = 477, before the background offset.
		clipRectOffset(gc, (320 - map_w) >> 1, 13, (320 + map_w) >> 1, 13 + map_w + map_w, Region.Op.REPLACE);

		// draw light around Pac-Man
		int y = map.DrawPacManParams.X + map.DrawParams.XLeft;
		// Axis swap: map x becomes screen y plus OFFSETY, and map y becomes OFFSETX minus its
		// scaled value, so a map y of 100 lands at x 208.
		int x = map.DrawPacManParams.Y + map.DrawParams.YTop;
		y = y << 10;
		y = (y * SCALE) >> 20;
		y += OFFSETY;
		x = x << 10;
		x = (x * SCALE) >> 20;
		x = OFFSETX - x;
		
		if (!dieanimation) {
			light.setFrame( (int) 0);
			sCurrentPaintIndex = 0;
			if (map.nGameMode == 2) {
				if (map.bReverseMode)
					// Pacman is in the state of reverse mode; draw light in different state;
					sCurrentPaintIndex = 7;
				else
					// draw light in normal mode
					sCurrentPaintIndex = 6;
			}

			light.setPosition(x - LIGHTOFFSET, y - LIGHTOFFSET);
			light.paintWithUsingPaint ( g, sColorPaints[sCurrentPaintIndex]);
		}
		
		// Ghost lights use the same swap and the per-ghost paints of draw, with no wrap copies.
		for (int i = 0; i < 4; i++) {
			if (drawghost[i]) {
				y = map.DrawGhostsParams[i].X + map.DrawParams.XLeft;
				x = map.DrawGhostsParams[i].Y + map.DrawParams.YTop;
				y = y << 10;
				y = (y * SCALE) >> 20;
				y += OFFSETY;
				x = x << 10;
				x = (x * SCALE) >> 20;
				x = OFFSETX - x;
				
				if ((map.Ghosts[i].State != 3)
						&& (map.Ghosts[i].State != 2)) {
					switch (i) {
							case 0:
								light.setFrame( (int) 1);
								sCurrentPaintIndex = 1;
								break;
							case 1:
								light.setFrame( (int) 4);
								sCurrentPaintIndex = 4;
								break;
							case 2:
								light.setFrame( (int) 2);
								sCurrentPaintIndex = 2;
								break;
							case 3:
								light.setFrame( (int) 3);
								sCurrentPaintIndex = 3;
								break;
					}
				}

				// If the Ghost is in some special states; set the color of light for its rendering;
				
				if (map.Ghosts[i].State == 2) {
					// Ghost is in the special state; draw light in different state;
					light.setFrame( (int) 5);
					sCurrentPaintIndex = 5;
				}

				if (map.Ghosts[i].State != 3) {
					// no light for a ghost in state 3
					light.setPosition(x - LIGHTOFFSET, y - LIGHTOFFSET);	
					light.paintWithUsingPaint ( g, sColorPaints[sCurrentPaintIndex]);
				}
			}
		}
		gc.restore();
		// The landscape renderer stays at position 0.
		render.setPosition(0, 0);

		boolean pacman_attack = map.bReverseMode;

		// Reverse mode is handled as in draw: sound 21, the hue fade in the last 3000 ticks, and
		// the render frequency.
		if (pacman_attack) {
			if(map.nEffect != 1)
			if(App.app.mSFXLevel != 0){
				if(!mIJIKEPlaying){
					requestSound(21);
					mIJIKEPlaying = true;
				}
		    }else{
		    	if(mIJIKEPlaying){
		    		refuseSound(21);
		    		mIJIKEPlaying = false;
		    	}
		    }

					// Same hue arithmetic as draw: with COLORCHANGESTEP -5, phase 10 gives 309.
					if (map.dwTotalReverseModeTicks - map.dwCurReverseModeTicks < (int)3000) {
						int hue=0;
						if (COLORCHANGESTEP>0) hue=COLORCHANGESTEP*(int)colorchangephase;
						else hue=COLORCHANGESTEP*(int)colorchangephase+359;
						colorchangephase = (short)(COLORCHANGESTEPS - 
								(map.dwTotalReverseModeTicks - map.dwCurReverseModeTicks) / 100);
						if ((int)colorchangephase == COLORCHANGESTEPS) {
							hue = MAZE_COLOR;
						}

						render.setMazeColor(hue);

					} else {
						render.setMazeColor(0);
						colorchangephase = 0;
					}
					if (curr_freq == 3){
						curr_freq = 1;
						freq_time = game_time;
					}
					
					//Changing freq to 2
					if ((curr_freq == 1) && (game_time - freq_time > (int)1000)){
						curr_freq = 2;
					}
					
				} else {
					if(mIJIKEPlaying){
						refuseSound(21);
						mIJIKEPlaying = false;
					}

					render.setMazeColor(MAZE_COLOR);
					curr_freq = 3;
				}

				render.setFrequency(curr_freq);

				// Maze change as in draw. Here the leftmap and rightmap flags also flip, and the
				// temporary maze loads with layout flags true, true.
				if ((map.WaveDir != 0) && (lastwave != map.WaveDir)) {
					if (wave && (lastwave != 0)){
						if (right) { 
							render.shadePart(4);
							MapMgr.replaceMapsWithTempMaps(false);
						} else {
							render.shadePart(3);
							MapMgr.replaceMapsWithTempMaps(true);
						}
					}
					lastwave = map.WaveDir;
					
					requestSound(12);
					
					if (map.WaveDir == 1) {
						
						right = false;
						render.setWave(right, 10, map_w2);
						render.changeMap();	
						wave = true;
						// Flips on every left change.
						leftmap = !leftmap;
						
						//  Create a temporary Map that is being used while the wave is animated 
						int map_id = map.nMap1;
						int map_id_next = map.ChangeMapsMatr[map.nLeftMatrLine * 7 + 3]; 
						
						MapMgr.loadTempGraphicMap(map_id, map_id_next, map_w, map_h, true, true, true);
						changemap = true;
						
						// Queue shift and level increase as in draw, up to index FRUITQUEUE 3.
						for (int i = FRUITQUEUE; i > 0; i--) {
							leftFruitQueue[i] = leftFruitQueue[i - 1];
						}

						leftFruitQueue[0] = (byte)(leftFruitQueue[0] < 21 ? ++leftFruitQueue[0]
								: leftFruitQueue[0]);
						rightFruitPos = RIGHTFRUITLINE - ANIMSIZE;
						if ((leftFruit + 1 > 21) && !crowneat) {
							crowneat = true;
						}
						leftFruit = leftFruit < 21 ? ++leftFruit : leftFruit;
						fruittargetleft = false;

						starsstepleft = 0;

						fruitpointsanimleft = 24;
					}
					if (map.WaveDir == 2) {
						
						right = true;
						render.setWave(right, 10, map_w2);
						render.changeMap();	
						wave = true;
						rightmap = !rightmap;
						
						//  Create a temporary Map that is being used while the wave is animated 
						int map_id = map.nMap2;
						int map_id_next = map.ChangeMapsMatr[map.nRightMatrLine * 7 + 3]; 
						
						MapMgr.loadTempGraphicMap(map_id, map_id_next, map_w, map_h, false, true, true);
						changemap = true;
						
						for (int i = FRUITQUEUE; i > 0; i--) {
							rightFruitQueue[i] = rightFruitQueue[i - 1];
						}

						rightFruitQueue[0] = (byte)(rightFruitQueue[0] < 21 ? ++rightFruitQueue[0]
								: rightFruitQueue[0]);
						leftFruitPos = LEFTFRUITLINE + ANIMSIZE;

						if ((rightFruit + 1 > 21) && !crowneat) {
							crowneat = true;
						}
						rightFruit = rightFruit < 21 ? ++rightFruit : rightFruit;
						fruittargetright = false;

						starsstepright = 0;

						fruitpointsanimright = 24;
					}
					
					requestSound(26);
				}
				else if (changemap && render.isMapChanged()){
					// Commits the temporary maze after the change animation, once WaveDir is back
					// to 0.
					if (map.WaveDir == 0) {
						lastwave = map.WaveDir;
						
						if (right) {
							MapMgr.replaceMapsWithTempMaps(false);
						} else {
							MapMgr.replaceMapsWithTempMaps(true);
						}
						
						wave = false;
						changemap = false;
					}
				}

		// An emptied side shows its fruit target.
		if ((map.nSmallPellets_Left == 0) && (map.nBigPellets_Left == 0)) {
			fruittargetleft = true;
			render.shadePart(1);
		}

		if ((map.nSmallPellets_Right == 0) && (map.nBigPellets_Right == 0)) {
			fruittargetright = true;
			render.shadePart(2);
		}

		// 13 is the same top offset given to renderPrepareRight.
		render.renderMapRight(g, right, map_w, map_h, (map.nEffect == 0) || afterpause || 
								preveffect == 0, 13, map.nGameMode);
		preveffect = map.nEffect;

		// Local copy of the border counter for this frame's drawing; the field itself advances
		// below.
		int rectpos = this.rectpos;

		// Inset and colour step = rectpos / 2, 0..10. At 10 the outer frame's blue is 255 - 100 =
		// 155.
		int strm = rectpos >> 1;

		Paint thePaint = new Paint();
		thePaint.setStyle ( Paint.Style.STROKE );
		thePaint.setStrokeWidth( 2 );
		thePaint.setARGB( 255, 0, 0, 255 - strm * 10 );
		g.drawRoundRect(new RectF(10+strm, 8+strm, 300-strm,
				480+App.Back_Offset_Y*2-strm), 16, 16, thePaint);
		thePaint.setARGB( 255, 0, 0, 155 - strm * 10);
		g.drawRoundRect(new RectF(20+strm, 18+strm, 290-strm,
				480+App.Back_Offset_Y*2-strm-10), 16, 16, thePaint);
		this.rectpos = this.rectpos < 20 ? ++this.rectpos : 0;


		// Pellet scan with the same 57-wide row layout as draw. Screen x = OFFSETX - item offset -
		// row * CELLSIZE, and screen y = column * CELLSIZE + OFFSETY + item offset.
		if (!shutdownpellets) {// draw pellets
			int map_offset1 = 0;

			try {
				for (int h_counter = 0; h_counter < 29; h_counter++) {
					for (int v_counter = 0; v_counter < 29; v_counter++) {
						// pellet in this point
						if ((map.map3[map_offset1] & 0x40) != 0) {
							byte pellet_type = (byte) (map.map3[map_offset1] & 0xbf);

							if (pellet_type == 1) {
								// Dot at row 2, column 5: py = 40 + 7 + 12 = 59, and px = 308 - 33
								// - 16 = 259.
								int py = v_counter * CELLSIZE;
								int px = h_counter * CELLSIZE;
								py += OFFSETY + PELLETY;
								px = OFFSETX - PELLETX - px;
								drawBitmapOffset(g, dot, px, py, null);
							}
							if (pellet_type == 2) {
								int py = v_counter * CELLSIZE;
								int px = h_counter * CELLSIZE;
								py += OFFSETY + POWPELLETY;
								px = OFFSETX - POWPELLETX - px;
								
								drawBitmapOffset(g, powerPellet, px, py,null);
							}
							if (pellet_type == 3) {
								int py = v_counter * CELLSIZE;
								int px = h_counter * CELLSIZE;
								py += OFFSETY + FRUITY;
								px = OFFSETX - FRUITX - px;
								if( v_counter > 29){
									fruits.setFrame( (int) leftFruit);
								} else {
									fruits.setFrame( (int) rightFruit);
								}
								fruits.setPosition(px, py);
								if(starsstepright>16){
								fruits.paintOffset(g);
								}
							}
						}
						map_offset1++;
					}
					// Moves from row start + 29 to row start + 56 for the backward pass; adding 28
					// afterwards reaches the next row.
					map_offset1 += 27;
					// the other half of the row is walked backwards, skipping the middle column
					for (int v_counter = 56; v_counter > 29; v_counter--) {
						// pellet in this point
						if ((map.map3[map_offset1] & 0x40) != 0) {
							byte pellet_type = (byte) (map.map3[map_offset1] & 0xbf);

							if (pellet_type == 1) {
								int py = v_counter * CELLSIZE;
								int px = h_counter * CELLSIZE;
								py += OFFSETY + PELLETY;
								px = OFFSETX - PELLETX - px;
								drawBitmapOffset(g, dot, px, py, null);
							}
							if (pellet_type == 2) {
								int py = v_counter * CELLSIZE;
								int px = h_counter * CELLSIZE;
								py += OFFSETY + POWPELLETY;
								px = OFFSETX - POWPELLETX - px;
								
								drawBitmapOffset(g, powerPellet, px, py,null);
							}
							if (pellet_type == 3) {
								int py = v_counter * CELLSIZE;
								int px = h_counter * CELLSIZE;
								py += OFFSETY + FRUITY;
								px = OFFSETX - FRUITX - px;
								if( v_counter > 29){
									fruits.setFrame( (int) leftFruit);
								} else {
									fruits.setFrame( (int) rightFruit);
								}
								fruits.setPosition(px, py);
								if(starsstepleft>16){
								fruits.paintOffset(g);
								}
							}
						}
						map_offset1--;
					}
					map_offset1 += 28;
				}
			} catch ( Exception e ) { e.printStackTrace(); }

			// The queues slide back to their rest lines one pixel per frame.
			if (leftFruitPos > LEFTFRUITLINE) {
				leftFruitPos--;
			}
			if (rightFruitPos < RIGHTFRUITLINE) {
				rightFruitPos++;
			}
			int fruit_pos = leftFruitPos;
			// The queues are vertical: x is FRUITQUEUEY (30) and y follows the slide position.
			for (int i = 0; i <= FRUITQUEUE; i++)	{
					if (rightFruitQueue[i] != -1) {
						
						fruits.setFrame( rightFruitQueue[i] );
						fruits.setPosition(FRUITQUEUEY,fruit_pos);
						fruits.paintOffset(g);
					}
					fruit_pos -= ANIMSIZE;
			}

			fruit_pos = rightFruitPos;
			for (int i = 0; i <= FRUITQUEUE; i++) {
				if (leftFruitQueue[i] != -1) {
					
					fruits.setFrame( leftFruitQueue[i] );
					fruits.setPosition( FRUITQUEUEY, fruit_pos );
					fruits.paintOffset( g );
				}
				fruit_pos += ANIMSIZE;
			}

			// Best score with layout code 1 for Util.drawScores; portrait uses 0 and drawLeft 4.
			Util.drawScores(g, HISCOREX, HISCOREY + Back_Offset_Y,
					(map.dwScore > hiscore) ? (int) map.dwScore : hiscore,
					7, scores, 1, true);

			// Lives are laid out in up to 3 columns of 5, counted as in draw; 7 lives give 2
			// columns.
			int lives = map.PacMan.nLives;
			int lines = lives/5;

			if ( lives%5 != 0 ) lines++;

			if ( lines > 3 ) {
				lives = lives - ( ( lines - 3 ) * 5 );
				lines = 3;
			}

			// Column top y = 240 - (30 + 7) = 203. The first column's x = (32 - 8) - ((lines - 1)
			// * 16 >> 1), so one column sits at 24 and three start at 8.
			int start = 240 - (PACMANSIZE * 2 + (PACMANSIZE >> 1));
			int offsetY = start;
			int offsetX = ((ANIMSIZE << 1) - 8) - (((lines - 1) * (ANIMSIZE)) >> 1);

			anim.setFrame ( 58 );

			// Each icon steps down by PACMANSIZE, and each new column moves right by PACMANSIZE.
			for ( int i = lines; i > 0; i-- ) {
				for ( int j = 0; j < 5 && lives > 0; j++, lives-- ) {
					anim.setPosition ( offsetX, offsetY );
					anim.paintOffset ( g );
					offsetY += PACMANSIZE;
				}
				offsetX += PACMANSIZE;
				offsetY = start;
			}
		}

		eyes_appear = false;

		// Trail cadence and clearing as in draw.
		if (updateTileCount < 2) {
			updateTileCount++;
			updateTile = false;
		} else {
			updateTileCount = 0;
			updateTile = true;
		}
		
		if (updateTile) {
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 7; j++) {
					Tiles[i][j][0] = Tiles[i][j + 1][0];
					Tiles[i][j][1] = Tiles[i][j + 1][1];
				}
			}
		}

		if (map.nEffect == 1) {
			for (int i = 0; i < 4; i++)
				for (int j = 0; j <= 7; j++) {
					Tiles[i][j][0] = -50;
					Tiles[i][j][1] = -50;
				}
			updateTile = false;
		}

		// Landscape ghosts with orientation true are drawn at their computed positions without
		// mirroring.
		eyes_appear = drawGhost(g, 0, false, true, 0, 0) ? true : eyes_appear;
		eyes_appear = drawGhost(g, 1, false, true, 0, 0) ? true : eyes_appear;
		eyes_appear = drawGhost(g, 2, false, true, 0, 0) ? true : eyes_appear;
		eyes_appear = drawGhost(g, 3, false, true, 0, 0) ? true : eyes_appear;

		if(eyes_appear){
			if(App.app.mSFXLevel != 0){
				if(!mMEPlaying){
					requestSound(23);
					mMEPlaying = true;
				}
		    }else{
		    	if(mMEPlaying){
		    		refuseSound(23);
		    		mMEPlaying = false;
		    	}
		    }
		}else{
			if(mMEPlaying){
				refuseSound(23);
	    		mMEPlaying = false;
			}
		}
		// Eaten-pellet numbers with swapped axes; scenario 2 skips the first two entries.
		int start;

		if (current_scenario == 2) {
			start = 2;
		} else {
			start = 0;
		}

		for (int i = start; i < 8; i++) {
			if (map.LastEatenPellets[i][2] != 127) {
								
				int py = map.LastEatenPellets[i][0] * CELLSIZE;
				int px = map.LastEatenPellets[i][1] * CELLSIZE;
				py += OFFSETY + NUMSCOREY;
				px = OFFSETX - NUMSCOREX - px;
				// Same frame formula as draw: (value / 10 - 1) * 8 + entry.
				numscores.setFrame( (int) (((map.LastEatenPellets[i][2] / 10) - 1) * 8) + i );
				numscores.setPosition(px, py);
				
				if ((map.LastEatenPellets[i][0] == map.PacMan.logX)
						&& (map.LastEatenPellets[i][1] == map.PacMan.logY)) {
				} else {
					numscores.paintOffset ( g );
				}
			}
		}

		// Here any nonzero sparkle counter earns the spark achievement, even outside the drawing
		// range.
		if (map.DrawParams.dwSparklesTicks != 0) {
			createspark = true;
		}

		// Player position with swapped axes, used for the sparkles, death frames, effects and
		// fruit points.
		int py = map.DrawPacManParams.X + map.DrawParams.XLeft;
		int px = map.DrawPacManParams.Y + map.DrawParams.YTop;
		py = py << 10;
		py = (py * SCALE) >> 20;
		py += OFFSETY;
		px = px << 10;
		px = (px * SCALE) >> 20;
		px = OFFSETX - px;

		if ((map.nEffect == 0) && (map.DrawParams.dwSparklesTicks > 0)
				&& (map.DrawParams.dwSparklesTicks <= MAX_SPARKLES_TICKS)) {
			// draw sparkles if sparkling...
			createspark = true;
			int flag = 0;
			sparks[sparksseq[sparksanim]].setTransform( 0 );
			int sparks_height = sparks[sparksseq[sparksanim]].getHeight();
			int sparks_width = sparks[sparksseq[sparksanim]].getWidth();
			// REVERSAL shifts the sparkle by minus its own height.
			final int REVERSAL = -sparks_height;
			final int MOVE = PACMANSIZE;
			int sparks_x = 0;
			int sparks_y = 0;

			// The transform and anchor depend on the direction and on bLeftSparkles, in a table of
			// its own for this layout.
			switch (map.PacMan.Dir) {
					case 0:
						if (map.DrawParams.bLeftSparkles) {
							flag = 5;
							sparks_x = px;
							sparks_y = py + MOVE;
						} else {
							flag = 4;
							sparks_x = px + MOVE + REVERSAL;
							sparks_y = py + MOVE;
						}
						break;
					case 1:
						if (map.DrawParams.bLeftSparkles) {
							flag = 0;
							sparks_x = px + MOVE;
							sparks_y = py + MOVE + REVERSAL;
						} else {
							flag = 1;
							sparks_x = px + MOVE;
							sparks_y = py;
						}
						break;
					case 2:
						if (map.DrawParams.bLeftSparkles) {
							flag = 6;
							sparks_x = px + MOVE + REVERSAL;
							sparks_y = py - sparks_width;
						} else {
							flag = 7;
							sparks_x = px;
							sparks_y = py - sparks_width;
						}
						break;
					case 3:
						if (map.DrawParams.bLeftSparkles) {
							flag = 3;
							sparks_x = px - sparks_width;
							sparks_y = py;
						} else {
							flag = 2;
							sparks_x = px - sparks_width;
							sparks_y = py + MOVE + REVERSAL;
						}
						break;
			}

			sparks[sparksseq[sparksanim]].setTransform( flag   );
			sparks[sparksseq[sparksanim]].setPosition(sparks_x, sparks_y);
			sparks[sparksseq[sparksanim]].paintOffset( g);

			sparksanim = (byte) (sparksanim < 3 ? ++sparksanim : 0);
		}

		int frame;
		if (map.nEffect == 1) {// Pac-Man dies
			int nCurFrames = 0;
			if (map.nCurFrames > 20) {
				nCurFrames = map.nCurFrames - 20;
			}
			if (nCurFrames > 0) {
				if (nCurFrames == 1) {
					requestSound(24);
					App.vibrate( PACMAN_DIE_VIBRO );
				}
				
				// Same death frame mapping as draw: frame = dieFrames / 2 + 47, shown as 60 past
				// 57.
				frame = (nCurFrames >> 1) + 47;
				if (frame == 57) {
					requestSound(25);
				}
				if (frame > 57) {
					frame = 60;
				}
				// The ghosts vanish on death frames 4..7.
				if (nCurFrames > 3) {
					drawghost[0] = false;
					ghostclearanim[0]++;
				}
				if (nCurFrames > 4) {
					drawghost[1] = false;
					ghostclearanim[1]++;
				}
				if (nCurFrames > 5) {
					drawghost[2] = false;
					ghostclearanim[2]++;
				}
				if (nCurFrames > 6) {
					drawghost[3] = false;
					ghostclearanim[3]++;
				}
				if ((nCurFrames > 42) && (!dieanimation)) {
					util.initPacmanCreation ( rings );
					dieanimation = true;
					dieanimationframe = 0;
				}
			} else {
				frame = pacman_anim[map.PacMan.Dir][pacman_anim_curr];
			}
		} else {
			frame = pacman_anim[map.PacMan.Dir][pacman_anim_curr];
		}

		// The death effect ended early: the rings stop and the star trail starts.
		if (dieanimation && (map.nEffect == 0)) {
			dieanimation = false;

			drawghost[0] = true;
			drawghost[1] = true;
			drawghost[2] = true;
			drawghost[3] = true;

			ghostclearanim[0] = -1;
			ghostclearanim[1] = -1;
			ghostclearanim[2] = -1;
			ghostclearanim[3] = -1;

			creation_tale = true;
			creation_tale_span = 1;
			creation_tale_step = 0;
			pacman_creation_tale[0][2] = 127;
			pacman_creation_tale[1][2] = 127;
			pacman_creation_tale[2][2] = 127;
			pacman_creation_tale[3][2] = 127;
			pacman_creation_tale[4][2] = 127;
			pacman_creation_tale[5][2] = 127;
			pacman_creation_tale[6][2] = 127;
			pacman_creation_tale[7][2] = 127;
			creation_tale_skip = 0;
			creation_tale_point = 0;
		}

		// The rings play for 33 frames, or the score slide starts when no lives remain, as in
		// draw.
		if (dieanimation ) {
			lastkey = 127;
			keyevent.KeyPressed = (byte) 127;

			if(map.PacMan.nLives > -1){
				util.drawPacmanCreation(g, px, py, rings, stars, 1 );
				dieanimationframe = (dieanimationframe < 33 ? (byte) ++dieanimationframe : dieanimationframe);

				dieanimation = (dieanimationframe == 33) ? false : dieanimation;
			} else {
				gamestate = 1;
				map.nEffect = POINTS_EFFECT;
				numbereffect = 0;
				scorefinishx = SCOREX;
				scorefinishy = SCOREY;
			}

			if (!dieanimation) {
				drawghost[0] = true;
				drawghost[1] = true;
				drawghost[2] = true;
				drawghost[3] = true;
				ghostclearanim[0] = -1;
				ghostclearanim[1] = -1;
				ghostclearanim[2] = -1;
				ghostclearanim[3] = -1;
				creation_tale = true;
				creation_tale_span = 1;
				creation_tale_step = 0;
				pacman_creation_tale[0][2] = 127;
				pacman_creation_tale[1][2] = 127;
				pacman_creation_tale[2][2] = 127;
				pacman_creation_tale[3][2] = 127;
				pacman_creation_tale[4][2] = 127;
				pacman_creation_tale[5][2] = 127;
				pacman_creation_tale[6][2] = 127;
				pacman_creation_tale[7][2] = 127;
				creation_tale_skip = 0;
				creation_tale_point = 0;
			}
		} else {
			// Here mPacManX/Y get the sprite position itself; draw adds half a sprite.
			anim.setFrame(frame);
			anim.setPosition(px, py);
			anim.paintOffset(g);
			mPacManX = px;
			mPacManY = py;
		}

		if (creation_tale) {
			if ((creation_tale_step == creation_tale_span)
					&& (creation_tale_point < 6)) {
				// Trail points use the screen position directly, since px and py are already
				// scaled.
				pacman_creation_tale[creation_tale_point][0] = (short) (px
						+ Shared.rnd(6) - 3);
				pacman_creation_tale[creation_tale_point][1] = (short) (py
						+ Shared.rnd(6) - 3);
				pacman_creation_tale[creation_tale_point][2] = 0;

				// Span doubling gives points at steps 1, 2, 4, 8, 16 and 32.
				creation_tale_span *= 2;
				creation_tale_point++;
			}

			creation_tale_step++;

			// The trail shifts every seventh frame and ends when slot 0 is empty.
			if (creation_tale_skip > 5) {
				if (pacman_creation_tale[0][2] == 127) {
					creation_tale = false;
				}
				for (int i = 0; i < 7; i++) {
					pacman_creation_tale[i][0] = pacman_creation_tale[i + 1][0];
					pacman_creation_tale[i][1] = pacman_creation_tale[i + 1][1];
					pacman_creation_tale[i][2] = pacman_creation_tale[i + 1][2];
				}
				creation_tale_skip = 0;
			} else {
				creation_tale_skip++;
			}

			// No scroll offset in landscape.
			util.drawPacmanCreationTale(g, pacman_creation_tale, stars, 0, 1 );
		}
		
		// The mouth holds when the player is stopped at column 1 or 3 for Dir 2 and 3, or at
		// column 2 for Dir 0 and 1; otherwise it cycles 0..3.
		if (launchai && (map.nEffect == 0)) {
			if (map.PacMan.Stopped && (((map.PacMan.Dir == 2) || 
										(map.PacMan.Dir == 3)) &&
					((pacman_anim_curr == 1) || (pacman_anim_curr == 3))
					|| ((map.PacMan.Dir == 0) || (map.PacMan.Dir == 1)) && 
							((pacman_anim_curr == 2)))) {
				/* nothing */
			} else {
				pacman_anim_curr = (byte) (pacman_anim_curr < 3 ? ++pacman_anim_curr : 0);
			}
		}
		
		ghost_anim_curr = (byte) (ghost_anim_curr < 1 ? ++ghost_anim_curr : 0);
		//draw Time
		util.drawTime(g, TIMEX, TIMEY + this.Back_Offset_Y, (int) ((map.dwModeTime - TimeSpend) / (int) 1000), time, 1);

		// Fruit points at the left fruit cell (column 34, row 14), with the same 0..12..1 ramp as
		// draw.
		if (fruitpointsanimleft > 0) {
			py = CELLSIZE * 34;
			px = CELLSIZE * 14;
			py += OFFSETY + FRUITY;
			px = OFFSETX - FRUITX - px;
			int pointsIndex = fruitpointsanimleft > 12 ? (24 - fruitpointsanimleft) : fruitpointsanimleft;
			Util.drawFruitPoint(g, px, py + this.Back_Offset_Y, pointsIndex,(int)map.dwPointsForFruit,scores, 1);
			fruitpointsanimleft--;
		}
		if (fruitpointsanimright > 0) {
			py = CELLSIZE * 22;
			px = CELLSIZE * 14;
			py += OFFSETY + FRUITY;
			px = OFFSETX - FRUITX - px;
			int pointsIndex = fruitpointsanimright > 12 ? (24 - fruitpointsanimright) : fruitpointsanimright;
			Util.drawFruitPoint(g, px, py + this.Back_Offset_Y, pointsIndex,
					(int)map.dwPointsForFruit, scores, 1);
			fruitpointsanimright--;
		}

		// Score slide from (280, 150) to (160, 268) over 120 frames; at frame 60 the score is at
		// (220, 209).
		if ((map.nEffect == POINTS_EFFECT) || (map.nEffect == EXIT_EFFECT)) {
			Paint thePaint1 = new Paint();
			thePaint1.setStyle(Paint.Style.FILL);
			thePaint1.setColor(0xff000000);
			g.drawRect(0, 0, App.Actual_Width, App.Actual_Height, thePaint1);
			map.nEffect = scorefinishpos == SCOREFINISHMAS ? EXIT_EFFECT
					: map.nEffect;
			scorefinishpos = scorefinishpos < SCOREFINISHMAS ? ++scorefinishpos
					: scorefinishpos;
			scorefinishx = SCOREX + ((FINISHSCOREX - SCOREX) * scorefinishpos)
					/ SCOREFINISHMAS;
			scorefinishy = SCOREY + ((FINISHSCOREY - SCOREY) * scorefinishpos)
					/ SCOREFINISHMAS;

			Util.drawScores(g, scorefinishx, scorefinishy
					+ this.Back_Offset_Y, (int) map.dwScore, 7,
					scores, 3, false);

		} else {
			Util.drawScores(g, SCOREX, SCOREY + this.Back_Offset_Y,
					(int) map.dwScore, 7, scores, 1, false);
		}

		if (map.nEffect == 2) {// Ghost dies
			// Blow setup as in draw, but with force rnd(points / 200) + 6 and trail length 4. The
			// points sprite sits 8 px right of and below the player.
			if (map.dwPointsForLastEatenGhost > 0) {
				if (!initblow) {
					App.vibrate( GHOST_EAT_VIBRO );
					util.initBlow();
					initblow = true;

					blowstep = 0;
					angle = Shared.rnd(255);
					force = Shared
							.rnd((int) map.dwPointsForLastEatenGhost / 200) + 6;
					tilelen = 4;
					ptsstep = 0;

					if (map.dwPointsForLastEatenGhost == 3200) {
						eat8ghost = true;
					}

					ptscur = (int) map.dwPointsForLastEatenGhost / 400 - 1;
					requestSound(13 + ptscur);
				}

				ptscur = (int) map.dwPointsForLastEatenGhost / 400 - 1;

				ptsx = px + 8;
				ptsy = py + 8;

				util.drawBlow(g, px + 8, py + 8, blowstep, force, angle,
						tilelen);
				util.drawPoint(g, ptsx, ptsy, ptsstep, pts[ptscur], 1);

				blowstep = blowstep < 6 ? blowstep + 3 : blowstep;
				ptsstep = ptsstep < 6 ? ptsstep + 3 : ptsstep;
				tilelen = blowstep == 6 ? tilelen + 1 : tilelen;
			}
		} else {
			if (map.dwPointsForLastEatenGhost > 0) {
				initblow = false;
				util.drawPoint(g, ptsx, ptsy, ptsstep, pts[ptscur], 1);
				ptsstep = ptsstep > 0 ? ptsstep - 2 : ptsstep;
			}
		}

		// The clip is reset to the full screen.
		clipRectOffset(g, 0, 0, 320, 480, Region.Op.REPLACE);

		// Fruit bursts are always drawn here, with no visibility test and no arrow.
		if (fruittargetleft) {
			py = CELLSIZE * 34;
			px = CELLSIZE * 14;
			py += OFFSETY + FRUITY;
			px = OFFSETX - FRUITX - px;

			// Sound 11 plays on the burst's first step.
			if (starsstepleft == 0)
				requestSound(11);

			starscount = (byte) (16 - starsstepleft);
			starsradius = (byte) (starscount > 0 ? starsstepleft / 2 : 16);
			starscount = (byte) (starscount > 0 ? starsstepleft * 5 / 2
					: (starsradius + starscount) * 5 / 2);
			util.drawFruitCreation(g, px, py, (starsradius / 2), starscount,
					stars, 1);

			starsstepleft = starsstepleft < 32 ? ++starsstepleft : starsstepleft;
		}

		if (fruittargetright) {
			py = CELLSIZE * 22;
			px = CELLSIZE * 14;
			py += OFFSETY + FRUITY;
			px = OFFSETX - FRUITX - px;
			if (starsstepright == 0)
				requestSound(11);

			starscount = (byte) (16 - starsstepright);
			starsradius = (byte) (starscount > 0 ? starsstepright / 2 : 16);
			starscount = (byte) (starscount > 0 ? (starsstepright * 5 / 2)
					: ((starsradius + starscount) * 5 / 2));
			util.drawFruitCreation(g, px, py, (starsradius / 2), starscount,
					stars, 1);
			starsstepright = starsstepright < 32 ? (byte) ++starsstepright
					: starsstepright;
		}

		// Intro with width and height swapped for the rotated images.
		if (!launchai) {
			if (!mStartPlaying) {
				requestSound(27);
				mStartPlaying = true;
			}

			map.nEffect = -1;

			readyanim = readyanim > 1 ? --readyanim : readyanim;
			goanim = (goanim < 15) && (readyanim < 2) ? ++goanim : goanim;

			if (readyanim > 0) {
				if (readyanim > 15) {
					// Slide: readypos starts at 160 and loses a fifteenth of itself per frame, and
					// x = 160 - readypos moves the image from 0 toward 160.
					if (readypos == 0) {
						readypos = 160;
					} else {
						readypos -= readypos / 15;
					}
					util.transform(g, rgb_effect, READYH,
							READYW, rgb_image, READYH, READYW, 0, 15);
					drawBitmapOffset(g, rgb_effect, 0, READYH, 160 - readypos,
							(480 - READYW) >> 1,
							READYH, READYW, true, null);
				} else {
					// The height then grows by 2 per frame, centred horizontally.
					int h = READYH + (15 - readyanim) * 2;
					util.transform(g, rgb_effect, h, READYW, rgb_image, READYH, READYW, 15 - readyanim, 15);
					drawBitmapOffset(g, rgb_effect, 0, h, (320 - h) >> 1,	(480 - READYW) >> 1, h, READYW, true, null);
				}
			}

			if (readyanim < 2) {
				// GO size follows goanim directly: goanim 0 gives 60 by 30, and 15 gives 240 by
				// 75.
				int w = (goanim << 1) * 6 + 60;
				int h = goanim * 3 + 30;
				util.transform(g, rgb_effect, h, w, rgb_image1,
						GOH, GOW, goanim, 5);
				drawBitmapOffset(g, rgb_effect, 0, h,(320 - h) >> 1,
						(480 - w) >> 1, h, w, true, null);
			}

			// Intro end, as in draw.
			if ((readyanim == 1) && (goanim == 15)) {

				map.DrawParams.dwTicks = game_time;
				map.InitGhosts(current_scenario);
				launchai = true;
				rgb_effect = null;
				rgb_image1 = null;
				rgb_image1 = null;
				map.nEffect = 0;
				gow = 0;
				goh = 0;
				readypos = 0;
				readyanim = App.Ready_Start + 15;
				goanim = 0;
			}

		}

		// The finish image shrinks as in draw, with swapped dimensions; at finishanim 15 the
		// effect moves to SKIP_EFFECT.
		if ((map.nEffect == FINISH_EFFECT) || (map.nEffect == SKIP_EFFECT)) {
			map.nEffect = finishanim == 15 ? SKIP_EFFECT : map.nEffect;
			gow -= gow / (16 - finishanim);
			goh -= goh / (16 - finishanim);

			int w = FINISHW + gow;
			int h = FINISHH + goh;

			util.transform(g, rgb_effect, h, w, rgb_image, FINISHH, FINISHW,
					15 - finishanim, 15);
			drawBitmapOffset(g, rgb_effect, 0, h,(320 - h) >> 1,
					(480 - w) >> 1, h, w, true, null);
			finishanim = finishanim < 15 ? ++finishanim : finishanim;
		}

		// The countdown digit shrinks over five frames, as in draw.
		if ((numbereffect >= COUNTDOWN_EFFECT) && (numbereffect <= (COUNTDOWN_EFFECT + 10))) {
			gow -= gow / (5 - finishanim);
			goh -= goh / (5 - finishanim);

			int w = FINISHW + gow;
			int h = FINISHH + goh;

			util.transform(g, rgb_effect, h, w, rgb_image, FINISHH, FINISHW, 4
					- finishanim, 50);
			drawBitmapOffset(g, rgb_effect, 0, h,(320 - h) >> 1,
					(480 - w) >> 1, h, w, true, null);
			finishanim = finishanim < 4 ? ++finishanim : finishanim;
		}

		// SKIP_EFFECT becomes POINTS_EFFECT after SKIP_MAX frames, and EXIT_EFFECT closes the
		// match after EXIT_MAX frames.
		if (map.nEffect == SKIP_EFFECT) {
			map.nEffect = skip_counter == SKIP_MAX ? POINTS_EFFECT
					: map.nEffect;
			skip_counter = skip_counter < SKIP_MAX ? ++skip_counter
					: skip_counter;
		}

		if (map.nEffect == EXIT_EFFECT) {
			if (exit_counter == EXIT_MAX) {
				closeGame(true);
				BaseImpl.exitGame(true);
				return;
			} else {
				exit_counter = exit_counter < EXIT_MAX ? ++exit_counter
						: exit_counter;
			}
		}
		
		// Music handling as in draw.
		if(App.app.mMusicLevel != 0){
			 if(!mBGMPlaying && TimeSpend>0){
				 requestSound(0);
				 mBGMPlaying = true;
			 }
		 }else{
			 if(mBGMPlaying){
				 refuseSound(0);
				 mBGMPlaying = false;
			 }
		 }
		 
		 // The pause button shows until the score slide.
		 if ( map != null && ( map.nEffect < POINTS_EFFECT ) ) {
				pauseimg.paint( g );
		}

		 if (afterpause) {
				afterpause = false;
		 }
		 // Pause overlay as in draw.
		 if ( pause && ( map.nEffect < FINISH_EFFECT ) ) {
			   App.pauseMusic();
				Paint thePaint2 = new Paint();
				thePaint2.setStyle(Paint.Style.FILL);
				thePaint2.setColor(0x7b000000);
				backgraphics.drawRect(0, 0, 320, 480, thePaint2);
				gc.drawBitmap(BackImages.mBackBitmap, 0, 0, null);
				BaseImpl.pauseMenu(true);
				pause = false;
				afterpause = true;
				return;
			}
		
		pause = false;
	}

    /**
     * Debug key handler, called from the control methods when App.CHEAT_ENABLED is set. Each
     * branch edits engine or time state directly.
     */
    public void controlCheats(int keyCode, int gameAction) {

        // CHEAT MODE

        if (8 == keyCode) { /* clear all pellets and fruits (left matrix) */
            map.nSmallPellets_Left = 0;
            map.nBigPellets_Left = 0;
            map.nFruits_Left = 0;
        }
        if (10 == keyCode) { /* clear all pellets and fruits (right matrix) */
            map.nSmallPellets_Right = 0;
            map.nBigPellets_Right = 0;
            map.nFruits_Right = 0;
        }
        if (14 == keyCode) { /* + 100,000 points */
            map.dwScore += 100000L;
        }
        if (16 == keyCode) { /* +1 min */
            // Adding 60000 ms to TimeSpend removes a minute from the clock; the guard applies it
            // only when more than 60 s are left.
            if (((map.dwModeTime - TimeSpend) / 1000L) > 60L)
                TimeSpend += 60000L;
        }

        // Key 7 puts all four ghosts into state 2 and returns.
        if (7 == keyCode) { /* Frighten Ghosts */
            for (int i = 0; i < 4; i++)
                map.Ghosts[i].State = 2;

            return;
        }

    }

    /**
     * Input for the initGameRight layout: game actions 1, 6, 2 and 5 become codes 1, 4, 2 and 8, a
     * different permutation from portrait's 8, 2, 1, 4.
     */
    public void controlRight(int keyCode, int gameAction) {

        if (App.CHEAT_ENABLED) {
            controlCheats(keyCode, gameAction);
        }
        if (1 == gameAction) {
            keyevent.type = 1;
            keyevent.KeyPressed = 1;
        }
        if (6 == gameAction) {
            keyevent.type = 1;
            keyevent.KeyPressed = 4;
        }
        if (2 == gameAction) {
            keyevent.type = 1;
            keyevent.KeyPressed = 2;
        }
        if (5 == gameAction) {
            keyevent.type = 1;
            keyevent.KeyPressed = 8;
        }
    }

    /**
     * Input for the initGameLeft layout: game actions 2, 5, 6 and 1 become codes 8, 2, 1 and 4.
     */
    public void controlLeft(int keyCode, int gameAction) {

        if (App.CHEAT_ENABLED) {
            controlCheats(keyCode, gameAction);
        }
        if (2 == gameAction) {
            keyevent.type = 1;
            keyevent.KeyPressed = 8;
        }
        if (5 == gameAction) {
            keyevent.type = 1;
            keyevent.KeyPressed = 2;
        }
        if (6 == gameAction) {
            keyevent.type = 1;
            keyevent.KeyPressed = 1;
        }
        if (1 == gameAction) {
            keyevent.type = 1;
            keyevent.KeyPressed = 4;
        }
    }

    /**
     * Hit test for the pause button at the current layout's corner: bottom-right in portrait,
     * top-right when handMode is 0 (where initGameLeft places it), and bottom-left otherwise
     * (where initGameRight places it). Points on the edges count as inside.
     */
    boolean isTouchInPause(int x, int y) {
        if (App.app.screenoption == 0) {
            if (x >= (320 - pauseimg.getWidth()) && x <= (320) && y >= (480 - pauseimg.getHeight()) && y <= 480) {
                return true;
            }
        } else if (App.app.handMode == 0) {
            if (x >= (320 - pauseimg.getWidth()) && x <= 320 && y <= pauseimg.getHeight() && y >= 0) {
                return true;
            }
        } else {
            if (x <= pauseimg.getWidth() && x >= 0 && y >= 480 - pauseimg.getHeight() && y <= 480) {
                return true;
            }
        }
        return false;
    }

    /**
     * Landscape setup mirroring initGameRight, paired with drawLeft and controlLeft. It uses the
     * same sizes and HUD constants, rotate270 for the READY/GO images, transform 6 on the sprites,
     * the pause button at the top-right, and keeps the pellet bitmap sizes for mirroring.
     */
    public void initGameLeft () {

        crowneat = false;

        FRUITQUEUE = 3;

        // initialize Pac-Man position
        initPacManPosition();
        initSound();

        setMenuOrientation(1);

        //Statistic
        Statistic.getInstance().setLandscape2ParametersAndroid();
        GameMenu.statisticScreen.setOrientation(1);

        try {

            // The fruit queues sit at x 290 in this layout.
            FRUITQUEUEY = 290;

            preveffect = 0;

            ANIMSIZE = 16; // Pacman size landscape
            PACMANSIZE = 15;
            CELLSIZE = 8;
            LEFTFRUITLINE = 81;
            RIGHTFRUITLINE = 375;
            OFFSETY = 7;
            OFFSETX = 308;
            SCALE = 1024;
            OFFSETDX = 0;

            PELLETX = 33;
            PELLETY = 12;
            POWPELLETX = 36;
            POWPELLETY = 9;

            FRUITX = 38;
            FRUITY = 7;

            NUMSCOREX = 38; // Anim Score Point
            NUMSCOREY = 6;

            SCOREX = 280; // Position of Score
            SCOREY = 150;
            FINISHSCOREX = 160;
            FINISHSCOREY = 268;
            SCOREFINISHMAS = 120;

            HISCOREX = 280; // Hiscore position
            HISCOREY = 430;
            TIMEX = 265;
            TIMEY = 180;
            LIGHTOFFSET = 40;

            RM.reqItems(new int[]{AppConfig.readygolang[App.app.langpackid],
                    AppConfig.readygolang[App.app.langpackid] + 1, AppConfig.readygolang[App.app.langpackid] + 2},
                    2);

            RM.reqItems(new int[]{77, 78, 79, 80, 81, 82, 83, 84, 85, 86},
                            2);

            RM.update();

            BaseImpl.loadprogress++;

            READYW = (short) RM.getImage(
                    AppConfig.readygolang[App.app.langpackid]).getWidth();
            READYH = (short) RM.getImage(
                    AppConfig.readygolang[App.app.langpackid]).getHeight();
            GOW = (short) RM
                    .getImage(AppConfig.readygolang[App.app.langpackid] + 1)
                    .getWidth();
            GOH = (short) RM
                    .getImage(AppConfig.readygolang[App.app.langpackid] + 1)
                    .getHeight();

            rgb_effect = new int[240 * 120];

            rgb_image = new int[READYW * READYH];
            rgb_image1 = new int[GOW * GOH];

            // rotate the READY and GO labels for the landscape view
            RM.getImage(AppConfig.readygolang[App.app.langpackid]).getPixels(
                    rgb_effect, 0, READYW, 0, 0, READYW, READYH);
            // rotate270 writes the pixels into rgb_image with width and height swapped.
            util.rotate270(rgb_effect, 240, 120, rgb_image, READYH,
                    READYW);

            RM.getImage(AppConfig.readygolang[App.app.langpackid] + 1)
                    .getPixels(rgb_effect, 0, GOW, 0, 0, GOW, GOH);
            util.rotate270(rgb_effect, 240, 120, rgb_image1, GOH,
                    GOW);

            RM.reqItems(new int[]{53, 54, 55}, 2);
            RM.update();
            sparks[0] = new Sprite(RM.getImage(53));
            sparks[1] = new Sprite(RM.getImage(54));
            sparks[2] = new Sprite(RM.getImage(55));
            RM.refuseItems(new int[]{53, 54, 55}, 2);
            BaseImpl.loadprogress++;

            VIEWLEFT = -ANIMSIZE;
            // Same visible range as the other layouts.
            VIEWRIGHT = 320 + ANIMSIZE;

            // create graphics objects

            ghostclearanim[0] = ghostclearanim[1] = ghostclearanim[2] = ghostclearanim[3] = -1;

            RM.reqItems(new int[]{16, 17, 18}, 2);
            RM.update();

            GHOST_CLEAR1 = 28;
            GHOST_CLEAR2 = 42;
            GHOST_CLEAR3 = 56;

            ghostclear[0] = new Sprite(RM.getImage(16), ANIMSIZE, GHOST_CLEAR1);
            ghostclear[0].setTransform(6);
            ghostclear[1] = new Sprite(RM.getImage(17), ANIMSIZE, GHOST_CLEAR2);
            ghostclear[1].setTransform(6);
            ghostclear[2] = new Sprite(RM.getImage(18), ANIMSIZE, GHOST_CLEAR3);
            ghostclear[2].setTransform(6);
            RM.refuseItems(new int[]{16, 17, 18}, 2);
            BaseImpl.loadprogress++;

            RM.reqItem(46, 1);
            RM.update();
            util.sint = RM.getBytes(46);
            util.initPacmanCreation(rings);
            RM.refuseItem(46, 1);
            RM.update();

            int[] ptsres = {35, 36, 37, 38, 39, 40, 41, 42};
            RM.reqItems(ptsres, 2);
            RM.update();
            for (int i = 0; i < 8; i++) {
                pts[i] = new Sprite(RM.getImage(ptsres[i]));
                pts[i].setTransform(6);
            }
            RM.refuseItems(ptsres, 2);

            RM.reqItem(22, 2);
            RM.update();
            stars = new Sprite(RM.getImage(22), 23, 24);
            stars.setTransform(6);
            RM.refuseItem(22, 2);

            // Score
            RM.reqItem(43, 2);
            RM.reqItem(44, 2);
            RM.update();
            BaseImpl.loadprogress++;

            scores = new Sprite(RM.getImage(43), 11, 18);
            scores.setTransform(6);

            time = new Sprite(RM.getImage(44), 31, 52);
            time.setTransform(6);

            RM.refuseItem(44, 2);
            RM.refuseItem(43, 2);

            RM.update();

            // for pause label
            Bitmap bitmap = BitmapFactory.decodeResource(App.app.getResources(), R.drawable.button_pause);
            pauseimg = new Sprite(bitmap, 3);
            pauseimg.setTransform(6);
            pauseimg.setPosition(320 - pauseimg.getWidth(), 0);
            bitmap.recycle();

            // need for pause
            render = new RenderEngine();

            // Map Engine initialize all together with games parameters
            // It works as level, not game
            map = new MapEngine(modeparams[0]);
            map.SetModeTime(gametime);

            // PACMANSIZE - 4 = 11, the same radius the other layouts pass.
            map.SetCollisionRadius(PACMANSIZE - 4);

            BaseImpl.loadprogress++;

            RM.reqItem(45, 2);
            RM.update();
            numscores = new Sprite(render.createShadowNumImage(RM
                    .getImage(45)), 16, 12);
            numscores.setTransform(6);
            RM.refuseItem(45, 2);
            RM.update();

            RM.reqItem(10, 2);
            RM.update();
            shadow = new Sprite(RM.getImage(10), ANIMSIZE, ANIMSIZE);
            shadow.setTransform(6);
            RM.refuseItem(10, 2);
            RM.update();

            BaseImpl.loadprogress++;

            // set game timer

            game_time = System.currentTimeMillis();

            // Init Map
            map.InitDrawParams(474, 320);

            // Get current maps
            map.pScenario.LoadScenario(current_scenario, map);
            map.nRightMatrLine = map.pScenario.nItems;
            map.nLeftMatrLine = 0;
            // OpenMap receives nLeftMatrLine, which is 0 at this point, the same value the other
            // layouts pass.
            map.pScenario.OpenMap(map.nLeftMatrLine, map);
            map.pScenario.LoadPattern(map.nPattern1, 29, 15,
                    map.Pattern1);
            map.pScenario.LoadPattern(map.nPattern2, 29, 15,
                    map.Pattern2);
            old_leftpellets = map.nSmallPellets_Left;
            old_rightpellets = map.nSmallPellets_Right;

            map.BuildMap(true, true);// Init Map graphic & Matrix
            map.InitGhosts(current_scenario);
            BaseImpl.loadprogress++;

            RM.reqItem(12, 2);
            RM.update();

            fruits = new Sprite(RM.getImage(12), ANIMSIZE, ANIMSIZE);
            fruits.setTransform(6);
            RM.refuseItem(12, 2);
            RM.update();

            // map pellets

            RM.reqItem(25, 2);
            RM.reqItem(26, 2);
            RM.update();

            dot = RM.getImage(25);// Small size Image Dot
            powerPellet = RM.getImage(26);
            // The pellet sizes let drawLeft place each bitmap by its far corner when mirroring.
            dotSizeY = dot.getHeight();
            dotSizeX = dot.getWidth();
            powerPelletSizeY = powerPellet.getHeight();
            powerPelletSizeX = powerPellet.getWidth();
            RM.refuseItem(25, 2);
            RM.refuseItem(26, 2);
            RM.update();
            BaseImpl.loadprogress++;

            RM.reqItem(21, 2);
            RM.reqItem(19, 2);
            RM.update();

            anim = new Sprite(RM.getImage(21), ANIMSIZE, ANIMSIZE);
            anim.setTransform(6);
            light = new Sprite(RM.getImage(19), 103, 103,
                    2);

            RM.refuseItem(21, 2);
            RM.refuseItem(19, 2);
            RM.update();

            render.usewhitecolor = usewhitecolor;
            render.setPosition(0, 0);

            render.setWave(false, 5, 0);
            render.setFrequency(3);

            render.setMazeColor(MAZE_COLOR);
            BaseImpl.loadprogress++;

            COLORCHANGESTEP = (MAZE_COLOR < (TOTALCOLORS >> 1)) ? (short) (MAZE_COLOR / COLORCHANGESTEPS)
                    : -(short) ((TOTALCOLORS - MAZE_COLOR) / COLORCHANGESTEPS);
            colorchangephase = COLORCHANGESTEPS;

            map_w = 232;
            map_h = 240;
            map_w2 = map_w * 2;

            int map_left_id_next = map.ChangeMapsMatr[map.nLeftMatrLine * 7
                    + 3];
            int map_right_id_next = map.ChangeMapsMatr[map.nRightMatrLine * 7
                    + 3];

            // Flags true, false for this layout.
            MapMgr.loadLeftRightGraphicMaps(map.nMap1, map.nMap2,
                    map_left_id_next, map_right_id_next, map_w, map_h, true,
                    false);

            render.setCenterBorder(184, 280);

            render.initEngineLeft(320, 480, 4, 6, 0);

            // reset tile animation positions
            for (int i = 0; i < 4; i++)
                for (int j = 0; j <= 7; j++) {
                    Tiles[i][j][0] = -50;
                    Tiles[i][j][1] = -50;
                }

            hiscore = App.HiScores[current_scenario];
            lastwave = 0;
            BaseImpl.loadprogress++;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Frame for the initGameLeft layout. Positions are computed as in drawRight, and most are then
	 * mirrored to 328 - x - width and 480 - y - height, which turns the picture by a half turn.
	 */
	public void drawLeft(Canvas gc) {
		gc.setMatrix(App.matrix);
		debugEffects();
		initBackBuffer();
		Canvas g = gc;
		if (pause)
			g = backgraphics;
		if (gamestate != 0) {
			if (!mSoundsStopped) {
				mSoundsStopped = true;
				App.stopSound();
			}
		}

		if (!shutdownai) {
			if (launchai) {
				if (gamestate == 0) {
					map.UpdateEffect();

					if (map.nEffect == 0)
						if (keyevent.KeyPressed != lastkey) {
							map.UpdateState(keyevent);
							lastkey = (byte) keyevent.KeyPressed;
							keyevent.type = 0;
						}

					int n = (int) (map.dwMaxMonsterVel * TIMESTEP) / 8000 + 1;
					if (n < map.PrevNCycles)
						n = map.PrevNCycles;

					for (int i = 0; i < n; i++) {
						map.DrawParams.dwPrevTicks = map.DrawParams.dwTicks;
						map.DrawParams.dwTicks = game_time;
						map.UpdateState(null);
						game_time += (TIMESTEP / n);
					}
					map.PrevNCycles = n;

					map.UpdatePacManPhase(TIMESTEP);
					if (!afterpause) {
						TimeSpend += (System.currentTimeMillis() - TimeLast);
					}
					TimeLast = System.currentTimeMillis();
				}
			} else {
				map.DrawParams.dwTicks = game_time;
				TimeSpend = 0;
				TimeLast = System.currentTimeMillis();
			}
		}

		if (App.demomode && TimeSpend > App.trialtime) {
			BaseImpl.trialeover = true;
			closeGame(true);
			BaseImpl.exitGame(true);
			MenuManager.setActiveMenu(GameMenu.demoScreen);
			return;
		}

		// Seconds left, the minute chime and the countdown work as in draw.
		int dwModeTimeLeft = (int) ((map.dwModeTime - TimeSpend) / 1000);
		if ((dwModeTimeLeft % 60) == 0) {
			if (mLastMinute != (dwModeTimeLeft / 60)) {
				mLastMinute = (dwModeTimeLeft / 60);
				if ((map.dwModeTime / 60000 != mLastMinute)
					&& (dwModeTimeLeft > 0)) {
					requestSound(32);
				}
			}
		}
		if ((dwModeTimeLeft > 0) && (dwModeTimeLeft < 11)
				&& (map.nLives > -1) && (gamestate == 0)) {
			if (mLastSec != dwModeTimeLeft) {
				mLastSec = dwModeTimeLeft;
				requestSound(33);
			}
			numbereffect = (short) (COUNTDOWN_EFFECT + dwModeTimeLeft);
			if (prevnumbereffect != dwModeTimeLeft) {
				finishanim = 0;
				prevnumbereffect = (short) dwModeTimeLeft;
			}
			gow = 160;
			goh = 10;
			// Digit image 77 - 1 + seconds, rotated with rotate270 like this layout's READY/GO
			// images.
			FINISHW = (short) RM.getImage((77 + dwModeTimeLeft - 1)).getWidth();
			FINISHH = (short) RM.getImage((77 + dwModeTimeLeft - 1)).getHeight();

			if (rgb_effect == null) {
				rgb_effect = new int[240 * 120];
			}
			rgb_image = new int[FINISHW * FINISHH];
			RM.getImage(((77 + dwModeTimeLeft) - 1))
					.getPixels(rgb_effect, 0, FINISHW, 0, 0, FINISHW, FINISHH);
			util.rotate270(rgb_effect, 240, 120, rgb_image, FINISHH, FINISHW);
		}

		if ((dwModeTimeLeft == 0) && (map.nLives > -1) && (gamestate == 0)) {
			gamestate = 2;
			map.nEffect = FINISH_EFFECT;
			finishanim = 0;
			numbereffect = 0;
			goh = 60;
			gow = 30;
			FINISHW = (short) RM.getImage(AppConfig.readygolang[App.app.langpackid] + 2).getWidth();
			FINISHH = (short) RM.getImage(AppConfig.readygolang[App.app.langpackid] + 2).getHeight();

			if (rgb_effect == null) {
				rgb_effect = new int[240 * 120];
			}
			rgb_image = new int[FINISHW * FINISHH];
			RM.getImage(AppConfig.readygolang[App.app.langpackid] + 2).getPixels(
					rgb_effect, 0, FINISHW, 0, 0, FINISHW, FINISHH);
			util.rotate270(rgb_effect, 240, 120, rgb_image, FINISHH, FINISHW);
		}

		if (((old_leftpellets != map.nSmallPellets_Left) || (old_rightpellets != map.nSmallPellets_Right))) {
			if (!App.isSoundPlaying(28)) {
				if (mFirstWa)
					requestSound(28);
			}
			if (!mFirstWa)
				mFirstWa = true;
		}

		old_leftpellets = map.nSmallPellets_Left;
		old_rightpellets = map.nSmallPellets_Right;

		// 13 is the same top offset as in drawRight.
		render.renderPrepareLeft(g, showmap, map_w2, 13);

		gc.save(Canvas.CLIP_SAVE_FLAG);

		// Light clip: x from 44 to 276, and y from 467 - 464 = 3 to 467.
		clipRectOffset(gc, (320 - map_w) >> 1, 467 - map_w - map_w, (map_w + 320) >> 1,
				467, Region.Op.REPLACE);

		// Same axis swap as drawRight: XP ends up as the screen-y value and YP as the screen-x
		// value before mirroring.
		int XP = map.DrawPacManParams.X + map.DrawParams.XLeft;
		int YP = map.DrawPacManParams.Y + map.DrawParams.YTop;

		XP <<= 10;
		XP = (XP * SCALE) >> 20;
		XP += OFFSETY;

		YP <<= 10;
		YP = (YP * SCALE) >> 20;
		YP = OFFSETX - YP;

		if (!dieanimation) {
			light.setFrame(0);
			sCurrentPaintIndex = 0;
			// Mirrors the light. 103 is the light frame size, so x = 328 - (YP - 40) - 103.
			light.setPosition(328 - (YP - LIGHTOFFSET) - 103, 480 - (XP - LIGHTOFFSET) - 103);
			if (2 == map.nGameMode) {
				if (map.bReverseMode)
					sCurrentPaintIndex = 7;
				else
					sCurrentPaintIndex = 6;
			}
			light.paintWithUsingPaint(g, sColorPaints[sCurrentPaintIndex]);
		}

		for (int i = 0; i < 4; i++)
			if (drawghost[i]) {
				XP = map.DrawGhostsParams[i].X + map.DrawParams.XLeft;
				YP = map.DrawGhostsParams[i].Y + map.DrawParams.YTop;

				XP <<= 10;
				XP = (XP * SCALE) >> 20;
				XP += OFFSETY;

				YP <<= 10;
				YP = (YP * SCALE) >> 20;
				YP = OFFSETX - YP;

				if (map.Ghosts[i].State != 3
						&& map.Ghosts[i].State != 2) {
					switch (i) {
					case 0:
						light.setFrame(1);
						sCurrentPaintIndex = 1;
						break;
					case 1:
						light.setFrame(4);
						sCurrentPaintIndex = 4;
						break;
					case 2:
						light.setFrame(2);
						sCurrentPaintIndex = 2;
						break;
					case 3:
						light.setFrame(3);
						sCurrentPaintIndex = 3;
						break;
					}
				}
				if (map.Ghosts[i].State == 2) {
					light.setFrame(5);
					sCurrentPaintIndex = 5;
				}
				if (map.Ghosts[i].State != 3) {
					light.setPosition(328 - (YP - LIGHTOFFSET) - 103, 480 - (XP - LIGHTOFFSET) - 103);
					light.paintWithUsingPaint(g, sColorPaints[sCurrentPaintIndex]);
				}
			}

		gc.restore();

		render.setPosition(0, 0);

		// Reverse mode as in draw.
		boolean pacman_attack = map.bReverseMode;
		if (pacman_attack) {
			if (map.nEffect != 1) {
				if (App.app.mSFXLevel != 0) {
					if (mIJIKEPlaying == false) {
						requestSound(21);
						mIJIKEPlaying = true;
					}
				} else {
					if (mIJIKEPlaying) {
						refuseSound(21);
						mIJIKEPlaying = false;
					}
				}
			}

			if (((map.dwTotalReverseModeTicks - map.dwCurReverseModeTicks) < 3000)) {
				int l = COLORCHANGESTEP > 0 ? COLORCHANGESTEP * colorchangephase
						: COLORCHANGESTEP * colorchangephase + 359;
				colorchangephase = (short) (COLORCHANGESTEPS - (map.dwTotalReverseModeTicks - map.dwCurReverseModeTicks)
						/ 100);
				if (colorchangephase == COLORCHANGESTEPS)
					l = MAZE_COLOR;
				render.setMazeColor(l);
			} else {
				render.setMazeColor(0);
				colorchangephase = 0;
			}
			if (curr_freq == 3) {
				curr_freq = 1;
				freq_time = game_time;
			}
			if ((curr_freq == 1) && (game_time - freq_time > 1000)) {
				curr_freq = 2;
			}
		} else {
			if (mIJIKEPlaying) {
				refuseSound(21);
				mIJIKEPlaying = false;
			}
			render.setMazeColor(MAZE_COLOR);
			curr_freq = 3;
		}

		render.setFrequency(curr_freq);

		if ((map.WaveDir != 0) && (lastwave != map.WaveDir)) {
			if (wave) {
				if (lastwave != 0) {
					if (right) {
						render.shadePart(4);
						MapMgr.replaceMapsWithTempMaps(false);
					} else {
						render.shadePart(3);
						MapMgr.replaceMapsWithTempMaps(true);
					}
				}
			}
			lastwave = map.WaveDir;
			requestSound(12);
			if (map.WaveDir == 1) {
				right = false;
				render.setWave(right, 10, map_w2);
				render.changeMap();
				wave = true;
				// Flips on each left change; the temporary maze uses flags true, true, false here.
				leftmap = !leftmap;
				MapMgr.loadTempGraphicMap(map.nMap1,
						map.ChangeMapsMatr[map.nLeftMatrLine * 7 + 3],
						map_w, map_h, true, true, false);
				changemap = true;
				for (int i = FRUITQUEUE; i > 0; i--) {
					leftFruitQueue[i] = leftFruitQueue[i - 1];
				}
				leftFruitQueue[0] = (byte) (leftFruitQueue[0] < 21 ? leftFruitQueue[0] + 1
						: leftFruitQueue[0]);
				rightFruitPos = RIGHTFRUITLINE - ANIMSIZE;

				if (leftFruit + 1 > 21 && !crowneat) {
					crowneat = true;
				}

				leftFruit = leftFruit < 21 ? leftFruit + 1 : leftFruit;
				fruittargetleft = false;
				starsstepleft = 0;
				fruitpointsanimleft = 24;
			}
			if (map.WaveDir == 2) {
				right = true;
				render.setWave(right, 10, map_w2);
				render.changeMap();
				wave = true;
				rightmap = !rightmap;
				MapMgr.loadTempGraphicMap(map.nMap2,
						map.ChangeMapsMatr[map.nRightMatrLine * 7 + 3],
						map_w, map_h, false, true, false);
				changemap = true;
				for (int i = FRUITQUEUE; i > 0; i--) {
					rightFruitQueue[i] = rightFruitQueue[i - 1];
				}
				rightFruitQueue[0] = (byte) (rightFruitQueue[0] < 21 ? rightFruitQueue[0] + 1
						: rightFruitQueue[0]);
				leftFruitPos = LEFTFRUITLINE + ANIMSIZE;
				if (rightFruit + 1 > 21 && !crowneat) {
					crowneat = true;
				}
				rightFruit = rightFruit < 21 ? rightFruit + 1 : rightFruit;

				fruittargetright = false;
				starsstepright = 0;
				fruitpointsanimright = 24;
			}
			requestSound(26);
		} else if (changemap && render.isMapChanged()
				&& map.WaveDir == 0) {
			lastwave = map.WaveDir;
			if (right)
				MapMgr.replaceMapsWithTempMaps(false);
			else
				MapMgr.replaceMapsWithTempMaps(true);
			wave = false;
			changemap = false;
		}

		if ((map.nSmallPellets_Left == 0) && (map.nBigPellets_Left == 0)) {
			fruittargetleft = true;
			render.shadePart(1);
		}

		if ((map.nSmallPellets_Right == 0) && (map.nBigPellets_Right == 0)) {
			fruittargetright = true;
			render.shadePart(2);
		}

		render.renderMapLeft(g, right, map_w, map_h, map.nEffect == 0
				|| afterpause || preveffect == 0, 13, map.nGameMode);

		preveffect = map.nEffect;
		// two border frames that shrink inwards and darken as rectpos grows
		int color = rectpos >> 1;
		// color = rectpos / 2, 0..10, as in drawRight.
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setARGB(255, 0, 0, 255 - (color * 10));
		g.drawRoundRect(new RectF(20 + color, (int) color, 310 - color, 480 - 8 - color + App.Back_Offset_Y * 2), 16f, 16f, paint);
		paint.setARGB(255, 0, 0, 155 - (color * 10));
		g.drawRoundRect(new RectF(30 + color, 10 + color, 300 - color, 480 - 18 - color + App.Back_Offset_Y * 2), 16f, 16f, paint);
		rectpos = rectpos < 20 ? rectpos + 1 : 0;

		int XF = 0;
		int YF = 0;

		if (!shutdownpellets) {
			// map3 rows are 57 cells wide; columns 0..28 are walked forwards,
			// columns 56..30 backwards
			int q = 0;
			rows: for (int j = 0; j < 29; j++) {
				for (int i = 0; i < 29; i++) {
					try {
						if ((map.map3[q] & 0x40) != 0) {
							int d = (byte) (map.map3[q] & 0xbf);
							if (d == 1) {
								YF = i * CELLSIZE;
								XF = j * CELLSIZE;
								YF += OFFSETY + PELLETY;
								XF = OFFSETX - PELLETX - XF;
								// Mirrored dot at 320 - XF - dotSizeX + 8 and 480 - YF - dotSizeY,
								// so the bitmap's far corner lands on the drawRight position.
								drawBitmapOffset(g, dot, 320 - XF - dotSizeX + 8, 480 - YF - dotSizeY, null);
							}
							if (d == 2) {
								YF = i * CELLSIZE;
								XF = j * CELLSIZE;
								YF += OFFSETY + POWPELLETY;
								XF = OFFSETX - POWPELLETX - XF;
								drawBitmapOffset(g, powerPellet, 320 - XF - powerPelletSizeX + 8, 480 - YF - powerPelletSizeY, null);
							}
							if (d == 3) {
								YF = i * CELLSIZE;
								XF = j * CELLSIZE;
								YF += OFFSETY + FRUITY;
								XF = OFFSETX - FRUITX - XF;
								if (i > 29)
									fruits.setFrame(leftFruit);
								else
									fruits.setFrame(rightFruit);
								// Fruit mirrored using ANIMSIZE; it shows only after its burst has
								// passed step 16.
								fruits.setPosition(328 - XF - ANIMSIZE, 480 - YF - ANIMSIZE);
								if (starsstepright > 16)
									fruits.paintOffset(g);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						break rows;
					}
					q++;
				}
				// Same 57-wide row walk as the other layouts.
				q += 27;
				for (int i = 56; i > 29; i--) {
					try {
						if ((map.map3[q] & 0x40) != 0) {
							int d = (byte) (map.map3[q] & 0xbf);
							if (d == 1) {
								YF = i * CELLSIZE;
								XF = j * CELLSIZE;
								YF += OFFSETY + PELLETY;
								XF = OFFSETX - PELLETX - XF;
								drawBitmapOffset(g, dot, 320 - XF - dotSizeX + 8, 480 - YF - dotSizeY, null);
							}
							if (d == 2) {
								YF = i * CELLSIZE;
								XF = j * CELLSIZE;
								YF += OFFSETY + POWPELLETY;
								XF = OFFSETX - POWPELLETX - XF;
								drawBitmapOffset(g, powerPellet, 320 - XF - powerPelletSizeX + 8, 480 - YF - powerPelletSizeY, null);
							}
							if (d == 3) {
								YF = i * CELLSIZE;
								XF = j * CELLSIZE;
								YF += OFFSETY + FRUITY;
								XF = OFFSETX - FRUITX - XF;
								if (i > 29)
									fruits.setFrame(leftFruit);
								else
									fruits.setFrame(rightFruit);
								fruits.setPosition(328 - XF - ANIMSIZE, 480 - YF - ANIMSIZE);
								if (starsstepleft > 16)
									fruits.paintOffset(g);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						break rows;
					}
					q--;
				}
				q += 28;
			}
			if (leftFruitPos > LEFTFRUITLINE)
				leftFruitPos--;
			if (rightFruitPos < RIGHTFRUITLINE)
				rightFruitPos++;
			int m = leftFruitPos;
			for (int i = 0; i <= FRUITQUEUE; i++) {
				if (rightFruitQueue[i] != -1) {
					fruits.setFrame(rightFruitQueue[i]);
					// Queues at x FRUITQUEUEY (290), with y mirrored to 480 - position - ANIMSIZE.
					fruits.setPosition(FRUITQUEUEY, 480 - m - ANIMSIZE);
					fruits.paintOffset(g);
				}
				m -= ANIMSIZE;
			}
			m = rightFruitPos;
			for (int i = 0; i <= FRUITQUEUE; i++) {
				if (leftFruitQueue[i] != -1) {
					fruits.setFrame(leftFruitQueue[i]);
					fruits.setPosition(FRUITQUEUEY, 480 - m - ANIMSIZE);
					fruits.paintOffset(g);
				}
				m += ANIMSIZE;
			}
			// Best score with layout code 4; the background offset is subtracted here.
			Util.drawScores(g, HISCOREX, HISCOREY - Back_Offset_Y, map.dwScore > hiscore ? (int) map.dwScore : hiscore, 7,
					scores, 4, true);
			// Same 3-column limit as drawRight; 12 lives give 3 columns.
			int q2 = map.PacMan.nLives / 5 + (map.PacMan.nLives % 5 != 0 ? 1
					: 0);
			int m2 = map.PacMan.nLives;
			if (q2 > 3) {
				m2 -= 5 * (q2 - 3);
				q2 = 3;
			}
			int m3 = 240 - (PACMANSIZE * 2 + (PACMANSIZE >> 1));
			m = m3;
			int n3 = (ANIMSIZE << 1) - 8 - ((q2 - 1) * ANIMSIZE >> 1);
			anim.setFrame(58);
			for (int j = q2; j > 0; j--) {
				for (int i = 0; (i < 5) && (m2 > 0); i++, m2--) {
					// Life icons mirrored from the drawRight positions.
					anim.setPosition(328 - n3 - ANIMSIZE, 480 - m - ANIMSIZE);
					anim.paintOffset(g);
					m += PACMANSIZE;
				}
				n3 += PACMANSIZE;
				m = m3;
			}
		}
		eyes_appear = false;
		if (updateTileCount < 2) {
			updateTileCount++;
			updateTile = false;
		} else {
			updateTileCount = 0;
			updateTile = true;
		}

		if (updateTile) {
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 7; j++) {
					Tiles[i][j][0] = Tiles[i][j + 1][0];
					Tiles[i][j][1] = Tiles[i][j + 1][1];
				}
			}
		}
		if (map.nEffect == 1) {
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j <= 7; j++) {
					Tiles[i][j][0] = -50;
					Tiles[i][j][1] = -50;
				}
			}
			updateTile = false;
		}
		// With orientation false, drawGhost mirrors the ghosts, trails and vanish sprites.
		eyes_appear = drawGhost(g, 0, false, false, 0, 0) ? true : eyes_appear;
		eyes_appear = drawGhost(g, 1, false, false, 0, 0) ? true : eyes_appear;
		eyes_appear = drawGhost(g, 2, false, false, 0, 0) ? true : eyes_appear;
		eyes_appear = drawGhost(g, 3, false, false, 0, 0) ? true : eyes_appear;

		if (eyes_appear) {
			if (App.app.mSFXLevel != 0) {
				if (mMEPlaying == false) {
					requestSound(23);
					mMEPlaying = true;
				}
			} else {
				if (mMEPlaying) {
					refuseSound(23);
					mMEPlaying = false;
				}
			}
		} else {
			if (mMEPlaying) {
				refuseSound(23);
				mMEPlaying = false;
			}
		}
		// Eaten-pellet numbers, mirrored with 12 and 16 as width and height offsets.
		for (int i = current_scenario == 2 ? 2 : 0; i < 8; i++) {
			if (map.LastEatenPellets[i][2] != 127) {
				YF = map.LastEatenPellets[i][0] * CELLSIZE;
				XF = map.LastEatenPellets[i][1] * CELLSIZE;
				YF += OFFSETY + NUMSCOREY;
				XF = OFFSETX - NUMSCOREX - XF;
				numscores.setFrame((map.LastEatenPellets[i][2] / 10 - 1) * 8 + i);
				numscores.setPosition(328 - XF - 12, 480 - YF - 16);
				if (map.LastEatenPellets[i][0] != map.PacMan.logX || map.LastEatenPellets[i][1] != map.PacMan.logY)
					numscores.paintOffset(g);
			}
		}

		// Any nonzero sparkle counter earns the spark achievement.
		if (map.DrawParams.dwSparklesTicks != 0) {
			createspark = true;
		}
		XP = map.DrawPacManParams.X + map.DrawParams.XLeft;
		YP = map.DrawPacManParams.Y + map.DrawParams.YTop;
		XP <<= 10;
		XP = (XP * SCALE) >> 20;
		XP += OFFSETY;
		YP <<= 10;
		YP = (YP * SCALE) >> 20;
		YP = OFFSETX - YP;

		if (map.nEffect == 0 && map.DrawParams.dwSparklesTicks > 0 && map.DrawParams.dwSparklesTicks <= MAX_SPARKLES_TICKS) {
			createspark = true;
			byte trans = 0;
			sparks[sparksseq[sparksanim]].setTransform(trans);
			// Sparkle anchors start from the mirrored player corner, 480 - XP - PACMANSIZE and 320
			// - YP - PACMANSIZE, and shift by +8 in x when placed.
			int startY = 480 - XP - PACMANSIZE;
			int startX = 320 - YP - PACMANSIZE;
			int imgBottom = (int) sparks[sparksseq[sparksanim]].getHeight();
			int imgRight = (int) sparks[sparksseq[sparksanim]].getWidth();
			int x3 = 0;
			int y3 = 0;
			switch (map.PacMan.Dir) {
				case 0: {
					if (map.DrawParams.bLeftSparkles) {
						trans = 6;
						x3 = startX + PACMANSIZE - imgBottom;
						y3 = startY - imgRight;
					} else {
						trans = 7;
						x3 = startX;
						y3 = startY - imgRight;
					}
					break;
				}
				case 1: {
					if (map.DrawParams.bLeftSparkles) {
						trans = 3;
						x3 = startX - imgRight;
						y3 = startY;
					} else {
						trans = 2;
						x3 = startX - imgRight;
						y3 = startY + PACMANSIZE - imgBottom;
					}
					break;
				}
				case 2: {
					if (map.DrawParams.bLeftSparkles) {
						trans = 5;
						x3 = startX;
						y3 = startY + PACMANSIZE;
					} else {
						trans = 4;
						x3 = startX + PACMANSIZE - imgBottom;
						y3 = startY + PACMANSIZE;
					}
					break;
				}
				case 3: {
					if (map.DrawParams.bLeftSparkles) {
						trans = 0;
						x3 = startX + PACMANSIZE;
						y3 = startY + PACMANSIZE - imgBottom;
					} else {
						trans = 1;
						x3 = startX + PACMANSIZE;
						y3 = startY;
					}
					break;
				}
			}
			sparks[sparksseq[sparksanim]].setTransform(trans);
			sparks[sparksseq[sparksanim]].setPosition(x3 + 8, y3);
			sparks[sparksseq[sparksanim]].paintOffset(g);
			sparksanim = sparksanim < 3 ? (byte) (sparksanim + 1) : 0;
		}
		int frame;
		// dieFrames is only counted during the death effect; otherwise it is 0, which selects the
		// normal frame.
		int pacman = map.nEffect == 1 ? (map.nCurFrames > 20 ? map.nCurFrames - 20
				: 0) : 0;
		if (pacman > 0) {
			if (pacman == 1) {
				requestSound(24);
				App.vibrate(PACMAN_DIE_VIBRO);
			}
			// Same death frame mapping: dieFrames / 2 + 47, shown as 60 past 57.
			frame = (pacman >> 1) + 47;
			if (frame == 57)
				requestSound(25);
			frame = frame > 57 ? 60 : frame;
			if (pacman > 3) {
				drawghost[0] = false;
				ghostclearanim[0]++;
			}
			if (pacman > 4) {
				drawghost[1] = false;
				ghostclearanim[1]++;
			}
			if (pacman > 5) {
				drawghost[2] = false;
				ghostclearanim[2]++;
			}
			if (pacman > 6) {
				drawghost[3] = false;
				ghostclearanim[3]++;
			}
			if (pacman > 42 && !dieanimation) {
				util.initPacmanCreation(rings);
				dieanimation = true;
				dieanimationframe = 0;
			}
		} else {
			frame = pacman_anim[map.PacMan.Dir][pacman_anim_curr];
		}

		// The death effect ended early: handled as in draw.
		if (dieanimation && map.nEffect == 0) {
			dieanimation = false;
			drawghost[0] = true;
			drawghost[1] = true;
			drawghost[2] = true;
			drawghost[3] = true;
			ghostclearanim[0] = -1;
			ghostclearanim[1] = -1;
			ghostclearanim[2] = -1;
			ghostclearanim[3] = -1;
			creation_tale = true;
			creation_tale_span = 1;
			creation_tale_step = 0;
			pacman_creation_tale[0][2] = 127;
			pacman_creation_tale[1][2] = 127;
			pacman_creation_tale[2][2] = 127;
			pacman_creation_tale[3][2] = 127;
			pacman_creation_tale[4][2] = 127;
			pacman_creation_tale[5][2] = 127;
			pacman_creation_tale[6][2] = 127;
			pacman_creation_tale[7][2] = 127;
			creation_tale_skip = 0;
			creation_tale_point = 0;
		}

		if (dieanimation) {
			lastkey = 127;
			keyevent.KeyPressed = 127;
			if (map.PacMan.nLives > -1) {
				// The rings get the unmirrored position and layout code 2.
				util.drawPacmanCreation(g, YP, XP, rings, stars, 2);
				dieanimationframe = dieanimationframe < 33 ? (byte) (dieanimationframe + 1)
						: dieanimationframe;
				dieanimation = dieanimationframe == 33 ? false : dieanimation;
			} else {
				gamestate = 1;
				map.nEffect = POINTS_EFFECT;
				numbereffect = 0;
				scorefinishx = SCOREX;
				scorefinishy = SCOREY;
			}
			if (!dieanimation) {
				drawghost[0] = true;
				drawghost[1] = true;
				drawghost[2] = true;
				drawghost[3] = true;
				ghostclearanim[0] = -1;
				ghostclearanim[1] = -1;
				ghostclearanim[2] = -1;
				ghostclearanim[3] = -1;
				creation_tale = true;
				creation_tale_span = 1;
				creation_tale_step = 0;
				pacman_creation_tale[0][2] = 127;
				pacman_creation_tale[1][2] = 127;
				pacman_creation_tale[2][2] = 127;
				pacman_creation_tale[3][2] = 127;
				pacman_creation_tale[4][2] = 127;
				pacman_creation_tale[5][2] = 127;
				pacman_creation_tale[6][2] = 127;
				pacman_creation_tale[7][2] = 127;
				creation_tale_skip = 0;
				creation_tale_point = 0;
			}
		} else {
			anim.setFrame(frame);
			// The player sprite is mirrored, and mPacManX/Y store 320 - YP and 480 - XP -
			// ANIMSIZE.
			anim.setPosition(328 - YP - ANIMSIZE, 480 - XP - ANIMSIZE);
			anim.paintOffset(g);
			mPacManX = 320 - YP;
			mPacManY = 480 - XP - ANIMSIZE;
		}
		if (creation_tale) {
			if (creation_tale_step == creation_tale_span && creation_tale_point < 6) {
				// Trail points in unmirrored coordinates; drawPacmanCreationTale receives layout
				// code 2.
				pacman_creation_tale[creation_tale_point][0] = (short) (Shared.rnd(6) + YP - 3);
				pacman_creation_tale[creation_tale_point][1] = (short) (Shared.rnd(6) + XP - 3);
				pacman_creation_tale[creation_tale_point][2] = 0;
				creation_tale_span = (short) (creation_tale_span * 2);
				creation_tale_point++;
			}
			creation_tale_step++;
			if (creation_tale_skip > 5) {
				if (pacman_creation_tale[0][2] == 127)
					creation_tale = false;
				for (int i = 0; i < 7; i++) {
					pacman_creation_tale[i][0] = pacman_creation_tale[i + 1][0];
					pacman_creation_tale[i][1] = pacman_creation_tale[i + 1][1];
					pacman_creation_tale[i][2] = pacman_creation_tale[i + 1][2];
				}
				creation_tale_skip = 0;
			} else {
				creation_tale_skip++;
			}
			util.drawPacmanCreationTale(g, pacman_creation_tale, stars, 0, 2);
		}
		// a stopped Pac-Man keeps his mouth frame instead of animating
		if (launchai && map.nEffect == 0)
			if (!(map.PacMan.Stopped && ((((map.PacMan.Dir == 2)
					|| (map.PacMan.Dir == 3))
					&& (pacman_anim_curr == 1 || pacman_anim_curr == 3)) || (((map.PacMan.Dir != 2) && (map.PacMan.Dir != 3))
					&& (((map.PacMan.Dir != 0) && (map.PacMan.Dir != 1)) || pacman_anim_curr == 2))))) {
				// Advances unless the player is stopped in a held column; this is the same rule as
				// draw, written as one negated test.
				pacman_anim_curr = pacman_anim_curr < 3 ? (byte) (pacman_anim_curr + 1)
						: 0;
			}
		ghost_anim_curr = ghost_anim_curr < 1 ? (byte) (ghost_anim_curr + 1) : 0;
		// Timer with layout code 2, with the background offset subtracted.
		util.drawTime(g, TIMEX, TIMEY - Back_Offset_Y, (int) ((map.dwModeTime - TimeSpend) / 1000), time, 2);
		// Fruit points at the unmirrored cell position with layout code 2.
		if (fruitpointsanimleft > 0) {
			XP = CELLSIZE * 34;
			YP = CELLSIZE * 14;
			XP += OFFSETY + FRUITY;
			YP = OFFSETX - FRUITX - YP;
			int f = fruitpointsanimleft > 12 ? 24 - fruitpointsanimleft
					: fruitpointsanimleft;
			Util.drawFruitPoint(g, YP, XP - Back_Offset_Y, f, (int) map.dwPointsForFruit, scores, 2);
			fruitpointsanimleft--;
		}
		if (fruitpointsanimright > 0) {
			XP = CELLSIZE * 22;
			YP = CELLSIZE * 14;
			XP += OFFSETY + FRUITY;
			YP = OFFSETX - FRUITX - YP;
			int f = fruitpointsanimright > 12 ? 24 - fruitpointsanimright
					: fruitpointsanimright;
			Util.drawFruitPoint(g, YP, XP - Back_Offset_Y, f, (int) map.dwPointsForFruit, scores, 2);
			fruitpointsanimright--;
		}
		// Score slide as in drawRight, drawn with layout codes 4 and 5.
		if (map.nEffect != POINTS_EFFECT && map.nEffect != EXIT_EFFECT) {
			Util.drawScores(g, SCOREX, SCOREY - Back_Offset_Y, (int) map.dwScore, 7,
					scores, 4, false);
		} else {
			Paint fillPaint = new Paint();
			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setColor(Color.BLACK);
			g.drawRect(0, 0, App.Actual_Width, App.Actual_Height, fillPaint);
			map.nEffect = scorefinishpos == SCOREFINISHMAS ? EXIT_EFFECT
					: map.nEffect;
			scorefinishpos = scorefinishpos < SCOREFINISHMAS ? scorefinishpos + 1
					: scorefinishpos;
			scorefinishx = SCOREX + (FINISHSCOREX - SCOREX) * scorefinishpos
					/ SCOREFINISHMAS;
			scorefinishy = SCOREY + (FINISHSCOREY - SCOREY) * scorefinishpos
					/ SCOREFINISHMAS;
			Util.drawScores(g, scorefinishx, scorefinishy - Back_Offset_Y, (int) map.dwScore, 7, scores, 5, false);
		}
		// Ghost blow as in drawRight. The blow centre is mirrored, while the points sprite gets
		// the unmirrored point and code 2.
		if (map.nEffect == 2) {
			if (map.dwPointsForLastEatenGhost > 0) {
				if (!initblow) {
					App.vibrate(GHOST_EAT_VIBRO);
					util.initBlow();
					initblow = true;
					blowstep = 0;
					angle = Shared.rnd(255);
					force = Shared.rnd((int) map.dwPointsForLastEatenGhost / 200) + 6;
					tilelen = 4;
					ptsstep = 0;
					if (map.dwPointsForLastEatenGhost == 3200)
						eat8ghost = true;
					ptscur = (((int) map.dwPointsForLastEatenGhost / 400) - 1);
					requestSound(13 + ptscur);
				}
				ptscur = (((int) map.dwPointsForLastEatenGhost / 400) - 1);
				ptsx = YP + 8;
				ptsy = XP + 8;
				util.drawBlow(g, 328 - ptsx, 480 - ptsy, blowstep, force, angle, tilelen);
				util.drawPoint(g, ptsx, ptsy, ptsstep, pts[ptscur], 2);
				blowstep = blowstep < 6 ? blowstep + 3 : blowstep;
				ptsstep = ptsstep < 6 ? ptsstep + 3 : ptsstep;
				tilelen = blowstep == 6 ? tilelen + 1 : tilelen;
			}
		} else {
			if (map.dwPointsForLastEatenGhost > 0) {
				initblow = false;
				util.drawPoint(g, ptsx, ptsy, ptsstep, pts[ptscur], 2);
				ptsstep = ptsstep > 0 ? ptsstep - 2 : ptsstep;
			}
		}
		clipRectOffset(g, 0, 0, 320, 480, Region.Op.REPLACE);
		// Fruit bursts at unmirrored positions with layout code 2, always drawn.
		if (fruittargetleft) {
			YF = CELLSIZE * 34;
			XF = CELLSIZE * 14;
			YF += OFFSETY + FRUITY;
			XF = OFFSETX - FRUITX - XF;
			if (starsstepleft == 0)
				requestSound(11);
			starscount = (byte) (16 - starsstepleft);
			starsradius = starscount > 0 ? (byte) (starsstepleft / 2) : 16;
			starscount = starscount > 0 ? (byte) (starsstepleft * 5 / 2)
					: (byte) ((starsradius + starscount) * 5 / 2);
			util.drawFruitCreation(g, XF, YF, (starsradius / 2), starscount,
					stars, 2);
			starsstepleft = starsstepleft < 32 ? (byte) (starsstepleft + 1)
					: starsstepleft;
		}
		if (fruittargetright) {
			YF = CELLSIZE * 22;
			XF = CELLSIZE * 14;
			YF += OFFSETY + FRUITY;
			XF = OFFSETX - FRUITX - XF;
			if (starsstepright == 0)
				requestSound(11);
			starscount = (byte) (16 - starsstepright);
			starsradius = starscount > 0 ? (byte) (starsstepright / 2) : 16;
			starscount = starscount > 0 ? (byte) (starsstepright * 5 / 2)
					: (byte) ((starsradius + starscount) * 5 / 2);
			util.drawFruitCreation(g, XF, YF, (starsradius / 2), starscount,
					stars, 2);
			starsstepright = starsstepright < 32 ? (byte) (starsstepright + 1)
					: starsstepright;
		}
		// Intro as in drawRight; the READY image slides in from x readypos + 160 - READYH.
		if (!launchai) {
			if (!mStartPlaying) {
				requestSound(27);
				mStartPlaying = true;
			}
			map.nEffect = -1;
			readyanim = readyanim > 1 ? readyanim - 1 : readyanim;
			goanim = goanim < 15 && readyanim < 2 ? goanim + 1 : goanim;
			if (readyanim > 0)
				if (readyanim > 15) {
					readypos = readypos == 0 ? 160 : readypos - readypos / 15;
					util.transform(g, rgb_effect, READYH, READYW, rgb_image, READYH,
							READYW, 0, 15);
					drawBitmapOffset(g, rgb_effect, 0, READYH, readypos + 160 - READYH,
							480 - READYW >> 1, READYH, READYW, true, null);
				} else {
					int vsize = READYH + (15 - readyanim) * 2;
					util.transform(g, rgb_effect, vsize, READYW, rgb_image, READYH,
							READYW, 15 - readyanim, 15);
					drawBitmapOffset(g, rgb_effect, 0, vsize, 320 - vsize >> 1, 480 - READYW >> 1, vsize,
							READYW, true, null);
				}
			if (readyanim < 2) {
				// GO size follows goanim: 240 by 75 at goanim 15.
				int vsize = ((goanim << 1) * 6) + 60;
				int vsize2 = (goanim * 3) + 30;
				util.transform(g, rgb_effect, vsize2, vsize, rgb_image1, GOH, GOW,
						goanim, 5);
				drawBitmapOffset(g, rgb_effect, 0, vsize2, 320 - vsize2 >> 1, 480 - vsize >> 1, vsize2,
						vsize, true, null);
			}
			if (readyanim == 1 && goanim == 15) {
				map.DrawParams.dwTicks = game_time;
				map.InitGhosts(current_scenario);
				launchai = true;
				rgb_effect = null;
				rgb_image1 = null;
				rgb_image1 = null;
				map.nEffect = 0;
				gow = 0;
				goh = 0;
				readypos = 0;
				readyanim = App.Ready_Start + 15;
				goanim = 0;
			}
		}
		// The finish and countdown images shrink, and the effect chain proceeds, as in draw.
		if (map.nEffect == FINISH_EFFECT || map.nEffect == SKIP_EFFECT) {
			map.nEffect = finishanim == 15 ? SKIP_EFFECT : map.nEffect;
			gow = gow - (gow / (16 - finishanim));
			goh = goh - (goh / (16 - finishanim));
			int vsize = FINISHW + gow;
			int vsize2 = FINISHH + goh;
			util.transform(g, rgb_effect, vsize2, vsize, rgb_image, FINISHH, FINISHW,
					15 - finishanim, 15);
			drawBitmapOffset(g, rgb_effect, 0, vsize2, 320 - vsize2 >> 1, 480 - vsize >> 1, vsize2, vsize,
					true, null);
			finishanim = finishanim < 15 ? finishanim + 1 : finishanim;
		}
		if (numbereffect >= COUNTDOWN_EFFECT && numbereffect <= COUNTDOWN_EFFECT + 10) {
			gow = gow - (gow / (5 - finishanim));
			goh = goh - (goh / (5 - finishanim));
			int vsize = FINISHW + gow;
			int vsize2 = FINISHH + goh;
			util.transform(g, rgb_effect, vsize2, vsize, rgb_image, FINISHH, FINISHW,
					4 - finishanim, 50);
			drawBitmapOffset(g, rgb_effect, 0, vsize2, 320 - vsize2 >> 1, 480 - vsize >> 1, vsize2, vsize,
					true, null);
			finishanim = finishanim < 4 ? finishanim + 1 : finishanim;
		}
		if (map.nEffect == SKIP_EFFECT) {
			map.nEffect = skip_counter == SKIP_MAX ? POINTS_EFFECT
					: map.nEffect;
			skip_counter = skip_counter < SKIP_MAX ? (short) (skip_counter + 1)
					: skip_counter;
		}
		if (map.nEffect == EXIT_EFFECT) {
			if (exit_counter == EXIT_MAX) {
				closeGame(true);
				BaseImpl.exitGame(true);
				return;
			}
			exit_counter = exit_counter < EXIT_MAX ? (short) (exit_counter + 1)
					: exit_counter;
		}
		// Music handling as in draw.
		if (App.app.mMusicLevel != 0) {
			if (mBGMPlaying == false && TimeSpend > 0) {
				requestSound(0);
				mBGMPlaying = true;
			}
		} else {
			if (mBGMPlaying) {
				refuseSound(0);
				mBGMPlaying = false;
			}
		}

		if (map != null && map.nEffect < POINTS_EFFECT)
			pauseimg.paint(g);
		if (afterpause) {
			afterpause = false;
		}
		// Pause overlay as in draw.
		if (pause && map.nEffect < FINISH_EFFECT) {
			App.pauseMusic();
			Paint theFadePaint = new Paint();
			theFadePaint.setStyle(Paint.Style.FILL);
			theFadePaint.setColor(0x7B000000);
			backgraphics.drawRect(0, 0, 320, 480, theFadePaint);
			gc.drawBitmap(BackImages.mBackBitmap, 0, 0, null);
			BaseImpl.pauseMenu(true);
			pause = false;
			afterpause = true;
			return;
		} else {
			pause = false;
		}
	}

	/**
	 * Draws one ghost and returns whether it is shown as eyes. portrait selects the wrapped
	 * portrait placement; otherwise orientation true keeps the drawRight placement and false
	 * mirrors it as drawLeft does. viewR and viewL are used only in portrait. On trail frames the
	 * ghost's scaled position is also written into its trail slot 7.
	 */
	boolean drawGhost(Canvas g, int NumGhost, boolean portrait, boolean orientation,
			int viewR, int viewL) {

		// First sprite frame per ghost: 0, 24, 8 and 16 for ghosts 0..3. The trail frames use the
		// same offset.
		if (NumGhost == 1) {
			sLocalFrameOffset = 24;
		} else if (NumGhost == 2) {
			sLocalFrameOffset = 8;
		} else if (NumGhost == 3) {
			sLocalFrameOffset = 16;
		} else{
			sLocalFrameOffset = 0;
		}

		// Landscape swaps the axes like the draw methods, then adds OFFSETY to y and mirrors x
		// from OFFSETX. Portrait adds only OFFSETX to x, and OFFSETY is added at paint time.
		if (!portrait) {
			sLocalY = map.DrawGhostsParams[NumGhost].X + map.DrawParams.XLeft;
			sLocalX = map.DrawGhostsParams[NumGhost].Y + map.DrawParams.YTop;
		} else {
			sLocalX = map.DrawGhostsParams[NumGhost].X + map.DrawParams.XLeft;
			sLocalY = map.DrawGhostsParams[NumGhost].Y + map.DrawParams.YTop;
		}
		sLocalY = (sLocalY << 10);
		sLocalY *= SCALE;
		sLocalY = (sLocalY >> 20);
		if (!portrait) {
			sLocalY += OFFSETY;
		}
		sLocalX = (sLocalX << 10);
		sLocalX *= SCALE;
		sLocalX = (sLocalX >> 20);
		if (!portrait) {
			sLocalX = OFFSETX - sLocalX;
		} else {
			sLocalX += OFFSETX;
		}

		if (drawghost[NumGhost]) {
			// The trail gets the new point on trail frames unless the ghost is in state 0.
			if (updateTile) {
				if (map.Ghosts[NumGhost].State != 0) {
					Tiles[NumGhost][7][0] = sLocalX;
					Tiles[NumGhost][7][1] = sLocalY;
				}
			}
			// State 2 uses row 8, or row 9 in phase 1 during the last 3000 reverse ticks; its
			// trail uses shadow frames 8..15.
			if (map.Ghosts[NumGhost].State == 2) {
				if (map.DrawGhostsParams[NumGhost].phase == 1) {
					if ((map.dwTotalReverseModeTicks - map.dwCurReverseModeTicks) < 3000L) {
						// Warning: ghost mode fading
						sLocalFrame = ghost_anim[(byte) (9)][ghost_anim_curr];
					} else {
						// ghost mode normal
						sLocalFrame = ghost_anim[(byte) (8)][ghost_anim_curr];
					}
				} else {
					sLocalFrame = ghost_anim[(byte) (8)][ghost_anim_curr];
				}
				sLocalEyes = false;
				sLocalRest = true;
			} else {
				sLocalRest = false;
				// State 3 is eyes: the trail is cleared, and the frame comes from row Dir + 4
				// without the ghost offset.
				sLocalEyes = ( (map.Ghosts[NumGhost].State == 3 ) ? true : false);
				if (sLocalEyes) {
					for (int i = 0; i <= 7; i++) {
						Tiles[NumGhost][i][0] = -50;
						Tiles[NumGhost][i][1] = -50;
					}
					sLocalFrame = ghost_anim[map.Ghosts[NumGhost].Dir + 4][ghost_anim_curr];
				} else {
					// Otherwise the frame is the ghost offset plus the direction row's value.
					sLocalFrame = sLocalFrameOffset
							+ ghost_anim[map.Ghosts[NumGhost].Dir][ghost_anim_curr];
				}
			}
			anim.setFrame(sLocalFrame);
			if (!portrait) // Landscape
			{
				// Trail points are painted oldest first, and the ghost is painted after them on
				// top.
				if (!sLocalEyes) {
					for (int i = 0; i <= 7; i++) {
						if (sLocalRest) {
							shadow.setFrame(8 + i);
						} else {
							shadow.setFrame(sLocalFrameOffset + i);
						}
						// The mirrored placement is 328 - x - ANIMSIZE, 480 - y - ANIMSIZE, as in
						// drawLeft.
						if(orientation)
							shadow.setPosition(Tiles[NumGhost][i][0],Tiles[NumGhost][i][1]);
						else
							shadow.setPosition(328-Tiles[NumGhost][i][0]-ANIMSIZE,480-Tiles[NumGhost][i][1]-ANIMSIZE);
						shadow.paintOffset( g);
					}
				}
				if(orientation)
					anim.setPosition(sLocalX, sLocalY);
				else
					anim.setPosition(328-sLocalX-ANIMSIZE,480-sLocalY-ANIMSIZE);
				anim.paintOffset(g);
			} else // Portrait
			{
				// Portrait draws the trail and the ghost on each visible maze copy.
				if ((sLocalX - viewL) > VIEWLEFT
						&& (sLocalX - viewL) < VIEWRIGHT) {
					if (!sLocalEyes) {
						for (int i = 0; i <= 7; i++) {
							if (sLocalRest) {
								shadow.setFrame(8 + i);
							} else {
								shadow.setFrame(sLocalFrameOffset + i);
							}
							shadow.setPosition(Tiles[NumGhost][i][0] - viewL,
									Tiles[NumGhost][i][1] + OFFSETY);
							shadow.paintOffset( g);
						}
					}
					anim.setPosition(sLocalX - viewL, sLocalY + OFFSETY);
					anim.paintOffset(g);
				}

				if ((sLocalX + viewR) > VIEWLEFT
						&& (sLocalX + viewR) < VIEWRIGHT) {
					if (!sLocalEyes) {
						for (int i = 0; i <= 7; i++) {
							if (sLocalRest) {
								shadow.setFrame(8 + i);
							} else {
								shadow.setFrame(sLocalFrameOffset + i);
							}
							shadow.setPosition(Tiles[NumGhost][i][0] + viewR,Tiles[NumGhost][i][1]+OFFSETY);
							shadow.paintOffset(g);
						}
					}
					anim.setPosition(sLocalX + viewR, sLocalY + OFFSETY);
					anim.paintOffset(g);
				}
			}
		} else {
			// Hidden ghost: vanish sprite step / 2 is shown while the step is below 6. Steps -1, 0
			// and 1 use sprite 0 (Java's -1 / 2 is 0), steps 2 and 3 sprite 1, and steps 4 and 5
			// sprite 2.
			if (ghostclearanim[NumGhost] < 6) {
				// TempOff centres the taller sprite; in portrait (41 - 24) >> 1 = 8, (53 - 24) >>
				// 1 = 14, and (74 - 24) >> 1 = 25.
				int TempOff = ((GHOST_CLEAR1 - ANIMSIZE) >> 1);
				if ((ghostclearanim[NumGhost] / 2) == 1) {
					TempOff = ((GHOST_CLEAR2 - ANIMSIZE) >> 1);
				}
				if ((ghostclearanim[NumGhost] / 2) == 2) {
					TempOff = ((GHOST_CLEAR3 - ANIMSIZE) >> 1);
				}

				ghostclear[ghostclearanim[NumGhost] / 2].setFrame(1);
				if (!portrait) {
					if(orientation)
						ghostclear[ghostclearanim[NumGhost] / 2].setPosition(
							sLocalX - TempOff, sLocalY);
					else
						ghostclear[ghostclearanim[NumGhost] / 2].setPosition(328-(sLocalX - TempOff)-ANIMSIZE-TempOff-TempOff,480-sLocalY-ANIMSIZE);
					ghostclear[ghostclearanim[NumGhost] / 2]
							.paintOffset(g);
				} else {
					if ((sLocalX - viewL) > VIEWLEFT
							&& (sLocalX - viewL) < VIEWRIGHT) {
						ghostclear[ghostclearanim[NumGhost] / 2].setPosition(
								sLocalX - viewL, sLocalY + OFFSETY - TempOff);
						ghostclear[ghostclearanim[NumGhost] / 2]
								.paintOffset(g);
					}
					if ((sLocalX + viewR) > VIEWLEFT
							&& (sLocalX + viewR) < VIEWRIGHT) {
						ghostclear[ghostclearanim[NumGhost] / 2].setPosition(
								sLocalX + viewR, sLocalY + OFFSETY - TempOff);
						ghostclear[ghostclearanim[NumGhost] / 2]
								.paintOffset(g);
					}
				}
			}
		}

		// sLocalEyes is reassigned only when the ghost is drawn, so a hidden ghost returns the
		// value left by the previous call.
		return sLocalEyes;
	}

	/**
	 * Draws the bitmap shifted down by App.Back_Offset_Y, which is read on every call.
	 */
	public static void drawBitmapOffset(Canvas g, Bitmap bitmap, float left, float top, Paint paint){
		g.drawBitmap(bitmap, left, top + App.Back_Offset_Y, paint);
	}

	public static void drawBitmapOffset(Canvas g, Bitmap bitmap, int left, int top, Paint paint){
		g.drawBitmap(bitmap, left, top + App.Back_Offset_Y, paint);
	}

	/**
	 * Pixel-array draw with the same vertical shift.
	 */
	public static void drawBitmapOffset(Canvas g, int[] colors, int offset, int stride, int x, int y, int width, int height, boolean hasAlpha, Paint paint){
		g.drawBitmap(colors, offset, stride, x, y + App.Back_Offset_Y, width, height, hasAlpha, paint);
	}

	/**
	 * Portrait's maze clip with top 60, bottom 420 and an offset of 20 becomes 80..440; with top 0
	 * the bottom argument is not used.
	 */
	public static void clipRectOffset(Canvas g, int left, int top, int right, int bottom, Region.Op op) {
		// A clip starting at the top edge reaches down to the full screen height;
		// otherwise both edges are shifted by the background offset.
		int NewBottom = 0;

		if ( top != 0 ) {
			top += App.Back_Offset_Y;
			NewBottom = bottom + App.Back_Offset_Y;
		}
		else {
			NewBottom = App.Actual_Height;
		}
		g.clipRect(left, top, right, NewBottom, op);

	}

	/**
	 * Float version of the same rule.
	 */
	public static void clipRectOffset(Canvas g, float left, float top, float right, float bottom, Region.Op op) {
		// A clip starting at the top edge reaches down to the full screen height;
		// otherwise both edges are shifted by the background offset.
		float NewBottom = 0;

		if ( top != 0 ) {
			top += App.Back_Offset_Y;
			NewBottom = bottom + App.Back_Offset_Y;
		}
		else {
			NewBottom = App.Actual_Height;
		}
		g.clipRect(left, top, right, NewBottom, op);

	}

}
