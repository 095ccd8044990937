/*
 * Hosts pluggable store modules behind a singleton that initGameStore creates. Modules are built
 * on demand by numeric index or class name, cached in a string-keyed table, and the active one
 * receives cycle, input, command and paint calls. Android key and touch callbacks just record the
 * latest event and raise a flag, and doDraw consumes those flags once per frame before painting
 * and pacing the frame to at least 100 ms. Resources are read record by record from packed binary
 * files through RMWrapper and decoded into strings, bitmaps, byte arrays or nested arrays. Bitmap
 * fonts built from those resources hold packed 64-bit glyph entries, with a locale table searched
 * before the main one; drawString, getStringWidth and divideBreaker draw, measure and wrap text
 * with them, or with the system Paint for font 0. Small strings persist in private app files as
 * UTF-16BE.
 */
package namco.pacman.cedemo.gamestore.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import namco.pacman.cedemo.gamestore.moregames.MoreGamesModule;
import namco.pacman.cedemo.gamestore.smssender.SMSSenderModule;
import namco.pacman.cedemo.menu.MenuManager;
import namco.pacman.cedemo.menu.pacmance.GameMenu;
import namco.pacman.cedemo.porttoandroid.fromj2me.Command;
import namco.pacman.cedemo.porttoandroid.fromj2me.CommandHandler;
import namco.pacman.cedemo.porttoandroid.fromj2me.CommandListener;
import namco.pacman.cedemo.porttoandroid.fromj2me.RMWrapper;

public class GameStore implements Resources, Params, CommandListener {

	public static final int KEY_BACK = 8;
	public static final int KEY_DOWN = 6;
	public static final int KEY_LEFT = 4;
	public static final int KEY_RIGHT = 3;
	public static final int KEY_SELECT = 7;
	public static final int KEY_UP = 5;
	public static final int SK_CANCEL = 2;
	public static final int SK_OK = 1;
	public static final byte SYSTEM_FONT = 0;

	/**
	 * Decides whether doDraw paints; module start, destroy and key-up handling switch it off and
	 * hand control back to the main menu.
	 */
	private boolean mVisible = false;
	public boolean getVisible() {
		return mVisible;
	}
	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	
	public void setFullScreenMode(boolean paramBoolean){

	}

	/**
	 * Private so the single instance is made by initGameStore, which must run before the static
	 * getResource(int, boolean), because the resource file name and extension it relies on are
	 * static fields set here.
	 */
	private GameStore(Context context){
		mContext = context;

		mCommandHandler = new CommandHandler();
		mCommandHandler.setCommandListener(this);

		// Splits the bundle path at its last dot, giving the name "/gs_resources" and the
		// extension "bin", so getResource can insert a language suffix between them.
		int i = "/gs_resources.bin".lastIndexOf('.');

		resourcesFileName = "/gs_resources.bin".substring(0, i);
		resourcesFileExt = "/gs_resources.bin".substring(i + 1, "/gs_resources.bin".length());

		setFullScreenMode(true); 

		fontsImages = new Bitmap[MAX_FONTS][];
		fontsImagesLocale = new Bitmap[MAX_FONTS][];
		fontsLetters = new long[MAX_FONTS][];
		fontsLettersLocale = new long[MAX_FONTS][];

		fontsHeights = new int[MAX_FONTS]; 
		Rect bounds = new Rect();
		// Measures only the first character, "y", so font 0's height is the bounds of that glyph;
		// its baseline slot holds the Paint descent.
		textPaint.getTextBounds("yY", 0, 1, bounds);
		fontsHeights[0] = bounds.bottom - bounds.top; 

		fontsBaselines = new int[MAX_FONTS]; 
		fontsBaselines[0] = (int)textPaint.descent();
	}

	public static void initGameStore(Context context){
		instance = new GameStore(context);
	}
	public void setParent(IGamesStore paramForm){
		parent = paramForm;
	}

	// Runs one frame: module logic, queued input, drawing and frame pacing
	public void doDraw(Canvas canvas){

		// Order within a frame is fixed: module logic first, then at most one pending event of
		// each kind (press, repeat, pointer press, drag), then painting, so input seen this frame
		// is painted in the same call.
		if (isRunning) {

			long beginTime = System.currentTimeMillis();
			try {
				// The screen size is reset to a fixed 320x480 each frame, overriding any value
				// assigned elsewhere.
				realScreenW = 320;
				realScreenH = 480;

				if (currentModule != null)
					currentModule.cycle();
				if (keyPressedFlag) {
					keyPressedFlag = false;
					if (currentModule != null)
						currentModule.keyPressed(keyPressed);
				}

				if (keyRepeatedFlag) {
					keyRepeatedFlag = false;
					if (currentModule != null)
						currentModule.keyRepeated(keyPressed);
				}

				if (pointerPressedFlag) {
					pointerPressedFlag = false;
					if (currentModule != null)
						currentModule.pointerPressed(pointerX, pointerY);
				}

				if (pointerDraggedFlag) {
					pointerDraggedFlag = false;
					if (currentModule != null)
						currentModule.pointerDragged(pointerX, pointerY);
				}

				// Rechecked because a module callback above may have stopped the store during this
				// frame.
				if (isRunning) {
					if (mVisible) {
						onDraw(canvas);
					}
					try {
						long elapsedTime = System.currentTimeMillis()
								- beginTime;
						// Pads the frame to 100 ms: if the work took 30 ms the thread sleeps 70
						// ms; at 100 ms or more it only yields.
						if (elapsedTime < 100) {
							Thread.sleep(100 - elapsedTime);
						} else {
							Thread.yield();
						}
					} catch (InterruptedException interruptedexception) {
					}
				}
			} catch (Exception exception1) {
			}
		}
	}

