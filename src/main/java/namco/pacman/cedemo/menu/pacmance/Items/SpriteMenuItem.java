/*
 * Base menu item that draws a shared background plate and one text sprite per state, with separate
 * sprites for the active and inactive look. Subclasses supply bitmaps through onBitmapCreate;
 * onResourceCreate loads the three shared plates once, rebuilds the item's sprites for indices 0
 * to 2*mStatesCount-1 and applies the current rotation. onDraw picks the plate from the press
 * animation and the pressed or selected state, then places the text sprite by alignment and
 * orientation, scrolling and clipping centred text wider than the visible frame. onRotate has to
 * run after each orientation change so every sprite carries the current transform.
 */
package namco.pacman.cedemo.menu.pacmance.Items;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Region;
import android.os.Build;

import namco.pacman.cedemo.App;
import namco.pacman.cedemo.R;
import namco.pacman.cedemo.menu.Button;
import namco.pacman.cedemo.menu.MenuUtils;
import namco.pacman.cedemo.menu.RectangleMenuItem;
import namco.pacman.cedemo.menu.pacmance.GameMenu;
import namco.pacman.cedemo.porttoandroid.fromj2me.Sprite;

public abstract class SpriteMenuItem extends RectangleMenuItem
{
    /**
     * Plates shared by every item; loaded on the first onResourceCreate and not freed by
     * onResourceRelease.
     */
    protected static Sprite sMenuBackgroundSprite = null;
    protected static Sprite sMenuSelectedSprite = null;
    protected static Sprite sMenuPressedSprite = null;
    /**
     * Indices below mStatesCount hold active sprites, the upper half their inactive twins.
     */
    protected Sprite[] mSprite;
    protected int mCurrentState;
    protected int mStatesCount;
    public static final int ALIGN_CENTER = 0;
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;
    protected int mAlign = ALIGN_CENTER;
    protected int mAlignOffset = 0;
    /**
     * Scroll state for over-wide centred text; mScrollPosition counts pixels shifted and may go
     * slightly negative.
     */
    protected boolean mScrollDirectionRight = false;
    protected int mScrollPosition = 0;
    /**
     * Length in pixels of the clip window for centred text; longer sprites scroll.
     */
    protected int mVisibleFrameWidth = 270;
    
    public SpriteMenuItem(int associatedkeycode, Button[] buttons, int statescount, int currentstate)
    {
        super(associatedkeycode, 290, 50, buttons);
        
        mStatesCount = statescount;
        mCurrentState = currentstate;
        // Two slots per state: the active sprite and its inactive twin at index state +
        // mStatesCount.
        mSprite = new Sprite[mStatesCount + mStatesCount];
    }

    public abstract Bitmap onBitmapCreate(int state);
    
    public void setVisibleFrameWidth(int visibleframewidth)
    {
    	mVisibleFrameWidth = visibleframewidth;
    }
    
    public void setAlign(int align, int alignoffset)
    {
        mAlign = align;
        mAlignOffset = alignoffset;
    }

    /**
     * Hook run at the start of every draw so a subclass can refresh mCurrentState; empty by
     * default.
     */
    protected void onUpdateCurrentState()
    {
    }

