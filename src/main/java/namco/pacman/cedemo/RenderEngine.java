/*
 * Draws a two-part maze backdrop onto an Android Canvas in three layouts: horizontal and wrapping
 * (renderPrepare, renderMap), vertical from the top (renderPrepareRight, renderMapRight) and
 * vertical mirrored from the bottom (renderPrepareLeft, renderMapLeft). initEngine or
 * initEngineLeft sizes the screen and fills the hue table rgb_test, which the render methods read.
 * setCenterBorder, setWave, setFrequency and shadePart set up a colored sweep band, the wave
 * animation and the shaded areas. The prepare methods paint black borders, the maze background and
 * the shade rectangles. The map methods draw MapMgr bitmaps and then advance the animation and
 * sweep state, which changeMap arms and isMapChanged reports on. All drawing goes through
 * clipRectOffset and drawBitmapOffset, which shift y by App.Back_Offset_Y.
 */
package namco.pacman.cedemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;

public class RenderEngine {
	/**
	 * screen_aw and screen_ah are the screen size plus additionalpixels, and screen_total is their
	 * product. map_center_left and map_center_right are the borders given to setCenterBorder, and
	 * setWave derives map_end_left and map_end_right from them. maze_color is a hue index into
	 * rgb_test, kept within 0-359 by setMazeColor.
	 */
	int screen_w = 0, screen_h = 0, 
	screen_aw = 0, screen_ah = 0, screen_total = 0, a_pixels = 0, shadeshift = 0, 
	map_center_left = 0, map_center_right = 0, map_end_left = 0, map_end_right = 0, 
	map_x = 0, map_y = 0, map_color = 0, 
	maze_color = 100, //any value between 0-359
	rgbMazeColor0, rgbMazeColor1;
	/**
	 * Set by setFrequency to one of waves0, waves1 or waves2; it stays null until setFrequency
	 * runs.
	 */
	int[] waves;
	
	/**
	 * Length of the color span tables and the amount setWave subtracts from the left end of the
	 * sweep.
	 */
	final int wavespan = 120;
	/**
	 * rgb_span is pointed by setWave at either calc_rgb_span or its reversed copy, so it shares
	 * that array rather than holding its own values.
	 */
	int[] rgb_span = new int[wavespan],
	calc_rgb_span = new int[wavespan], calc_rgb_span_invert = new int[wavespan], 
	wave_freq = new int[] { 1, 1, 1, 300 };
	/**
	 * Index into wave_freq chosen by setFrequency; any value above 2 stops the wave frame
	 * animation and forces frame 0.
	 */
	int wave_freq_pos = 0;
	boolean wave_set = false;
	int wave = 0, _wave = 0;
	/**
	 * Working wave tables; initEngine copies them from the underscore tables and initEngineLeft
	 * stores those values multiplied by screen_aw.
	 */
	int[] waves0 = new int[] { 0, 1, 2, 2, 3, 3, 3, 3, 2, 2, 1, 0, -1, -2, -2, -3, -3, -3, -3, -2, -2, -1, 0 };
	int[] waves1 = new int[] { 0, 0, 1, 2, 2, 2, 2, 2, 2, 1, 0, 0, 0, -1, -2, -2, -2, -2, -2, -2, -1, 0, 0 };
	int[] waves2 = new int[] { 0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, 0, 0, 0, 0 };
	/**
	 * Source values for waves0 to waves2; the init methods only read these, so calling an init
	 * method again rebuilds the working tables from scratch.
	 */
	int[] _waves0 = new int[] { 0, 1, 2, 2, 3, 3, 3, 3, 2, 2, 1, 0, -1, -2, -2, -3, -3, -3, -3, -2, -2, -1, 0 };
	int[] _waves1 = new int[] { 0, 0, 1, 1, 2, 2, 2, 2, 1, 1, 0, 0, 0, -1, -1, -2, -2, -2, -2, -1, -1, 0, 0 };
	int[] _waves2 = new int[] { 0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, 0, 0, 0, 0 };
	
	/**
	 * True while a sweep band is running; the map methods set it once light_period reaches
	 * light_period_max and clear it when light_cicle reaches light_cicle_end.
	 */
	boolean light_line = false;
	/**
	 * Sweep state: light_cicle and light_tile are the two edges of the band and move by
	 * light_cicle_step each frame, one edge starting 10 frames after the other. light_cicle_end is
	 * where the sweep stops, and the *_init values are restored when it ends.
	 */
	int light_cicle_end = 0, light_cicle_step = 0, light_cicle = 0, light_tile = 0, 
	light_cicle_init = 0, light_tile_init = 0, light_period = 0,
	light_period_max = 1, light_tile_wait = 0, light_tile_show = 0;
	/**
	 * shadeLeft and shadeRight choose which shade rectangles the prepare methods draw. shade only
	 * gates whether a running sweep moves shadelineLeft or shadelineRight.
	 */
	boolean shade = false, shadeLeft = false, shadeRight = false;
	int shadelineLeft = 0, shadelineRight = 464;
	/**
	 * Row 0 holds a darker (value 121) and row 1 a brighter (value 247) RGB color for each hue
	 * 0-359. Entries are all zero until an init method runs, so colors taken from the table before
	 * then come out opaque black.
	 */
	int[][] rgb_test = new int[2][360];
	final short upcolor = 200, downcolor = 300;
	/**
	 * Cap for calc_rgb_span: 70 after initEngine and 50 after initEngineLeft.
	 */
	short upcolorspan = 0;
	/**
	 * When true, the init methods fade saturation around hues 180 to 299 instead of using full
	 * saturation for every hue.
	 */
	boolean usewhitecolor = false;
	
	private int unusedCounter = 0;
	/**
	 * mWaveIteration cycles 0 to mWaveLastIteration-1, and the map methods use it plus one as the
	 * bitmap frame index, so the MapMgr arrays need at least mWaveLastIteration+1 entries.
	 */
	int mWaveLastIteration = 8;
	int mWaveIteration = 0;
	
	/**
	 * Fractional frame pacing: each map call adds mSpeedStep, and the wave frame advances when the
	 * total reaches mSpeedLimit. With 10 and 15 the totals run 10, 20→5, 15→0, so the frame
	 * advances on two of every three calls.
	 */
	int mSpeedLimit = 15;
	int mSpeedStep = 10;
	int mSpeedCurrentRate = 0;
	