	/**
	 * Tests membership in a comma-separated list: the whole list, the first item, an inner item
	 * bounded by commas, or the last item. For "12,3" and "3", lastIndexOf(",3") is 2 and 4 - 1 -
	 * 1 is 2, so it matches; a null or blank list is always false.
	 */
	public static boolean isKey(String keyCodes, String keyToCheck){		
		return  keyCodes != null && !keyCodes.trim().equals("")
				&& (   keyCodes.equals(keyToCheck)
						|| keyCodes.indexOf(keyToCheck + ",") == 0
						|| keyCodes.indexOf("," + keyToCheck+",") != -1 
						|| (keyCodes.length() > keyToCheck.length() && keyCodes.lastIndexOf("," + keyToCheck) == keyCodes.length() - keyToCheck.length() - 1));
	}

	public void keyRepeated(int i) {
		// A repeat is delivered only once 200 ms have passed since the last keyPressed, so the
		// first hold period yields no repeats.
		if(System.currentTimeMillis() - keyPressedTime > 200){
			keyPressed = defineKey(i);
			keyRepeatedFlag = true;
		}
	}

	/**
	 * Translates an Android key code to the store's key constants; D-pad centre and the call key
	 * both mean SK_OK, digit 0 means KEY_SELECT, and any other code yields 0.
	 */
	public int defineKey(int i){
		int keyIndex = 0; 

		switch(i){
		case KeyEvent.KEYCODE_DPAD_UP:
			keyIndex = KEY_UP;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			keyIndex = KEY_DOWN;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			keyIndex = KEY_LEFT;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			keyIndex = KEY_RIGHT;
			break;
		case KeyEvent.KEYCODE_0:
			keyIndex = KEY_SELECT;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			keyIndex = SK_OK;
			break;
		case KeyEvent.KEYCODE_CALL:
			keyIndex = SK_OK;
			break;
		case KeyEvent.KEYCODE_BACK:
			keyIndex = SK_CANCEL;
			break;
		}
		return keyIndex;

	}

	public void keyPressed(int i){
		// Stamps the press time that keyRepeated measures its 200 ms delay against.
		keyPressedTime = System.currentTimeMillis();

		keyPressed = defineKey(i);
		keyPressedFlag = true;
		keyReleasedFlag = false;
	}

	public void keyReleased(int i){
		if (keyReleasedFlag){
			keyPressed = defineKey(i);
			keyPressedFlag = true;
			keyReleasedFlag = true;
		}
	}

	/**
	 * Returns the module's initActive result, or true without reinitialising when the module is
	 * already current, or false when the index yields no module. With storeActive, the old current
	 * module is removed from the cache and destroyed, so asking for its index later builds a fresh
	 * instance. Without it, the new module is initialised but does not become current.
	 */
	public boolean setCurrentModule(int newModule, Object initParams[], boolean storeActive){
		Module tmp = getModule(newModule);
		if(tmp == null) 
			return false;
		boolean result;

		if(tmp == currentModule) 
			result = true; 
		else{
			if (currentModule!=null && storeActive) {
				modules.remove(""+currentModuleIndex);
				currentModule.destroy();
			}

			// Re-put because the removal above drops the new module's own entry when it shares the
			// old current index.
			modules.put(""+newModule, tmp); 
			result = tmp.initActive(initParams);
			if (storeActive){
				currentModule = tmp;
				currentModuleIndex = newModule;
			}

			// A module that does not paint hides the store and brings back the main menu when no
			// menu is active.
			if(result){
				if(tmp.needPaint()){ 
					mVisible = true;
				}else{ 
					mVisible = false;
					if(!MenuManager.isMenuActive())
						MenuManager.setActiveMenu(GameMenu.mainMenu);
				}
			}
		}
		return result;
	}

	public boolean startModule(int newModule, Object initParams[]){
		return setCurrentModule(newModule, initParams, true);
	}

	public boolean startModule(int newModule, int newState) {

		// Wraps the state as the module's single init parameter.
		Object initParams[] = new Object[1];
		initParams[0] = new Integer(newState);
		return startModule(newModule, initParams);
	}
	
