package namco.pacman.cedemo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.flurry.android.FlurryAgent;
import java.util.HashMap;
import namco.pacman.cedemo.menu.pacmance.GameMenu;
import namco.pacman.cedemo.porttoandroid.fromj2me.Sprite;

public class GameRender {
    static int current_scenario;
    public static int Back_Offset_Y = 0;
    int[] rgb_effect;
    int[] rgb_image;
    int[] rgb_image1;
    protected MapEngine map;
    int[] modeparams = new int[5];
    int preveffect = 0;
    byte gametime = 2;
    int hiscore;
    long game_time;
    byte CELLSIZE;
    int GHOST_CLEAR1 = 0;
    int GHOST_CLEAR2 = 0;
    int GHOST_CLEAR3 = 0;
    short READYW = 122;
    short READYH = 29;
    short GOW = 108;
    short GOH = 40;
    byte PACMANSIZE = 13;
    byte ANIMSIZE = 16;
    byte FRUITQUEUE;
    byte LIGHTOFFSET;
    int FRUITQUEUEY;
    short TOTALCOLORS, COLORCHANGESTEPS;
    int COLORCHANGESTEP;
    short MAZE_COLOR;
    short colorchangephase;
    int LEFTFRUITLINE, RIGHTFRUITLINE;
    byte OFFSETY;
    int OFFSETX;
    int SCALE;
    int OFFSETDX;
    short SCOREY;
    short SCOREX;
    short FINISHSCOREY;
    short FINISHSCOREX;
    short SCOREFINISHMAS;
    short HISCOREX;
    short HISCOREY;
    short TIMEY;
    short TIMEX;
    byte PELLETX, PELLETY, POWPELLETX, POWPELLETY, FRUITX, FRUITY, NUMSCOREX, NUMSCOREY;
    protected Sprite fruits;
    protected Sprite anim;
    protected RenderEngine render;
    int VIEWLEFT;
    int VIEWRIGHT;
    int map_h, map_w, map_w2;
    int old_leftpellets, old_rightpellets;
    boolean usewhitecolor;
    protected Sprite[] ghostclear;
    protected Sprite[] sparks;
    byte[] ghostclearanim;
    int[][][] Tiles;
    protected Sprite light;
    Bitmap dot, powerPellet;
    Sprite shadow;
    Sprite numscores;
    Sprite stars;
    Sprite time, scores;
    Sprite[] fruittarget;
    protected Sprite pauseimg;
    int lastwave;
    Sprite[] pts;
    boolean crowneat = false;
    Util util;
    byte[][] rings;

