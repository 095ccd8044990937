/*
 * Runs a catalogue screen that lists games and categories, lets the user browse them with keys or
 * touch, shows a game's screenshot and description, and can open a link or fetch more data from a
 * server through a HelperThread. The constructor reads JAD attributes to pick the mode and decide
 * whether network use is allowed, and loadCommonData builds two shared structures: the games
 * table, which maps a code to its record, and navigationMatrix, where each row starts with a game
 * or category code followed by that category's game codes. initActive starts the helper thread,
 * and loadResources then loads bitmaps, fonts and sizes and opens the first screen. From then on,
 * initState lays out each state, cycle polls timers and the public lastHelperOperation and
 * lastHelperResult fields, keyPressed and the pointer handlers move between states, and paint
 * draws the current state. mergeData, helperTaskStarted and helperTaskCompleted take in what the
 * helper delivers, and cycle turns it into state changes.
 */
package namco.pacman.cedemo.gamestore.moregames;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;

import java.io.IOException;
import java.io.InputStream;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import namco.pacman.cedemo.Util;
import namco.pacman.cedemo.gamestore.common.GameStore;
import namco.pacman.cedemo.gamestore.common.Params;
import namco.pacman.cedemo.gamestore.common.Resources;
import namco.pacman.cedemo.porttoandroid.fromj2me.Command;
import namco.pacman.cedemo.porttoandroid.fromj2me.RMWrapper;