	/**
	 * Shares the module table with getModule, keyed here by class name rather than by index
	 * string; any lookup or instantiation failure, or a class that is not a Module, yields null.
	 */
	public Module getModuleForName(String classname){
		Module tmp = null;
		try{
			Object o = modules.get(classname);
			if (o != null)
				return (Module)o;
			Object moduleObject = Class.forName(classname).newInstance();
			if (moduleObject instanceof Module) {
				tmp = (Module)moduleObject;
				modules.put(classname, tmp);
				return tmp;
			}
			return null;
		}
		catch (ClassNotFoundException e) { return null; }
		catch(Exception e) { return null; }
	}

	/**
	 * Painting is skipped entirely while dontRepaint is set.
	 */
	protected void onDraw(Canvas g) {
		try {
			if (!dontRepaint){
				paint1(g);
			}
		} catch (Exception e) {
		}
	}

	public void paint1(Canvas g) {
		realScreenW = 320;
		realScreenH = 480;
		try {
			if (currentModule != null)
				currentModule.paint(g);
		} catch (Exception e) {
		}

	}

	/**
	 * Parses a font descriptor: a signed height byte, a signed baseline byte, an unsigned glyph
	 * count (0 to 255), then that many packed longs. With cleanAfter the data fills the main
	 * tables; otherwise it fills the locale tables and height and baseline are read but discarded,
	 * so locale fonts reuse the main font's metrics. A truncated descriptor leaves the tables
	 * partly filled.
	 */
	public void loadFont(Bitmap[] img, byte res[], byte font, boolean cleanAfter){

		DataInputStream dis = null;

		try {
			dis = new DataInputStream(new ByteArrayInputStream(res));
			if(cleanAfter){
				fontsImages[font] = img;
				fontsHeights[font] = dis.readByte();
				fontsBaselines[font] = dis.readByte(); 
				int l = dis.readUnsignedByte(); 
				fontsLetters[font] = new long[l];
				for(int k = 0; k < l; k++)
					fontsLetters[font][k] = dis.readLong();
			}
			else{
				fontsImagesLocale[font] = img;
				dis.readByte();
				dis.readByte(); 
				int l = dis.readUnsignedByte(); 
				fontsLettersLocale[font] = new long[l];
				for(int k = 0; k < l; k++)
					fontsLettersLocale[font][k] = dis.readLong();
			}
		} catch (IOException ioe) {
		}finally{
			if(dis != null)
				try{
					dis.close();
				}catch(IOException e){}
		}
	}

	/**
	 * Loads a locale overlay for an existing font slot from the language-specific bundle; nothing
	 * is registered when the descriptor is absent.
	 */
	public void loadFont(int imageResources[], int fontResource, byte font){

		Bitmap[] img = new Bitmap[imageResources.length];
		for (int i = 0; i < imageResources.length; i++) {
			img[i] = (Bitmap) getResource(imageResources[i], false); 
		}
		byte[] font_res = (byte[]) getResource(fontResource, false); 
		if (font_res == null){
		}
		else{
			loadFont(img, font_res, font, false);						
		}

	}

	/**
	 * Registers a font from the common bundle in the next free slot and returns that slot. Slots
	 * start at 1 because 0 is the system font, and cleanFonts resets the counter to 1.
	 */
	public byte loadFont(int imageResources[], int fontResource){

		byte fontIndex = lastFontIndex;
		Bitmap[] img;
		img = new Bitmap[imageResources.length];

		for (int i = 0; i < imageResources.length; i++) {
			img[i] = (Bitmap) getResource(imageResources[i], true);
		}

		byte[] font = (byte[]) getResource(fontResource, true); 
		loadFont(img, font, fontIndex, true);

		lastFontIndex++;
		return fontIndex;
	}

	// Binary search over letters sorted by the character stored in the top 16 bits
	private int getIndex(char inp, byte fontIndex, long memLetters[][]){

		if(memLetters[fontIndex] == null) 
			return -1;
		int start = 0;
		int end = memLetters[fontIndex].length - 1;
		char startC = (char)(memLetters[fontIndex][start] >> 48);
		char endC = (char)(memLetters[fontIndex][end] >> 48);
		if(inp < startC || inp > endC) 
			return -1;
		if(endC == inp) 
			return end;

		int delta = end;
		int index = delta / 2;

		while((char)(memLetters[fontIndex][index] >> 48) != inp){
			if((char)(memLetters[fontIndex][index] >> 48) > inp)
				end = index; 
			else
				start = index; 
			if((delta = end - start) <= 1 && ((char)(memLetters[fontIndex][end] >> 48) != inp && (char)(memLetters[fontIndex][start] >> 48) != inp))
				return -1;
			index = (start + end) / 2;
		}
		return index;

	}

