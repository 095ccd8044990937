/*
 * Holds the fixed numbers the app is built around: a 320 by 480 screen, menu and table layout
 * positions, help scrolling bounds, an achievement icon grid, two parallel sets of maze geometry,
 * sound identifiers, submit status codes and feature switches. Every field of an interface is
 * implicitly public, static and final, so the primitive fields set from constant expressions are
 * compile-time constants that callers inline. Several layout values are derived from others,
 * chiefly SCR_W, SCR_H, MENU_BASELENE and HEADER_TOP_OFFSETY, so changing a base value shifts
 * every value built on it.
 */
package namco.pacman.cedemo;

/**
 * Extends Parameters, so any class implementing AppConfig also sees those constants by simple
 * name.
 */
public interface AppConfig extends Parameters {
	public static int PAUSEL_MENU_WIDTH = 320;
	/**
	 * Integer division gives 24 here and 280 for the header below.
	 */
	public static int PAUSEL_MENU_BASE = 48 / 2;
	public static int PAUSEL_MENU_HEADER = 560 / 2;

	/**
	 * Shifting right by one halves 476 to 238.
	 */
	public static int LEADER_CHOICE_MENU_BASE = 476 >> 1;
	public static int LEADER_CHOICE_MENU_ITEMS = 3;

	public static int RESUME_MENU_ITEMS = 6;

	public static int LEADER_MENU_ITEMS = 8;
	public static int LEADER_MENU_BASE = 82;

	public static int FADE_PHASENUM = 20;

	public static int MENU_BASELENE = 290;
	public static int MENU_BASELENEL = 180;
	/**
	 * 520 >> 1 = 260.
	 */
	public static int WARN_MENU_BASE = 520 >> 1;

	public static int OPTIONS_ITEMS = 5;
	/**
	 * 372 / 2 = 186.
	 */
	public static int OPT_MENU_BASE = 372 / 2;

	public static int SND_SETUP_ITEMS = 3;

	/**
	 * Equal to MENU_BASELENE (290); the language, game-quit and pause menu bases below are
	 * measured from it.
	 */
	public static int MENU_ANIM_CENTER = MENU_BASELENE;

	public static int TOTAL_SCORE_ITEMS = 100;

	/**
	 * 540 / 2 = 270.
	 */
	public static int MAIN_TABLE_HEIGHT = 540 / 2;

	public static boolean CENTER_CANVAS = true;
	public static boolean LANDSCAPE_MODE = true;
	public static boolean CENTER_SCREEN_APP = false;

	public static int HELP_WIDTH = 300;
	/**
	 * Centers the help panel horizontally: (320 - 300) >> 1 = 10. SCR_W is declared further down
	 * but is a compile-time constant, so 320 is inlined here rather than read as 0 during
	 * initialization.
	 */
	public static int HELP_OFFSETX = (AppConfig.SCR_W - HELP_WIDTH) >> 1;
	public static int HELP_OFFSETY = 45;
	public static int HELP_HEIGHT = 350;
	public static short logolinestep = 7;

	public static int BACKGROUND_ANIMATION_UPDATE_TIME = 200;
	public static int BACKGROUND_ANIMATION_UPDATE_EYES_TIME = 1000;
	public static int GAMEQUITL_MENU_HEADER = 25;
	public static int GAMEQUITL_MENU_BASE = 128;

	public static boolean CENTER_SCREEN = true;

	public static int COLISIONRADL = 11;
	/**
	 * 12 - 1 = 11, the same as COLISIONRADL.
	 */
	public static int COLISIONRAD = 12 - 1;

	/**
	 * 480 / 4 = 120 for the height and 320 * 3 / 4 = 240 for the width below.
	 */
	public static int EFFECT_HEIGHT = AppConfig.SCR_H / 4;
	public static int EFFECT_WIDTH = AppConfig.SCR_W * 3 / 4;

	public static int TXT_X = 60;
	/**
	 * Sits 4 below the menu baseline: 290 + 4 = 294.
	 */
	public static int TXT_Y = MENU_BASELENE + 4;

	public static int YOURPIN_TABLE_TOP_OFFSETY = 195;
	public static int NICKPIN_MENU_WIDTH = 300;
	public static int NICKPIN_MENU_HEIGHT = 130;
	public static int NICKPIN_MENU_BASE = 190;
	public static int FONT_OFFSETH = 0;