	boolean[][] mLeftVerticalWalls = null;
	boolean[][] mRightVerticalWalls = null;

	/**
	 * Part 1 or 2 turns on shading for one side and resets that side's line to the matching center
	 * border. Parts 3 and 4 turn one side off but leave shade set, and part 0 clears only shade.
	 * Any other value changes nothing.
	 */
	public void shadePart(int part) {
		switch (part) {
		case 1:
			shade = true;
			shadeLeft = true;
			shadelineLeft = map_center_left;
			break;
		case 2:
			shade = true;
			shadeRight = true;
			shadelineRight = map_center_right;
			break;
		case 3:
			shadeLeft = false;
			break;
		case 4:
			shadeRight = false;
			break;
		case 0:
			shade = false;
			break;
		}
	}

	public void setCenterBorder(int left, int right) {
		map_center_left = left;
		map_center_right = right;
	}

	public void changeMap() {
		// Arms the sweep: the next map render call sees light_period >= light_period_max and
		// starts the band.
		light_period = light_period_max;
	}

	public boolean isMapChanged() {
		// True whenever no sweep is running, both before changeMap and after a sweep has finished.
		return !light_line;
	}

	/**
	 * Converts hue in degrees, saturation 0-255 and value 0-255 to a packed 0xRRGGBB int with no
	 * alpha byte. The hue is turned into a 60-degree sector with an 8-bit fraction. For hue 90,
	 * sat 255, val 247: 23040/60=384, so sector 1 with diff 128; val_s = val_s_sk = 127, a = b =
	 * 123 and hd = 0, giving 0x7BF700.
	 */
	public int HSV2RGB(int i_hue, int sat, int val)
	{
		int hue, s0, val_s, val_s_sk,
		diff, hd_rel,
		hd, a, b,
		a1, b1, c1;

		int result = 0;
		if (sat == 0)
			return result = (val << 16) + (val << 8) + val;
		else {
			hue = i_hue << 8;
			hue /= 60;// = angle <0-360> => hue <0-6>
			s0 = (hue >> 8) << 8;
			diff = hue - s0; // 0-255
			val_s = (sat << 8) * diff >> 16;
			val_s_sk = (sat << 8) * (256 - diff) >> 16;
			hd_rel = 255 - sat;
			hd = (hd_rel * val) / 255;
			a = (255 - val_s_sk) * val / 255;
			b = (255 - val_s) * val / 255;
			switch (s0 >> 8) {
			case 0:
				a1 = val;
				b1 = a;
				c1 = hd;
				break;
			case 1:
				a1 = b;
				b1 = val;
				c1 = hd;
				break;
			case 2:
				a1 = hd;
				b1 = val;
				c1 = a;
				break;
			case 3:
				a1 = hd;
				b1 = b;
				c1 = val;
				break;
			case 4:
				a1 = a;
				b1 = hd;
				c1 = val;
				break;
			case 5:
				a1 = val;
				b1 = hd;
				c1 = b;
				break;
			// Reached only for hue 360 or above (sector 6 or more), which gives black; the init
			// loops pass hues 0-359, so they never get here.
			default:
				a1 = 0;
				b1 = 0;
				c1 = 0;
				break;
			}
			result = (a1 << 16) + (b1 << 8) + c1;
		}
		return result;
	}

	public void initEngine(int width, int height, int shadeoffset, int additionalpixels, int mapcolor) {
		screen_w = width;
		screen_h = height;
		screen_aw = width + additionalpixels;
		screen_ah = height + additionalpixels;
		screen_total = screen_aw * screen_ah;
		a_pixels = additionalpixels;
		// The offset is one diagonal step of shadeoffset rows down and shadeoffset pixels right in
		// a buffer whose rows are screen_aw wide; initEngineLeft subtracts the column part
		// instead.
		shadeshift = (screen_aw * shadeoffset) + shadeoffset;
		
		for (int i = 0; i < waves0.length; i++) {
			waves0[i] = _waves0[i];
			waves1[i] = _waves1[i];
			waves2[i] = _waves2[i];
		}
		
		upcolorspan = 70;
		// Builds a ramp 1, 2, ..., 71 that then stays at 71 (upcolorspan+1) for the remaining
		// entries; calc_rgb_span_invert holds the same values in reverse order.
		for (int i = 0; i < 120; i++) {
			if (i > upcolorspan)
				calc_rgb_span[i] = upcolorspan + 1;
			else
				calc_rgb_span[i] = i + 1;
			calc_rgb_span_invert[119 - i] = calc_rgb_span[i];
			mapcolor++;
		}
		for (int i = 0; i < 360; i++) {

			if (usewhitecolor == true) {
				// Hues 181-239 keep the color at hue 180 and lose 4 saturation per degree,
				// reaching 19 at hue 239. Hues 240-299 use the color at hue 300 and gain
				// saturation from 0 up to 236.
				if (i > 180 && i < 240) {
					rgb_test[0][i] = HSV2RGB(180, 255 - (i - 180) * 4, 121);
					rgb_test[1][i] = HSV2RGB(180, 255 - (i - 180) * 4, 247);
				}
				else if (i >= 240 && i < 300) {
					rgb_test[0][i] = HSV2RGB(300, (i - 240) * 4, 121);
					rgb_test[1][i] = HSV2RGB(300, (i - 240) * 4, 247);
				}
				else {
					rgb_test[0][i] = HSV2RGB(i, 255, 121);
					rgb_test[1][i] = HSV2RGB(i, 255, 247);
				}
			}
			else {
				rgb_test[0][i] = HSV2RGB(i, 255, 121);
				rgb_test[1][i] = HSV2RGB(i, 255, 247);
			}
		}
	}
	
