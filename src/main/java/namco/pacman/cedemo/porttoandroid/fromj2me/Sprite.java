/*
 * Holds one image, or a grid of equal-size frames cut from a bitmap, and draws the selected frame
 * onto a Canvas at a stored position. The constructors fill a frame array and a parallel flag
 * array that marks which frame bitmaps this sprite created and may release. setFrame selects the
 * frame that the paint methods draw, and setTransform re-renders every frame through a Matrix. The
 * Canvas and Matrix helpers are reused between calls. recycle releases the owned bitmaps and drops
 * both arrays, so it must be the last call that touches frames.
 */
package namco.pacman.cedemo.porttoandroid.fromj2me;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import namco.pacman.cedemo.App;
import namco.pacman.cedemo.Util;

public class Sprite {
    /**
     * These static counters are shared by every sprite. The size totals are width times height
     * times debug_type, where debug_type is the bytes per pixel of the last bitmap counted: 1 for
     * ALPHA_8, otherwise 4.
     */
    volatile static int debug_type = 0;
    volatile static int debug_saved_bitmaps = 0;
    volatile static int debug_saved_bitmaps_size = 0;
    volatile static int debug_saved_bitmaps_size_unsafe = 0;
    /**
     * Called after each counter change; its body is empty, so the calls have no effect.
     */
    void debugPrintSavedBitmap()
    {
    }

    /**
     * The transform codes are 0 to 7 and index the six tables below, and setTransform rejects any
     * code outside that range.
     */
    private static final int TRANS_TOTAL_COUNT= 8;
    public static final int TRANS_NONE = 0;
    public static final int TRANS_ROT90 = 5;
    public static final int TRANS_ROT180 = 3;
    public static final int TRANS_ROT270 = 6;
    public static final int TRANS_MIRROR = 2;
    public static final int TRANS_MIRROR_ROT180 = 1;
    public static final int TRANS_MIRROR_ROT270 = 4;
    public static final int TRANS_MIRROR_ROT90 = 7;

    /**
     * These choose how frames are stored. TYPE_DEFAULT uses the source pixels directly, while
     * OPAQUE, ALPHA and ARGB copy them into new RGB_565, ALPHA_8 or ARGB_8888 bitmaps.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_OPAQUE = 1;
    public static final int TYPE_ALPHA = 2;
    public static final int TYPE_ARGB = 3;

    /**
     * For each transform code, these give the scale signs, then the rotation in degrees, that turn
     * an untransformed frame into that orientation. For example, TRANS_ROT90 (5) gives scale (1,1)
     * and rotate 90, and TRANS_MIRROR (2) gives scale (-1,1) and rotate 0.
     */
    private static final int TransformFromNoneScaleX[]  = new int[] {   1,   1,  -1,  -1,   1,  1,  1,  1   } ;
    private static final int TransformFromNoneScaleY[]  = new int[] {   1,  -1,   1,  -1,  -1,  1,  1,  -1  } ;
    private static final int TransformFromNoneRotate[]  = new int[] {   0,   0,   0,   0,  90,  90,  270,  270  } ;
    /**
     * setTransform applies these, looked up by the current code, before the FromNone values of the
     * requested code. For TRANS_MIRROR_ROT270 (4) the values are scale (-1,1) and rotate 270.
     */
    private static final int TransformToNoneScaleX[]  = new int[] {   1,   1,  -1,  -1, -1,  1,  1,  -1   } ;
    private static final int TransformToNoneScaleY[]  = new int[] {   1,  -1,   1,  -1,   1,  1,  1,  1  } ;
    private static final int TransformToNoneRotate[]  = new int[] {   0,   0,   0,   0, 270,  270,  90,  90  } ;

    /**
     * Both are set to null by recycle and finalize, after which constructors and setTransform
     * could not use them.
     */
    Canvas sCanvas = new Canvas();
    Matrix sMatrix = new Matrix();

