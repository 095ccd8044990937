/*
 * Lets the player enter a name in a fixed-width field of text_maxchars + 1 cells, each holding one
 * KEYBOARD character. cursor_pos picks the cell and char_pos is the KEYBOARD index being edited.
 * callKeyPressed either writes a typed character directly or raises actions 42, 43, 51 or 52
 * through MenuManager, which come back into onAction. Commit stores the trimmed text in ADC.name
 * and opens the leaderboards. initTextField sets the field size, and onResourceCreate builds the
 * per-character sprites that drawTextField indexes. The field runs left to right in orientation 0
 * and top to bottom otherwise, and the button, cell and border geometry all follow that choice.
 */
package namco.pacman.cedemo.menu.pacmance.Menus;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.view.KeyEvent;

import namco.pacman.cedemo.ADC;
import namco.pacman.cedemo.App;
import namco.pacman.cedemo.BackImages;
import namco.pacman.cedemo.RM;
import namco.pacman.cedemo.Util;
import namco.pacman.cedemo.menu.Action;
import namco.pacman.cedemo.menu.Button;
import namco.pacman.cedemo.menu.MenuItem;
import namco.pacman.cedemo.menu.MenuManager;
import namco.pacman.cedemo.menu.MenuUtils;
import namco.pacman.cedemo.menu.pacmance.Buttons.StandartButton;
import namco.pacman.cedemo.menu.pacmance.GameMenu;
import namco.pacman.cedemo.porttoandroid.fromj2me.Sprite;

public class NicknameScreen extends StandartScreen {

	/**
	 * Order matters: indices 0 to 25 are letters, 26 to 35 are digits and the last index is space,
	 * which callKeyPressed relies on when mapping key codes.
	 */
	public final static String KEYBOARD = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 " ;
	public final static int KEYBOARDCHARS = KEYBOARD.length();

	protected Sprite[] charSprites;
	protected Sprite[] redCharSprites;
	protected Sprite headerSprite;
	protected Sprite enterNameSprite;
	protected Sprite yourPinSprite;

	protected int mButtonHOffset = 30;
	protected int mButtonVOffset = 120;

	protected int mPinOffsetPortrait = 60;
	protected int mPinOffsetLandscape = 60;
	protected int mEnterNameOffset = 75;
	protected int mEnterNameHeight = 40;

	/**
	 * One character per cell; initTextField sets its size, and clear plus setText rebuild it.
	 */
	StringBuffer text = new StringBuffer();
	int text_charwidth;
	int text_maxchars = 0;
	int text_color;
	/**
	 * cursor_pos ranges over 0..text_maxchars; char_pos indexes KEYBOARD.
	 */
	int cursor_pos = 0;
	int char_pos = 0;

	public NicknameScreen() {
		super(null, null, new MenuItem[] {},
				new Button[] { GameMenu.exitScreenButton,
				GameMenu.commitScreenButton,
				GameMenu.scrollUpButton,
				GameMenu.scrollDownButton,
				new StandartButton(-1, 12),
						new StandartButton(-1, 11) });
		setOrientation(0);
	}

	/**
	 * Ids 2 and 3 follow the cursor cell, offset by mButtonHOffset across the field (above or
	 * below in orientation 0, right or left otherwise). Ids 4 and 5 sit mButtonVOffset either side
	 * of the centre along the field.
	 */
	public int getButtonCoordX(int buttonid) {
		int orientation = MenuUtils.getCurrentMenuOrientation();
		switch (buttonid) {
		case 1:
			return 25;
		case 2:
			if (orientation == 0)
				return getCharCoordX(cursor_pos);
			else
				return getCharCoordX(cursor_pos) + mButtonHOffset;
		case 3:
			if (orientation == 0)
				return getCharCoordX(cursor_pos);
			else
				return getCharCoordX(cursor_pos) - mButtonHOffset;
		case 4:
			if (orientation == 0)
				return mCenterX - mButtonVOffset;
			else
				return mCenterX;
		case 5:
			if (orientation == 0)
				return mCenterX + mButtonVOffset;
			else
				return mCenterX;
		default:
			if (orientation == 0)
				return 295;
			else
				return 25;
		}
	}