	public void initEngineLeft(int width, int height, int shadeoffset, int additionalpixels, int mapcolor) {
		screen_w = width;
		screen_h = height;
		screen_aw = width + additionalpixels;
		screen_ah = height + additionalpixels;
		screen_total = screen_aw * screen_ah;
		a_pixels = additionalpixels;
		shadeshift = (screen_aw * shadeoffset) - shadeoffset;
		
		for (int i = 0; i < waves0.length; i++) {
			// Each wave entry is multiplied by the padded row width, so the same table values
			// become steps of whole rows of screen_aw pixels.
			waves0[i] = _waves0[i] * screen_aw;
			waves1[i] = _waves1[i] * screen_aw;
			waves2[i] = _waves2[i] * screen_aw;
		}
		
		// A smaller cap than initEngine: the span ramp here stops at 51.
		upcolorspan = 50;
		for (int i = 0; i < wavespan; i++) {
			if (i > upcolorspan)
				calc_rgb_span[i] = upcolorspan + 1;
			else
				calc_rgb_span[i] = i + 1;
			calc_rgb_span_invert[(wavespan - 1) - i] = calc_rgb_span[i];
			mapcolor++;
		}
		for (int i = 0; i < 360; i++) {

			if (usewhitecolor == true) {
				if (i > 180 && i < 240) {
					rgb_test[0][i] = HSV2RGB(180, 255 - (i - 180) * 4, 121);
					rgb_test[1][i] = HSV2RGB(180, 255 - (i - 180) * 4, 247);
				}
				else if (i >= 240 && i < 300) {
					rgb_test[0][i] = HSV2RGB(300, (i - 240) * 4, 121);
					rgb_test[1][i] = HSV2RGB(300, (i - 240) * 4, 247);
				}
				else {
					rgb_test[0][i] = HSV2RGB(i, 255, 121);
					rgb_test[1][i] = HSV2RGB(i, 255, 247);
				}
			}
			else {
				rgb_test[0][i] = HSV2RGB(i, 255, 121);
				rgb_test[1][i] = HSV2RGB(i, 255, 247);
			}
		}
	}

	/**
	 * Computes both sweep ends so that they line up with the step grid. Example: center_right 300,
	 * step 8 gives map_end_left = (8-4)-120 = -116. With map_len 464 and center_left 200, 264%8 =
	 * 0, so map_end_right = 8+464 = 472.
	 */
	public void setWave(boolean right, int step, int map_len) {
		map_end_left = map_center_right;
		map_end_left %= step;
		map_end_left = step - map_end_left;
		map_end_left -= wavespan;

		map_end_right = map_len - map_center_left;
		map_end_right %= step;
		map_end_right = step - map_end_right;
		map_end_right += map_len;
		// A rightward sweep starts at map_center_left with a positive step. Its distance to
		// map_end_right is (map_len-center_left) plus step minus the remainder, a whole number of
		// steps, so the != test in the map methods is met exactly. The leftward branch starts at
		// map_center_right and steps down toward map_end_left.
		if (right) {
			// The shade line is only pushed outward to the sweep end, never pulled back here.
			shadelineLeft = (shadelineLeft < map_end_left) ? map_end_left : shadelineLeft;
			rgb_span = calc_rgb_span_invert;
			light_cicle_end = map_end_right;
			light_cicle_step = step;
			light_cicle_init = map_center_left;
			light_tile_init = map_center_left;
			light_cicle = light_cicle_init;
			light_tile = light_tile_init;
			light_tile_wait = 0;
			light_tile_show = 0;
		}
		else {
			shadelineRight = (shadelineRight < map_end_right) ? map_end_right : shadelineRight;
			rgb_span = calc_rgb_span;
			light_cicle_end = map_end_left;
			light_cicle_step = -step;
			light_cicle_init = map_center_right;
			light_tile_init = map_center_right;
			light_cicle = light_cicle_init;
			light_tile = light_tile_init;
			light_tile_wait = 0;
			light_tile_show = 0;
		}
	}

	public void setPosition(int x, int y) {
		map_x = x;
		map_y = y;
	}
	
	/**
	 * Frequency 0 picks waves0, 1 picks waves1, and any other value picks waves2. The stored
	 * position keeps values up to 3 and replaces larger ones with 0, while negative values pass
	 * through unchanged.
	 */
	public void setFrequency(int freq) {
		waves = waves2;
		if (freq == 0)
			waves = waves0;
		if (freq == 1)
			waves = waves1;
		wave_freq_pos = freq;
		wave_freq_pos = (wave_freq_pos <= wave_freq.length - 1) ? wave_freq_pos : 0;
	}

	/**
	 * Blackens the bands above and below the map, fills the map band with the bright maze color
	 * and then paints the dark shade rectangles. The map is drawn in two copies, so each shade
	 * gets a second rectangle offset by viewR or map_w, drawn only when its edge lies between
	 * VIEWLEFT and VIEWRIGHT.
	 */
	public void renderPrepare(Canvas aCanvas, boolean showmap, int viewL, int viewR, int VIEWLEFT, int VIEWRIGHT, int map_w, int map_h, int left) {
		// save/restore brackets all the REPLACE clips below so they do not leak into later
		// drawing; the early return also restores.
		aCanvas.save(Canvas.CLIP_SAVE_FLAG);
		// Because top is 0, clipRectOffset stretches this clip down to App.Actual_Height, so this
		// fill blackens the whole height and the later fills paint over the map band.
		clipRectOffset(aCanvas, 0, 0, screen_w, (screen_h / 2) - (map_h / 2), Region.Op.REPLACE);
		aCanvas.drawColor(0xFF000000);

		clipRectOffset(aCanvas, 0, (screen_h / 2) + (map_h / 2), screen_w, screen_h, Region.Op.REPLACE);
		aCanvas.drawColor(0xFF000000);

		// Hue 180 uses fixed grays instead of table colors; every other hue ORs in an opaque alpha
		// byte, because rgb_test holds only RGB.
		if (180 == maze_color) {
			rgbMazeColor1 = 0xFFF7F7F7;
			rgbMazeColor0 = 0xFF787878;
		} else {
			rgbMazeColor0 = 0xFF000000 | rgb_test[0][maze_color];
			rgbMazeColor1 = 0xFF000000 | rgb_test[1][maze_color];
		}

		clipRectOffset(aCanvas, 0.0F, (screen_h / 2.0F) - (map_h / 2), screen_w, (screen_h / 2.0F) + (map_h / 2), Region.Op.REPLACE);
		if (!showmap) {
			aCanvas.drawColor(0xFF000000);
			aCanvas.restore();
			return;
		}

		aCanvas.drawColor(rgbMazeColor1);

		Paint thePaint = new Paint();
		thePaint.setStyle(Paint.Style.FILL);
		if (shadeLeft) {
			if (shadelineLeft - viewL > VIEWLEFT && shadelineLeft - viewL < VIEWRIGHT) {
				thePaint.setColor(rgbMazeColor0);
				aCanvas.drawRect(0 - viewL + left, 0+ App.Back_Offset_Y, 0 - viewL + left + shadelineLeft,
						480+  App.Back_Offset_Y, thePaint);
			}
			if (viewR > VIEWLEFT && viewR < VIEWRIGHT) {
				thePaint.setColor(rgbMazeColor0);
				aCanvas.drawRect(viewR + left, 0+  App.Back_Offset_Y, viewR + left + shadelineLeft, 
						480+  App.Back_Offset_Y, thePaint);
			}
		}
		if (shadeRight) {
			if (map_w - viewL > VIEWLEFT && map_w - viewL < VIEWRIGHT) {
				thePaint.setColor(rgbMazeColor0);
				aCanvas.drawRect(shadelineRight + left - viewL, 0+  App.Back_Offset_Y, shadelineRight + left - viewL + map_w - shadelineRight, 
						480+  App.Back_Offset_Y, thePaint);
			}
			if (shadelineRight - viewL > VIEWLEFT && shadelineRight - viewL < VIEWRIGHT) {
				thePaint.setColor(rgbMazeColor0);
				aCanvas.drawRect(shadelineRight - viewL + left, 0+  App.Back_Offset_Y, shadelineRight - viewL + left + map_w - shadelineRight,
						480+  App.Back_Offset_Y, thePaint);
			}
		}
		aCanvas.restore();
	}

