/*
 * A volume slider row with a text label and a row of bars, holding a level from 0 to mMaxLevel - 1
 * in mCurrentLevel. Presses cycle the level, increase and decrease clamp it, and touches pick the
 * bar under the pointer. Every change goes through updateVolume, which writes either the effects
 * or the music level into App.app. setVolumeBarCoords computes each bar's rectangle for the
 * current menu orientation, and both drawing and touch hit testing use it, so the drawn bars and
 * the touch targets stay aligned.
 */
package namco.pacman.cedemo.menu.pacmance.Items;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import namco.pacman.cedemo.App;
import namco.pacman.cedemo.RM;
import namco.pacman.cedemo.menu.Button;
import namco.pacman.cedemo.menu.MenuManager;
import namco.pacman.cedemo.menu.MenuUtils;
import namco.pacman.cedemo.menu.pacmance.Buttons.StandartButton;
import namco.pacman.cedemo.porttoandroid.fromj2me.Sprite;

public class VolumeLevelMenuItem extends SpriteMenuItem
{
	protected int	mMaxLevel;
	protected int	mCurrentLevel;
	protected int	mResId;
	protected int[]	mParamsDecrease;
	protected int[]	mParamsIncrease;
	protected int	mTextOffset;
	protected int	mStartElements;

	public VolumeLevelMenuItem(int textId, int currentLevel, int levelsCount, int[] paramsDecrease, int[] paramsIncrease, int offset, int startElements)
	{
		super(-1, new Button[] { new StandartButton(-1, 12), new StandartButton(-1, 11) }, 1, 0);
		mResId = textId;
		mParamsIncrease = paramsIncrease;
		mParamsDecrease = paramsDecrease;
		mTextOffset = offset;
		mStartElements = startElements;
		mCurrentLevel = currentLevel;
		mMaxLevel = levelsCount;
		mUsePressedAnimation = false;
	}

	public void setCurrentLevel(int n)
	{
		mCurrentLevel = n;
	}

	@Override
	protected void updateButtonsStates()
	{
		boolean isActive = isActive();
		for (int test = 0, size = mButtons.length; test < size; test++)
		{
			mButtons[test].setActive(isActive);
		}
	}

	@Override
	public void onPlaySelectSound()
	{
	}

	protected void updateVolume()
	{
		// Text id 140 selects the effects level, and any other id writes the music level; both
		// paths then push the new levels to the sound system.
		if (140 == mResId)
		{
			App.app.mSFXLevel = mCurrentLevel;
		}
		else
		{
			App.app.mMusicLevel = mCurrentLevel;
		}
		App.updateSoundLevels();
		App.changeSound();

	}

	@Override
	public boolean onItemPressed(int[] params)
	{
		// Pressing cycles through the levels: with mMaxLevel 5, level 4 becomes 5, which equals
		// the maximum and wraps to 0.
		mCurrentLevel++;
		if (mCurrentLevel == mMaxLevel)
		{
			mCurrentLevel = 0;
		}
		updateVolume();
		return false;
	}

	public void onSetVolumeWithTouch(int touchX, int touchY)
	{
		// Index 0 is tested too: its rectangle is the width-wide strip just before the first bar,
		// which gives a touch target for silence. The first hit stops the loop, and the volume
		// updates only on a real change.
		for (int test = 0; test < mMaxLevel; test++)
		{
			int[] coords = setVolumeBarCoords(test);
			if (touchX >= coords[0] && touchY >= coords[1] && touchX <= coords[2] && touchY <= coords[3])
			{
				if (mCurrentLevel != test)
				{
					mCurrentLevel = test;
					updateVolume();
				}
				break;
			}
		}
	}

	@Override
	public boolean onItemIncrease()
	{
		// The increase parameters are launched before the level changes; at the top level the
		// increment is undone and the volume is left untouched.
		MenuManager.launch(mParamsIncrease);
		mCurrentLevel++;
		if (mCurrentLevel == mMaxLevel)
		{
			mCurrentLevel--;
		}
		else
		{
			updateVolume();
		}
		return true;
	}

	@Override
	public boolean onItemDecrease()
	{
		// Same as increase but mirrored: at level 0 the decrement is undone and no update happens.
		MenuManager.launch(mParamsDecrease);
		mCurrentLevel--;
		if (mCurrentLevel == -1)
		{
			mCurrentLevel = 0;
		}
		else
		{
			updateVolume();
		}
		return true;
	}

	@Override
	public Bitmap onBitmapCreate(int testMode)
	{
		Bitmap bmp;
		// Both test modes render the same label text with the font.
		if (0 == testMode)
		{
			bmp = App.font.mDrawEx(RM.getText(mResId), 0, 0);
		}
		else
		{
			bmp = App.font.mDrawEx(RM.getText(mResId), 0, 0);
		}
		return bmp;
	}

