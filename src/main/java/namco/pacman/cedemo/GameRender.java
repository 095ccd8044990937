package namco.pacman.cedemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import namco.pacman.cedemo.menu.pacmance.GameMenu;
import namco.pacman.cedemo.porttoandroid.fromj2me.Sprite;

public class GameRender {
    public static int Back_Offset_Y = 0;
    protected MapEngine map;
    protected RenderEngine render;
    protected Sprite light, shadow;
    protected Sprite anim, fruits;
    protected Sprite pauseimg;
    int map_w, map_h;
    int map_w2;
    /**
     * The defaults equal HALFX and HALFY, and initPacManPosition restores them.
     */
    public int mPacManX = 160;
    public int mPacManY = 240;

    int modeparams[] = new int[5];
    long game_time;
    Sprite stars;
    byte starsradius;
    byte starscount;
    byte starsstepleft;
    byte starsstepright;
    long current_time;
    long TimeSpend = 0;
    long TimeLast = 0;
    // Holds the key events pressed.
    SEvent keyevent = new SEvent();
    // Keeps the last pressed key.
    byte lastkey = 0;
    int preveffect = 0;
    short PACMAN_DIE_VIBRO = 1000;
    short GHOST_EAT_VIBRO = 100;
    short MAX_SPARKLES_TICKS = 500;
    byte gametime = 2;
    short EXIT_EFFECT = 255;
    short POINTS_EFFECT = 254;
    short SKIP_EFFECT = 253;
    short FINISH_EFFECT = 252;
    /**
     * This is FINISH_EFFECT - 10, which is 242.
     */
    short COUNTDOWN_EFFECT = (short) (FINISH_EFFECT - 10);
    short numbereffect = 0, prevnumbereffect = 0;
    short SKIP_MAX = 60;
    short EXIT_MAX = 60;
    boolean crowneat = false;
    short skip_counter = 0, exit_counter = 0;
    int gamestate = 0;
    int GHOST_CLEAR1 = 0;
    int GHOST_CLEAR2 = 0;
    int GHOST_CLEAR3 = 0;
    boolean eyes_appear = false;
    boolean eat8ghost = false;// for achivements
    boolean createspark = false;// for achivements
    short READYW = 122, READYH = 29;
    short FINISHW = 126, FINISHH = 28;
    short GOW = 108, GOH = 40;
    short NUMBERW = 108, NUMBERH = 40;
    int readypos = 0;
    int goh = 0, gow = 0;
    int readyanim = App.Ready_Start + 15;
    int goanim = 0;
    int finishanim = 0;
    boolean launchai = false;
    byte PACMANSIZE = 13;
    byte ANIMSIZE = 16;
    final byte TILELAST = 7;
    /**
     * TILELAST (7) is the last index of the middle dimension, which has 8 entries.
     */
    int Tiles[][][] = new int[4][8][2];
    static int sLocalFrameOffset = 0;
    static int sLocalX = 0;
    static int sLocalY = 0;
    static int sLocalFrame;
    static Paint[] sColorPaints = new Paint[8];
    static int sCurrentPaintIndex;
    static boolean sLocalEyes;
    Canvas backgraphics;
    boolean creation_tale;
    boolean updateTile = true;
    int updateTileCount = 0;
    int hiscore = 0;
    byte FRUITQUEUE = 3;
    final byte LIVESPERLINE = 5;
    final int HALFX = 160;
    final int HALFY = 240;
    byte LIGHTOFFSET = 26;
    int FRUITQUEUEY = 450;
    final int FRUITPOINTANIM = 24;
    short fruitpointsanimleft = 0;
    short fruitpointsanimright = 0;
    boolean usewhitecolor;
    public boolean pause = false;
    public boolean afterpause = false;
    short TOTALCOLORS = 360;
    short COLORCHANGESTEPS = 30;
    short MAZE_COLOR = 200;
    /**
     * With MAZE_COLOR 200 above half of TOTALCOLORS (180), the step is negative: -((360 - 200) /
     * 30) = -5 after integer division. Below 180 it would be MAZE_COLOR / 30, a positive step.
     */
    int COLORCHANGESTEP = MAZE_COLOR < (TOTALCOLORS >> 1) ? (short) (MAZE_COLOR / COLORCHANGESTEPS) : -(short) ((TOTALCOLORS - MAZE_COLOR) / COLORCHANGESTEPS);
    short colorchangephase = COLORCHANGESTEPS;
    byte CELLSIZE = 8;
    int LEFTFRUITLINE = 54, RIGHTFRUITLINE = 170;
    byte OFFSETY = 0;
    int OFFSETX = 0, SCALE = 0, OFFSETDX = 0;
    int scorefinishx;
    int scorefinishy;
    int scorefinishpos;
    byte PELLETX = 15, PELLETY = 46;
    byte POWPELLETX = 12, POWPELLETY = 43;
    byte FRUITX = 9, FRUITY = 40;
    /**
     * This gives 13, two left of the pellet counter, on the same row.
     */
    byte NUMSCOREX = (byte) (PELLETX - 2), NUMSCOREY = PELLETY;
    short SCOREX = 100, SCOREY = 10;
    short FINISHSCOREX = 192, FINISHSCOREY = 240;
    short SCOREFINISHMAS = 120;
    short HISCOREX = 220, HISCOREY = 10;
    short TIMEX = 86, TIMEY = 25;
    /**
     * The visible range is 320 wide plus one ANIMSIZE margin on each side, from -16 to 336.
     */
    int VIEWLEFT = -ANIMSIZE, VIEWRIGHT = ANIMSIZE + 320;
    protected Sprite[] ghostclear = new Sprite[3];
    protected Sprite sparks[] = new Sprite[3];
    byte sparksanim = 0;
    /**
     * Indexes into the three sparks sprites, going forward then back: 0, 1, 2, 1.
     */
    byte[] sparksseq = {0, 1, 2, 1};
    byte[] ghostclearanim = new byte[]{0, 0, 0, 0};
    int[] rgb_image;
    int[] rgb_image1, rgb_effect;
    Bitmap dot, powerPellet;
    int dotSizeX, dotSizeY, powerPelletSizeX, powerPelletSizeY;
    int old_leftpellets, old_rightpellets;
    Sprite numscores, scores, time;
    byte leftFruitQueue[] = {-1, -1, -1, -1, -1, -1, -1, -1};
    byte rightFruitQueue[] = {-1, -1, -1, -1, -1, -1, -1, -1};
    int leftFruitPos = LEFTFRUITLINE;
    int rightFruitPos = RIGHTFRUITLINE;
    int leftFruit = 0;
    int rightFruit = 0;
    boolean fruittargetleft = false;
    boolean fruittargetright = false;
    final byte FRUITTARGETFRAMESKIP = 6;
    byte fruittargetshowleft = 0;
    byte fruittargetshowright = 0;
    /**
     * This is half of FRUITTARGETFRAMESKIP, which is 3.
     */
    byte fruittargetshow = FRUITTARGETFRAMESKIP >> 1;
    /**
     * This is 12 below the fruit queue row, which is 462.
     */
    final int FRUITTARGETSTRING = FRUITQUEUEY + 12;
    Sprite[] fruittarget = new Sprite[2];
    boolean showmap = true;
    byte curr_freq = 3;
    long freq_time = 0;
    boolean wave = false;
    int lastwave = 0;
    boolean right = false;
    boolean shutdownai = false;
    boolean shutdownpellets = false;
    boolean leftmap = false;
    boolean rightmap = false;
    boolean changemap = false;
    Sprite[] pts = new Sprite[8];
    long rectstep = 0;
    int rectpos = 0;
    boolean drawghost[] = new boolean[]{true, true, true, true};
    byte dieanimationframe = 0;
    boolean dieanimation = false;
    //pacman creation tale parameters
    byte pacman_anim_curr = 0;
    /**
     * This is the last index of each four-frame row in pacman_anim.
     */
    final byte pacman_anim_max = 3;
    byte[][] pacman_anim = {{40, 41, 42, 41}, {40, 45, 46, 45}, {40, 43, 44, 43}, {40, 47, 48, 47}};
    int[][] pacman_creation_tale = new int[8][3];
    byte creation_tale_step = 0;
    short creation_tale_span = 1;
    short creation_tale_skip = 1;
    byte creation_tale_point = 0;
    byte ghost_anim_curr = 0;
    /**
     * This is the last index of each two-frame row in ghost_anim.
     */
    final byte ghost_anim_max = 1;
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
    int TIMESTEP = 48;
    byte[][] rings = new byte[][]{
            {0, 0, 10, 3, 4, 8},
            {0, 0, 7, 5, 4, 8},
            {0, 0, 4, -7, 4, 8},
            {0, 0, -10, 3, 4, 8},
            {0, 0, -5, -8, 4, 8},
            {0, 0, -8, 4, 4, 8}
    };
    private boolean mIJIKEPlaying = false;
    private boolean mMEPlaying = false;
    private boolean mBGMPlaying = false;
    private boolean mStartPlaying = false;
    private boolean mFirstWa = false;
    private boolean mSoundsStopped = false;
    private boolean mWaPlaying = false;
    private int mLastMinute = 99;
    private int mLastSec = 0;

