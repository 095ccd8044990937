/*
 * Option item that cycles through a list of text states with two buttons, wrapping at both ends.
 * Each step launches the matching parameter array, then applies effects keyed on the resource id
 * of the new state: the vibration setting, screen and hand-mode options, touch and accelerometer
 * options on App.app, and the active flag of related GameMenu items. Labels use the normal font
 * for active states and font1 for the inactive copies.
 */
package namco.pacman.cedemo.menu.pacmance.Items;

import android.graphics.Bitmap;

import namco.pacman.cedemo.App;
import namco.pacman.cedemo.FontEx;
import namco.pacman.cedemo.RM;
import namco.pacman.cedemo.menu.Button;
import namco.pacman.cedemo.menu.MenuManager;
import namco.pacman.cedemo.menu.pacmance.Buttons.StandartButton;
import namco.pacman.cedemo.menu.pacmance.GameMenu;

public class SwitcherMenuItem extends SpriteMenuItem {
	protected int[] mParamsIncrease;
	protected int[] mParamsDecrease;
	protected int[] mResId;

	public SwitcherMenuItem(int[] resid, int currentstate, int[] paramsdecrease, int[] paramsIncrease)
	{
		super(-1, new Button[] { new StandartButton(-1, 12),
				new StandartButton(-1, 11) }, resid.length, currentstate);

		// Narrower scroll window than the default 270 pixels.
		setVisibleFrameWidth(200);

		mResId = new int[mStatesCount];
		for (int i = 0; i < mStatesCount; i++)
			mResId[i] = resid[i];

		mParamsIncrease = paramsIncrease;
		mParamsDecrease = paramsdecrease;

		mUsePressedAnimation = false;
	}

	/**
	 * No range check: state must be 0 to mStatesCount-1, or drawing indexes outside the sprite
	 * array.
	 */
	public void setCurrentState(int state)
	{
		mCurrentState = state;
	}

	protected void updateButtonsStates()
	{
		// Both buttons follow the item's own active flag.
		boolean active = isActive();
		for (int i = 0, count = mButtons.length; i < count; i++)
			mButtons[i].setActive(active);

	}

	protected void setControl()
	{
		// Only states with these ids change control options. Switching the accelerometer on
		// disables the touch item, and switching it off enables the item again.
		if (178 == mResId[mCurrentState])
		{
			App.app.touchOption = 1;
		}
		else if (177 == mResId[mCurrentState])
		{
			App.app.touchOption = 0;
		}
		else if (180 == mResId[mCurrentState])
		{
			App.onStopAccelerometer();
			App.app.accelerometerOption = 0;
			GameMenu.touchItem.setActive(true);
		}
		else if (179 == mResId[mCurrentState])
		{
			App.app.accelerometerOption = 1;
			App.onStartAccelerometer();
			GameMenu.touchItem.setActive(false);
		}

	}

	protected void setOrientation()
	{
		// Two ids set screenoption and enable or disable the hand-mode item; two others set
		// handMode.
		if (176 == mResId[mCurrentState])
		{
			App.app.screenoption = 0;
			GameMenu.handModeItem.setActive(false);

		}
		else if (175 == mResId[mCurrentState])
		{
			App.app.screenoption = 1;
			GameMenu.handModeItem.setActive(true);
		}
		else if (181 == mResId[mCurrentState])
		{
			App.app.handMode = 0;
		}
		else if (182 == mResId[mCurrentState])
		{
			App.app.handMode = 1;
		}
	}

	protected void vibrate()
	{
		// For these two ids the stored vibrooption is the state index, not the id, so their order
		// in resid decides the value; other states only play the select sound.
		if ((142 == mResId[mCurrentState]) || (143 == mResId[mCurrentState]))
		{
			App.app.vibrooption = (byte) mCurrentState;
			App.vibrate(500);
		}
		else
		{
			onPlaySelectSound();
		}
	}

	public boolean onItemPressed(int[] param)
	{
		// A press steps forward exactly as increase does but reports false.
		onItemIncrease();
		return false;
	}

	public boolean onItemIncrease()
	{
		// The launch happens before the state changes. Wraps forward: with 3 states, state 2 goes
		// to 0.
		MenuManager.launch(mParamsIncrease);
		mCurrentState++;
		if (mCurrentState == mStatesCount)
		{
			mCurrentState = 0;
		}

		// Effects run for the new state; each method acts only on the ids it recognises.
		vibrate();
		setOrientation();
		setControl();
		return true;
	}

	public boolean onItemDecrease()
	{
		MenuManager.launch(mParamsDecrease);
		mCurrentState--;
		// Wraps backward: state 0 goes to mStatesCount-1.
		if (mCurrentState == -1)
		{
			mCurrentState = mStatesCount - 1;
		}

		vibrate();
		setOrientation();
		setControl();
		return true;
	}

	public Bitmap onBitmapCreate(int state)
	{
		Bitmap bitmap = null;
		FontEx font;
		// Upper indices draw the same labels in font1 for the inactive look, with the index
		// reduced by mStatesCount.
		if (state >= mStatesCount) {
			font = App.font1;
		} else {
			font = App.font;
		}
		if (state >= mStatesCount)
			state = state - mStatesCount;
		bitmap = font.mDrawEx(RM.getText(mResId[state]), 0, 0);
		return bitmap;
	}
}