	/**
	 * Draws the horizontal maze as two copies, map_w wide, that wrap over a 2*map_w period. If a
	 * sweep is running it draws the colored band and splits one copy at the band edge between its
	 * normal bitmap and the sTempMaps bitmap. It then advances the wave frame and moves the sweep
	 * by one step.
	 */
	public void renderMap(Canvas aCanvas, boolean part, int map_w, int map_h, boolean process, int pos, int
			view, int left, int gamemode) {
		
		aCanvas.save(Canvas.CLIP_SAVE_FLAG);
		int map2 = map_w * 2;
		int y = 0, y2 = 0, ok = 0;
		
		// Example: view 500, left 0, map_w 464, screen_w 800 gives y = -500 and y2 = -36. Since
		// y+map_w < 0, y becomes 428, so the right copy sits at -36 and the left copy at 428.
		y = (view * -1) + left;
		y2 = y + map_w;
		if (y2 > screen_w)
			y2 -= map2;
		
		if (y + map_w < 0)
			y += map2;
		
		Paint thePaint = new Paint();
		thePaint.setStyle(Paint.Style.FILL);
		int waves_y = (screen_h - map_h) >> 1;
		if (light_line) {
			// The band hue starts 120 degrees before the maze hue and goes up by one for each
			// drawn column; after 359 the next hue is 361-359 = 2.
			ok = maze_color - 120;
			if (ok < 0)
				ok += 360;
			
			if (light_cicle_step < 0) {
				int end_of_wall = light_tile;
				// Leftward sweep: columns from light_cicle up to light_tile in the first copy,
				// each drawn only if it lands within 0..screen_w on screen and has a non-negative
				// map x.
				for (int iii = light_cicle; iii < end_of_wall; iii++) {
					if (iii + y >= 0) {
						if (iii + y <= screen_w) {
							if (iii >= 0) {
								thePaint.setColor(0xFF000000 | rgb_test[1][ok]);
								aCanvas.drawLine(iii + y, waves_y, iii + y, waves_y + map_h, thePaint);
							}
						}
					}                        
					
					if (ok + 1 > 359)
						ok = 361 - ok;
					else
						ok += 1;
				}
			} else {
				// Rightward sweep: the same band, measured in the second copy (shifted by map_w),
				// walking down from light_tile.
				for (int iii = light_tile - map_w; iii > light_cicle - map_w; iii--) {
					if (iii + y2 >= 0) {
						if (iii + y2 <= screen_w) {
							if (iii <= map_w) {
								thePaint.setColor(0xFF000000 | rgb_test[1][ok]);
								aCanvas.drawLine(iii + y2, waves_y, iii + y2, waves_y + map_h, thePaint);
							}
						}
					}
					
					if (ok + 1 > 359)
						ok = 361 - ok;
					else
						ok += 1;
				}
			}
		}
		
		clipRectOffset(aCanvas, 0.0F, (screen_h / 2.0F) - (map_h / 2), screen_w, (screen_h / 2.0F) + (map_h / 2),
				Region.Op.REPLACE);
		int frameIndex = 0;
		// wave_freq_pos 3 freezes the animation on frame 0, and gamemode 2 also forces frame 0;
		// otherwise frames 1..mWaveLastIteration are used.
		if (2 < wave_freq_pos) {
			frameIndex = 0;
		} else {
			frameIndex = mWaveIteration + 1;
		}
		
		if (2 == gamemode) {
			frameIndex = 0;
		}

		if (light_line) {
			int otok = light_cicle;
			if (light_cicle_step < 0) {
				// Leftward: the right copy is drawn whole. The left copy shows sLeftMaps up to the
				// band edge m and sTempMaps from m to its right edge, with s, m and e clamped to
				// 0..screen_w so the clips stay on screen.
				drawBitmapOffset(aCanvas, MapMgr.sRightMaps[frameIndex], y2, waves_y,
						null);

				int s = y;
				int m = otok + y;
				int e = y + map_w;

				if (s < 0)
					s = 0;
				if (s > screen_w)
					s = screen_w;

				if (m < 0)
					m = 0;
				if (m > screen_w)
					m = screen_w;

				if (e < 0)
					e = 0;
				if (e > screen_w)
					e = screen_w;

				clipRectOffset(aCanvas, s, ((screen_h - map_h) >> 1),
						m, ((screen_h + map_h) >> 1), Region.Op.REPLACE);
				drawBitmapOffset(aCanvas, MapMgr.sLeftMaps[frameIndex], y, waves_y,
						null);

				clipRectOffset(aCanvas, m, ((screen_h - map_h) >> 1), e,
						((screen_h + map_h) >> 1), Region.Op.REPLACE);
				drawBitmapOffset(aCanvas, MapMgr.sTempMaps[frameIndex], y, waves_y,
						null);
			} else {
				// Rightward: the left copy is drawn whole, and the right copy shows sTempMaps up
				// to light_tile-map_w and sRightMaps after it.
				otok = light_tile - map_w;
				drawBitmapOffset(aCanvas, MapMgr.sLeftMaps[frameIndex], y, waves_y, null);

				int s = y2;
				int m = otok + y2;
				int e = y2 + map_w;

				if (s < 0)
					s = 0;
				if (s > screen_w)
					s = screen_w;

				if (m < 0)
					m = 0;
				if (m > screen_w)
					m = screen_w;

				if (e < 0)
					e = 0;
				if (e > screen_w)
					e = screen_w;

				clipRectOffset(aCanvas, s, ((screen_h - map_h) >> 1),
						m, ((screen_h + map_h) >> 1), Region.Op.REPLACE);
				drawBitmapOffset(aCanvas, MapMgr.sTempMaps[frameIndex], y2, waves_y,
						null);

				clipRectOffset(aCanvas, m, ((screen_h - map_h) >> 1), e,
						((screen_h + map_h) >> 1), Region.Op.REPLACE);
				drawBitmapOffset(aCanvas, MapMgr.sRightMaps[frameIndex], y2,
						waves_y, null);
			}
		} else {
			drawBitmapOffset(aCanvas, MapMgr.sLeftMaps[frameIndex], y, waves_y, null);
			drawBitmapOffset(aCanvas, MapMgr.sRightMaps[frameIndex], y2, waves_y, null);
		}
		
		// The wave frame advances only when animation is not frozen by wave_freq_pos above 2.
		if (2 >= wave_freq_pos) {
			mSpeedCurrentRate += mSpeedStep;
			if (mSpeedCurrentRate >= mSpeedLimit) {
				mSpeedCurrentRate %= mSpeedLimit;
				mWaveIteration = (mWaveIteration + 1 >= mWaveLastIteration) ? 0 : mWaveIteration + 1;
			}
		}
		
		// Sweep advance: when stepping left, light_cicle moves every frame and light_tile follows
		// after 10 waiting frames. When stepping right, light_tile leads and light_cicle follows
		// after the wait. While shade is set, the shade line follows the outer edge of the band.
		if (light_period >= light_period_max) {
			light_line = true;
			if (light_cicle != light_cicle_end) {
				if (light_cicle_step < 0) {
					light_cicle += light_cicle_step;
					if (light_tile_wait < 10)
						light_tile_wait++;
					else
						light_tile += light_cicle_step;
					if (shade && shadelineLeft > light_cicle)
						shadelineLeft = light_cicle;
				} else {
					light_tile += light_cicle_step;
					if (light_tile_wait < 10) {
						light_tile_wait++;
						light_tile_show = 119 - (light_tile 
								- light_cicle);
					} else {
						light_tile_show = 10;
						light_cicle += light_cicle_step;
					}
					if (shade && shadelineRight < light_tile)
						shadelineRight = light_tile;
				}
			} else {
				// Sweep finished: positions go back to their start values and light_period drops
				// to 0, so nothing moves until changeMap arms it again. shade is re-derived from
				// the two side flags.
				light_line = false;
				light_cicle = light_cicle_init;
				light_tile = light_tile_init;
				light_period = 0;
				light_tile_wait = 0;
				shade = shadeLeft || shadeRight;
			}
		}
		
		aCanvas.restore();
	}

