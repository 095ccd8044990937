package namco.pacman.cedemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A font made from font file bytes (RM items 118 and 119), drawn in one colour. Anchors are those
 * of J2ME: 1 centres horizontally, 8 aligns right, otherwise left; y is the top of the line.
 */
public class FontEx {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mHeight;

    private FontEx(Typeface typeface, int height, int rgb) {
        mHeight = height;
        mPaint.setTypeface(typeface);
        mPaint.setColor(0xFF000000 | rgb);
        // The glyphs fill the line from ascent to descent.
        mPaint.setTextSize(height);
        mPaint.setTextSize(height * height / (mPaint.descent() - mPaint.ascent()));
    }

    /** background is 0xFFFFFFFE, no background, at every call; shadow is 0, none. */
    public static FontEx create(byte[] data, int height, int background, int shadow, int rgb) {
        Typeface typeface = Typeface.DEFAULT;
        try {
            File file = File.createTempFile("font", ".ttf", App.app.getCacheDir());
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
            typeface = Typeface.createFromFile(file);
            file.delete();
        } catch (Exception e) {
        }
        return new FontEx(typeface, height, rgb);
    }

    /** The string drawn on a new transparent bitmap of its own size. */
    public Bitmap mDrawEx(String s, int x, int y) {
        Bitmap b = Bitmap.createBitmap(Math.max(1, stringWidth(s)), mHeight, Bitmap.Config.ARGB_8888);
        drawString(new Canvas(b), s, 0, 0, 0);
        return b;
    }

    public Bitmap mDrawEx(String s, int x, int y, int anchor) {
        return mDrawEx(s, x, y);
    }

    public void drawString(Canvas g, String s, int x, int y, int anchor) {
        if ((anchor & 1) != 0) {
            x -= stringWidth(s) >> 1;
        } else if ((anchor & 8) != 0) {
            x -= stringWidth(s);
        }
        g.drawText(s, x, y - mPaint.ascent(), mPaint);
    }

    /** As drawString, cut to maxWidth pixels. */
    public void drawString(Canvas g, String s, int x, int y, int anchor, int maxWidth) {
        int n = mPaint.breakText(s, true, maxWidth, null);
        drawString(g, s.substring(0, n), x, y, anchor);
    }

    public int getStringHeight() {
        return mHeight;
    }

    public int charWidth(char c) {
        return Math.round(mPaint.measureText(String.valueOf(c)));
    }

    private int stringWidth(String s) {
        return Math.round(mPaint.measureText(s));
    }
}