    public void onDraw(Canvas g)
    {
        // vibration and accelerometer items are disabled on these models
        if(Build.MODEL.compareToIgnoreCase("I800") == 0 || Build.MODEL.compareToIgnoreCase("SCH-I800") == 0)
        {
        	GameMenu.vibrationItem.setActive(false);
        	GameMenu.accelerometerItem.setActive(false);        	
        }        	

    	onUpdateCurrentState();

        Sprite sprite;

        if (mUsePressedAnimation && isAnimation())
        {
            // While the press animation runs, the pressed and background plates alternate each
            // frame, flashing the item.
            sprite = (mPressedAnimation % 2) == 0 ? sMenuPressedSprite : sMenuBackgroundSprite;
            mPressedAnimation++;
        }
        else if (isPressed())
        {
            sprite = sMenuPressedSprite;
        }
        else if (isSelected())
        {
            sprite = sMenuSelectedSprite;
        }
        else
        {
            sprite = sMenuBackgroundSprite;
        }

        if (sprite != null)
        {
            // The plate is centred on the item's current point.
            sprite.setPosition(mCurrentCoordX - (sprite.getWidth() >> 1), mCurrentCoordY - (sprite.getHeight() >> 1));
            sprite.paint(g);
        }

        if (isActive())
        {
            sprite = mSprite[mCurrentState];
        }
        else
        {
            // Inactive items draw the twin sprite from the upper half of the array.
            sprite = mSprite[mCurrentState + mStatesCount];
        }

        if (sprite != null)
        {
            // orientation 0 is portrait, 1 and 2 are the two landscape variants
            switch(mAlign)
            {
                case ALIGN_LEFT:
                    switch (MenuUtils.getCurrentMenuOrientation())
                    {
		                case 1:                
		                    // Landscape left alignment runs along y: orientation 1 puts the sprite
		                    // at the far end of the item's half-width below the centre,
		                    // orientation 2 at the near end above it, each inset by mAlignOffset.
		                    sprite.setPosition(mCurrentCoordX - (sprite.getWidth() >> 1), mCurrentCoordY + (mWidth >> 1) - mAlignOffset - sprite.getHeight());
		                    break;
		                case 2:
		                    sprite.setPosition(mCurrentCoordX - (sprite.getWidth() >> 1), mCurrentCoordY - (mWidth >> 1) + mAlignOffset);
		                    break;
		                default:
		                    // Portrait: the sprite's left edge sits mAlignOffset past the item's
		                    // left edge.
		                    sprite.setPosition(mCurrentCoordX - (mWidth >> 1) + mAlignOffset, mCurrentCoordY - (sprite.getHeight() >> 1));
		                    break;
                    }                        

                    sprite.paint(g);
                    break;
                case ALIGN_RIGHT:
                    switch (MenuUtils.getCurrentMenuOrientation())
                    {
		                case 1:
		                    // Right alignment mirrors the left cases, swapping which end each
		                    // landscape orientation uses.
		                    sprite.setPosition(mCurrentCoordX - (sprite.getWidth() >> 1), mCurrentCoordY - (mWidth >> 1) + mAlignOffset);
		                    break;
		                case 2:
		                    sprite.setPosition(mCurrentCoordX - (sprite.getWidth() >> 1), mCurrentCoordY + (mWidth >> 1) - mAlignOffset - sprite.getHeight());
		                    break;
		                default:
		                    // Portrait: the sprite's right edge sits mAlignOffset inside the
		                    // item's right edge.
		                    sprite.setPosition(mCurrentCoordX + (mWidth >> 1) - mAlignOffset - sprite.getWidth(), mCurrentCoordY - (sprite.getHeight() >> 1));
		                    break;
                    }                        

                    sprite.paint(g);
                    break;
                case ALIGN_CENTER:
                default:
                	
                	int width = 0;
                	int height = 0;
                	// Margin that lets scrolling overshoot each end by ofs*2 = 10 pixels before
                	// reversing.
                	int ofs = 5;
                    switch (MenuUtils.getCurrentMenuOrientation())
                    {
		                case 1:
		                case 2:
		                	// In landscape the sprite's height is treated as the text length, so
		                	// width always means the length along the reading direction.
		                	width = sprite.getHeight();
		                	height = sprite.getWidth();
		                	break;
		                default:
		                	width = sprite.getWidth();
		                	height = sprite.getHeight();
		                	break;
                    }                        

                	// Text that fits the frame is simply centred with no clipping.
                	if (width <= mVisibleFrameWidth)
                	{
                		sprite.setPosition(mCurrentCoordX - (sprite.getWidth() >> 1), mCurrentCoordY - (sprite.getHeight() >> 1));
                		sprite.paint(g);
                	}
                	else
                	{
                		// text wider than the visible frame scrolls back and forth while selected
                		if (!isSelected())
                		{
                			// Unselected items reset, so scrolling starts from the beginning each
                			// time the item is selected.
                			mScrollPosition = 0;
                			mScrollDirectionRight = true;
                		}
                		else
                		{
                			if (mScrollDirectionRight)
                			{                			
                				mScrollPosition++;
                				// Example: length 300 and frame 200 turn back at 300-200+10 = 110,
                				// then scroll back down to -10 before turning forward again.
                				if (mScrollPosition >= width - mVisibleFrameWidth + ofs * 2)
                				{
                					mScrollDirectionRight = false;
                				}
                			}
                			else
                			{
                				mScrollPosition--;
                				if (mScrollPosition <= -ofs * 2)
                				{
                					mScrollDirectionRight = true;
                				}
                			}
                		}
                		                		
                		int clipleft;
                		int clipright;
                		int cliptop;
                		int clipbottom;
                		
	                    switch (MenuUtils.getCurrentMenuOrientation())
	                    {
			                case 1:                
			                    // Clip to a strip as long as the frame along y and as thick as the
			                    // text across x, centred on the item.
			                    clipleft = mCurrentCoordX - (height >> 1);
			                    clipright = mCurrentCoordX + (height >> 1);
			                    cliptop = mCurrentCoordY - (mVisibleFrameWidth >> 1);
			                    clipbottom = mCurrentCoordY + (mVisibleFrameWidth >> 1);
			                    // At position 0 the sprite's lower end meets the clip bottom,
			                    // because the overflow (width - frame) is shifted off the top;
			                    // growing mScrollPosition moves it down to reveal the rest.
			                    sprite.setPosition(mCurrentCoordX - (height >> 1), mCurrentCoordY + mScrollPosition - (mVisibleFrameWidth >> 1)  - (width - mVisibleFrameWidth));
			                    break;
			                case 2:
			                    clipleft = mCurrentCoordX - (height >> 1);
			                    clipright = mCurrentCoordX + (height >> 1);
			                    cliptop = mCurrentCoordY - (mVisibleFrameWidth >> 1);
			                    clipbottom = mCurrentCoordY + (mVisibleFrameWidth >> 1);
			                    // At position 0 the sprite's top meets the clip top; growing
			                    // mScrollPosition moves it up.
			                    sprite.setPosition(mCurrentCoordX - (height >> 1), mCurrentCoordY - mScrollPosition - (mVisibleFrameWidth >> 1));
			                    break;
			                default:
			                	clipleft = mCurrentCoordX - (mVisibleFrameWidth >> 1);
			                	clipright = mCurrentCoordX + (mVisibleFrameWidth >> 1);
			                	cliptop = mCurrentCoordY - (height >> 1);
			                	clipbottom = mCurrentCoordY + (height >> 1);
			                	// At position 0 the sprite's left edge meets the clip left;
			                	// growing mScrollPosition slides it left.
			                	sprite.setPosition(mCurrentCoordX - mScrollPosition - (mVisibleFrameWidth >> 1), mCurrentCoordY - (height >> 1));
			                    break;
	                    }                        
                		
	                	// Saving the clip state confines the clip to this sprite; restore removes
	                	// it before other drawing.
	                	g.save(Canvas.CLIP_SAVE_FLAG);
	                    g.clipRect(clipleft, cliptop, clipright, clipbottom, Region.Op.INTERSECT);
                		sprite.paint(g);
	                	
                		g.restore();                		                		
                	}
                	
                    break;
            }            
        }
    }