	public int getButtonCoordY(int buttonid) {
		int orientation = MenuUtils.getCurrentMenuOrientation();

		switch (buttonid) {
		case 1:
			if (orientation == 0)
				return 455;
			else
				return 25;
		case 2:
			if (orientation == 0)
				return getCharCoordY(cursor_pos) - mButtonHOffset;
			else
				return getCharCoordY(cursor_pos);
		case 3:
			if (orientation == 0)
				return getCharCoordY(cursor_pos) + mButtonHOffset;
			else
				return getCharCoordY(cursor_pos);
		case 4:
			if (orientation == 0)
				return mCenterY;
			else
				return mCenterY - mButtonVOffset;
		case 5:
			if (orientation == 0)
				return mCenterY;
			else
				return mCenterY + mButtonVOffset;
		default:
			return 455;
		}
	}

	public boolean onAction(Action action) {
		switch (action.getId()) {
		// key pressed
		case 12: {
			// Returns whether the key was consumed.
			return callKeyPressed(action.getParams()[0]);
		}
		// next item
		case 42: {
			// char_pos is reset so that, after the wrapping move, a cell without a KEYBOARD
			// character becomes index 0; otherwise the cell's own character is kept and later
			// letter steps cycle from it.
			char_pos = 0;
			cursorRight(true);
			if (isChar(text.charAt(cursor_pos)))
				char_pos = getCharPos(text.charAt(cursor_pos));
			text.setCharAt(cursor_pos, KEYBOARD.charAt(char_pos));
			return true;
		}
		// previous item
		case 43: {
			char_pos = 0;
			cursorLeft(true);
			if (isChar(text.charAt(cursor_pos)))
				char_pos = getCharPos(text.charAt(cursor_pos));
			text.setCharAt(cursor_pos, KEYBOARD.charAt(char_pos));
			return true;
		}
		// previous letter
		case 51: {
			// Steps back one KEYBOARD entry with wraparound and writes it into the cursor cell at
			// once.
			prevLetter();
			text.setCharAt(cursor_pos, KEYBOARD.charAt(char_pos));
			return true;
		}
		// next letter
		case 52: {
			nextLetter();
			text.setCharAt(cursor_pos, KEYBOARD.charAt(char_pos));
			return true;
		}
		// commit
		case 61: {
			// getText already strips the field's space padding, so a field of only spaces counts
			// as empty. Both branches end at break, so the action reports false.
			String s = getText();
			s.trim();
			if (s.length() > 0) {

				ADC.name = getText();
				clear();
				// nickchange is raised only after the first launch; the first-launch flag is then
				// cleared, so later commits set nickchange.
				if (!App.firstleaderboardlaunch)
					App.nickchange = true;
				App.firstleaderboardlaunch = false;
				MenuManager.switchMenu(GameMenu.leaderboardsMenu);
			} else {
				// Empty input restores the previous ADC.name into the rebuilt field and stops the
				// commit button animation.
				clear();
				setText(ADC.name);
				GameMenu.commitScreenButton.setAnimation(false);
			}
			break;
		}
		// exit
		case 60: {
			// Leaves the field all spaces, discarding edits; the destination depends on whether
			// this is the first leaderboard launch.
			clear();
			setText("");
			if (App.firstleaderboardlaunch)
				MenuManager.switchMenu(GameMenu.mainMenu);
			else
				MenuManager.switchMenu(GameMenu.leaderboardsMenu);
			return true;
		}
		default:
			break;
		}
		return false;
	}

	public void onResourceCreate() {
		// Releasing first means a repeated call recycles the old sprites before new ones replace
		// them.
		onResourceRelease();
		Bitmap b;
		charSprites = new Sprite[KEYBOARDCHARS];
		redCharSprites = new Sprite[KEYBOARDCHARS];
		// Both sprite arrays follow KEYBOARD order, so drawTextField can index them by
		// getCharIndex; font2 supplies the sprites used for the cursor cell.
		for (int i = 0; i < KEYBOARDCHARS; i++) {
			b = App.font.mDrawEx(KEYBOARD.substring(i, i + 1), 0,
					0);
			charSprites[i] = new Sprite(b, 3);
			b.recycle();
			b = App.font2.mDrawEx(KEYBOARD.substring(i, i + 1), 0,
					0);
			redCharSprites[i] = new Sprite(b, 3);
			b.recycle();
		}
		b = App.fontheader.mDrawEx(
				RM.getText(191),
				0, 0);
		headerSprite = new Sprite(b, 3);
		b.recycle();
		b = App.font1.mDrawEx(RM.getText(207), 0,
				0);
		enterNameSprite = new Sprite(b, 3);
		b.recycle();
		b = App.font1.mDrawEx(RM.getText(206), 0,
				0);
		yourPinSprite = new Sprite(b, 3);
		b.recycle();
		// Applies the current orientation's transform to the new sprites.
		onRotate();
	}

