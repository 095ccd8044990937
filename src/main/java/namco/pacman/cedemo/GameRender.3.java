package namco.pacman.cedemo;

import android.graphics.Bitmap;
import namco.pacman.cedemo.porttoandroid.fromj2me.Sprite;

/**
 * Holds the state of one game. closeGame and retryGame reset the same fields to the same start
 * values, and readyanim, READYW/READYH and GOW/GOH start with the values these methods set. Keep
 * the initializers and both reset lists in step.
 */
public class GameRender {
    protected Sprite fruits, light, anim;
    int map_w, map_h;
    protected RenderEngine render;
    protected MapEngine map;
    Bitmap dot, powerPellet;

    int[] modeparams = new int[5];

    byte gametime = 2;

    boolean usewhitecolor;

    static int current_scenario;

    SEvent keyevent = new SEvent();

    byte lastkey = 0;
    long game_time;
    int old_leftpellets, old_rightpellets;

    short numbereffect = 0;
    short prevnumbereffect = 0;

    boolean crowneat = false;

    /** The parameter for the game state */
    short skip_counter = 0;
    short exit_counter = 0;
    int gamestate = 0;

    int[] rgb_effect;
    int[] rgb_image, rgb_image1;

    boolean eat8ghost = false;
    boolean createspark = false;

    Sprite fruittarget[];

    short READYW = 122;
    short READYH = 29;
    short GOW = 108;
    short GOH = 40;
    int readypos = 0;
    int goh = 0;
    int gow = 0;
    int readyanim = App.Ready_Start + 15;
    int goanim = 0;

    int finishanim = 0;

    boolean launchai = false;

    short fruitpointsanimleft, fruitpointsanimright;

    int scorefinishx, scorefinishy, scorefinishpos;
    short COLORCHANGESTEPS;

    short colorchangephase;

    int LEFTFRUITLINE, RIGHTFRUITLINE;
    int[][][] Tiles;

    boolean updateTile;
    int updateTileCount;

    byte leftFruitQueue[];
    byte rightFruitQueue[];
    int leftFruitPos, rightFruitPos;
    int leftFruit, rightFruit;

    boolean fruittargetleft;
    boolean fruittargetright;

    byte fruittargetshowleft, fruittargetshowright;

    boolean showmap;
    byte curr_freq;
    long freq_time;
    boolean wave, right;
    int lastwave;

    boolean shutdownai;
    boolean shutdownpellets;
    boolean leftmap;
    boolean rightmap;
    boolean changemap;

    Sprite pts[];
    long rectstep;
    int rectpos;

    boolean drawghost[];

    boolean dieanimation;
    byte dieanimationframe;

    Sprite scores;
    Sprite numscores, shadow, stars, time;
    boolean initblow;
    int blowstep, angle, force, tilelen;
    byte[][] rings;

    int[][] pacman_creation_tale;
    int ptsstep, ptsx, ptsy, ptscur;

    byte[][] pacman_anim;
    byte pacman_anim_curr;

    byte[][] ghost_anim;
    byte ghost_anim_curr;
    byte[] ghostclearanim;
    protected Sprite[] ghostclear;
    protected Sprite[] sparks;

    Util util;

    /**
     * Ends the game. On success, keeps the higher score for the current scenario, then drops
     * graphics and resets state. The slot writes need fruittarget with at least 2 entries, pts
     * with 8, ghostclear and sparks with 3, ghostclearanim with 4 and pacman_creation_tale with 7
     * rows. Otherwise they throw.
     */
    public void closeGame(boolean sucess_) {
        // This check must run before map is set to null below. A failed or early close leaves the
        // high scores unchanged.
        if (map != null && sucess_ == true) {
            if (App.HiScores[GameRender.current_scenario] < map.dwScore)
                App.HiScores[GameRender.current_scenario] = (int) map.dwScore;

            checkAchivements();
        }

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
            // The try block stops any exception from the collection request from ending the reset.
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

        leftFruitQueue = null;
        // Each side's fruit queue gets a new array with all eight slots at -1.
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

        // Column 2 of the first seven rows is set to 127. Each of those rows needs at least three
        // entries.
        for (int s = 0; s < 7; s++) {
            pacman_creation_tale[s][2] = 127;
        }

        MapMgr.clearResources();
    }

    /**
     * Restarts the current scenario on the existing map. map must not be null, so after closeGame
     * a new map has to be assigned first. render may be null; its shading is then skipped.
     */
    public void retryGame() {
        crowneat = false;
        initPacManPosition();
        initSound();

        lastwave = 0;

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
            // The inner bound is inclusive: 4 groups of 8 tiles each.
            for (int s = 0; s <= 7; s++) {
                Tiles[i][s][0] = -50;
                Tiles[i][s][1] = -50;
            }
        }

