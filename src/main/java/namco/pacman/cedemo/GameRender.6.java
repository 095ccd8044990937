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
	public static int Back_Offset_Y = (int) 0;
	static int sCurrentPaintIndex = 0;

	private boolean mIJIKEPlaying;
    private boolean mMEPlaying;
    private boolean mBGMPlaying;
    private boolean mStartPlaying;
    private boolean mFirstWa;
    private boolean mSoundsStopped;

	static Paint sColorPaints[];
	static {
		sColorPaints = new Paint[8];
    }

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
	int old_leftpellets;
	int old_rightpellets;
	protected Sprite pauseimg;
	Bitmap powerPellet;
	protected RenderEngine render;
	int[] rgb_effect;
	int[] rgb_image;
	int[] rgb_image1;
	int scorefinishpos;
	int scorefinishx;
	int scorefinishy;
	Sprite scores;
	Sprite stars;
	byte starscount;
	byte starsradius;
	byte starsstepleft;
	byte starsstepright;
	Sprite time;
	public int mPacManX = 160;
	public int mPacManY = 240;
	long TimeSpend = 0L;
	long TimeLast = 0L;
	SEvent keyevent = new SEvent();
	byte lastkey = 0;
	int preveffect = 0;
	short PACMAN_DIE_VIBRO = 1000;
	short GHOST_EAT_VIBRO = 100;
	short MAX_SPARKLES_TICKS = 500;
	short EXIT_EFFECT = 255;
	short POINTS_EFFECT = 254;
	short SKIP_EFFECT = 253;
	short FINISH_EFFECT = 252;
	short COUNTDOWN_EFFECT = (short) (FINISH_EFFECT - 10);
	short numbereffect = 0;
	short prevnumbereffect = 0;
	boolean crowneat = false;
	short SKIP_MAX = 60;
	short EXIT_MAX = 60;
	short skip_counter = 0;
	short exit_counter = 0;
	int gamestate = 0;
	boolean eyes_appear = false;
	boolean eat8ghost = false;
	boolean createspark = false;
	short READYW = 122;
	short READYH = 29;
	short FINISHW = 126;
	short FINISHH = 28;
	short GOW = 108;
	short GOH = 40;
	int readypos = 0;
	int goh = 0;
	int gow = 0;
	int readyanim = App.Ready_Start + 15;
	int goanim = 0;
	int finishanim = 0;
	boolean launchai = false;
	byte PACMANSIZE = 13;
	byte ANIMSIZE = 16;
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
	int LEFTFRUITLINE;
	int RIGHTFRUITLINE;
	byte OFFSETY;
	int OFFSETX;
	int SCALE;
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
	protected Sprite[] sparks;
	byte sparksanim;
	byte[] sparksseq;
	byte[] ghostclearanim;
	int[][][] Tiles;
	boolean updateTile;
	int updateTileCount;
	byte[] leftFruitQueue;
	byte[] rightFruitQueue;
	int leftFruitPos;
	int rightFruitPos;
	int leftFruit;
	int rightFruit;
	boolean fruittargetleft;
	boolean fruittargetright;
	boolean showmap;
	byte curr_freq;
	long freq_time;
	boolean wave;
	int lastwave;
	boolean right;
	boolean shutdownai;
	boolean shutdownpellets;
	boolean leftmap;
	boolean rightmap;
	boolean changemap;
	Sprite[] pts;
	int rectpos;
	boolean[] drawghost;
	byte dieanimationframe;
	boolean dieanimation;
	byte pacman_anim_curr;
	byte[][] pacman_anim;
	int[][] pacman_creation_tale;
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
	int ptsx;
	int ptsy;
	int ptscur;
	byte[][] rings;

	public void drawRight(Canvas gc) {
		
		gc.setMatrix(App.matrix);
		debugEffects();

		initBackBuffer();
		Canvas g = gc;
		if (pause) {
			g = backgraphics;
		}

        // All sounds are stopped once when leaving state 0. Nothing in this method clears the flag
        // again.
        if(gamestate != 0 && !mSoundsStopped) {
            mSoundsStopped = true;
            App.stopSound();
        }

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
					// The sub-step count never drops below last frame's, so it can only grow
					// across frames.
					if (nCycles < map.PrevNCycles)
						nCycles = map.PrevNCycles;

					for (int c = 0; c < nCycles; c++) {
						// dwPrevTicks must take the old value before dwTicks moves, so UpdateState
						// sees the interval of this sub-step.
						map.DrawParams.dwPrevTicks = map.DrawParams.dwTicks;
						map.DrawParams.dwTicks = game_time;
						map.UpdateState(null);
						// Integer division drops the remainder: TIMESTEP 50 over 3 steps advances
						// game_time by 48, not 50.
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
				// Before launch, time spent stays 0 and the tick clock is held at game_time.
				map.DrawParams.dwTicks = game_time;
				TimeSpend = 0;
				TimeLast = System.currentTimeMillis();
			}
		}
		// Returns before anything is drawn once the trial time is used up.
		if ((App.demomode && (TimeSpend > App.trialtime))) {
			BaseImpl.trialeover = true;
			closeGame(true);
			BaseImpl.exitGame(true);
			MenuManager.setActiveMenu(GameMenu.demoScreen);
			return;
		}

		// Whole seconds left, truncated: dwModeTime 120000 with TimeSpend 59500 gives 60.
		int timeleft = (int) ((map.dwModeTime - TimeSpend) / (int) 1000);

		// Fires once per minute boundary. The starting minute and the final zero are skipped by
		// the check below.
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
			// COUNTDOWN_EFFECT is 242, so 1..10 seconds map to 243..252. This is the range tested
			// further down, and it is kept apart from map.nEffect.
			numbereffect = (short) (COUNTDOWN_EFFECT + timeleft);
			if (prevnumbereffect != (short) (timeleft)) {
				finishanim = 0;
				prevnumbereffect = (short) (timeleft);
			}
			gow = 160;
			goh = 10;
			// Countdown images are resources timeleft + 76, so 10 seconds uses 86.
			FINISHW = (short) RM.getImage((int) (timeleft + 77 - 1) ).getWidth();
			FINISHH = (short) RM.getImage((int) (timeleft + 77 - 1) ).getHeight();
			// Allocated once as 28800 ints and reused for every zoom effect. getPixels writes
			// FINISHW * FINISHH ints with stride FINISHW, so the image must fit.
			if (rgb_effect==null) rgb_effect = new int[30*(15*16*2+480)];
			rgb_image = new int[FINISHH * FINISHW];
			RM.getImage((int) (timeleft + 77 - 1) ).getPixels(rgb_effect, 0, FINISHW, 0,0, FINISHW, FINISHH);
			Util.rotate90(rgb_effect, 240, 120,
					rgb_image, FINISHH, FINISHW);
		}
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

		if((old_leftpellets != map.nSmallPellets_Left)||(old_rightpellets != map.nSmallPellets_Right)){
			// The first pellet count change only sets mFirstWa, without a sound.
			if(!App.isSoundPlaying(28)&&mFirstWa)requestSound(28);
			if(!mFirstWa)mFirstWa = true;
		}
		old_leftpellets = map.nSmallPellets_Left;
		old_rightpellets = map.nSmallPellets_Right;
		// draw the RIGHT maze
		render.renderPrepareRight(g, showmap, map_w2, 13);

		// clip to the maze area while drawing the lights
		gc.save(2);

		// Clip centred in 320 wide, 2 * map_w tall from y = 13. map_w 280 gives x 20..300.
		clipRectOffset(gc, (320 - map_w) >> 1, 13, (320 + map_w) >> 1, 13 + map_w + map_w, Region.Op.REPLACE);

		// draw light around Pac-Man
		int y = map.DrawPacManParams.X + map.DrawParams.XLeft;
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
			// sColorPaints holds eight paints, so the index must stay 0..7.
			light.paintWithUsingPaint ( g, sColorPaints[sCurrentPaintIndex]);
		}
		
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
		render.setPosition(0, 0);

		boolean pacman_attack = map.bReverseMode;

		// The nEffect check guards only the sound block. The colour and frequency code below runs
		// whenever reverse mode is on.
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

					// During the last 3000 ticks the phase is COLORCHANGESTEPS - remaining / 100;
					// with 1500 left and 30 steps that is 15. The hue uses the phase from the
					// previous frame, since the phase is updated after it.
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
					// curr_freq 3 means reverse mode is off. Entering it sets 1 and notes the
					// time, and 1000 game ticks later it becomes 2.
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

				// A new non-zero wave direction starts a map change. If a wave was still
				// animating, its temporary maps are committed first.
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
						leftmap = !leftmap;
						
						//  Create a temporary Map that is being used while the wave is animated 
						int map_id = map.nMap1;
						// ChangeMapsMatr rows are 7 wide; column 3 holds the next map id.
						int map_id_next = map.ChangeMapsMatr[map.nLeftMatrLine * 7 + 3]; 
						
						MapMgr.loadTempGraphicMap(map_id, map_id_next, map_w, map_h, true, true, true);
						changemap = true;
						
						// Shifts the queue one slot back, so the arrays need FRUITQUEUE + 1
						// entries. Slot 0 then advances, capped at 21.
						for (int i = FRUITQUEUE; i > 0; i--) {
							leftFruitQueue[i] = leftFruitQueue[i - 1];
						}

						leftFruitQueue[0] = (byte)(leftFruitQueue[0] < 21 ? ++leftFruitQueue[0]
								: leftFruitQueue[0]);
						// leftFruitQueue is drawn starting from rightFruitPos below, so that start
						// is pulled back one icon here and slides in one pixel per frame.
						rightFruitPos = RIGHTFRUITLINE - ANIMSIZE;
						if ((leftFruit + 1 > 21) && !crowneat) {
							crowneat = true;
						}
						leftFruit = leftFruit < 21 ? ++leftFruit : leftFruit;
						fruittargetleft = false;

						starsstepleft = 0;

						// 24 frames of fruit points. The index rises 0..12 and falls back, since n
						// > 12 uses 24 - n.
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

		if ((map.nSmallPellets_Left == 0) && (map.nBigPellets_Left == 0)) {
			fruittargetleft = true;
			render.shadePart(1);
		}

		if ((map.nSmallPellets_Right == 0) && (map.nBigPellets_Right == 0)) {
			fruittargetright = true;
			render.shadePart(2);
		}

		// The maze is redrawn with no effect running, on the frame after a pause, and on the first
		// frame an effect starts.
		render.renderMapRight(g, right, map_w, map_h, (map.nEffect == 0) || afterpause || 
								preveffect == 0, 13, map.nGameMode);
		preveffect = map.nEffect;

		int rectpos = this.rectpos;

		// rectpos cycles 0..20, so strm is 0..10. Blue runs 255..155 on the outer frame and
		// 155..55 on the inner one.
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


		if (!shutdownpellets) {// draw pellets
			int map_offset1 = 0;

			try {
				// Each map3 row spans 57 entries. Columns 0..28 are read forwards, then 56 down to
				// 30 backwards, and the offset lands on the next row start (0 + 29 + 27 = 56, back
				// to 29, + 28 = 57).
				for (int h_counter = 0; h_counter < 29; h_counter++) {
					for (int v_counter = 0; v_counter < 29; v_counter++) {
						// pellet in this point
						if ((map.map3[map_offset1] & 0x40) != 0) {
							// Masking with 0xbf clears only bit 6, so a cell with bit 7 set never
							// matches types 1 to 3.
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
								if(starsstepright>16){
								fruits.paintOffset(g);
								}
							}
						}
						map_offset1++;
					}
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

			if (leftFruitPos > LEFTFRUITLINE) {
				leftFruitPos--;
			}
			if (rightFruitPos < RIGHTFRUITLINE) {
				rightFruitPos++;
			}
			int fruit_pos = leftFruitPos;
			// Inclusive bound: FRUITQUEUE + 1 slots, and -1 marks an empty one.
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

			Util.drawScores(g, HISCOREX, HISCOREY + Back_Offset_Y,
					(map.dwScore > hiscore) ? (int) map.dwScore : hiscore,
					7, scores, 1, true);

			// Lives are shown in columns of five, at most three columns. 17 lives give 4 columns,
			// trimmed to 12 lives in 3 columns drawn as 5, 5, 2. Zero or negative lives draw
			// nothing.
			int lives = map.PacMan.nLives;
			int lines = lives/5;

			if ( lives%5 != 0 ) lines++;

			if ( lines > 3 ) {
				lives = lives - ( ( lines - 3 ) * 5 );
				lines = 3;
			}

			int start = 240 - (PACMANSIZE * 2 + (PACMANSIZE >> 1));
			int offsetY = start;
			int offsetX = ((ANIMSIZE << 1) - 8) - (((lines - 1) * (ANIMSIZE)) >> 1);

			anim.setFrame ( 58 );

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

		// updateTile is true on one frame in three.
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
					// Each ghost's trail moves one slot forward and slot 7 is kept, so Tiles needs
					// 8 slots per ghost.
					Tiles[i][j][0] = Tiles[i][j + 1][0];
					Tiles[i][j][1] = Tiles[i][j + 1][1];
				}
			}
		}

		if (map.nEffect == 1) {
			for (int i = 0; i < 4; i++)
				for (int j = 0; j <= 7; j++) {
					// -50 puts every trail point off screen while Pac-Man dies.
					Tiles[i][j][0] = -50;
					Tiles[i][j][1] = -50;
				}
			updateTile = false;
		}

		// All four calls always run, so every ghost is drawn even after one reports eyes.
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
		int start;

		if (current_scenario == 2) {
			start = 2;
		} else {
			start = 0;
		}

		// Scenario 2 leaves out the first two slots, and 127 marks an empty slot.
		for (int i = start; i < 8; i++) {
			if (map.LastEatenPellets[i][2] != 127) {
								
				int py = map.LastEatenPellets[i][0] * CELLSIZE;
				int px = map.LastEatenPellets[i][1] * CELLSIZE;
				py += OFFSETY + NUMSCOREY;
				px = OFFSETX - NUMSCOREX - px;
				// Frame index: 20 points in slot 3 gives (2 - 1) * 8 + 3 = 11.
				numscores.setFrame( (int) (((map.LastEatenPellets[i][2] / 10) - 1) * 8) + i );
				numscores.setPosition(px, py);
				
				if ((map.LastEatenPellets[i][0] == map.PacMan.logX)
						&& (map.LastEatenPellets[i][1] == map.PacMan.logY)) {
				} else {
					numscores.paintOffset ( g );
				}
			}
		}

		if (map.DrawParams.dwSparklesTicks != 0) {
			createspark = true;
		}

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
			// The transform is reset before reading the size, so height and width are unrotated.
			sparks[sparksseq[sparksanim]].setTransform( 0 );
			int sparks_height = sparks[sparksseq[sparksanim]].getHeight();
			int sparks_width = sparks[sparksseq[sparksanim]].getWidth();
			final int REVERSAL = -sparks_height;
			final int MOVE = PACMANSIZE;
			int sparks_x = 0;
			int sparks_y = 0;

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

			// sparksanim cycles 0..3, so sparksseq needs four entries.
			sparksanim = (byte) (sparksanim < 3 ? ++sparksanim : 0);
		}

		int frame;
		if (map.nEffect == 1) {// Pac-Man dies
			int nCurFrames = 0;
			// The first 20 death frames hold the normal pose. After that, frame = n / 2 + 47, so n
			// = 10 gives 52, and frames past 57 clamp to 60.
			if (map.nCurFrames > 20) {
				nCurFrames = map.nCurFrames - 20;
			}
			if (nCurFrames > 0) {
				if (nCurFrames == 1) {
					requestSound(24);
					App.vibrate( PACMAN_DIE_VIBRO );
				}
				
				frame = (nCurFrames >> 1) + 47;
				if (frame == 57) {
					requestSound(25);
				}
				if (frame > 57) {
					frame = 60;
				}
				// Ghosts vanish one after another on death frames 4 to 7.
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
				// After 42 death frames, the rebirth animation starts once.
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

		if (dieanimation ) {
			// Keys are forced to 127 while the rebirth animation plays.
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
			anim.setFrame(frame);
			anim.setPosition(px, py);
			anim.paintOffset(g);
			mPacManX = px;
			mPacManY = py;
		}

		if (creation_tale) {
			// Trail points are added on steps 1, 2, 4, 8, 16 and 32, since the span doubles, up to
			// six points.
			if ((creation_tale_step == creation_tale_span)
					&& (creation_tale_point < 6)) {
				pacman_creation_tale[creation_tale_point][0] = (short) (px
						+ Shared.rnd(6) - 3);
				pacman_creation_tale[creation_tale_point][1] = (short) (py
						+ Shared.rnd(6) - 3);
				pacman_creation_tale[creation_tale_point][2] = 0;

				creation_tale_span *= 2;
				creation_tale_point++;
			}

			creation_tale_step++;

			// The trail shifts every seventh frame. It ends when slot 0 is empty (127).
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

			util.drawPacmanCreationTale(g, pacman_creation_tale, stars, 0, 1 );
		}
		
		if (launchai && (map.nEffect == 0)) {
			// A stopped Pac-Man keeps the listed frames; otherwise the mouth cycles through 0..3.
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

		if ((map.nEffect == POINTS_EFFECT) || (map.nEffect == EXIT_EFFECT)) {
			Paint thePaint1 = new Paint();
			thePaint1.setStyle(Paint.Style.FILL);
			thePaint1.setColor(0xff000000);
			g.drawRect(0, 0, App.Actual_Width, App.Actual_Height, thePaint1);
			// Checked before the increment, so EXIT_EFFECT starts one frame after the slide
			// reaches SCOREFINISHMAS.
			map.nEffect = scorefinishpos == SCOREFINISHMAS ? EXIT_EFFECT
					: map.nEffect;
			scorefinishpos = scorefinishpos < SCOREFINISHMAS ? ++scorefinishpos
					: scorefinishpos;
			// Linear slide: SCOREX 100, FINISHSCOREX 200, SCOREFINISHMAS 20 and position 5 give
			// 125.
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

					// 400 points give 0 and 3200 give 7, so pts needs 8 entries and the sounds
					// used are 13..20.
					ptscur = (int) map.dwPointsForLastEatenGhost / 400 - 1;
					requestSound(13 + ptscur);
				}

				ptscur = (int) map.dwPointsForLastEatenGhost / 400 - 1;

				ptsx = px + 8;
				ptsy = py + 8;

				util.drawBlow(g, px + 8, py + 8, blowstep, force, angle,
						tilelen);
				util.drawPoint(g, ptsx, ptsy, ptsstep, pts[ptscur], 1);

				// The blow runs 0, 3, 6; once it reaches 6, the tail grows one per frame.
				blowstep = blowstep < 6 ? blowstep + 3 : blowstep;
				ptsstep = ptsstep < 6 ? ptsstep + 3 : ptsstep;
				tilelen = blowstep == 6 ? tilelen + 1 : tilelen;
			}
		} else {
			if (map.dwPointsForLastEatenGhost > 0) {
				initblow = false;
				util.drawPoint(g, ptsx, ptsy, ptsstep, pts[ptscur], 1);
				// After the effect, the points fade 6, 4, 2, 0.
				ptsstep = ptsstep > 0 ? ptsstep - 2 : ptsstep;
			}
		}

		clipRectOffset(g, 0, 0, 320, 480, Region.Op.REPLACE);

		if (fruittargetleft) {
			py = CELLSIZE * 34;
			px = CELLSIZE * 14;
			py += OFFSETY + FRUITY;
			px = OFFSETX - FRUITX - px;

			if (starsstepleft == 0)
				requestSound(11);

			// Below step 16 the radius is step / 2 and the count step * 5 / 2. From 16 on, the
			// radius is 16 and the count shrinks: step 20 gives (32 - 20) * 5 / 2 = 30, and step
			// 32 gives 0.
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

		if (!launchai) {
			if (!mStartPlaying) {
				requestSound(27);
				mStartPlaying = true;
			}

			map.nEffect = -1;

			// readyanim counts down to 1. goanim grows to 15 only once readyanim is below 2.
			readyanim = readyanim > 1 ? --readyanim : readyanim;
			goanim = (goanim < 15) && (readyanim < 2) ? ++goanim : goanim;

			if (readyanim > 0) {
				if (readyanim > 15) {
					if (readypos == 0) {
						readypos = 160;
					} else {
						// Slides in by a fifteenth per frame: 160, 150, 140, 131.
						readypos -= readypos / 15;
					}
					util.transform(g, rgb_effect, READYH,
							READYW, rgb_image, READYH, READYW, 0, 15);
					drawBitmapOffset(g, rgb_effect, 0, READYH, 160 - readypos,
							(480 - READYW) >> 1,
							READYH, READYW, true, null);
				} else {
					int h = READYH + (15 - readyanim) * 2;
					util.transform(g, rgb_effect, h, READYW, rgb_image, READYH, READYW, 15 - readyanim, 15);
					drawBitmapOffset(g, rgb_effect, 0, h, (320 - h) >> 1,	(480 - READYW) >> 1, h, READYW, true, null);
				}
			}

			if (readyanim < 2) {
				// GO grows to 240 by 75 at goanim 15.
				int w = (goanim << 1) * 6 + 60;
				int h = goanim * 3 + 30;
				util.transform(g, rgb_effect, h, w, rgb_image1,
						GOH, GOW, goanim, 5);
				drawBitmapOffset(g, rgb_effect, 0, h,(320 - h) >> 1,
						(480 - w) >> 1, h, w, true, null);
			}

			if ((readyanim == 1) && (goanim == 15)) {

				map.DrawParams.dwTicks = game_time;
				map.InitGhosts(current_scenario);
				launchai = true;
				// Clearing rgb_effect makes the countdown and finish code allocate it again.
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

		// Divisors 16 - finishanim and, below, 5 - finishanim stay at least 1 because finishanim
		// is capped at 15 and 4. At the cap, gow and goh drop to 0.
		if ((map.nEffect == FINISH_EFFECT) || (map.nEffect == SKIP_EFFECT)) {
			// End sequence: FINISH_EFFECT zooms for 15 frames, SKIP_EFFECT waits SKIP_MAX frames,
			// POINTS_EFFECT slides the score, then EXIT_EFFECT waits EXIT_MAX frames and leaves
			// the game.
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
		
		if(App.app.mMusicLevel != 0){
			 // Music starts only once play time has begun to count.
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
		 
		 if ( map != null && ( map.nEffect < POINTS_EFFECT ) ) {
				pauseimg.paint( g );
		}

		 // Cleared before the pause check, so pausing on this frame sets it again for the next
		 // one.
		 if (afterpause) {
				afterpause = false;
		 }
		 // The dim is drawn into the back buffer, which g points at while paused.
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
		
		// pause lasts one call and must be set again before the next frame.
		pause = false;
	}
}
