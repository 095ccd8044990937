package namco.pacman.cedemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The maze pictures, drawn from the ways maps the engine plays on (RM 370+ left, 383+ right): the
 * corridors are black and the walls are left clear, so the maze colour the renderer lays below
 * shows through them as solid blocks. Each array holds one picture per wave frame (9).
 *
 * A half-map picture is w x h: one logical step is w / 29 pixels along the columns. In landscape
 * the picture is h x w, turned a quarter as the landscape renderers place the cells: for the right
 * hand clockwise (columns run down, rows leftward), for the left hand the other way.
 */
public class MapMgr {

    public static Bitmap[] sLeftMaps = new Bitmap[9];
    public static Bitmap[] sRightMaps = new Bitmap[9];
    public static Bitmap[] sTempMaps = new Bitmap[9];

    private static final int ROWS = 29;

    public static void loadLeftRightGraphicMaps(int left, int right, int leftNext, int rightNext, int w, int h,
            boolean landscape, boolean rightHand) {
        fill(sLeftMaps, draw(left, true, w, h, landscape, rightHand));
        fill(sRightMaps, draw(right, false, w, h, landscape, rightHand));
    }

    public static void loadTempGraphicMap(int mapId, int nextMapId, int w, int h, boolean leftSide,
            boolean landscape, boolean rightHand) {
        fill(sTempMaps, draw(mapId, leftSide, w, h, landscape, rightHand));
    }

    public static void replaceMapsWithTempMaps(boolean left) {
        if (left) {
            fill(sLeftMaps, sTempMaps[0]);
        } else {
            fill(sRightMaps, sTempMaps[0]);
        }
    }

    public static void clearResources() {
        fill(sLeftMaps, null);
        fill(sRightMaps, null);
        fill(sTempMaps, null);
    }

    private static void fill(Bitmap[] maps, Bitmap b) {
        for (int i = 0; i < maps.length; i++) {
            maps[i] = b;
        }
    }

    private static Bitmap draw(int mapId, boolean leftSide, int w, int h, boolean landscape, boolean rightHand) {
        int cols = leftSide ? 29 : 28;
        byte[] ways = RM.getBytes((leftSide ? 370 : 383) + mapId);
        int step = w / 29;
        int top = (h - ROWS * step) / 2;
        Bitmap b = landscape ? Bitmap.createBitmap(h, w, Bitmap.Config.ARGB_8888)
                : Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint black = new Paint();
        black.setColor(0xFF000000);
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < cols; col++) {
                if (ways[row * cols + col] == 1) {
                    continue;
                }
                // A corridor is two steps wide, centred on its logical cell.
                int x = col * step - step / 2;
                int y = top + row * step - step / 2;
                if (!landscape) {
                    c.drawRect(x, y, x + 2 * step, y + 2 * step, black);
                } else {
                    int lx = rightHand ? h - y - 2 * step : y;
                    int ly = rightHand ? x : w - x - 2 * step;
                    c.drawRect(lx, ly, lx + 2 * step, ly + 2 * step, black);
                }
            }
        }
        return b;
    }
}
