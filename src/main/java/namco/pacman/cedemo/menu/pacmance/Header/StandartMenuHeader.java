/*
 * Draws a menu title as a stack of pre-rendered text-line sprites, with one set wrapped to the
 * portrait width and one to the landscape width. onResourceCreate fetches the title text, wraps it
 * with the header font at each maximum width, renders each line to a Sprite and then applies the
 * current rotation through onRotate. onDraw picks the set for the current menu orientation and
 * offsets each line from the header's current coordinates so the lines stack on screen.
 * onResourceRelease frees both sets, and the header ignores actions and touches.
 */
package namco.pacman.cedemo.menu.pacmance.Header;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Vector;

import namco.pacman.cedemo.App;
import namco.pacman.cedemo.RM;
import namco.pacman.cedemo.Util;
import namco.pacman.cedemo.menu.Action;
import namco.pacman.cedemo.menu.MenuHeader;
import namco.pacman.cedemo.menu.MenuUtils;
import namco.pacman.cedemo.porttoandroid.fromj2me.Sprite;

public class StandartMenuHeader extends MenuHeader
{
    protected Sprite[] mSpritePortrait;
    protected int mPortraitSpritesCount = 0;
    protected Sprite[] mSpriteLandscape;
    protected int mLandscapeSpritesCount = 0;
    protected int mResId;
    protected int mMaxWidthLandscape;
    protected int mMaxWidthPortrait;
    /**
     * Height of one header-font line, set in onResourceCreate; it stays zero until then, so every
     * line offset is zero before resources exist.
     */
    protected int mLineHeight = 0;

    public StandartMenuHeader(int resid, int maxwidthportrait, int maxwidthlandscape)
    {
        mResId = resid;
        mMaxWidthLandscape = maxwidthlandscape;
        mMaxWidthPortrait = maxwidthportrait;
    }

    public int getCoordX(int parentx, int[] parentparams)
    {
        return 0;
    }

    public int getCoordY(int parenty, int[] parentparams)
    {
        return 0;
    }

    public boolean onAction(Action a)
    {
        return false;
    }

    public boolean isTouchInElement(int x, int y)
    {
        return false;
    }

    protected int getAdditionalOffset(int i, int count)
    {
        return (count - i - 1) * mLineHeight;
    }

    public void onDraw(Canvas g)
    {
        // Draws in the app-wide transformed coordinate space like the rest of the menu.
        g.setMatrix(App.matrix);

        int count = 0;
        
        // orientation 0 is portrait, 1 and 2 are the two landscape variants
        if (MenuUtils.getCurrentMenuOrientation() == 0)
        	count = mPortraitSpritesCount;
        else
        	count = mLandscapeSpritesCount;

        for (int i = 0; i < count; i++)
        {	
            int add_x = 0;
            if (MenuUtils.getCurrentMenuOrientation() == 0)
            {
                add_x = 0;
            }
            else if (1 == MenuUtils.getCurrentMenuOrientation())
            {
                // In landscape the lines stack along x instead of y; orientation 1 moves earlier
                // lines left, orientation 2 moves them right, mirroring the two rotations.
                add_x = -getAdditionalOffset(i, mLandscapeSpritesCount);
            }
            else
            {
                add_x = getAdditionalOffset(i, mLandscapeSpritesCount);
            }
            
            int add_y = 0;
            if (MenuUtils.getCurrentMenuOrientation() == 0)
            {
                // In portrait earlier lines move up, so the last line sits on mCurrentCoordY and
                // extra lines grow upward.
                add_y = -getAdditionalOffset(i, mPortraitSpritesCount);
            }
            else
            {
                add_y = 0;
            }
            
            Sprite sprite = null;
            if (MenuUtils.getCurrentMenuOrientation() == 0)
            	sprite = mSpritePortrait[i];
            else
            	sprite = mSpriteLandscape[i];

            if (sprite != null)
            {
                // Subtracting half the sprite's width and height centres it on the computed point.
                sprite.setPosition(mCurrentCoordX + add_x - (sprite.getWidth() >> 1),
                		mCurrentCoordY + add_y - (sprite.getHeight() >> 1));
                sprite.paint(g);
            }
        }
    }

    public void onResourceCreate()
    {
        Bitmap bitmap = null;
        Vector sprites = null;
        String title = null;
        
        // Must be set before drawing because getAdditionalOffset multiplies by it.
        mLineHeight = App.fontheader.getStringHeight();

        title = RM.getText(mResId);
        // One string per wrapped line; the count sizes the sprite array, so an empty result leaves
        // no sprites and onDraw draws nothing.
        sprites = Util.wrapText(App.fontheader, title, mMaxWidthPortrait);
        mPortraitSpritesCount = sprites.size();
        mSpritePortrait = new Sprite[mPortraitSpritesCount];
        
        for (int i = 0; i < mPortraitSpritesCount; i++)
        {
            String s = (String) sprites.elementAt(i);
            bitmap = App.fontheader.mDrawEx(s, 0, 0);
            mSpritePortrait[i] = new Sprite(bitmap, 3);
            bitmap.recycle();
        }

        title = RM.getText(mResId);
        sprites = Util.wrapText(App.fontheader, title, mMaxWidthLandscape);
        mLandscapeSpritesCount = sprites.size();
        mSpriteLandscape = new Sprite[mLandscapeSpritesCount];
        
        for (int i = 0; i < mLandscapeSpritesCount; i++)
        {
            String s = (String) sprites.elementAt(i);
            bitmap = App.fontheader.mDrawEx(s, 0, 0);
            mSpriteLandscape[i] = new Sprite(bitmap, 3);
            bitmap.recycle();
        }
        
        // Gives the new sprites the transform of the present orientation.
        onRotate();
    }

    public void onResourceRelease()
    {
        // The null checks let release run before create, or twice, without failing.
        if (mSpritePortrait != null)
        {
            for (int i = 0; i < mPortraitSpritesCount; i++)
            {
                mSpritePortrait[i].recycle();
                mSpritePortrait[i] = null;
            }

            mSpritePortrait = null;
        }
        
        if (mSpriteLandscape != null)
        {
            for (int i = 0; i < mLandscapeSpritesCount; i++)
            {
                mSpriteLandscape[i].recycle();
                mSpriteLandscape[i] = null;
            }

            mSpriteLandscape = null;
        }
    }

    public void onRotate()
    {
        // Both sets get the same transform, so an orientation change only alters which set onDraw
        // picks.
        int transform = MenuUtils.getCurrentSpriteTransform();

        if (mSpriteLandscape != null)
        {
            for (int i = 0; i < mLandscapeSpritesCount; i++)
            {
                mSpriteLandscape[i].setTransform(transform);
            }
        }
        
        if (mSpritePortrait != null)
        {
            for (int i = 0; i < mPortraitSpritesCount; i++)
            {
                mSpritePortrait[i].setTransform(transform);
            }
        }
    }
}