    static {
        // The loop bound must match the 8 slots of sColorPaints. Each slot gets its own opaque
        // colour.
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
        // Static initializers run in textual order, so the declaration of current_scenario further
        // down sets it to 1 again after this block. Both values must stay in step. sLocalRest has
        // no initializer of its own, so the false set here is kept.
        current_scenario = 1;
        sLocalFrame = 0;
        sLocalEyes = false;
        sLocalRest = false;
    }

    static int current_scenario = 1;
    final byte TOTALFRUITS = 21;
    static boolean sLocalRest;

    public void requestSound(int sound) {
        App.playMultichannelSound(sound);
    }

    private void setMenuOrientation(int iOrientation) {
        GameMenu.pausedMenu.setOrientation(iOrientation);
        GameMenu.shortOptionMenu.setOrientation(iOrientation);
        // Each orientation change also returns the short option menu to its first item and scrolls
        // it back to the top.
        GameMenu.shortOptionMenu.setSelectedItem(0);
        GameMenu.shortOptionMenu.setFirstItem(0);
        GameMenu.exitPausedConfirmDialog.setOrientation(iOrientation);
        GameMenu.exitToMainMenuConfirmDialog.setOrientation(iOrientation);
        GameMenu.retryConfirmDialog.setOrientation(iOrientation);
    }

