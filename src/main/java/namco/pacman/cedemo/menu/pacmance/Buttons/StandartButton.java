/*
 * Implements menu buttons whose artwork, position and press behaviour are all chosen by an integer
 * id fixed at construction. A press posts an Action to MenuManager with a code tied to that id.
 * Exit, demo and commit buttons also start their pressed animation and play the select sound
 * before posting. onSpritesCreate builds unpressed, pressed and inactive Sprites, and the
 * change-value position methods read mUnPressedSprite, so sprites must exist before those
 * positions are computed. Positions are offsets from the passed screen width or height and depend
 * on the current menu orientation.
 */
package namco.pacman.cedemo.menu.pacmance.Buttons;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import namco.pacman.cedemo.App;
import namco.pacman.cedemo.R;
import namco.pacman.cedemo.menu.Action;
import namco.pacman.cedemo.menu.MenuManager;
import namco.pacman.cedemo.menu.MenuUtils;
import namco.pacman.cedemo.menu.RectangleButton;
import namco.pacman.cedemo.porttoandroid.fromj2me.Sprite;

/**
 * Кнопка стандартного размера, которую можно переводить в нажатое или неактивное состояние.
 */
public class StandartButton extends RectangleButton {

	/**
	 * An id not listed here posts no action, gets blank placeholder sprites and returns
	 * coordinates of 0.
	 */
	public static final int SCROLL_UP_BUTTON_ID = 1;

	public static final int SCROLL_DOWN_BUTTON_ID = 2;

	public static final int EXIT_SCREEN_BUTTON_ID = 4;

	public static final int COMMIT_SCREEN_BUTTON_ID = 5;
	
	public static final int DEMO_SCREEN_BUTTON_ID = 6;

	public static final int INCREASE_VALUE_BUTTON_ID = 11;

	public static final int DECREASE_VALUE_BUTTON_ID = 12;

	/** Уникальный идентификатор этой кнопки, которая задается при создании и не изменяется. */
	int mButtonId;

	/**
	 * keyCode goes to the parent. Only exit, commit and demo buttons switch on the pressed
	 * animation; other ids leave mUsePressedAnimation untouched.
	 */
	public StandartButton(int keyCode, int id) {
		super(keyCode);
		mButtonId = id;
		switch (mButtonId) {
		case EXIT_SCREEN_BUTTON_ID:
		case COMMIT_SCREEN_BUTTON_ID:
		case DEMO_SCREEN_BUTTON_ID:
			mUsePressedAnimation = true;
		default:
			break;
		}
	}

	@Override
	public void onButtonPressed() {
		switch (mButtonId) {

		case SCROLL_UP_BUTTON_ID:
			MenuManager.generateAction(new Action(51, new int[0]));
			break;

		case SCROLL_DOWN_BUTTON_ID:
			MenuManager.generateAction(new Action(52, new int[0]));
			break;

		case INCREASE_VALUE_BUTTON_ID:
			MenuManager.generateAction(new Action(42, new int[0]));
			break;

		case DECREASE_VALUE_BUTTON_ID:
			MenuManager.generateAction(new Action(43, new int[0]));
			break;

		// The three screen buttons follow the same order: start the animation, play the sound,
		// then post the action (60 exit, 62 demo, 61 commit).
		case EXIT_SCREEN_BUTTON_ID:{
			setAnimation(true);
			onPlaySelectSound();
			MenuManager.generateAction(new Action(60, new int[0]));
		}
			break;

		case DEMO_SCREEN_BUTTON_ID:{
			setAnimation(true);
			onPlaySelectSound();
			MenuManager.generateAction(new Action(62, new int[0]));
		}
			break;
			
		case COMMIT_SCREEN_BUTTON_ID:{
			setAnimation(true);
			onPlaySelectSound();
			MenuManager.generateAction(new Action(61, new int[0]));
		}
		    	
			break;

		default:
			break;
		}
	}