    private int mFramesCount = 0;
    private int mTransform = TRANS_NONE;
    private int mPositionX = 0;
    private int mPositionY = 0;
    private Bitmap mFrames[] = null;
    /**
     * A true entry means frame i was created here and recycle may release it; a false entry means
     * it is the caller's bitmap.
     */
    private boolean mKeepBitmaps[] = null;
    /**
     * Always one of the mFrames elements; setTransform finds its index by reference identity.
     */
    private Bitmap mCurrentFrame = null;
    private int mType = TYPE_DEFAULT;

    public Sprite(Bitmap aBitmap) throws NullPointerException {
        this(aBitmap, TYPE_DEFAULT);
    }

    public Sprite(Bitmap aBitmap, int aFrameWidth, int aFrameHeight) throws NullPointerException, IllegalArgumentException {
        this(aBitmap, aFrameWidth, aFrameHeight, TYPE_DEFAULT);
    }

    /**
     * An aType outside the four constants matches no case, which leaves mFrames[0] and
     * mCurrentFrame null.
     */
    public Sprite(Bitmap aBitmap, int aType) throws NullPointerException {
        if (aBitmap == null) {
            throw new NullPointerException();
        }

        mTransform = TRANS_NONE;
        mPositionX = 0;
        mPositionY = 0;
        mFramesCount = 1;
        mFrames = new Bitmap[mFramesCount];
        mKeepBitmaps = new boolean[mFramesCount];
        mType = aType;
        Bitmap.Config type = Bitmap.Config.ARGB_8888;
        switch (aType) {
        case TYPE_DEFAULT:
            // The caller's bitmap is kept by reference and flagged so that recycle leaves it
            // alone.
            mFrames[0] = aBitmap;
            mKeepBitmaps[0] = false;
            debug_type = 4;
            debug_saved_bitmaps_size_unsafe += mFrames[0].getWidth()*mFrames[0].getHeight()*debug_type;
            break;
        case TYPE_OPAQUE:
        case TYPE_ALPHA:
        case TYPE_ARGB:
            if (TYPE_ALPHA == aType) {
                type = Bitmap.Config.ALPHA_8;
            }
            if (TYPE_OPAQUE == aType) {
                type = Bitmap.Config.RGB_565;
            }
            mFrames[0] = Bitmap.createBitmap(aBitmap.getWidth(), aBitmap.getHeight(), type);
            // The shared canvas must be retargeted to the new bitmap before the source is drawn
            // into it at (0,0).
            sCanvas.setBitmap(mFrames[0]);
            Util.drawBitmapOffset(sCanvas, aBitmap, 0, 0, null);
            mKeepBitmaps[0] = true;
            debug_type = (type == Bitmap.Config.ALPHA_8)?1:4;
            debug_saved_bitmaps_size += mFrames[0].getWidth()*mFrames[0].getHeight()*debug_type;
            debug_saved_bitmaps++;
            debugPrintSavedBitmap();
            break;
        }
        mCurrentFrame = mFrames[0];
    }