    private void debugEffects() {
        if (App.STOP_GHOSTS) {
            // The chained assignment zeroes all four ghost speed coefficients, but only when the
            // flag is set.
            map.GhostVelCoeffs[0] = map.GhostVelCoeffs[1] = map.GhostVelCoeffs[2] = map.GhostVelCoeffs[3] = 0;
        }

    }

    private void initBackBuffer() {
        // backgraphics is created only when the bitmap type switch succeeds. Otherwise it keeps
        // its previous value.
        if (BackImages.setBitmapType(2)) {
            backgraphics = new Canvas(BackImages.mBackBitmap);
        }
    }

    private void initPacManPosition() {
        mPacManX = (int) HALFX;
        mPacManY = (int) HALFY;
    }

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
        // Clears every playback flag before stopping sound, so the next update starts from a
        // silent state.
        App.stopSound();
    }

    public void refuseSound(int sound) {
        App.stopMultichannelSound(sound);
    }

    public void checkAchivements() {

        // Clear this game's achievements, then mark the ones earned.
        for (int i = 0; i < 12; ++i) {
            App.gameAchivements[i] = 0;
        }
        // Both score thresholds are strict, so exactly 200000 or 400000 does not qualify.
        if (map.dwScore > 200000) {
            App.Achivements[0] = 1;
            App.gameAchivements[0] = 1;
        }
        if (map.dwScore > 400000) {
            App.Achivements[1] = 1;
            App.gameAchivements[1] = 1;
        }
        // This counts the mode's remaining time in whole seconds. Zero or less marks the
        // scenario's time achievement at index 2 + current_scenario, which is index 3 for scenario
        // 1.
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
        // This needs 10 or more fruits on either side, not in total.
        if ((leftFruit > 9) || (rightFruit > 9)) {
            App.Achivements[10] = 1;
            App.gameAchivements[10] = 1;
        }
        if (crowneat) {
            App.Achivements[11] = 1;
            App.gameAchivements[11] = 1;
        }

    }

}
