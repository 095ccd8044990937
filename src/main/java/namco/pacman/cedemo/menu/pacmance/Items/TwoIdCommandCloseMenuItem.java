/*
 * Shows a primary text resource plus a second text drawn near the item's right edge, and on press
 * closes the menu and launches the stored parameters. In demo mode, five specific primary text ids
 * disable the item and swap the caller's launch parameters for the fixed array { 3 }.
 */
package namco.pacman.cedemo.menu.pacmance.Items;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import namco.pacman.cedemo.App;
import namco.pacman.cedemo.RM;
import namco.pacman.cedemo.Util;
import namco.pacman.cedemo.menu.MenuManager;

public class TwoIdCommandCloseMenuItem extends ResourceMenuItem
{
	protected int[]		mParams;
	protected static int	OFFSET	= 15;
	protected int		resid;
	protected int		mResId2;

	public TwoIdCommandCloseMenuItem(int associatedKeyCode, int textId, int textId2, int[] params)
	{
		super(associatedKeyCode, new int[] { textId }, 0);
		setAlign(1, OFFSET);
		resid = textId;
		if (App.demomode && (textId == 155 || textId == 156 || textId == 157 || textId == 158 || textId == 159))
		{
			setDisableItem(true);
			mParams = new int[] { 3 };
		}
		else
		{
			mParams = params;
		}
		mResId2 = textId2;
	}

	@Override
	public boolean onItemPressed(int[] params)
	{
		MenuManager.closeMenuAndLaunch(mParams);
		return true;
	}

	@Override
	public void onDraw(Canvas c)
	{
		super.onDraw(c);
		Bitmap txt;
		if (App.demomode && mResId2 == 160 && resid == 154)
		{
			txt = App.font.mDrawEx("2'", 0, 0);
		}
		else
		{
			txt = App.font.mDrawEx(RM.getText(mResId2), 0, 0);
		}
		// The second text's right edge sits OFFSET pixels left of the item's right edge (centre
		// plus half width), and the text is vertically centred on the item.
		Util.drawBitmapShifted(c, txt, mCurrentCoordX + (mWidth >> 1) - OFFSET - txt.getWidth(), mCurrentCoordY - (txt.getHeight() >> 1), null);
		// The text bitmap is rendered anew on every draw, so it is recycled straight away.
		txt.recycle();
	}
}