	public static int TABLE_TOTAL_NAME_LENGHT = 115;
	public static String DRM_URL = "http://drm.example/androiddrm.php";

	public static boolean DEBUG = false;

	public static boolean ENABLE_DRM = false;

	public static int TABLEGETTING_TOP_OFFSETY = 104 + 36;//140
	public static float SOUND_VOLUME_LEVEL_STEP = 0.25f;
	public static int SOUND_VOLUME_MAX_LEVEL = 5;

	public static int BIGFONT_HEIGHT = 26;
	public static int TABLE_TOP_OFFSETY = 63;
	public static int MYREC_SCORE_TOP_OFFSETY = 240;
	/**
	 * This and the other header offsets copied from HEADER_TOP_OFFSETY all equal 8, so editing
	 * that one field moves all of them.
	 */
	public static int MYREC_HEADER_TOP_OFFSETY = AppConfig.HEADER_TOP_OFFSETY;
	public static int NICK_HEADER_TOP_OFFSETY = AppConfig.HEADER_TOP_OFFSETY;
	public static int ACH_HEADER_TOP_OFFSETY = AppConfig.HEADER_TOP_OFFSETY;
	public static int SNDHEADER_TOP_OFFSETY = 200;
	public static int WARN_HEADER_TOP_OFFSETY = AppConfig.HEADER_TOP_OFFSETY;
	public static int ACH_TOTAL_ICON = 12;
	/**
	 * With 12 icons and 4 per line the grid has 3 lines.
	 */
	public static int ACH_ICON_PER_LINE = 4;
	public static int ACH_ICONDX = 37;
	public static int ACH_ICONDY = 37;
	public static int ACH_ICON_OFFSET_X = 9;
	public static int ACH_ICON_OFFSET_Y = 9;
	public static int ACH_MENU_BASE = 130;
	public static int ACH_MENU_HEIGHT = 185;
	public static int ACH_OFFSETX = 46;
	public static int ACH_OFFSETY = 135;
	/**
	 * The steps of 57 are 2 larger than this rectangle width of 55 and 1 larger than its height of
	 * 56.
	 */
	public static int ACH_RECTDX = 55;
	public static int ACH_RECTDY = 56;
	public static int ACH_STEPX = 57;
	public static int ACH_STEPY = 57;
	public static int ACH_TEXTX = 160;
	public static int ACH_TEXTY = 360;

	public static int EXIT_HEADER = 82;
	public static int MAIN_MENU_BASE = 82;

	public static int HELP_MENU_ITEMS = 6;
	public static int HELP_MENU_BASE = 134;

	public static int GAMEMODE_MENU_ITEMS = 6;
	public static int MAIN_MENU_ITEMS = 8;

	/**
	 * Holds 13 language codes; langnames below also has 13 entries.
	 */
	public static String[] langset = { "en", "fr", "it", "de", "es", "pt", "nl", "cz", "ru", "tr", "gr", "pl", "cr" };
	/**
	 * LANG_MENU_ITEMS counts this array rather than langset.
	 */
	public static int[] langnames = { 122, 124, 126, 123, 125, 127, 128, 129, 130, 131, 132, 133, 134 };
	/**
	 * Seven values spaced 3 apart, from 56 to 74.
	 */
	public static int[] readygolang = { 56, 59, 62, 65, 68, 71, 74 };
	public static int[] SpecialItems = { 2, 6 };
	// Computed at class initialization, so the language arrays must be declared above
	public static int LANG_MENU_ITEMS = langnames.length;
	/**
	 * Centers the language list on 290 by moving up half the items: 290 - (13 >> 1) * 52 = 290 -
	 * 312 = -22. Unlike most fields here this is not a compile-time constant, because it depends
	 * on an array length.
	 */
	public static int LANG_MENU_BASE = MENU_ANIM_CENTER - (LANG_MENU_ITEMS >> 1) * AppConfig.MENU_ITEM_HEIGHT;

	public static int HELP_STRING_HEIGHT = 30;
	public static int HELP_SCROLLSTEP = HELP_STRING_HEIGHT;
	public static int HELP_TOPBORDER = 30;
	/**
	 * 30 + 350 - 30 + 70 = 420.
	 */
	public static int HELP_BOTTOMBORDER = HELP_TOPBORDER + HELP_HEIGHT - HELP_SCROLLSTEP + 70;

