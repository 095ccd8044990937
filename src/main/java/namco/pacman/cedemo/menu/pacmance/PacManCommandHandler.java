/*
 * Turns menu command arrays into actions. launch takes the command code from the first element
 * and, for some commands, an argument from the second, then calls one handler. Most handlers write
 * shared static state on App, BaseImpl, ADC, AppCanvas and GameMenu, then pass control to
 * MenuManager by switching menus or calling cancelCloseMenu. Game commands touch AppCanvas.ge only
 * when it is non-null. The play handler fills the canvas ge_ fields with defaults, overrides some
 * for the chosen mode, then makes the game screen current.
 */
package namco.pacman.cedemo.menu.pacmance;

import namco.pacman.cedemo.ADC;
import namco.pacman.cedemo.App;
import namco.pacman.cedemo.AppCanvas;
import namco.pacman.cedemo.Base;
import namco.pacman.cedemo.BaseImpl;
import namco.pacman.cedemo.RM;
import namco.pacman.cedemo.Util;
import namco.pacman.cedemo.menu.LaunchCommandHandlerInterface;
import namco.pacman.cedemo.menu.MenuManager;

/**
 * Has no instance fields; every effect goes through static members of other classes, so any
 * instance behaves the same.
 */
public class PacManCommandHandler implements LaunchCommandHandlerInterface {

    // command constants
    public final static int COMMMAND_MORE_GAMES = 0,
            COMMMAND_LEADERBOARDS = 2,
            COMMMAND_UNLOCK_GAME = 3,
            COMMMAND_SET_LANGUAGE = 4,
            COMMMAND_SHOW_HELP = 5,
            COMMMAND_VIBRATE = 6,
            INCREASE_SFX = 7,
            DECREASE_SFX = 8,
            INCREASE_MUSIC = 9,
            DECREASE_MUSIC = 10,
            INCREASE_ORIENTATION = 11,
            DECREASE_ORIENTATION = 12,
            INCREASE_PLAY_CONTROL = 13,
            DECREASE_PLAY_CONTROL = 14,
            COMMMAND_TO_MAINMENU = 16,
            COMMMAND_RESET_DATA = 17,
            COMMMAND_BACK = 18,
            COMMMAND_RESUME_GAME = 19,
            COMMMAND_RETRY_GAME = 20,
            COMMMAND_EXIT_GAME = 21,
            COMMMAND_EXIT_GAME_TO_MAIN_MENU = 22,
            COMMMAND_PLAY_WITH_SOUND_CONTINUE = 25,
            COMMMAND_PLAY = 30,
            COMMMAND_SWITCH_SELECT_RECORD_MENU = 31,
            COMMMAND_LAUNCH_NICKNAME_SCREEN = 32,
            COMMMAND_LAUNCH_ACHIEVMENTS_SCREEN = 33,
            COMMMAND_LAUNCH_SELECT_RECORD_MENU = 34;

    @Override
    public void launch(int[] cmds) {
        // A null or empty array is ignored without any effect.
        if (cmds == null || cmds.length == 0) return;

        // SET_LANGUAGE, SHOW_HELP, PLAY, SWITCH_SELECT_RECORD_MENU and LAUNCH_SELECT_RECORD_MENU
        // also read cmds[1], so their arrays need at least two elements; the other commands ignore
        // extra elements.
        switch (cmds[0]) {
            case COMMMAND_MORE_GAMES:
                launchGetMoreGames();
                break;

            case COMMMAND_UNLOCK_GAME:
                launchUnlockGame();
                break;

            case COMMMAND_LEADERBOARDS:
                launchLeaderboards();
                break;

            case COMMMAND_SET_LANGUAGE:
                launchSelectLanguage(cmds[1]);
                break;

            case COMMMAND_SHOW_HELP:
                launchHelp(cmds[1]);
                break;

            case COMMMAND_TO_MAINMENU:
                launchToMainMenu();
                break;

            case COMMMAND_RESET_DATA:
                launchResetData();
                break;

            case COMMMAND_BACK:
                launchBack();
                break;

            case COMMMAND_RESUME_GAME:
                launchResumeGame();
                break;

            case COMMMAND_RETRY_GAME:
                launchRetryGame();
                break;

            case COMMMAND_EXIT_GAME:
                launchExitGame();
                break;

            case COMMMAND_EXIT_GAME_TO_MAIN_MENU:
                launchExitToMainMenu();
                break;

            case COMMMAND_PLAY_WITH_SOUND_CONTINUE:
                launchPlayWithSoundContinue();
                break;

            case COMMMAND_PLAY:
                launchCommandPlay(cmds[1]);
                break;

            case COMMMAND_LAUNCH_NICKNAME_SCREEN:
                launchNickNameScreen();
                break;

            case COMMMAND_LAUNCH_ACHIEVMENTS_SCREEN:
                launchAchievmentsScreen();
                break;

            case COMMMAND_SWITCH_SELECT_RECORD_MENU:
                launchSwitchSelectRecordMenu(cmds[1]);
                break;

            case COMMMAND_LAUNCH_SELECT_RECORD_MENU:
                launchSelectRecordMenu(cmds[1]);
                break;

            // Codes with no case here do nothing.
            default:
                break;
        }
    }