	public void drawString(Canvas g, byte fontIndex, byte imgIndex, String strInp, int iX, int iY,
						   int pos, int xMin, int yMin, int xMax, int yMax, int color) {



		// Vertical anchors: 0x20 lifts the text by the full font height, 0x40 by the baseline
		// value, 2 by half the height; otherwise iY is used as given.
		if((pos & 0x20)!= 0){   
			iY -= fontsHeights[fontIndex];
		}
		else if((pos & 0x40) != 0){   
			iY -= fontsBaselines[fontIndex];

		}
		else if((pos & 2) != 0){   
			iY -= fontsHeights[fontIndex] / 2;

		}		

		// Horizontal anchors: 8 right-aligns by moving left the full string width, 1 centres by
		// moving half of it.
		if((pos & 8)!= 0){   
			iX -= getStringWidth(strInp, fontIndex);  
		}
		else if((pos & 1) != 0){   
			iX -= (getStringWidth(strInp, fontIndex) / 2); 

		}
		
		if (fontIndex != SYSTEM_FONT) {

			int iStrLngth = strInp.length();
			int iCharSpace = 0;
			for (int iLoop = 0; iLoop < iStrLngth; iLoop++)
			{
				int iDestX = iX + iCharSpace;
				char cC = strInp.charAt(iLoop);

				// Also sets fontsLettersCurrent to the table the glyph came from, so the next
				// lines must read it before another lookup runs; characters with no glyph are
				// skipped and take no space.
				int index = getIndexOfChar(cC, fontIndex);
				if(index == -1){
					continue;
				}

				// Glyph layout: bits 48-63 the character, 40-47 and 32-39 the glyph's x and y in
				// the sheet, 24-31 width, 16-23 height, 8-15 signed extra advance, 0-7 signed
				// vertical offset.
				long trietto = fontsLettersCurrent[fontIndex][index];

				int charW = (int)((trietto >> 24) & 0xFF);
				int charH = (int)((trietto >> 16) & 0xFF);
				byte charDy = (byte) (trietto & 0xFF);

				// Places the glyph top from the anchor line and the font metrics. Example: iY 100,
				// glyph height 10, offset 2, font height 12, baseline 3 gives 100 - 10 + 2 + 3 - 9
				// = 86.
				int charY = iY - charH + charDy + fontsBaselines[fontIndex] - (fontsHeights[fontIndex]-fontsBaselines[fontIndex]);

				// Replaces the clip with the glyph cell, so drawing the whole sheet shifted by the
				// glyph's sheet position shows only that glyph.
				g.clipRect(iDestX, charY, iDestX + charW, charY + charH, Region.Op.REPLACE);
				if(fontsLettersCurrent == fontsLetters)
					g.drawBitmap(fontsImages[fontIndex][imgIndex], iDestX - (int)((trietto >> 40) & 0xFF) , charY - (int)((trietto >> 32) & 0xFF), null);
				else
					g.drawBitmap(fontsImagesLocale[fontIndex][imgIndex], iDestX - (int)((trietto >> 40) & 0xFF) , charY - (int)((trietto >> 32) & 0xFF), null);

				// Advances by width plus signed extra spacing, the same amount charWidth reports,
				// so measured and drawn widths agree.
				iCharSpace += (byte)((trietto >> 8) & 0xFF) + charW + ADDITIONAL_LETTER_SPACING;
			}

			// Replaces the clip with the caller's area, treating xMax and yMax as width and height
			// from xMin and yMin.
			g.clipRect(xMin, yMin, xMin + xMax, yMin + yMax, Region.Op.REPLACE);

		} else {
			// Forces full opacity, so the caller passes only RGB.
			textPaint.setColor(0xff000000|color);
			g.clipRect(xMin, yMin, xMin + xMax, yMin + yMax, Region.Op.REPLACE);
			g.drawText(strInp, iX, iY, textPaint);
		}

	}

	public int getStringWidth(String strInp, byte fontIndex)
	{
		int strWidth = 0;
		if (fontIndex == SYSTEM_FONT) {
			// Font 0 is measured with the Paint; other fonts sum per-character advances, and
			// characters with no glyph count as 0.
			strWidth = (int)textPaint.measureText(strInp);
		} else {
			int iStrLngth = strInp.length();
			for (int iLoop = 0; iLoop < iStrLngth; iLoop++)
			{
				char cC = strInp.charAt(iLoop);
				int charW = charWidth(cC, fontIndex);
				strWidth += charW;
			}
		}
		return strWidth;
	}

	private int getIndexOfChar(char cC, byte fontIndex){
		int index;

		// Lookup order: locale table, main table, then both again with the character lowered by
		// 32, so 'a' (97) falls back to 'A' (65). fontsLettersCurrent is left pointing at the
		// table that matched.
		fontsLettersCurrent = fontsLetters;
		index = getIndex(cC, fontIndex, fontsLettersLocale);
		if(index == -1){
			index = getIndex(cC, fontIndex, fontsLetters);
			if(index == -1){
				cC -= 32;
				index = getIndex(cC, fontIndex, fontsLettersLocale);
				if(index == -1){ 
					index = getIndex(cC, fontIndex, fontsLetters);
				}else{
					fontsLettersCurrent = fontsLettersLocale;
				}
			}
		}else{
			fontsLettersCurrent = fontsLettersLocale;
		}
		return index;
	}