	/**
	 * 290 - 52 = 238, the same as EXIT_MENU_BASE and SND_MENU_BASE.
	 */
	public static int GAMEQUIT_MENU_BASE = MENU_ANIM_CENTER - 52;
	public static int GAMEQUIT_MENU_HEADER = 115;

	/**
	 * 290 - 156 = 134, the same as NEWGAME_MENU_BASE and HELP_MENU_BASE.
	 */
	public static int PAUSE_MENU_BASE = MENU_ANIM_CENTER - 156;
	public static int PAUSE_MENU_HEADER = 120;

	public static int NEWGAME_MENU_BASE = 134;
	public static int EXIT_MENU_BASE = 238;
	public static int EXIT_MENU_ITEMS = 2;

	public static int FONT_HEIGHT = 22;
	public static int FONT_OFFSETW = -2;

	public static int TXT_MAXCHARS = 10;
	public static int TXT_CHARWIDTH = 15;

	/**
	 * 320 - 50 = 270.
	 */
	public static int MENU_ITEM_WIDTH = AppConfig.SCR_W - 50;
	public static int MENU_ITEM_HEIGHT = 52;

	public static int TABLE_LINE_OFFSETY = 20;
	public static int TABLE_SCORE_ALLIGN = 8;
	/**
	 * 160 + 148 = 308.
	 */
	public static int TABLE_SCORE_OFFSETX = 160 + 148;
	public static int TABLE_NUMBER_ALLIGN = 4;
	public static int TABLE_NUMBER_OFFSETX = 12;
	public static int TABLE_NAME_OFFSETX = 50;
	public static int TABLE_NAME_ALLIGN = 4;

	public static int TABLE_SELF_RECORDLINE_OFFSET = 15;

	public static int WARN_TABLE_WIDTH = 260;
	public static int WARN_TABLE_OFFSETX = 30;
	public static int WARN_TABLE_LINEHEIGHT = 24;

	public static int DEMO_WARN_TABLE_WIDTH = 280;
	public static int TABLE_DIGIT_WIDTH = 8;
	public static int BUTTON_HEIGHT_OFFSET = 25;
	/**
	 * Same as the height offset, 25.
	 */
	public static int BUTTON_WIDTH_OFFSET = BUTTON_HEIGHT_OFFSET;
	public static int FRAMES_COUNT = 9;
	public static int TIMESTEP = 48;
	public static short MAP_SCOREFINISHMAS = 120;
	public static short MAPL_SCOREFINISHMAS = MAP_SCOREFINISHMAS;
	public static byte MAPL_PACMANSIZE = 15;
	/**
	 * Together with MAPL_W and MAPL_H this gives a grid of 232 / 8 = 29 by 240 / 8 = 30 cells; the
	 * MAP_ set below gives the same 29 by 30 with cells of 12.
	 */
	public static byte MAPL_CELLSIZE = 8;
	public static int MAPL_GHOST_CLEAR1 = 28;
	public static int MAPL_GHOST_CLEAR2 = 42;
	public static int MAPL_GHOST_CLEAR3 = 56;

	public static byte MAPL_OFFSETY = 7;
	public static int MAPL_OFFSETX = 308;
	public static int MAPL_OFFSETDX = 0;
	public static byte MAPL_ANIMSIZE = 16;

	//Texture sizes
	public static int MAPL_SCALE = 1024;

	public static byte MAPL_NUMSCOREX = 38;
	public static byte MAPL_NUMSCOREY = 6;

	public static int MAPL_LIGHTW = 103;
	public static int MAPL_LIGHTH = 103;

	public static byte MAPL_FRUITX = 38;
	public static byte MAPL_FRUITY = 7;

	public static byte MAPL_PELLETX = 33;
	public static byte MAPL_PELLETY = 12;

	public static byte MAPL_POWPELLETX = 36;
	public static byte MAPL_POWPELLETY = 9;

	public static int MAPL_TIMEW = 31;
	public static int MAPL_TIMEH = 52;
	
	public static short MAPL_HISCOREX = 280;
	public static short MAPL_HISCOREY = 430;
	
	public static short MAPL_SCOREY = 150;
	public static short MAPL_SCOREX = 280;
	
