/*
 * Runs the game as a full-screen Activity whose static fields hold the state the canvas, menus,
 * engine and leaderboard code share, so onCreate must run before any static helper. The profile
 * moves between these fields, the shared menu items and the "profile" SharedPreferences through
 * loadUserProfile and storeUserProfile. Sound calls only record an end time per id in sPlaying,
 * which isSoundPlaying checks. run is the leaderboard job, serialised on a shared lock, and it
 * sets app_process back to true when done.
 */
package namco.pacman.cedemo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

import namco.pacman.cedemo.gamestore.common.GameStore;
import namco.pacman.cedemo.menu.MenuManager;
import namco.pacman.cedemo.menu.pacmance.GameMenu;

/**
 * The game's Activity. It holds the state the menus, the game and the leaderboards share, keeps the
 * profile in the app's preferences, and runs the leaderboard job on its own thread.
 *
 * The project has no sound files: the sound calls keep what plays and at which level, and nothing is
 * heard. The ad banner is not part of this program: showAd and hideAd only keep whether it is shown.
 */
public class App extends Activity implements Runnable {

    /**
     * Set in onCreate; vibrate, the accelerometer helpers, updateSoundLevels, storeUserProfile and
     * resetData dereference it.
     */
    public static App app;

    public static FontEx font, font1, font2, font3, fontheader;
    public static Matrix matrix;
    /**
     * Set in onCreate to the factor that fits a 320 x 480 logical screen inside the display.
     */
    public static float Scale_Ratio = 1.0f;
    public static int Actual_Width = 320;
    public static int Actual_Height = 480;
    /**
     * Half the logical height beyond 480, to centre 480-high content.
     */
    public static int Back_Offset_Y = 0;
    public static int Ready_Start = 60;

    /** This package is the demo build: only the first mode plays, for trialtime ms of game time. */
    public static final boolean demomode = true;
    public static boolean initdemo;
    public static int trialtime = 120000;
    public static String trialtag;
    public static String trialtimetag;
    public static String trialtagvalue;
    public static String langpacktagvalue;
    public static String version;

    public static final boolean CHEAT_ENABLED = false;
    public static final boolean STOP_GHOSTS = false;

    /**
     * Volatile so the write in onPause is seen by other threads.
     */
    public static volatile boolean mOnPauseCalled;
    public static boolean splash_done;

    /**
     * Stored under keys hiscore0 to hiscore5; Achivements goes under achievement0 to
     * achievement11, each byte kept as an int.
     */
    public static int[] HiScores = new int[6];
    public static byte[] Achivements = new byte[12];
    /**
     * storeUserProfile does not save this array.
     */
    public static byte[] gameAchivements = new byte[12];
    public static boolean aftergame;

    /**
     * run sets this back to true after the leaderboard job, whether it succeeded or threw.
     */
    public static volatile boolean app_process = true;
    public static boolean firstwarning = true;
    public static boolean firstleaderboardlaunch = true;
    public static boolean nickchange;
    public static boolean scorefacabook;
    public static int scoremode, scoretype;
    public static int listusers;
    public static String[] usernames = new String[AppConfig.TOTAL_SCORE_ITEMS];
    public static int[] userscores = new int[AppConfig.TOTAL_SCORE_ITEMS];
    public static int userpos, userscore;
    /** Play time sent with the championship score. */
    public static long current_time;

    public int langpackid = -1;
    public int screenoption;
    public int handMode;
    public int touchOption;
    public int accelerometerOption;
    /**
     * 1 lets vibrate run; any other value turns vibration off.
     */
    public byte vibrooption = 1;
    public int mSFXLevel, mMusicLevel;

    public static boolean adShown;