    /**
     * Frames are numbered row by row. For a 64x32 bitmap with 16x16 frames there are 2 rows and 4
     * columns, giving 8 frames, and frame 5 is cut from (16,16).
     */
    public Sprite(Bitmap aBitmap, int aFrameWidth, int aFrameHeight, int aType) throws NullPointerException, IllegalArgumentException {
        if (aBitmap == null) {
            throw new NullPointerException();
        }
        if (1 > aFrameWidth || 1 > aFrameHeight) {
            throw new IllegalArgumentException();
        }
        // A size that does not divide the bitmap evenly is rejected rather than cropped.
        if (aBitmap.getWidth() % aFrameWidth != 0 || aBitmap.getHeight() % aFrameHeight != 0) {
            throw new IllegalArgumentException();
        }

        int rows = aBitmap.getHeight() / aFrameHeight;
        int columns = aBitmap.getWidth() / aFrameWidth;
        mTransform = TRANS_NONE;
        mPositionX = 0;
        mPositionY = 0;
        mFramesCount = columns * rows;
        mFrames = new Bitmap[mFramesCount];
        mKeepBitmaps = new boolean[mFramesCount];
        Bitmap.Config type = Bitmap.Config.ARGB_8888;        
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                int pos = (i * columns) + j;
                mType = aType;
                switch (aType) {
                case TYPE_DEFAULT:
                    mFrames[pos] = Bitmap.createBitmap(aBitmap, j * aFrameWidth, i * aFrameHeight, aFrameWidth, aFrameHeight);
                    // Android's subset createBitmap can return the source itself when the subset
                    // covers the whole immutable bitmap, so ownership is decided by identity.
                    mKeepBitmaps[pos] = (mFrames[pos] != aBitmap);
                    if (mFrames[pos] != aBitmap)
                    {
                    	debug_type = 4;
                        debug_saved_bitmaps_size += aFrameWidth*aFrameHeight*debug_type;
                        debug_saved_bitmaps++;
                        debugPrintSavedBitmap();
                    }
                    else
                    {
                    	debug_type = 4;
                    	debug_saved_bitmaps_size_unsafe += aFrameWidth*aFrameHeight*debug_type;
                    }
                    break;
                case TYPE_OPAQUE:
                case TYPE_ALPHA:
                case TYPE_ARGB:
                    if (TYPE_ALPHA == aType) {
                        type = Bitmap.Config.ALPHA_8;
                    }
                    if (TYPE_OPAQUE == aType) {
                        type = Bitmap.Config.RGB_565;
                    }
                    // Copy types need a second step: first cut the region, then draw it into a
                    // bitmap of the chosen config.
                    mFrames[pos] = Bitmap.createBitmap(aFrameWidth, aFrameHeight, type);
                    Bitmap tmpBitmap = Bitmap.createBitmap(aBitmap, j * aFrameWidth, i * aFrameHeight, aFrameWidth, aFrameHeight);
                    sCanvas.setBitmap(mFrames[pos]);
                    Util.drawBitmapOffset(sCanvas, tmpBitmap, 0, 0, null);
                    // The cut may be the caller's own bitmap, which must not be recycled.
                    if (tmpBitmap != aBitmap) {
                        tmpBitmap.recycle();
                    }
                    mKeepBitmaps[pos] = true;
                    debug_type = (type == Bitmap.Config.ALPHA_8)?1:4;
                    debug_saved_bitmaps_size += aFrameWidth*aFrameHeight*debug_type;
                    debug_saved_bitmaps++;
                    debugPrintSavedBitmap();
                    break;
                }
            }
        }
        mCurrentFrame = mFrames[0];
    }

    public void setPosition(int x, int y) {
        mPositionX = x;
        mPositionY = y;
    }

    /**
     * Valid numbers are 0 to mFramesCount-1.
     */
    public void setFrame(int frameNumber) throws IndexOutOfBoundsException {
        if (frameNumber < 0 ||
        mFramesCount <= frameNumber) {
            throw new IndexOutOfBoundsException();
        }
        mCurrentFrame = null;
        mCurrentFrame = mFrames[frameNumber];
    }

    /**
     * Both sizes come from frame 0. After a transform whose net turn is 90 or 270 degrees, width
     * and height are those of the rotated frames.
     */
    public int getHeight() {
        return mFrames[0].getHeight();
    }

    public int getWidth() {
        return mFrames[0].getWidth();
    }

    /**
     * Draws through Util at the stored position, without changing it.
     */
    public void paint(Canvas aCanvas) {
        if (aCanvas == null) {
            throw new NullPointerException();
        }
        Util.drawBitmapOffset(aCanvas, mCurrentFrame, mPositionX, mPositionY, null);
    }
    public void paintOffset(Canvas aCanvas)
    {
    	if (aCanvas == null)
    	{
			throw new NullPointerException();
		}
    	
    	// The stored position is changed on every call, so the offset accumulates. With
    	// Back_Offset_Y = 10 at (0,0), y becomes 20, and a second call makes it 30.
    	if ( mPositionY == 0 && mPositionX == 0)
        {
            mPositionY += App.Back_Offset_Y * 2;
        }
    	else
        {
            mPositionY += App.Back_Offset_Y;
        }
    
    	aCanvas.drawBitmap(mCurrentFrame, mPositionX, mPositionY, null);
    }

   /**
    * This adds the offset only to this draw, and applies the caller's Paint.
    */
   public void paintWithUsingPaint(Canvas aCanvas, Paint paint) {
       aCanvas.drawBitmap(mCurrentFrame, mPositionX, mPositionY + App.Back_Offset_Y, paint);
    }

    /**
     * Rebuilds every frame once per change of orientation; asking for the current transform does
     * nothing.
     */
    public void setTransform(int aTransform) throws IllegalArgumentException {
        if (aTransform < 0 || TRANS_TOTAL_COUNT <= aTransform) {
            throw new IllegalArgumentException();
        }
        if (aTransform != mTransform) {
            // The current frame's index is found before the frames are replaced, so the same frame
            // can be reselected afterwards.
            int frameIndex = -1;
            for (int i = 0; i < mFrames.length; i++) {
                if (mCurrentFrame == mFrames[i]) {
                    frameIndex = i;
                    break;
                }
            }
            for (int i = 0; i < mFramesCount; i++) {
                // undo the current transform, then apply the requested one
                sMatrix.reset();
                sMatrix.postScale(TransformToNoneScaleX[mTransform], TransformToNoneScaleY[mTransform]);
                sMatrix.postRotate(TransformToNoneRotate[mTransform]);
                sMatrix.postScale(TransformFromNoneScaleX[aTransform], TransformFromNoneScaleY[aTransform]);
                sMatrix.postRotate(TransformFromNoneRotate[aTransform]);
                // Filtering is on. For an identity matrix, createBitmap may hand back the same
                // object, which is then left as is.
                Bitmap tmpBitmap = Bitmap.createBitmap(mFrames[i], 0, 0, mFrames[i].getWidth(), mFrames[i].getHeight(), sMatrix, true);
                if (tmpBitmap != mFrames[i])
                {
                    // The old bitmap is released only if it is owned. The replacement is always
                    // owned, including one made from a caller's bitmap.
                    if (mKeepBitmaps[i]) {
                        debugPrintSavedBitmap();
                        mFrames[i].recycle();
                    }
                    mFrames[i] = null;
                    mKeepBitmaps[i] = true;
                }
                mFrames[i] = tmpBitmap;
            }
            mTransform = aTransform;
            if (-1 != frameIndex) {
                setFrame(frameIndex);
            }
        }
    }

    /**
     * Finalization only drops references and releases no bitmaps, so owned frames depend on
     * recycle being called.
     */
    @Override
    protected void finalize() {
        mCurrentFrame = null;
        sCanvas = null;
        sMatrix = null;
        if (null != mFrames && null != mKeepBitmaps) {
            for (int i = 0; i < mFrames.length; i++) {
                mFrames[i] = null;
            }
        }
        mFrames = null;
        mKeepBitmaps = null;
    }

    /**
     * Releases each owned frame that is not already recycled; caller bitmaps are only
     * dereferenced. The counters are reduced using the current debug_type, which is whatever value
     * was set last.
     */
    public void recycle() {
        mCurrentFrame = null;
        sCanvas = null;
        sMatrix = null;
        if (null != mFrames && null != mKeepBitmaps) {
            for (int i = 0; i < mFrames.length; i++) {
                if (mKeepBitmaps[i] && null != mFrames[i] && !mFrames[i].isRecycled()) {
                    mFrames[i].recycle();
                    debug_saved_bitmaps_size -= mFrames[i].getWidth()*mFrames[i].getHeight()*debug_type;
                    debug_saved_bitmaps--;
                    debugPrintSavedBitmap();
                }
    
                mFrames[i] = null;
            }
        }
        mFrames = null;
        mKeepBitmaps = null;
    }
}
