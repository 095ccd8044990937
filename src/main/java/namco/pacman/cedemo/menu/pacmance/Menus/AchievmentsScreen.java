/*
 * An achievements grid of 12 badge cells in 4 columns and 3 rows, each cell 57 pixels. Earned
 * badges show their icon, unearned ones an empty frame, and every cell gets an outline whose frame
 * marks the cursor. The focused badge's description is shown below the grid. The cursor is a
 * static byte, so it persists across screen instances. Touch and directional keys move the cursor,
 * and the exit action goes to one of two menus depending on App.aftergame. onResourceCreate builds
 * two static sprites that onScreenDraw needs, and onResourceRelease frees them.
 */
package namco.pacman.cedemo.menu.pacmance.Menus;

import android.graphics.Canvas;

import namco.pacman.cedemo.App;
import namco.pacman.cedemo.BackImages;
import namco.pacman.cedemo.RM;
import namco.pacman.cedemo.Util;
import namco.pacman.cedemo.menu.Action;
import namco.pacman.cedemo.menu.Button;
import namco.pacman.cedemo.menu.MenuItem;
import namco.pacman.cedemo.menu.MenuManager;
import namco.pacman.cedemo.menu.MenuUtils;
import namco.pacman.cedemo.menu.pacmance.GameMenu;
import namco.pacman.cedemo.porttoandroid.fromj2me.Sprite;

public class AchievmentsScreen extends StandartScreen
{

	static Sprite	achivements_icon;
	static Sprite	achivements_rect;
	static byte		achivements_cursor	= 0;

	public AchievmentsScreen()
	{
		super(null, null, new MenuItem[0], new Button[] { GameMenu.exitScreenButton });
		setFadeAnimation(true);
	}

	@Override
	public int getButtonCoordX(int buttonIndex)
	{
		return 295;
	}

	@Override
	public int getButtonCoordY(int buttonIndex)
	{
		int buttonOffset;
		switch (buttonIndex)
		{
			case 0:
			default:
				buttonOffset = 455;
				break;
		}
		return buttonOffset;
	}

	@Override
	public boolean onAction(Action action)
	{
		boolean consumed = false;
		int y = 0;
		int x = 0;

		switch (action.getId())
		{
			// Cells start at x 46 and y 135. For example, a touch at (110, 200) falls in column 1
			// (103..159) and row 1 (192..248), which selects i = 5. Cells don't overlap, so at
			// most one matches.
			case 21:
				// touch: select the badge cell under the pointer
				for (int i = 0; i < 12; i++)
				{
					x = i % 4;
					y = i / 4;
					x = 45 + 1 + x * 57;
					y = 135 + y * 57;
					if (action.getParams()[0] >= x && action.getParams()[0] < x + 57 && action.getParams()[1] >= y && action.getParams()[1] < y + 57)
					{
						achivements_cursor = (byte) i;
						consumed = true;
					}
				}
				break;
			case 12:
				// key: move the cursor with wrap-around on the 4x3 grid
				x = achivements_cursor % 4;
				y = achivements_cursor / 4;
				if (mOrientation == 0 && 19 == action.getParams()[0])
				{
					consumed = true;
					if(y>0)
					{
						y--;
					}
					else
					{
						y=2;
					}
				}
				if (mOrientation == 0 && 20 == action.getParams()[0])
				{
					consumed = true;
					if(y<2)
					{
						y++;
					}
					else
					{
						y=0;
					}
				}
				if (mOrientation == 0 && 21 == action.getParams()[0])
				{
					consumed = true;
					if(x>0)
					{
						x--;
					}
					else
					{
						x=3;
					}
				}
				if (mOrientation == 0 && 22 == action.getParams()[0])
				{
					consumed = true;
					if(x<3)
					{
						x++;
					}
					else
					{
						x=0;
					}
				}
				// The index is rebuilt even when no key matched, which leaves the cursor
				// unchanged.
				achivements_cursor = (byte)(y * 4 + x);
				break;
			case 60:
				// After a game the screen returns to mode selection; otherwise it goes to the main
				// menu with its disappearing fade turned off.
				if (App.aftergame)
				{
					MenuManager.switchMenu(GameMenu.selctModeMenu);
				}
				else
				{
					GameMenu.mainMenu.setDisappearingFadeAnimation(false);
					MenuManager.switchMenu(GameMenu.mainMenu);
				}

				consumed = true;
				break;
		}
		return consumed;
	}

	@Override
	public void onResourceCreate()
	{
		try
		{
			// The 13 text items (12 descriptions plus the title) are requested in group 1. The two
			// images are held only long enough to cut them into sprites. Any exception is
			// swallowed, which leaves the sprites null.
			RM.reqItems(new int[] { 228, 229, 230, 231, 232, 233, 234, 235, 236, 237, 238, 239, 240 }, 1);
			RM.reqItem(7, 2);
			RM.reqItem(6, 2);
			RM.update();
			achivements_icon = new Sprite(RM.getImage(7), 37, 37, 3);
			achivements_rect = new Sprite(RM.getImage(6), 55, 56, 3);
			RM.getImage(7).recycle();
			RM.getImage(6).recycle();
			RM.refuseItem(7, 2);
			RM.refuseItem(6, 2);
			RM.update();
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onResourceRelease()
	{
		// Resources are released only when both sprites were built.
		if (achivements_icon != null && achivements_rect != null)
		{
			try
			{
				RM.refuseItems(new int[] { 228, 229, 230, 231, 232, 233, 234, 235, 236, 237, 238, 239, 240 }, 1);
				RM.update();
			}
			catch (Exception e)
			{
			}
			achivements_icon.recycle();
			achivements_rect.recycle();
			achivements_icon = null;
			achivements_rect = null;
		}
	}

	@Override
	public void onDrawBackGround(Canvas c)
	{
		BackImages.setBitmapType(6);
		Util.drawBitmapOffset(c, BackImages.mBackBitmap, 0, 0, null);
	}

	@Override
	public void onScreenDraw(Canvas c)
	{
		// draw title
		App.fontheader.drawString(c, RM.getText(240), 160, 8, 1);

		int posx = 46;
		int posy = 135;
		int lineicon = 1;
		// Icons are 37 pixels, drawn 9 pixels inside the 55-pixel cell frame. lineicon counts
		// columns 1 to 4 and then moves the position down one row.
		for (int i = 0; i < 12; i++)
		{
			// earned
			if (App.Achivements[i] != 0)
			{
				achivements_icon.setFrame(i);
				achivements_icon.setPosition(posx + 9, posy + 9);
				achivements_icon.paint(c);
			}
			else
			{
				achivements_rect.setFrame(2);
				achivements_rect.setPosition(posx, posy);
				achivements_rect.paint(c);
			}
			if (achivements_cursor == i)
			{
				achivements_rect.setFrame(0);
			}
			else
			{
				achivements_rect.setFrame(1);
			}
			achivements_rect.setPosition(posx, posy);
			achivements_rect.paint(c);
			posx += 57;
			if (lineicon == 4)
			{
				lineicon = 1;
				posx = 46;
				posy += 57;
			}
			else
			{
				lineicon++;
			}
		}
		// Description of focused badge.
		App.font.drawString(c, RM.getText(228 + achivements_cursor), 160, 360, 1);
	}

	@Override
	public void onDrawBorder(Canvas c, int state, int phase)
	{
		MenuUtils.drawBorder(c, 10, 130, 310, 315);
	}
}