	@Override
	public void onSpritesCreate() {
		Bitmap result = null;
		switch (mButtonId) {
		case EXIT_SCREEN_BUTTON_ID:
			result = BitmapFactory.decodeResource(App.app.getResources(), R.drawable.button_cancel);
			break;
		case COMMIT_SCREEN_BUTTON_ID:
			result = BitmapFactory.decodeResource(App.app.getResources(), R.drawable.button_buy);
			
			break;
		case DEMO_SCREEN_BUTTON_ID:
			result = BitmapFactory.decodeResource(App.app.getResources(), R.drawable.button_exit);
			break;
		case DECREASE_VALUE_BUTTON_ID:
			result = BitmapFactory.decodeResource(App.app.getResources(), R.drawable.button_decrease);
			break;

		case INCREASE_VALUE_BUTTON_ID:
			result = BitmapFactory.decodeResource(App.app.getResources(), R.drawable.button_increase);
			break;
		case SCROLL_UP_BUTTON_ID:
			result = BitmapFactory.decodeResource(App.app.getResources(), R.drawable.button_scroll_up);
			break;

		case SCROLL_DOWN_BUTTON_ID:
			result = BitmapFactory.decodeResource(App.app.getResources(), R.drawable.button_scroll_down);
			break;
		default:
			// Ids without artwork get a blank 50x50 ARGB_8888 bitmap in place of a decoded image.
			result = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
			break;
		}

		mUnPressedSprite = new Sprite(result,3);
		result.recycle();
		
		switch (mButtonId) {
		case COMMIT_SCREEN_BUTTON_ID:
			   result = BitmapFactory.decodeResource(App.app.getResources(), R.drawable.button_buy_pressed);
			
			break;
		case DEMO_SCREEN_BUTTON_ID:
			result = BitmapFactory.decodeResource(App.app.getResources(), R.drawable.button_exit_pressed);
			break;
		case EXIT_SCREEN_BUTTON_ID:
			result = BitmapFactory.decodeResource(App.app.getResources(), R.drawable.button_cancel_pressed);
			break;
		
		case SCROLL_UP_BUTTON_ID:
			result = BitmapFactory.decodeResource(App.app.getResources(), R.drawable.button_scroll_up_pressed);
			break;

		case SCROLL_DOWN_BUTTON_ID:
			result = BitmapFactory.decodeResource(App.app.getResources(), R.drawable.button_scroll_down_pressed);
			break;
		case DECREASE_VALUE_BUTTON_ID:
			result = BitmapFactory.decodeResource(App.app.getResources(), R.drawable.button_decrease_pressed);
			break;

		case INCREASE_VALUE_BUTTON_ID:
			result = BitmapFactory.decodeResource(App.app.getResources(), R.drawable.button_increase_pressed);
			break;
		default:
			result = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
			break;
		}

		mPressedSprite = new Sprite(result,3);
		result.recycle();
		switch (mButtonId) {
		case DECREASE_VALUE_BUTTON_ID:
			result = BitmapFactory.decodeResource(App.app.getResources(), R.drawable.button_decrease_inactive);
			break;

		case INCREASE_VALUE_BUTTON_ID:
			result = BitmapFactory.decodeResource(App.app.getResources(), R.drawable.button_increase_inactive);
			break;
		// Only the change-value buttons have inactive artwork; every other id gets a blank 10x10
		// bitmap for its inactive state.
		default:
			result = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
			break;
		}

		mInactiveSprite = new Sprite(result,3);
		result.recycle();
	}

	@Override
	public int getCoordX(int screenWidth, int[] params) {
		int result = 0;
		switch (mButtonId) {
		case SCROLL_UP_BUTTON_ID:
			result = getCoordXScrollButtons(true, screenWidth, params);
			break;

		case SCROLL_DOWN_BUTTON_ID:
			result = getCoordXScrollButtons(false, screenWidth, params);
			break;

		case INCREASE_VALUE_BUTTON_ID:
			result = getCoordXChangeValueButtons(true, screenWidth, params);
			break;

		case DECREASE_VALUE_BUTTON_ID:
			result = getCoordXChangeValueButtons(false, screenWidth, params);
			break;

		default:
			break;
		}
		return result;
	}

	@Override
	public int getCoordY(int screenHeight, int[] params) {
		int result = 0;
		switch (mButtonId) {
		case SCROLL_UP_BUTTON_ID:
			result = getCoordYScrollButtons(true, screenHeight, params);
			break;

		case SCROLL_DOWN_BUTTON_ID:
			result = getCoordYScrollButtons(false, screenHeight, params);
			break;

		case INCREASE_VALUE_BUTTON_ID:
			result = getCoordYChangeValueButtons(true, screenHeight, params);
			break;

		case DECREASE_VALUE_BUTTON_ID:
			result = getCoordYChangeValueButtons(false, screenHeight, params);
			break;

		default:
			break;
		}
		return result;
	}