	/**
	 * Vertical layout: blackens everything around a centered column (screen_w-map_w/2)/2 to
	 * (screen_w+map_w/2)/2 wide. It then fills the region from yoffset to yoffset+map_w with the
	 * maze color and shade rectangles measured down from yoffset. The third fill starts at top 0,
	 * so clipRectOffset stretches it to the full actual height; the map fill afterward covers its
	 * part again.
	 */
	public void renderPrepareRight(Canvas aCanvas, boolean showmap, int map_w, int yoffset) {
		aCanvas.save(Canvas.CLIP_SAVE_FLAG);
		clipRectOffset(aCanvas, 0, 0, (screen_w - (map_w / 2)) / 2, screen_h,
				Region.Op.REPLACE);
		aCanvas.drawColor(0xFF000000);

		clipRectOffset(aCanvas, (screen_w + (map_w / 2)) / 2, 0, screen_w,
				screen_h, Region.Op.REPLACE);
		aCanvas.drawColor(0xFF000000);

		clipRectOffset(aCanvas, (screen_w - (map_w / 2)) / 2, 0,
				(screen_w + (map_w / 2)) / 2, yoffset, Region.Op.REPLACE);
		aCanvas.drawColor(0xFF000000);

		clipRectOffset(aCanvas, (screen_w - (map_w / 2)) / 2, yoffset
				+ map_w, (screen_w + (map_w / 2)) / 2, screen_h,
				Region.Op.REPLACE);
		aCanvas.drawColor(0xFF000000);

		clipRectOffset(aCanvas, (screen_w - (map_w / 2)) / 2, yoffset,
				(screen_w + (map_w / 2)) / 2, yoffset + map_w,
				Region.Op.REPLACE);
		if (!showmap) {
			aCanvas.drawColor(0xFF000000);
			aCanvas.restore();
			return;
		}

		if (180 == maze_color) {
			rgbMazeColor1 = 0xFFF7F7F7;
			rgbMazeColor0 = 0xFF787878;
		} else {
			rgbMazeColor0 = 0xFF000000 | rgb_test[0][maze_color];
			rgbMazeColor1 = 0xFF000000 | rgb_test[1][maze_color];
		}
		aCanvas.drawColor(rgbMazeColor1);

		Paint thePaint = new Paint();
		thePaint.setStyle(Paint.Style.FILL);
		if (shadeLeft) {
			thePaint.setColor(rgbMazeColor0);
			// Shade rectangles are 320 wide, but the current clip limits them to the map column.
			aCanvas.drawRect(0, 0 +  App.Back_Offset_Y, 320, shadelineLeft + yoffset +  App.Back_Offset_Y, thePaint);
		}
		if (shadeRight) {
			thePaint.setColor(rgbMazeColor0);
			aCanvas.drawRect(0, shadelineRight + yoffset +  App.Back_Offset_Y, 320, shadelineRight + yoffset + map_w +  App.Back_Offset_Y, thePaint);
		}
		aCanvas.restore();
	}