    void launchSelectRecordMenu(int t) {
        // t == 0 sets scorefacabook true; any other value sets it false.
        if (t == 0)
            App.scorefacabook = true;
        else App.scorefacabook = false;

        // Status fields are reset before either branch runs, so the warning path and the submit
        // path both start from xStatus 200, submitStatus -1 and warningtype 0.
        ADC.xStatus = 200;
        BaseImpl.submitStatus = -1;
        BaseImpl.warningtype = 0;
        // While firstwarning is set, the warning screen opens instead and no thread is started.
        if (App.firstwarning) {
            MenuManager.cancelCloseMenu(GameMenu.warningScreen);
        } else {
            try {
                // app_process is cleared before the thread is created, so it is already false when
                // the new thread begins running App.app.
                App.app_process = false;
                BaseImpl.submitThread = new Thread(App.app);
                BaseImpl.submitThread.start();
                App.firstwarning = false;
                // If creating or starting the thread throws, the exception is swallowed and this
                // screen is not opened.
                MenuManager.cancelCloseMenu(GameMenu.leaderboardsScreen);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Every record field is zeroed first. Case 1 sets only scoretype and header 1. Cases 2 to 6
     * set mycurrentrecord, startrecord and scoremode to type - 1 and leader_header to type. For
     * example, type 4 gives record 3, scoremode 3 and header 4. Type 0, or any value outside 1 to
     * 6, leaves everything at 0, though recordMode still stores the raw type.
     */
    void launchSwitchSelectRecordMenu(int type) {
        GameMenu.recordMode = type;
        BaseImpl.mycurrentrecord = 0;
        BaseImpl.mycurrentrecordtime = 0;
        BaseImpl.startrecord = 0;
        ADC.xStatus = 200;
        BaseImpl.submitStatus = -1;
        App.scoremode = 0;
        App.scoretype = 0;
        BaseImpl.leader_header = 0;
        switch (type) {
            case 0:
                break;
            case 1:
                App.scoretype = 1;
                BaseImpl.leader_header = 1;
                break;
            case 2:
                BaseImpl.mycurrentrecord = 1;
                BaseImpl.startrecord = 1;
                App.scoremode = 1;
                BaseImpl.leader_header = 2;
                break;
            case 3:
                BaseImpl.mycurrentrecord = 2;
                BaseImpl.startrecord = 2;
                App.scoremode = 2;
                BaseImpl.leader_header = 3;
                break;
            case 4:
                BaseImpl.mycurrentrecord = 3;
                BaseImpl.startrecord = 3;
                App.scoremode = 3;
                BaseImpl.leader_header = 4;
                break;
            case 5:
                BaseImpl.mycurrentrecord = 4;
                BaseImpl.startrecord = 4;
                App.scoremode = 4;
                BaseImpl.leader_header = 5;
                break;
            case 6:
                BaseImpl.mycurrentrecord = 5;
                BaseImpl.startrecord = 5;
                App.scoremode = 5;
                BaseImpl.leader_header = 6;
                break;
        }

        // The menu switch comes after all record state is written.
        MenuManager.switchMenu(GameMenu.selectRecordMenu);
    }

    void launchToMainMenu() {
        // Leaving the options menu keeps what was set there.
        App.storeUserProfile();
        // An ad is shown each time the user returns to the main menu this way.
        App.app.showAd();
        MenuManager.switchMenu(GameMenu.mainMenu);
    }

    void launchBack() {
        // Goes to whatever MenuManager reports as the previous menu.
        MenuManager.switchMenu(MenuManager.getPreviousMenu());
    }

    void launchSelectLanguage(int type) {
        // Filter slot 0 takes the language id before loadTexts runs, so the texts are reloaded
        // after the filter changes.
        RM.setFilterValue(0, type);
        BaseImpl.loadTexts();
        App.app.langpackid = type;

        // With no previous menu recorded, the play-with-sound menu opens instead.
        if (MenuManager.getPreviousMenu() != null) {
            MenuManager.switchMenu(MenuManager.getPreviousMenu());
        } else {
            MenuManager.switchMenu(GameMenu.playWithSoundMenu);
        }
    }

    void launchResumeGame() {
        // Unpausing and resuming music happen only when an engine exists, but newState becomes 3
        // in either case.
        if (AppCanvas.ge != null) {
            AppCanvas.ge.pause = false;
            AppCanvas.ge.afterpause = true;
            App.resumeMusic();
        }
        AppCanvas.newState = 3;
    }

    void launchRetryGame() {
        if (AppCanvas.ge != null) {
            // retryGame runs before pause is cleared.
            AppCanvas.ge.retryGame();
            AppCanvas.ge.pause = false;
        }
        AppCanvas.newState = 3;
    }

    void launchExitGame() {
        // The game is closed without an argument of true, and the app quits even when no engine
        // exists.
        if (AppCanvas.ge != null)
            AppCanvas.ge.closeGame(false);

        App.app.quitApp();
    }

    void launchExitToMainMenu() {
        // Order: close the engine, run BaseImpl.exitGame(true), show the ad, clear menu history,
        // then open the main menu.
        if (AppCanvas.ge != null) {
            AppCanvas.ge.closeGame(false);
        }
        BaseImpl.exitGame(true);
        App.app.showAd();
        MenuManager.clearHistory();
        MenuManager.cancelCloseMenu(GameMenu.mainMenu);
    }

    void launchGetMoreGames() {
        // The ad is hidden before the store link is opened through the canvas.
        App.app.hideAd();
        AppCanvas.mCanvas.connectBuyURI("market://search?q=pub:%22Example%20Games");
    }

    void launchUnlockGame() {
        MenuManager.cancelCloseMenu(GameMenu.demoScreen);
    }

    void launchLeaderboards() {
        App.app.hideAd();
        // Warning texts are rebuilt on every leaderboard launch, before the screen is chosen.
        createWarnings();
        // While firstleaderboardlaunch is set, the nickname screen opens instead of the
        // leaderboards menu.
        if (App.firstleaderboardlaunch) {
            MenuManager.cancelCloseMenu(GameMenu.nicknameScreen);
        } else {
            MenuManager.cancelCloseMenu(GameMenu.leaderboardsMenu);
        }
    }

    /**
     * n is the mode index. An accelerometerOption of 1 starts the accelerometer before anything
     * else, even when the demo screen is shown.
     */
    void launchCommandPlay(int n) {
        if (1 == App.app.accelerometerOption) {
            App.onStartAccelerometer();
        }
        App.app.hideAd();

        // in demo mode only the first game mode is playable
        if (n != 0 && App.demomode) {
            MenuManager.cancelCloseMenu(GameMenu.demoScreen);
        } else {
            // These defaults are mode 0's settings; each case below overrides only some of them.
            AppCanvas.mCanvas.ge_showmap = true;
            AppCanvas.mCanvas.ge_usewhitecolor = false;

            AppCanvas.mCanvas.ge_MAZE_COLOR = 231;
            AppCanvas.mCanvas.ge_gametime = 5;
            AppCanvas.mCanvas.ge_current_scenario = 0;
            AppCanvas.mCanvas.ge_modeparams[0] = 63;
            AppCanvas.mCanvas.ge_modeparams[1] = 1000;
            AppCanvas.mCanvas.ge_modeparams[2] = 2000;
            AppCanvas.mCanvas.ge_modeparams[3] = 3000;
            AppCanvas.mCanvas.ge_modeparams[4] = 6000;

            // Example: n = 3 changes colour, scenario and modeparams[0] but keeps gametime 5 and
            // showmap true. Only n = 2 hides the map. modeparams[1] to [4] are the same for every
            // mode, and values outside 1 to 5 play with the defaults.
            switch (n) {
                case 1:
                    AppCanvas.mCanvas.ge_MAZE_COLOR = 117;
                    AppCanvas.mCanvas.ge_gametime = 10;
                    AppCanvas.mCanvas.ge_current_scenario = 1;
                    AppCanvas.mCanvas.ge_modeparams[0] = 75;
                    break;

                case 2:
                    AppCanvas.mCanvas.ge_showmap = false;
                    AppCanvas.mCanvas.ge_MAZE_COLOR = 240;
                    AppCanvas.mCanvas.ge_gametime = 10;
                    AppCanvas.mCanvas.ge_current_scenario = 2;
                    AppCanvas.mCanvas.ge_modeparams[0] = 63;
                    break;

                case 3:
                    AppCanvas.mCanvas.ge_MAZE_COLOR = 295;
                    AppCanvas.mCanvas.ge_current_scenario = 3;
                    AppCanvas.mCanvas.ge_modeparams[0] = 87;
                    break;

                case 4:
                    AppCanvas.mCanvas.ge_MAZE_COLOR = 180;
                    AppCanvas.mCanvas.ge_gametime = 10;
                    AppCanvas.mCanvas.ge_current_scenario = 4;
                    AppCanvas.mCanvas.ge_modeparams[0] = 75;
                    break;

                case 5:
                    AppCanvas.mCanvas.ge_MAZE_COLOR = 24;
                    AppCanvas.mCanvas.ge_gametime = 10;
                    AppCanvas.mCanvas.ge_current_scenario = 5;
                    AppCanvas.mCanvas.ge_modeparams[0] = 75;
                    break;
            }

            // The game screen is made current only after every ge_ field is set.
            Base.setCurrent(BaseImpl.screens[2]);
            BaseImpl.processid = 1;
        }
    }

    void launchResetData() {
        // After the reset the options menu opens again, not the main menu.
        App.resetData();
        MenuManager.switchMenu(GameMenu.mainOptionMenu);
    }

    void launchPlayWithSoundContinue() {
        // The language menu loses its appearing fade, and item 13 is made visible, so the menu
        // must hold at least 14 items.
        GameMenu.languageMenu.setAppearingFadeAnimation(false);
        GameMenu.languageMenu.getMenuItems()[13].setVisible(true);
        Base.setCurrent(BaseImpl.screens[0], 1);
    }

    void launchHelp(int type) {
        // Help images for the given type are built before the help screen opens.
        BaseImpl.createHelpImages(type);
        MenuManager.cancelCloseMenu(GameMenu.helpScreen);
    }

    void launchNickNameScreen() {
        // The screen is cleared and refilled each time; a null ADC.name shows an empty field.
        GameMenu.nicknameScreen.clear();

        if (ADC.name == null) {
            GameMenu.nicknameScreen.setText("");
        } else {
            GameMenu.nicknameScreen.setText(ADC.name);
        }

        MenuManager.switchMenu(GameMenu.nicknameScreen);
    }

    void launchAchievmentsScreen() {
        App.app.hideAd();
        // aftergame is cleared, and the main menu fades out as the achievements screen takes over.
        App.aftergame = false;
        GameMenu.mainMenu.setDisappearingFadeAnimation(true);
        MenuManager.switchMenu(GameMenu.achievmentsScreen);
    }

    /**
     * Requests seven text ids from RM, wraps each text with font1 into warning slots 0 to 3 and 7
     * to 9, then releases the same ids. Slots 4 to 6 are not written here. If any step throws, the
     * exception is swallowed and the slots not yet reached keep their earlier contents.
     */
    void createWarnings() {
        try {
            RM.reqItems(new int[]{208, 209, 247, 248, 216, 245, 246}, 1);
            RM.update();

            BaseImpl.warning[0] = Util.wrapText(App.font1,
                    RM.getText(208),
                    260);
            BaseImpl.warning[1] = Util.wrapText(App.font1,
                    RM.getText(209),
                    260);

            BaseImpl.warning[2] = Util.wrapText(App.font1,
                    RM.getText(247),
                    260);
            BaseImpl.warning[3] = Util.wrapText(App.font1,
                    RM.getText(248),
                    260);

            // This text is wrapped at width 280; the others are wrapped at 260.
            BaseImpl.warning[7] = Util.wrapText(App.font1,
                    RM.getText(216),
                    280);

            BaseImpl.warning[8] = Util.wrapText(App.font1,
                    RM.getText(245),
                    260);
            BaseImpl.warning[9] = Util.wrapText(App.font1,
                    RM.getText(246),
                    260);

            // Uses the same ids and the same second argument as the request, after every text has
            // been wrapped.
            RM.refuseItems(new int[]{208, 209, 247, 248, 216, 245, 246}, 1);
            RM.update();

        } catch (Exception E) {
        }
    }
}