    private static final String PREFS = "profile";
    /**
     * These ids count as playing until stopped; any other id stops counting ONE_SHOT_MS after it
     * starts.
     */
    private static final int[] LOOPED_SOUNDS = { AppConfig.SND_BGM, AppConfig.SND_IJIKE, AppConfig.SND_ME };
    private static final long ONE_SHOT_MS = 300;
    /** Sound id to the time it stops; looped sounds run until stopped. */
    private static final HashMap<Integer, Long> sPlaying = new HashMap<Integer, Long>();
    /**
     * Hides only SND_BGM from isSoundPlaying; its sPlaying entry stays, so resumeMusic makes it
     * count again.
     */
    private static boolean sMusicPaused;
    /**
     * Level times AppConfig.SOUND_VOLUME_LEVEL_STEP; level 0 gives 0, and playMultichannelSound
     * then records nothing.
     */
    private static float sSfxVolume, sMusicVolume;

    private AppCanvas canvas;
    private Vibrator mVibrator;
    private SensorManager mSensorManager;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Must come before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Set first, because loadUserProfile calls updateSoundLevels, which reads app.
        app = this;
        trialtag = getString(R.string.tag_name_trial_host);
        trialtimetag = getString(R.string.tag_name_trial_time_limit);
        version = "1.0.3";

        // AppCanvas's static block reads Scale_Ratio once, so the metrics come first.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Example: a 720 x 1280 display gives min(2.25, 2.667) = 2.25, so Actual_Width is 320,
        // Actual_Height is round(568.9) = 569 and Back_Offset_Y is (569 - 480) / 2 = 44.
        Scale_Ratio = Math.min(dm.widthPixels / 320f, dm.heightPixels / 480f);
        // Because the smaller ratio is used, one side comes out at its base size and the other at
        // least its base, so Back_Offset_Y is never negative.
        Actual_Width = Math.round(dm.widthPixels / Scale_Ratio);
        Actual_Height = Math.round(dm.heightPixels / Scale_Ratio);
        Back_Offset_Y = (Actual_Height - 480) / 2;

        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Also writes the GameMenu items, so they must exist by now.
        loadUserProfile();

        GameStore.initGameStore(this);
        // A new canvas starts again from preloadApp, with no menu of the last run up.
        AppCanvas.newState = 0;
        MenuManager.setActiveMenu(null);
        canvas = new AppCanvas(this, true, this);
        // Needs the canvas, so it follows the constructor.
        GameStore.instance.setParent(canvas);
        langpacktagvalue = canvas.getJadAttribute("NAMCO-LANG-PACK");