	/**
	 * Vertical counterpart of renderMap: the left bitmap sits at yoffset and the right one
	 * directly below it at yoffset+map_w, each map_h wide and centered horizontally. Band lines
	 * run across the column at y = position + yoffset and are kept within 0..2*map_w. Unlike
	 * renderMap, the band is drawn without setting a new clip first.
	 */
	public void renderMapRight(Canvas aCanvas, boolean part, int map_w, int map_h, boolean process, int yoffset,
			int gamemode) {
		aCanvas.save(Canvas.CLIP_SAVE_FLAG);

		int map2 = map_w * 2;
		int sx = 0, sx2 = 0, ok = 0;

		sx = (screen_w - map_w) / 2;
		sx2 = (screen_w + map_w) / 2;

		int startCoordY = yoffset;

		Paint thePaint = new Paint();
		thePaint.setStyle(Paint.Style.FILL);
		if (light_line) {
			ok = maze_color - 120;
			if (ok < 0)
				ok += 360;

			if (light_cicle_step < 0) {
				int end_of_wall = light_tile;
				for (int iiii = light_cicle; iiii < end_of_wall; iiii++) {
					if (iiii >= 0 && iiii <= map2) {
						thePaint.setColor(0xFF000000 | rgb_test[1][ok]);
						aCanvas.drawLine(sx, iiii + startCoordY, sx2, iiii + startCoordY,
								thePaint);
					}

					if (ok + 1 > 359)
						ok = 361 - ok;
					else
						ok += 1;
				}
			} else {
				for (int iiii = light_tile; iiii > light_cicle; iiii--) {
					if (iiii >= 0 && iiii <= map2) {

						thePaint.setColor(0xFF000000 | rgb_test[1][ok]);
						aCanvas.drawLine(sx, iiii + startCoordY, sx2, iiii + startCoordY,
								thePaint);
					}

					if (ok + 1 > 359)
						ok = 361 - ok;
					else
						ok += 1;
				}
			}
		}

		int frameIndex = 0;
		if (2 < wave_freq_pos) {
			frameIndex = 0;
		} else {
			frameIndex = mWaveIteration + 1;
		}

		if (2 == gamemode) {
			frameIndex = 0;
		}

		if (light_line) {
			int otok = light_cicle;
			if (light_cicle_step < 0) {
				//draw right part
				drawBitmapOffset(aCanvas, MapMgr.sRightMaps[frameIndex], sx, startCoordY + map_w,
						null);
				clipRectOffset(aCanvas, sx, otok <= 0 ? startCoordY : startCoordY + otok,
						sx + map_h,
						startCoordY + map_w, Region.Op.REPLACE);
				drawBitmapOffset(aCanvas, MapMgr.sTempMaps[frameIndex], sx, startCoordY,
						null);

				clipRectOffset(aCanvas, sx, startCoordY, sx + map_h, otok <= 0 ? startCoordY : startCoordY + otok,
						Region.Op.REPLACE);

				drawBitmapOffset(aCanvas, MapMgr.sLeftMaps[frameIndex], sx, startCoordY,
						null);
			} else {
				// Rightward: the left bitmap is drawn whole. The lower slot shows sTempMaps from
				// its top down to light_tile (capped at 2*map_w) and sRightMaps below that. While
				// light_tile is below map_w, the first clip's bottom is above its top.
				otok = light_tile;
				drawBitmapOffset(aCanvas, MapMgr.sLeftMaps[frameIndex], sx, startCoordY, null);
				clipRectOffset(aCanvas, sx, startCoordY + map_w, sx + map_h,
						(otok > map_w + map_w) ? startCoordY + map_w + map_w : startCoordY + otok,
						Region.Op.REPLACE);
				drawBitmapOffset(aCanvas, MapMgr.sTempMaps[frameIndex], sx, startCoordY + map_w,
						null);

				clipRectOffset(aCanvas, sx, (otok > map_w + map_w) ? startCoordY + map_w + map_w : startCoordY + otok,
						sx + map_h,
						startCoordY + map_w + map_w, Region.Op.REPLACE);
				drawBitmapOffset(aCanvas, MapMgr.sRightMaps[frameIndex], sx, startCoordY + map_w,
						null);
			}
		} else {
			// With no sweep running, each bitmap gets its own clip; the second clip spans both
			// slots.
			clipRectOffset(aCanvas, sx + 0, startCoordY + 0, sx + map_h, startCoordY + map_w, Region.Op.REPLACE);
			drawBitmapOffset(aCanvas, MapMgr.sLeftMaps[frameIndex], sx, startCoordY, null);

			clipRectOffset(aCanvas, sx + 0, startCoordY + 0, sx + map_h, startCoordY + map_w + map_w, Region.Op.REPLACE);
			drawBitmapOffset(aCanvas, MapMgr.sRightMaps[frameIndex], sx, startCoordY + map_w, null);
		}

		if (2 >= wave_freq_pos) {
			mSpeedCurrentRate += mSpeedStep;
			if (mSpeedCurrentRate >= mSpeedLimit) {
				mSpeedCurrentRate %= mSpeedLimit;
				mWaveIteration = (mWaveIteration + 1 >= mWaveLastIteration) ? 0 : mWaveIteration + 1;
			}
		}

		if (light_period >= light_period_max) {
			light_line = true;
			if (light_cicle != light_cicle_end) {
				if (light_cicle_step < 0) {
					light_cicle += light_cicle_step;
					if (light_tile_wait < 10)
						light_tile_wait++;
					else
						light_tile += light_cicle_step;
					if (shade && shadelineLeft > light_cicle)
						shadelineLeft = light_cicle;
				} else {
					light_tile += light_cicle_step;
					if (light_tile_wait < 10) {
						light_tile_wait++;
						light_tile_show = 119 - (light_tile - light_cicle);
					} else {
						light_tile_show = 10;
						light_cicle += light_cicle_step;
					}
					if (shade && shadelineRight < light_tile)
						shadelineRight = light_tile;
				}
			} else {
				light_line = false;
				light_cicle = light_cicle_init;
				light_tile = light_tile_init;
				light_period = 0;
				light_tile_wait = 0;
				shade = shadeLeft || shadeRight;
			}
		}

		aCanvas.restore();
	}