	private int charWidth(char cC, byte fontIndex){
		int charW = 0;
		char[] array = new char[1];
		array[0] = cC;
		if (fontIndex == SYSTEM_FONT) {
			charW = (int)textPaint.measureText(array, 0, 1);
		} else {
			int index = getIndexOfChar(cC, fontIndex);
			if(index != -1){
				long trietto = fontsLettersCurrent[fontIndex][index];
				charW = (int)((trietto >> 24)&0xFF)+ (byte)((trietto >> 8)&0xFF) + ADDITIONAL_LETTER_SPACING;
			}
		}
		return charW;
	}


	/**
	 * Splits on newlines, then replaces each line wider than viewportWidth in place with wrapped
	 * pieces and goes on after them. Example with viewport 50, space 5 and three 20-wide words:
	 * widths 25 and 50 still fit, the third would reach 75, so the first two words become a line
	 * and the third starts the next.
	 */
	public String[] divideBreaker(String readedString,
								  int viewportWidth, byte fontIndex) {
		Vector strings = splitByString(readedString, '\n');

		int whitespaceWidth = charWidth(' ', fontIndex);

		int stringIndex = 0;
		while (stringIndex < strings.size()) {
			String s = (String)strings.elementAt(stringIndex);
			int stringWidth = getStringWidth(s, fontIndex);
			if (stringWidth <= viewportWidth) {
				stringIndex++;
				continue;
			}
			// The over-wide line is removed and its pieces inserted at the same position, with
			// stringIndex advancing past each one, so they are not measured again.
			strings.removeElementAt(stringIndex);
			int substringStart = 0;
			int substringEnd = 0;
			int wordWidth, substringWidth = 0;

			int stringLength = s.length();
			int currentEnd;
			for (int currentStart = 0; currentStart < stringLength; currentStart = currentEnd + 1) {
				currentEnd = s.indexOf(' ', currentStart);
				if (currentEnd == -1) {
					currentEnd = s.length();
				}

				String word = s.substring(currentStart, currentEnd);

				wordWidth = getStringWidth(word, fontIndex);

				// Every word is charged one space width, including the first on a line.
				if (substringWidth + whitespaceWidth + wordWidth > viewportWidth) {

					if (substringEnd > substringStart) {
						strings.insertElementAt(s.substring(substringStart, substringEnd), stringIndex);
						stringIndex++;
					}
					substringWidth = wordWidth;
					// Plus one skips the space that ended the emitted piece.
					substringStart = substringEnd + 1;
					substringEnd = currentEnd;

					// A single word wider than the viewport is cut where its prefix stops fitting
					// and the rest carries on as the current piece.
					if (wordWidth > viewportWidth) {
						// a word wider than the viewport is cut where it stops fitting
						for (currentEnd = currentStart + 1; currentEnd < substringEnd - 1
								&& getStringWidth(s.substring(currentStart, currentEnd), fontIndex) <= viewportWidth; currentEnd++) {
						}
						currentEnd--;

						strings.insertElementAt(s.substring(currentStart, currentEnd), stringIndex);
						stringIndex++;
						substringStart = currentEnd;
						substringWidth = getStringWidth(s.substring(substringStart, substringEnd), fontIndex);
					}

				} else {
					substringEnd = currentEnd;
					substringWidth += wordWidth + whitespaceWidth;
				}
			}
			// Whatever is left wraps onto one more line at the current position.
			if (substringStart < stringLength) {// Whatever is left wraps to next line
				strings.insertElementAt(s.substring(substringStart, substringEnd), stringIndex);
				stringIndex++;
			}
		}
		String baPlat[] = vectorToArray(strings);
		return baPlat;
	}

	/**
	 * Requires setParent to have run, since the URL is handed to the parent after a garbage
	 * collection and a one-second pause.
	 */
	public void goToUrl(String prUrl) throws java.lang.Throwable {
		System.gc();
		try{Thread.sleep(1000);}catch(InterruptedException e){}


		parent.connectBuyURI(prUrl);
	}

	/**
	 * Only the latest coordinates are kept; doDraw delivers one press and one drag per frame.
	 */
	protected void pointerPressed(int x, int y) {
		pointerX = x;
		pointerY = y;
		pointerPressedFlag = true;
	}

	protected void pointerDragged(int x, int y) {
		pointerX = x;
		pointerY = y;
		pointerDraggedFlag = true;
	}

	public void addCommand(Command cmd){
		mCommandHandler.addCommand(cmd);
	}