	public static short MAPL_FINISHSCOREX = 160;
	public static short MAPL_FINISHSCOREY = 268;
	
	public static short MAPL_TIMEX = 265;
	public static short MAPL_TIMEY = 180;
	
	public static int MAPL_LEFTFRUITLINE = 81;
	public static int MAPL_RIGHTFRUITLINE = 375;
	
	public static int MAPL_LIGHTOFFSET = 40;
	
	public static int MAPL_SCORESX = 11;
	public static int MAPL_SCORESY = 18;
	
	public static int MAPL_NUMSCORESX = 16;
	public static int MAPL_NUMSCORESY = 12;

	public static int MAPL_PAUSEW = 10;
	public static int MAPL_PAUSEH = 9;
	
	public static int MAPL_STARSX = 23;
	public static int MAPL_STARSY = 24;
	
	public static int MAPL_W = 232;
	
	public static int MAPL_H = 240;
	
	public static short[] ghost_landscape_offset = {82,-81};
	
	public static short[][] ghost_pos = {
		{235,314},
		{240,271},
		{145,182},
		{56,356},
		{123,317},
	};
	
	public static int FRUITQUEUE_PORTRAIT = 1;
	public static int FRUITQUEUE_LANDSCAPE = 3;

	//Texture sizes
	public static int MAP_SCALE = 1536;

	/**
	 * The MAP_ fields mirror the MAPL_ fields above, and most sizes here are 1.5 times theirs:
	 * scale 1536 against 1024, width 348 against 232, height 360 against 240, cell 12 against 8
	 * and animation 24 against 16.
	 */
	public static byte MAP_NUMSCOREX = 13;
	public static byte MAP_NUMSCOREY = 67;

	public static byte MAP_PACMANSIZE = 23;

	public static int MAP_LIGHTW = 103;
	public static int MAP_LIGHTH = 103;

	public static int MAP_NUMSCORESX = 16;
	public static int MAP_NUMSCORESY = 12;

	public static int MAP_STARSX = 23;
	public static int MAP_STARSY = 24;

	public static int MAP_SCORESX = 11;
	public static int MAP_SCORESY = 18;

	public static byte MAP_ANIMSIZE = 24;
	public static byte MAP_CELLSIZE = 12;

	public static short MAP_FINISHSCOREX = 183;
	public static short MAP_FINISHSCOREY = 240;

	public static byte MAP_FRUITX = 10;
	public static byte MAP_FRUITY = 60;

	public static int MAP_GHOST_CLEAR1 = 41;
	public static int MAP_GHOST_CLEAR2 = 53;
	public static int MAP_GHOST_CLEAR3 = 74;

	public static int MAP_W = 348;
	public static int MAP_H = 360;

	public static short MAP_HISCOREX = 300;
	public static short MAP_HISCOREY = 3;

	public static int MAP_LEFTFRUITLINE = 72;
	public static int MAP_RIGHTFRUITLINE = 220;

	public static int MAP_LIGHTOFFSET = 40;

	public static int MAP_OFFSETDX = 0;
	public static int MAP_OFFSETX = -5;
	public static byte MAP_OFFSETY = -1;

	public static byte MAP_PELLETX = 17;
	public static byte MAP_PELLETY = 69;

	public static byte MAP_POWPELLETX = 13;
	public static byte MAP_POWPELLETY = 65;

	public static short MAP_SCOREX = 130;
	public static short MAP_SCOREY = 3;

	public static int MAP_TIMEW = 31;
	public static int MAP_TIMEH = 52;

	public static short MAP_TIMEX = 100;
	public static short MAP_TIMEY = 25;

	public static int MAPCENTERL = 270;
	public static int MAPCENTERR = 420;
	public static int MAPLCENTERL = 184;
	public static int MAPLCENTERR = 280;

	public static int MENU_ANIM_CLOSE = 6;
	public static int MENU_BACKOFFSETY = 0;

	/**
	 * Base screen size. Both are compile-time constants, so fields declared earlier that read
	 * them, such as HELP_OFFSETX, EFFECT_HEIGHT and MENU_ITEM_WIDTH, get 320 and 480 rather than
	 * the default 0; turning either into a non-constant expression would change that.
	 */
	public static int SCR_W = 320;
	public static int SCR_H = 480;
	public static int RIGHT_HAND_OFFSET_X = 8;