	public void onResourceRelease() {
		// All sprites are created together, so testing charSprites alone guards every recycle
		// below. The commit button is made visible whether or not anything was released.
		if (charSprites != null) {
			int slen = charSprites.length;
			for (int i = 0; i < slen; i++) {
				charSprites[i].recycle();
				charSprites[i] = null;
				redCharSprites[i].recycle();
				redCharSprites[i] = null;
			}
			charSprites = null;
			redCharSprites = null;
			headerSprite.recycle();
			headerSprite = null;
			enterNameSprite.recycle();
			enterNameSprite = null;
			yourPinSprite.recycle();
			yourPinSprite = null;
		}
		GameMenu.commitScreenButton.setVisible(true);
	}

	public void onRotate() {
		// Sets the centre X that the cell, button and border geometry use, then rotates existing
		// sprites to the current transform.
		if (MenuUtils.getCurrentMenuOrientation() == 0)
			mCenterX = 160;
		else
			mCenterX = 120;
		if (charSprites != null) {
			int spritetransform = MenuUtils.getCurrentSpriteTransform();
			int slen = charSprites.length;
			for (int i = 0; i < slen; i++) {
				charSprites[i].setTransform(spritetransform);
				redCharSprites[i].setTransform(spritetransform);
			}
			headerSprite.setTransform(spritetransform);
			enterNameSprite.setTransform(spritetransform);
			yourPinSprite.setTransform(spritetransform);
		}
	}

	public void onScreenDraw(Canvas g) {
		// The commit button appears whenever the name is non-blank, but is hidden for blank input
		// only while mState is 0 or 1.
		String s = getText();
		s.trim();
		if (s.length() > 0)
			GameMenu.commitScreenButton.setVisible(true);
		else if (mState == 0 || 1 == mState)
			GameMenu.commitScreenButton.setVisible(false);
		// Orientation follows the hardware keyboard: an exposed QWERTY keyboard selects
		// orientation 2; a hidden one, or no QWERTY keyboard, selects 0.
		Configuration config = App.app.getResources().getConfiguration();
		if (Configuration.KEYBOARD_QWERTY == config.keyboard) {
			if (Configuration.HARDKEYBOARDHIDDEN_YES == config.hardKeyboardHidden) {
				if (getOrientation() != 0) {
					setOrientation(0);
				}
			}
			if (Configuration.HARDKEYBOARDHIDDEN_NO == config.hardKeyboardHidden) {
				if (2 != getOrientation()) {
					GameMenu.nicknameScreen
							.setOrientation(2);
				}
			}
		} else {
			if (getOrientation() != 0) {
				setOrientation(0);
			}
		}

		onDrawHeader(g);
		drawTextField(g);
	}

	protected void onDrawHeader(Canvas g) {
		if (MenuUtils.getCurrentMenuOrientation() == 0) {
			// Shifting right by one halves a width, which centres each sprite on mCenterX.
			headerSprite.setPosition(mCenterX - (headerSprite.getWidth() >> 1),
					8);
			headerSprite.paint(g);
			enterNameSprite.setPosition(
					mCenterX - (enterNameSprite.getWidth() >> 1), mCenterY - mEnterNameOffset);
			enterNameSprite.paint(g);
			// The PIN lines appear only when ADC.pin is non-null and non-empty.
			if (ADC.pin != null && !ADC.pin.equals(new String(""))) {
			yourPinSprite
			.setPosition(
			mCenterX - (yourPinSprite.getWidth() >> 1),
			mPinOffsetPortrait);
			yourPinSprite.paint(g);
			App.font1.drawString(
			g,
			ADC.pin,
			mCenterX,
			mPinOffsetPortrait
			+ App.font1.getStringHeight(),
			1);
			}
		} else {
			// In the rotated layout the header is right-aligned at x 312 and centred vertically.
			headerSprite.setPosition(312
					- headerSprite.getWidth(),
					mCenterY - (headerSprite.getHeight() >> 1));
			headerSprite.paint(g);
			enterNameSprite.setPosition(mCenterX + mEnterNameOffset
					- enterNameSprite.getWidth(), mCenterY
					- (enterNameSprite.getHeight() >> 1));
			enterNameSprite.paint(g);
			if (ADC.pin != null && !ADC.pin.equals(new String(""))) {
				yourPinSprite.setPosition(320 - mPinOffsetLandscape,
						mCenterY - (yourPinSprite.getHeight() >> 1));
				yourPinSprite.paint(g);
				// The PIN text must be rotated like the other sprites, so a temporary sprite is
				// built, transformed, drawn and recycled on every frame.
				Bitmap b = App.font1.mDrawEx(ADC.pin, 0, 0);
				Sprite pinSprite = new Sprite(b, 3);
				b.recycle();
				pinSprite
						.setTransform(MenuUtils.getCurrentSpriteTransform());
				pinSprite.setPosition(320 - mPinOffsetLandscape
						- App.font1.getStringHeight(), mCenterY
						- (pinSprite.getHeight() >> 1));
				pinSprite.paint(g);
				pinSprite.recycle();
			}
		}
	}

