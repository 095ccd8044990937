/*
 * Runs the app's startup and draws several static screens. It loads resources through RM in staged
 * batches, builds the logo, loading and splash screen pages, and paints custom backgrounds, help
 * pages, menu transition frames and the leaderboard table. preloadApp must run first: it creates
 * the screens array and the logo and loading pages. initApp then loads fonts and texts, advances
 * loadprogress and adds the splash page. tick moves from the logo page to the loading page, and
 * after 3000 ms from the splash page to the main menu, while customGfxItem starts the worker
 * thread on the fifth draw of the loading background. All state lives in static fields shared by
 * these methods.
 */
package namco.pacman.cedemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.os.Build;
import android.util.Log;

import java.util.Vector;

import namco.pacman.cedemo.menu.MenuManager;
import namco.pacman.cedemo.menu.pacmance.GameMenu;
import namco.pacman.cedemo.porttoandroid.fromj2me.Sprite;

public abstract class BaseImpl extends Base implements BaseParameters,
		AppConfig, AppStates, Resources {
	public static boolean renderHelp = false;
	/**
	 * Three pages: index 1 is the logo and index 2 the loading page, both built in preloadApp;
	 * index 0 is the splash page, built in initApp.
	 */
	public static Vector[] screens;
	static Bitmap mRotatedBackGroundBitmap = null;
	public static boolean i800Text_option = false;
	public static boolean i800Text_control = false;
	/**
	 * Set true when tick leaves the logo page and false once the splash page is current; while
	 * true, the loading background uses the unrotated layout.
	 */
	static boolean initloading = false;
	/**
	 * drawLeaderBoards reads slot 3 and draws it as wrapped lines, so that slot must be filled
	 * before the warning branch runs.
	 */
	public static Vector warning[] = new Vector[11];
	public static int warningtype = 0;

	/**
	 * Wrapped lines of the current help page, with "#image:N" lines standing for pictures; it is
	 * null until createHelpImages runs and again after removeHelpImages.
	 */
	static Vector help = null;
	static int custom_table_offset;
	static int custom_table_height;
	static boolean exitevent = false;
	/**
	 * Counts draws of the loading background; the fifth draw starts the worker thread, and
	 * updateMenuAnim resets it.
	 */
	static int loadingwait = 0;
	public static int processid = 0;

	/**
	 * Number of stages initApp has finished; customGfxItem turns it into the length of the pellet
	 * bar.
	 */
	static int loadprogress = 0;
	static int LOADING_MAX_STEPS = 10;
	static int LOADING_START = 5;
	static int pacman_x;
	static int pacman_y;
	static int pellet_x;
	static int pellet_y;
	static byte pacman_speed = 5;
	static byte pellet_step = 8;
	static byte pellet_anim_pos = 0;
	static long namcotime = 0;
	static long splashtime = 0;
	static Bitmap pellet;
	public static int shownitems = 0;
	public static int maxpageitem = 0;
	public static int maxitems = 0;
	public static byte leader_header = 0;
	public static byte mycurrentrecord = 0;
	public static byte startrecord = 0;
	public static long mycurrentrecordtime = 0;
	static long optionitem = -1;

	/**
	 * These ids tag the single fragment of each screen page, and customGfxItem matches them to
	 * choose what to paint.
	 */
	static byte CUSTOM_BACKGROUND_LOGO = 102;
	static byte CUSTOM_BACKGROUND_SPLASH = 103;
	static byte CUSTOM_BACKGROUND_LOADING = 104;

	static int current_items = 0;

	public static int helpheight;
	public static int helpscroll;
	public static int lng;
	public static boolean isLabelSoftkeyCancelVisible;
	private static int labelSoftkeyCancelPhase;
	public static boolean reqSelectActiveMenuItem;
	public static int submitStatus;
	public static Thread submitThread;
	static boolean frompause = false;
	public static boolean secondback = false;
	public static boolean trialendprocess = false;
	public static boolean trialeover = false;
	/**
	 * Zero means "not started"; tick uses it to time the splash page.
	 */
	private static long timeMark;
	public static boolean exit = false;
	public static boolean demofeaturewarning = false;
	/**
	 * Set on the first splash draw; after that, loading draws on the listed models also restore
	 * the canvas.
	 */
	public static boolean splashDone = false;
	public static boolean sndForceOn;
	/**
	 * Lock held while drawLeaderBoards picks and opens a warning screen.
	 */
	public static Object sLeaderBoardsSyncObject = new Object();

	/* The Android Implementation */

	static void preloadApp() throws Exception {

		// A tag shorter than four characters is matched against every langset entry as a
		// substring, and the last match wins (0 if none); a null tag gives 0; a longer tag leaves
		// langpackid unchanged.
		if (App.langpacktagvalue != null && App.langpacktagvalue.length() < 4) {
			App.app.langpackid = 0;
			for (int g = 0; g < langset.length; g++) {
				if (App.langpacktagvalue.indexOf(langset[g]) != -1) {
					App.app.langpackid = g;
				}
			}
		} else if (App.langpacktagvalue == null)
			App.app.langpackid = 0;

		// -1 means no language is known, so filter 0 is set only when an index exists.
		if (App.app.langpackid != -1)
			RM.setFilterValue(0, App.app.langpackid);

		// Items are requested in batches under group 1 or 2, and RM.update() runs before getBytes
		// or getImage reads them.
		int[] temp_arr = new int[] { 226, 227 };
		RM.reqItems(temp_arr, 1);

		temp_arr = new int[] { 118, 119 };
		RM.reqItems(temp_arr, 1);

		RM.update();

		temp_arr = new int[] { 49, 23 };
		RM.reqItems(temp_arr, 2);
		RM.update();

		// The base font is built from item 119's bytes at size 22; initApp makes colour variants
		// from the same item.
		App.font = FontEx.create(RM.getBytes(119), 22, 0xfffffffe, 0, 0xffffff);

		pellet = RM.getImage(23);

		// Item 23 is refused right after its bitmap is stored in pellet; the loading bar draws
		// through that field.
		RM.refuseItem(23, 2);

		RM.update();

		screens = new Vector[3];

		createGfxItem();

		screens[2] = createScrPage();
		Vector bgr = createGfxItem();
		// The loading page holds one fragment tagged CUSTOM_BACKGROUND_LOADING, so rendering it
		// calls customGfxItem with that id.
		addGfxItemFragment(bgr, CUSTOM_BACKGROUND_LOADING, 0, 0, 270, 52,
				20);
		addScrItem(screens[2], bgr);

		screens[1] = createScrPage();
		bgr = createGfxItem();
		addGfxItemFragment(bgr, CUSTOM_BACKGROUND_LOGO, 0, 0, 270, 52,
				20);
		addScrItem(screens[1], bgr);
		// The logo page becomes current, and the next tick replaces it with the loading page.
		setCurrent(screens[1], 1);

		AppCanvas.newState = 1;
		Statistic.getInstance().initModuleAndroid();
	}

	static void initApp() throws Exception {
		// Each loadprogress++ lengthens the pellet bar by one step on the next loading draw.
		loadprogress++;
		RM.reqItems(new int[] {}, 2);
		RM.update();
		RM.refuseItems(new int[] {}, 2);
		RM.update();

		loadprogress++;
		// Items 118 and 119 are refused here, yet the fonts below still read them; no update()
		// runs between, and the next one is in loadTexts.
		RM.refuseItems(new int[] { 118, 119 }, 1);

		loadprogress++;

		// The three body fonts differ only in colour; the header font uses item 118 at size 26.
		App.font1 = FontEx.create(RM.getBytes(119), 22, 0xfffffffe, 0,
				0xCCCCCC);
		App.font2 = FontEx.create(RM.getBytes(119), 22, 0xfffffffe, 0,
				0xFF4647);
		App.font3 = FontEx.create(RM.getBytes(119), 22, 0xfffffffe, 0,
				0xCE393C);
		App.fontheader = FontEx.create(RM.getBytes(118), 26, 0xfffffffe, 0,
				0xffffff);

		loadprogress++;

		// The language filter is set again just before loadTexts requests the texts.
		if (App.app.langpackid != -1)
			RM.setFilterValue(0, App.app.langpackid);

		loadTexts();

		loadprogress++;
		GameMenu.nicknameScreen.initTextField(15, 10, 0xffffff);

		loadprogress++;

		createGfxItem();

		loadprogress++;

		// Activate localized language
		setAvailableLanguage(App.langpacktagvalue);

		loadprogress++;

		loadprogress++;

		loadprogress++;

		loadprogress++;

		// The splash page is built last; when tick finds it current, it starts the 3000 ms timer
		// to the main menu.
		screens[0] = createScrPage();
		Vector bgr = createGfxItem();
		addGfxItemFragment(bgr, CUSTOM_BACKGROUND_SPLASH, 0, 0, 270, 52,
				20);

		addScrItem(screens[0], bgr);

		loadprogress++;

		loadprogress++;

		loadprogress++;

	}

	public static void loadTexts() {
		try {
			int[] tempArr = { 122, 123, 124, 125, 126, 127, 128, 129, 130,
					131, 132, 133, 134, 145, 146, 147, 148, 149, 150, 151,
					152, 163, 164, 166, 167, 165, 168, 162, 154, 155, 156,
					157, 158, 159, 160, 161, 176, 175, 224, 225, 185, 183,
					184, 169, 170, 171, 174, 172, 172, 173, 226, 227, 191,
					192, 193, 194, 195, 196, 197, 198, 190, 241, 243, 199,
					200, 201, 202, 203, 204, 205, 0, 1, 2, 3, 4, 5, 207, 206,
					219, 185, 216, 244, 140, 139, 178, 177, 180, 179, 181,
					182, 187, 143, 142, 144, 138, 249, 216, 223, 251, 252,
					250 };
			// Any exception from the request or update is caught and dropped, so initApp goes on
			// even if texts failed to load.
			RM.reqItems(tempArr, 1);
			RM.update();
		} catch (Exception e) {

		}
	}

	/**
	 * Builds a list entry with an empty icon and two label phases. j runs 1 then 0: phase 1 uses
	 * text id top + nameId, phase 0 adds current_items to it. Example: top 10, nameId 3 and
	 * current_items 4 give ids 13 and 17.
	 */
	private static void addListEntry(Vector scrList, int id, int ico,
			int nameId, int top) {
		Vector icon = createGfxItem();
		Vector[] labelPhases = new Vector[2];

		for (int j = 2; --j >= 0;) {
			Vector v = createGfxItem();

			if (j == 1) {
				addGfxItemFragment(v, top + nameId, 160, 0, 270, 52,
						3);
			} else {
				addGfxItemFragment(v, current_items + top + nameId, 160, 0, 270,
						52, 3);
			}
			labelPhases[j] = v;

		}
		addScrItem(scrList, createItemListEntry(id, icon, labelPhases));
	}

	/**
	 * Linear search over AppConfig.SpecialItems; an empty array gives false.
	 */
	public static boolean isSpecialItem(int itemid) {
		for (int i = 0; i < AppConfig.SpecialItems.length; i++) {
			if (itemid == AppConfig.SpecialItems[i])
				return true;
		}
		return false;
	}

	public static void drawCustomButton(Canvas g, int itemId, int x, int y,
			int w, int h, boolean active, int nameId, boolean newbestscore) {
	}

	public static void customGfxItem(Canvas g, int itemId, int x, int y, int w,
			int h) {
		// The shared App.matrix is set before any drawing, so every branch uses the same
		// transform.
		g.setMatrix(App.matrix);
		// Only fragments other than CUSTOM_BACKGROUND_LOGO get to the drawing below.
		if (itemId != CUSTOM_BACKGROUND_LOGO) {
			if (itemId == CUSTOM_BACKGROUND_LOGO) {
				Paint thePaint = new Paint();
				thePaint.setStyle(Paint.Style.FILL);
				thePaint.setColor(0xffffffff);
				g.drawRect(0, 0, 320, 480, thePaint);
				if (RM.isCreated(49)) {
					Util.drawBitmapOffset(g, RM.getImage(49), (320 - RM
							.getImage(49).getWidth()) >> 1, (480 - RM.getImage(49)
							.getHeight()) >> 1, null);
				}
			}
			// The splash branch marks splashDone and, on the listed models, pops the canvas state
			// before painting background type 3 at the origin.
			if (itemId == CUSTOM_BACKGROUND_SPLASH) {
				splashDone = true;
				if (Build.MODEL.compareToIgnoreCase("Dell Streak") == 0
						|| Build.MODEL.compareToIgnoreCase("Streak") == 0
						|| Build.MODEL.compareToIgnoreCase("I800") == 0
						|| Build.MODEL.compareToIgnoreCase("SCH-I800") == 0)
					g.restore();
				BackImages.setBitmapType(3);
				Util.drawBitmapOffset(g, BackImages.mBackBitmap, 0, 0, null);
			}
			// The loading branch restores the canvas on the listed models only after the splash
			// has been drawn once.
			if (itemId == CUSTOM_BACKGROUND_LOADING) {
				if ((Build.MODEL.compareToIgnoreCase("Dell Streak") == 0
						|| Build.MODEL.compareToIgnoreCase("Streak") == 0
						|| Build.MODEL.compareToIgnoreCase("I800") == 0
						|| Build.MODEL.compareToIgnoreCase("SCH-I800") == 0)
						&& splashDone)
					g.restore();
				Paint thePaint = new Paint();
				thePaint.setStyle(Paint.Style.FILL);
				thePaint.setColor(0xff000000);
				g.drawRect(0, 0, 320, 480, thePaint);

				int rightPos;
				// Rotated layout: handMode 1 picks maze variant 2, otherwise variant 1. The text
				// is rendered to a bitmap and wrapped in a Sprite turned by transform 5 or 6,
				// placed near the top-left or the bottom-right corner.
				if (App.app.screenoption != 0 && initloading == false) {
					BackImages.setBitmapType(8);
					if (1 == App.app.handMode) {
						BackImages.drawMaze(g, 2);
						BackImages.drawMazeAnimation(g, 2);
						BackImages.drawLogo(g, 2);
					} else {
						BackImages.drawMaze(g, 1);
						BackImages.drawMazeAnimation(g, 1);
						BackImages.drawLogo(g, 1);
					}

					final Bitmap btm = App.font.mDrawEx(RM.getText(226)
							+ RM.getText(227) + RM.getText(227) + RM.getText(227),
							0, 0, 0);
					Sprite image = new Sprite(btm, 3);
					btm.recycle();

					if (1 == App.app.handMode) {
						image.setTransform(5);
						image.setPosition(20 - image.getWidth(), 20);
					} else {
						image.setTransform(6);
						image.setPosition(320 - 20, 480 - 20 - image.getHeight());
					}
					image.paint(g);
					image.recycle();

				} else {
					// Unrotated layout uses variant 0 and draws the text directly with its anchor
					// point at (300, 460).
					BackImages.setBitmapType(1);
					BackImages.drawMaze(g, 0);
					BackImages.drawMazeAnimation(g, 0);
					BackImages.drawLogo(g, 0);
					App.font.drawString(g, RM.getText(226) + RM.getText(227)
							+ RM.getText(227) + RM.getText(227),
							320 - 20, 480 - 20, 8);
				}

				// Progress bar of pellets, vertical when the screen is rotated
				if (App.app.screenoption != 0 && initloading == false)
					rightPos = 480;
				else
					rightPos = 320;
				// Bar end = LOADING_START + (range / LOADING_MAX_STEPS) * loadprogress, with
				// integer division first. Unrotated: range is 315 - 5 = 310, so each step is 31 px
				// and progress 4 ends at 129. Rotated: range 470 gives 47 px steps.
				rightPos -= LOADING_START;
				int x_pos = LOADING_START + (rightPos - LOADING_START)
						/ LOADING_MAX_STEPS * loadprogress;
				if (App.app.screenoption != 0 && initloading == false) {
					// Pellets are spaced by twice their width. With handMode 1 the column runs
					// down from the top at x = 30 - width; otherwise it runs up from the bottom at
					// x = 290.
					for (int i = LOADING_START; i < x_pos; i += (pellet.getWidth() << 1)) {
						if (1 == App.app.handMode) {
							Util.drawBitmapOffset(g, pellet, (20 + 10)
									- pellet.getWidth(), i, null);
						} else {
							Util.drawBitmapOffset(g, pellet,
									(320 - 20 - 10), 480 - i
											- pellet.getHeight(), null);
						}
					}
				} else {
					for (int i = LOADING_START; i < x_pos; i += (pellet.getWidth() << 1))
						Util.drawBitmapOffset(g, pellet, i, 480 - 30, null);
				}

				// The thread starts only when the count equals 5, so later draws do not start it
				// again until updateMenuAnim resets the count.
				loadingwait++;
				if (loadingwait == 5) {

					AppCanvas.startNewThread(processid);
				}
			}
		}

	}

	public static void event(int eventId, Vector scr, int nextState)
			throws Exception {

	}

	public static void pauseMenu(boolean isTouch) {
		// The current screen is cleared before the paused menu takes over drawing.
		curScr = null;
		setCurrent(null);
		MenuManager.setActiveMenu(GameMenu.pausedMenu);
	}

	public static void exitGame(boolean isTouch) {
		// The game engine reference is dropped and the profile stored before the statistics screen
		// opens.
		if (AppCanvas.ge != null) {
			AppCanvas.ge = null;
		}
		App.aftergame = true;
		App.stopSound();
		App.storeUserProfile();
		AppCanvas.newState = 1;
		curScr = null;
		setCurrent(null);
		MenuManager.setActiveMenu(GameMenu.statisticScreen);
		Base.hideSelector = false;
	}

	/**
	 * The parameter curScr hides the inherited static field of the same name, so the comparisons
	 * below use the passed page.
	 */
	public static void tick(Vector curScr) throws Exception {

		if (screens != null) {
			// Logo page: the loading page is shown with processid 0 at once. timeMark is set and
			// then cleared in the same call, so the splash timer still starts from zero.
			if (curScr == screens[1]) {
				if (timeMark == 0)
					timeMark = System.currentTimeMillis();
				initloading = true;
				processid = 0;
				setCurrent(screens[2], 0);
				timeMark = 0;
			}

			// Splash page: the first tick records the time; once more than 3000 ms have passed, it
			// opens the main menu, shows the ad and clears timeMark.
			if (curScr == screens[0]) {

				initloading = false;
				if (timeMark == 0)
					timeMark = System.currentTimeMillis();
				if (System.currentTimeMillis() - timeMark > 3000) {
					setCurrent(null);
					MenuManager.setActiveMenu(GameMenu.mainMenu);
					App.app.showAd();
					timeMark = 0;
				}
			}
		}
	}

	public static void hideNotify() {
	}

	static Object[] morph(Object src, Object dest, int calcPhases) {
		Object[] result = new Object[2];
		return result;
	}

	public static void drawMenuAnim(Canvas g) {
		BackImages.setBitmapType(6);
		Util.drawBitmapOffset(g, BackImages.mBackBitmap, 0, 0, null);
		BackImages.drawLogo(g, 0);
		// Renders menu transition
		int offset = 290;
		int height = 0;
		// Four phase bands: the highest and lowest six phases grow the frame 5 px up and 10 px
		// taller per phase (for example phase 4 gives offset 280, height 20). The middle bands
		// inset both sides by 160 divided by the distance from FADE_PHASES >> 1 (distance 1 gives
		// 160, distance 2 gives 80). A phase equal to FADE_PHASES >> 1 matches neither middle
		// band, so neither divides by zero.
		if (transitionPhase > (FADE_PHASES - 6)) {
			offset -= (transitionPhase - (FADE_PHASES - 6)) * 5;
			height += (transitionPhase - (FADE_PHASES - 6)) * 10;
			drawTable(g, offset, height, 0, 0);
		} else if (transitionPhase <= (FADE_PHASES - 6)
				&& transitionPhase > (FADE_PHASES >> 1)) {
			drawTable(g, 285, RM.getImage(3).getHeight(),
					(160 / (transitionPhase - (FADE_PHASES >> 1))),
					(160 / (transitionPhase - (FADE_PHASES >> 1))));
		} else if (transitionPhase >= 6 && transitionPhase < (FADE_PHASES >> 1)) {
			drawTable(g, 285, RM.getImage(3).getHeight(),
					(160 / (((FADE_PHASES >> 1)) - transitionPhase)),
					(160 / (((FADE_PHASES >> 1)) - transitionPhase)));
		} else if (transitionPhase < 6) {
			offset -= (6 - transitionPhase) * 5;
			height += (6 - transitionPhase) * 10;
			drawTable(g, offset, height, 0, 0);
		}

	}

	public static void updateMenuAnim() {
		// When the next page is the loading page, the counters are reset so the bar starts empty
		// and the worker thread starts again after five draws.
		optionitem = -1;
		Vector nextScr = Base.nextScr;
		Vector screen0 = screens[0];
		if (nextScr == screens[2]) {
			loadingwait = 0;
			loadprogress = 0;
		}
	}

	public static void createHelpImages(int start) {
		try {
			// Help images are requested every call; the six page texts are requested only while
			// help is null, and removeHelpImages sets it back to null.
			int temp_arr[] = new int[] { 97, 98, 99, 100, 101, 102, 103, 104,
					105, 106, 106, 107, 108, 109, 110, 111, 112, 113, 114,
					115, 116, 117, 8 };
			RM.reqItems(temp_arr, 2);
			if (help == null) {
				temp_arr = new int[] { 210, 211, 212, 215, 213, 214 };
				RM.reqItems(temp_arr, 1);
			}
			RM.update();
			// Page 5's text has the "#MIDlet-Version#" token replaced with "v" plus App.version.
			// If the token is missing, indexOf gives -1, substring throws, and the catch prints
			// the trace.
			if (start == 5) {
				String inText = RM.getText(210 + start);
				String version_find = "#MIDlet-Version#";
				int index = inText.indexOf(version_find);
				String before_version = inText.substring(0, index);
				String after_version = inText.substring(index
						+ version_find.length());
				inText = before_version + "v" + App.version + after_version;
				help = Util.wrapText(App.font1, inText, 300);
			} else
				help = Util.wrapText(App.font1, RM.getText(210 + start),
						300);
			// Total height: a "#image:N" line adds the height of image 96 + N (so "#image:3" adds
			// image 99's height), and a text line adds 30 px.
			helpscroll = 0;
			helpheight = 0;
			for (int i = 0; i < help.size(); i++) {
				if (help.elementAt(i).toString().startsWith("#image:")) {
					int imgIndex = Integer.parseInt(help.elementAt(i)
							.toString().substring("#image:".length())) - 1;
					helpheight += RM
							.getImage(97 + imgIndex).getHeight();
				} else {
					helpheight += 30;
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public static void removeHelpImages() {
		try {
			int temp_arr[] = new int[] { 97, 98, 99, 100, 101, 102, 103, 104,
					105, 106, 106, 107, 108, 109, 110, 111, 112, 113, 114,
					115, 116, 117, 8 };
			RM.refuseItems(temp_arr, 2);
			temp_arr = new int[] { 210, 211, 212, 215, 213, 214 };

			RM.refuseItems(temp_arr, 1);

			// Clearing help makes the next createHelpImages request the page texts again.
			help = null;
			RM.update();
		} catch (Exception e) {

		}
	}

	/**
	 * Draws a frame from six images: four corners, a horizontal edge and a vertical edge, each
	 * edge tiled one pixel at a time. Example: offset 63, height 340 and a 10 px corner give top
	 * 53 and bottom 403. left_offset and right_offset pull the sides in from the 320 px width.
	 */
	static void drawTable(Canvas g, int offset, int height, int left_offset,
			int right_offset) {

		Bitmap ltTableBitmap = RM.getImage(3);
		Bitmap rtTableBitmap = RM.getImage(5);
		Bitmap lbTableBitmap = RM.getImage(2);
		Bitmap rbTableBitmap = RM.getImage(4);
		Bitmap vTableBitmap = RM.getImage(1);
		Bitmap hTableBitmap = RM.getImage(0);

		int top = offset - ltTableBitmap.getHeight();
		height += ltTableBitmap.getHeight();

		Util.drawBitmapOffset(g, ltTableBitmap, 0 + left_offset, top, null);
		Util.drawBitmapOffset(g, rtTableBitmap, 320 - right_offset
				- rtTableBitmap.getWidth(), top, null);

		int start = ltTableBitmap.getWidth() + left_offset;
		int len = 320 - rtTableBitmap.getWidth() - right_offset;
		int end = top + height;

		for (int x = start; x < len; x++) {
			Util.drawBitmapOffset(g, hTableBitmap, x, top, null);
			Util.drawBitmapOffset(g, hTableBitmap, x, end, null);
		}

		int vlen = 320 - vTableBitmap.getWidth() - right_offset;
		for (int y = top + ltTableBitmap.getHeight(); y < end; y++) {
			Util.drawBitmapOffset(g, vTableBitmap, 0 + left_offset, y, null);
			Util.drawBitmapOffset(g, vTableBitmap, vlen, y, null);
		}

		Util.drawBitmapOffset(g, lbTableBitmap, 0 + left_offset, end, null);
		Util.drawBitmapOffset(g, rbTableBitmap, 320 - rbTableBitmap.getWidth() - right_offset, end, null);
	}

	static void setAvailableLanguage(String tag) {
		// Activate localized language
		if (tag != null) {
			// Assumes the language menu items are indexed like langset; a null tag leaves all of
			// them visible.
			for (int g = 0; g < langset.length; g++)
				if (tag.indexOf(langset[g]) == -1) {
					GameMenu.languageMenu.getMenuItems()[g].setVisible(false);
				}
		}
	}

	public static void drawHelp(Canvas g, int maxPhase, int currentPhase) {
		renderHelp = true;
		Paint thePaint = new Paint();
		thePaint.setStyle(Paint.Style.FILL);
		thePaint.setColor(0xff000000);
		g.drawRect(0, 0, 320, 480, thePaint);
		int startpos = 45;
		int index = 0;
		// Text is clipped to rows 45 to 395. While currentPhase is below maxPhase, a band around
		// row 225 replaces that clip, 195 * currentPhase / maxPhase px each way; for example 5 of
		// 10 gives rows 128 to 322.
		g.save(Canvas.CLIP_SAVE_FLAG);
		g.clipRect(0, startpos, 320, 395 - 0, Region.Op.REPLACE);
		int halfSize = 225 - 30;
		int coordTop = 225 - (halfSize) * currentPhase / maxPhase;
		int coordBottom = 225 + (halfSize) * currentPhase / maxPhase;

		if (maxPhase != currentPhase)
			g.clipRect(0, coordTop, 320, coordBottom, Region.Op.REPLACE);

		for (index = 0; index < help.size(); index++) {
			System.out.println("i: " + index + " :"
					+ help.elementAt(index).toString());
			// Picture lines advance by the image height and text lines by 30 px, all shifted up by
			// helpscroll.
			if (help.elementAt(index).toString().startsWith("#image:")) {
				int imgIndex = Integer.parseInt(help.elementAt(index)
						.toString().substring("#image:".length())) - 1;
				g.drawBitmap(RM.getImage(97 + imgIndex),
						8 + 2, startpos - helpscroll, null);
				startpos += RM.getImage(97 + imgIndex).getHeight();
				Log.i("Help", "startpos" + startpos);

			} else {
				if (Build.MODEL.compareToIgnoreCase("I800") == 0
						|| Build.MODEL.compareToIgnoreCase("SCH-I800") == 0) {

					if (index == 0 && (help.elementAt(index).toString().compareToIgnoreCase("CONTROLS") != 0)) {
						i800Text_control = false;
					}
					if (index == 0 && (help.elementAt(index).toString().compareToIgnoreCase("OPTIONS") != 0)) {
						i800Text_option = false;
					}

					if (index == 2 && (help.elementAt(index).toString().compareToIgnoreCase("Sound, vibration, screen") == 0)) {
						App.font1.drawString(g, "Sound and screen orientation ", 10, startpos - helpscroll, 0);
						i800Text_option = true;
					} else if (index == 3 && i800Text_option == true) {
						startpos -= 30;
					} else if (index == 3 && (help.elementAt(index).toString().compareToIgnoreCase("touchscreen or accelerometer.") == 0)) {
						App.font1.drawString(g, "touchscreen. ", 10, startpos - helpscroll, 0);
						i800Text_control = true;
					}
					else if (i800Text_control == true && index == 11) {
						startpos -= 30;
					} else if (i800Text_control == true && index == 12) {
						startpos -= 30;
					} else if (i800Text_control == true && index == 13) {
						startpos -= 30;
					} else if (i800Text_control == true && index == 14) {
						startpos -= 30;
					}else
						App.font1.drawString(g, help.elementAt(index).toString(), 10, startpos - helpscroll, 0);
				} else
					App.font1.drawString(g, help.elementAt(index).toString(),
							8 + 2, startpos - helpscroll, 0);
				startpos += 30;
			}

		}
		g.restore();

		// After the clip is restored, image 8 is tiled across all 320 columns, centred on both
		// edges of the reveal band.
		for (index = 0; index < 320; index++) {
			Util.drawBitmapOffset(g, RM.getImage(8), index, coordTop
					- (RM.getImage(8).getHeight() >> 1), null);
			Util.drawBitmapOffset(g, RM.getImage(8), index, coordBottom
					- (RM.getImage(8).getHeight() >> 1), null);
		}

		renderHelp = false;
	}

	public static void drawLeaderBoards(Canvas g) {
		int len;
		int start;
		int offset;
		int height;
		String num = null;
		BackImages.setBitmapType(6);
		Util.drawBitmapOffset(g, BackImages.mBackBitmap, 0, 0, null);

		// The header text id is 199 plus leader_header.
		App.fontheader.drawString(g, RM.getText(leader_header
				+ 199), 320 >> 1, 8, 1);

		// Table branch: 17 rows per page, starting at shownitems, 20 px apart from y 63. It drops
		// to 16 rows when the user is placed beyond 100, leaving room for the extra row at the
		// bottom.
		if (App.app_process == true && ADC.xStatus != 400 && App.listusers > 0) {
			drawTable(g, 63, 340, 0, 0);
			int pos = 0;
			maxpageitem = 17;
			if (App.userpos > 100)
				maxpageitem = maxpageitem - 1;
			int start_item = shownitems;
			int end_item = 0;

			if (shownitems + maxpageitem < App.listusers)
				end_item = shownitems + maxpageitem;
			else
				end_item = App.listusers;

			for (int i = start_item; i < end_item; i++) {
				if (i == App.userpos) {
					App.font3.drawString(g, "" + (i + 1), 12, (pos * 20) + 63,
							4);
					App.font3.drawString(g, App.usernames[i], 50,
							(pos * 20) + 63, 4, 115);
					num = "" + App.userscores[i];
					// Scores are split into groups of three digits: 1234567 becomes "1234 567",
					// then, being above 1000000, "1 234 567". Exactly 1000 is not split.
					if (App.userscores[i] > 1000)
						num = num.substring(0, num.length() - 3) + " "
								+ num.substring(num.length() - 3, num.length());
					if (App.userscores[i] > 1000000)
						num = num.substring(0, num.length() - 7) + " "
								+ num.substring(num.length() - 7, num.length());
					App.font3.drawString(g, num, 308, (pos * 20) + 63,
							8);
				} else {
					App.font1.drawString(g, "" + (i + 1), 12, (pos * 20) + 63,
							4);
					App.font1.drawString(g, App.usernames[i], 50,
							(pos * 20) + 63, 4, 115);
					num = "" + App.userscores[i];
					if (App.userscores[i] > 1000)
						num = num.substring(0, num.length() - 3) + " "
								+ num.substring(num.length() - 3, num.length());
					if (App.userscores[i] > 1000000)
						num = num.substring(0, num.length() - 7) + " "
								+ num.substring(num.length() - 7, num.length());
					App.font1.drawString(g, num, 308, (pos * 20) + 63,
							8);
				}
				pos++;
			}
			// The user's own row is drawn under a white rule at y 383 with the label "100+".
			if (App.userpos > 100) {
				pos = 383;
				Paint thePaint = new Paint();
				thePaint.setStyle(Paint.Style.FILL);
				thePaint.setColor(0xffffffff);
				g.drawLine(15, pos, 320 - 15, pos, thePaint);
				pos += 2;
				App.font3.drawString(g, "100+", 12, pos, 4);
				App.font3.drawString(g, ADC.name, 60, pos, 4, 115);
				App.font3.drawString(g, "" + App.userscore, 308, pos,
						8);
			}

		} else {
			synchronized (sLeaderBoardsSyncObject) {

				if (GameMenu.leaderboardsScreen == MenuManager.getActiveMenu()
						&& 1 == GameMenu.leaderboardsScreen.getState()) {
					boolean error = false;

					// Under the facebook flag, an empty list with status other than 402 selects
					// warning 9, and status 402 selects warning 8.
					if (App.scorefacabook == true) {
						if (App.listusers < 1 && App.app_process == true
								&& ADC.xStatus != 402) {
							error = true;
							warningtype = 9;
							curScr = null;
							setCurrent(null);
							MenuManager
									.setActiveMenu(GameMenu.warningScreen);
						} else if (ADC.xStatus == 402
								&& App.app_process == true && error == false) {
							error = true;
							warningtype = 8;
							curScr = null;
							setCurrent(null);
							MenuManager
									.setActiveMenu(GameMenu.warningScreen);
						}

					}
					// Status 400 selects warning 1 even if a type was chosen above. Otherwise an
					// empty list selects type 1, and submitStatus 1 selects type 2, but only when
					// no error was set.
					if (ADC.xStatus == 400
							|| (App.listusers < 1 && App.app_process == true && !error)) {
						warningtype = 1;
						curScr = null;
						setCurrent(null);
						MenuManager
								.setActiveMenu(GameMenu.warningScreen);
					} else if (submitStatus == 1 && App.app_process == true
							&& error == false) {
						warningtype = 2;
						curScr = null;
						setCurrent(null);
						MenuManager
								.setActiveMenu(GameMenu.warningScreen);
					}

				}
			}

			// The warning lines are centred on y 260 with a 24 px pitch: 5 lines start at 212 in a
			// frame 144 px high.
			len = warning[3].size();
			offset = 260;
			start = 260 - ((len) >> 1) * 24;
			height = (len + 1) * 24;
			drawTable(g, offset - ((len) >> 1) * 24, height, 0, 0);

			for (int i = 0; i < len; i++) {
				App.font1.drawString(g, warning[3].elementAt(i)
						.toString(), 30, start + i * 24,
						0);
			}
		}
	}
}
