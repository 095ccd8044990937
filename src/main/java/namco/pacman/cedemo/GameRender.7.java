package namco.pacman.cedemo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import namco.pacman.cedemo.menu.pacmance.GameMenu;
import namco.pacman.cedemo.porttoandroid.fromj2me.Sprite;

public class GameRender {
    static int current_scenario;

    int[] modeparams = new int[5];

    boolean usewhitecolor;
    int[] rgb_effect;
    int[] rgb_image;
    int[] rgb_image1;

    protected Sprite anim;
    protected Sprite fruits;
    protected Sprite light;
    protected Sprite pauseimg;
    int dotSizeY;
    int dotSizeX;
    int powerPelletSizeY;
    int powerPelletSizeX;

    /*
     * time the game was started
     */
    long game_time;

    long TimeSpend = 0L;

    /* time AND score fields */

    /*
     * keyevent holds which key was pressed... it is used instead of event
     * objects when multiplex threads
     */
    SEvent keyevent = new SEvent();
    protected MapEngine map;

    Bitmap dot;
    Bitmap powerPellet;

    int map_w;
    int map_h;
    int map_w2;
    int old_leftpellets;
    int old_rightpellets;

    int preveffect = 0;

    byte gametime = 2;
    boolean crowneat = false;
    protected RenderEngine render;

    /* current level's high score */
    int hiscore;

    /* different size constant values */

    int GHOST_CLEAR1 = 0;
    int GHOST_CLEAR2 = 0;
    int GHOST_CLEAR3 = 0;

    short READYW = 122;
    short READYH = 29;

    short GOW = 108;
    short GOH = 40;

    byte PACMANSIZE = 13;
    byte ANIMSIZE = 16;

    byte FRUITQUEUE; // Amount of fruits on the end of map
    byte LIGHTOFFSET;

    int FRUITQUEUEY;

    short TOTALCOLORS;
    short COLORCHANGESTEPS;
    short MAZE_COLOR;
    int COLORCHANGESTEP;
    short colorchangephase;

    byte CELLSIZE;
    int LEFTFRUITLINE;
    int RIGHTFRUITLINE;
    byte OFFSETY;
    int OFFSETX;
    int SCALE;

    int OFFSETDX;

    byte PELLETX;
    byte PELLETY;
    byte POWPELLETX;
    byte POWPELLETY;
    byte FRUITX;
    byte FRUITY;
    byte NUMSCOREX;
    byte NUMSCOREY;
    short SCOREX;
    short SCOREY;
    short FINISHSCOREX;
    short FINISHSCOREY;
    short SCOREFINISHMAS;
    short HISCOREX;
    short HISCOREY;
    short TIMEX;
    short TIMEY;
    int VIEWLEFT;
    int VIEWRIGHT;

    protected Sprite[] ghostclear;
    protected Sprite[] sparks;
    /* progress appearing of each ghost: -1 - not started */
    byte[] ghostclearanim;
    int[][][] Tiles;

    /*
     * id of previous wave (highscores frequency) to know when it's changed
     */

    int lastwave;

    Sprite[] pts;

    Util util;
    Sprite time;
    Sprite scores;
    Sprite numscores;
    Sprite stars;
    Sprite shadow;

    byte[][] rings;

    /**
     * Only reached when App.CHEAT_ENABLED; the caller still goes on to its own gameAction checks
     * with the same event afterwards, so a cheat key can also steer.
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
            // TimeSpend grows only while more than 60 s remain, so the remaining time never drops
            // to zero or below. With 90 s left it becomes 30 s. With 60,999 ms left, integer
            // division gives 60, which is not above 60, so nothing changes.
            if (((map.dwModeTime - TimeSpend) / 1000L) > 60L)
                TimeSpend += 60000L;
        }

        if (7 == keyCode) { /* Frighten Ghosts */
            for (int i = 0; i < 4; i++)
                map.Ghosts[i].State = 2;