	public void removeCommand(Command cmd){
		mCommandHandler.removeCommand(cmd);
	}

	/**
	 * With bRemove the cache entry is dropped so the index is rebuilt next time; otherwise the
	 * destroyed instance stays cached. Either way the next key-up hides the store and restores the
	 * main menu.
	 */
	public void destroyModule(int module, boolean bRemove){
		Module RMModule;
		if (bRemove) {
			RMModule = (Module) modules.remove(""+module); 
		} else { 
			RMModule = (Module)modules.get(""+module); 
		}
		if(RMModule != null){
			if(currentModule == RMModule) { 
				currentModule = null;
			}
			RMModule.destroy();
		}
		mKeyReleaseUnProcessed = true;
	}

	public void setCurrentDisplayable(View d) {
	}

	public void commandAction(Command cmd, View view) {
		if(currentModule != null) {
			currentModule.commandAction(cmd);
		}
	}

	/**
	 * Indices 0 and 2 build modules on a cache miss and are cached only when the object is a
	 * Module; 1, 3 and any other index yield null because a plain Object is not a Module.
	 */
	public Module getModule(int index)
	{
		Module module = (Module) modules.get("" + index);
		if (module == null) {
			Object moduleObject = null;
			switch (index) {
			case 2:
				moduleObject = new SMSSenderModule();
				break;

			case 0:

				moduleObject = new MoreGamesModule();
				break;
			case 1:
				moduleObject = new Object();
				break;
			case 3:
				moduleObject = new Object();
				break;
			default:
			}

			if ((moduleObject != null) && (moduleObject instanceof Module)) {
				modules.put("" + index, moduleObject);
				return (Module)moduleObject;
			} else {
				return null;
			}
		} else {
			return module;
		}
	}

	public boolean isModuleEnabled(int moduleId){
		Module module = getModule(moduleId);
		return  module == null ? false : module.isEnabled();
	}

	/**
	 * Returns -100 when the index yields no module.
	 */
	public int getOperationResult(int moduleId){
		Module module = getModule(moduleId);
		return  module == null ? -100 : module.getOperationResult();
	}

	public String getString(int moduleId, int index){
		Module module = getModule(moduleId);
		return  module == null ? null : module.getString(index);
	}

	/**
	 * Returns -1 when the index yields no module.
	 */
	public long getParameter(int moduleId, int index){
		Module module = getModule(moduleId);
		return  module == null ? -1 : module.getParameter(index);

	}

	public boolean informModule(int moduleId, int info){
		Module module = getModule(moduleId);
		return  module == null ? false : module.inform(info);
	}

	public boolean checkModuleCondition(int moduleId, int condition, int param) {
		Module module = getModule(moduleId);
		return  module == null ? false : module.checkCondition(condition, param);
	}


	/**
	 * Bundle layout: repeated sections of a language string, an int section size, then that
	 * section's resource records. Non-matching sections are skipped by their size; in the matching
	 * one the size is read and ignored and records are scanned for the id. Running off the end
	 * raises an EOFException, which yields null.
	 */
	public static Object getResource(int resourceId, String resourceBundleName, String lang)
	{
		InputStream is = RMWrapper.getInputStream(resourceBundleName);
		DataInputStream dis = new DataInputStream(is);
		try
		{
			String language = (String) readObject(dis);
			while (true) {
				if (language.equals(lang)) {
					dis.readInt();
					int resourceIdTmp = dis.readInt();
					while (resourceIdTmp != resourceId) {
						dis.skipBytes(1);
						int size = dis.readInt();
						dis.skip(size);
						resourceIdTmp = dis.readInt(); 
					}
					return readObject(dis);
				} else {
					int size = dis.readInt();
					dis.skip(size);
					language = (String) readObject(dis); 
				}
			}
		} catch (IOException e) {
		} finally {
			if (is != null)
				try {
					is.close(); 
				} catch (IOException e) {
				}
		}

		return null; 
	}

	/**
	 * Common resources come from "/gs_resources.bin"; others from "/gs_resources_" plus the
	 * language, or "en" when lang is null, plus ".bin". Each record is an int id, a type byte, an
	 * int size and the payload, so the loop skips a record as one byte plus the size field plus
	 * size bytes; an id that is not present ends at EOF and yields null.
	 */
	public static Object getResource(int resourceId, boolean common){
		String resource_filename;
		if(common == true){
			resource_filename = resourcesFileName +  
					"." + resourcesFileExt;                
		}else{
			resource_filename = resourcesFileName + 
					"_" + (lang == null ? "en" : lang) +  
					"." + resourcesFileExt;               
		}
		InputStream is = RMWrapper.getInputStream(resource_filename);
		if (is == null)
			return null;
		DataInputStream dis = new DataInputStream(is);
		try
		{
			int id = dis.readInt();
			while (id != resourceId) {
				dis.skipBytes(1); 
				int size = dis.readInt();
				dis.skip(size); 
				id = dis.readInt();
			}
			return readObject(dis); 
		} catch (IOException e) {
		} finally {
			if (is != null)
				try {
					is.close(); 
				} catch (IOException e) {
				}
		}

		return null; 
	}

