/*
 * Static helpers that read the active menu from MenuManager and fall back to defaults when no menu
 * is active. The active menu's orientation is mapped to a sprite transform value. drawBorder draws
 * a framed rectangle from six bitmaps that are decoded on first use and cached in static fields.
 */
package namco.pacman.cedemo.menu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Region;

import namco.pacman.cedemo.App;
import namco.pacman.cedemo.R;

public class MenuUtils {

	public static final int ORIENTATION_PORTRAIT = 0;

	public static final int ORIENTATION_LANDSCAPE_LEFT = 1;

	public static final int ORIENTATION_LANDSCAPE_RIGHT = 2;

	public static final int ACTIVE_SCREEN_UNINITIALIZED = -1;

	public static final int KEY_CODE_NOT_ASSOCIATED = -1;

	public static int getCurrentMenuState() {
		if (!MenuManager.isMenuActive()) {
			// With no menu active the state reads as 5, the same value a closed menu reports.
			return 5;
		} else {
			return MenuManager.getActiveMenu().getState();
		}
	}

	public static int getCurrentMenuOrientation() {
		if (!MenuManager.isMenuActive()) {
			return MenuUtils.ORIENTATION_PORTRAIT;
		} else {
			return MenuManager.getActiveMenu().getOrientation();
		}
	}

	// Sprite transform matching the active menu's orientation
	public static int getCurrentSpriteTransform() {
		// Landscape left maps to 6 and landscape right to 5; portrait, any other value or no
		// active menu gives 0.
		int transform = 0;
		if (MenuManager.isMenuActive()) {
			switch (MenuManager.getActiveMenu().getOrientation()) {
			case MenuUtils.ORIENTATION_LANDSCAPE_LEFT:
				transform = 6;
				break;
			case MenuUtils.ORIENTATION_LANDSCAPE_RIGHT:
				transform = 5;
				break;
			default:
				transform = 0;
				break;
			}
		}

		return transform;
	}

	public static Bitmap sTableV;
	public static Bitmap sTableH;
	public static Bitmap sTableLT;
	public static Bitmap sTableRT;
	public static Bitmap sTableLB;
	public static Bitmap sTableRB;

	public static void drawBorder(Canvas canvas, int x0, int y0, int x1, int y1) {
		// Only sTableV is tested, so all six bitmaps are decoded together on the first call and
		// reused after that.
		if (null == sTableV) {
			sTableV = BitmapFactory.decodeResource(App.app.getResources(), R.drawable.table_v);
			sTableH = BitmapFactory.decodeResource(App.app.getResources(), R.drawable.table_h);
			sTableRB = BitmapFactory.decodeResource(App.app.getResources(), R.drawable.table_rb);
			sTableLB = BitmapFactory.decodeResource(App.app.getResources(), R.drawable.table_lb);
			sTableRT = BitmapFactory.decodeResource(App.app.getResources(), R.drawable.table_rt);
			sTableLT = BitmapFactory.decodeResource(App.app.getResources(), R.drawable.table_lt);
		}
		
		// Skips rectangles less than 16 px across in either direction. Example: x0 = 10 and x1 =
		// 20 gives 18 > 12, so nothing is drawn.
		if (y0 + 8 > y1 - 8 || x0 + 8 > x1 - 8) {
			return;
		}
		// Each corner bitmap is centred on its corner point.
		canvas.drawBitmap(sTableLT, x0 - (sTableLT.getWidth() >> 1), y0 - (sTableLT.getHeight() >> 1), null);
		canvas.drawBitmap(sTableRT, x1 - (sTableRT.getWidth() >> 1), y0 - (sTableRT.getHeight() >> 1), null);
		canvas.drawBitmap(sTableLB, x0 - (sTableLB.getWidth() >> 1), y1 - (sTableLB.getHeight() >> 1), null);
		canvas.drawBitmap(sTableRB, x1 - (sTableRB.getWidth() >> 1), y1 - (sTableRB.getHeight() >> 1), null);

		// The clip is saved here and restored at the end. REPLACE makes each clipRect swap the
		// clip rather than narrow it.
		canvas.save(Canvas.CLIP_SAVE_FLAG);
		// Each edge is clipped to the span between corners, inset by half the top-left corner's
		// width, and that bitmap is drawn once from the start of the span. Example: x0 = 100 with
		// a 16 px corner clips the top edge to x from 108 to x1 - 8 and y from y0 - 8 to y0 + 8.
		canvas.clipRect(x0 + (sTableLT.getWidth() >> 1), y0 - (sTableLT.getWidth() >> 1), x1 - (sTableLT.getWidth() >> 1), y0
				+ (sTableLT.getWidth() >> 1), Region.Op.REPLACE);
		canvas.drawBitmap(sTableH, x0 + (sTableLT.getWidth() >> 1), y0 - (sTableLT.getWidth() >> 1), null);
		canvas.clipRect(x0 + (sTableLT.getWidth() >> 1), y0 - (sTableLT.getWidth() >> 1), x1 - (sTableLT.getWidth() >> 1), y1
				+ (sTableLT.getWidth() >> 1), Region.Op.REPLACE);
		canvas.drawBitmap(sTableH, x0 + (sTableLT.getWidth() >> 1), y1 - (sTableLT.getWidth() >> 1), null);

		// Vertical edges use the same half width of the top-left corner bitmap for their thickness
		// and inset.
		canvas.clipRect(x0 - (sTableLT.getWidth() >> 1), y0 + (sTableLT.getWidth() >> 1), x0 + (sTableLT.getWidth() >> 1), y1
				- (sTableLT.getWidth() >> 1), Region.Op.REPLACE);
		canvas.drawBitmap(sTableV, x0 - (sTableLT.getWidth() >> 1), y0 + (sTableLT.getWidth() >> 1), null);
		canvas.clipRect(x1 - (sTableLT.getWidth() >> 1), y0 + (sTableLT.getWidth() >> 1), x1 + (sTableLT.getWidth() >> 1), y1
				- (sTableLT.getWidth() >> 1), Region.Op.REPLACE);
		canvas.drawBitmap(sTableV, x1 - (sTableLT.getWidth() >> 1), y0 + (sTableLT.getWidth() >> 1), null);
		canvas.restore();
	}
}