	public void onDrawBackGround(Canvas g) {
		BackImages.setBitmapType(6);
		Util.drawBitmapOffset(g, BackImages.mBackBitmap, 0, 0, null);
	}

	/**
	 * The border grows with phase / maxPhases. Example: phase 5 of 10, mEnterNameHeight 40 gives
	 * top = centreY - 170 * 5 / 2 / 10 = centreY - 42 and bottom = centreY + 32, with left and
	 * right at ±150. Other orientations swap the axes.
	 */
	public void onDrawBorder(Canvas g, int phase, int maxPhases) {
		int borderLeft;
		int borderTop;
		int borderRight;
		int borderBottom;
		borderLeft = mCenterX - 150;
		borderTop = mCenterY - (mEnterNameHeight + 130) * phase / 2
				/ maxPhases;
		borderRight = mCenterX + 150;
		borderBottom = mCenterY + (130) * phase / 2 / maxPhases;
		if (MenuUtils.getCurrentMenuOrientation() != 0) {
			borderLeft = mCenterX - (130) * phase / 2 / maxPhases;
			borderTop = mCenterY - 150;
			borderRight = mCenterX + (mEnterNameHeight + 130) * phase / 2 / maxPhases;
			borderBottom = mCenterY + 150;
		}
		MenuUtils.drawBorder(g, borderLeft, borderTop, borderRight,
				borderBottom);
		// Outside states 1, 2 and 4 and without fade animation, drawing is clipped to the border
		// inset by 8 px. A border too small for that inset clips to a single pixel, so nothing
		// visible is drawn inside it.
		if (1 != mState && 4 != mState && 2 != mState && !mFadeAnimation) {
			if (borderTop + 8 > borderBottom
					- 8
					|| borderLeft + 8 > borderRight
							- 8) {
				g.clipRect(0, 0, 1, 1, Region.Op.REPLACE);
			} else {
				g.clipRect(borderLeft + 8, borderTop
						+ 8, borderRight - 8,
						borderBottom - 8, Region.Op.REPLACE);
			}
		}
	}

	/**
	 * Initializes the input field.
	 * 
	 * @param charwidth
	 *            Width of a single character cell in pixels.
	 * @param rows
	 *            Number of characters in the field.
	 * @param color
	 *            Color of the underlines.
	 */
	public void initTextField(int charwidth, int rows, int color) {
		text_charwidth = charwidth;
		// text_maxchars is the last cell index, one less than the cell count.
		text_maxchars = rows - 1;
		text_color = color;
		text.setLength(rows);
		setText("");
	}

	/**
	 * Gets the total width of the input field in pixels.
	 */
	public int getTextFieldWidth() {
		// Cells plus quarter-width gaps between them. Example: charwidth 16, 8 cells gives 16 * 8
		// + 4 * 7 = 156.
		return text_charwidth * (text_maxchars + 1) + (text_charwidth >> 2)
				* text_maxchars;
	}

	/**
	 * Checks whether a character is an enterable character (part of
	 * KEYBOARD).
	 * 
	 */
	boolean isChar(char chr) {
		return KEYBOARD.indexOf(chr) != -1;
	}

	/**
	 * Returns the position of a character in KEYBOARD, or -1.
	 * 
	 */
	int getCharPos(char chr) {
		// Unlike getCharIndex, this returns -1 for characters outside KEYBOARD, so callers test
		// isChar first.
		return KEYBOARD.indexOf(String.valueOf(chr));
	}

