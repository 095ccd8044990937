/*
 * A Button that draws one of three sprites centred on its current coordinates and reacts to an
 * assigned key or to touches inside the pressed sprite's bounds. Subclasses load the sprites in
 * onSpritesCreate and act in onButtonPressed. onResourceCreate frees old sprites, creates new
 * ones, then rotates them to the active menu's orientation.
 */
package namco.pacman.cedemo.menu;

import android.graphics.Canvas;

import namco.pacman.cedemo.porttoandroid.fromj2me.Sprite;

public abstract class RectangleButton extends Button {

	protected int mKeyCode = MenuUtils.KEY_CODE_NOT_ASSOCIATED;

	protected Sprite mInactiveSprite;
	protected Sprite mPressedSprite;
	protected Sprite mUnPressedSprite;

	// Action ids: 11/12 = key down/up, 21/22/23 = touch down/up/cancel
	@Override
	public boolean onAction(Action action) {
		// Key ids carry the key code in params[0]; touch down and up carry x and y. A true return
		// is what MenuManager.doAction reports as handled. A touch up consumes the event whenever
		// the button was pressed, but fires onButtonPressed only if lifted inside; a cancel
		// releases without firing.
		switch (action.getId()) {
		case 11:
			// A button built with KEY_CODE_NOT_ASSOCIATED never matches a key and reacts to touch
			// only.
			if (MenuUtils.KEY_CODE_NOT_ASSOCIATED != mKeyCode && mKeyCode == action.getParams()[0]) {
				setPressed(true);
				return true;
			}
			break;
		case 12:
			if (MenuUtils.KEY_CODE_NOT_ASSOCIATED != mKeyCode && mKeyCode == action.getParams()[0]) {
				setPressed(false);
				onButtonPressed();
				return true;
			}
			break;
		case 21:
			if (isTouchInElement(action.getParams()[0], action.getParams()[1])) {
				setPressed(true);
				mParent.onTouchInSuccesser(action.getParams()[0], action.getParams()[1]);
				return true;
			}
			break;
		case 22:
			if (isPressed()) {
				setPressed(false);
				if (isTouchInElement(action.getParams()[0], action.getParams()[1])) {
					onButtonPressed();
				}
				return true;
			}
			break;
		case 23:
			if (isPressed()) {
				setPressed(false);
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * While the press animation runs, frames alternate by counter parity: 0 pressed, 1 unpressed,
	 * 2 pressed, and the counter advances on every draw. The sprite's top-left is offset by half
	 * its size so it is centred on the current coordinates.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		Sprite sprite;
		if (!isActive()) {
			sprite = mInactiveSprite;
		} else {
			if (mUsePressedAnimation && isAnimation()) {
				if ((mPressedAnimation) % 2 == 0) {
					sprite = mPressedSprite;
				} else {
					sprite = mUnPressedSprite;
				}
				mPressedAnimation++;
			} else if (isPressed()) {
				sprite = mPressedSprite;
			} else {
				sprite = mUnPressedSprite;
			}
		}
		if (sprite != null) {
			sprite.setPosition(mCurrentCoordX - (sprite.getWidth() >> 1), mCurrentCoordY - (sprite.getHeight() >> 1));
			sprite.paint(canvas);
		}
	}

	/**
	 * Releasing first lets this be called again without leaving earlier sprites behind.
	 */
	@Override
	public void onResourceCreate() {
		onResourceRelease();
		onSpritesCreate();
		onRotate();
	}

	public abstract void onSpritesCreate();

	@Override
	public void onResourceRelease() {
		if (mInactiveSprite != null) {
			mInactiveSprite.recycle();
			mInactiveSprite = null;
		}
		if (mPressedSprite != null) {
			mPressedSprite.recycle();
			mPressedSprite = null;
		}
		if (mUnPressedSprite != null) {
			mUnPressedSprite.recycle();
			mUnPressedSprite = null;
		}
	}

	/**
	 * The transform comes from the active menu, so with no active menu every sprite gets transform
	 * 0.
	 */
	@Override
	public void onRotate() {
		if (mInactiveSprite != null) {
			mInactiveSprite.setTransform(MenuUtils.getCurrentSpriteTransform());
		}
		if (mPressedSprite != null) {
			mPressedSprite.setTransform(MenuUtils.getCurrentSpriteTransform());
		}
		if (mUnPressedSprite != null) {
			mUnPressedSprite.setTransform(MenuUtils.getCurrentSpriteTransform());
		}
	}
	
	public abstract void onButtonPressed();

	public RectangleButton(int keyCode) {
		mKeyCode = keyCode;
	}

	/**
	 * Bounds come from the pressed sprite's size and are inclusive, so there is no hit before
	 * sprites exist. Example: centre x 100 with width 40 accepts x from 80 to 120.
	 */
	@Override
	public boolean isTouchInElement(int x, int y) {
		return mPressedSprite != null && mCurrentCoordX - (mPressedSprite.getWidth() >> 1) <= x
				&& x <= mCurrentCoordX + (mPressedSprite.getWidth() >> 1)
				&& mCurrentCoordY - (mPressedSprite.getHeight() >> 1) <= y
				&& y <= mCurrentCoordY + (mPressedSprite.getHeight() >> 1);
	}
}