    /**
     * Loads every resource and builds the map for a new game. Each load step requests items, calls
     * RM.update(), reads them, then releases them. The sparks, ghostclear, fruittarget, pts,
     * ghostclearanim and Tiles arrays and util must already exist. Any exception goes to the catch
     * below, so fields set by later steps keep their old values.
     */
    public void initGame() {
        Back_Offset_Y = App.Back_Offset_Y;
        crowneat = false;
        SplashScreen.timesGameLaunched++;
        HashMap<String, String> flurry_game_map_mode = new HashMap<String, String>();

        flurry_game_map_mode.put("launched", "in_game");
        FlurryAgent.onEvent("game_launched_version_2", flurry_game_map_mode);


        FRUITQUEUE=1;

        initPacManPosition();
        initSound();
        setMenuOrientation(0);
        Statistic.getInstance().setPortraitParametersAndroid();
        GameMenu.statisticScreen.setOrientation(0);

        try {
            FRUITQUEUEY=300+150;
            CELLSIZE=12;

            preveffect=0;
            ANIMSIZE=24;
            PACMANSIZE=23;

         LEFTFRUITLINE=72;
         RIGHTFRUITLINE=220;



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

            RM.reqItems(new int[] { 77, 78, 79, 80, 81, 82, 83, 84, 85, 86 }, 2);
            // Three consecutive ids start at this language's readygolang entry; the next two lines
            // read +0 as READY and +1 as GO.
            RM.reqItems(new int[] { AppConfig.readygolang[App.app.langpackid], AppConfig.readygolang[App.app.langpackid]+1, AppConfig.readygolang[App.app.langpackid]+2}, 2);
            RM.update();
            BaseImpl.loadprogress++;


            // The READY and GO sizes come from the loaded images for the current language. They
            // size rgb_image and rgb_image1, so these reads must come before those allocations.
            READYW = (short) RM.getImage(AppConfig.readygolang[App.app.langpackid]).getWidth();
            READYH = (short) RM.getImage(AppConfig.readygolang[App.app.langpackid]).getHeight();

            GOW = (short) RM.getImage(AppConfig.readygolang[App.app.langpackid]+1).getWidth();
            GOH = (short) RM.getImage(AppConfig.readygolang[App.app.langpackid]+1).getHeight();
            rgb_effect = new int[28800];
            rgb_image =   new int[READYW * READYH];
            rgb_image1 =   new int[GOW * GOH];
            // The stride equals the width, so the whole image fills exactly READYW * READYH
            // entries.
            RM.getImage(AppConfig.readygolang[App.app.langpackid]).getPixels(rgb_image,0,READYW,0,0,READYW , READYH);
            RM.getImage(AppConfig.readygolang[App.app.langpackid]+1).getPixels(rgb_image1,0,GOW,0,0,GOW , GOH);
            RM.reqItems(new int[]{ 50, 51, 52 }, 2);
            RM.update();


            sparks[0] = new Sprite(RM.getImage(50));
            sparks[1] = new Sprite(RM.getImage(51));
            sparks[2] = new Sprite(RM.getImage(52));

            RM.refuseItems(new int[]{ 50, 51, 52 }, 2);
            BaseImpl.loadprogress++;

            // With ANIMSIZE 24 the view spans -24 to 344, one sprite width past each side of the
            // 320-wide screen.
            VIEWLEFT = -ANIMSIZE;
            VIEWRIGHT = ANIMSIZE + 320;



            // Four slots are cleared to -1, while only three ghostclear sprites are built below.
            ghostclearanim[0] = -1;
            ghostclearanim[1] = -1;
            ghostclearanim[2] = -1;
            ghostclearanim[3] = -1;
            RM.reqItems(new int[]{ 13, 14, 15 }, 2 );
            RM.update();
            GHOST_CLEAR1 = 41;
            GHOST_CLEAR2 = 53;
            GHOST_CLEAR3 = 74;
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


            RM.reqItem(46, 1);
            RM.update();
            // The byte data must be in util.sint before initPacmanCreation uses it.
            util.sint = RM.getBytes(46);
            util.initPacmanCreation(rings);
            RM.refuseItem(46, 1);
            RM.update();

            render = new RenderEngine();
            map = new MapEngine(modeparams[0]);

            map.SetModeTime(gametime);
            map.SetCollisionRadius(11);

            BaseImpl.loadprogress++;

            final int [] ptsres= new int[]{ 27, 28, 29, 30, 31, 32, 33, 34 } ;
            RM.reqItems(ptsres, 2);
            RM.update();
            int i;
            // The bound of 8 matches the length of ptsres.
            for (i = 0; i <8; i++) {
                pts[i] = new Sprite(RM.getImage(ptsres[i]));
            }
            RM.refuseItems(ptsres, 2);
            RM.reqItem(22, 2);
            RM.update();

            stars = new Sprite(RM.getImage(22), 22+1, 25-1);
            RM.refuseItem(22, 2);

            BaseImpl.loadprogress++;

            RM.reqItem(9, 2);
            RM.update();
            shadow = new Sprite(RM.getImage(9), ANIMSIZE, ANIMSIZE);
            RM.refuseItem(9, 2);
            RM.update();
            RM.reqItem(45, 2);
            RM.update();
            // Number frames are CELLSIZE+4 by CELLSIZE, so 16 by 12 pixels.
            numscores = new Sprite(render.createShadowNumImage(RM.getImage(45)), CELLSIZE+4, CELLSIZE);
            RM.refuseItem(45, 2);
            RM.update();
            game_time = System.currentTimeMillis();


            map.InitDrawParams(240, 320);
            BaseImpl.loadprogress++;

            map.pScenario.LoadScenario(current_scenario, map);




            // The left matrix line starts at 0 and the right one at the scenario's item count.
            map.nRightMatrLine = map.pScenario.nItems;
            map.nLeftMatrLine =   0;
            map.pScenario.OpenMap(0, map);
            // patterns are 29 x 15 dots
            map.pScenario.LoadPattern(map.nPattern1, 29, 15, map.Pattern1);
            map.pScenario.LoadPattern(map.nPattern2, 29, 15, map.Pattern2);
            // Pellet counts are captured after the patterns load and before BuildMap runs.
            old_leftpellets = map.nSmallPellets_Left;
            old_rightpellets = map.nSmallPellets_Right;
            map.BuildMap(true,true);

            map.InitGhosts(current_scenario);
            RM.reqItem(43, 2);
            RM.reqItem(44, 2);
            RM.update();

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

            final Bitmap bitmap
                    = BitmapFactory.decodeResource(App.app.getResources(), R.drawable.button_pause);
            pauseimg = new Sprite( bitmap, 3);
            // The pause button sits in the bottom-right corner of a 320 x 480 screen.
            pauseimg.setPosition( 320- pauseimg.getWidth(), 480- pauseimg.getHeight());
            bitmap.recycle();


            BaseImpl.loadprogress++;
            RM.reqItem(23, 2);
            RM.reqItem(24, 2);
            RM.update();


            dot = RM.getImage(23);

            powerPellet = RM.getImage(24);

            RM.refuseItem(23, 2);
            RM.refuseItem(24, 2);
            RM.update();


            RM.reqItem(20, 2);
            RM.reqItem(19, 2);

            RM.update();


            anim = new Sprite(RM.getImage(20), ANIMSIZE, ANIMSIZE);

                    light = new Sprite(RM.getImage(19), 103, 103, 2);

            RM.refuseItem(20, 2);
            RM.refuseItem(19, 2);

            RM.update();
            render.usewhitecolor=usewhitecolor;
            render.setPosition(0,0);
            render.setWave(false, 5, 0);
            render.setFrequency(3);
            render.setMazeColor(MAZE_COLOR);
            // Positive step when MAZE_COLOR is in the lower half of TOTALCOLORS, negative
            // otherwise. With TOTALCOLORS 360 and 10 steps, colour 100 gives 10 and colour 300
            // gives -(60/10) = -6. If COLORCHANGESTEPS is 0, this throws and the rest of initGame
            // is skipped.
            COLORCHANGESTEP = MAZE_COLOR < (TOTALCOLORS >> 1) ? (short) (MAZE_COLOR / COLORCHANGESTEPS) : -(short) ((TOTALCOLORS - MAZE_COLOR) / COLORCHANGESTEPS);

            colorchangephase = COLORCHANGESTEPS;
            BaseImpl.loadprogress++;

            map_w=348;
            map_h=360;
                        // map_w2 is twice map_w, so 696.
                        map_w2 = map_w << 1;

            final int map_left_id_next = map.ChangeMapsMatr[map.nLeftMatrLine * 7 + 3];
            final int map_right_id_next = map.ChangeMapsMatr[map.nRightMatrLine * 7 + 3];
            MapMgr.loadLeftRightGraphicMaps(map.nMap1, map.nMap2, map_left_id_next, map_right_id_next, map_w, map_h, false, false);
            render.setCenterBorder(270, 420);

            render.initEngine(320, 480, 5, 6, 0);
            // Every slot of the first 4 x 8 tiles gets -50 for both coordinates, so Tiles needs at
            // least those dimensions.
            for (i = 0; i < 4; i++) {
                for (int j = 0; j <= 7; j++) {
                    Tiles[i][j][0] = -50;
                    Tiles[i][j][1] = -50;
                }
            }

            // The high score shown is the one stored for the current scenario.
            hiscore = App.HiScores[current_scenario ];

            lastwave=0;
                BaseImpl.loadprogress++;





        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
