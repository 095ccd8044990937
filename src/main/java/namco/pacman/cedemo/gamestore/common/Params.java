/*
 * Compile-time switches for implementing classes; only touchScreen and disableTellAFriend are
 * true. As static final constant booleans they are inlined into any code that reads them, so
 * changing one needs every reader recompiled, and code they guard can be dropped at compile time.
 */
package namco.pacman.cedemo.gamestore.common;

public abstract interface Params
{
  public static final boolean dontUseSkip = false;
  public static final boolean midp1 = false;
  public static final boolean readUsingReadUTF = false;
  public static final boolean absKeyCodes = false;
  public static final boolean backBuffer = false;
  public static final boolean touchScreen = true;
  public static final boolean swapSoftkeys = false;
  public static final boolean textMode = false;
  public static final boolean blinkingDisplay = false;
  public static final boolean canvasSwithesIssue = false;
  public static final boolean systemFont = false;
  public static final boolean dontRepaintDuringHttp = false;
  public static final boolean gmgLocalVersion = false;
  public static final boolean launchBrowserFromApp = false;
  public static final boolean connectByUrlInSeparateThread = false;
  public static final boolean disableTellAFriend = true;
  public static final boolean browserNotWork = false;
  public static final boolean debug = false;
}
