package namco.pacman.cedemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;

import namco.pacman.cedemo.menu.MenuManager;
import namco.pacman.cedemo.menu.pacmance.GameMenu;
import namco.pacman.cedemo.porttoandroid.fromj2me.Sprite;

public class GameRender {
    static int sCurrentPaintIndex = 0;
    static Paint[] sColorPaints = new Paint[8];
    static int current_scenario;

    protected Sprite anim;
    Canvas backgraphics;
    boolean creation_tale;
    Bitmap dot;
    protected Sprite fruits;
    long game_time;
    int hiscore;
    protected Sprite light;
    protected MapEngine map;
    int map_h;
    int map_w;
    int map_w2;
    Sprite numscores;
    int old_leftpellets,old_rightpellets;
    protected Sprite pauseimg;
    Bitmap powerPellet;
    protected RenderEngine render;
    int rgb_effect[],
        rgb_image[],
        rgb_image1[];
    int scorefinishpos,scorefinishx,scorefinishy;
    Sprite scores;
    Sprite stars;
    byte starscount;
    byte starsradius;
    byte starsstepleft;
    byte starsstepright;
    Sprite time;
    public int mPacManX=160;
    public int mPacManY=240;
    long TimeSpend=0;
    long TimeLast=0;
    SEvent keyevent = new SEvent();
    byte lastkey = 0;
    int preveffect = 0;

    short PACMAN_DIE_VIBRO=1000;
    short GHOST_EAT_VIBRO=100;
    short MAX_SPARKLES_TICKS=500;

    /**
     * These values give EXIT 255, POINTS 254, SKIP 253 and FINISH 252. The checks on nEffect with
     * < rely on the order FINISH < SKIP < POINTS < EXIT.
     */
    short EXIT_EFFECT=0x00ff,POINTS_EFFECT=0xff-1,SKIP_EFFECT=0xff-2,FINISH_EFFECT=0xff-3;
    /**
     * COUNTDOWN_EFFECT is 242. Its ten digits fill 243..252.
     */
    short COUNTDOWN_EFFECT=(short)(FINISH_EFFECT-10);
    short numbereffect=0;
    short prevnumbereffect=0;

    boolean crowneat=false;

    short SKIP_MAX=60;
    short EXIT_MAX=60;
    short skip_counter=0;
    short exit_counter=0;
    int gamestate=0;
    boolean eyes_appear=false;
    boolean eat8ghost=false;
    boolean createspark=false;
    short READYW=122;
    short READYH=29;
    short FINISHW=126;
    short FINISHH=28;
    short GOW=108;
    short GOH=40;
    int readypos=0;
    int goh=0;
    int gow=0;
    int readyanim=App.Ready_Start+15;
    int goanim=0;
    int finishanim=0;
    boolean launchai=false;
    byte PACMANSIZE=13;
    byte ANIMSIZE=16;

    int TIMESTEP;
    byte FRUITQUEUE;
    byte LIGHTOFFSET;
    int FRUITQUEUEY;
    short fruitpointsanimleft;
    short fruitpointsanimright;

    public boolean pause;
    public boolean afterpause;

    short COLORCHANGESTEPS;
    short MAZE_COLOR;
    int COLORCHANGESTEP;
    short colorchangephase;
    byte CELLSIZE;
    int LEFTFRUITLINE,RIGHTFRUITLINE;

    byte OFFSETY;
    int OFFSETX;
    int SCALE;

    byte PELLETX,PELLETY,POWPELLETX,POWPELLETY,FRUITX,FRUITY;
    byte NUMSCOREX,NUMSCOREY;
    short SCOREX,SCOREY;
    short FINISHSCOREX,FINISHSCOREY;
    short SCOREFINISHMAS;

    short HISCOREX,HISCOREY;
    short TIMEX,TIMEY;
    int   VIEWLEFT,VIEWRIGHT;

    protected Sprite sparks[];
    byte sparksanim;
    byte []sparksseq;
    byte []ghostclearanim;

    int Tiles[][][];
    boolean updateTile;
    int updateTileCount;

    byte[] leftFruitQueue,rightFruitQueue;
    int leftFruitPos,rightFruitPos;
    int leftFruit,rightFruit;
    boolean fruittargetleft,fruittargetright;
    byte fruittargetshowleft,fruittargetshowright;
    byte fruittargetshow;
    Sprite[] fruittarget;