    public static void clipRectOffset(Canvas g, int left, int top, int right, int bottom, Region.Op op)
    {
    }
    
    public static void clipRectOffset(Canvas g, float left, float top, float right, float bottom, Region.Op op)
    {
    }
    
    public void onResourceCreate()
    {
        // Plates are shared, so they load only when one is missing, and then all three are
        // reloaded together.
        if (sMenuBackgroundSprite == null || sMenuSelectedSprite == null || sMenuPressedSprite == null)
        {
            sMenuBackgroundSprite = new Sprite(BitmapFactory.decodeResource(App.app.getResources(), R.drawable.menu_background));
            sMenuPressedSprite = new Sprite(BitmapFactory.decodeResource(App.app.getResources(), R.drawable.menu_pressed));
            sMenuSelectedSprite = new Sprite(BitmapFactory.decodeResource(App.app.getResources(), R.drawable.menu_selected));
        }

        // Existing sprites are recycled first, so calling create again does not keep the old ones.
        for (int i = 0; i < mStatesCount + mStatesCount; i++)
        {
            if (mSprite[i] != null)
            {
                mSprite[i].recycle();
                mSprite[i] = null;
            }
        }

        for (int i = 0; i < mStatesCount + mStatesCount; i++)
        {
            // onBitmapCreate has to return a bitmap for every index up to 2*mStatesCount-1, and
            // that bitmap is recycled once the Sprite is built.
            Bitmap bitmap = onBitmapCreate(i);
            Sprite sprite = new Sprite(bitmap, 3);
            bitmap.recycle();
            mSprite[i] = sprite;
        }
        
        // Gives the fresh sprites the transform of the present orientation.
        onRotate();
    }

    public void onResourceRelease()
    {
        // Frees only this item's sprites; the shared plates stay for the other items.
        for (int i = 0; i < mStatesCount + mStatesCount; i++)
        {
            if (mSprite[i] != null)
            {
                mSprite[i].recycle();
                mSprite[i] = null;
            }
        }
    }

    public void onRotate()
    {
        int transform = MenuUtils.getCurrentSpriteTransform();

        for (int i = 0; i < mStatesCount + mStatesCount; i++)
        {
            if (mSprite[i] != null)
            {
                mSprite[i].setTransform(transform);
            }
        }

        // The shared plates get the transform only when all three exist.
        if (sMenuBackgroundSprite != null && sMenuSelectedSprite != null && sMenuPressedSprite != null)
        {
            sMenuBackgroundSprite.setTransform(transform);
            sMenuSelectedSprite.setTransform(transform);
            sMenuPressedSprite.setTransform(transform);
        }
    }

    public void onPlaySelectSound()
    {
    	App.changeSound();
    }
}