	@Override
	public void onDraw(Canvas c)
	{
		onUpdateCurrentState();
		Sprite frame;
		if (isSelected())
		{
			frame = sMenuSelectedSprite;
			if (frame != null)
			{
				frame.setPosition(mCurrentCoordX - (frame.getWidth() >> 1), mCurrentCoordY - (frame.getHeight() >> 1));
				frame.paint(c);
			}
		}
		else
		{
			frame = sMenuBackgroundSprite;
			if (frame != null)
			{
				frame.setPosition(mCurrentCoordX - (frame.getWidth() >> 1), mCurrentCoordY - (frame.getHeight() >> 1));
				frame.paint(c);
			}
		}

		// Text drawing.
		if (isActive())
		{
			frame = mSprite[mCurrentState];
		}
		else
		{
			frame = mSprite[mCurrentState + mStatesCount];
		}
		if (frame != null)
		{
			// In orientation 0 the label is placed mTextOffset from the left edge. Orientation 1
			// places it at the bottom end of the vertical span, and orientation 2 at the top end.
			switch (MenuUtils.getCurrentMenuOrientation())
			{
				case 0:
					frame.setPosition(mCurrentCoordX - (mWidth >> 1) + mTextOffset, mCurrentCoordY - (frame.getHeight() >> 1));
					break;
				case 1:
					frame.setPosition(mCurrentCoordX - (frame.getWidth() >> 1), mCurrentCoordY + (mWidth >> 1) - mTextOffset - frame.getHeight());
					break;
				case 2:
					frame.setPosition(mCurrentCoordX - (frame.getWidth() >> 1), mCurrentCoordY - (mWidth >> 1) + mTextOffset);
					break;
			}
			frame.paint(c);
		}
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		// Only bars 1 to mMaxLevel - 1 are drawn. Bars up to the current level are white and the
		// rest grey, so level 0 lights none.
		for (int p01 = 1; p01 < mMaxLevel; p01++)
		{
			if (p01 <= mCurrentLevel)
			{
				p.setColor(0xFFFFFFFF);
			}
			else
			{
				p.setColor(0xFFa0a0a0);
			}
			int[] coords = setVolumeBarCoords(p01);
			c.drawRect(coords[0], coords[1], coords[2], coords[3], p);
		}
	}

	int[] setVolumeBarCoords(int p01)
	{
		int res[] =
		{ 0, 0, 0, 0 };
		// Bars are 30 pixels shorter than the item and centred across it.
		int height = mHeight - 30;
		// Bars and the gaps between them share one width. For example, with mWidth 280,
		// mTextOffset 20, mStartElements 60 and mMaxLevel 6, width = 200 / 2 / 5 = 20. Bar 1 then
		// spans 20..40 past xLeft and bar 5 spans 180..200. mMaxLevel must be at least 2 for the
		// divisor to be non-zero.
		int width = (mWidth - mTextOffset - mStartElements) / 2 / (mMaxLevel - 1);
		int xLeft = 0;
		int yLeft = 0;
		switch (MenuUtils.getCurrentMenuOrientation())
		{
			case 0:
				xLeft = mCurrentCoordX - (mWidth >> 1) + mStartElements;
				yLeft = mCurrentCoordY - (height >> 1);
				break;
			case 1:
				// Orientations 1 and 2 lay the bars along the vertical axis: 1 runs upward from
				// the bottom end, 2 downward from the top.
				xLeft = mCurrentCoordX - (height >> 1);
				yLeft = mCurrentCoordY + (mWidth >> 1) - mStartElements;
				break;
			case 2:
				xLeft = mCurrentCoordX - (height >> 1);
				yLeft = mCurrentCoordY - (mWidth >> 1) + mStartElements;
				break;
		}

		switch (MenuUtils.getCurrentMenuOrientation())
		{
			case 0:
				res[0] = xLeft + (p01 - 1) * 2 * width + width;
				res[1] = yLeft;
				res[2] = xLeft + (p01 - 1) * 2 * width + width * 2;
				res[3] = yLeft + height;
				break;
			case 1:
				res[0] = xLeft;
				res[1] = yLeft - ((p01 - 1) * 2 * width + width * 2);
				res[2] = xLeft + height;
				res[3] = yLeft - ((p01 - 1) * 2 * width + width);
				break;
			case 2:
				res[0] = xLeft;
				res[1] = yLeft + (p01 - 1) * 2 * width + width;
				res[2] = xLeft + height;
				res[3] = yLeft + (p01 - 1) * 2 * width + width * 2;
				break;
		}

		return res;
	}
}