	/**
	 * Moves cursor one item to the left.
	 * 
	 * @param looped
	 *            Automatically "loops" around from the first to last item?
	 */
	void cursorLeft(boolean looped) {
		// The looped form wraps from cell 0 to the last cell and serves actions 42 and 43; typed
		// input uses the non-looped form, which stops at the field ends.
		if (looped) {
			if (cursor_pos > 0) {
				--cursor_pos;
			} else {
				cursor_pos = text_maxchars;
			}
		} else {
			if (cursor_pos > 0) {
				--cursor_pos;
			}
		}
	}

	/**
	 * Moves cursor one item to the right.
	 * 
	 * @param looped
	 *            Automatically "loops" around from the last to first item?
	 */
	void cursorRight(boolean looped) {
		if (looped) {
			if (cursor_pos < text_maxchars) {
				++cursor_pos;
			} else
				cursor_pos = 0;
		} else {
			if (cursor_pos < text_maxchars) {
				++cursor_pos;
			}
		}
	}

	void nextLetter() {
		// Wraps around. Example: the last index, 36, steps to 0 ('A').
		char_pos = (char_pos + 1 >= KEYBOARDCHARS) ? 0 : char_pos + 1;
	}

	void prevLetter() {
		char_pos = (char_pos <= 0) ? KEYBOARDCHARS - 1 : char_pos - 1;
	}

	/**
	 * Sets the text of the input field.
	 * 
	 * @param s
	 *            Input text.
	 */
	public void setText(String s) {
		// Characters are inserted rather than overwritten, so callers clear first to keep exactly
		// text_maxchars + 1 cells. Example: "AB" with text_maxchars 7 inserts A and B, then spaces
		// at 2..7, giving 8 cells.
		int cnt = s.length();
		int i = -1;
		while (++i < cnt) {
			text.insert(i, s.charAt(i));
		}
		for (i = cnt; i <= text_maxchars; ++i) {
			text.insert(i, ' ');
		}
	}

	public void clear() {
		text.delete(0, text.length());
	}

	public final String getText() {
		// Trimming strips the padding at both ends; spaces inside a name stay.
		return text.toString().trim();
	}

	int getCharIndex(char chr) {
		for (int i = 0; i < KEYBOARDCHARS; i++)
			if (chr == KEYBOARD.charAt(i))
				return i;
		return 0;
	}

	int getCharCoordX(int index) {
		// Cell pitch is a char width plus a quarter. Example: width 16 gives pitch 20; with
		// text_maxchars 7 and centre 160, cell 0 is at 160 - 3 * 20 - 10 = 90 and cell 7 at 230.
		// Cells spread along X only in orientation 0.
		int charwidth = text_charwidth + (text_charwidth >> 2);
		int x = mCenterX;
		if (MenuUtils.getCurrentMenuOrientation() == 0) {
			x = mCenterX - ((text_maxchars >> 1) - index) * charwidth
					- (charwidth >> 1);
		}
		return x;
	}

	int getCharCoordY(int index) {
		// Same spacing as getCharCoordX, applied along Y in the rotated layout.
		int charwidth = text_charwidth + (text_charwidth >> 2);
		int y = mCenterY;
		if (MenuUtils.getCurrentMenuOrientation() != 0) {
			y = mCenterY - ((text_maxchars >> 1) - index) * charwidth
					- (charwidth >> 1);
		}
		return y;
	}

	/**
	 * Draws out the cursor symbol and the current characters of the input
	 * fields.
	 * 
	 * @param g
	 *            The canvas to draw on.
	 */
	void drawTextField(Canvas g) {
		// An empty buffer, such as right after clear, draws nothing.
		if (text.length() < 1)
			return;
		Paint thePaint = new Paint();
		thePaint.setStyle(Paint.Style.FILL);
		// OR-ing in full alpha makes an RGB-only text_color draw opaque.
		thePaint.setColor(0xff000000 | text_color);
		int orientation = MenuUtils.getCurrentMenuOrientation();
		for (int i = 0; i <= text_maxchars; ++i) {
			int x = getCharCoordX(i);
			int y = getCharCoordY(i);

			// Cells holding characters outside KEYBOARD get no sprite but still get their
			// underline.
			if (isChar(text.charAt(i))) {
				int j = getCharIndex(text.charAt(i));
				if (i == cursor_pos) {
					redCharSprites[j].setPosition(x
							- (redCharSprites[j].getWidth() >> 1), y
							- (redCharSprites[j].getHeight() >> 1));
					redCharSprites[j].paint(g);
				} else {
					charSprites[j].setPosition(x
							- (redCharSprites[j].getWidth() >> 1), y
							- (redCharSprites[j].getHeight() >> 1));
					charSprites[j].paint(g);
				}
			}
			if (orientation == 0) {
				// The underline sits half a font height below the cell centre and spans
				// text_maxchars pixels; in the rotated layout it is a vertical line to the left of
				// the cell.
				g.drawLine(x - (text_maxchars >> 1), y
						+ (App.font.getStringHeight() >> 1), x
						+ (text_maxchars >> 1), y
						+ (App.font.getStringHeight() >> 1), thePaint);
			} else {
				g.drawLine(x - (App.font.getStringHeight() >> 1), y
						- (text_maxchars >> 1), x
						- (App.font.getStringHeight() >> 1), y
						+ (text_maxchars >> 1), thePaint);
			}
		}
	}

