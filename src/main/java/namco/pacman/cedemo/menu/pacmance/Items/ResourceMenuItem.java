/*
 * Menu item whose state labels are text resources rendered to bitmaps for SpriteMenuItem. Indices
 * below mStatesCount draw the active labels in the normal, special or demo font, and higher
 * indices reuse the same texts in the inactive font. Press, increase and decrease do nothing here.
 */
package namco.pacman.cedemo.menu.pacmance.Items;

import android.graphics.Bitmap;

import namco.pacman.cedemo.App;
import namco.pacman.cedemo.RM;
import namco.pacman.cedemo.menu.Button;

public class ResourceMenuItem extends SpriteMenuItem
{
    protected boolean mUseSpecialColor = false;
    protected int[] mResId;
    protected boolean disableItem = false;

    public ResourceMenuItem(int associatedkeycode, int[] resid, int currentstate)
    {
        super(associatedkeycode, new Button[] { }, resid.length, currentstate);

        // Copies the ids element by element, so later changes to the caller's array do not affect
        // this item.
        mResId = new int[mStatesCount];
        for (int i = 0; i < mStatesCount; i++)
        {
            mResId[i] = resid[i];
        }
    }

    public void setUseSpecialColor(boolean flag)
    {
        mUseSpecialColor = flag;
    }

    public void setDisableItem(boolean flag)
    {
        disableItem = flag;
    }

    public boolean onItemPressed(int[] params)
    {
        return false;
    }

    public boolean onItemIncrease()
    {
        return false;
    }

    public boolean onItemDecrease()
    {
        return false;
    }

    public Bitmap onBitmapCreate(int state)
    {
        Bitmap bitmap = null;

        if (state < mStatesCount)
        {
            // Font choice in order: special colour wins, then a disabled item in demo mode, then
            // one resource id in demo mode that gets fixed text, otherwise the default font.
            bitmap = mUseSpecialColor ? App.font2.mDrawEx(RM.getText(mResId[state]), 0, 0) : 
            	(App.demomode && disableItem) ? App.font1.mDrawEx(RM.getText(mResId[state]), 0, 0) : (App.demomode && mResId[state] == 154) ? App.font.mDrawEx("CHAMPIONSHIP DEMO", 0, 0) :
            				App.font.mDrawEx(RM.getText(mResId[state]), 0, 0);
        }
        else
        {
            // Upper indices are the inactive twins; with 2 states, index 3 draws resource 1 in
            // font1.
            bitmap = App.font1.mDrawEx(RM.getText(mResId[state - mStatesCount]), 0, 0);
        }

        return bitmap;
    }
}