	/**
	 * Mirror of renderPrepareRight with y measured up from the bottom: the map region is
	 * screen_h-yoffset-map_w to screen_h-yoffset-1. The shade rectangles hang upward from
	 * screen_h-yoffset by the shade line amounts.
	 */
	public void renderPrepareLeft(Canvas aCanvas, boolean showmap, int map_w, int yoffset) {
		aCanvas.save(Canvas.CLIP_SAVE_FLAG);
		clipRectOffset(aCanvas, 0, 0, (screen_w - (map_w / 2)) / 2, screen_h,
				Region.Op.REPLACE);
		aCanvas.drawColor(0xFF000000);

		clipRectOffset(aCanvas, (screen_w + (map_w / 2)) / 2, 0, screen_w,
				screen_h, Region.Op.REPLACE);
		aCanvas.drawColor(0xFF000000);

		clipRectOffset(aCanvas, (screen_w - (map_w / 2)) / 2,
				screen_h - yoffset, (screen_w + (map_w / 2)) / 2,
				screen_h, Region.Op.REPLACE);
		aCanvas.drawColor(0xFF000000);

		clipRectOffset(aCanvas, (screen_w - (map_w / 2)) / 2, 0,
				(screen_w + (map_w / 2)) / 2, screen_h - yoffset - map_w,
				Region.Op.REPLACE);
		aCanvas.drawColor(0xFF000000);

		clipRectOffset(aCanvas, (screen_w - (map_w / 2)) / 2, screen_h
				- yoffset - map_w, (screen_w + (map_w / 2)) / 2,
				screen_h - yoffset - 1, Region.Op.REPLACE);

		if (!showmap) {
			aCanvas.drawColor(0xFF000000);
			aCanvas.restore();
			return;
		}

		if (180 == maze_color) {
			rgbMazeColor1 = 0xFFF7F7F7;
			rgbMazeColor0 = 0xFF787878;
		} else {
			rgbMazeColor0 = 0xFF000000 | rgb_test[0][maze_color];
			rgbMazeColor1 = 0xFF000000 | rgb_test[1][maze_color];
		}
		aCanvas.drawColor(rgbMazeColor1);

		Paint thePaint = new Paint();
		thePaint.setStyle(Paint.Style.FILL);
		if (shadeLeft) {
			thePaint.setColor(rgbMazeColor0);
			aCanvas.drawRect(0, screen_h - shadelineLeft - yoffset +  App.Back_Offset_Y, 320,
					screen_h  +  App.Back_Offset_Y, thePaint);
		}
		if (shadeRight) {
			thePaint.setColor(rgbMazeColor0);
			aCanvas.drawRect(0, screen_h - shadelineRight - yoffset - (map_w / 2) +  App.Back_Offset_Y, 320,
					screen_h - shadelineRight - yoffset +  App.Back_Offset_Y, thePaint);
		}
		aCanvas.restore();
	}

	/**
	 * Mirror of renderMapRight: positions are measured up from screen_h-yoffset. The left bitmap
	 * occupies dy..dy+map_w at the bottom and the right bitmap dy2..dy, just above it. Band lines
	 * are drawn at screen_h - position - yoffset.
	 */
	public void renderMapLeft(Canvas aCanvas, boolean part, int map_w, int map_h, boolean process, int yoffset,
			int gamemode) {
		aCanvas.save(Canvas.CLIP_SAVE_FLAG);

		int map2 = map_w * 2;
		int sx = 0, sx2 = 0, ok = 0;
		sx2 = (screen_w + map_w) / 2;
		sx = (screen_w - map_w) / 2;


		int startCoordY = yoffset;

		Paint thePaint = new Paint();
		thePaint.setStyle(Paint.Style.FILL);
		if (light_line) {
			ok = maze_color - 120;
			if (ok < 0)
				ok += 360;

			if (light_cicle_step < 0) {
				int end_of_wall = light_tile;
				for (int iiii = light_cicle; iiii < end_of_wall; iiii++) {
					if (iiii >= 0 && iiii <= map2) {
						thePaint.setColor(0xFF000000 | rgb_test[1][ok]);
						aCanvas.drawLine(sx, screen_h - iiii - startCoordY, sx2, screen_h - iiii - startCoordY,
								thePaint);
					}

					if (ok + 1 > 359)
						ok = 361 - ok;
					else
						ok += 1;
				}
			} else {
				for (int iiii = light_tile; iiii > light_cicle; iiii--) {
					if (iiii >= 0 && iiii <= map2) {
						thePaint.setColor(0xFF000000 | rgb_test[1][ok]);
						aCanvas.drawLine(sx, screen_h - iiii - startCoordY, sx2, screen_h - iiii - startCoordY,
								thePaint);
					}

					if (ok + 1 > 359)
						ok = 361 - ok;
					else
						ok += 1;
				}
			}
		}

		int frameIndex = 0;
		if (2 < wave_freq_pos) {
			frameIndex = 0;
		} else {
			frameIndex = mWaveIteration + 1;
		}

		if (2 == gamemode) {
			frameIndex = 0;
		}

		// dy is the top of the lower (left) slot and dy2 the top of the upper (right) slot.
		int dy = screen_h - yoffset - map_w;
		int dy2 = dy - map_w;

		int dy4 = screen_h - yoffset - map_w - map_w;
		if (light_line) {
			int otok = light_cicle;
			if (light_cicle_step < 0) {
				// draw right part

				drawBitmapOffset(aCanvas, MapMgr.sRightMaps[frameIndex], sx, dy2,
						null);
				// Leftward: the lower slot shows sTempMaps above the line dy+map_w-otok and
				// sLeftMaps below it, so the band edge climbs as otok grows.
				clipRectOffset(aCanvas, sx, dy,
						sx + map_h,
						(otok <= 0) ? dy  + map_w : dy  + map_w - otok, Region.Op.REPLACE);

				drawBitmapOffset(aCanvas, MapMgr.sTempMaps[frameIndex], sx, dy,
						null);

				clipRectOffset(aCanvas, sx, 
						(otok <= 0) ? dy  + map_w : dy  + map_w - otok,
						sx + map_h,
						dy + map_w, 
						Region.Op.REPLACE);

				drawBitmapOffset(aCanvas, MapMgr.sLeftMaps[frameIndex], sx, 
						dy,
						null);

			} else {
				// Rightward: the upper slot shows sRightMaps above the line dy2+2*map_w-otok and
				// sTempMaps below it; once otok passes 2*map_w, sTempMaps fills the whole slot.
				otok = light_tile;
				drawBitmapOffset(aCanvas, MapMgr.sLeftMaps[frameIndex], sx, dy, null);

				clipRectOffset(aCanvas, sx, 
						(otok > map_w + map_w) ? dy2 
								: dy2 + map_w + map_w - otok,
								sx + map_h,
								dy2 + map_w, 
								Region.Op.REPLACE);
				drawBitmapOffset(aCanvas, MapMgr.sTempMaps[frameIndex], sx, dy2,
						null);

				clipRectOffset(aCanvas, sx, dy2, 
						sx + map_h,
						(otok > map_w + map_w) ? dy2 
								: dy2 + map_w + map_w - otok,
								Region.Op.REPLACE);

				drawBitmapOffset(aCanvas, MapMgr.sRightMaps[frameIndex], sx, dy2,
						null);
			}
		} else {
			clipRectOffset(aCanvas, sx, dy2, 
					sx + map_h,
					dy2 + map_w, Region.Op.REPLACE);
			drawBitmapOffset(aCanvas, MapMgr.sRightMaps[frameIndex], sx, 
					dy2, null);

			clipRectOffset(aCanvas, sx, dy,
					sx + map_h,
					dy + map_w, Region.Op.REPLACE);
			drawBitmapOffset(aCanvas, MapMgr.sLeftMaps[frameIndex], sx, dy, null);
		}

		if (2 >= wave_freq_pos) {
			mSpeedCurrentRate += mSpeedStep;
			if (mSpeedCurrentRate >= mSpeedLimit) {
				mSpeedCurrentRate %= mSpeedLimit;
				mWaveIteration = (mWaveIteration + 1 >= mWaveLastIteration) ? 0 : mWaveIteration + 1;
			}
		}

		if (light_period >= light_period_max) {
			light_line = true;
			if (light_cicle != light_cicle_end) {
				if (light_cicle_step < 0) {
					light_cicle += light_cicle_step;
					if (light_tile_wait < 10)
						light_tile_wait++;
					else
						light_tile += light_cicle_step;
					if (shade && shadelineLeft > light_cicle)
						shadelineLeft = light_cicle;
				} else {
					light_tile += light_cicle_step;
					if (light_tile_wait < 10) {
						light_tile_wait++;
						light_tile_show = 119 - (light_tile - light_cicle);
					} else {
						light_tile_show = 10;
						light_cicle += light_cicle_step;
					}
					if (shade && shadelineRight < light_tile)
						shadelineRight = light_tile;
				}
			} else {
				light_line = false;
				light_cicle = light_cicle_init;
				light_tile = light_tile_init;
				light_period = 0;
				light_tile_wait = 0;
				shade = shadeLeft || shadeRight;
			}
		}
		aCanvas.restore();
	}