        // Both sides are unlocked before the map is rebuilt.
        map.Unlock(false);
        map.Unlock(true);

        map.initMap(modeparams[0]);

        map.SetModeTime(gametime);

        map.SetCollisionRadius(11);

        // Draw area: 240x320 for screen option 0, otherwise 474x320.
        if (App.app.screenoption == 0) {
            map.InitDrawParams(240, 320);
        } else {
            map.InitDrawParams(474, 320);
        }

        // The scenario has to be loaded before nItems is read into the right matrix line.
        map.pScenario.LoadScenario(current_scenario, map);

        map.nRightMatrLine = map.pScenario.nItems; //right matrix
        map.nLeftMatrLine = 0; //left matrix

        map.pScenario.OpenMap(0, map);

        map.pScenario.LoadPattern(map.nPattern1, 29, 15, map.Pattern1);
        map.pScenario.LoadPattern(map.nPattern2, 29, 15, map.Pattern2);

        // The pellet counts are recorded after the map and patterns are loaded, and before
        // BuildMap runs.
        old_leftpellets = map.nSmallPellets_Left;
        old_rightpellets = map.nSmallPellets_Right;

        map.BuildMap(true, true);

        map.InitGhosts(GameRender.current_scenario);

        if (App.app.screenoption == 0) {
            int lnum, rnum;

            lnum = map.ChangeMapsMatr[map.nLeftMatrLine * 7 + 3];
            rnum = map.ChangeMapsMatr[map.nRightMatrLine * 7 + 3];

            MapMgr.loadLeftRightGraphicMaps(map.nMap1, map.nMap2, lnum, rnum, map_w, map_h, false, false);

            // The ready and go images for the language pack are adjacent: ready at
            // readygolang[id], go at the next index. The buffers below are sized from their
            // measured dimensions.
            READYW = (short) RM.getImage(AppConfig.readygolang[App.app.langpackid]).getWidth();
            READYH = (short) RM.getImage(AppConfig.readygolang[App.app.langpackid]).getHeight();
            GOW = (short) RM.getImage(AppConfig.readygolang[App.app.langpackid] + 1).getWidth();
            GOH = (short) RM.getImage(AppConfig.readygolang[App.app.langpackid] + 1).getHeight();

            // rgb_effect is allocated only once, with 240*120 = 28800 ints, and is reused.
            // getPixels throws if READYW*READYH or GOW*GOH exceeds that. The defaults need 122*29
            // = 3538 and 108*40 = 4320.
            if (rgb_effect == null)
                rgb_effect = new int[240 * 120];
            if (rgb_image != null)
                rgb_image = null;
            if (rgb_image1 != null)
                rgb_image1 = null;

            // Fresh buffers are needed on every retry because the language pack, and so the image
            // sizes, may have changed.
            rgb_image = new int[READYW * READYH];
            rgb_image1 = new int[GOW * GOH];

            RM.getImage(AppConfig.readygolang[App.app.langpackid]).getPixels(rgb_image, 0, READYW, 0, 0, READYW, READYH);
            RM.getImage(AppConfig.readygolang[App.app.langpackid] + 1).getPixels(rgb_image1, 0, GOW, 0, 0, GOW, GOH);
        } else {
            int lnum, rnum;

            lnum = map.ChangeMapsMatr[map.nLeftMatrLine * 7 + 3];
            rnum = map.ChangeMapsMatr[map.nRightMatrLine * 7 + 3];

            // handMode 1 selects the other variant of the landscape maps. It also selects the
            // 90-degree rotation below instead of 270.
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
                RM.getImage(AppConfig.readygolang[App.app.langpackid]).getPixels(rgb_effect, 0, READYW, 0, 0, READYW, READYH);
                // rgb_effect serves as scratch space here. The rotated image goes into rgb_image
                // with height and width swapped, so the buffer still holds READYW*READYH pixels.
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

        // The timestamp is taken after all loading, so loading time does not count toward
        // game_time.
        game_time = System.currentTimeMillis();
        map.bReverseMode = false; // ghosts are normal

        // The color change starts at its last step.
        colorchangephase = (short) COLORCHANGESTEPS;

        if (render != null) {
            render.light_line = false;
            render.light_period = 0;
            render.shadePart(0);
            render.shadePart(3);
            render.shadePart(4);
        }
    }
}
