/*
 * Declares the callbacks the game-store code needs from its host (opening a buy URI, a second
 * display view, ending the app, attribute lookup by name, drawing a message on a Canvas and
 * reporting the language) plus groups of int codes. Each group of codes restarts at 0, so a value
 * only means something together with its group: SMS_SEND_OK and HISCORES_UPLOAD_OK are both 1.
 */
package namco.pacman.cedemo.gamestore.common;

import android.graphics.Canvas;
import android.view.View;

public abstract interface IGamesStore
{
  public static final int SMS_SEND_IN_PROGRESS = 0;
  public static final int SMS_SEND_OK = 1;
  public static final int SMS_SEND_EXCEPTION = 2;
  public static final int SMS_NO_SENDING = 3;
  public static final int MOREGAMES_MODULE = 0;
  public static final int HISCORES_MODULE = 1;
  public static final int SMSSENDER_MODULE = 2;
  public static final int TRIAL_MODULE = 3;
  /**
   * The check codes and the TRIAL_PARAM_ codes below use the same values in the same order: level
   * 0, time 1, count 2.
   */
  public static final int TRIAL_CHECK_LEVEL_LIMIT = 0;
  public static final int TRIAL_CHECK_TIME_LIMIT = 1;
  public static final int TRIAL_CHECK_COUNT_LIMIT = 2;
  public static final int TRIAL_GAME_START = 0;
  public static final int TRIAL_GAME_END = 1;
  public static final int TRIAL_LEVEL_END = 2;
  public static final int TRIAL_BUY_GAME = 3;
  public static final int TRIAL_PAUSE_TIMER = 4;
  public static final int TRIAL_START_TIMER = 5;
  public static final int TRIAL_PARAM_LEVEL_LIMIT = 0;
  public static final int TRIAL_PARAM_TIME_LIMIT = 1;
  public static final int TRIAL_PARAM_COUNT_LIMIT = 2;
  /**
   * HISCORES_NO_UPLOAD is 5 and follows the five upload outcome codes 0 to 4.
   */
  public static final int HISCORES_UPLOAD_IN_PROGRESS = 0;
  public static final int HISCORES_UPLOAD_OK = 1;
  public static final int HISCORES_UPLOAD_ERROR_CONNECTION = 2;
  public static final int HISCORES_UPLOAD_ERROR_SETTINGS = 3;
  public static final int HISCORES_UPLOAD_ERROR_TIMEOUT = 4;
  public static final int HISCORES_NO_UPLOAD = 5;
  /**
   * These request codes cover 0 to 3 but are not declared in value order, because
   * HISCORES_GOTO_WAP is 3.
   */
  public static final int HISCORES_SEND_SCORES = 0;
  public static final int HISCORES_GOTO_WAP = 3;
  public static final int HISCORES_REQUEST_NEAREST = 1;
  public static final int HISCORES_REQUEST_PORTION = 2;
  public static final int TRIAL_MESSAGE_GAME_END = 0;
  public static final int TRIAL_MESSAGE_LEVEL_END = 1;
  public static final int TRIAL_TITLE_GAME_MENU = 2;
  public static final int TRIAL_TITLE_PLAY_GAME = 3;
  public static final int TRIAL_TITLE_BUY_GAME = 4;

  public abstract void connectBuyURI(String paramString);

  public abstract View getDisplay_2();

  public abstract void terminateApp();

  public abstract String getJadAttribute(String paramString);

  public abstract void drawMessage(Canvas paramCanvas, String paramString1, String paramString2, String paramString3);

  public abstract String getLanguage();
}
