package namco.pacman.cedemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;

import namco.pacman.cedemo.menu.MenuManager;
import namco.pacman.cedemo.menu.pacmance.GameMenu;
import namco.pacman.cedemo.porttoandroid.fromj2me.Sprite;

public class GameRender {

	public static int Back_Offset_Y = 0;
	static int sCurrentPaintIndex = 0;
	static Paint[] sColorPaints = new Paint[8];
	static int current_scenario;
	protected Sprite anim;
	Canvas backgraphics;
	boolean creation_tale;
	Bitmap dot;
	int dotSizeX;
	int dotSizeY;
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
	int powerPelletSizeX;
	int powerPelletSizeY;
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
	private boolean mIJIKEPlaying;
	private boolean mMEPlaying;
	private int mLastMinute;

	public void drawLeft(Canvas gc) {
		gc.setMatrix(App.matrix);
		debugEffects();
		initBackBuffer();
		Canvas g = gc;
		// While paused the frame goes to the back buffer, so the pause screen can be built from it
		// below.
		if (pause)
			g = backgraphics;
		if (gamestate != 0) {
			// Sounds are stopped once, on the first frame outside normal play.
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

					// The number of logic substeps grows with the fastest monster speed so that no
					// step moves a monster too far; it never drops below last frame's count.
					// Example: dwMaxMonsterVel 4000 and TIMESTEP 40 give 4000*40/8000+1 = 21
					// substeps.
					int n = (int) (map.dwMaxMonsterVel * TIMESTEP) / 8000 + 1;
					if (n < map.PrevNCycles)
						n = map.PrevNCycles;

					for (int i = 0; i < n; i++) {
						// The previous tick value is saved before the new one is set, so each
						// UpdateState(null) sees exactly one substep's delta.
						map.DrawParams.dwPrevTicks = map.DrawParams.dwTicks;
						map.DrawParams.dwTicks = game_time;
						map.UpdateState(null);
						// Integer division: with 21 substeps and TIMESTEP 40 each adds 1, so
						// game_time advances 21 rather than 40 this frame.
						game_time += (TIMESTEP / n);
					}
					map.PrevNCycles = n;

					map.UpdatePacManPhase(TIMESTEP);
					// The frame right after a pause skips the accumulation so the time spent
					// paused is not charged to the play clock; TimeLast is still reset.
					if (!afterpause) {
						TimeSpend += (System.currentTimeMillis() - TimeLast);
					}
					TimeLast = System.currentTimeMillis();
				}
			} else {
				// Until the AI is launched, the play clock is held at zero and the map ticks are
				// pinned to game_time.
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

		// Whole seconds left in this mode.
		int dwModeTimeLeft = (int) ((map.dwModeTime - TimeSpend) / 1000);
		// Plays the minute sound once per minute boundary, but not for the starting minute and not
		// at zero. Example: dwModeTime 180000 and TimeSpend 60000 give 120 s left, minute 2, which
		// differs from 3, so sound 32 plays.
		if ((dwModeTimeLeft % 60) == 0) {
			if (mLastMinute != (dwModeTimeLeft / 60)) {
				mLastMinute = (dwModeTimeLeft / 60);
				if ((map.dwModeTime / 60000 != mLastMinute)
					&& (dwModeTimeLeft > 0)) {
					requestSound(32);
				}
			}
		}
		// Last ten seconds: a tick sound once per second, and the digit image 77 + seconds - 1 (77
		// for 1 s, 86 for 10 s) is rotated into rgb_image for the zoom effect below.
		if ((dwModeTimeLeft > 0) && (dwModeTimeLeft < 11)
				&& (map.nLives > -1) && (gamestate == 0)) {
			if (mLastSec != dwModeTimeLeft) {
				mLastSec = dwModeTimeLeft;
				requestSound(33);
			}
			// Gives COUNTDOWN_EFFECT+1 .. COUNTDOWN_EFFECT+10, the range tested before the
			// countdown zoom is drawn.
			numbereffect = (short) (COUNTDOWN_EFFECT + dwModeTimeLeft);
			if (prevnumbereffect != dwModeTimeLeft) {
				finishanim = 0;
				prevnumbereffect = (short) dwModeTimeLeft;
			}
			gow = 160;
			goh = 10;
			FINISHW = (short) RM.getImage((77 + dwModeTimeLeft - 1)).getWidth();
			FINISHH = (short) RM.getImage((77 + dwModeTimeLeft - 1)).getHeight();

			// The 240*120 scratch buffer is shared by the ready, go, finish and countdown images,
			// so each image must fit in it.
			if (rgb_effect == null) {
				rgb_effect = new int[240 * 120];
			}
			rgb_image = new int[FINISHW * FINISHH];
			RM.getImage(((77 + dwModeTimeLeft) - 1))
					.getPixels(rgb_effect, 0, FINISHW, 0, 0, FINISHW, FINISHH);
			util.rotate270(rgb_effect, 240, 120, rgb_image, FINISHH, FINISHW);
		}

		// Time is up while lives remain: switch to the finish state and load the finish image for
		// its zoom-out.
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

		// The eating sound plays only when a pellet count changed, and not on the very first
		// change seen, which only sets mFirstWa.
		if (((old_leftpellets != map.nSmallPellets_Left) || (old_rightpellets != map.nSmallPellets_Right))) {
			if (!App.isSoundPlaying(28)) {
				if (mFirstWa)
					requestSound(28);
			}
			if (!mFirstWa)
				mFirstWa = true;
		}

		// The snapshot is taken after the comparison so next frame detects only new changes.
		old_leftpellets = map.nSmallPellets_Left;
		old_rightpellets = map.nSmallPellets_Right;

		render.renderPrepareLeft(g, showmap, map_w2, 13);

		gc.save(Canvas.CLIP_SAVE_FLAG);

		clipRectOffset(gc, (320 - map_w) >> 1, 467, (map_w + 320) >> 1,
				467 - map_w - map_w, Region.Op.REPLACE);

		// Map position to screen: the shift by 10 and then by 20 amount to multiplying by
		// SCALE/1024, so SCALE 1024 leaves the value unchanged. The screen is rotated, so XP takes
		// OFFSETY and YP is mirrored from OFFSETX. XP<<10 times SCALE must stay within int range.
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
			light.setPosition(328 - (YP - LIGHTOFFSET) - 103, 480 - (XP - LIGHTOFFSET) - 103);
			// Game mode 2 uses its own light paints, one for reverse mode and one otherwise.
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

				// Each ghost keeps its own light colour unless in state 2 (frame 5) or state 3,
				// where no light is drawn.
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

		// Matches the save before the clip, so the ghost-light clip does not apply to the rest of
		// the frame.
		gc.restore();

		render.setPosition(0, 0);

		boolean pacman_attack = map.bReverseMode;
		if (pacman_attack) {
			if (map.nEffect != 1) {
				// The reverse-mode loop sound follows the SFX level: it starts once when enabled
				// and is stopped if the level is zero.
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

			// During the last 3000 reverse-mode ticks the maze colour steps toward MAZE_COLOR. l
			// uses last frame's phase; the phase is then recomputed from the remaining ticks, e.g.
			// 2500 left gives COLORCHANGESTEPS - 25. A step that is not positive is offset by 359.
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
			// curr_freq 3 marks normal mode; entering reverse mode sets 1, and after 1000 ticks of
			// game_time it becomes 2.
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

		// A wave starts once per new WaveDir. If a previous wave was still running, its temporary
		// maps are committed first so the new wave loads onto finished maps.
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
				leftmap = !leftmap;
				MapMgr.loadTempGraphicMap(map.nMap1,
						map.ChangeMapsMatr[map.nLeftMatrLine * 7 + 3],
						map_w, map_h, true, true, false);
				changemap = true;
				// Shifts the queue by one slot; indices run to FRUITQUEUE inclusive, so the queue
				// arrays need FRUITQUEUE+1 entries.
				for (int i = FRUITQUEUE; i > 0; i--) {
					leftFruitQueue[i] = leftFruitQueue[i - 1];
				}
				// Fruit indices stop at 21; crowneat is set once, the first time a side would pass
				// 21.
				leftFruitQueue[0] = (byte) (leftFruitQueue[0] < 21 ? leftFruitQueue[0] + 1
						: leftFruitQueue[0]);
				// Starting the other queue one fruit off its line makes it slide back one pixel
				// per frame below.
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
			// The wave has ended and the renderer reports the map changed: commit the temporary
			// maps for the side that waved.
			lastwave = map.WaveDir;
			if (right)
				MapMgr.replaceMapsWithTempMaps(false);
			else
				MapMgr.replaceMapsWithTempMaps(true);
			wave = false;
			changemap = false;
		}

		// An emptied half is shaded and its fruit appearance starts.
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
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setARGB(255, 0, 0, 255 - (color * 10));
		g.drawRoundRect(new RectF(20 + color, (int) color, 310 - color, 480 - 8 - color + App.Back_Offset_Y * 2), 16f, 16f, paint);
		paint.setARGB(255, 0, 0, 155 - (color * 10));
		g.drawRoundRect(new RectF(30 + color, 10 + color, 300 - color, 480 - 18 - color + App.Back_Offset_Y * 2), 16f, 16f, paint);
		// rectpos cycles 0..20, so color is 0..10 and the blues run 255..155 and 155..55.
		rectpos = rectpos < 20 ? rectpos + 1 : 0;

		int XF = 0;
		int YF = 0;

		if (!shutdownpellets) {
			// map3 rows are 57 cells wide; columns 0..28 are walked forwards,
			// columns 56..30 backwards
			int q = 0;
			// Worked indices for row 0: q runs 0..28, becomes 29, +27 gives 56, counts down to 29,
			// and +28 gives 57, the start of row 1.
			rows: for (int j = 0; j < 29; j++) {
				for (int i = 0; i < 29; i++) {
					try {
						// Bit 0x40 marks an item present; with it cleared, 1 is a dot, 2 a power
						// pellet and 3 a fruit.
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
								// In this loop i is at most 28, so the right fruit is always used;
								// in the mirrored loop i is over 29, so the left fruit is always
								// used.
								if (i > 29)
									fruits.setFrame(leftFruit);
								else
									fruits.setFrame(rightFruit);
								fruits.setPosition(328 - XF - ANIMSIZE, 480 - YF - ANIMSIZE);
								// The fruit shows only after its star effect has run past step 16.
								if (starsstepright > 16)
									fruits.paintOffset(g);
							}
						}
					} catch (Exception e) {
						// Any failure stops pellet drawing for the rest of this frame.
						e.printStackTrace();
						break rows;
					}
					q++;
				}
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
			// Entries of -1 are empty slots. The right queue steps down from leftFruitPos and the
			// left queue steps up from rightFruitPos.
			int m = leftFruitPos;
			for (int i = 0; i <= FRUITQUEUE; i++) {
				if (rightFruitQueue[i] != -1) {
					fruits.setFrame(rightFruitQueue[i]);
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
			Util.drawScores(g, HISCOREX, HISCOREY - Back_Offset_Y, map.dwScore > hiscore ? (int) map.dwScore : hiscore, 7,
					scores, 4, true);
			// Lives are drawn in columns of five, at most three columns; q2 is lives/5 rounded up.
			// Example: 17 lives give q2 4, trimmed to 3 columns holding 12 icons: 5, 5 and 2.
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
					anim.setPosition(328 - n3 - ANIMSIZE, 480 - m - ANIMSIZE);
					anim.paintOffset(g);
					m += PACMANSIZE;
				}
				n3 += PACMANSIZE;
				m = m3;
			}
		}
		eyes_appear = false;
		// The ghost trail moves one slot every third frame.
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
					// Reads slot j+1 for j up to 6, so each ghost needs eight trail slots.
					Tiles[i][j][0] = Tiles[i][j + 1][0];
					Tiles[i][j][1] = Tiles[i][j + 1][1];
				}
			}
		}
		if (map.nEffect == 1) {
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j <= 7; j++) {
					// During the death effect every trail slot is set to -50 and the trail stops
					// moving.
					Tiles[i][j][0] = -50;
					Tiles[i][j][1] = -50;
				}
			}
			updateTile = false;
		}
		// Each call runs for every ghost; the result only records whether any ghost showed eyes.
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
		// 127 marks an unused slot; scenario 2 skips the first two. Frame example: value 20 in
		// slot 3 gives (2-1)*8+3 = 11. The number is hidden while Pac-Man stands on that cell.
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

		// Sparks are rotated and placed beside Pac-Man by his direction and sparkle side;
		// sparksanim cycles 0..3.
		if (map.nEffect == 0 && map.DrawParams.dwSparklesTicks > 0 && map.DrawParams.dwSparklesTicks <= MAX_SPARKLES_TICKS) {
			createspark = true;
			byte trans = 0;
			sparks[sparksseq[sparksanim]].setTransform(trans);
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
		// Counts frames past 20 in the death effect. Frames are pacman/2 + 47 up to 57, then 60;
		// e.g. pacman 10 gives 52. Ghosts vanish one at a time from 4 to 7, and the rebirth
		// animation starts after 42.
		int pacman = map.nEffect == 1 ? (map.nCurFrames > 20 ? map.nCurFrames - 20
				: 0) : 0;
		if (pacman > 0) {
			if (pacman == 1) {
				requestSound(24);
				App.vibrate(PACMAN_DIE_VIBRO);
			}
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

		// Once play resumes, restore ghosts and start the trail.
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
			// 127 is stored as both the pressed and last key, so key handling is held off during
			// the animation and the next real key registers as new.
			lastkey = 127;
			keyevent.KeyPressed = 127;
			// With no lives left the animation is replaced by the end-of-game score effect.
			if (map.PacMan.nLives > -1) {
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
			anim.setPosition(328 - YP - ANIMSIZE, 480 - XP - ANIMSIZE);
			anim.paintOffset(g);
			mPacManX = 320 - YP;
			mPacManY = 480 - XP - ANIMSIZE;
		}
		if (creation_tale) {
			// Trail points spawn at steps 1, 2, 4, 8, 16 and 32 as the span doubles, at most six,
			// jittered by up to 3 pixels around Pac-Man.
			if (creation_tale_step == creation_tale_span && creation_tale_point < 6) {
				pacman_creation_tale[creation_tale_point][0] = (short) (Shared.rnd(6) + YP - 3);
				pacman_creation_tale[creation_tale_point][1] = (short) (Shared.rnd(6) + XP - 3);
				pacman_creation_tale[creation_tale_point][2] = 0;
				creation_tale_span = (short) (creation_tale_span * 2);
				creation_tale_point++;
			}
			creation_tale_step++;
			// Every seventh frame the trail shifts by one; the trail ends once its first slot is
			// back to 127.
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
				pacman_anim_curr = pacman_anim_curr < 3 ? (byte) (pacman_anim_curr + 1)
						: 0;
			}
		ghost_anim_curr = ghost_anim_curr < 1 ? (byte) (ghost_anim_curr + 1) : 0;
		util.drawTime(g, TIMEX, TIMEY - Back_Offset_Y, (int) ((map.dwModeTime - TimeSpend) / 1000), time, 2);
		if (fruitpointsanimleft > 0) {
			XP = CELLSIZE * 34;
			YP = CELLSIZE * 14;
			XP += OFFSETY + FRUITY;
			YP = OFFSETX - FRUITX - YP;
			// With the counter running 24..1, f rises 0..11 and then falls 12..1.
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
		if (map.nEffect != POINTS_EFFECT && map.nEffect != EXIT_EFFECT) {
			Util.drawScores(g, SCOREX, SCOREY - Back_Offset_Y, (int) map.dwScore, 7,
					scores, 4, false);
		} else {
			Paint fillPaint = new Paint();
			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setColor(Color.BLACK);
			g.drawRect(0, 0, App.Actual_Width, App.Actual_Height, fillPaint);
			// The score slides linearly from SCORE to FINISHSCORE over SCOREFINISHMAS frames, then
			// the exit effect starts; SCOREFINISHMAS must not be zero.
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
					// Index from the ghost points: 400 gives 0, 1600 gives 3, 3200 gives 7, so pts
					// needs eight entries and the sound is 13 + index.
					ptscur = (((int) map.dwPointsForLastEatenGhost / 400) - 1);
					requestSound(13 + ptscur);
				}
				ptscur = (((int) map.dwPointsForLastEatenGhost / 400) - 1);
				ptsx = YP + 8;
				ptsy = XP + 8;
				util.drawBlow(g, 328 - ptsx, 480 - ptsy, blowstep, force, angle, tilelen);
				util.drawPoint(g, ptsx, ptsy, ptsstep, pts[ptscur], 2);
				// Both steps go 0, 3, 6 and stay at 6; once at 6 the blow tail grows by one each
				// frame.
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
		if (fruittargetleft) {
			YF = CELLSIZE * 34;
			XF = CELLSIZE * 14;
			YF += OFFSETY + FRUITY;
			XF = OFFSETX - FRUITX - XF;
			if (starsstepleft == 0)
				requestSound(11);
			// Stars grow for steps below 16 and then shrink. Step 10: radius 5, count 25. Step 20:
			// radius 16, count (16 - 4) * 5 / 2 = 30. The step stops at 32.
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
		if (!launchai) {
			if (!mStartPlaying) {
				requestSound(27);
				mStartPlaying = true;
			}
			// Effect -1 holds play during the intro.
			map.nEffect = -1;
			// readyanim counts down from Ready_Start+15 to 1: above 15 the Ready image slides in,
			// from 15 down it is scaled, and Go grows over 15 frames once readyanim is below 2.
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
				int vsize = ((goanim << 1) * 6) + 60;
				int vsize2 = (goanim * 3) + 30;
				util.transform(g, rgb_effect, vsize2, vsize, rgb_image1, GOH, GOW,
						goanim, 5);
				drawBitmapOffset(g, rgb_effect, 0, vsize2, 320 - vsize2 >> 1, 480 - vsize >> 1, vsize2,
						vsize, true, null);
			}
			// Intro finished: ticks are synced, ghosts are placed and the intro counters are reset
			// for the next life.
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
		if (map.nEffect == FINISH_EFFECT || map.nEffect == SKIP_EFFECT) {
			map.nEffect = finishanim == 15 ? SKIP_EFFECT : map.nEffect;
			// finishanim runs 0..15, so the divisor 16 - finishanim stays at least 1; at 15 the
			// state moves on to the skip wait.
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
			// Here finishanim stops at 4, so 5 - finishanim stays at least 1.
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
		// After SKIP_MAX frames the skip wait becomes the score effect; the exit effect likewise
		// waits EXIT_MAX frames before closing the game.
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
		if (App.app.mMusicLevel != 0) {
			// Music starts only once the play clock has begun.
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
		// When paused, the frame drawn into backgraphics is dimmed and copied to the screen before
		// the pause menu opens, and the rest of the method is skipped.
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

}