	/**
	 * Accepts only hues 0 to 359 and returns false for anything else, leaving the previous color
	 * in place.
	 */
	public boolean setMazeColor(int color) {
		boolean valid = false;

		if (color > -1 && color < 360) {
			maze_color = color;
			valid = true;
		}
		return valid;
	}
	/**
	 * Builds a strip eight copies wide of img, where copy k gets alpha k*32 (0, 32, ..., 224) on
	 * every pixel that was not fully transparent and keeps its RGB; transparent pixels stay 0.
	 * Output rows are w*8 wide: ofs starts at k*w and jumps w*7 after each row, so with w=10 and
	 * k=2 row 1 starts at 20+10+70 = 100.
	 */
	public Bitmap createShadowNumImage(Bitmap img){
		int i,j,k, ofs=0, alfa;
		int w,h;
		w= img.getWidth();
		h= img.getHeight();
		int[] rgb_data = new int[w*h];
		int[] screen_data= new int[w*8*h];
		img.getPixels(rgb_data, 0, w, 0,0,w,h);
		for(k=0;k<8;k++){
			alfa= k*32;
			ofs=k*w;
			for(j=0;j<h;j++){
				for(i=0;i<w;i++){
					// The arithmetic shift keeps only the alpha byte's sign-extended value, which
					// is non-zero exactly when alpha is non-zero.
					if((rgb_data[j*w +i]>>24)!=0)
						screen_data[ofs]= (rgb_data[j*w+i] & 0x00ffffff) + (alfa<<24);
					ofs++;
				}
				ofs+=w*7;
			}
		}
		return Bitmap.createBitmap(screen_data, w*8, h, Bitmap.Config.ARGB_8888);
	}
 
	 /**
	  * Each overload draws at the requested position moved down by App.Back_Offset_Y, so callers
	  * pass unshifted coordinates.
	  */
	 public static void drawBitmapOffset(Canvas g, Bitmap bitmap, float left, float top, Paint paint){
	  g.drawBitmap(bitmap, left, top +  App.Back_Offset_Y, paint);
	 }
	 
	 public static void drawBitmapOffset(Canvas g, Bitmap bitmap, int left, int top, Paint paint){
	  g.drawBitmap(bitmap, left, top +  App.Back_Offset_Y, paint);
	 }
	 
	 public static void drawBitmapOffset(Canvas g, int[] colors, int offset, int stride, int x, int y, int width, int height, boolean hasAlpha, Paint paint){
	  g.drawBitmap(colors, offset, stride, x, y +  App.Back_Offset_Y, width, height, hasAlpha, paint);
	 }
	 
	 /**
	  * When top is non-zero, both edges are moved by App.Back_Offset_Y. With REPLACE, the
	  * rectangle replaces the current clip instead of intersecting it.
	  */
	 public static void clipRectOffset(Canvas g, int left, int top, int right, int bottom, Region.Op op){
	  // a clip starting at the top edge reaches down to the full actual height
	  if(top != 0){ top += App.Back_Offset_Y; bottom += App.Back_Offset_Y; } else bottom = App.Actual_Height;
	  g.clipRect(left, top, right, bottom, op);
	 }
	 
	 /**
	  * The float overload applies the same rule, so only a top of exactly 0.0 takes the
	  * full-height case.
	  */
	 public static void clipRectOffset(Canvas g, float left, float top, float right, float bottom, Region.Op op){
	  // a clip starting at the top edge reaches down to the full actual height
	  if(top != 0){ top += App.Back_Offset_Y; bottom += App.Back_Offset_Y; } else bottom = App.Actual_Height;
	  g.clipRect(left, top, right, bottom, op);
	 }
	 
	/**
	 * The constructor sets nothing beyond the field defaults; rgb_test stays zero until initEngine
	 * or initEngineLeft runs.
	 */
	public RenderEngine(){
	}
}