public class MoreGamesModule extends namco.pacman.cedemo.gamestore.common.Module implements Resources, Params {
    /**
     * Separates codes in the JAD navigation and category lists and in the server category strings,
     * so a value such as "g1,g2,g3" splits into three codes.
     */
    private static final char CHAR_DELIMITER = ',';
    /**
     * Screen states held in the inherited state field; initState switches between them, cycle and
     * the input handlers branch on them, and destroy leaves the module in STATE_EXIT.
     */
    public static final byte
            STATE_INIT_MODULE = 0x00,
            STATE_SELECT_LANGUAGE = 0x01,
            STATE_CATEGORY_SCREEN = 0x02,
            STATE_GAME_SCREEN = 0x03,
            STATE_CONFIRM_EXIT = 0x04,
            STATE_SHOW_GOTO_MESSAGE = 0x05,
            STATE_SHOW_FLIP_MESSAGE = 0x06,
            STATE_REQUEST_ALL_DATA = 0x07,
            STATE_REQUEST_GAME_DATA = 0x08,
            STATE_CONFIRM_NETWORK = 0x09,
            STATE_ENTER_PHONENUMBER = 0x0A,
            STATE_SENDING_SMS = 0x0B,
            STATE_SMS_SENT = 0x0C,
            STATE_SHOW_SMS_MESSAGE = 0x0D,
            STATE_SHOW_SETTINGS_MESSAGE = 0x0E,
            STATE_EXIT = 0x0F;
    /**
     * INDEX_BLACK and INDEX_WHITE select the font colour image passed to drawString; the rest
     * index into each game or category record (an Object[]), so the two groups reuse 0 and 1
     * without clashing. INDEX_GAME holds "1" for a game and anything else for a category, and
     * INDEX_PRELOADED holds "1" for records shipped with the app. INDEX_SCREENSHOT may hold a
     * resource path, "" meaning it still has to be downloaded, downloaded bytes, a decoded Bitmap,
     * or null, and initState treats each case differently.
     */
    public static final byte
            INDEX_BLACK = 0,
            INDEX_WHITE = 1,
            INDEX_CODE = 0,
            INDEX_TITLE = 1,
            INDEX_DESCRIPTION = 2,
            INDEX_LINK = 3,
            INDEX_ICON = 4,
            INDEX_SCREENSHOT = 5,
            INDEX_GAME = 6,
            INDEX_PRELOADED = 7;
    /**
     * The dark set fills the selected menu button and the light set fills the title and taf boxes;
     * drawButton receives them as color1 to color6 and ORs each with 0xFF000000 so it is drawn
     * fully opaque.
     */
    private static final int butDarkColor1 = 7997960;
    private static final int butDarkColor2 = 11408136;
    private static final int butDarkColor3 = 11947842;
    private static final int butDarkColor4 = 10957850;
    private static final int butDarkColor5 = 12527104;
    private static final int butDarkColor6 = 7081229;
    private static final int butLightColor1 = 11150353;
    private static final int butLightColor2 = 16474624;
    private static final int butLightColor3 = 13581568;
    private static final int butLightColor4 = 14432768;
    private static final int butLightColor5 = 12527104;
    private static final int butLightColor6 = 5637638;
    /**
     * drawButton uses shadowColor4 for the left edge line and shadowColor1 to shadowColor3 for the
     * three bottom rows under a button.
     */
    private static final int shadowColor1 = 11382189;
    private static final int shadowColor2 = 12763842;
    private static final int shadowColor3 = 14737632;
    private static final int shadowColor4 = 14869218;
    /**
     * Parallel per-item arrays for the current menu: pixel height of each item, x where its text
     * starts, its word-wrapped lines and its icon (null when it has none).
     */
    private int[] menuItemsH;
    private int[] menuItemsX;
    /**
     * Lines shown on the current screen: the wrapped title on menu screens, title plus description
     * on the game screen, or the message lines in message states; titleTextX holds the x that
     * centres each title or message line.
     */
    private String[] text;
    private int[] titleTextX;
    private String[][] menuItems;
    private Bitmap[] menuIcons;
    /**
     * Maps a code to its record; games and categories share this table, and INDEX_GAME tells them
     * apart.
     */
    public Hashtable games;
    public Bitmap imgLightCorners;
    public Bitmap imgDarkCorners;
    public Bitmap imgTextCorners;
    public Bitmap imgBroken;
    private Bitmap imgSoftkeyOk;
    private Bitmap imgSoftkeyBack;
    private Bitmap imgArrowsH;
    private Bitmap imgArrowsV;
    public Bitmap imgProgressBar;
    /**
     * currentLine is the first text line drawn, visibleLines how many fit the text box,
     * currentItem the selected menu item, and firstVisibleItemIndex the topmost menu item drawn
     * when the menu scrolls.
     */
    private int currentLine;
    private int currentItem;
    private int visibleLines;
    private int firstVisibleItemIndex;
    private int menuX;
    private int menuY;
    private int menuYBegin;
    private int menuYEnd;
    private int imageY;
    private int imageX;
    private int iconsW;
    private int iconsH;
    private int iconsX;
    private int menuTitleY;
    private int menuTitleH;
    private int textXBegin;
    private int textYBegin;
    private int textYEnd;
    private int textWidth;
    private int textY;
    private int textArrowsX;
    private int lineGap;
    private int itemGap;
    private int lineHeightSmall;
    private int lineHeightBig;
    private int press5W;
    private int press5H;
    private int press5Y;
    private int[] press5X;
    private String[] tafMessage;
    private int tafW;
    private int tafH;
    private int tafY;
    private int[] tafX;
    private int softkeysY;
    private int H_ARROW_HEIGHT;
    private int V_ARROW_HEIGHT;
    private int H_ARROW_WIDTH;
    private int V_ARROW_WIDTH;
    private int TEXT_ARROW_HEIGHT;
    private int buttonCornerSize;
    private int textCornerSize;
    private int buttonGap;
    private int boxWidth;
    private int PROGRESSBAR_H;
    private int progressBarTildeW;
    private int SCREENSHOT_W;
    private int SCREENSHOT_H;
    private int SCREENSHOT_X;
    private int SCREENSHOT_Y;
    private Command commandOk;
    private Command commandBack;
    private int softkeysWidth;
    /**
     * Font ids returned by GameStore.loadFont; 0 means not yet loaded, and loadResources points
     * both at the same font.
     */
    private byte fontBig = 0;
    private byte fontSmall = 0;
    /**
     * Guards the handshake in destroy that stops the helper thread and wakes it with notify.
     */
    private final Object lock = new Object();
    public String errorMessage;
    /**
     * Row in navigationMatrix; it starts at -1 so the first navigateNext wraps it to row 0.
     * navigationIndexY is the column: 0 means the row itself is a standalone game, 1 or more means
     * a game inside a category row.
     */
    private int navigationIndexX = -1;
    private int navigationIndexY = 0;
    private int softkeyOkX;
    private int softkeyBackX;
    private boolean drawPress5Message;
    /**
     * Record how the current screen was reached: by next or previous row navigation, or (both
     * false) by picking a game from a category list; the back key, the next and previous keys and
     * initState's skip logic all depend on this.
     */
    private boolean navigateNext = true;
    private boolean navigatePrev = false;
    /**
     * Whether the category menu ends with the extra server-request item and the category link
     * item, in that order after the category's games.
     */
    private boolean drawGmgMenuItem;
    private boolean drawLinkMenuItem;
    private String currentLink;
    private String mainCategory;
    public boolean networkEnabled = false;
    private String serverLink = null;
    private String catalogueVersion = null;
    /**
     * Background worker that runs network and loading tasks; created in initActive and discarded
     * in destroy.
     */
    private HelperThread helperThread;
    /**
     * State to return to when a message, confirmation or request screen closes.
     */
    public byte prevState;
    private String[] press5Message;
    private final byte MAX_NUMBER_LENGTH = 12;
    /**
     * One row per top-level entry: a game row is {code}, a category row is {categoryCode,
     * gameCode1, gameCode2, ...}, and every code in it is a key of games at the time the row is
     * built.
     */
    private String[][] navigationMatrix;
    private int hArrowsY;
    private boolean tafEnabled = true;
    private boolean dialogIsShown = false;
    /**
     * Blink toggles for the game screen highlight box and the bouncing arrows, flipped by counters
     * in cycle.
     */
    private boolean rectangleFlag = false;
    private int rectangleCycleCount = 0;
    /**
     * State to enter once the network confirmation is accepted; set just before
     * STATE_CONFIRM_NETWORK is shown.
     */
    public byte nextState = -1;
    /**
     * Progress of loadResources shown by the bar in STATE_INIT_MODULE; initActive sets the total
     * to 13 and resets the count to 0.
     */
    private int loadingSteps;
    private int currentStep;
    /**
     * Operation code and result of the latest finished helper task; -1 means nothing is waiting,
     * and cycle resets both after it acts on them.
     */
    public byte lastHelperOperation = -1;
    public byte lastHelperResult = -1;
    private boolean arrowsFlag = false;
    private int arrowsCycleCount = 0;
    /**
     * Pixel offsets used both when placing arrows and when hit-testing taps near them.
     */
    private int H_ARROW_OFFSET = 20;
    private int V_ARROW_OFFSET = 5;
    private int TEXT_ARROW_OFFSET_UP = 15;
    private int TEXT_ARROW_OFFSET_DOWN = 20;
    private int TEXT_ARROW_OFFSET_ARROW = 35;
    /**
     * currentScreenshotIsLoading is true while the helper works on the screenshot of the game on
     * screen, addedToQueue means a download was queued for it, and screenshotLoaded is raised by
     * helperTaskCompleted for cycle to pick up.
     */
    private boolean currentScreenshotIsLoading;
    private boolean addedToQueue;
    private boolean screenshotLoaded;
    private Bitmap currentScreenshot;
    private String gotoLink = null;
    /**
     * Normalised to "wap", "static" or "off" by the constructor; "static" shows the goto message
     * instead of leaving for a link.
     */
    private String mgImplementation;
    private boolean enabled;
    private boolean drawScrollUp;
    private boolean drawScrollDown;
    /**
     * menuScrollingActive is set when menu items are taller than the space for them; pointerDownY
     * and lineWhenPressed remember where a drag began.
     */
    private boolean menuScrollingActive;
    private int pointerDownY;
    private int lineWhenPressed;
    /**
     * Latest status passed to smsSenderCallback, read when STATE_SMS_SENT is entered; -1 until a
     * callback arrives.
     */
    private int smsSentStatus = -1;
    private int pointWidth;
    private String strSending;
    private int strSendingOffset;
    private int strSendingWidth;
    /**
     * Attribute values are compared case-insensitively and anything other than wap or static
     * becomes "off", so "WAP" gives "wap" and an empty or missing value gives "off".
     */
    public MoreGamesModule() {
        gotoLink = null;
        String mgImplKey = (String) GameStore.getResource(35, true);
        mgImplementation = GameStore.instance.parent.getJadAttribute( mgImplKey );
        if (mgImplementation == null || mgImplementation.length() == 0) {
            mgImplementation = "off";
        } else {
            if ("wap".toLowerCase().equals(mgImplementation.toLowerCase())) {
                mgImplementation = "wap";
            } else if ("static".toLowerCase().equals(mgImplementation.toLowerCase())) {
                mgImplementation = "static";
            } else {
                mgImplementation = "off";
            }
        }
        String serverLinkJadKey;
        serverLinkJadKey = (String) GameStore.getResource(40, true);
        if (serverLinkJadKey != null) {
            serverLink = GameStore.instance.parent.getJadAttribute( serverLinkJadKey );
        }
        catalogueVersion = GameStore.instance.parent.getJadAttribute( (String) GameStore.getResource(36, true) );
        // Network use needs a non-blank server link that is not "off" in any case and a non-empty
        // catalogue version; otherwise the link is cleared so the helper is given null later.
        if (serverLink == null || serverLink.trim().length() == 0 || serverLink.toLowerCase().equals("off".toLowerCase()) ||
                catalogueVersion == null || catalogueVersion.length() == 0) {
            serverLink = null;
            networkEnabled = false;
        } else {
            networkEnabled = true;
        }
        // Must run after networkEnabled is known, since loadCommonData drops games that are not
        // preloaded when the network is off.
        loadCommonData();
        // The module is only offered when a mode is set and at least one navigation row survived
        // filtering; isEnabled and initActive report this value.
        enabled = !"off".equals(mgImplementation) && navigationMatrix != null && navigationMatrix.length > 0;
        // Clearing tafEnabled turns off the taf box on the game screen, the taf and SMS message
        // states and commandAction, since each of them checks this flag.
        tafEnabled = false;
        // Read by the goto message and by the game screen's check for whether to offer a link in
        // static mode.
        gotoLink = GameStore.instance.getFromJad(GameStore.getResource(20, true));
    }
    /**
     * Each part runs only while its target is still null, so the second call from loadResources
     * keeps what the constructor built, while after destroy nulls games and navigationMatrix the
     * next call rebuilds them.
     */
    public void loadCommonData() {
        if (networkEnabled && mainCategory == null) {
            mainCategory = GameStore.instance.getFromJad(GameStore.getResource(22, true));
            if (mainCategory != null) {
                mainCategory = mainCategory.trim();
            }
        }
        String jadKey;
        if (games == null) {
            games = new Hashtable();
            // Game records come from resource table 1; an empty description becomes null, the link
            // field is replaced by the JAD value looked up from it, and a game is only stored when
            // the network is on or it is marked preloaded, so offline catalogues hold preloaded
            // games only.
            Object[] gamesArr = (Object[]) GameStore.getResource(1, "/gs_moregames.bin", "common");
            int i;
            for (i = 0; i < gamesArr.length; i++) {
                Object[] game = (Object[]) gamesArr[i];
                if ("".equals(game[INDEX_DESCRIPTION])) {
                    game[INDEX_DESCRIPTION] = null;
                }
                game[INDEX_LINK] = GameStore.instance.getFromJad(game[INDEX_LINK]);
                if (networkEnabled || "1".equals(game[INDEX_PRELOADED])) {
                    games.put(game[INDEX_CODE], game);
                }
            }
            // A category keeps only the listed games that are already in games; for example, if
            // the JAD list for category C1 is "g1,g9" and g9 was dropped, C1 gets [g1]. The
            // category is stored if it is the main category or has at least one game, so an empty
            // non-main category disappears and any navigation entry naming it is removed next.
            Object[] categoriesArr = (Object[]) GameStore.getResource(2, "/gs_moregames.bin", "common");
            for (i = 0; i < categoriesArr.length; i++) {
                Object[] category = (Object[]) categoriesArr[i];
                if ("".equals(category[INDEX_DESCRIPTION])) {
                    category[INDEX_DESCRIPTION] = null;
                }
                category[INDEX_LINK] = GameStore.instance.getFromJad(category[INDEX_LINK]);
                jadKey = (String) GameStore.getResource(38, true);
                String categoryContent = GameStore.instance.getFromJad(jadKey + category[INDEX_CODE]);
                Vector categoryGames = new Vector();
                if (categoryContent != null) {
                    Vector codes = GameStore.splitByString(categoryContent, CHAR_DELIMITER);
                    for (int j = 0; j < codes.size(); j++) {
                        if (games.containsKey(codes.elementAt(j))) {
                            categoryGames.addElement(codes.elementAt(j));
                        }
                    }
                }
                if (GameStore.isKey(mainCategory, (String) category[INDEX_CODE]) || categoryGames.size() > 0) {
                    games.put(category[INDEX_CODE], category);
                }
            }
        }
        // Navigation codes that are not in games are removed; the i-- makes the loop test the
        // element that slid into position i, so for [a, x, b] with x unknown it removes x and then
        // checks b.
        if (navigationMatrix == null) {
            String navigation = GameStore.instance.getFromJad(GameStore.getResource(37, true));
            if (navigation != null) {
                Vector navigationChunk = GameStore.splitByString(navigation, CHAR_DELIMITER);
                for (int i = 0; i < navigationChunk.size(); i++) {
                    if (!games.containsKey(navigationChunk.elementAt(i))) {
                        navigationChunk.removeElementAt(i);
                        i--;
                    }
                }
                for (int i = 0; i < navigationChunk.size(); i++) {
                    if (!games.containsKey(navigationChunk.elementAt(i))) {
                        navigationChunk.removeElementAt(i);
                    }
                }
                // A code whose record has INDEX_GAME "1" becomes a one-element row; a category row
                // gets its code followed by its games that exist in games, so a category with none
                // still gets a row of length 1.
                navigationMatrix = new String[navigationChunk.size()][];
                for (int i = 0; i < navigationChunk.size(); i++) {
                    String code = (String) navigationChunk.elementAt(i);
                    // that means item is a game
                    if ("1".equals(((Object[]) games.get(code))[INDEX_GAME])) {
                        navigationMatrix[i] = new String[1];
                        navigationMatrix[i][0] = code;
                    } else {
                        // that is a category. load its games.
                        jadKey = (String) GameStore.getResource(38, true);
                        String categoryContent = GameStore.instance.getFromJad(jadKey + code);
                        Vector categoryGames = new Vector();
                        if (categoryContent != null) {
                            Vector codes = GameStore.splitByString(categoryContent, CHAR_DELIMITER);
                            for (int j = 0; j < codes.size(); j++) {
                                if (games.containsKey(codes.elementAt(j))) {
                                    categoryGames.addElement(codes.elementAt(j));
                                }
                            }
                        }
                        navigationMatrix[i] = new String[categoryGames.size() + 1];
                        navigationMatrix[i][0] = code;
                        for (int j = 0; j < categoryGames.size(); j++) {
                            navigationMatrix[i][j + 1] = (String) categoryGames.elementAt(j);
                        }
                    }
                }
            }
        }
    }
    @Override
    public boolean isEnabled() {
        return enabled;
    }
    /**
     * Each currentStep++ advances the init progress bar against the 13 steps set in initActive. An
     * exception anywhere in the body is swallowed and ends the method before a screen is chosen,
     * leaving STATE_INIT_MODULE in place.
     */
    public void loadResources() {
        loadCommonData();
        currentStep++;
        try {
            // The size string has the form WIDTHxHEIGHT, so "176x144" gives 176 and 144; if
            // parsing fails the previous values stay, which are 0 on the first load.
            String screenshotSize = (String) GameStore.getResource(31, true);
            try {
                SCREENSHOT_W = Integer.parseInt(screenshotSize.substring(0, screenshotSize.indexOf('x')));
                SCREENSHOT_H = Integer.parseInt(screenshotSize.substring(screenshotSize.indexOf('x') + 1, screenshotSize.length()));
            } catch (Exception e) {
            }
            currentStep++;
            if (imgArrowsH == null) {
                imgArrowsH = (Bitmap) GameStore.getResource(41, true);
            }
            // The horizontal arrow image holds two frames side by side, so one arrow is half its
            // width; the vertical arrow image holds two frames stacked, so one arrow is half its
            // height. paint and drawMenu choose a frame by shifting the bitmap inside a one-frame
            // clip.
            H_ARROW_WIDTH = imgArrowsH.getWidth() / 2;
            H_ARROW_HEIGHT = imgArrowsH.getHeight();
            currentStep++;
            if (imgArrowsV == null) {
                imgArrowsV = (Bitmap) GameStore.getResource(34, true);
            }
            V_ARROW_WIDTH = imgArrowsV.getWidth();
            V_ARROW_HEIGHT = imgArrowsV.getHeight() / 2;
            currentStep++;
            if (imgSoftkeyOk == null) {
                imgSoftkeyOk = (Bitmap) GameStore.getResource(27, true);
            }
            currentStep++;
            if (imgSoftkeyBack == null) {
                imgSoftkeyBack = (Bitmap) GameStore.getResource(28, true);
            }
            currentStep++;
            // Corner images hold four corners in a 2x2 grid, so half the width is one corner;
            // drawButton and the text box clip to one corner square and offset the bitmap to show
            // the matching quarter. The size is only set when the image is loaded, which after
            // destroy happens again on the next load.
            if (imgLightCorners == null) {
                imgLightCorners = (Bitmap) GameStore.getResource(24, true);
                buttonCornerSize = imgLightCorners.getWidth() / 2;
            }
            currentStep++;
            if (imgDarkCorners == null) {
                imgDarkCorners = (Bitmap) GameStore.getResource(21, true);
            }
            currentStep++;
            if (imgTextCorners == null) {
                imgTextCorners = (Bitmap) GameStore.getResource(39, true);
                textCornerSize = imgTextCorners.getWidth() / 2;
            }
            currentStep++;
            // The softkey row height is the taller of the two softkey images.
            int softkeysH;
            if (imgSoftkeyOk.getHeight() > imgSoftkeyBack.getHeight()) {
                softkeysH = imgSoftkeyOk.getHeight();
            } else {
                softkeysH = imgSoftkeyBack.getHeight();
            }
            softkeysWidth = imgSoftkeyOk.getWidth() > imgSoftkeyBack.getWidth() ?
                    imgSoftkeyOk.getWidth() :
                    imgSoftkeyBack.getWidth();
            softkeysY = 480 - softkeysH;
            softkeysWidth = softkeysWidth * 3 / 2;
            // The touch area is 1.5 times the wider softkey and starts 1.5 softkey heights above
            // the bottom of the 480-pixel area; for a 40-pixel softkey softkeysY is 420, and with
            // a 60-pixel wide softkey the touch width is 90.
            softkeysY = 480 - softkeysH * 3 / 2;
            softkeyOkX = 0;
            // The back softkey is right-aligned in the 320-pixel-wide area, the OK softkey
            // left-aligned.
            softkeyBackX = 320 - imgSoftkeyBack.getWidth();
            currentStep++;
            // The font is loaded once and then used as both the big and the small font, so all
            // line heights below are equal.
            if (fontSmall == 0) {
                fontSmall = GameStore.instance.loadFont(new int[]{10, 4}, 6);
            }
            currentStep++;
            fontBig = fontSmall;
            currentStep++;
            lineHeightSmall = GameStore.instance.fontsHeights[fontSmall];
            lineHeightBig = GameStore.instance.fontsHeights[fontBig];
            // Gap around button text: a 16-pixel line gives 4, an 8-pixel line also gives 4.
            if (lineHeightBig > 10) {
                buttonGap = lineHeightBig / 4;
            } else {
                buttonGap = lineHeightBig / 2;
            }
            // Height of the drawn text scroll triangles; a 16-pixel line gives 7.
            TEXT_ARROW_HEIGHT = lineHeightSmall / 2 - 1;
            if (networkEnabled) {
                // The helper is told the catalogue version, server link and content size before
                // any network task is queued by the screens below.
                helperThread.setCatalogueVersion(catalogueVersion);
            }
            String contentSize = (String) GameStore.getResource(29, true);
            helperThread.setServerLink(serverLink);
            helperThread.setContentSize(contentSize);
            // ok
            if (commandOk == null) {
                commandOk = new Command("Ok", 4, 1);
            }
            // back
            if (commandBack == null) {
                commandBack = new Command("Back", 2, 1);
            }
            currentStep++;
            // Language choice: with no language from the parent, the current GameStore.lang is
            // used if set, otherwise the user is asked. A parent language different from the
            // current one is adopted only if it is in the supported list. Whenever a language is
            // settled, locale texts are loaded and navigateNext opens row 0 (navigationIndexX goes
            // from -1 to 0).
            String currentLanguage = GameStore.lang;
            String gameLanguage = GameStore.instance.parent.getLanguage();
            if (gameLanguage == null) {
                if (currentLanguage != null) {
                    loadLocaleData();
                    navigateNext();
                } else {
                    prevState = STATE_SELECT_LANGUAGE;
                    initState(STATE_SELECT_LANGUAGE);
                }
            } else {
                if (!gameLanguage.equals(currentLanguage)) {
                    Object[] locales = GameStore.vectorToArray(
                            GameStore.splitByString("en,fr,it,de,es,pt,nl,cz,ru,tr,gr,pl,cr", CHAR_DELIMITER));
                    int index = -1;
                    // Setting i to the length ends the search at the first match.
                    for (int i = 0; i < locales.length; i++) {
                        if (locales[i].equals(gameLanguage)) {
                            index = i;
                            i = locales.length;
                        }
                    }
                    if (index == -1) {
                        prevState = STATE_SELECT_LANGUAGE;
                        initState(STATE_SELECT_LANGUAGE);
                    } else {
                        GameStore.lang = (String) locales[index];
                        loadLocaleData();
                        navigateNext();
                    }
                } else {
                    loadLocaleData();
                    navigateNext();
                }
            }
        } catch (Exception ex) {
        }
    }
    @Override
    public boolean initActive(Object[] params) {
        boolean result = true;
        if (!isEnabled()) {
            result = false;
        } else {
            System.gc();
            if (imgProgressBar == null) {
                imgProgressBar = (Bitmap) GameStore.getResource(26, true);
                progressBarTildeW = imgProgressBar.getWidth() / 7;
                PROGRESSBAR_H = imgProgressBar.getHeight();
            }
            helperThread = new HelperThread(this);
            helperThread.start();
            loadingSteps = 13;
            currentStep = 0;
            helperThread.addNewTask((byte) 4, null);
            state = STATE_INIT_MODULE;
        }
        return result;
    }
    @Override
    public void destroy() {
        synchronized (lock) {
            helperThread.tasksQueue = null;
            helperThread.isRunning = false;
            lock.notify();
        }
        dialogIsShown = false;
        helperThread.abortAllTasks();
        helperThread = null;
        if (games != null) {
            games.clear();
            games = null;
        }
        if (navigationMatrix != null) {
            for (int i = 0; i < navigationMatrix.length; i++) {
                for (int j = 0; j < navigationMatrix[i].length; j++) {
                    navigationMatrix[i][j] = null;
                }
            }
            navigationMatrix = null;
        }
        if (menuIcons != null) {
            for (int i = 0; i < menuIcons.length; i++) {
                menuIcons[i] = null;
            }
            menuIcons = null;
        }
        menuItemsH = null;
        if (text != null) {
            for (int i = 0; i < text.length; i++) {
                text[i] = null;
            }
            text = null;
        }
        imgArrowsV = null;
        imgArrowsH = null;
        imgDarkCorners = null;
        imgLightCorners = null;
        imgTextCorners = null;
        imgSoftkeyBack = null;
        imgSoftkeyOk = null;
        imgProgressBar = null;
        imgBroken = null;
        currentScreenshot = null;
        if (tafMessage != null) {
            for (int i = 0; i < tafMessage.length; i++) {
                tafMessage[i] = null;
            }
            tafMessage = null;
        }
        if (press5Message != null) {
            for (int i = 0; i < press5Message.length; i++) {
                press5Message[i] = null;
            }
            press5Message = null;
        }
        press5X = null;
        GameStore.instance.cleanFonts();
        fontSmall = 0;
        fontBig = 0;
        navigationIndexX = -1;
        System.gc();
        state = STATE_EXIT;
    }
    @Override
    public void cycle() {
        // Multiplying by 160 keeps the sign for normal screen sizes, so this is true when the real
        // screen is wider than tall; the current state is saved so the flip message can return to
        // it.
        if ((GameStore.instance.realScreenH - GameStore.instance.realScreenW) * 160 < 0) {
            if (state != STATE_SHOW_FLIP_MESSAGE) {
                prevState = state;
                initState(STATE_SHOW_FLIP_MESSAGE);
            }
        } else {
            if (state == STATE_SHOW_FLIP_MESSAGE) {
                initState(prevState);
            }
        }
        // While the helper reports a running operation its timer drops by 100 per cycle; below 0
        // the operation is marked aborted and a request screen falls back to prevState.
        if (HelperThread.currentOperation >= 0) {
            helperThread.timer -= 100;
            if (helperThread.timer < 0) {
                helperThread.currentOperationAborted = true;
            }
        }
        if (HelperThread.currentOperation >= 0 && helperThread.timer < 0) {
            if (state == STATE_REQUEST_ALL_DATA || state == STATE_REQUEST_GAME_DATA) {
                initState(prevState);
            }
        }
        // Task 0 (all data) with result 1 shows the settings message, any other result returns to
        // prevState. Task 1 (game data): 1 shows the settings message, 2 returns to prevState, and
        // any other result opens the game screen with the new data. Each result is cleared after
        // use; one arriving in a different state stays set.
        if (state == STATE_REQUEST_ALL_DATA && lastHelperOperation == 0) {
            if (lastHelperResult >= 0) {
                if (lastHelperResult == 1) {
                    initState(STATE_SHOW_SETTINGS_MESSAGE);
                } else {
                    initState(prevState);
                }
                lastHelperResult = -1;
                lastHelperOperation = -1;
            }
        } else {
            if (state == STATE_REQUEST_GAME_DATA && lastHelperOperation == 1) {
                if (lastHelperResult >= 0) {
                    if (lastHelperResult == 1) {
                        initState(STATE_SHOW_SETTINGS_MESSAGE);
                    } else if (lastHelperResult == 2) {
                        initState(prevState);
                    } else {
                        initState(STATE_GAME_SCREEN);
                    }
                    lastHelperResult = -1;
                    lastHelperOperation = -1;
                }
            } else {
                // For task 2 (screenshot) only the game on screen matters; result 1 clears its
                // screenshot field, so the re-run of initState shows the placeholder bitmap
                // instead of queueing the download again.
                if (state == STATE_GAME_SCREEN && lastHelperOperation == 2) {
                    if (lastHelperResult >= 0) {
                        if (currentScreenshotIsLoading) {
                            // drop the screenshot of the current game
                            if (lastHelperResult == 1) {
                                Object[] currentGame = (Object[]) null;
                                try {
                                    currentGame = (Object[]) games.get(navigationMatrix[navigationIndexX][navigationIndexY]);
                                } catch (Exception ex) {
                                }
                                if (currentGame != null) {
                                    currentGame[INDEX_SCREENSHOT] = null;
                                }
                            }
                            initState(STATE_GAME_SCREEN);
                        }
                        lastHelperResult = -1;
                        lastHelperOperation = -1;
                    }
                }
            }
        }
        // A finished screenshot task re-runs the game screen setup so the downloaded image is
        // decoded and placed; the flag is cleared even if another screen is showing.
        if (screenshotLoaded) {
            screenshotLoaded = false;
            if (state == STATE_GAME_SCREEN && currentScreenshotIsLoading) {
                initState(STATE_GAME_SCREEN);
            }
        }
        // arrowsFlag flips every 5 cycles (the counter runs 0 to 4 and resets on the fifth
        // increment) and rectangleFlag every 9 cycles, giving the arrow bounce and the blink of
        // the highlight box.
        arrowsCycleCount++;
        if (arrowsCycleCount > 4) {
            arrowsFlag = !arrowsFlag;
            arrowsCycleCount = 0;
        }
        rectangleCycleCount++;
        if (rectangleCycleCount > 8) {
            rectangleFlag = rectangleFlag ? false : true;
            rectangleCycleCount = 0;
        }
    }
    @Override
    public void keyPressed(int keyCode) {
        switch (keyCode) {
            case 1: { // left softkey
                switch (state) {
                    case STATE_SELECT_LANGUAGE:
                        // The language is picked by position, which works because the language
                        // menu is built from the same fixed list in the same order.
                        Object[] locales = GameStore.vectorToArray(
                                GameStore.splitByString("en,fr,it,de,es,pt,nl,cz,ru,tr,gr,pl,cr", CHAR_DELIMITER));
                        GameStore.lang = (String) locales[currentItem];
                        loadLocaleData();
                        navigateNext();
                        break;
                    // Menu order is the category's games, then the server-request item, then the
                    // link item. With 3 games and both extras, items 0 to 2 are games, 3 is the
                    // request item (length - 2) and 4 the link (length - 1); with only the request
                    // item it is last. The network request asks for confirmation the first time
                    // and goes straight on once dialogIsShown is set.
                    case STATE_CATEGORY_SCREEN:
                        prevState = state;
                        navigatePrev = false;
                        navigateNext = false;
                        if ((drawGmgMenuItem && drawLinkMenuItem && currentItem == menuItems.length - 2) ||
                                (drawGmgMenuItem && !drawLinkMenuItem && currentItem == menuItems.length - 1)) {
                            if (!dialogIsShown) {
                                nextState = STATE_REQUEST_ALL_DATA;
                                initState(STATE_CONFIRM_NETWORK);
                            } else {
                                initState(STATE_REQUEST_ALL_DATA);
                            }
                        } else {
                            if (drawLinkMenuItem && currentItem == menuItems.length - 1) {
                                Object[] currentCategory = (Object[]) games.get(navigationMatrix[navigationIndexX][0]);
                                currentLink = (String) currentCategory[INDEX_LINK];
                                if (mgImplementation != null && "static".toLowerCase().equals(mgImplementation.toLowerCase())) {
                                    initState(STATE_SHOW_GOTO_MESSAGE);
                                } else {
                                    initState(STATE_CONFIRM_EXIT);
                                }
                            } else {
                                // Column 0 of a category row is the category itself, so menu item
                                // n is column n + 1.
                                navigationIndexY = currentItem + 1;
                                navigatePrev = false;
                                navigateNext = false;
                                initState(STATE_GAME_SCREEN);
                            }
                        }
                        break;
                    case STATE_GAME_SCREEN:
                        // OK on a game screen only acts when the link message is shown, which
                        // initState allows only when the game has a link.
                        if (drawPress5Message) {
                            prevState = state;
                            Object[] currentGame = (Object[]) games.get(navigationMatrix[navigationIndexX][navigationIndexY]);
                            currentLink = (String) currentGame[INDEX_LINK];
                            if (mgImplementation != null && "static".toLowerCase().equals(mgImplementation.toLowerCase())) {
                                initState(STATE_SHOW_GOTO_MESSAGE);
                            } else {
                                initState(STATE_CONFIRM_EXIT);
                            }
                        }
                        break;
                    case STATE_CONFIRM_NETWORK:
                        // Accepting once stops later requests from asking again.
                        dialogIsShown = true;
                        initState(nextState);
                        break;
                    case STATE_CONFIRM_EXIT:
                        // If the platform cannot open the link, the goto message is shown instead.
                        try {
                            GameStore.instance.goToUrl(currentLink);
                        } catch (Throwable ex) {
                            initState(STATE_SHOW_GOTO_MESSAGE);
                        }
                        break;
                }
                break;
            }
            case 2: { // right softkey
                // Back leaves the module from the language menu, a category menu, or a game screen
                // reached by row navigation; a game opened from a category list goes back to that
                // list.
                if (state == STATE_SELECT_LANGUAGE || state == STATE_CATEGORY_SCREEN ||
                        state == STATE_GAME_SCREEN && (navigateNext || navigatePrev)) {
                    GameStore.instance.destroyModule(0, false);
                } else {
                    if (state == STATE_GAME_SCREEN) {
                        // initState resets currentItem, but it keeps navigationIndexY and replays
                        // that many down moves, so the game just viewed is selected again in the
                        // list.
                        currentItem = navigationIndexY - 1;
                        initState(STATE_CATEGORY_SCREEN);
                    } else {
                        // Declining the network prompt continues in the direction of travel when
                        // the screen was reached by row navigation, skipping the item, and
                        // otherwise returns to prevState.
                        if (state == STATE_CONFIRM_NETWORK) {
                            if (navigateNext) {
                                navigateNext();
                            } else if (navigatePrev) {
                                navigatePrev();
                            } else {
                                initState(prevState);
                            }
                        } else {
                            // Back during a request marks the running operation aborted only when
                            // it is the one this screen waits for; a game that is its own row
                            // (column 0) is skipped by moving to the next row, any other request
                            // returns to the category list.
                            if (state == STATE_REQUEST_ALL_DATA || state == STATE_REQUEST_GAME_DATA) {
                                if (state == STATE_REQUEST_ALL_DATA && HelperThread.currentOperation == 0) {
                                    helperThread.currentOperationAborted = true;
                                    navigationIndexY = currentItem + 1;
                                    initState(STATE_CATEGORY_SCREEN);
                                } else {
                                    if (state == STATE_REQUEST_GAME_DATA && HelperThread.currentOperation == 1) {
                                        helperThread.currentOperationAborted = true;
                                        if (navigationIndexY == 0) {
                                            navigateNext();
                                        } else {
                                            navigationIndexY = currentItem + 1;
                                            initState(STATE_CATEGORY_SCREEN);
                                        }
                                    }
                                }
                            } else {
                                if (state == STATE_SHOW_SETTINGS_MESSAGE) {
                                    if (navigateNext) {
                                        navigateNext();
                                    } else if (navigatePrev) {
                                        navigatePrev();
                                    } else {
                                        initState(prevState);
                                    }
                                } else {
                                    // The flip message can only be left by rotating the device
                                    // back, which cycle handles.
                                    if (state != STATE_SHOW_FLIP_MESSAGE) {
                                        initState(prevState);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 3: { // next
                // On a category menu, or a game screen reached by row navigation, next moves to
                // the next row. On a game opened from a category list it steps through that
                // category's games, wrapping from the last column to column 1; for a row of length
                // 4, column 3 goes to 1.
                if (state != STATE_CATEGORY_SCREEN && (state != STATE_GAME_SCREEN || !navigateNext && !navigatePrev)) {
                    if (state == STATE_GAME_SCREEN) {
                        if (navigationIndexY < navigationMatrix[navigationIndexX].length - 1) {
                            navigationIndexY++;
                        } else {
                            navigationIndexY = 1;
                        }
                        currentItem = navigationIndexY - 1;
                        initState(STATE_GAME_SCREEN);
                    }
                } else {
                    navigateNext();
                }
                break;
            }
            case 4: { // previous
                // Previous mirrors next: it moves to the previous row, or within a category steps
                // back from column 1 to the last column.
                if (state != STATE_CATEGORY_SCREEN && (state != STATE_GAME_SCREEN || !navigateNext && !navigatePrev)) {
                    if (state == STATE_GAME_SCREEN) {
                        if (navigationIndexY > 1) {
                            navigationIndexY--;
                        } else {
                            navigationIndexY = navigationMatrix[navigationIndexX].length - 1;
                        }
                        currentItem = navigationIndexY - 1;
                        initState(STATE_GAME_SCREEN);
                    }
                } else {
                    navigatePrev();
                }
                break;
            }
            case 5: { // up
                // In menus the selection moves up, and if it was the top visible item the window
                // scrolls up by one item. In text states a line is scrolled only while the up
                // indicator is shown, which marks that lines are hidden above.
                if (state == STATE_SELECT_LANGUAGE || state == STATE_CATEGORY_SCREEN) {
                    if (currentItem > 0) {
                        if (currentItem == firstVisibleItemIndex) {
                            firstVisibleItemIndex--;
                        }
                        currentItem--;
                        drawScrollUp = menuScrollingActive && currentItem > 0;
                        drawScrollDown = menuScrollingActive ? (currentItem < menuItemsH.length ? true : false) : false;
                    }
                } else {
                    if (drawScrollUp) {
                        currentLine--;
                        drawScrollUp = currentLine > 0 ? true : false;
                        drawScrollDown = currentLine < text.length - visibleLines ? true : false;
                    }
                }
                break;
            }
            case 6: { // down
                // Menus use scrollDown; text states scroll one line only while the down indicator
                // is shown, and the indicators are updated from the new first line.
                if (state == STATE_SELECT_LANGUAGE || state == STATE_CATEGORY_SCREEN) {
                    scrollDown();
                } else {
                    if (drawScrollDown) {
                        currentLine++;
                        drawScrollDown = currentLine < text.length - visibleLines ? true : false;
                        drawScrollUp = currentLine > 0 ? true : false;
                    }
                }
                break;
            }
        }
    }
    /**
     * Draws a rounded button from the four corner quarters, then fills between them: the left and
     * right edges, a top band in color2, a two-pixel band in color3 at the middle, a lower band in
     * color4, and the bottom rows in color5, color6 and the three shadow colours. The body is
     * shifted one pixel down, fills are skipped when the button is no taller or no wider than two
     * corners, and the clip is reset to the full area at the end.
     */
    private void drawButton(
            Canvas g,
            int x,
            int y,
            int width,
            int height,
            int color1,
            int color2,
            int color3,
            int color4,
            int color5,
            int color6, Bitmap buttonCorners
    ) {
        y++;
        // Each corner is clipped to a buttonCornerSize square and the 2x2 corner image is offset
        // so that the matching quarter falls in it: the bottom corners are drawn two corner sizes
        // above the bottom edge and the right corners two corner sizes left of the right edge.
        g.clipRect(x, y, x + buttonCornerSize, y + buttonCornerSize, Region.Op.REPLACE);
        Util.drawBitmapOffset(g, buttonCorners, x - 0, y - 0, null);
        g.clipRect(x, y + height - buttonCornerSize, x + buttonCornerSize, y + height, Region.Op.REPLACE);
        Util.drawBitmapOffset(g, buttonCorners, x - 0, y + height - buttonCornerSize * 2, null);
        g.clipRect(x + width - buttonCornerSize, y, x + width, y + buttonCornerSize, Region.Op.REPLACE);
        Util.drawBitmapOffset(g, buttonCorners, x + width - buttonCornerSize * 2, y - 0, null);
        g.clipRect(x + width - buttonCornerSize, y + height - buttonCornerSize, x + width, y + height, Region.Op.REPLACE);
        Util.drawBitmapOffset(g, buttonCorners, x + width - buttonCornerSize * 2, y + height - buttonCornerSize * 2, null);

        g.clipRect(x, y, x + width, y + height, Region.Op.REPLACE);


        int y1 = y + buttonCornerSize;
        int y2 = y + height - buttonCornerSize;
        int yMiddle = y + height / 2;

        if (y1 < y2) {
            Paint thePaint = new Paint();
            thePaint.setStyle(Paint.Style.FILL);

            thePaint.setColor(0xFF000000 | shadowColor4);
            g.drawLine(x + 0, y1, x + 0, y2, thePaint);

            thePaint.setColor(0xFF000000 | color1);
            g.drawLine(x + 1, y1, x + 1, yMiddle, thePaint);
            g.drawLine(x + width - 1, y1, x + width - 1, yMiddle, thePaint);
            thePaint.setColor(0xFF000000 | color6);
            g.drawLine(x + 1, y2, x + 1, yMiddle, thePaint);
            g.drawLine(x + width - 1, y2, x + width - 1, yMiddle, thePaint);


            thePaint.setColor(0xFF000000 | color2);
            g.drawRect(x + 2, y1, x + 2 + width - 3, y1 + yMiddle - y1, thePaint);
            thePaint.setColor(0xFF000000 | color3);
            g.drawRect(x + 2, yMiddle, x + 2 + width - 3, yMiddle + 2, thePaint);
            thePaint.setColor(0xFF000000 | color4);
            g.drawRect(x + 2, yMiddle + 2, x + 2 + width - 3, yMiddle + 2 + y2 - yMiddle - 2, thePaint);

        }
        int x1 = x + buttonCornerSize;
        int x2 = x + width - buttonCornerSize;
        if (x2 > x1) {

            Paint thePaint = new Paint();
            thePaint.setStyle(Paint.Style.FILL);
            thePaint.setColor(0xFF000000 | color1);
            g.drawLine(x1, y, x2, y, thePaint);

            thePaint.setColor(0xFF000000 | color2);
            g.drawRect(x1, y + 1, x1 + x2 - x1, y + 1 + yMiddle - y - 1, thePaint);
            thePaint.setColor(0xFF000000 | color3);
            g.drawRect(x1, yMiddle, x1 + x2 - x1, yMiddle + 2, thePaint);
            thePaint.setColor(0xFF000000 | color4);
            g.drawRect(x1, yMiddle + 2, x1 + x2 - x1, yMiddle + 2 + y + height - yMiddle - 6, thePaint);

            thePaint.setColor(0xFF000000 | color5);
            g.drawLine(x1, y + height - 5, x2, y + height - 5, thePaint);

            thePaint.setColor(0xFF000000 | color6);
            g.drawLine(x1, y + height - 4, x2, y + height - 4, thePaint);

            thePaint.setColor(0xFF000000 | shadowColor1);
            g.drawLine(x1, y + height - 3, x2, y + height - 3, thePaint);

            thePaint.setColor(0xFF000000 | shadowColor2);
            g.drawLine(x1, y + height - 2, x2, y + height - 2, thePaint);

            thePaint.setColor(0xFF000000 | shadowColor3);
            g.drawLine(x1, y + height - 1, x2, y + height - 1, thePaint);

        }
        g.clipRect(0, 0, 320, 480, Region.Op.REPLACE);
    }
    /**
     * Draws the vertical scroll arrows, the title button with centred title lines, and the visible
     * menu items, with the selected one on a dark button in the light text colour.
     */
    private void drawMenu(Canvas g) {
        int moveY;
        g.clipRect(0, 0, 320, 480, Region.Op.REPLACE);
        // Arrows bob by an eighth of their height while arrowsFlag is set. The down arrow near the
        // bottom uses the lower frame of the vertical arrow image and the up arrow above
        // menuYBegin the upper frame; each appears only when there is an item beyond the selection
        // in that direction.
        moveY = V_ARROW_HEIGHT / 8;
        if (!arrowsFlag) {
            moveY = 0;
        }
        if (menuScrollingActive && currentItem < menuItems.length - 1) {
            g.clipRect(160 - V_ARROW_WIDTH / 2, 480 - V_ARROW_HEIGHT * 9 / 8 - moveY, 160 - V_ARROW_WIDTH / 2 + V_ARROW_WIDTH, 480 - V_ARROW_HEIGHT * 9 / 8 - moveY + V_ARROW_HEIGHT, Region.Op.REPLACE);
            Util.drawBitmapOffset(g, imgArrowsV, 160 - V_ARROW_WIDTH / 2, 480 - V_ARROW_HEIGHT * 9 / 8 - moveY - V_ARROW_HEIGHT, null);
        }
        if (menuScrollingActive && currentItem > 0) {
            g.clipRect(160 - V_ARROW_WIDTH / 2, menuYBegin - V_ARROW_HEIGHT * 9 / 8 - lineHeightBig / 2 + moveY, 160 - V_ARROW_WIDTH / 2 + V_ARROW_WIDTH, menuYBegin - V_ARROW_HEIGHT * 9 / 8 - lineHeightBig / 2 + moveY + V_ARROW_HEIGHT, Region.Op.REPLACE);
            Util.drawBitmapOffset(g, imgArrowsV, 160 - V_ARROW_WIDTH / 2, menuYBegin - V_ARROW_HEIGHT * 9 / 8 - lineHeightBig / 2 + moveY, null);
        }
        g.clipRect(0, 0, 320, 480, Region.Op.REPLACE);
        drawButton(
                g,
                menuX - buttonGap * 2,
                menuTitleY - buttonGap,
                320 - menuX * 2 + buttonGap * 4,
                menuTitleH + buttonGap * 2,
                butLightColor1,
                butLightColor2,
                butLightColor3,
                butLightColor4,
                butLightColor5,
                butLightColor6, imgLightCorners);
        int iY = menuTitleY;
        for (int i = 0; i < text.length; i++) {
            GameStore.instance.drawString(g, fontBig, INDEX_WHITE, text[i], titleTextX[i], iY, 16, 0, 0, 320, 480, 16579836);
            iY += lineHeightBig + lineGap;
        }
        iY = menuYBegin;
        // Items are drawn from the first visible one until the next would cross menuYEnd. Lines
        // are centred vertically in each item: an item 40 pixels tall with 2 lines of 16 and a gap
        // of 4 has a 36-pixel text block, so text starts 2 pixels below the item top.
        for (int i = firstVisibleItemIndex; i < menuItemsH.length && menuItemsH[i] + iY <= menuYEnd;) {
            menuY = menuItemsH[i] / 2 + iY - (menuItems[i].length * (lineHeightBig + lineGap) - lineGap) / 2;
            int color;
            byte imageIndex;
            g.clipRect(0, 0, 320, 480, Region.Op.REPLACE);
            if (i == currentItem) {

                drawButton(
                        g,
                        menuX - buttonGap * 2,
                        iY - buttonGap,
                        320 - menuX * 2 + buttonGap * 4,
                        menuItemsH[i] + buttonGap * 2,
                        butDarkColor1,
                        butDarkColor2,
                        butDarkColor3,
                        butDarkColor4,
                        butDarkColor5,
                        butDarkColor6, imgDarkCorners);
                color = 16579836;
                imageIndex = INDEX_WHITE;
            } else {
                color = 0;
                imageIndex = INDEX_BLACK;
            }
            for (int j = 0; j < menuItems[i].length; j++) {
                GameStore.instance.drawString(g, fontBig, imageIndex, menuItems[i][j], menuItemsX[i], menuY, 0, 0, menuYBegin, 320, menuYEnd - menuYBegin, color);
                menuY += lineHeightBig + lineGap;
            }
            // The icon is clipped to the icon column of its row and centred on the row height.
            if (menuIcons != null && menuIcons[i] != null) {
                g.clipRect(iconsX, iY, iconsX + iconsW, iY + menuItemsH[i], Region.Op.REPLACE);
                Util.drawBitmapOffset(g, menuIcons[i], iconsX + iconsH / 2 - menuIcons[i].getWidth() / 2, iY + menuItemsH[i] / 2 - menuIcons[i].getHeight() / 2, null);
            }
            iY += menuItemsH[i] + itemGap;
            i++;
        }
    }
    /**
     * Builds a bar from seven tiles of the progress image: tile 0 is the left end, 1 the empty
     * track, 2 the right end, 3 the filled start, 4 the filled middle, 5 the end of a partial fill
     * and 6 the end of a full fill. Nothing is filled when fill is false or either count is not
     * positive.
     */
    private void drawProgressBar(Canvas g, int x, int y, int w, boolean fill, int all, int done) {
        g.clipRect(x, y, x + progressBarTildeW, y + PROGRESSBAR_H, Region.Op.REPLACE);
        Util.drawBitmapOffset(g, imgProgressBar, x - 0, y - 0, null);
        int iX = x + progressBarTildeW;
        while (iX < x + w - progressBarTildeW * 2) {
            g.clipRect(iX, y, iX + progressBarTildeW, y + PROGRESSBAR_H, Region.Op.REPLACE);
            Util.drawBitmapOffset(g, imgProgressBar, iX - progressBarTildeW, y - 0, null);
            iX += progressBarTildeW;
        }
        iX = x + w - progressBarTildeW * 2;
        g.clipRect(iX, y, iX + progressBarTildeW, y + PROGRESSBAR_H, Region.Op.REPLACE);
        Util.drawBitmapOffset(g, imgProgressBar, iX - progressBarTildeW, y - 0, null);
        iX += progressBarTildeW;
        g.clipRect(iX, y, iX + progressBarTildeW, y + PROGRESSBAR_H, Region.Op.REPLACE);
        Util.drawBitmapOffset(g, imgProgressBar, iX - progressBarTildeW * 2, y - 0, null);
        if (fill && all > 0 && done > 0) {
            // The filled length scales with done/all: w 260, all 13 and done 6 give 120. A fill
            // less than one tile short of the full width snaps to full, and a fill shorter than
            // two tiles is not drawn at all.
            int w1 = w * done / all;
            if (w - w1 < progressBarTildeW) {
                w1 = w;
            } else if (w1 < progressBarTildeW * 2) {
                return;
            }
            g.clipRect(x, y, x + progressBarTildeW, y + PROGRESSBAR_H, Region.Op.REPLACE);
            Util.drawBitmapOffset(g, imgProgressBar, x - progressBarTildeW * 3, y - 0, null);
            iX = x + progressBarTildeW;
            while (iX < x + w1 - progressBarTildeW) {
                g.clipRect(iX, y, iX + progressBarTildeW, y + PROGRESSBAR_H, Region.Op.REPLACE);
                Util.drawBitmapOffset(g, imgProgressBar, iX - progressBarTildeW * 4, y - 0, null);
                iX += progressBarTildeW;
            }
            iX = x + w1 - progressBarTildeW;
            g.clipRect(iX, y, iX + progressBarTildeW, y + PROGRESSBAR_H, Region.Op.REPLACE);
            if (w == w1) {
                Util.drawBitmapOffset(g, imgProgressBar, iX - progressBarTildeW * 6, y - 0, null);
            } else {
                Util.drawBitmapOffset(g, imgProgressBar, iX - progressBarTildeW * 5, y - 0, null);
            }
        }
    }
    /**
     * Decodes the image at a resource path and closes its stream.
     */
    private static Bitmap decodeResource(String path, Rect outPadding, BitmapFactory.Options options) throws IOException {
        // The leading slash is added here, so callers pass paths without it; the finally block
        // closes the stream even when decoding throws.
        InputStream stream = RMWrapper.getInputStream("/" + path);
        try {
            return BitmapFactory.decodeStream(stream, outPadding, options);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }
    @Override
    public void paint(Canvas g) {
        if (!tafEnabled || state != STATE_ENTER_PHONENUMBER) {
            Paint thePaint = new Paint();
            thePaint.setStyle(Paint.Style.FILL);
            thePaint.setColor(-1);
            // The flip message clears the whole real screen, since it is shown while the device is
            // wider than tall; every other state uses the 320 by 480 area.
            if (state == STATE_SHOW_FLIP_MESSAGE) {
                g.clipRect(0, 0, GameStore.instance.realScreenW, GameStore.instance.realScreenH, Region.Op.REPLACE);
                g.drawRect(0, 0, GameStore.instance.realScreenW, GameStore.instance.realScreenH, thePaint);

            } else {
                g.clipRect(0, 0, 320, 480, Region.Op.REPLACE);
                g.drawRect(0, 0, 320, 480, thePaint);

            }
            if (state != STATE_EXIT) {
                if (state == STATE_SELECT_LANGUAGE || state == STATE_CATEGORY_SCREEN) {
                    drawMenu(g);
                } else {
                    if (state == STATE_GAME_SCREEN) {
                        int borderSize = lineHeightSmall / 2;
                        // With no screenshot an empty frame marks the screenshot area. If a
                        // download was queued, the progress bar appears in that area and fills
                        // only while the helper is working on this game's screenshot; otherwise
                        // the placeholder bitmap is shown.
                        if (currentScreenshot == null) {
                            g.clipRect(0, 0, 320, 480, Region.Op.REPLACE);
                            thePaint.setColor(-1);
                            g.drawRect(SCREENSHOT_X + 2, SCREENSHOT_Y + 2, SCREENSHOT_X + 2 + SCREENSHOT_W - 4, SCREENSHOT_Y + 2 + SCREENSHOT_H - 4, thePaint);
                            thePaint.setColor(-1184275);
                            g.drawRect(SCREENSHOT_X + 1, SCREENSHOT_Y + 1, SCREENSHOT_X + 1 + SCREENSHOT_W - 1, SCREENSHOT_Y + 1 + SCREENSHOT_H - 1, thePaint);
                            thePaint.setColor(-2236963);
                            g.drawLine(SCREENSHOT_X, SCREENSHOT_Y, SCREENSHOT_X, SCREENSHOT_Y + SCREENSHOT_H, thePaint);
                            g.drawLine(SCREENSHOT_X, SCREENSHOT_Y, SCREENSHOT_X + SCREENSHOT_W, SCREENSHOT_Y, thePaint);
                        }
                        if (currentScreenshot != null) {
                            Util.drawBitmapOffset(g, currentScreenshot, imageX - 0, imageY - 0, null);
                        } else {
                            if (addedToQueue) {
                                int PROGRESSBAR_LENGTH = SCREENSHOT_W * 4 / 5;
                                drawProgressBar(g, 160 - PROGRESSBAR_LENGTH / 2, SCREENSHOT_Y + SCREENSHOT_H / 2 - PROGRESSBAR_H, PROGRESSBAR_LENGTH, currentScreenshotIsLoading, helperThread.bytesNeedToDownload, helperThread.bytesLoaded);
                            } else {
                                Util.drawBitmapOffset(g, imgBroken, imageX - 0, imageY - 0, null);
                            }
                        }
                        g.clipRect(0, 0, 320, 480, Region.Op.REPLACE);
                        // The link message blinks in a red box as rectangleFlag toggles.
                        if (drawPress5Message && rectangleFlag) {
                            thePaint.setColor(-65536);
                            g.drawRect(160 - press5W / 2 - borderSize / 2, press5Y - borderSize / 2, 160 - press5W / 2 - borderSize / 2 + press5W + borderSize, press5Y - borderSize / 2 + press5H + borderSize, thePaint);
                            int iY = press5Y;
                            for (int i = 0; i < press5Message.length; i++) {
                                GameStore.instance.drawString(g, fontSmall, INDEX_WHITE, press5Message[i], press5X[i], iY, 0, 0, press5Y, 320, press5H, 16579836);
                                iY += lineHeightSmall + lineGap;
                            }
                        }
                        if (tafEnabled) {
                            g.clipRect(0, 0, 320, 480, Region.Op.REPLACE);
                            drawButton(
                                    g,
                                    160 - tafW / 2 - lineHeightSmall / 2,
                                    tafY - lineHeightSmall / 2,
                                    tafW + lineHeightSmall,
                                    tafH + lineHeightSmall,
                                    butLightColor1,
                                    butLightColor2,
                                    butLightColor3,
                                    butLightColor4,
                                    butLightColor5,
                                    butLightColor6, imgLightCorners);
                            int iY = tafY;
                            for (int i = 0; i < tafMessage.length; i++) {
                                GameStore.instance.drawString(g, fontSmall, INDEX_WHITE, tafMessage[i], tafX[i], iY, 0, 0, 0, 320, 480, 16579836);
                                iY += lineHeightSmall + lineGap;
                            }
                        }
                        // The text box is four corner quarters plus two crossing filled rectangles
                        // that cover the rest, so no gap is left between the corners.
                        g.clipRect(textXBegin - borderSize, textYBegin - borderSize, textXBegin - borderSize + textCornerSize, textYBegin - borderSize + textCornerSize, Region.Op.REPLACE);
                        Util.drawBitmapOffset(g, imgTextCorners, textXBegin - borderSize - 0, textYBegin - borderSize - 0, null);
                        g.clipRect(textXBegin - borderSize, textYEnd + borderSize - textCornerSize, textXBegin - borderSize + textCornerSize, textYEnd + borderSize - textCornerSize + textCornerSize, Region.Op.REPLACE);
                        Util.drawBitmapOffset(g, imgTextCorners, textXBegin - borderSize - 0, textYEnd + borderSize - textCornerSize * 2, null);
                        g.clipRect(textXBegin - borderSize + boxWidth - textCornerSize, textYBegin - borderSize, textXBegin - borderSize + boxWidth - textCornerSize + textCornerSize, textYBegin - borderSize + textCornerSize, Region.Op.REPLACE);
                        Util.drawBitmapOffset(g, imgTextCorners, textXBegin - borderSize + boxWidth - textCornerSize * 2, textYBegin - borderSize - 0, null);
                        g.clipRect(textXBegin - borderSize + boxWidth - textCornerSize, textYEnd + borderSize - textCornerSize, textXBegin - borderSize + boxWidth - textCornerSize + textCornerSize, textYEnd + borderSize - textCornerSize + textCornerSize, Region.Op.REPLACE);
                        Util.drawBitmapOffset(g, imgTextCorners, textXBegin - borderSize + boxWidth - textCornerSize * 2, textYEnd + borderSize - textCornerSize * 2, null);
                        g.clipRect(0, 0, 320, 480, Region.Op.REPLACE);
                        thePaint.setColor(-1776412);
                        g.drawRect(textXBegin - borderSize + textCornerSize, textYBegin - borderSize, textXBegin - borderSize + textCornerSize + boxWidth - textCornerSize * 2, textYBegin - borderSize + textYEnd - textYBegin + borderSize * 2, thePaint);
                        g.drawRect(textXBegin - borderSize, textYBegin - borderSize + textCornerSize, textXBegin - borderSize + boxWidth, textYBegin - borderSize + textCornerSize + textYEnd - textYBegin + borderSize * 2 - textCornerSize * 2, thePaint);

                        int iY = textY;
                        // Only lines from currentLine to currentLine + visibleLines - 1 are drawn;
                        // the first lines are the title, centred with titleTextX, and the rest are
                        // left-aligned at textXBegin.
                        int endLine = currentLine + visibleLines - 1;
                        for (int i = currentLine; i < text.length && i <= endLine; i++) {
                            if (i < titleTextX.length) {
                                GameStore.instance.drawString(g, fontSmall, INDEX_BLACK, text[i], titleTextX[i], iY, 16, textXBegin, textYBegin, textWidth, textYEnd - textYBegin, 0);
                            } else {
                                GameStore.instance.drawString(g, fontSmall, INDEX_BLACK, text[i], textXBegin, iY, 0, 0, 0, 320, 480, 0);
                            }
                            iY += lineHeightSmall + lineGap;
                        }
                        g.clipRect(0, 0, 320, 480, Region.Op.REPLACE);
                        thePaint.setColor(-16777216);
                        // The scroll triangles are drawn row by row as widening lines, bobbing by
                        // a third of their height while arrowsFlag is set.
                        int moveY = TEXT_ARROW_HEIGHT / 3;
                        if (!arrowsFlag) {
                            moveY = 0;
                        }
                        if (drawScrollDown) {
                            int y = textYEnd - TEXT_ARROW_HEIGHT - moveY;
                            y = y + TEXT_ARROW_OFFSET_DOWN;
                            // When the box is no more than three arrow heights tall, the down
                            // triangle is moved lower so it does not overlap the up triangle.
                            if (textYEnd - textYBegin <= TEXT_ARROW_HEIGHT * 3) {
                                y = y + TEXT_ARROW_HEIGHT / 2;
                            }
                            for (int i = 0; i <= TEXT_ARROW_HEIGHT; i++) {
                                g.drawLine(textArrowsX - i, y - i - moveY, textArrowsX + i, y - i - moveY, thePaint);
                            }
                            g.drawLine(textArrowsX - 0, y - 0 - moveY, textArrowsX - TEXT_ARROW_HEIGHT / 2 - 1, y - TEXT_ARROW_HEIGHT - moveY, thePaint);
                            g.drawLine(textArrowsX + 0, y - 0 - moveY, textArrowsX + TEXT_ARROW_HEIGHT / 2 + 1, y - TEXT_ARROW_HEIGHT - moveY, thePaint);
                        }
                        if (drawScrollUp) {
                            int y = textYBegin + TEXT_ARROW_HEIGHT / 2 + moveY;
                            y = y - TEXT_ARROW_OFFSET_UP;
                            for (int i = 0; i <= TEXT_ARROW_HEIGHT; i++) {
                                g.drawLine(textArrowsX - i, y + i + moveY, textArrowsX + i, y + i + moveY, thePaint);
                            }
                            g.drawLine(textArrowsX + 0, y + 0 + moveY, textArrowsX - TEXT_ARROW_HEIGHT / 2 - 1, TEXT_ARROW_HEIGHT + y + moveY, thePaint);
                            g.drawLine(textArrowsX - 0, y + 0 + moveY, textArrowsX + TEXT_ARROW_HEIGHT / 2 + 1, TEXT_ARROW_HEIGHT + y + moveY, thePaint);
                        }
                    } else {
                        // Message states share one layout from initMessage: centred lines in the
                        // big font and image arrows above and below when the message scrolls.
                        if (state == STATE_CONFIRM_EXIT || state == STATE_SHOW_GOTO_MESSAGE || state == STATE_SHOW_FLIP_MESSAGE || state == STATE_CONFIRM_NETWORK || state == STATE_SHOW_SETTINGS_MESSAGE || tafEnabled && state == STATE_SMS_SENT || tafEnabled && state == STATE_SHOW_SMS_MESSAGE || tafEnabled && state == STATE_SENDING_SMS) {
                            g.clipRect(0, 0, GameStore.instance.realScreenW, GameStore.instance.realScreenH, Region.Op.REPLACE);
                            int iY = textY;
                            for (int i = currentLine; i < text.length && i < currentLine + visibleLines; i++) {
                                // The last line of the sending message is shifted by the dot width
                                // and offset, producing the moving dots.
                                if (state == STATE_SENDING_SMS && i == text.length - 1) {
                                    GameStore.instance.drawString(g, fontBig, INDEX_BLACK, text[i], titleTextX[i] + pointWidth * 2 - strSendingOffset, iY, 16, 0, textYBegin, 320, textYEnd - textYBegin, 0);
                                } else {
                                    GameStore.instance.drawString(g, fontBig, INDEX_BLACK, text[i], titleTextX[i], iY, 16, 0, textYBegin, 320, textYEnd - textYBegin, 0);
                                }
                                iY += lineHeightBig + lineGap;
                            }
                            g.clipRect(0, 0, GameStore.instance.realScreenW, GameStore.instance.realScreenH, Region.Op.REPLACE);
                            int moveY = V_ARROW_HEIGHT / 8;
                            if (!arrowsFlag) {
                                moveY = 0;
                            }
                            if (drawScrollUp) {
                                g.clipRect(160 - V_ARROW_WIDTH / 2, textYBegin - V_ARROW_HEIGHT * 5 / 4 - lineHeightBig / 2 + moveY, 160 - V_ARROW_WIDTH / 2 + V_ARROW_WIDTH, textYBegin - V_ARROW_HEIGHT * 5 / 4 - lineHeightBig / 2 + moveY + V_ARROW_HEIGHT, Region.Op.REPLACE);
                                Util.drawBitmapOffset(g, imgArrowsV, 160 - V_ARROW_WIDTH / 2, textYBegin - V_ARROW_HEIGHT * 5 / 4 - lineHeightBig / 2 + moveY, null);
                            }
                            if (drawScrollDown) {
                                g.clipRect(160 - V_ARROW_WIDTH / 2, 480 - V_ARROW_HEIGHT * 5 / 4 - moveY, 160 - V_ARROW_WIDTH / 2 + V_ARROW_WIDTH, 480 - V_ARROW_HEIGHT * 5 / 4 - moveY + V_ARROW_HEIGHT, Region.Op.REPLACE);
                                Util.drawBitmapOffset(g, imgArrowsV, 160 - V_ARROW_WIDTH / 2, 480 - V_ARROW_HEIGHT * 5 / 4 - moveY - V_ARROW_HEIGHT, null);
                            }
                        } else {
                            // Request screens show download progress from the helper's byte
                            // counters, and the init screen shows loadResources steps.
                            if (state == STATE_REQUEST_ALL_DATA || state == STATE_REQUEST_GAME_DATA) {
                                drawProgressBar(g, 30, softkeysY / 2 - PROGRESSBAR_H / 2, 260, true, helperThread.bytesNeedToDownload, helperThread.bytesLoaded);
                            } else {
                                if (state == STATE_INIT_MODULE) {
                                    drawProgressBar(g, 30, 240 - PROGRESSBAR_H / 2, 260, true, loadingSteps, currentStep);
                                } else {
                                    if (tafEnabled && state == STATE_SENDING_SMS) {
                                        GameStore.instance.drawString(g, fontBig, INDEX_BLACK, strSending, pointWidth * 3 + 160 - strSendingOffset, softkeysY / 2 - lineHeightBig / 2, 17, 160 - strSendingWidth / 2, softkeysY / 2 - lineHeightBig / 2, strSendingWidth, lineHeightBig, 0);
                                    }
                                }
                            }
                        }
                    }
                }
                if (state != STATE_SHOW_FLIP_MESSAGE) {
                    g.clipRect(0, 0, 320, 480, Region.Op.REPLACE);
                    // OK is hidden on screens where the left softkey has no action, and back is
                    // hidden while the module is loading.
                    if (state != STATE_REQUEST_ALL_DATA && state != STATE_REQUEST_GAME_DATA && state != STATE_SHOW_GOTO_MESSAGE && state != STATE_SENDING_SMS && state != STATE_SMS_SENT && state != STATE_SHOW_SETTINGS_MESSAGE && state != STATE_INIT_MODULE) {
                        Util.drawBitmapOffset(g, imgSoftkeyOk, softkeyOkX - 0, 480 - imgSoftkeyOk.getHeight(), null);
                    }
                    if (state != STATE_INIT_MODULE) {
                        Util.drawBitmapOffset(g, imgSoftkeyBack, softkeyBackX - 0, 480 - imgSoftkeyBack.getHeight(), null);
                    }
                }
                int moveX;
                int leftArrowXPos;
                int rightArrowXPos;
                // Side arrows appear only when they lead somewhere: between rows on a category
                // menu, between rows on a standalone game, or between games of a category that
                // holds at least two.
                if (state == STATE_CATEGORY_SCREEN && navigationMatrix.length > 1 ||
                        state == STATE_GAME_SCREEN && navigationIndexY == 0 && navigationMatrix.length > 1 ||
                        state == STATE_GAME_SCREEN && navigationIndexY > 0 && navigationMatrix[navigationIndexX].length > 2) {
                    leftArrowXPos = H_ARROW_WIDTH / 8;
                    rightArrowXPos = 320 - H_ARROW_WIDTH * 9 / 8;
                    moveX = H_ARROW_WIDTH / 8;
                    if (!arrowsFlag) {
                        moveX = 0;
                    }
                    // Each arrow moves toward the screen edge while arrowsFlag is set; the left
                    // arrow uses the left frame and the right arrow the right frame of the image.
                    g.clipRect(leftArrowXPos + moveX, hArrowsY, leftArrowXPos + moveX + H_ARROW_WIDTH, hArrowsY + H_ARROW_HEIGHT, Region.Op.REPLACE);
                    Util.drawBitmapOffset(g, imgArrowsH, leftArrowXPos + moveX - 0, hArrowsY, null);
                    g.clipRect(rightArrowXPos - moveX, hArrowsY, rightArrowXPos - moveX + H_ARROW_WIDTH, hArrowsY + H_ARROW_HEIGHT, Region.Op.REPLACE);
                    Util.drawBitmapOffset(g, imgArrowsH, rightArrowXPos - moveX - H_ARROW_WIDTH, hArrowsY, null);
                }
            }
        }
    }
    @Override
    public void keyRepeated(int keyCode) {
        // softkeys are not repeated
        if (keyCode != 1 && keyCode != 2) {
            keyPressed(keyCode);
        }
    }
    /**
     * Moves the selection down one item. If the new item's bottom would cross menuYEnd, items are
     * dropped from the top until their total height is at least the new item's height; with items
     * 30 pixels tall, one item is dropped. Nothing happens on the last item.
     */
    private void scrollDown() {
        if (currentItem != menuItemsH.length - 1) {
            currentItem++;
            int currentItemY = menuYBegin;
            for (int i = firstVisibleItemIndex; i < currentItem; i++) {
                currentItemY += menuItemsH[i] + itemGap;
            }
            if (menuItemsH[currentItem] + currentItemY > menuYEnd) {
                if (firstVisibleItemIndex >= 0) {
                    int h = 0;
                    while (h < menuItemsH[currentItem]) {
                        h += menuItemsH[firstVisibleItemIndex];
                        firstVisibleItemIndex++;
                    }
                }
            }
            drawScrollUp = menuScrollingActive && currentItem > 0;
            drawScrollDown = menuScrollingActive ? (currentItem < menuItemsH.length - 1 ? true : false) : false;
        }
    }
    /**
     * Moves to the next navigation row, wrapping from the last to row 0, and opens it as a game
     * screen (column 0) or as a category menu. With a single row and a category or game screen
     * already showing, only the flags change.
     */
    void navigateNext() {
        navigateNext = true;
        navigatePrev = false;
        if (navigationMatrix.length != 1 || state != STATE_CATEGORY_SCREEN && state != STATE_GAME_SCREEN) {
            currentItem = 0;
            if (navigationIndexX < navigationMatrix.length - 1) {
                navigationIndexX++;
            } else {
                navigationIndexX = 0;
            }
            boolean isGame = "1".equals(((Object[]) games.get(navigationMatrix[navigationIndexX][0]))[INDEX_GAME]);
            if (isGame) {
                navigationIndexY = 0;
                initState(STATE_GAME_SCREEN);
            } else {
                // For a category, initState sees a column of 1, resets it to 0 and selects the
                // first item.
                navigationIndexY = 1;
                initState(STATE_CATEGORY_SCREEN);
            }
        }
    }
    /**
     * Mirrors navigateNext, wrapping from row 0 to the last row.
     */
    void navigatePrev() {
        navigatePrev = true;
        navigateNext = false;
        if (!(navigationMatrix.length == 1 && (state == STATE_CATEGORY_SCREEN || state == STATE_GAME_SCREEN))) {
            currentItem = 0;
            if (navigationIndexX > 0) {
                navigationIndexX--;
            } else {
                navigationIndexX = navigationMatrix.length - 1;
            }
            boolean isGame = "1".equals(((Object[]) games.get(navigationMatrix[navigationIndexX][0]))[INDEX_GAME]);
            if (isGame) {
                navigationIndexY = 0;
                initState(STATE_GAME_SCREEN);
            } else {
                navigationIndexY = 1;
                initState(STATE_CATEGORY_SCREEN);
            }
        }
    }
    /**
     * Reloads the font for the current language into the same font slot, then copies localised
     * titles and descriptions onto the common records; entries whose code is not in games are
     * ignored.
     */
    private void loadLocaleData() {
        GameStore.instance.loadFont(new int[]{10, 4}, 6, fontSmall);
        Object[] gamesLocal = (Object[]) GameStore.getResource(1, "/gs_moregames.bin", GameStore.lang);
        int i;
        for (i = 0; i < gamesLocal.length; i++) {
            Object[] gameLocalData = (Object[]) gamesLocal[i];
            Object[] game = (Object[]) games.get(gameLocalData[INDEX_CODE]);
            if (game != null) {
                game[INDEX_TITLE] = gameLocalData[INDEX_TITLE];
                game[INDEX_DESCRIPTION] = gameLocalData[INDEX_DESCRIPTION];
            }
        }
        Object[] categoriesArr = (Object[]) GameStore.getResource(2, "/gs_moregames.bin", GameStore.lang);
        for (i = 0; i < categoriesArr.length; i++) {
            Object[] category = (Object[]) categoriesArr[i];
            Object[] commonCategory = (Object[]) games.get(category[INDEX_CODE]);
            // category contains jadKey and link title
            if (commonCategory != null) {
                // In a localised category the link field holds a JAD key and the description holds
                // the link's label; the link is resolved only when both are present, and a missing
                // or empty result becomes null, which hides the link menu item.
                String categoryLinkJadKey = (String) category[INDEX_LINK];
                String categoryLinkTitle = (String) category[INDEX_DESCRIPTION];
                if (categoryLinkJadKey != null && categoryLinkJadKey.length() > 0 && categoryLinkTitle != null && categoryLinkTitle.length() > 0) {
                    category[INDEX_LINK] = GameStore.instance.parent.getJadAttribute(categoryLinkJadKey);
                    if ("".equals(category[INDEX_LINK])) {
                        category[INDEX_LINK] = null;
                    }
                } else {
                    category[INDEX_LINK] = null;
                }
                commonCategory[INDEX_TITLE] = category[INDEX_TITLE];
                commonCategory[INDEX_DESCRIPTION] = category[INDEX_DESCRIPTION];
                commonCategory[INDEX_LINK] = category[INDEX_LINK];
            }
        }
    }
    /**
     * Merges server data into games and rebuilds navigationMatrix. Records marked preloaded are
     * never replaced, an empty link keeps the old link, and downloaded screenshot bytes survive
     * when the new record leaves the screenshot empty. prevState is pointed at the screen the
     * request should return to.
     */
    public void mergeData(
            Object[] gamesArr,
            Object[] categoriesArr,
            String navigationString,
            Object[] categoriesContent
    ) {
        // The row on screen is remembered by code, so the same category can be found again in the
        // rebuilt matrix.
        String currentCategoryCode = null;
        if (navigationIndexX >= 0) {
            try {
                currentCategoryCode = navigationMatrix[navigationIndexX][0];
            } catch (Exception ex) {
            }
        }
        int i;
        if (gamesArr != null) {
            for (i = 0; i < gamesArr.length; i++) {
                Object[] gameData = (Object[]) gamesArr[i];
                Object[] oldGame = (Object[]) games.get(gameData[INDEX_CODE]);
                if (!"1".equals(gameData[INDEX_PRELOADED]) && (oldGame == null || !"1".equals(oldGame[INDEX_PRELOADED]))) {
                    if (oldGame != null && ((String) gameData[INDEX_LINK]).length() == 0) {
                        gameData[INDEX_LINK] = oldGame[INDEX_LINK];
                    }
                    if (oldGame != null && oldGame[INDEX_SCREENSHOT] instanceof byte[] && "".equals(gameData[INDEX_SCREENSHOT])) {
                        gameData[INDEX_SCREENSHOT] = oldGame[INDEX_SCREENSHOT];
                    }

                    // An empty link becomes null so the game screen offers no link for it.
                    if ("".equals(gameData[INDEX_LINK])) {
                        gameData[INDEX_LINK] = null;
                    }
                    games.put(gameData[INDEX_CODE], gameData);
                }
            }
        }
        if (categoriesArr != null) {
            for (i = 0; i < categoriesArr.length; i++) {
                Object[] gameData = (Object[]) categoriesArr[i];
                Object[] oldGame = (Object[]) games.get(gameData[INDEX_CODE]);
                if (oldGame == null || !"1".equals(oldGame[INDEX_PRELOADED])) {
                    if (oldGame != null && ((String) gameData[INDEX_LINK]).length() == 0) {
                        gameData[INDEX_LINK] = oldGame[INDEX_LINK];
                    }
                    games.put(gameData[INDEX_CODE], gameData);
                }
            }
        }
        // Navigation codes unknown after the merge are dropped; j-- rechecks the element that
        // moved into the removed slot.
        Vector navigationChunk = GameStore.splitByString(navigationString, CHAR_DELIMITER);
        for (int j = 0; j < navigationChunk.size(); j++) {
            if (!games.containsKey(navigationChunk.elementAt(j))) {
                navigationChunk.removeElementAt(j);
                j--;
            }
        }
        String[][] navigationMatrixNew = new String[navigationChunk.size()][];
        for (i = 0; i < navigationChunk.size(); i++) {
            String code = (String) navigationChunk.elementAt(i);
            if (!"1".equals(((Object[]) games.get(code))[INDEX_GAME])) {
                // collect the category's games from the server data
                Vector categoryGames = new Vector();
                int j;
                // Each server category entry has the form CODE,g1,g2; the part before the first
                // delimiter names the category and the rest lists its games, of which only codes
                // in games are kept.
                for (j = 0; j < categoriesContent.length; j++) {
                    String catContent = (String) categoriesContent[j];
                    // the entry starts with the category code
                    if (code.equals(catContent.substring(0, catContent.indexOf(CHAR_DELIMITER)))) {
                        String categoryContent = catContent.substring(catContent.indexOf(CHAR_DELIMITER) + 1, catContent.length());
                        Vector codes = GameStore.splitByString(categoryContent, CHAR_DELIMITER);
                        for (int l = 0; l < codes.size(); l++) {
                            if (games.containsKey(codes.elementAt(l))) {
                                categoryGames.addElement(codes.elementAt(l));
                            }
                        }
                    }
                }
                // keep the preloaded games of the old category
                for (int k = 0; k < navigationMatrix.length; k++) {
                    if (code.equals(navigationMatrix[k][0])) {
                        for (j = 1; j < navigationMatrix[k].length; j++) {
                            if (!categoryGames.contains(navigationMatrix[k][j])) {
                                Object[] game = (Object[]) games.get(navigationMatrix[k][j]);
                                if (game != null && "1".equals(game[INDEX_PRELOADED])) {
                                    categoryGames.addElement(navigationMatrix[k][j]);
                                }
                            }
                        }
                    }
                }
                navigationMatrixNew[i] = new String[categoryGames.size() + 1];
                navigationMatrixNew[i][0] = code;
                for (j = 0; j < categoryGames.size(); j++) {
                    navigationMatrixNew[i][j + 1] = (String) categoryGames.elementAt(j);
                }
            } else {
                // that is game
                navigationMatrixNew[i] = new String[1];
                navigationMatrixNew[i][0] = code;
            }
        }
        int index;
        // If the category on screen is still in the new matrix, its index is kept and the request
        // returns to its menu; otherwise row 0 is used and prevState follows that row's type.
        if (currentCategoryCode != null) {
            for (index = 0; index < navigationMatrixNew.length; index++) {
                if (currentCategoryCode.equals(navigationMatrixNew[index][0])) {
                    navigationMatrix = navigationMatrixNew;
                    navigationIndexX = index;
                    prevState = STATE_CATEGORY_SCREEN;
                    return;
                }
            }
        }
        navigationMatrix = navigationMatrixNew;
        navigationIndexX = 0;
        boolean isGame = "1".equals(((Object[]) games.get(navigationMatrix[navigationIndexX][0]))[INDEX_GAME]);
        if (isGame) {
            prevState = STATE_GAME_SCREEN;
        } else {
            prevState = STATE_CATEGORY_SCREEN;
        }
    }
    /**
     * For game-data and screenshot tasks, records whether the task's game is the one on screen;
     * cycle and paint only react to screenshot progress and results when it is.
     */
    public void helperTaskStarted(byte httpOperation, Object[] game) {
        if (httpOperation == 1 || httpOperation == 2) {
            currentScreenshotIsLoading = game.equals(games.get(navigationMatrix[navigationIndexX][navigationIndexY]));
        }
    }
    /**
     * Only screenshot tasks raise the flag that cycle turns into a refresh of the game screen.
     */
    public void helperTaskCompleted(byte httpOperation, byte result) {
        if (httpOperation == 2) {
            screenshotLoaded = true;
        }
    }
    /**
     * Drops the screenshot of every record except the one on screen, keeping String values so
     * paths and pending downloads ("") stay usable; then requests garbage collection and waits 500
     * milliseconds.
     */
    public void freeOldImages() {
        Object currentGame = (Object) games.get(navigationMatrix[navigationIndexX][navigationIndexY]);
        Enumeration elements = games.elements();
        while (elements.hasMoreElements()) {
            Object[] game = (Object[]) elements.nextElement();
            if (!game.equals(currentGame) && !(game[INDEX_SCREENSHOT] instanceof String)) {
                game[INDEX_SCREENSHOT] = null;
            }
        }
        System.gc();
        try {
            Thread.sleep(500);
        } catch (Exception ex) {
        }
    }
    @Override
    public void initState(byte newState) {
        try {
            // hide scroller
            drawScrollDown = false;
            drawScrollUp = false;
            // Menu layout; with a 16-pixel line the title starts at y 18, lines are 4 pixels apart
            // and items 12 pixels apart, and the horizontal arrows sit H_ARROW_OFFSET above the
            // softkeys.
            if (newState == STATE_SELECT_LANGUAGE || newState == STATE_CATEGORY_SCREEN) {
                hArrowsY = softkeysY - H_ARROW_OFFSET - H_ARROW_HEIGHT;
                rectangleFlag = true;
                rectangleCycleCount = 0;
                menuTitleY = lineHeightBig / 2 + 10;
                lineGap = lineHeightBig / 4;
                itemGap = lineHeightBig * 3 / 4;
                int gap = lineHeightBig;
                String title;
                if (newState == STATE_SELECT_LANGUAGE) {
                    menuX = H_ARROW_WIDTH * 3 / 4 + itemGap;
                    title = (String) GameStore.getResource(30, true);
                } else {
                    menuX = H_ARROW_WIDTH;
                    title = (String) ((Object[]) games.get(navigationMatrix[navigationIndexX][0]))[INDEX_TITLE];
                }
                if (text != null) {
                    for (int i = 0; i < text.length; i++) {
                        text[i] = null;
                    }
                    text = null;
                }
                // The title is wrapped to the width between the side margins, and each line is
                // centred on x 160, half of the 320-pixel width.
                text = GameStore.instance.divideBreaker(title, 320 - menuX * 2, fontBig);
                titleTextX = new int[text.length];
                for (int i = 0; i < text.length; i++) {
                    titleTextX[i] = 160 - GameStore.instance.getStringWidth(text[i], fontBig) / 2;
                }
                menuTitleH = text.length * (lineHeightBig + lineGap) - lineGap;
                // clean previous. count items ...
                if (menuItems != null) {
                    for (int i = 0; i < menuItems.length; i++) {
                        menuItems[i] = null;
                    }
                    menuItems = null;
                }
                int lineWidth = 0;
                menuItemsX = null;
                menuItemsH = null;
                menuIcons = null;
                int menuItemsCount;
                String[] menuTexts;
                int menuItemIndex = 0;
                if (newState == STATE_SELECT_LANGUAGE) {
                    // Language info is a flat list of code and name pairs, so a name is the entry
                    // after its code; with {"en", "English", "fr", "French"}, "fr" matches index 2
                    // and shows index 3. A code that is missing or is the last entry is shown as
                    // the code itself.
                    Object[] langInfo = (Object[]) GameStore.getResource(33, true);
                    Object[] locales = GameStore.vectorToArray(GameStore.splitByString("en,fr,it,de,es,pt,nl,cz,ru,tr,gr,pl,cr", CHAR_DELIMITER));
                    menuItemsCount = locales.length;
                    menuTexts = new String[menuItemsCount];
                    int ind;
                    for (int i = 0; i < menuItemsCount; i++) {
                        ind = -1;
                        for (int j = 0; j < langInfo.length; j++) {
                            if (((String) langInfo[j]).trim().equals(((String) locales[i]).trim())) {
                                ind = j;
                                j = langInfo.length;
                            }
                        }
                        if (ind != -1 && ind != langInfo.length - 1) {
                            menuTexts[i] = (String) langInfo[ind + 1];
                        } else {
                            menuTexts[i] = (String) locales[i];
                        }
                    }
                    langInfo = null;
                } else {
                    // Category menu count is the row's games plus one for each extra item; the
                    // request item is added for the main category and the link item when the
                    // category has a link.
                    menuItemsCount = navigationMatrix[navigationIndexX].length - 1;
                    Object[] currentCategory = (Object[]) games.get(navigationMatrix[navigationIndexX][0]);
                    if ((drawGmgMenuItem = GameStore.isKey(mainCategory, (String) currentCategory[INDEX_CODE]))) {
                        menuItemsCount++;
                    }
                    if ((drawLinkMenuItem = (currentCategory[INDEX_LINK] != null))) {
                        menuItemsCount++;
                    }
                    menuTexts = new String[menuItemsCount];
                    menuItemIndex = 0;
                    for (int i = 0; i < navigationMatrix[navigationIndexX].length - 1; i++) {
                        menuTexts[i] = (String) ((Object[]) games.get(navigationMatrix[navigationIndexX][i + 1]))[INDEX_TITLE];
                        menuItemIndex++;
                    }
                    if (drawGmgMenuItem) {
                        menuTexts[menuItemIndex] = (String) GameStore.getResource(5, false);
                        menuItemIndex++;
                    }
                    if (drawLinkMenuItem) {
                        menuTexts[menuItemIndex] = (String) currentCategory[INDEX_DESCRIPTION];
                    }
                }
                menuItemsH = new int[menuItemsCount];
                menuItemsX = new int[menuItemsCount];
                menuItems = new String[menuItemsCount][];
                menuIcons = new Bitmap[menuItemsCount];
                iconsH = 0;
                iconsW = 0;
                boolean iconsPresent = false;
                int menuTextWidth = 320 - menuX * 2;
                // Icon paths are decoded once and stored back into the record as a Bitmap; a
                // failure stores null so later visits skip the icon. The largest icon sets the
                // icon column size.
                if (newState == STATE_CATEGORY_SCREEN) {
                    menuItemIndex = 0;
                    Object[] game;
                    for (int i = 0; i < navigationMatrix[navigationIndexX].length - 1; i++) {
                        game = (Object[]) games.get(navigationMatrix[navigationIndexX][i + 1]);
                        if (game[INDEX_ICON] instanceof String) {
                            try {
                                Bitmap theBitmap;
                                BitmapFactory.Options theBtmpFactoryOpts = new BitmapFactory.Options();
                                theBtmpFactoryOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                Rect outPadding = new Rect();
                                theBitmap = decodeResource((String) game[INDEX_ICON], outPadding, theBtmpFactoryOpts);
                                game[INDEX_ICON] = theBitmap;
                            } catch (Exception ex) {
                                game[INDEX_ICON] = null;
                            }
                        }
                        if (game[INDEX_ICON] != null) {
                            menuIcons[i] = (Bitmap) game[INDEX_ICON];
                            iconsW = menuIcons[i].getWidth() > iconsW ? menuIcons[i].getWidth() : iconsW;
                            iconsH = menuIcons[i].getHeight() > iconsH ? menuIcons[i].getWidth() : iconsH;
                            iconsPresent = true;
                        } else {
                            menuIcons[i] = null;
                        }
                        menuItemIndex++;
                    }
                    if (drawGmgMenuItem) {
                        menuIcons[menuItemIndex] = null;
                        menuItemIndex++;
                    }
                    game = (Object[]) games.get(navigationMatrix[navigationIndexX][0]);
                    if (drawLinkMenuItem && game[INDEX_ICON] != null && game[INDEX_ICON] instanceof String) {
                        try {
                            Bitmap theBitmap;
                            BitmapFactory.Options theBtmpFactoryOpts = new BitmapFactory.Options();
                            theBtmpFactoryOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            Rect outPadding = new Rect();
                            theBitmap = decodeResource((String) game[INDEX_ICON], outPadding, theBtmpFactoryOpts);
                            game[INDEX_ICON] = theBitmap;
                        } catch (Exception ex) {
                            game[INDEX_ICON] = null;
                        }
                    }
                    if (drawLinkMenuItem && game[INDEX_ICON] != null) {
                        menuIcons[menuItemIndex] = (Bitmap) game[INDEX_ICON];
                        iconsW = menuIcons[menuItemIndex].getWidth() > iconsW ? menuIcons[menuItemIndex].getWidth() : iconsW;
                        iconsH = menuIcons[menuItemIndex].getHeight() > iconsH ? menuIcons[menuItemIndex].getWidth() : iconsH;
                        iconsPresent = true;
                    }
                }
                // With icons, text is narrowed by the icon column plus a gap of one big line
                // height.
                if (iconsPresent) {
                    menuTextWidth -= iconsW + gap;
                }
                int menuHeight = 0;
                // Each item is wrapped to the text width; its height is the larger of its text
                // block and the icon column. Two 16-pixel lines with a 4-pixel gap give 36.
                // Language items also track the widest line.
                for (int i = 0; i < menuTexts.length; i++) {
                    menuItems[i] = GameStore.instance.divideBreaker(menuTexts[i], menuTextWidth, fontBig);
                    int textH = menuItems[i].length * (lineHeightBig + lineGap) - lineGap;
                    menuItemsH[i] = textH > iconsH ? textH : iconsH;
                    menuHeight += menuItemsH[i] + itemGap;
                    if (newState == STATE_SELECT_LANGUAGE) {
                        for (int j = 0; j < menuItems[i].length; j++) {
                            int strLength = GameStore.instance.getStringWidth(menuItems[i][j], fontBig);
                            if (strLength > lineWidth) {
                                lineWidth = strLength;
                            }
                        }
                    }
                }
                // The loop added an item gap after the last item too; subtracting it leaves the
                // true content height.
                menuHeight -= itemGap;
                int x = menuX;
                iconsX = menuX;
                if (iconsPresent) {
                    x += iconsW + gap;
                }
                // Language items all start at one x, so the whole column is centred on its widest
                // line; category text starts right of the icon column.
                for (int i = 0; i < menuItemsX.length; i++) {
                    if (newState == STATE_SELECT_LANGUAGE) {
                        menuItemsX[i] = 160 - lineWidth / 2;
                    } else {
                        menuItemsX[i] = x;
                    }
                }
                // The menu starts one line below the title and ends half a line above the
                // horizontal arrows when there are several rows, otherwise above the softkeys.
                menuYBegin = menuTitleY + menuTitleH + lineHeightBig;
                if (newState == STATE_CATEGORY_SCREEN && navigationMatrix.length > 1) {
                    menuYEnd = hArrowsY - lineHeightBig / 2;
                } else {
                    menuYEnd = softkeysY - lineHeightBig / 2;
                }
                drawScrollUp = false;
                // Too-tall menus scroll and leave room above and below for the vertical arrows; a
                // menu that fits is centred, so with space from 100 to 400 and content 200 tall it
                // runs from 150 to 350.
                menuScrollingActive = menuHeight > menuYEnd - menuYBegin ? true : false;
                drawScrollDown = menuScrollingActive;
                if (menuScrollingActive) {
                    menuYBegin += V_ARROW_HEIGHT * 3 / 2 - lineHeightBig / 2;
                    if (newState == STATE_CATEGORY_SCREEN && navigationMatrix.length > 1) {
                        menuYEnd = hArrowsY < 480 - V_ARROW_HEIGHT * 3 / 2 ? hArrowsY - lineHeightBig / 2 : 480 - V_ARROW_HEIGHT * 3 / 2 - lineHeightBig / 2;
                    } else {
                        menuYEnd = 480 - softkeysY > V_ARROW_HEIGHT * 3 / 2 ? softkeysY - lineHeightBig / 2 : 480 - V_ARROW_HEIGHT * 3 / 2 - lineHeightBig;
                    }
                } else {
                    menuYBegin += (menuYEnd - menuYBegin - menuHeight) / 2;
                    menuYEnd = menuYBegin + menuHeight;
                }
                // A column above 1 is restored by replaying scrollDown, so the window scrolls
                // exactly as if the user had pressed down that many times; otherwise the first
                // item is selected and the column becomes 0.
                if (navigationIndexY > 1) {
                    int num = navigationIndexY - 1;
                    currentItem = 0;
                    firstVisibleItemIndex = 0;
                    navigationIndexY = 1;
                    for (int i = 0; i < num; i++) {
                        scrollDown();
                    }
                } else {
                    currentItem = 0;
                    firstVisibleItemIndex = 0;
                    navigationIndexY = 0;
                }
            } else if (newState == STATE_REQUEST_ALL_DATA) {
                // State is set before queueing so the progress screen and the back key already see
                // the request state when the task runs.
                state = newState;
                helperThread.addNewTask((byte) 0, null);
            } else if (newState == STATE_REQUEST_GAME_DATA) {
                Object[] currentGame = (Object[]) games.get(navigationMatrix[navigationIndexX][navigationIndexY]);
                state = newState;
                helperThread.addNewTask((byte) 1, currentGame);
            } else if (newState == STATE_GAME_SCREEN) {
                // The screenshot frame is SCREENSHOT_W wide, centred on x 160, and its top is at y
                // 10.
                lineGap = 2;
                addedToQueue = false;
                currentScreenshotIsLoading = false;
                currentScreenshot = null;
                System.gc();
                imageY = SCREENSHOT_Y = 10;
                imageX = SCREENSHOT_X = 160 - SCREENSHOT_W / 2;
                Object[] currentGame = (Object[]) games.get(navigationMatrix[navigationIndexX][navigationIndexY]);
                boolean preloaded = "1".equals(currentGame[INDEX_PRELOADED]);
                // The link message is offered only when the game has a link and, in static mode, a
                // goto link is also configured.
                if (currentGame[INDEX_LINK] != null && (!mgImplementation.toLowerCase().equals("static") || (gotoLink != null && gotoLink.length() != 0))) {
                    drawPress5Message = true;
                } else {
                    drawPress5Message = false;
                }
                boolean ok = false;
                currentScreenshot = null;
                // A resource path is decoded; if that fails the field becomes "" (to download)
                // when the game is not preloaded and the network is on, otherwise null. An empty
                // path with no way to download also becomes null. Downloaded bytes are decoded,
                // and a failure clears the field.
                if (currentGame[INDEX_SCREENSHOT] != null) {
                    if (currentGame[INDEX_SCREENSHOT] instanceof String) {
                        String screenshotPath = (String) currentGame[INDEX_SCREENSHOT];
                        if (screenshotPath.length() > 0) {
                            try {
                                Bitmap theBitmap;
                                BitmapFactory.Options theBtmpFactoryOpts = new BitmapFactory.Options();
                                theBtmpFactoryOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                Rect outPadding = new Rect();
                                theBitmap = decodeResource((String) currentGame[INDEX_SCREENSHOT], outPadding, theBtmpFactoryOpts);
                                currentScreenshot = theBitmap;
                            } catch (Exception ex) {
                                if (!preloaded && networkEnabled) {
                                    currentGame[INDEX_SCREENSHOT] = "";
                                } else {
                                    currentGame[INDEX_SCREENSHOT] = null;
                                }
                            }
                        } else if (preloaded || !networkEnabled) {
                            currentGame[INDEX_SCREENSHOT] = null;
                        }
                    } else {
                        if (currentGame[INDEX_SCREENSHOT] instanceof byte[]) {
                            byte[] data = (byte[]) currentGame[INDEX_SCREENSHOT];
                            try {
                                Bitmap theBitmap;
                                BitmapFactory.Options theBtmpFactoryOpts = new BitmapFactory.Options();
                                theBtmpFactoryOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                theBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, theBtmpFactoryOpts);
                                currentScreenshot = theBitmap;
                            } catch (Exception ex) {
                                currentGame[INDEX_SCREENSHOT] = null;
                            }
                        }
                    }
                }
                // An empty description that can never be fetched becomes null so it does not
                // trigger a request.
                if ("".equals(currentGame[INDEX_DESCRIPTION]) && (preloaded || !networkEnabled)) {
                    currentGame[INDEX_DESCRIPTION] = null;
                }
                // A game with a description or a screenshot is shown. One with only a link is
                // shown when reached by row navigation, and otherwise goes straight to the exit
                // confirmation. One with nothing is skipped in the direction of travel, or the
                // category list reopens.
                if (currentGame[INDEX_DESCRIPTION] != null || currentScreenshot != null) {
                    ok = true;
                } else {
                    if (currentGame[INDEX_LINK] != null) {
                        if (navigateNext || navigatePrev) {
                            ok = true;
                        } else {
                            initState(STATE_CONFIRM_EXIT);
                        }
                    } else {
                        if (navigateNext) {
                            navigateNext();
                        } else if (navigatePrev) {
                            navigatePrev();
                        } else {
                            initState(STATE_CATEGORY_SCREEN);
                        }
                    }
                }
                // A non-preloaded game whose description is still empty has not been fetched, so
                // its data is requested, after a network confirmation the first time.
                if (!preloaded && "".equals(currentGame[INDEX_DESCRIPTION])) {
                    if (!dialogIsShown) {
                        nextState = STATE_REQUEST_GAME_DATA;
                        initState(STATE_CONFIRM_NETWORK);
                    } else {
                        initState(STATE_REQUEST_GAME_DATA);
                    }
                } else {
                    if (ok) {
                        if (imgBroken == null) {
                            imgBroken = (Bitmap) GameStore.getResource(23, true);
                        }
                        // Null gives the placeholder. An empty String queues a download and shows
                        // the progress bar through addedToQueue. A Bitmap is used as already
                        // decoded, and any other value gives the placeholder.
                        if (currentScreenshot == null) {
                            // Null gives the placeholder. An empty String queues a download and
                            // shows the progress bar through addedToQueue. A Bitmap is used as
                            // already decoded, and any other value gives the placeholder.
                            if (currentGame[INDEX_SCREENSHOT] == null) {
                                currentScreenshot = imgBroken;
                            } else if ("".equals(currentGame[INDEX_SCREENSHOT])) {
                                helperThread.addNewTask((byte) 2, currentGame);
                                addedToQueue = true;
                            } else if (currentGame[INDEX_SCREENSHOT] instanceof Bitmap) {
                                currentScreenshot = (Bitmap) currentGame[INDEX_SCREENSHOT];
                            } else {
                                currentScreenshot = imgBroken;
                            }
                        }
                        if (currentScreenshot != null) {
                            imageX = 160 - currentScreenshot.getWidth() / 2;
                            imageY = SCREENSHOT_Y + SCREENSHOT_H / 2 - currentScreenshot.getHeight() / 2;
                        } else {
                            imageX = 160 - imgBroken.getWidth() / 2;
                            imageY = SCREENSHOT_Y + SCREENSHOT_H / 2 - imgBroken.getHeight() / 2;
                        }
                        // The text box leaves 1.5 arrow widths on each side for the side arrows;
                        // with 20-pixel arrows and a 16-pixel small line, the border is 8,
                        // textWidth is 320 - 60 - 16 = 244 and the box is 260 wide.
                        int wOffset = H_ARROW_WIDTH * 3 / 2;
                        int borderSize = lineHeightSmall / 2;
                        textWidth = 320 - wOffset * 2 - borderSize * 2;
                        boxWidth = textWidth + borderSize * 2;
                        // The link message is wrapped once and cached, and each line is centred on
                        // x 160; press5W is its widest line, used for the highlight box.
                        if (drawPress5Message && press5Message == null) {
                            String message = (String) GameStore.getResource(13, false);
                            press5Message = GameStore.instance.divideBreaker(message, textWidth, fontBig);
                            press5X = new int[press5Message.length];
                            int w = 0;
                            for (int line = 0; line < press5Message.length; line++) {
                                int stringWidth = GameStore.instance.getStringWidth(press5Message[line], fontSmall);
                                press5X[line] = 160 - stringWidth / 2;
                                if (w <= stringWidth) {
                                    w = stringWidth;
                                }
                            }
                            press5W = w;
                        }
                        if (drawPress5Message) {
                            press5H = press5Message.length * (lineHeightSmall + lineGap) - lineGap;
                        } else {
                            press5H = 0;
                        }
                        // The taf box is wrapped once to the screen width less two lines of margin
                        // and is at least as wide as the text box.
                        if (tafEnabled) {
                            if (tafMessage == null) {
                                String tmp = (String) GameStore.getResource(7, false);
                                tafMessage = GameStore.instance.divideBreaker(tmp, 320 - lineHeightSmall * 2, fontSmall);
                                tafX = new int[tafMessage.length];
                                int w = 0;
                                for (int line = 0; line < tafMessage.length; line++) {
                                    int stringWidth = GameStore.instance.getStringWidth(tafMessage[line], fontSmall);
                                    tafX[line] = 160 - stringWidth / 2;
                                    if (w <= stringWidth) {
                                        w = stringWidth;
                                    }
                                }
                                if (w < textWidth) {
                                    w = textWidth;
                                }
                                tafW = w;
                            }
                            tafH = tafMessage.length * (lineHeightSmall + lineGap) - lineGap;
                        }
                        // The link message sits near the bottom of the screenshot area, one and a
                        // half message heights above its bottom edge, but never above the area's
                        // top.
                        press5Y = SCREENSHOT_Y + SCREENSHOT_H - press5H * 3 / 2;
                        if (press5Y < SCREENSHOT_Y) {
                            press5Y = SCREENSHOT_Y;
                        }
                        // The text box starts below the screenshot area and, with taf on, below
                        // the taf box too; the side arrows move above the taf box when they would
                        // overlap it and the box leaves too little room beside them.
                        textYBegin = SCREENSHOT_Y + SCREENSHOT_H + borderSize * 3 + V_ARROW_OFFSET;
                        hArrowsY = softkeysY - H_ARROW_OFFSET - H_ARROW_HEIGHT;
                        if (tafEnabled) {
                            tafY = SCREENSHOT_Y + SCREENSHOT_H + borderSize * 2;
                            textYBegin += tafH + borderSize * 2;
                            if (hArrowsY <= tafY + tafH + lineHeightSmall / 2 && 320 - (tafW + lineHeightSmall) < H_ARROW_WIDTH * 5 / 2) {
                                hArrowsY = tafY - H_ARROW_HEIGHT - lineHeightSmall / 2;
                            }
                        }
                        // The text box bottom keeps a margin of at least 10 pixels, or the border
                        // size when that is larger, plus V_ARROW_OFFSET.
                        if (10 < borderSize) {
                            textYEnd = 480 - borderSize - V_ARROW_OFFSET;
                        } else {
                            textYEnd = 480 - 10 - V_ARROW_OFFSET;
                        }
                        String fullText = (String) currentGame[INDEX_TITLE];
                        if (currentGame[INDEX_DESCRIPTION] != null) {
                            fullText += "\n" + currentGame[INDEX_DESCRIPTION];
                        }
                        textXBegin = wOffset + borderSize;
                        text = GameStore.instance.divideBreaker(fullText, textWidth, fontSmall);
                        // Lines that fit use line height plus gap per line, with one gap fewer
                        // than lines: a 200-pixel box with 16-pixel lines and a gap of 2 holds
                        // (200 + 2) / 18 = 11 lines.
                        visibleLines = (textYEnd - textYBegin + lineGap) / (lineHeightSmall + lineGap);
                        if (visibleLines < text.length) {
                            drawScrollDown = true;
                            text = GameStore.instance.divideBreaker(fullText, textWidth, fontSmall);
                            textArrowsX = 160;
                        } else {
                            drawScrollDown = false;
                        }
                        // The title is wrapped by itself with the same width and font, so its line
                        // count marks how many leading lines of text paint centres as title.
                        String[] titleText = GameStore.instance.divideBreaker((String) currentGame[INDEX_TITLE], textWidth, fontSmall);
                        titleTextX = new int[titleText.length];
                        for (int line = 0; line < titleText.length; line++) {
                            titleTextX[line] = textXBegin + textWidth / 2 - GameStore.instance.getStringWidth(titleText[line], fontSmall) / 2;
                        }
                        // The visible block is centred vertically inside the text box.
                        textY = textYBegin + (textYEnd - textYBegin - lineHeightSmall * visibleLines - lineGap * (visibleLines - 1)) / 2;
                        currentLine = 0;
                        drawScrollUp = false;
                        rectangleCycleCount = 0;
                        rectangleFlag = true;
                        state = newState;
                    }
                }
            } else if (newState == STATE_SHOW_GOTO_MESSAGE) {
                // The scheme prefix is cut off so the message shows only host and path; gotoLink
                // is changed in place, so later visits find no prefix to strip.
                int index = gotoLink.indexOf("http://");
                if (index != -1) {
                    gotoLink = gotoLink.substring(index + 7, gotoLink.length());
                }
                String gMessage = GameStore.getResource(2, false) + gotoLink + GameStore.getResource(11, false);
                initMessage(gMessage, lineHeightBig / 3, 300);
            } else if (newState == STATE_SHOW_FLIP_MESSAGE) {
                // The flip message is wrapped to the real screen width less 20, since it is drawn
                // while the device is in landscape.
                String fMessage = (String) GameStore.getResource(14, false);
                initMessage(fMessage, lineHeightBig / 3, GameStore.instance.realScreenW - 20);
            } else if (newState == STATE_CONFIRM_EXIT) {
                String cMessage = (String) GameStore.getResource(3, false);
                initMessage(cMessage, lineHeightBig / 3, 300);
            } else if (newState == STATE_SHOW_SMS_MESSAGE) {
                Object[] currentGame = (Object[]) games.get(navigationMatrix[navigationIndexX][navigationIndexY]);
                String messageTitle = (String) GameStore.getResource(8, false);
                String messageCost = (String) GameStore.getResource(1, false);
                String smsMessage = (String) GameStore.getResource(15, false);
                String link = (String) currentGame[INDEX_LINK];
                initMessage(messageTitle + smsMessage + link + messageCost, lineHeightBig / 3, 300);
            } else if (newState == STATE_SHOW_SETTINGS_MESSAGE) {
                String cMessage = (String) GameStore.getResource(9, false);
                initMessage(cMessage, lineHeightBig / 3, 300);
            } else if (newState == STATE_CONFIRM_NETWORK) {
                String cMessage = (String) GameStore.getResource(18, false);
                initMessage(cMessage, lineHeightBig / 3, 300);
            } else if (tafEnabled && newState == STATE_SMS_SENT) {
                String result = null;
                switch (smsSentStatus) {
                    case 1: {
                        result = (String) GameStore.getResource(16, false);
                        break;
                    }

                    case 2: {
                        result = (String) GameStore.getResource(17, false);
                        break;
                    }
                    default:
                        break;
                }
                if (result != null) {
                    initMessage(result, lineHeightBig / 3, 300);
                } else {
                    setState(prevState);
                }
            }
            // Game screen setup sets state itself when its layout completes, so a redirect made
            // inside it is not overwritten here.
            if (newState != STATE_GAME_SCREEN) {
                state = newState;
            }
        } catch (Exception ex) {
        }
    }
    /**
     * Lays out a centred message in the big font between y 10 and the softkeys, wrapped to
     * currentScreenW - 20 and centred on currentScreenW / 2. With softkeysY 420, a 16-pixel line
     * and a gap of 5, (410 + 5) / 21 gives 19 visible lines.
     */
    private void initMessage(String message, int lineGap, int currentScreenW) {
        textYBegin = 10;
        textYEnd = softkeysY;
        this.lineGap = lineGap;
        if (text != null) {
            for (int i = 0; i < text.length; i++) {
                text[i] = null;
            }
            text = null;
        }
        text = GameStore.instance.divideBreaker(message, currentScreenW - 20, fontBig);
        titleTextX = new int[text.length];
        textWidth = 0;
        for (int i = 0; i < titleTextX.length; i++) {
            titleTextX[i] = currentScreenW / 2 - GameStore.instance.getStringWidth(text[i], fontBig) / 2;
        }
        drawScrollUp = false;
        visibleLines = (textYEnd - textYBegin + lineGap) / (lineHeightBig + lineGap);
        if (visibleLines > text.length) {
            visibleLines = text.length;
        }
        // A message that does not fit scrolls; its top moves down to leave room for the up arrow,
        // its bottom extends to the softkeys or to room for the down arrow, and visible lines are
        // counted again. A message that fits is centred vertically.
        drawScrollDown = visibleLines < text.length ? true : false;
        if (drawScrollDown) {
            textYBegin += V_ARROW_HEIGHT * 3 / 2;
            textYEnd = 480 - softkeysY > V_ARROW_HEIGHT * 3 / 2 ? softkeysY : 480 - V_ARROW_HEIGHT * 3 / 2;
            visibleLines = (textYEnd - textYBegin + lineGap) / (lineHeightBig + lineGap);
            if (visibleLines > text.length) {
                visibleLines = text.length;
            }
            textY = textYBegin;
        } else {
            textY = textYBegin + (textYEnd - textYBegin - lineHeightBig * visibleLines - (visibleLines - 1) * lineGap) / 2;
        }
        currentLine = 0;
        drawScrollUp = false;
    }
    @Override
    public void commandAction(Command c) {
        // Platform commands map onto the softkey codes only when taf is enabled.
        if (tafEnabled) {
            if (c == commandOk) {
                keyPressed(1);
            } else {
                if (c == commandBack) {
                    keyPressed(2);
                }
            }
        }
    }
    @Override
    protected void pointerDragged(int x, int y) {
        if (!(y < textYBegin - 5 + TEXT_ARROW_OFFSET_ARROW || y > textYEnd + 5 - TEXT_ARROW_OFFSET_ARROW || x < H_ARROW_WIDTH * 2 || x > 320 - H_ARROW_WIDTH * 2)) {
            currentLine = lineWhenPressed + (pointerDownY - y) / (lineHeightSmall + lineGap);
            if (currentLine >= text.length - visibleLines) {
                currentLine = text.length - visibleLines;
                drawScrollDown = false;
            } else {
                if (visibleLines < text.length) {
                    drawScrollDown = true;
                }
            }
            if (currentLine <= 0) {
                currentLine = 0;
                drawScrollUp = false;
            } else {
                if (visibleLines < text.length) {
                    drawScrollUp = true;
                }
            }
        }
    }
    @Override
    protected void pointerPressed(int x, int y) {
        pointerDownY = y;
        lineWhenPressed = currentLine;
        if (y >= softkeysY && x <= softkeysWidth && state != STATE_SHOW_FLIP_MESSAGE) {
            this.keyPressed(1);
        } else {
            if (y >= softkeysY && x >= 320 - softkeysWidth && state != STATE_SHOW_FLIP_MESSAGE) {
                this.keyPressed(2);
            } else {
                // Side arrows are hit anywhere within half an arrow height above and below them
                // and within 1.5 arrow widths of either edge.
                if ((state == STATE_CATEGORY_SCREEN || state == STATE_GAME_SCREEN) && y <= hArrowsY + H_ARROW_HEIGHT * 3 / 2 && y >= hArrowsY - H_ARROW_HEIGHT / 2) {
                    if (x <= H_ARROW_WIDTH * 3 / 2) {
                        this.keyPressed(4);
                        return;
                    }
                    if (x >= 320 - H_ARROW_WIDTH * 3 / 2) {
                        this.keyPressed(3);
                        return;
                    }
                }
                if (state == STATE_CATEGORY_SCREEN || state == STATE_SELECT_LANGUAGE) {
                    if (y >= menuYBegin && y <= menuYEnd) {
                        int selectedItem = firstVisibleItemIndex;
                        int iY = menuYBegin;
                        // Each item's tap zone extends half an item gap above and below it,
                        // starting from the first visible item. Tapping the selected item
                        // activates it; tapping another selects it through scrollDown from the
                        // item before it, so the window scrolls if the new item is cut off.
                        while (selectedItem < menuItemsH.length && (y < iY - itemGap / 2 || y > iY + menuItemsH[selectedItem] + itemGap / 2)) {
                            iY += menuItemsH[selectedItem] + itemGap;
                            selectedItem++;
                        }
                        if (selectedItem == currentItem) {
                            this.keyPressed(1);
                        } else {
                            currentItem = selectedItem - 1;
                            this.scrollDown();
                        }
                        return;
                    }
                }
                if (state == STATE_GAME_SCREEN) {
                    int i = textXBegin + textWidth + lineHeightSmall / 2;
                    int arrowsX = 160;
                    // Text arrows are hit in a zone around x 160 a few arrow heights above the top
                    // or below the bottom of the text box, matching where paint draws them.
                    if (y >= textYBegin - TEXT_ARROW_HEIGHT * 2 - TEXT_ARROW_OFFSET_UP && y <= textYBegin + TEXT_ARROW_HEIGHT * 4 - TEXT_ARROW_OFFSET_UP && x >= arrowsX - TEXT_ARROW_HEIGHT && x <= TEXT_ARROW_HEIGHT * 3 + arrowsX + 5) {
                        this.keyPressed(5);
                        return;
                    }
                    if (y <= textYEnd + TEXT_ARROW_HEIGHT * 2 + TEXT_ARROW_OFFSET_DOWN && y >= textYEnd - TEXT_ARROW_HEIGHT * 4 + TEXT_ARROW_OFFSET_DOWN && x >= arrowsX - TEXT_ARROW_HEIGHT && x <= TEXT_ARROW_HEIGHT * 3 + arrowsX + 5) {
                        this.keyPressed(6);
                        return;
                    }
                } else {
                    if (menuScrollingActive && (state == STATE_CATEGORY_SCREEN || state == STATE_SELECT_LANGUAGE)) {
                        int arrowsX = 160 - V_ARROW_WIDTH / 2;
                        if (y <= menuYBegin - itemGap / 2 && x >= arrowsX - V_ARROW_WIDTH * 2 && x <= V_ARROW_WIDTH * 2 + arrowsX) {
                            this.keyPressed(5);
                            return;
                        }
                        if (y <= menuYEnd + V_ARROW_HEIGHT * 4 + itemGap / 2 && y >= menuYEnd + itemGap / 2 && x >= arrowsX - V_ARROW_WIDTH * 2 && x <= V_ARROW_WIDTH * 2 + arrowsX) {
                            this.keyPressed(6);
                            return;
                        }
                    }
                }
                if (state == STATE_GAME_SCREEN) {
                    int halfWidth;
                    int halfHeight;
                    if (currentScreenshot != null) {
                        halfWidth = currentScreenshot.getWidth() / 2;
                        halfHeight = currentScreenshot.getHeight() / 2;
                    } else {
                        halfWidth = imgBroken.getWidth() / 2;
                        halfHeight = imgBroken.getHeight() / 2;
                    }
                    // A tap on the screenshot or placeholder acts like OK, which opens the link
                    // when the link message is shown.
                    if (x >= 160 - halfWidth && x <= 160 + halfWidth && y >= SCREENSHOT_Y + SCREENSHOT_H / 2 - halfHeight && y <= SCREENSHOT_Y + SCREENSHOT_H / 2 + halfHeight) {
                        this.keyPressed(1);
                        return;
                    }
                }
                if (currentScreenshot != null) {
                    imageX = 160 - currentScreenshot.getWidth() / 2;
                    imageY = SCREENSHOT_Y + SCREENSHOT_H / 2 - currentScreenshot.getHeight() / 2;
                } else {
                    imageX = 160 - imgBroken.getWidth() / 2;
                    imageY = SCREENSHOT_Y + SCREENSHOT_H / 2 - imgBroken.getHeight() / 2;
                }
                // Message screens scroll by taps just above the text top or in the bottom strip
                // where their arrows are drawn.
                if (state == STATE_CONFIRM_NETWORK || state == STATE_CONFIRM_EXIT || state == STATE_SHOW_SETTINGS_MESSAGE || state == STATE_SMS_SENT || state == STATE_SHOW_SMS_MESSAGE) {
                    if (y <= textYBegin - lineHeightBig / 2 && y >= textYBegin - V_ARROW_HEIGHT * 3 / 2 - lineHeightBig / 2 && x >= 160 - V_ARROW_WIDTH && x <= V_ARROW_WIDTH + 160) {
                        this.keyPressed(5);
                    } else {
                        if (y >= 480 - V_ARROW_HEIGHT * 3 / 2 && x >= 160 - V_ARROW_WIDTH && x <= V_ARROW_WIDTH + 160) {
                            this.keyPressed(6);
                        }
                    }
                }
            }
        }
    }
    @Override
    public boolean needPaint() {
        return true;
    }
    @Override
    public void smsSenderCallback(int sentStatus) {
        smsSentStatus = sentStatus;
    }
}