	/**
	 * Handles a key press.
	 * 
	 * @param keycode
	 *            Android key code.
	 */
	boolean callKeyPressed(int keycode) {
		boolean result = false;
		boolean moveright = true;
		// place symbol, send cursor way from left to right
		if (keycode >= KeyEvent.KEYCODE_0 && keycode <= KeyEvent.KEYCODE_9) {
			// Digit keys map to indices 26..35. Example: KEYCODE_3 gives 29, which is '3'.
			char_pos = keycode - KeyEvent.KEYCODE_0 + 26;
			result = true;
		} else if (keycode >= KeyEvent.KEYCODE_A && keycode <= KeyEvent.KEYCODE_Z) {
			char_pos = keycode - KeyEvent.KEYCODE_A + 0;
			result = true;
		} else if (keycode == KeyEvent.KEYCODE_SPACE) {
			char_pos = KEYBOARDCHARS - 1;
			result = true;
		} else if (keycode == KeyEvent.KEYCODE_DEL) {
			// Delete writes a space into the current cell and then moves the cursor left instead
			// of right.
			char_pos = KEYBOARDCHARS - 1;
			result = true;
			moveright = false;
			// remove last character
		}
		if (result) {
			// The typed character is written, then the cursor moves without wrapping. The new
			// cell's character is read back into char_pos so letter steps continue from it, and a
			// non-KEYBOARD character there becomes index 0.
			text.setCharAt(cursor_pos, KEYBOARD.charAt(char_pos));
			char_pos = 0;
			if (moveright)
				cursorRight(false);
			else
				cursorLeft(false);
			if (isChar(text.charAt(cursor_pos)))
				char_pos = getCharPos(text.charAt(cursor_pos));
			text.setCharAt(cursor_pos, KEYBOARD.charAt(char_pos));
		} else if (MenuUtils.getCurrentMenuOrientation() == 0) {
			// In orientation 0, up and down change the letter while left and right move between
			// cells.
			switch (keycode) {
			// previous character of the selected item
			case KeyEvent.KEYCODE_DPAD_UP:
				MenuManager.generateAction(new Action(51,
						new int[] {}));
				result = true;
				break;
			// next character of the selected item
			case KeyEvent.KEYCODE_DPAD_DOWN:
				MenuManager.generateAction(new Action(52,
						new int[] {}));
				result = true;
				break;
			// previously selected item
			case KeyEvent.KEYCODE_DPAD_LEFT:
				MenuManager
						.generateAction(new Action(43,
								new int[] {}));
				result = true;
				break;
			// next selected item
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				MenuManager.generateAction(new Action(42,
						new int[] {}));
				result = true;
				break;
			}
		} else {
			// The rotated layout turns the pad: up and down move between cells, while left gives
			// the next letter and right the previous one.
			switch (keycode) {
			// previously selected item
			case KeyEvent.KEYCODE_DPAD_UP:
				MenuManager
						.generateAction(new Action(43,
								new int[] {}));
				result = true;
				break;
			// next selected item
			case KeyEvent.KEYCODE_DPAD_DOWN:
				MenuManager
						.generateAction(new Action(42,
								new int[] {}));
				result = true;
				break;
			// next character of the selected item
			case KeyEvent.KEYCODE_DPAD_LEFT:
				MenuManager.generateAction(new Action(52,
						new int[] {}));
				result = true;
				break;
			// previous character of the selected item
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				MenuManager.generateAction(new Action(51,
						new int[] {}));
				result = true;
				break;
			}

		}
		// Any other key returns false so the caller can handle it.
		return result;
	}
}