	/**
	 * params must hold at least three entries: visible item count, item height and border offset.
	 * In orientation 1 the up button sits left of screenWidth by count*height/2 + border and the
	 * down button sits right; orientation 2 swaps them, and other orientations keep screenWidth.
	 * For example, 4 items of 40 px with border 10 in orientation 1 give up = w - 90 and down = w
	 * + 90, with integer division applied.
	 */
	private int getCoordXScrollButtons(boolean upButton, int screenWidth, int[] params) {
		int result = screenWidth;
		final int mVisibleMenuItemsCount = params[0];
		final int mMenuItemHeight = params[1];
		final int mBorderOffset = params[2];

		switch (MenuUtils.getCurrentMenuOrientation()) {
		case 1:
			result = upButton ? result - (mVisibleMenuItemsCount * mMenuItemHeight / 2 + mBorderOffset)
					: result + mVisibleMenuItemsCount * mMenuItemHeight / 2 + mBorderOffset;
			break;

		case 2:
			result = upButton ? result + mVisibleMenuItemsCount * mMenuItemHeight / 2 + mBorderOffset
					: result - (mVisibleMenuItemsCount * mMenuItemHeight / 2 + mBorderOffset);
			break;

		default:
			break;
		}

		return result;
	}

	/**
	 * This is the vertical counterpart. In orientations 1 and 2 Y stays at screenHeight. Otherwise
	 * up moves up and down moves down by count*height/2 + border, so the scroll buttons are offset
	 * along only one axis.
	 */
	private int getCoordYScrollButtons(boolean upButton, int screenHeight, int[] params) {
		int result = screenHeight;
		final int mVisibleMenuItemsCount = params[0];
		final int mMenuItemHeight = params[1];
		final int mBorderOffset = params[2];

		switch (MenuUtils.getCurrentMenuOrientation()) {
		case 1:
		case 2:
			break;

		default:
			result = upButton ? result - (mVisibleMenuItemsCount * mMenuItemHeight / 2 + mBorderOffset)
					: result + mVisibleMenuItemsCount * mMenuItemHeight / 2 + mBorderOffset;
			break;
		}

		return result;
	}

	/**
	 * Reads only params[1], but needs mUnPressedSprite to be set already. Outside orientations 1
	 * and 2 the increase button moves by half the item height minus the sprite width, and the
	 * decrease button moves the opposite way. For example, height 40 and sprite width 16 give
	 * increase = w + 4 and decrease = w - 4.
	 */
	private int getCoordXChangeValueButtons(boolean increaseButton, int screenWidth, int[] params) {
		int result = screenWidth;
		final int mMenuItemHeight = params[1];

		switch (MenuUtils.getCurrentMenuOrientation()) {

		case 1:
		case 2:
			break;

		default:
			result = increaseButton ? result + (mMenuItemHeight >> 1) - 
					mUnPressedSprite.getWidth() : result - (mMenuItemHeight >> 1) + mUnPressedSprite.getWidth();
			break;
		}

		return result;
	}

	/**
	 * In orientation 1 the increase button moves up by half the item height less the sprite height
	 * and the decrease button moves down by the same amount. Orientation 2 flips both signs, and
	 * other orientations keep screenHeight. With height 40 and sprite height 16, orientation 1
	 * gives h - 4 and h + 4.
	 */
	private int getCoordYChangeValueButtons(boolean increaseButton, int screenHeight, int[] params) {
		int result = screenHeight;
		final int mMenuItemHeight = params[1];

		switch (MenuUtils.getCurrentMenuOrientation()) {

		case 1:
			result = increaseButton ? result - (mMenuItemHeight >> 1) +  mUnPressedSprite.getHeight()
					: result + (mMenuItemHeight >> 1) - mUnPressedSprite.getHeight();
			break;

		case 2:
			result = increaseButton ? result + (mMenuItemHeight >> 1) - mUnPressedSprite.getHeight()
					: result - (mMenuItemHeight >> 1) + mUnPressedSprite.getHeight();
			break;

		default:
			break;
		}

		return result;
	}

	@Override
	public boolean isTouchInElement(int x, int y) {
		return mPressedSprite!=null &&  mCurrentCoordX - mPressedSprite.getWidth() <= x && x <= mCurrentCoordX + mPressedSprite.getWidth()
				&& mCurrentCoordY - mPressedSprite.getHeight() <= y && y <= mCurrentCoordY + mPressedSprite.getHeight();
	}

	/**
	 * Select feedback goes through App.changeSound, which the exit, demo and commit buttons call
	 * on every press.
	 */
	public void onPlaySelectSound() {
		App.changeSound();
	}
}
