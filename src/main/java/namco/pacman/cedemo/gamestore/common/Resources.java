/*
 * Holds fixed settings for the game store: resource file paths, the string encoding, the locale
 * list, screen size, timeouts, colour values, key-code lists, resource type tags and the int ids
 * of strings, images, raw data and arrays. Nothing here computes anything; classes implementing
 * the interface, such as Module, see these names unqualified. Several ids share values, so an id
 * only means something together with the lookup it is passed to.
 */
package namco.pacman.cedemo.gamestore.common;

public abstract interface Resources
{
  public static final int ARRAY_LANGUAGES = 33;
  /**
   * The background, softkey and text border colours repeat the WHITE value rather than refer to
   * it, so changing MOREGAMES_PARAM_COLOR_WHITE alone leaves them unchanged.
   */
  public static final int MOREGAMES_PARAM_COLOR_WHITE = 16777215;
  public static final int MOREGAMES_PARAM_COLOR_BACKGROUND = 16777215;
  public static final int MOREGAMES_PARAM_COLOR_SOFTKEYS = 16777215;
  public static final int MOREGAMES_PARAM_COLOR_TEXT_BACKGROUND = 0;
  public static final int MOREGAMES_PARAM_COLOR_TEXT_BORDER = 16777215;
  public static final int MOREGAMES_PARAM_COLOR_FILL_TEXT = 15000804;
  public static final int MOREGAMES_PARAM_COLOR_BLACK_FONT = 0;
  public static final int MOREGAMES_PARAM_COLOR_WHITE_FONT = 16579836;
  public static final int MOREGAMES_PARAM_COLOR_PRESS_5_BACKGROUND = 16711680;
  public static final int MOREGAMES_PARAM_COLOR_PRESS_5_BORDER = 0;
  public static final int BACK_COLOR_WHEN_CANVAS_SWITCHES = 0;
  public static final int MOREGAMES_PARAM_ARROWS_TIMEOUT = 400;
  public static final int MOREGAMES_PARAM_RECTANGLE_TIMEOUT = 800;
  public static final int MOREGAMES_PARAM_MARGIN_GAP = 10;
  public static final int MOREGAMES_PARAM_USE_ONE_FONT = 1;
  public static final String MOREGAMES_STRING_ONLINE_CATALOGUE_OFF = "off";
  public static final String MOREGAMES_STRING_MOREGAMES_OFF = "off";
  public static final int PARAM_SCREEN_W = 320;
  public static final int PARAM_SCREEN_H = 480;
  /**
   * Timer sleeps 100 ms before its first tick using a literal, not PARAM_SLEEP_TIMEOUT, so editing
   * this constant does not change Timer.
   */
  public static final int PARAM_SLEEP_TIMEOUT = 100;
  public static final int PARAM_KEY_REPEATED_TIMEOUT = 200;
  public static final int STRING_SMS_PORT = 32;
  public static final String STRING_ENCODING = "UTF-8";
  public static final String STRING_RIGHT_SK = "-7";
  public static final String STRING_LEFT_SK = "-6";
  public static final String STRING_RESOURCES_FILE = "/gs_resources.bin";
  /**
   * Thirteen comma-separated locale codes.
   */
  public static final String STRING_LOCALES = "en,fr,it,de,es,pt,nl,cz,ru,tr,gr,pl,cr";
  public static final int STRING_DEFAULT_FLIP = 19;
  public static final int STRING_LANGUAGES_TITLE = 30;
  /**
   * Each key constant is a comma-separated list of key codes: "-1,50" lists the two codes -1 and
   * 50, while STRING_KEY_0 lists the single code 48.
   */
  public static final String STRING_KEY_UP = "-1,50";
  public static final String STRING_KEY_DOWN = "-2,56";
  public static final String STRING_KEY_LEFT = "-3,52";
  public static final String STRING_KEY_RIGHT = "-4,54";
  public static final String STRING_KEY_SELECT = "-5,53";
  public static final String STRING_KEY_BACK = "";
  public static final String STRING_KEY_0 = "48";
  public static final String MOREGAMES_STRING_REQUEST_TYPE_WAP = "wap";
  public static final String MOREGAMES_STRING_REQUEST_TYPE_STATIC = "static";
  /**
   * Type tags 0 to 4 are distinct bytes, unlike the ids below.
   */
  public static final byte TYPE_STRING = 0;
  public static final byte TYPE_IMAGE = 1;
  public static final byte TYPE_RAW = 2;
  public static final byte TYPE_ARRAY = 3;
  public static final byte TYPE_FONT = 4;
  public static final String MOREGAMES_STRING_RES_FILE = "/gs_moregames.bin";
  /**
   * MOREGAMES_RAW_BIG, MOREGAMES_IMAGE_BIG_BLACK and MOREGAMES_IMAGE_BIG_WHITE are all 0, so the
   * two big images resolve to the same id.
   */
  public static final int MOREGAMES_RAW_BIG = 0;
  public static final int MOREGAMES_RAW_SMALL = 6;
  public static final int MOREGAMES_IMAGE_BIG_BLACK = 0;
  public static final int MOREGAMES_IMAGE_BIG_WHITE = 0;
  public static final int MOREGAMES_IMAGE_SMALL_WHITE = 4;
  public static final int MOREGAMES_IMAGE_SMALL_BLACK = 10;
  public static final int MOREGAMES_IMAGE_BUTTON_CORNERS_DARK = 21;
  public static final int MOREGAMES_IMAGE_BROKEN = 23;
  public static final int MOREGAMES_IMAGE_BUTTON_CORNERS_LIGHT = 24;
  public static final int MOREGAMES_IMAGE_PROGRESS_BAR = 26;
  public static final int MOREGAMES_IMAGE_SOFTKEY_OK = 27;
  public static final int MOREGAMES_IMAGE_SOFTKEY_BACK = 28;
  public static final int MOREGAMES_IMAGE_ARROWS_V = 34;
  public static final int MOREGAMES_IMAGE_ARROWS_H = 41;
  public static final int MOREGAMES_IMAGE_TEXT_CORNERS = 39;
  /**
   * String ids do not form a block of their own: they run from 1 to 40 and interleave with image
   * ids up to 41 and with STRING_DEFAULT_FLIP, STRING_LANGUAGES_TITLE, STRING_SMS_PORT and
   * ARRAY_LANGUAGES, so any new id should be checked against all of them.
   */
  public static final int MOREGAMES_STRING_MESSAGE_GO_TO_BEGIN = 2;
  public static final int MOREGAMES_STRING_MESSAGE_GO_TO_END = 11;
  public static final int MOREGAMES_STRING_CONFIRM_EXIT = 3;
  public static final int MOREGAMES_STRING_GMG_TITLE = 5;
  public static final int MOREGAMES_STRING_TELL_A_FRIEND = 7;
  public static final int MOREGAMES_STRING_SMS_MESSAGE_TITLE = 8;
  public static final int MOREGAMES_STRING_INCORRECT_SETTINGS = 9;
  public static final int MOREGAMES_STRING_DOWNLOAD_GAME = 13;
  public static final int MOREGAMES_STRING_FLIP = 14;
  public static final int MOREGAMES_STRING_SMS_MESSAGE_TEXT = 15;
  public static final int MOREGAMES_STRING_SMS_SENDING = 12;
  public static final int MOREGAMES_STRING_SMS_MESSAGE_COST = 1;
  public static final int MOREGAMES_STRING_SMS_SENT = 16;
  public static final int MOREGAMES_STRING_SMS_EXCEPTION = 17;
  public static final int MOREGAMES_STRING_CONFIRM_NETWORK = 18;
  public static final int MOREGAMES_STRING_CONTENT_SIZE = 29;
  public static final int MOREGAMES_STRING_SCREENSHOT_SIZE = 31;
  public static final int MOREGAMES_STRING_JAD_GOTO_KEY = 20;
  public static final int MOREGAMES_STRING_JAD_MAIN_CATEGORY_KEY = 22;
  public static final int MOREGAMES_STRING_JAD_TELLAFRIEND_KEY = 25;
  public static final int MOREGAMES_STRING_JAD_IMPLEMENTATION_KEY = 35;
  public static final int MOREGAMES_STRING_JAD_CATELOGUE_VERSION_KEY = 36;
  public static final int MOREGAMES_STRING_JAD_NAVIGATION_KEY = 37;
  public static final int MOREGAMES_STRING_JAD_CATEGORY_KEY = 38;
  public static final int MOREGAMES_STRING_JAD_SERVER_RES_KEY = 40;
  /**
   * These array ids 1 and 2 equal MOREGAMES_STRING_SMS_MESSAGE_COST and
   * MOREGAMES_STRING_MESSAGE_GO_TO_BEGIN, so only the kind of lookup tells them apart.
   */
  public static final int MOREGAMES_ARRAY_GAMES = 1;
  public static final int MOREGAMES_ARRAY_CATEGORIES = 2;
}