	// Types: 0 string, 1 image, 2 raw bytes, 3 array of objects
	private static Object readObject(DataInputStream dis) throws IOException
	{
		try {
			byte type = dis.readByte();
			int size = dis.readInt();
			if ((type == 0) || (type == 1) || (type == 2)) {
				byte[] data = new byte[size];
				dis.readFully(data);
				if (type == 0)
					return new String(data, 0, size, "UTF-8");
				if (type == 1){

					Bitmap img = null;
					try{
						BitmapFactory.Options	theBtmpFactoryOpts	= new BitmapFactory.Options();
						theBtmpFactoryOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
						img = BitmapFactory.decodeByteArray(data, 0, size, theBtmpFactoryOpts);
					}catch(Exception e){
						if (data.length > 1){
							e.printStackTrace();
						}
					}  
					return img;

				}else if (type == 2)
					return data;
			} else if (type == 3) {
				int arraySize = dis.readInt();
				Object[] array = new Object[arraySize];
				for (int i = 0; i < arraySize; i++)
					array[i] = readObject(dis);
				return array;
			}
		}catch(Error e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Segments before each token keep their spaces while the final segment is trimmed; a trailing
	 * token adds no empty element, consecutive tokens give empty ones, and null yields an empty
	 * Vector. Example: "a\nb" gives "a" and "b".
	 */
	public static Vector splitByString(String toSplit, char token){

		Vector out = new Vector();

		if (toSplit != null)
		{
			int oldIndex = 0;
			int index;
			do{
				if((index = toSplit.indexOf(token, oldIndex)) < 0){
					break;
				}else{
					out.addElement(toSplit.substring(oldIndex, index));
					oldIndex = index + 1;
				}
			}while(true);
			if(oldIndex < toSplit.length()){
				out.addElement(toSplit.substring(oldIndex).trim());
			}
		}
		return out;
	}

	/**
	 * Empties the input Vector after copying it.
	 */
	public static String[] vectorToArray(Vector in){
		String[] out = new String[in.size()];
		in.copyInto(out);
		in.removeAllElements();
		return out;
	}

	public boolean isKeyReleaseProcessed() {
		return ! mKeyReleaseUnProcessed;
	}

	/**
	 * Clears the pending key-release state exactly as onKeyUp does, for callers outside the key
	 * path.
	 */
	public void makeKeyReleaseProcessed() {
		if (mKeyReleaseUnProcessed) {
			mKeyReleaseUnProcessed = false;
			mVisible = false;
			if (!MenuManager.isMenuActive()) {
				MenuManager.setActiveMenu(GameMenu.mainMenu);
			}
		}
	}

	public boolean isModuleRunning(int m) {
		return currentModule != null && currentModuleIndex == m;
	}

	public void cleanFonts(){
		if(fontsImages != null)
			for(int i = 0; i < fontsImages.length; i++)
				fontsImages[i] = null;
		if(fontsImagesLocale != null)
			for(int i = 0; i < fontsImagesLocale.length; i++)
				fontsImagesLocale[i] = null;
		if(fontsLetters != null)
			for(int i = 0; i < fontsLetters.length; i++)
				fontsLetters[i] = null;
		if(fontsLettersLocale != null)
			for(int i = 0; i < fontsLettersLocale.length; i++)
				fontsLettersLocale[i] = null;

		lastFontIndex = 1;
	}

	public boolean isPainted(){
		// Evaluated as (current module exists and needs paint) or dontRepaint.
		return currentModule != null && currentModule.needPaint() || dontRepaint;
	}

	/**
	 * Requires a parent; an empty or null key, or an empty attribute value, yields null.
	 */
	public String getFromJad(Object key){

		String obj = null;


		String prKey = (String) key;



		if (prKey != null && prKey.length() > 0){
			obj = parent.getJadAttribute(prKey);
			if (obj == null || obj.length() <= 0){
				obj = null;
			}



		}

		return obj;

	}

	/**
	 * Only the part after the last dot of storeName is used, so "a.b" and "b" map to the same
	 * file. The bytes are decoded as UTF-16BE to match writeChars, which writes two big-endian
	 * bytes per char, and trimmed. Any failure, such as a missing file, yields null.
	 */
	public String readDataFromRMS(String storeName) {
		FileInputStream fi = null;
		DataInputStream dataInputStream = null;
		byte[] byteInputData = (byte[]) null;
		String data = null;
		int lastPointPos = storeName.lastIndexOf('.');
		if (lastPointPos != -1) {
			storeName = storeName.substring(lastPointPos + 1, storeName.length());
		}
		try {
			fi = mContext.openFileInput(GAMESTORE_RECORD_STORE + RANDOM_NUMBER + "."  + storeName);
			dataInputStream = new DataInputStream(fi);
			byteInputData = new byte[dataInputStream.available()];
			dataInputStream.readFully(byteInputData);
			if (byteInputData != null) {
				data = (new String(byteInputData, "UTF-16BE")).trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(dataInputStream != null) {
					dataInputStream.close();
				}

				if(fi != null) {
					fi.close();
				}
			} catch (Exception e) {
			}

		}

		return data;
	}

	/**
	 * Overwrites the file with MODE_PRIVATE; failures are ignored, and a null data string stores
	 * nothing.
	 */
	public void writeDataToRMS(String storeName, String data) {
		FileOutputStream fo = null;
		DataOutputStream dataOutputStream = null;

		int lastPointPos = storeName.lastIndexOf('.');
		if (lastPointPos != -1) {
			storeName = storeName.substring(lastPointPos + 1, storeName.length());
		}

		try {
			fo = mContext.openFileOutput(
					GAMESTORE_RECORD_STORE + RANDOM_NUMBER + "." + storeName,
					Context.MODE_PRIVATE);
			dataOutputStream = new DataOutputStream(fo);
			dataOutputStream.writeChars(data);
			dataOutputStream.flush();
		} catch (Exception e) {
		} finally {
			try {
				if(dataOutputStream != null) {
					dataOutputStream.close();
				}

				if(fo != null) {
					fo.close();
				}
			} catch (Throwable e) {
			}

		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		// The command handler gets the key first, and only keys it does not take are queued for
		// the module.
		if(! mCommandHandler.isKeyPressingHandled(keyCode)){
			keyPressed(keyCode);
		}
		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Consumes the pending release left by destroyModule before the key is passed on, so the
		// store hides on the first key-up after a module ends.
		if (mKeyReleaseUnProcessed) {
			mKeyReleaseUnProcessed = false;
			mVisible = false;
			if (!MenuManager.isMenuActive()) {
				MenuManager.setActiveMenu(GameMenu.mainMenu);
			}
		}
		if(! mCommandHandler.onKeyPressed(keyCode, null)){
			keyReleased(keyCode);
		}
		return true;
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Only down and move actions are recorded, truncated to whole pixels; other actions are
		// consumed without effect.
		if(event.ACTION_DOWN == event.getAction()){
			pointerPressed((int)event.getX(), (int)event.getY());
		}
		if(event.ACTION_MOVE == event.getAction()){
			pointerDragged((int)event.getX(), (int)event.getY());
		}
		return true;
	}
	// variables

	public static GameStore instance = null;
	private Context mContext = null;

	// IGamesStore
	public IGamesStore parent;

	public static String debugOut = null;

	private final String  GAMESTORE_RECORD_STORE = "GRS";   				
	private final int RANDOM_NUMBER = 44852;										
	private final byte RECORD_ID = 1;												
	private boolean destroingModule = false;
	/**
	 * Set by destroyModule and cleared by the next key-up or makeKeyReleaseProcessed.
	 */
	private boolean mKeyReleaseUnProcessed = false;
	private boolean keyPressedFlag = false;
	private boolean keyRepeatedFlag = false;
	private boolean keyReleasedFlag = false;
	private long keyPressedTime = 0;
	/**
	 * Holds the translated key constant from defineKey, not the Android code.
	 */
	private int keyPressed;
	private boolean pointerPressedFlag, pointerDraggedFlag;
	private int pointerX, pointerY;

	private CommandHandler mCommandHandler = null;

	// the modules table
	private final Hashtable modules = new Hashtable();
	// the current active module
	private Module currentModule;
	/**
	 * Holds -1 until a module is started with storeActive.
	 */
	public int currentModuleIndex = -1;

	public int realScreenW;
	public int realScreenH;

	// fonts

	private long[][] fontsLetters;
	private long[][] fontsLettersLocale;
	/**
	 * Points at whichever letter table the last getIndexOfChar call matched; drawString compares
	 * it with fontsLetters to choose the image sheet.
	 */
	private long[][] fontsLettersCurrent;

	private Bitmap[][] fontsImages;
	private Bitmap[][] fontsImagesLocale;

	public int[] fontsHeights; 
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Next slot for loadFont; slot 0 is the system font.
	 */
	private byte lastFontIndex = 1; 
	private final int ADDITIONAL_LETTER_SPACING = 0; 
	private final int MAX_FONTS = 10;  


	public int[] fontsBaselines; 
	public static String resourcesFileName; 
	public static String resourcesFileExt;
	/**
	 * Language suffix for non-common bundles; null means "en".
	 */
	public static String lang; 
	public static final String common = "common"; 
	public boolean isRunning = true;
	//Back Buffer Image
	private Bitmap backBufferImg;

	public boolean dontRepaint = false;

	//	commands
	public final int MAX_COMMANDS = 10;
	public Command[] commands;
}
