/*
 * A scrollable help screen whose scroll position and content height live in the shared
 * BaseImpl.helpscroll and helpheight. The scroll buttons appear only when there is room to move in
 * their direction. Arrow keys become the same scroll actions, and drawing is delegated to
 * BaseImpl.drawHelp with an animation phase derived from the screen state.
 */
package namco.pacman.cedemo.menu.pacmance.Menus;

import android.graphics.Canvas;

import namco.pacman.cedemo.App;
import namco.pacman.cedemo.BaseImpl;
import namco.pacman.cedemo.menu.Action;
import namco.pacman.cedemo.menu.Button;
import namco.pacman.cedemo.menu.MenuItem;
import namco.pacman.cedemo.menu.MenuManager;
import namco.pacman.cedemo.menu.pacmance.GameMenu;

public class HelpScreen extends StandartScreen
{
	protected int	mTopLine		= 30;
	protected int	mBottomLine		= 420;
	protected int	mBackPosition	= 450;

	public HelpScreen()
	{
		super(null, null, new MenuItem[0], new Button[] { GameMenu.scrollUpButton, GameMenu.scrollDownButton, GameMenu.exitScreenButton });
	}

	@Override
	public int getButtonCoordX(int buttonIndex)
	{
		// The exit button (index 2) sits at x 295, y 455; the two scroll buttons are centred
		// horizontally at mTopLine and mBottomLine.
		return (buttonIndex == 2)? 295 : mCenterX;
	}

	@Override
	public int getButtonCoordY(int buttonIndex)
	{
		int buttonOffset;
		switch (buttonIndex)
		{
			case 1:
				buttonOffset = mBottomLine;
				break;
			case 2:
				buttonOffset = 455;
				break;
			case 0:
			default:
				buttonOffset = mTopLine;
				break;
		}
		return buttonOffset;
	}

	@Override
	public void updateButtonsStates()
	{
		GameMenu.scrollUpButton.setVisible(false);
		GameMenu.scrollDownButton.setVisible(false);
		if (BaseImpl.helpscroll > 0)
		{
			GameMenu.scrollUpButton.setVisible(true);
		}
		// The down scroll limit is the content height minus 350; the same limit gates scrollDown.
		if (BaseImpl.helpscroll < (BaseImpl.helpheight - 350))
		{
			GameMenu.scrollDownButton.setVisible(true);
		}
	}

	protected void scrollUp()
	{
		// A positive offset steps back by 30, and anything else is forced to 0.
		BaseImpl.helpscroll = (BaseImpl.helpscroll > 0) ? (BaseImpl.helpscroll - 30) : 0;
	}

	protected void scrollDown()
	{
		BaseImpl.helpscroll = (BaseImpl.helpscroll < (BaseImpl.helpheight - 350)) ? (BaseImpl.helpscroll + 30) : BaseImpl.helpscroll;
	}

	@Override
	public boolean onAction(Action action)
	{
		boolean consumed = false;
		switch (action.getId())
		{
			case 51:
				scrollUp();
				consumed = true;
				break;
			case 52:
				scrollDown();
				consumed = true;
				break;
			case 12:
				// Up and down keys in orientation 0 are re-issued as actions 51 and 52, so keys
				// and buttons share one scroll path.
				if (mOrientation == 0 && 19 == action.getParams()[0])
				{
					consumed = true;
					MenuManager.generateAction(new Action(51, new int[0]));
				}
				if (mOrientation == 0 && 20 == action.getParams()[0])
				{
					consumed = true;
					MenuManager.generateAction(new Action(52, new int[0]));
				}
				break;
			case 60:
				// exit from help
				MenuManager.switchMenu(GameMenu.helpMenu);
				BaseImpl.i800Text_option = false;
				BaseImpl.i800Text_control = false;
				consumed = true;
				App.app.showAd();
				break;
		}
		return consumed;
	}

	@Override
	public void onResourceRelease()
	{
		// The scroll buttons are shared GameMenu statics that updateButtonsStates may have hidden,
		// so they are made visible again for other screens.
		BaseImpl.removeHelpImages();
		GameMenu.scrollUpButton.setVisible(true);
		GameMenu.scrollDownButton.setVisible(true);
	}

	@Override
	public void onScreenDraw(Canvas c)
	{
		// State 5 draws nothing. State 0 passes the rising appear phase, and state 3 counts down
		// from the disappear limit minus 1, clamped at 0. States 1, 2 and 4 draw fully as 1 of 1,
		// and maxPhase is kept at least 1.
		if (5 != mState)
		{
			int phase = 0;
			int maxPhase = 0;
			if (mState == 0)
			{
				maxPhase = mAppereancePhaseLimit;
				phase = mPhase;
			}
			if (3 == mState)
			{
				maxPhase = mDisappereancePhaseLimit;
				phase = maxPhase - mPhase - 1;
				if (phase < 0)
				{
					phase = 0;
				}
			}
			if (1 == mState || 4 == mState || 2 == mState)
			{
				maxPhase = 1;
				phase = maxPhase;
			}
			if (maxPhase <= 0)
			{
				maxPhase = 1;
			}
			BaseImpl.drawHelp(c, maxPhase, phase);
		}
	}
}