            return;
        }

    }

    /**
     * The direction bits are 1, 2, 4 and 8. controlLeft maps the same game actions to different
     * bits: 1→4, 2→8, 5→2 and 6→1 there, against 1→1, 2→2, 5→8 and 6→4 here. Keep the two tables
     * consistent with each other.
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
     * Coordinates assume a fixed 320x480 surface, and every bound is inclusive. Layout 0 puts the
     * button bottom-right, handMode 0 top-right, and any other hand mode bottom-left.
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

    public void initGameLeft () {

        // Setup outside the try runs even if asset loading fails.
        crowneat = false;

        FRUITQUEUE = 3;

        // initialize Pac-Man position
        initPacManPosition();
        initSound();

        setMenuOrientation(1);

        //Statistic
        Statistic.getInstance().setLandscape2ParametersAndroid();
        GameMenu.statisticScreen.setOrientation(1);

        // Any exception ends the rest of this setup, and it is only printed. Fields assigned later
        // keep their old or default values.
        try {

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

            // Each asset is requested, loaded with RM.update(), read, and then released with
            // refuseItem(s). Sprites and sizes are taken before the release.
            RM.reqItems(new int[]{AppConfig.readygolang[App.app.langpackid],
                    AppConfig.readygolang[App.app.langpackid] + 1, AppConfig.readygolang[App.app.langpackid] + 2},
                    2);

            RM.reqItems(new int[]{77, 78, 79, 80, 81, 82, 83, 84, 85, 86},
                            2);

            RM.update();

            // A full run of this method advances loadprogress ten times. An exception stops the
            // count early.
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

            // One 240*120 scratch buffer is shared by both labels. READYW*READYH and GOW*GOH must
            // each be at most 28,800 pixels, or getPixels overruns it.
            rgb_effect = new int[240 * 120];

            // These are sized from the label images just measured, so they must stay after the
            // READYW/GOW reads.
            rgb_image = new int[READYW * READYH];
            rgb_image1 = new int[GOW * GOH];

            // rotate the READY and GO labels for the landscape view
            RM.getImage(AppConfig.readygolang[App.app.langpackid]).getPixels(
                    rgb_effect, 0, READYW, 0, 0, READYW, READYH);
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

            // With ANIMSIZE 16 the view spans -16 to 336, one sprite width beyond each side of the
            // 320-pixel screen. Keep this after ANIMSIZE is set.
            VIEWLEFT = -ANIMSIZE;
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

            // With PACMANSIZE 15 the radius is 11.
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
            map.pScenario.OpenMap(map.nLeftMatrLine, map);
            map.pScenario.LoadPattern(map.nPattern1, 29, 15,
                    map.Pattern1);
            map.pScenario.LoadPattern(map.nPattern2, 29, 15,
                    map.Pattern2);
            // Pellet counts are taken after the patterns load and before BuildMap.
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

            // The step is positive when the maze colour is in the lower half of TOTALCOLORS and
            // negative otherwise. With TOTALCOLORS 360 and 10 steps, colour 120 gives 12, and
            // colour 300 gives -(60/10) = -6. A COLORCHANGESTEPS of 0 throws here and ends setup
            // through the catch.
            COLORCHANGESTEP = (MAZE_COLOR < (TOTALCOLORS >> 1)) ? (short) (MAZE_COLOR / COLORCHANGESTEPS)
                    : -(short) ((TOTALCOLORS - MAZE_COLOR) / COLORCHANGESTEPS);
            colorchangephase = COLORCHANGESTEPS;

            map_w = 232;
            map_h = 240;
            // 232 * 2 = 464.
            map_w2 = map_w * 2;

            // ChangeMapsMatr holds 7 entries per line, and entry 3 of a line is read as the next
            // map id.
            int map_left_id_next = map.ChangeMapsMatr[map.nLeftMatrLine * 7
                    + 3];
            int map_right_id_next = map.ChangeMapsMatr[map.nRightMatrLine * 7
                    + 3];

            MapMgr.loadLeftRightGraphicMaps(map.nMap1, map.nMap2,
                    map_left_id_next, map_right_id_next, map_w, map_h, true,
                    false);

            render.setCenterBorder(184, 280);

            render.initEngineLeft(320, 480, 4, 6, 0);

            // reset tile animation positions
            for (int i = 0; i < 4; i++)
                for (int j = 0; j <= 7; j++) {
                    // -50 lies left of VIEWLEFT (-16), so every tile slot starts outside the
                    // visible range.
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
}