	public static String MNG_URL = "market://search?q=pub:%22Namco%20Networks";
	public static String BUY_URL = "market://search?q=pname:namco.pacman.ce";

	/**
	 * Status codes run from -1 to 4; each _HANDLED code is one above its plain code (ERROR 1 to 2,
	 * DONE 3 to 4).
	 */
	public static int SUBMIT_STATUS_NEED_SEND = -1;
	public static int SUBMIT_STATUS_CONNECTING = 0;
	public static int SUBMIT_STATUS_ERROR = 1;
	public static int SUBMIT_STATUS_ERROR_HANDLED = 2;
	public static int SUBMIT_STATUS_DONE = 3;
	public static int SUBMIT_STATUS_DONE_HANDLED = 4;
	public static int SUBMIT_TIMEOUT = 30;

	public static int TRIAL_OVER_LINEWIDTH = 18;
	public static String flurryKey = "YOUR_FLURRY_API_KEY";
	public static int LOADING_TEXT_OFFSET = 20;
	public static int LOADING_PELLETS_OFFSET = 30;
	public static int tableoffset = 0;
	public static int TRIAL_OVER_OFFSETX = 5;
	public static int TRIAL_OVER_OFFSET = 290;
	public static int HELP_IMAGES = 21;

	/**
	 * Sound identifiers. SND_NONE (-1) lies outside the range 0 to 33 used by real sounds, SND_0
	 * and SND_BGM share 0, and SND_COUNT is an identifier (6), not a count.
	 */
	public static int SND_NONE = -1;
	public static int SND_0 = 0;
	public static int SND_BGM = 0;
	public static int SND_BGS1 = 1;
	public static int SND_BGS2 = 2;
	public static int SND_BGS3 = 3;
	public static int SND_BGS4 = 4;
	public static int SND_BGS5 = 5;
	public static int SND_COUNT = 6;
	public static int SND_CREDIT = 7;
	public static int SND_EXTEND = 8;
	public static int SND_FINISH1 = 9;
	public static int SND_FINISH2 = 10;
	public static int SND_FRUIT_APPEAR = 11;
	public static int SND_FRUIT_EAT = 12;
	public static int SND_GABU1 = 13;
	public static int SND_GABU2 = 14;
	public static int SND_GABU3 = 15;
	public static int SND_GABU4 = 16;
	public static int SND_GABU5 = 17;
	public static int SND_GABU6 = 18;
	public static int SND_GABU7 = 19;
	public static int SND_GABU8 = 20;
	public static int SND_IJIKE = 21;
	public static int SND_KA = 22;
	public static int SND_ME = 23;
	public static int SND_MISS1 = 24;
	public static int SND_MISS2 = 25;
	public static int SND_STAGE = 26;
	public static int SND_START = 27;
	public static int SND_WA = 28;
	public static int SND_MENU1 = 29;
	public static int SND_MENU2 = 30;
	public static int SND_MENU3 = 31;

	public static int SND_TIMER_MIN = 32;
	public static int SND_TIMER_SEC = 33;
	
	/**
	 * One more than the highest identifier, SND_TIMER_SEC (33); adding a sound after it means
	 * raising this too.
	 */
	public static int SOUNDS_NUM = 34;

	public static boolean FLURRY_ENABLED = true;
	public static boolean DISABLE_LANGUAGE_SELECT = true;

	public static int SND_MENU_BASE = 238;
	public static int LEFT_SOFTKEY = 5;
	public static int RIGHT_SOFTKEY = 4;

	public static int HEADER_TOP_OFFSETY = 8;

	public static int ITEMS_PER_PAGE = 17;

	public static boolean AD_SENSE_ON = true;

	public static int NICK_MENU_BASE = 229;
	public static int NICK_MENU_HEIGHT = 90;

	public static int PIN_TABLE_TOP_OFFSETY = 215;

	/**
	 * 215 + 24 = 239.
	 */
	public static int ENTERNICK_TABLE_TOP_OFFSETY = PIN_TABLE_TOP_OFFSETY + 24;

	public static int MYREC_MENU_BASE = 235;
	public static int MYREC_MENU_HEIGHT = 100;

	public static int MYREC_MODE_TOP_OFFSETY = 200;

	public static String PACKAGE = "namco.pacman.cedemo";
}