    boolean showmap;
    byte curr_freq;
    long freq_time;
    boolean wave;
    int lastwave;
    boolean right;
    boolean shutdownai;
    boolean shutdownpellets;
    boolean changemap;

    Sprite[] pts;
    int rectpos;
    boolean []drawghost;

    byte dieanimationframe;
    boolean dieanimation;
    byte pacman_anim_curr;
    byte [][]pacman_anim;
    int   [][]pacman_creation_tale;
    byte creation_tale_step;
    short creation_tale_span;
    short creation_tale_skip;
    byte creation_tale_point;

    byte ghost_anim_curr;
    Util util;

    int blowstep;
    int angle;
    int force;
    int tilelen;
    boolean initblow;
    int ptsstep;
    int ptsx,ptsy,ptscur;

    byte rings[][];

    private boolean mIJIKEPlaying;
    private boolean mMEPlaying;
    private boolean mBGMPlaying;

    /**
     * Each call advances the game when it is running, then draws one frame. When the frame ends in
     * a pause, game over or the trial end, the method returns early.
     */
    public void draw( Canvas gc) {
        gc.setMatrix(App.matrix);
        debugEffects();
        initBackBuffer();
        Canvas g = gc;

        // While paused, the frame is drawn into the back buffer so it can be dimmed under the
        // pause menu.
        if (pause) {
            g = backgraphics;
        }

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

                        map.UpdateEffect();

                        // Input goes to the map only while no effect is running, and only when the
                        // key differs from the last one applied. A held key is therefore applied
                        // once.
                        if (map.nEffect == 0 && keyevent.KeyPressed != lastkey)
                        {
                            map.UpdateState(keyevent);
                            lastkey = (byte)keyevent.KeyPressed;
                            keyevent.type = 0;
                        }

                        // This is the number of simulation sub-steps for the frame:
                        // dwMaxMonsterVel*TIMESTEP/8000 + 1. For example, a product of 20000 gives
                        // 3 sub-steps.
                        drawparams = (int)(map.dwMaxMonsterVel * TIMESTEP);
                        // number of state updates needed for this frame
                        drawparams = drawparams / 8000 + 1;
                        // The count never falls below the previous frame's count. Because it is
                        // stored back into PrevNCycles, it can only grow during a game.
                        if (drawparams < map.PrevNCycles)
                            drawparams = map.PrevNCycles;

                        // Each sub-step moves game_time on by TIMESTEP/drawparams. The division is
                        // an integer division, so the remainder is lost: TIMESTEP 50 with 3
                        // sub-steps adds 48, not 50.
                        for (int i = 0; i < drawparams; ++i)
                        {
                            map.DrawParams.dwPrevTicks = map.DrawParams.dwTicks;
                            map.DrawParams.dwTicks = game_time;
                            map.UpdateState(null);
                            game_time += TIMESTEP / drawparams;
                        }

                        map.PrevNCycles = drawparams;
                        map.UpdatePacManPhase(TIMESTEP);

                        // The frame just after a pause does not add the paused span to TimeSpend.
                        // TimeLast is refreshed on every frame either way.
                        if(!afterpause){TimeSpend += (System.currentTimeMillis()-TimeLast);}
                        TimeLast=System.currentTimeMillis();
                    }
                } catch (Exception e) {e.printStackTrace();
                }
            }
            else
            {
                // Before launch, ticks stay pinned to game_time and TimeSpend stays 0. The timer
                // therefore starts only after "ready" and "go".
                map.DrawParams.dwTicks = game_time;
                TimeSpend=0;
                TimeLast=System.currentTimeMillis();
            }
        }

        // trial time is over
        if (App.demomode && TimeSpend > App.trialtime) {
            BaseImpl.trialeover = true;
            closeGame(true);
            BaseImpl.exitGame(true);
            MenuManager.setActiveMenu(GameMenu.demoScreen);
            return;
        }

        // timeleft is in whole seconds, truncated. It becomes negative once TimeSpend passes
        // dwModeTime.
        int timeleft = (int)((map.dwModeTime-TimeSpend)/1000);
        // The chime plays once for each new whole minute. It is skipped for the starting minute
        // and at zero. For example, with dwModeTime 180000 the chime sounds at 120 s and at 60 s,
        // not at 180 s.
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

            // numbereffect runs from COUNTDOWN_EFFECT+1 to COUNTDOWN_EFFECT+10, which is 243..252.
            // The check near the end of the method uses this range.
            numbereffect=(short)(COUNTDOWN_EFFECT+timeleft);
            // finishanim is reset once per second, so each digit starts its zoom again.
            if(prevnumbereffect!=timeleft){
                finishanim=0;
                prevnumbereffect=(short)timeleft;
            }
            goh=10;
            gow=160;
            // timeleft 1 selects image 77 and timeleft 10 selects image 86.
            FINISHW=(short)RM.getImage(77-1+timeleft).getWidth();
            FINISHH=(short)RM.getImage(77-1+timeleft).getHeight();
            // rgb_effect is allocated only when it is null, because launch sets it to null.
            // rgb_image is rebuilt to fit the current image.
            if(rgb_effect==null)
                rgb_effect=new int[28800];

            rgb_image=new int[FINISHW*FINISHH];
            RM.getImage(77-1+timeleft).getPixels(rgb_image, 0, FINISHW,0,0,FINISHW,FINISHH);
        }
        // When time reaches zero with lives left, the finish effect starts. That leads through
        // SKIP_EFFECT and POINTS_EFFECT to EXIT_EFFECT.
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

        // The first change in the pellet count only sets mFirstWa. The eating sound plays from the
        // second change on, and only when it is not already playing.
        if(old_leftpellets != map.nSmallPellets_Left || old_rightpellets != map.nSmallPellets_Right){
            if(!App.isSoundPlaying(28) && mFirstWa)
                requestSound(28);

            if(!mFirstWa)
                mFirstWa = true;
        }

        old_leftpellets = map.nSmallPellets_Left;
        old_rightpellets = map.nSmallPellets_Right;

        // SCALE is a fixed-point factor with 10 fraction bits, so ((v<<10)*SCALE)>>20 equals
        // v*SCALE/1024. For example, SCALE 1024 leaves v unchanged and SCALE 512 halves it. v<<10
        // times SCALE must fit in an int.
        int pos = ((map.DrawPacManParams.X+map.DrawParams.XLeft)<<10)*SCALE>>20;
        // 160 is half of the 320-pixel screen width. view is the map offset that keeps pacman in
        // the middle.
        int view = pos - (160-map.DrawParams.XLeft);
        // The map is drawn twice, side by side. Objects are placed at x-viewL on one copy and at
        // x+viewR on the other. viewL+viewR always equals map_w2, so the two copies are exactly
        // one map width apart. For example, view=-20 gives viewL=map_w2-20 and viewR=20.
        int viewL =  view<0?(map_w2+view):view;
        int viewR =  view<0?-view:(map_w2-view);

        render.renderPrepare( g,showmap,viewL,viewR,VIEWLEFT,VIEWRIGHT,map_w2,map_h,map.DrawParams.XLeft);

        // The lights are clipped to the map band, which is centred vertically in the 480-pixel
        // screen. restore() below removes this clip.
        gc.save(Canvas.CLIP_SAVE_FLAG);
        clipRectOffset(gc,0,(480-map_h)>>1,320,(480+map_h)>>1,Region.Op.REPLACE);
        int x=(map.DrawPacManParams.X+map.DrawParams.XLeft);
        int y=(map.DrawPacManParams.Y+map.DrawParams.YTop);

        y=((y<<10)*SCALE)>>20;
        x=((x<<10)*SCALE)>>20;

        // Paint index 0 is pacman's normal light. Game mode 2 uses index 6, or index 7 in reverse
        // mode. sColorPaints holds the 8 paints for indexes 0..7.
        if(!dieanimation){
            light.setFrame(0);
            sCurrentPaintIndex=0;
            // The pacman light uses view, not viewL or viewR, so only one copy of it is drawn.
            light.setPosition((x-view-LIGHTOFFSET),(y-LIGHTOFFSET+OFFSETY));
            if(2==map.nGameMode){
                if(map.bReverseMode)
                    sCurrentPaintIndex=7;
                else
                    sCurrentPaintIndex=6;
            }
            light.paintWithUsingPaint(g, sColorPaints[sCurrentPaintIndex]);
        }

        for (int i = 0; i < 4; ++i) {
            if (!drawghost[i])
                continue;
            x=(map.DrawGhostsParams[i].X+map.DrawParams.XLeft);
            y=(map.DrawGhostsParams[i].Y+map.DrawParams.YTop)<<10;

            y=(y*SCALE)>>20;
            x=(x<<10)*SCALE>>20;

            // Ghosts in state 3 get no light. State 2 uses frame 5. Other states use a fixed frame
            // for each ghost, and the paint index always matches the frame.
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

        render.setPosition(pos,0);
        boolean pacman_attack=map.bReverseMode;
        if(pacman_attack){
            if(map.nEffect!=1){
                if(App.app.mSFXLevel!=0){
                    // The flag keeps the loop from being requested on every frame. Setting the SFX
                    // level to 0 stops the loop.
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
                int cutted = 0;
                if(COLORCHANGESTEP > 0)
                        cutted = COLORCHANGESTEP * colorchangephase;
                else    cutted = COLORCHANGESTEP * colorchangephase + (359);
                colorchangephase = (short)(COLORCHANGESTEPS - ((map.dwTotalReverseModeTicks - map.dwCurReverseModeTicks)/100));
                // At the last phase the plain maze colour is restored.
                cutted = colorchangephase == COLORCHANGESTEPS?MAZE_COLOR:cutted;
                render.setMazeColor(cutted);

            }else{
                render.setMazeColor(0);
                colorchangephase=0;
            }

            // curr_freq is 3 outside reverse mode. On entering reverse mode it becomes 1, and it
            // becomes 2 once 1000 units of game_time have passed.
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
            render.setMazeColor(MAZE_COLOR);
            curr_freq=3;
        }
        render.setFrequency(curr_freq);

        // A new wave direction starts a map change. If an earlier change is still running, its
        // temporary maps are committed first and the finished side is shaded.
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
            lastwave = map.WaveDir;
            requestSound(12);
            if (map.WaveDir == 1)
            {
                right = false;
                render.setWave(right,10,map_w2);
                render.changeMap();
                wave = true;
                int n1 = map.nMap1;
                // ChangeMapsMatr has rows of 7 entries. Column 3 of the current line is used here.
                int n2 = map.ChangeMapsMatr[map.nLeftMatrLine * 7 + 3];
                MapMgr.loadTempGraphicMap(n1, n2, map_w, map_h, true,false,false);
                changemap = true;

                // The queue shifts by one, so the arrays need FRUITQUEUE+1 entries and the oldest
                // entry drops off. The newest fruit then moves on by one, capped at 21.
                for (int i = FRUITQUEUE; i > 0; --i)
                    leftFruitQueue[i] = leftFruitQueue[i - 1];
                leftFruitQueue[0] = (leftFruitQueue[0] < 21 ? ++leftFruitQueue[0] : leftFruitQueue[0]);
                // The other queue's draw position moves back by one icon and slides into place
                // over the next frames.
                rightFruitPos = RIGHTFRUITLINE - ANIMSIZE;
                // crowneat is set only when leftFruit was already 21.
                if(leftFruit+1>21&&!crowneat)crowneat=true;
                leftFruit = leftFruit<21 ? ++leftFruit : leftFruit;
                fruittargetleft=false;
                starsstepleft=0;
                // This starts the 24-frame fruit points popup.
                fruitpointsanimleft=24;
            }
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
            // The temporary maps are committed only after the render reports the change has
            // finished and WaveDir has returned to 0. Until then changemap stays true.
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
        if (map.nSmallPellets_Right == 0 && map.nBigPellets_Right == 0)
        {
            fruittargetright = true;
            render.shadePart(2);
        }
        // The map is fully redrawn when no effect runs, on the frame after a pause, or when the
        // previous frame had no effect. preveffect must be updated after this call.
        render.renderMap(g,right,map_w,map_h,map.nEffect == 0 || afterpause || preveffect == 0,pos,view,map.DrawParams.XLeft,map.nGameMode);
        preveffect = map.nEffect;

        // rectpos cycles 0..14. Both border rectangles move inward and darken with it: their blue
        // goes down to 157 and 57.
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

        // map3 rows are 57 cells long. Each row is read as cells 0..28 forward and then cells
        // 56..30 backward, so cell 29 of a row is never drawn. For example, row 1 starts at index
        // 57.
        if(!shutdownpellets){
            int line=0;
            // each map row: columns 0..28 forward, then columns 56..30 backward
            pellets:
            for (int pos1 = 0; pos1 < 29; pos1++) {
                for(int vpos = 0; vpos < 29;vpos ++) {
                    try{
                        byte cell = map.map3[line];
                        // Bit 0x40 marks an item that is still present. Masking with 0xbf clears
                        // that bit and leaves the item type: 1 is a pellet, 2 is a power pellet
                        // and 3 is a fruit.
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
                                if(x+viewR > VIEWLEFT && x+viewR < VIEWRIGHT){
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
                        line++;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Any exception, for example an index past the end of map3, ends the whole
                        // scan. The cells that remain are not drawn in this frame.
                        break pellets;
                    }
                }
                // After the forward pass, line is row start + 29. Adding 27 moves it to cell 56 of
                // the same row.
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
                                // In this loop vpos runs from 56 down to 30, so these cells always
                                // take leftFruit and starsstepleft. The fruit stays hidden until
                                // its star animation passes step 16.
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
                // After the backward pass, line is row start + 29. Adding 28 moves it to the start
                // of the next row, which is 57 cells later.
                line += 28;
            }

            // fruit icons slide into place
            if (leftFruitPos > LEFTFRUITLINE)
                --leftFruitPos;
            if (rightFruitPos < RIGHTFRUITLINE)
                ++rightFruitPos;

            // draw the fruit queues
            int fruit_pos = leftFruitPos;
            // The right queue is drawn leftward from leftFruitPos and the left queue rightward
            // from rightFruitPos. -1 marks an empty slot.
            for (int i = 0; i <= FRUITQUEUE; ++i) {
                if (rightFruitQueue[i] != -1) {
                    fruits.setFrame(rightFruitQueue[i]);
                    fruits.setPosition(fruit_pos, FRUITQUEUEY);
                    fruits.paintOffset(g);
                }
                fruit_pos -= ANIMSIZE;
            }
            fruit_pos = rightFruitPos;
            for (int i = 0; i <= FRUITQUEUE; ++i) {
                if (leftFruitQueue[i] != -1) {
                    fruits.setFrame(leftFruitQueue[i]);
                    fruits.setPosition(fruit_pos, FRUITQUEUEY);
                    fruits.paintOffset(g);            }
                fruit_pos += ANIMSIZE;
            }

            // The high score shows the current score once the current score is higher.
            Util.drawScores(g, HISCOREX, HISCOREY, map.dwScore > hiscore ? (int)map.dwScore : hiscore, 7, scores, 0,true);

            // remaining lives: up to three lines of five icons
            int len = map.PacMan.nLives;
            int i,j,sx,sy,st1,st2;
            st2 = len/5;
            st2 = (len%5)!=0?st2+1:st2;
            if(st2>3){
                len=len-(st2-3)*5;
                st2=3;
            }
            // The five icons are centred on x 160. With PACMANSIZE 13 they start at 128.
            sx = 160-(PACMANSIZE*2+(PACMANSIZE>>1));
            st1=sx;
            // The first row is the lowest, and each further row is drawn PACMANSIZE higher.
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

        eyes_appear = false;
        // updateTile is true on every third frame. The Tiles history then shifts toward index 0.
        if(updateTileCount < 2){
            ++updateTileCount;
            updateTile = false;
        }else{
            updateTileCount = 0;
            updateTile = true;
        }
        if(updateTile){
            for(int n4=0;n4<4;n4++){
                for(int n3=0;n3<7;n3++){
                    Tiles[n4][n3][0]=Tiles[n4][n3+1][0];
                    Tiles[n4][n3][1]=Tiles[n4][n3+1][1];
                }
            }
        }
        // During death every history entry is set to -50.
        if(map.nEffect == 1){
            for(int n4=0;n4<4;n4++){
                for(int n3=0;n3<=7;n3++){
                    Tiles[n4][n3][0] =-50;
                    Tiles[n4][n3][1] =-50;
                }
            }
            updateTile = false;
        }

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
            if (map.LastEatenPellets[i][2] == 127)
                continue;
            x = map.LastEatenPellets[i][0] * CELLSIZE;
            y = map.LastEatenPellets[i][1] * CELLSIZE;

            x = x-view+NUMSCOREX;
            y = OFFSETY + y + NUMSCOREY;
            numscores.setFrame(((map.LastEatenPellets[i][2]/10)-1)*8+i);
            numscores.setPosition(x,y);
            if(map.LastEatenPellets[i][0]!=map.PacMan.logX || map.LastEatenPellets[i][1]!=map.PacMan.logY){
                numscores.paintOffset(g);
            }
        }

        x=(map.DrawPacManParams.X+map.DrawParams.XLeft);
        y=(map.DrawPacManParams.Y+map.DrawParams.YTop)<<10;
        y=(y*SCALE)>>20;
        x=(x<<10)*SCALE>>20;
        x+=OFFSETX;
        // Sparkles show while dwSparklesTicks is in 1..MAX_SPARKLES_TICKS. The transform is reset
        // first so that the height and width read are those of the untransformed sprite.
        if(map.nEffect == 0 && map.DrawParams.dwSparklesTicks > 0 && map.DrawParams.dwSparklesTicks <= MAX_SPARKLES_TICKS){
            int trantype=0;
            int ox=0,oy=0;
            createspark=true;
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
            // sparksanim cycles 0..3 through sparksseq.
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
                frame = (dieFrames >> 1) + 47;
                if(frame == 57){
                    requestSound(25);
                }
                if(frame > 57){
                    frame = 60;
                }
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

        // If the map leaves the death effect while rebirth is still running, the rebirth stops and
        // the ghosts and the tail are reset.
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
            // Key 127 blocks movement while the rebirth runs.
            lastkey=127;
            keyevent.KeyPressed = 127;//not allow move
            // The rebirth lasts 33 frames. With no lives left, the score screen starts instead.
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
            anim.setFrame(frame);
            anim.setPosition(x-view,y+OFFSETY);
            anim.paintOffset(g);
            // This is the centre of the pacman sprite on screen.
            mPacManX=x-view + (ANIMSIZE>>1);
            mPacManY=y+OFFSETY + (ANIMSIZE>>1);
        }

        // Tail points are created at steps 1, 2, 4, 8, 16 and 32, because the span doubles each
        // time, with at most 6 points. Every seventh frame the points shift down one slot. The
        // tail ends once slot 0 is empty (127).
        if(creation_tale){
            if(creation_tale_step == creation_tale_span){
                if(creation_tale_point < 6){
                pacman_creation_tale[creation_tale_point][0]=(short)(map.DrawPacManParams.X+map.DrawParams.XLeft+Shared.rnd(6)-3);
                pacman_creation_tale[creation_tale_point][1]=(short)(map.DrawPacManParams.Y+map.DrawParams.YTop+Shared.rnd(6)-3);
                pacman_creation_tale[creation_tale_point][2]= 0;

                // The points use the same scaling as pacman plus the screen offsets.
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

            util.drawPacmanCreationTale(g,pacman_creation_tale,stars,view,1);
        }

        if (launchai && map.nEffect == 0) {
            // a stopped pacman keeps its mouth in a fixed phase
            if (!map.PacMan.Stopped
                    || ((map.PacMan.Dir == 2 || map.PacMan.Dir == 3) && pacman_anim_curr!=1 && pacman_anim_curr!=3)
                    || ((map.PacMan.Dir == 0 || map.PacMan.Dir == 1) && pacman_anim_curr!=2)) {
                pacman_anim_curr = pacman_anim_curr<3?++pacman_anim_curr:0;
            }
        }
        ghost_anim_curr = ghost_anim_curr<1?++ghost_anim_curr:0;

        // eaten ghost: blow and points
        if(map.nEffect == 2){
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
                    if(map.dwPointsForLastEatenGhost == 3200){
                        eat8ghost=true;
                    }
                    // ptscur is points/400-1, so 400 gives 0 and 3200 gives 7. The sound is
                    // 13+ptscur.
                    ptscur=(int)map.dwPointsForLastEatenGhost/400-1;
                    requestSound(ptscur+13);
                }
                ptscur=(int)map.dwPointsForLastEatenGhost/400-1;
                ptsx=x-view-8;
                ptsy=y-24;
                util.drawBlow(g,x-view+8,y+8,blowstep,force,angle,tilelen);
                util.drawPoint(g,ptsx,ptsy,ptsstep,pts[ptscur],0);
                // blowstep and ptsstep go 0, 3, 6 and then hold. tilelen grows once blowstep
                // reaches 6.
                blowstep=blowstep<6?blowstep+3:blowstep;
                ptsstep=ptsstep<6?ptsstep+3:ptsstep;
                tilelen=blowstep==6?tilelen+1:tilelen;
            }
        } else if(map.nEffect != 11112 && map.dwPointsForLastEatenGhost > 0){
            initblow=false;
            util.drawPoint(g,ptsx,ptsy,ptsstep,pts[ptscur],0);
            // After the effect, the points image shrinks by 2 per frame, down to 0.
            ptsstep=ptsstep>0?ptsstep-2:ptsstep;
        }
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

        // The clip is reset to the full 320x480 screen so that arrows, timer and overlays can draw
        // outside the map band.
        clipRectOffset(g,0,0,320,480,Region.Op.REPLACE);
        if(fruittargetleft){
              x=34*CELLSIZE;
              y=14*CELLSIZE;
              x += FRUITX;
              y = OFFSETY + y + FRUITY;
              // Before step 16, radius is step/2 and count is step*5/2. From step 16 on, radius is
              // 16 and count is (32-step)*5/2. For example, step 8 gives 4 and 20, and step 20
              // gives 16 and 30. The step stops at 32.
              starscount=(byte)(16-starsstepleft);
              starsradius=starscount>0?(byte)(starsstepleft/2):(byte)16;
              starscount=starscount>0?(byte)(starsstepleft*5/2):(byte)((starsradius+starscount)*5/2);
              boolean created=false;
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
              starsstepleft=starsstepleft<32?(byte)(starsstepleft+1):starsstepleft;

              // off-screen fruit: show an arrow towards it
              if(fruittargetshowleft < fruittargetshow && !created){
                   boolean debug = false;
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
        // Both blink counters wrap from 6 to 0.
        fruittargetshowleft=fruittargetshowleft<6?++fruittargetshowleft:0;
        fruittargetshowright=fruittargetshowright<6?++fruittargetshowright:0;

        util.drawTime(g, TIMEX, TIMEY, (int)((map.dwModeTime-TimeSpend)/1000),time, 0);

        // "ready" and "go" animation before the game starts
        if(!launchai){
            if(!mStartPlaying){
                requestSound(27);
                mStartPlaying=true;
            }

            map.nEffect=-1;
            readyanim=readyanim>1?--readyanim:readyanim;
            // goanim climbs to 15 only once readyanim is below 2, so 16-goanim is never 0.
            goanim=goanim<15?readyanim<2?++goanim:goanim:goanim;
            if(readyanim > 0){
                if(readyanim > 15){
                    readypos=readypos==0?240:readypos-(readypos/15);
                    util.transform(g,rgb_effect,READYW,READYH,rgb_image,READYW,READYH,0,15);
                    drawBitmapOffset(g, rgb_effect, 0, READYW, (320-READYW)>>1, readypos+240-14, READYW, READYH, true, null);
                }else{
                    int h=READYH+((15-readyanim)<<1);

                    util.transform(g,rgb_effect,READYW,h,rgb_image,READYW,READYH,15-readyanim,15);
                    drawBitmapOffset(g, rgb_effect, 0, READYW, (320-READYW)>>1, (480-(h-READYH))>>1, READYW, h, true, null);
                }
            }
            if(readyanim < 2){
                gow+=50/(16-goanim);
                goh+=15/(16-goanim);
                int w=60+gow;
                int h=30+goh;

                util.transform(g,rgb_effect,w,h,rgb_image1,GOW,GOH,goanim,5);
                drawBitmapOffset(g, rgb_effect, 0, w, (320-w)>>1, (475-(h-GOH))>>1, w, h, true, null);
            }

            // On launch, ticks are synced and the ghosts are set up. The counters are reset so the
            // next start runs again.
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

            // u goes 0..12 and back to 1 over the 24 frames. For example, 24 gives 0, 12 gives 12
            // and 1 gives 1.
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
            g.drawRect(0, 0, App.Actual_Width, App.Actual_Height, paint2);
            map.nEffect=scorefinishpos==SCOREFINISHMAS?EXIT_EFFECT:map.nEffect;
            scorefinishpos=scorefinishpos<SCOREFINISHMAS?scorefinishpos+1:scorefinishpos;

            scorefinishx=SCOREX+(FINISHSCOREX-SCOREX)*scorefinishpos/SCOREFINISHMAS;
            scorefinishy=SCOREY+(FINISHSCOREY-SCOREY)*scorefinishpos/SCOREFINISHMAS;

            Util.drawScores(g,scorefinishx,scorefinishy, (int)map.dwScore,7,scores,2,false);
        }else{
            Util.drawScores(g,SCOREX,SCOREY, (int)map.dwScore,7,scores,0,false);
        }

        if(map.nEffect == FINISH_EFFECT || map.nEffect == SKIP_EFFECT){
            // finishanim stops at 15, so 16-finishanim is at least 1. Reaching 15 switches to
            // SKIP_EFFECT.
            map.nEffect=finishanim==15?SKIP_EFFECT:map.nEffect;
            gow-=gow/(16-finishanim);
            goh-=goh/(16-finishanim);
            int w=FINISHW+gow;
            int h=FINISHH+goh;
            util.transform(g,rgb_effect,w,h,rgb_image,FINISHW,FINISHH,15-finishanim,15);
            drawBitmapOffset(g,rgb_effect,0, w, (320-w)>>1, (475-(h-FINISHH))>>1, w, h,true,null);
            finishanim=finishanim<15?++finishanim:finishanim;
        }
        // finishanim stays within 0..4 here, so 5-finishanim is at least 1.
        if(numbereffect >=COUNTDOWN_EFFECT && numbereffect <=(COUNTDOWN_EFFECT+10)){
            gow-=gow/(5-finishanim);
            goh-=goh/(5-finishanim);
            int w=FINISHW+gow;
            int h=FINISHH+goh;
            util.transform(g,rgb_effect,w,h,rgb_image,FINISHW,FINISHH,4-finishanim,50);
            drawBitmapOffset(g,rgb_effect,0, w, (320-w)>>1, (475-(h-FINISHH))>>1, w, h,true,null);
            finishanim=finishanim<4?++finishanim:finishanim;
        }

        // SKIP_EFFECT waits SKIP_MAX frames and then shows the score.
        if(map.nEffect == SKIP_EFFECT){
            map.nEffect=skip_counter== SKIP_MAX ?POINTS_EFFECT:map.nEffect;
            skip_counter=skip_counter<SKIP_MAX?++skip_counter:skip_counter;
        }
        if(map.nEffect == EXIT_EFFECT){
            // EXIT_EFFECT waits EXIT_MAX frames, then ends the game and skips the rest of the
            // frame.
            if(exit_counter == EXIT_MAX){
                closeGame(true);
                BaseImpl.exitGame(true);
                return;
            }
            exit_counter=exit_counter<EXIT_MAX?++exit_counter:exit_counter;
        }

        if (App.app.mMusicLevel != 0) {
            // Music starts only once TimeSpend is above 0, which is after launch.
            if (!mBGMPlaying && TimeSpend > 0) {
                requestSound(0);
                mBGMPlaying = true;
            }
        } else if (mBGMPlaying) {
            refuseSound(0);
            mBGMPlaying = false;
        }

        if(map != null && map.nEffect < POINTS_EFFECT)
            pauseimg.paint(g);

        if(afterpause)
            afterpause=false;

        // A pause has no effect during the finish, skip, score and exit effects, and the flag is
        // cleared below anyway. The paused frame went to backgraphics and is dimmed there.
        // afterpause keeps the paused span out of TimeSpend and forces a full map redraw on the
        // next frame.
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
        // A pause request that arrives during the end effects is dropped here.
        pause = false;
    }
}
