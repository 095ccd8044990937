package namco.pacman.cedemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import namco.pacman.cedemo.porttoandroid.fromj2me.Sprite;

public class GameRender {

	protected MapEngine map;

	protected Sprite anim;
	/**
	 * These statics are shared by every instance and every call.
	 */
	static int sLocalFrameOffset;
	static int sLocalX;
	static int sLocalY;
	static int sLocalFrame;
	static boolean sLocalEyes;
	static boolean sLocalRest;

	Sprite shadow;
	int GHOST_CLEAR1 = 0;
	int GHOST_CLEAR2 = 0;
	int GHOST_CLEAR3 = 0;
	byte ANIMSIZE = 16;
	byte OFFSETY;
	int OFFSETX; 
	int SCALE;
	int VIEWLEFT, VIEWRIGHT;

	protected Sprite ghostclear[];
	byte[] ghostclearanim;

	int[][][] Tiles;
	boolean updateTile;

	boolean[] drawghost;
	byte ghost_anim_curr;
	byte[][] ghost_anim;

	boolean drawGhost(Canvas g, int NumGhost, boolean portrait, boolean orientation,
			int viewR, int viewL) {

		// Ghosts 1, 2 and 3 use frame banks 24, 8 and 16; any other number uses bank 0. The trail
		// frames use the same offset.
		if (NumGhost == 1) {
			sLocalFrameOffset = 24;
		} else if (NumGhost == 2) {
			sLocalFrameOffset = 8;
		} else if (NumGhost == 3) {
			sLocalFrameOffset = 16;
		} else{
			sLocalFrameOffset = 0;
		}

		// In landscape the map's X and Y are swapped before scaling.
		if (!portrait) {
			sLocalY = map.DrawGhostsParams[NumGhost].X + map.DrawParams.XLeft;
			sLocalX = map.DrawGhostsParams[NumGhost].Y + map.DrawParams.YTop;
		} else {
			sLocalX = map.DrawGhostsParams[NumGhost].X + map.DrawParams.XLeft;
			sLocalY = map.DrawGhostsParams[NumGhost].Y + map.DrawParams.YTop;
		}
		// Fixed-point scale: the result is value*SCALE/1024, so SCALE 1024 keeps 100 at 100 and
		// SCALE 1536 turns it into 150. The value*1024*SCALE product must fit in an int.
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
			// Landscape mirrors X around OFFSETX instead of adding it.
			sLocalX = OFFSETX - sLocalX;
		} else {
			sLocalX += OFFSETX;
		}

		if (drawghost[NumGhost]) {
			// Slot 7 takes the current position, and slots 0..7 are drawn as the shadow trail.
			if (updateTile) {
				if (map.Ghosts[NumGhost].State != 0) {
					Tiles[NumGhost][7][0] = sLocalX;
					Tiles[NumGhost][7][1] = sLocalY;
				}
			}
			if (map.Ghosts[NumGhost].State == 2) {
				if (map.DrawGhostsParams[NumGhost].phase == 1) {
					// Fading frames are used once fewer than 3000 ticks of reverse mode remain.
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
				sLocalEyes = ( (map.Ghosts[NumGhost].State == 3 ) ? true : false);
				if (sLocalEyes) {
					// Eyes reset the whole trail to -50,-50.
					for (int i = 0; i <= 7; i++) {
						Tiles[NumGhost][i][0] = -50;
						Tiles[NumGhost][i][1] = -50;
					}
					sLocalFrame = ghost_anim[map.Ghosts[NumGhost].Dir + 4][ghost_anim_curr];
				} else {
					sLocalFrame = sLocalFrameOffset
							+ ghost_anim[map.Ghosts[NumGhost].Dir][ghost_anim_curr];
				}
			}
			anim.setFrame(sLocalFrame);
			if (!portrait) // Landscape
			{
				if (!sLocalEyes) {
					for (int i = 0; i <= 7; i++) {
						if (sLocalRest) {
							shadow.setFrame(8 + i);
						} else {
							shadow.setFrame(sLocalFrameOffset + i);
						}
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
				// Portrait draws the ghost up to twice, shifted left by viewL and right by viewR.
				// Each copy is drawn only if it lies strictly inside VIEWLEFT..VIEWRIGHT.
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
			// Counts 0..5 pick clear sprite count/2, so each sprite is used for two counts.
			// TempOff centres it: a 32-wide sprite over a 16-wide ghost gives (32-16)/2 = 8.
			if (ghostclearanim[NumGhost] < 6) {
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

		// When no ghost is drawn, this returns the value left by the previous call.
		return sLocalEyes;
	}

	public static void drawBitmapOffset(Canvas g, Bitmap bitmap, float left, float top, Paint paint){
		// Every draw is shifted down by the background offset.
		g.drawBitmap(bitmap, left, top + App.Back_Offset_Y, paint);
	}

	public static void drawBitmapOffset(Canvas g, Bitmap bitmap, int left, int top, Paint paint){
		g.drawBitmap(bitmap, left, top + App.Back_Offset_Y, paint);
	}

	public static void drawBitmapOffset(Canvas g, int[] colors, int offset, int stride, int x, int y, int width, int height, boolean hasAlpha, Paint paint){
		g.drawBitmap(colors, offset, stride, x, y + App.Back_Offset_Y, width, height, hasAlpha, paint);
	}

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