        // Focus lets key events reach the canvas; the main loop starts only after the view is
        // attached.
        setContentView(canvas);
        canvas.setFocusable(true);
        canvas.setFocusableInTouchMode(true);
        canvas.requestFocus();
        canvas.startMainLoop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The sensor listener is dropped so no readings arrive while paused.
        mOnPauseCalled = true;
        stopAccelerometer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers only with the accelerometer option on and a game engine present.
        if (accelerometerOption == 1 && AppCanvas.ge != null) {
            onStartAccelerometer();
        }
    }

    /** On the render thread after onPause: a running game pauses and opens its pause menu. */
    public static void initPause() {
        // Pauses only a running game (state 3) that is not already paused and has no menu open;
        // music pauses in every case.
        if (AppCanvas.state == 3 && AppCanvas.ge != null && !AppCanvas.ge.pause && !MenuManager.isMenuActive()) {
            AppCanvas.ge.pause = true;
        }
        pauseMusic();
    }

    public void quitApp() {
        if (AppCanvas.mCanvas != null) {
            // Tells the canvas loop to end; sounds and the sensor stop before the Activity
            // finishes.
            AppCanvas.mCanvas.reqQuit = true;
        }
        stopSound();
        stopAccelerometer();
        FlurryAgent.onEndSession(this);
        // finish goes through runOnUiThread, so quitApp can be called from a thread other than the
        // UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                finish();
            }
        });
    }

    public void showAd() {
        adShown = true;
    }

    public void hideAd() {
        adShown = false;
    }

    public static void vibrate(int ms) {
        // Does nothing before onCreate, with vibration off or without a vibrator service.
        if (app != null && app.vibrooption == 1 && app.mVibrator != null) {
            app.mVibrator.vibrate(ms);
        }
    }

    public static void onStartAccelerometer() {
        // TYPE_ORIENTATION readings go to the canvas; on a device without that sensor nothing is
        // registered.
        Sensor sensor = app.mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensor != null) {
            app.mSensorManager.registerListener(AppCanvas.mCanvas, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public static void onStopAccelerometer() {
        app.stopAccelerometer();
    }

    private void stopAccelerometer() {
        // Skipped when no canvas exists, since the canvas is the registered listener.
        if (AppCanvas.mCanvas != null) {
            mSensorManager.unregisterListener(AppCanvas.mCanvas);
        }
    }

    /* Sounds: state only, see the class comment. */

    public static void updateSoundLevels() {
        sSfxVolume = app.mSFXLevel * AppConfig.SOUND_VOLUME_LEVEL_STEP;
        sMusicVolume = app.mMusicLevel * AppConfig.SOUND_VOLUME_LEVEL_STEP;
    }

    /** The menu click, played at the effects level to preview it. */
    public static void changeSound() {
        playMultichannelSound(AppConfig.SND_MENU1);
    }

    public static void playMultichannelSound(int id) {
        // Only SND_BGM uses the music level; every other id uses the effects level.
        float volume = id == AppConfig.SND_BGM ? sMusicVolume : sSfxVolume;
        // A silent level records nothing, so isSoundPlaying reports false for that id.
        if (volume <= 0) {
            return;
        }
        // Example: a one-shot started at time t counts as playing until t + 300; a looped id gets
        // Long.MAX_VALUE.
        long end = System.currentTimeMillis() + ONE_SHOT_MS;
        for (int looped : LOOPED_SOUNDS) {
            if (looped == id) {
                end = Long.MAX_VALUE;
            }
        }
        // HashMap is not thread-safe, so every access to sPlaying holds its lock.
        synchronized (sPlaying) {
            sPlaying.put(id, end);
        }
        // Starting the music again clears a pause.
        if (id == AppConfig.SND_BGM) {
            sMusicPaused = false;
        }
    }

    public static void stopMultichannelSound(int id) {
        synchronized (sPlaying) {
            sPlaying.remove(id);
        }
    }

    public static boolean isSoundPlaying(int id) {
        if (id == AppConfig.SND_BGM && sMusicPaused) {
            return false;
        }
        synchronized (sPlaying) {
            // A missing id or a passed end time means not playing.
            Long end = sPlaying.get(id);
            return end != null && end > System.currentTimeMillis();
        }
    }

    public static void stopSound() {
        synchronized (sPlaying) {
            sPlaying.clear();
        }
        // Clears a music pause too, so the next SND_BGM counts at once.
        sMusicPaused = false;
    }

    public static void pauseMusic() {
        sMusicPaused = true;
    }

    public static void resumeMusic() {
        sMusicPaused = false;
    }

    /* Profile */

    private void loadUserProfile() {
        // Absent keys fall back to defaults: 0 for scores, levels and options, 1 for vibration,
        // true for the two first-launch flags and null for the identity.
        SharedPreferences p = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (int i = 0; i < HiScores.length; i++) {
            HiScores[i] = p.getInt("hiscore" + i, 0);
        }
        for (int i = 0; i < Achivements.length; i++) {
            Achivements[i] = (byte) p.getInt("achievement" + i, 0);
        }
        screenoption = p.getInt("screenoption", 0);
        handMode = p.getInt("handMode", 0);
        touchOption = p.getInt("touchOption", 0);
        accelerometerOption = p.getInt("accelerometerOption", 0);
        vibrooption = (byte) p.getInt("vibrooption", 1);
        mSFXLevel = p.getInt("sfxLevel", 0);
        mMusicLevel = p.getInt("musicLevel", 0);
        firstwarning = p.getBoolean("firstwarning", true);
        firstleaderboardlaunch = p.getBoolean("firstleaderboardlaunch", true);
        ADC.name = p.getString("name", null);
        ADC.uid = p.getString("uid", null);
        ADC.pin = p.getString("pin", null);
        // Must follow the level reads above, so the volumes match the loaded levels.
        updateSoundLevels();

        // The shared menu items show the kept settings.
        GameMenu.sfxItem.setCurrentLevel(mSFXLevel);
        GameMenu.musicItem.setCurrentLevel(mMusicLevel);
        GameMenu.vibrationItem.setCurrentState(vibrooption);
        GameMenu.orientationItem.setCurrentState(screenoption);
        GameMenu.handModeItem.setCurrentState(handMode);
        // Hand mode is selectable only when screenoption is not 0.
        GameMenu.handModeItem.setActive(screenoption != 0);
        GameMenu.accelerometerItem.setCurrentState(accelerometerOption);
        // The touch item's state is inverted: touchOption 1 shows as state 0, any other value as
        // 1.
        GameMenu.touchItem.setCurrentState(touchOption == 1 ? 0 : 1);
        // Touch is selectable only with accelerometerOption at 0.
        GameMenu.touchItem.setActive(accelerometerOption == 0);
    }

    public static void storeUserProfile() {
        // Keys must match those in loadUserProfile; commit writes synchronously before returning.
        SharedPreferences.Editor e = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (int i = 0; i < HiScores.length; i++) {
            e.putInt("hiscore" + i, HiScores[i]);
        }
        for (int i = 0; i < Achivements.length; i++) {
            // putInt widens the byte with its sign and loadUserProfile casts it back, so each
            // value reads back unchanged.
            e.putInt("achievement" + i, Achivements[i]);
        }
        e.putInt("screenoption", app.screenoption);
        e.putInt("handMode", app.handMode);
        e.putInt("touchOption", app.touchOption);
        e.putInt("accelerometerOption", app.accelerometerOption);
        e.putInt("vibrooption", app.vibrooption);
        e.putInt("sfxLevel", app.mSFXLevel);
        e.putInt("musicLevel", app.mMusicLevel);
        e.putBoolean("firstwarning", firstwarning);
        e.putBoolean("firstleaderboardlaunch", firstleaderboardlaunch);
        e.putString("name", ADC.name);
        e.putString("uid", ADC.uid);
        e.putString("pin", ADC.pin);
        e.commit();
    }

    /** Clears what is stored: scores, achievements, settings and the leaderboard identity. */
    public static void resetData() {
        // Clearing then reloading resets every field and menu item to its default; with uid now
        // null, the next leaderboard job registers again.
        app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
        app.loadUserProfile();
    }

    /**
     * The leaderboard job: register (or log in), rename when the nickname changed, send the kept
     * scores and receive the chosen list. ADC leaves xStatus 400 and submitStatus 1 on failure.
     */
    public void run() {
        // Holding this lock serialises the job with any other code that locks the same object.
        synchronized (BaseImpl.sLeaderBoardsSyncObject) {
            try {
                ADC.init();
                if (ADC.uid == null) {
                    // The new uid is kept here and saved by storeUserProfile below.
                    ADC.uid = ADC.register(ADC.name);
                } else {
                    ADC.login(ADC.uid);
                }
                // Each later step runs only while xStatus is not 400; nickchange clears once
                // rename returns, whatever status it leaves.
                if (ADC.xStatus != 400 && nickchange) {
                    ADC.rename();
                    nickchange = false;
                }
                if (ADC.xStatus != 400) {
                    ADC.sendScores();
                }
                if (ADC.xStatus != 400) {
                    ADC.recvScores(scoremode, scoretype, scorefacabook);
                }
                // Reached when no step threw, including when a step left status 400.
                storeUserProfile();
            } catch (Exception e) {
                // Any exception is reported as the same 400 status the steps use.
                Log.e("App", "leaderboard", e);
                ADC.xStatus = 400;
            }
            // Runs on both paths, still inside the lock.
            app_process = true;
        }
    }
}
