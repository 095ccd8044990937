/*
 * Runs the game's drawing surface. A driving thread repaints it about every 10 ms, while Android
 * input callbacks turn key, touch and accelerometer input into queued key events that the next
 * frame consumes. Each frame hands drawing to GameStore or the active menu when either is showing;
 * otherwise doDraw advances the state machine (state toward newState), applies one queued press,
 * draws the current state and applies one queued release. Worker threads started through
 * startNewThread reuse run to perform loading tasks in manageThreads, and those tasks set newState
 * so the render loop picks up the result. Most shared state is static and reached through mCanvas,
 * the last constructed instance. doDraw also adapts the game's TIMESTEP to the measured frame
 * rate, and a pause-aware timer tracks active time.
 */
package namco.pacman.cedemo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.Vector;

import namco.pacman.cedemo.gamestore.common.GameStore;
import namco.pacman.cedemo.gamestore.common.IGamesStore;
import namco.pacman.cedemo.menu.MenuManager;
import namco.pacman.cedemo.menu.pacmance.GameMenu;

/**
 * One instance acts as the surface, as the listener for input, sensor and surface events, and as
 * the Runnable for both the render loop and worker threads.
 */
public final class AppCanvas extends SurfaceView implements Runnable, AppConfig, SensorEventListener, SurfaceHolder.Callback, IGamesStore {

    /**
     * Values of paintState: doDraw runs only from PAINT_READY, holds PAINT_STARTED while it works
     * and ends in PAINT_FINISHED; the render loop resets it to PAINT_READY before each frame
     * unless a frame is still marked started.
     */
    public static final int PAINT_READY = 0;
    public static final int PAINT_STARTED = 1;
    public static final int PAINT_FINISHED = 2;
    public static final int PAINT_SUSPENDED = 3;
    private static final boolean SLOW_DOWN_FIX = true;
    public static boolean helpscroll = false;
    /**
     * One pending press slot and one release slot, each backed by a delayed slot; keyPressed and
     * keyReleased fill the first free slot, and doDraw consumes at most one press and one release
     * per frame.
     */
    public static int keyCode;
    public static int keyCodeRel;
    public static int delayedKeyCode;
    public static int delayedKeyCodeRel;
    public static boolean hasKeyPressedEvent;
    public static boolean hasKeyReleasedEvent;
    public static boolean hasDelayedKeyPressedEvent;
    public static boolean hasDelayedKeyReleasedEvent;
    /**
     * Last constructed instance; static helpers such as startNewThread act through it.
     */
    public static AppCanvas mCanvas;
    /**
     * Render-loop thread, created in the constructor and started once by surfaceCreated; its
     * monitor also guards the reqRefresh and paintState updates.
     */
    public static Thread drivingThread;
    public static volatile int paintState = PAINT_READY;
    public static GameRender ge;
    public static boolean loading = false;
    public static byte loadingwait = 0;
    /**
     * Map size in cells; generatePressingForAccellerometer indexes ge.map.map3 as x + y *
     * sMapSizeX and wraps coordinates at these edges.
     */
    static final int sMapSizeX = 57;
    static final int sMapSizeY = 29;
    /**
     * Current state; manageStateTransition moves it to newState, and drawStates and control switch
     * on it (0 preloads, 1 and 3 drive drawing and input).
     */
    static int state = -1;
    /**
     * Set by the render loop when a frame is still in PAINT_STARTED; that pass then skips locking
     * the canvas.
     */
    public static boolean reqFastRepaint;
    public static boolean reqRefresh;
    public static boolean reqBackgroundExit;
    public static boolean reqBackgroundEnter;
    /**
     * Built in the static block as a horizontal mirror of a 320-unit-wide area.
     */
    static Matrix sMatrix = new Matrix();
    /**
     * Target state; setting it, as manageThreads does, makes the next doDraw run the transition.
     */
    public static int newState;
    /**
     * Key code of the last press that control handled; controlRel resets it to 0xFFFFFF unless
     * helpscroll swallows the release.
     */
    public static int lastpressedkeycode;
    /* measure active elapsed time */
    protected static long activeCanvasTimeStarted;
    protected static long activeCanvasTimeStopped;
    /**
     * Total milliseconds spent paused since timeStart; getElapsedTime subtracts it.
     */
    protected static long activeCanvasTimeSkipped;
    protected static boolean isTimeCounting = false;
    protected static boolean isTimePaused = false;
    public static boolean isCycleWorking;
    float absX = 0.0f;
    float absY = 0.0f;
    /**
     * Hold the cell one step ahead of ge.map.PacMan in its current direction, after wrapping.
     */
    int sx, sy;	//source coordinates
    boolean isActionPerformed;
    /**
     * True when the cell ahead in map3 is nonzero.
     */
    boolean isPacmanCanMove;
    int keyActionPressed;
    /**
     * Cell where the accelerometer last produced a press; while the piece stays in that cell with
     * the path ahead open, no new press is made.
     */
    int prevActionCoordX;
    int prevActionCoordY;
    float accelerometerAxisX = 0.0f;
    float accelerometerAxisY = 0.0f;
    public boolean reqQuit;
    /**
     * Pauses in milliseconds after emulated presses: 0 for the accelerometer, 80 for touch, and 15
     * after both the press and the release in onKeyDown.
     */
    private int ACCELEROMETER_SLEEP_TIME = 0;
    private int TOUCH_SLEEP_TIME = 80;
    private int KEYS_SLEEP_TIME = 15;
    /**
     * Minimum movement between two touch events before a swipe counts; a delta exactly equal to it
     * is still ignored.
     */
    private float TOUCH_SENSETIVITY = 5;
    /**
     * With sound on, onSensorChanged discards a reading whose X or Y differs from the previous raw
     * reading by at least this much.
     */
    private float ACCELEROMETER_MUSIC_FILTER_LEVEL = (float) 3.01;
    /**
     * Tilt thresholds for portrait play: SENSETIVITY is the general trigger, SAVE_DIRECTION the
     * higher bar for a press matching the current direction, and BACK the bar for the opposite
     * sign.
     */
    private float ACCELEROMETER_PORTRAIT_SENSETIVITY_X = (float) 0.9;
    private float ACCELEROMETER_PORTRAIT_SENSETIVITY_Y = (float) 0.7;
    private float ACCELEROMETER_PORTRAIT_SAVE_DIRECTION_SENSETIVITY_X = (float) 2.99;
    private float ACCELEROMETER_PORTRAIT_SAVE_DIRECTION_SENSETIVITY_Y = (float) 2.77;
    private float ACCELEROMETER_PORTRAIT_BACK_SENSETIVITY_X = (float) 0.9;
    private float ACCELEROMETER_PORTRAIT_BACK_SENSETIVITY_Y = (float) 0.7;
    /**
     * Offset added to Y in portrait, or added to or subtracted from X in landscape depending on
     * hand mode, before the thresholds are checked; 0 leaves readings unchanged.
     */
    private float ACCELEROMETER_PORTRAIT_BASE = (float) 0.0;
    private float ACCELEROMETER_LANDSCAPE_SENSETIVITY_X = (float) 0.9;
    private float ACCELEROMETER_LANDSCAPE_SENSETIVITY_Y = (float) 0.7;
    private float ACCELEROMETER_LANDSCAPE_SAVE_DIRECTION_SENSETIVITY_X = (float) 2.99;
    private float ACCELEROMETER_LANDSCAPE_SAVE_DIRECTION_SENSETIVITY_Y = (float) 2.77;
    private float ACCELEROMETER_LANDSCAPE_BACK_SENSETIVITY_X = (float) 0.9;
    private float ACCELEROMETER_LANDSCAPE_BACK_SENSETIVITY_Y = (float) 0.7;
    private float ACCELEROMETER_LANDSCAPE_BASE = (float) 0.0;
    /**
     * Switches: SHOW_FPS adds an fps label to menu frames, and PROFILER_ENABLED turns on timestep
     * adaptation in doDraw.
     */
    private boolean SHOW_FPS = false;
    private boolean PROFILER_SHOW_TIMESTEP = false;
    private boolean PROFILER_ENABLED = true;
    /**
     * Profiler reference values: at PROFILER_BASE_FPS frames per second the game uses
     * PROFILER_BASE_TIMESTEP. PROFILER_FILTER_RATE weights the previous timestep in the smoothing.
     * Frames slower than PROFILER_IGNORE_RATE times the running average are not used.
     */
    private int PROFILER_BASE_FPS = 20;
    private float PROFILER_FILTER_RATE = (float) 0.1;
    private float PROFILER_BASE_TIMESTEP = (float) 48;
    private float PROFILER_IGNORE_RATE = (float) 0.5;
    /**
     * Smoothed timestep and the frame rate it implies; both are reset to the base values whenever
     * play in state 3 starts or restarts.
     */
    private float mProfilerCurrentTimestep = PROFILER_BASE_TIMESTEP;
    private boolean mProfilerInGame = false;
    private int mProfilerCurrentAverageFPS = PROFILER_BASE_FPS;
    /**
     * Time of the previous frame in milliseconds, used to compute the frame rate.
     */
    private long current_time;
    public App parent;
    Canvas mBitmapCanvas = null;
    Bitmap mBitmap = null;
    private boolean mThreadStarted = false;
    Vector buymessage = null;
    /**
     * Task id read by run: -1 makes the thread the render loop, and 0 or 1 selects a loading task
     * in manageThreads.
     */
    public int threadReqId;
    /**
     * Settings copied onto each new GameRender in manageThreads; ge_modeparams is assigned as the
     * same array, so later writes through either reference are shared.
     */
    public boolean ge_showmap = true;
    public boolean ge_usewhitecolor = false;
    public short ge_MAZE_COLOR = 0xE7;
    public byte ge_gametime = 5;
    public int ge_current_scenario = 0;
    public int[] ge_modeparams = new int[5];
    boolean firstMenu = true;
    private Object mDrawSyncObject = new Object();
    /**
     * Name and value table read by getJadAttribute; two rows take their name and value from
     * App.app string resources, so App.app must be set before an AppCanvas is constructed.
     */
    private String[][] mJadAttributes = {
        {"NAMCO-HISCORE-HTML", "http://hiscore.example/"},
        {"MIDlet-Version", "1.0.3"},
        {App.app.getString(R.string.tag_name_trial_time_limit), App.app.getString(R.string.tag_value_time_limit)},
        {App.app.getString(R.string.tag_name_trial_host), App.app.getString(R.string.tag_value_trial_host)},
        {"TRIAL_TIME_LIMIT", "120"},
        {"NAMCO-TRIAL-HTML", "market://search?q=pname:namco.pacman.ce"},
        {"Mg-atlantissky-link", "http://wap.example/render?id=11736"},
        {"Mg-braincoach-link", "http://wap.example/render?id=12349"},
        {"Mg-pacmania3d-link", "http://wap.example/render?id=12282"},
        {"Mg-galaga-link", "http://wap.example/render?id=11737"},
        {"Mg-pacmanpinball2-link", "http://wap.example/render?id=12032"},
        {"Mg-popeye-link", "http://wap.example/render?id=11752"},
        {"Mg-tamagotchiangel-link", "http://wap.example/render?id=12035"},
        {"Mg-mspacman-link", "http://wap.example/render?id=12655"},
        {"Mg-inspectorgadget-link", "http://wap.example/render?id=12028"},
        {"Mg-namcoarcadegolf-link", "http://wap.example/render?id=12030"},
        {"Mg-server-goto", "http://wap.example"},
        {"Mg-navigation", "braincoach,pacmania3d,popeye,galaga,mspacman,topgames"},
        {"Mg-cat-topgames", "namcoarcadegolf,inspectorgadget,pacmanpinball2,atlantisskypatrol,tamagotchiangel"},
        {"NAMCO-LANG-PACK", "en_fr_it_de_es_pt_nl_cz_ru_tr_gr_pl_cr"},
        {"Mg-Impl", "wap"},
        {"Mg-onlinecatalogue", "pacmancommon"},
        {"Mg-main-category", "topgames"},
        {"Mg-server-res", "http://gamestore.example/catalogue"}};
    boolean[] mAvailableDirections = new boolean[4];
    /**
     * Slope of the two diagonals that split the screen into four direction zones in
     * generatePressingForTouchDirection.
     */
    float coeff = 1.5f;
    /**
     * Last touch position, updated on each down and move event so a swipe is measured between
     * consecutive events.
     */
    float mPrevousTouchX = 0.0f;
    float mPrevousTouchY = 0.0f;
    /**
     * Latest accepted tilt readings; onSensorChanged writes them and doDraw copies them, both
     * under mAccelerometerSyncObject.
     */
    private float mAccelereometerX = 0;
    private float mAccelereometerY = 0;
    /**
     * Previous raw readings, kept to measure jumps while sound is on.
     */
    private float mMusicAccelereometerX = 0;
    private float mMusicAccelereometerY = 0;
    private Object mAccelerometerSyncObject = new Object();

    static {
        // Mirror x, then shift by 320, so x maps to 320 - x: 0 becomes 320 and 320 becomes 0.
        sMatrix.setScale(-1.f, 1.f);

        sMatrix.postTranslate(320.f, 0.f);

        App.matrix = new Matrix();

        // App.Scale_Ratio is read when the class loads, so it must hold its final value by then;
        // onDraw applies this matrix, and onTouchEvent divides touch coordinates by the same
        // ratio.
        App.matrix.preScale(App.Scale_Ratio, App.Scale_Ratio);	//Matrix for scaling canvas	
    }

    /**
     * Sets the shared statics and creates the driving thread without starting it; startGameCycle
     * decides whether the loop repaints continuously.
     */
    public AppCanvas(Context context, boolean startGameCycle, App midlet) {
        super(context);
        state = -1;
        isCycleWorking = startGameCycle;
        threadReqId = -1;
        mCanvas = this;
        // threadReqId is -1 at this point, so once started this thread runs the render loop.
        drivingThread = new Thread(this);
        drivingThread.setPriority(Thread.MAX_PRIORITY);
        parent = midlet;

        App.trialtagvalue = getJadAttribute(App.trialtag);
        if (!App.demomode) {
            GameMenu.unlockGamesItem.setVisible(false);
        }
        // Keeps the current App.trialtime unless the attribute exists; its value is parsed as an
        // integer and multiplied by 1000 (30 gives 30000), and non-numeric text throws
        // NumberFormatException here.
        App.trialtime = getJadAttribute(App.trialtimetag) == null ? App.trialtime : Integer.parseInt(getJadAttribute(App.trialtimetag)) * 1000;

    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * surfaceCreated fires again whenever the surface is recreated; the flag prevents a second
     * start on the same Thread, which Thread does not allow.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        if (!mThreadStarted) {
            drivingThread.start();
            mThreadStarted = true;
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Only registers the callback; the loop starts when surfaceCreated fires.
     */
    public void startMainLoop() {
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);     
    }

    /**
     * The application state cycle. Handles screen painting for the active canvas, or runs the requested worker task.
     * Terminates when "reqQuit" is set.
     */
    public void run() {
        // Read the id before notifying: startNewThread keeps its caller waiting until this notify,
        // so that caller cannot overwrite the id with a new request before it is read.
        int threadReqId = this.threadReqId;
        synchronized (mCanvas) {
            mCanvas.notifyAll();
        }
        // Worker role: run one task and end; any failure quits the app.
        if (threadReqId >= 0) {
            try {
                manageThreads(threadReqId);
            } catch (Throwable t) {
                App.app.quitApp();
            }
        } else {
            // Render role: loops until reqQuit, polling about every 10 ms.
            for (;;) {
                if (reqQuit) {
                    return;
                }
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                }

                // A pause flagged by the activity is handled on this thread, before any drawing in
                // this pass.
                if (App.mOnPauseCalled) {
                    App.initPause();
                    App.mOnPauseCalled = false;
                }

                // While the cycle is off, a frame is drawn only when refresh() asked for one;
                // doDraw clears reqRefresh afterwards.
                if (isCycleWorking || reqRefresh) {
                    reqFastRepaint = (paintState == PAINT_STARTED);
                    // A frame still marked started has not finished in doDraw, so this pass is
                    // skipped instead of drawing over it.
                    if (reqFastRepaint) {
                        continue;
                    }
                    paintState = PAINT_READY;

                    SurfaceHolder h = getHolder();
                    // lockCanvas returns null when no surface is available, for example before
                    // creation or after destruction; the frame is then skipped.
                    Canvas c = h.lockCanvas();
                    if (c != null) {
                        if (GameStore.instance.getVisible()) {
                            // The first frame after GameStore becomes visible only marks its
                            // pending key release as processed and draws nothing; later frames
                            // draw it.
                            if (!GameStore.instance.isKeyReleaseProcessed()) {
                                GameStore.instance.makeKeyReleaseProcessed();
                            } else {
                                GameStore.instance.doDraw(c);
                            }
                        } else if (MenuManager.isMenuActive()) {
                            MenuManager.doDraw(c);

                            // Frame rate from the gap since the last frame: a 25 ms gap gives 1000
                            // / 25 = 40, and a zero gap is raised to 1 to avoid dividing by zero.
                            if (SHOW_FPS) {
                                long delta = System.currentTimeMillis() - current_time;
                                if (delta <= 0) {
                                    delta = 1;
                                }
                                long total_fps = 1000 / delta;
                                current_time = System.currentTimeMillis();
                                Paint thePaint = new Paint();
                                thePaint.setStyle(Paint.Style.STROKE);
                                thePaint.setARGB(0xFF, 0xFF, 0, 0xFF);
                                c.drawText("fps: " + total_fps, 15, 35, thePaint);
                            }
                        } else {
                            // This path calls doDraw without the scaling matrix that onDraw sets.
                            doDraw(c);
                        }
                        h.unlockCanvasAndPost(c);
                    }
                }
            }
        }
    }

    /**
     * Request whole screen repainting in the Canvas.
     */
    public static void refresh() {
        // The flag is set under the driving thread's monitor, the same lock doDraw's finally block
        // takes to clear it.
        if (!reqRefresh) {
            synchronized (drivingThread) {
                reqRefresh = true;
            }
        }

        Thread.yield();

    } // refresh()

    /**
     * Creates and starts a new worker thread and waits until it has started.
     *
     * @param threadReqId new thread internal identifier
     */
    public static Thread startNewThread(int threadReqId) {

        // The new thread runs this canvas's run method, which reads threadReqId to pick its task.
        Thread thread = new Thread(mCanvas);
        thread.setPriority(Thread.MAX_PRIORITY);
        mCanvas.threadReqId = threadReqId;
        // start runs while this thread holds mCanvas's monitor, so the new thread's notifyAll in
        // run can only execute after wait has released the lock, and the notification cannot be
        // missed. An interrupt ends the wait early and is ignored.
        synchronized (mCanvas) {
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
            try {
                mCanvas.wait();
            } catch (Exception e) {
            }
        }
        return thread;
    }

    /**
     * Set continuous application working cycle state. Note that working cycle is never totally stopped - thread still works to manage repaint and restore.
     *
     * @param workingState
     */
    public static void switchAppCycle(boolean workingState) {
        // When false, repainting stops, but the loop keeps running and still serves refresh
        // requests and pause handling.
        isCycleWorking = workingState;
        synchronized (drivingThread) {
        };
    }

    /**
     * Applies the scaling matrix and draws the current frame.
     *
     * @param canvas the Canvas to be used for rendering
     */
    protected void onDraw(Canvas canvas) {
        // The scaling matrix is applied only on this path.
        canvas.setMatrix(App.matrix);

        doDraw(canvas);

    }

    protected void doDraw(Canvas canvas) {
        // Draws only when the loop is active and no frame is in progress.
        if ((isCycleWorking || reqRefresh) && paintState == PAINT_READY) {
            try {
                //Accelerometer------------------------------------------------------------
                if (1 == App.app.accelerometerOption && 3 == state && ge != null && !ge.pause) {
                    // Copy under the lock so X and Y come from the same sensor update.
                    synchronized (mAccelerometerSyncObject) {
                        accelerometerAxisX = mAccelereometerX;
                        accelerometerAxisY = mAccelereometerY;
                    }
                    generatePressingForAccellerometer(accelerometerAxisX, accelerometerAxisY);

                }
                //Accelerometer-------------------------------------------------------------------
                paintState = PAINT_STARTED;
                // The transition comes first, so the input and drawing below see the new state.
                manageStateTransition();
                //drawing
                if (!hasKeyPressedEvent && hasDelayedKeyPressedEvent) {
                    hasKeyPressedEvent = true;
                    hasDelayedKeyPressedEvent = false;
                    keyCode = delayedKeyCode;
                }

                if (hasKeyPressedEvent) {
                    // getAction turns the Android key code into the action number control expects.
                    control(keyCode, getAction(keyCode));
                    hasKeyPressedEvent = false;
                }

                // Presses are applied before drawing and releases after it, so a press and release
                // queued together still give one drawn frame with the key down.
                drawStates(canvas);

                if (!hasKeyReleasedEvent && hasDelayedKeyReleasedEvent) {
                    hasKeyReleasedEvent = true;
                    hasDelayedKeyReleasedEvent = false;
                    keyCodeRel = delayedKeyCodeRel;
                }

                if (hasKeyReleasedEvent) {
                    controlRel(keyCodeRel, getAction(keyCodeRel));
                    hasKeyReleasedEvent = false;
                }

                // A gap of zero or less, or over one second, is treated as 30 ms (about 33 fps)
                // and forces a profiler reset, so the first frame or a long stall does not distort
                // the average.
                if (PROFILER_ENABLED || SHOW_FPS) {
                    long delta = System.currentTimeMillis() - current_time;
                    if (delta <= 0 || delta > 1000) {
                        mProfilerInGame = false;
                        delta = 30;
                    }
                    long total_fps = 1000 / delta;
                    current_time = System.currentTimeMillis();
                    if (SHOW_FPS) {
                        Paint thePaint = new Paint();
                        thePaint.setStyle(Paint.Style.STROKE);
                        thePaint.setARGB(0xFF, 0xFF, 0, 0xFF);
                    }

                    if (PROFILER_ENABLED) {
                        // Entering state 3 restarts the filter at the base values; outside state 3
                        // the game's TIMESTEP is set back to the base value, 48 after rounding.
                        if (3 == state) {
                            if (!mProfilerInGame) {
                                mProfilerInGame = true;
                                mProfilerCurrentTimestep = PROFILER_BASE_TIMESTEP;
                                mProfilerCurrentAverageFPS = PROFILER_BASE_FPS;
                            }
                        } else {
                            mProfilerInGame = false;
                            if (ge != null) {
                                ge.TIMESTEP = Math.round(PROFILER_BASE_TIMESTEP);
                            }

                        }
                        // adapt the game timestep to the measured frame rate
                        if (mProfilerInGame && ge != null && !ge.pause && ((float) total_fps / mProfilerCurrentAverageFPS) > PROFILER_IGNORE_RATE) {
                            // Exponential smoothing toward the timestep that keeps game speed
                            // constant, target = 48 * 20 / fps. Starting from 48 at 40 fps, the
                            // target is 24 and the new value is 0.1 * 48 + 0.9 * 24 = 26.4, so
                            // TIMESTEP becomes 26 and the average becomes round(48 / 26.4 * 20) =
                            // 36. A following 15 fps frame gives 15 / 36 ≈ 0.42, below the 0.5
                            // ignore rate, so it is skipped.
                            mProfilerCurrentTimestep = PROFILER_FILTER_RATE * mProfilerCurrentTimestep + (1 - PROFILER_FILTER_RATE) * PROFILER_BASE_TIMESTEP * PROFILER_BASE_FPS / total_fps;
                            ge.TIMESTEP = Math.round(mProfilerCurrentTimestep);
                            mProfilerCurrentAverageFPS = Math.round(PROFILER_BASE_TIMESTEP / mProfilerCurrentTimestep * PROFILER_BASE_FPS);
                        }
                        if (PROFILER_SHOW_TIMESTEP) {
                            Paint thePaint = new Paint();
                            thePaint.setStyle(Paint.Style.STROKE);
                            thePaint.setARGB(0xFF, 0xFF, 0, 0xFF);
                        }
                    }
                }
            } catch (Throwable t) {
                // Any error during a frame ends the app.
                App.app.quitApp();
            } finally {
                // Always marks the frame finished and clears the one-shot refresh, even after an
                // error, so the loop can start the next frame.
                synchronized (drivingThread) {
                    reqRefresh = false;
                    paintState = PAINT_FINISHED;
                    if (reqFastRepaint) {
                    }
                }
            }
        }
    }

    /**
     * Two-deep queue: the first press waits in keyCode and a second in delayedKeyCode; each
     * further press before doDraw runs replaces the delayed one.
     */
    protected void keyPressed(int keyCode) {
        if (!hasKeyPressedEvent) {
            hasKeyPressedEvent = true;
            this.keyCode = keyCode;
        } else {
            hasDelayedKeyPressedEvent = true;
            delayedKeyCode = keyCode;
        }
    }

    /**
     * The same two-deep queue, for releases.
     */
    protected void keyReleased(int keyCode) {
        if (!hasKeyReleasedEvent) {
            hasKeyReleasedEvent = true;
            this.keyCodeRel = keyCode;
        } else {
            hasDelayedKeyReleasedEvent = true;
            delayedKeyCodeRel = keyCode;
        }
    }

    /**
     * Maps Android key codes to action numbers. BACK (4) gives 9, which control treats as pause
     * during play, and CALL (5) gives 10. The D-pad up, down, left, right and center (19 to 23)
     * give 1, 6, 2, 5 and 8. Any other key gives 0.
     */
    private int getAction(int keyCode) {
        switch (keyCode) {
            case 4:
                return 9;
            case 5:
                return 10;
            case 19:
                return 1;
            case 20:
                return 6;
            case 21:
                return 2;
            case 22:
                return 5;
            case 23:
                return 8;
            default:
                return 0;

        }
    }

    /**
     * Stops counting; getElapsedTime then returns 0 until timeStart or timeContinue runs.
     */
    public static void timeReset() {
        isTimePaused = false;
        isTimeCounting = false;
    }

    /**
     * Starts counting from now and discards earlier pauses.
     */
    public static void timeStart() {
        isTimeCounting = true;
        isTimePaused = false;
        AppCanvas.activeCanvasTimeSkipped = 0;
        AppCanvas.activeCanvasTimeStarted = System.currentTimeMillis();
    }

    /**
     * Records when the pause began; a second call while already paused keeps the first time.
     */
    public static void timeStop() {
        if (isTimeCounting && !isTimePaused) {
            AppCanvas.activeCanvasTimeStopped = System.currentTimeMillis();
            isTimePaused = true;
        }
    }

    /**
     * Starts the timer if it was never started; if it is paused, adds the paused span to the
     * skipped total.
     */
    public static void timeContinue() {
        if (!isTimeCounting && !isTimePaused) {
            timeStart();
        }
        if (isTimePaused) {
            isTimePaused = false;
            AppCanvas.activeCanvasTimeSkipped += System.currentTimeMillis() - AppCanvas.activeCanvasTimeStopped;
        }
    }

    /**
     * Active milliseconds. Example: started at 1000, stopped at 5000 and continued at 7000, which
     * adds 2000 skipped; at 10000 the result is 10000 - 2000 - 1000 = 7000. While paused the value
     * stays frozen at the stop time minus skips, and the int cast wraps after about 24.8 days.
     */
    public static int getElapsedTime() {
        if (isTimeCounting) {
            if (isTimePaused) {
                return (int) (activeCanvasTimeStopped - activeCanvasTimeSkipped - activeCanvasTimeStarted);
            } else {
                return (int) (System.currentTimeMillis() - activeCanvasTimeSkipped - activeCanvasTimeStarted);
            }
        } else {
            return 0;
        }
    }

    public void backgroundEnter() {
    }

    public void backgroundExit() {
    }

    /**
     * Central place to steer state transitions in the MIDlet.
     */
    public void manageStateTransition() throws Exception {
        while (state != newState) {
            switch (state) {
                default: {
                    // restore with new state
                    state = newState;
                    switch (state) {
                        // Entering state 0 preloads and queues state 1, so going from -1 with
                        // newState 0 takes two passes and ends in state 1 within a single call.
                        case 0: {
                            BaseImpl.preloadApp();


                            newState = 1;
                        }
                        break;

                    }

                }
            }
            // Pending input is dropped on every transition, so a key pressed before the switch
            // does not act in the new state.
            hasKeyReleasedEvent = false;
            hasDelayedKeyReleasedEvent = false;

            hasKeyPressedEvent = false;
            hasDelayedKeyPressedEvent = false;       

        }

    }

    /**
     * Runs on a worker thread from startNewThread; unknown ids do nothing.
     */
    private void manageThreads(int threadReqId) throws Exception {
        switch (threadReqId) {
            case 0:
                // Progress settings are reset before initApp runs.
                BaseImpl.LOADING_START = 5;
                BaseImpl.LOADING_MAX_STEPS = 9;
                BaseImpl.loadprogress = 0;
                BaseImpl.initApp();
                BaseImpl.curScr = null;
                BaseImpl.setCurrent(null);

                // Both branches open the same menu; an unset language id (-1) is first set to 0.
                if (App.app.langpackid != -1) {
                    MenuManager.setActiveMenu(GameMenu.playWithSoundMenu);
                } else {
                    App.app.langpackid = 0;
                    MenuManager.setActiveMenu(GameMenu.playWithSoundMenu);
                }
                break;
            case 1:
                BaseImpl.LOADING_START = 5;
                BaseImpl.LOADING_MAX_STEPS = 10;
                BaseImpl.loadprogress = 0;
                // A fresh GameRender replaces the previous one each time; ge is null until this
                // first runs.
                ge = new GameRender();
                ge.showmap = ge_showmap;
                ge.usewhitecolor = ge_usewhitecolor;
                ge.MAZE_COLOR = ge_MAZE_COLOR;
                ge.gametime = ge_gametime;
                GameRender.current_scenario = ge_current_scenario;
                ge.modeparams = ge_modeparams;
                // screenoption 0 uses the plain setup; otherwise handMode 1 picks the Right
                // variant and any other value the Left one. drawStates and control make the same
                // choice.
                if (App.app.screenoption == 0) {
                    ge.initGame();
                } else {
                    if (1 == App.app.handMode) {
                        ge.initGameRight();
                    } else {
                        ge.initGameLeft();
                    }
                }
                // Asks the render loop to move to state 3 once loading has finished.
                newState = 3;
                break;

        }

    }

    /**
     * Draws by state: nothing for 0, Base for 1, the game for 3, and nothing for any other value.
     */
    public void drawStates(Canvas g) {
        switch (state) {
            case 0:
                break;
            case 1:
                try {
                    Base.draw(g);
                } catch (Exception error) {
                    error.printStackTrace();
                }

                break;
            case 3:
                // Marks the demo as started on its first drawn game frame.
                if (App.demomode && !App.initdemo) {
                    App.initdemo = true;
                }
                if (App.app.screenoption == 0) {
                    ge.draw(g);
                } else if (1 == App.app.handMode) {
                    ge.drawRight(g);
                } else {
                    ge.drawLeft(g);
                }

                break;

        }

    }

    /**
     * Routes a press by state; any other state only records lastpressedkeycode.
     */
    public void control(int keyCode, int gameAction) {

        lastpressedkeycode = keyCode;
        switch (state) {
            case 0:
                break;
            case 1:
                int intKeyCode;
                try {
                    // State 1 receives action 10 (from CALL) as 8, the same as the D-pad center.
                    if (gameAction == 10) {
                        intKeyCode = 8;
                    } else {
                        intKeyCode = gameAction;
                    }
                    Base.control(keyCode, intKeyCode);

                } catch (Exception error) {
                }
                break;
            case 3:
                if (App.app.screenoption == 0) {
                    ge.control(keyCode, gameAction);
                } else {
                    if (1 == App.app.handMode) {
                        ge.controlRight(keyCode, gameAction);
                    } else {
                        ge.controlLeft(keyCode, gameAction);
                    }
                }
                // Action 9 (from BACK) pauses only after the game has handled the key.
                if (gameAction == 9) {
                    ge.pause = true;
                }

                break;
            case 4:
                break;

        }

    }

    /**
     * Release handling only updates shared flags: during help scrolling one release is consumed,
     * otherwise lastpressedkeycode is cleared to the 0xFFFFFF marker.
     */
    public void controlRel(int keyCode, int gameAction) {
        if (helpscroll) {
            helpscroll = false;
        } else {
            lastpressedkeycode = 0xFFFFFF;
        }
    }

    /**
     * langpackid -1 falls back to the first language code.
     */
    public String getLanguage() {
        return App.app.langpackid != -1 ? AppConfig.langset[App.app.langpackid] : AppConfig.langset[0];
    }

    /**
     * Case-insensitive linear search; the first matching row wins, and an unknown name gives null.
     */
    public String getJadAttribute(String attribute) {
        for (int i = 0; i < mJadAttributes.length; i++) {
            if (mJadAttributes[i][0].equalsIgnoreCase(attribute)) {
                return mJadAttributes[i][1];
            }
        }
        return null;
    }

    public View getDisplay_2() {
        return this;
    }

    public void terminateApp() {
        App.app.quitApp();
    }

    /**
     * Opens the URI with an ACTION_VIEW intent, then quits the app.
     */
    public void connectBuyURI(String uri) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(uri));
        App.app.startActivity(i);
        App.app.quitApp();
    }

    public void drawMessage(Canvas g, String message, String drawOk, String drawCancel) {
    }

    public void drawMessage(Canvas g, int messageid, String drawOk, String drawCancel) {
    }

    public void parentNotify(int module, int notificationId, String message, String okLabel, String cancelLabel) {
    }

    /**
     * Volume keys return false so the system still handles them; every other key is reported
     * handled. Keys go to GameStore first, then the menu, then the game.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = true;
        if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode || KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
            isHandled = false;
        } else if (GameStore.instance.getVisible()) {
            GameStore.instance.onKeyDown(keyCode, event);
        } else if (MenuManager.isMenuActive()) {
            Log.i("onKeyDown", "MenuManager.isMenuActive");
            MenuManager.doKeyDown(keyCode, event);
        } else {
            Log.i("onKeyDown", "state = " + state);
            Log.i("onKeyDown", "ge = " + ge);
            if (ge != null) {
                Log.i("onKeyDown", "ge.pause = " + ge.pause);
            }
            // In active play with buttons, the press and the release are both queued here, each
            // followed by a 15 ms sleep that blocks the UI thread, and onKeyUp then ignores the
            // key. With tilt steering only BACK (4) is queued; other keys are dropped.
            if (3 == state && ge != null && !ge.pause) {
                if (App.app.accelerometerOption == 0) {
                    keyPressed(keyCode);
                    try {
                        Thread.sleep(KEYS_SLEEP_TIME);
                    } catch (Exception e) {
                    }
                    keyReleased(keyCode);
                    try {
                        Thread.sleep(KEYS_SLEEP_TIME);
                    } catch (Exception e) {
                    }
                } else {
                    if (4 == keyCode) {
                        keyPressed(keyCode);
                        keyReleased(keyCode);
                    }
                }
            } else {
                // Outside active play only the press is queued here; onKeyUp queues the release.
                keyPressed(keyCode);
            }
        }
        return isHandled;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        
        boolean isHandled = true;
        if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode || KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
            isHandled = false;
        } else if (!GameStore.instance.getVisible() && GameStore.instance.isKeyReleaseProcessed()) 
        {
            if (MenuManager.isMenuActive()) {
                Log.i("onKeyUp", "MenuManager.isMenuActive");
                MenuManager.doKeyUp(keyCode, event);
            } else {
                Log.i("onKeyUp", "state = " + state);
                Log.i("onKeyUp", "ge = " + ge);
                if (ge != null) {
                    Log.i("onKeyUp", "ge.pause = " + ge.pause);
                }
                // Active play already queued the release in onKeyDown.
                if (3 == state && ge != null && !ge.pause) {
                } else {
                    keyReleased(keyCode);
                }
            }
        } else {
            // Goes to GameStore while it is visible or still has an unprocessed release, so that
            // release is not delivered to the menu or the game.
            GameStore.instance.onKeyUp(keyCode, event);
        }
        return isHandled;
    }

    /**
     * Queues a press and its release only when no press is pending; otherwise the request is
     * dropped, so steady tilt or repeated swipes cannot flood the queue. The sleep runs on the
     * calling thread.
     */
    void emulatePressing(int keyCode, int sleepTime) {
        if (!hasKeyPressedEvent) {
            keyPressed(keyCode);
            keyReleased(keyCode);
            if (sleepTime != 0) {
                try {
                    Thread.sleep(sleepTime);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Turns a tilt reading into at most one emulated D-pad press per call: X > 0 gives 21, X < 0
     * gives 22, Y > 0 gives 19 and Y < 0 gives 20. Which axis is tried first depends on
     * orientation, hand mode and the current direction ge.map.PacMan.Dir.
     */
    void generatePressingForAccellerometer(float X, float Y) {
        int keyPosX = 21;
        int keyPosY = 19;
        Log.i("generatePressingForAccellerometer", "enter");

        sx = ge.map.PacMan.logX;
        sy = ge.map.PacMan.logY;
        // Steps one cell ahead in the current direction: 1 increases y, 2 increases x, 3 decreases
        // y, and any other value decreases x.
        switch (ge.map.PacMan.Dir) {
            default:
                sx--;
                break;
            case 1:
                sy++;
                break;
            case 2:
                sx++;
                break;
            case 3:
                sy--;
                break;
        }
        // Wraps around the map edges: x of -1 becomes 56, and y of 29 becomes 0.
        if (sx < 0) {
            sx = sMapSizeX - 1;
        }
        if (sy < 0) {
            sy = 28;
        }
        if (sx >= sMapSizeX) {
            sx = 0;
        }
        if (sy >= sMapSizeY) {
            sy = 0;
        }

        isPacmanCanMove = (ge.map.map3[sx + sy * sMapSizeX] != 0);
        // This particular cell, entered while moving in direction 1, is always treated as blocked.
        if (((1 == ge.map.PacMan.Dir) && (10 == ge.map.PacMan.logY) && (28 == ge.map.PacMan.logX))) {
            isPacmanCanMove = false;
        }
        isActionPerformed = false;
        keyActionPressed = 0;

        if (App.app.screenoption == 0) {
            Y = Y + ACCELEROMETER_PORTRAIT_BASE;
        } else {
            if (App.app.handMode == 0) {
                X = X + ACCELEROMETER_LANDSCAPE_BASE;
            } else {
                X = X - ACCELEROMETER_LANDSCAPE_BASE;
            }
        }
        absX = Math.abs(X);
        absY = Math.abs(Y);

        //Portrait-----------------------------------------------------------------------
        if (App.app.screenoption == 0) {
            // When both axes are below the general threshold, nothing is pressed.
            if (absX < ACCELEROMETER_PORTRAIT_SENSETIVITY_X && absY < ACCELEROMETER_LANDSCAPE_SENSETIVITY_Y) {
                return;
            } else {
                // After a press in this cell, no new press is made until the piece leaves the cell
                // or the cell ahead is blocked.
                if (prevActionCoordX == ge.map.PacMan.logX
                        && prevActionCoordY == ge.map.PacMan.logY
                        && isPacmanCanMove) {
                    return;
                } else {
                    // Vertical travel (Dir 1 or 3) is checked in this order: a strong, mostly
                    // vertical Y tilt whose sign matches the current direction, then the opposite
                    // sign at the lower BACK threshold, then an X tilt, then Y again. Example: Dir
                    // 1 with Y = -3.0 and X = 0.5 passes the first test (3.0 >= 2.77 and 3.0 >
                    // 0.5) and presses 20.
                    switch (ge.map.PacMan.Dir) {
                        case 1:
                        case 3:
                            if (absY >= ACCELEROMETER_PORTRAIT_SAVE_DIRECTION_SENSETIVITY_Y && absY > absX && (3 == ge.map.PacMan.Dir ? Y > 0 : Y < 0)) {
                                keyActionPressed = Y > 0 ? keyPosY : 20;
                                isActionPerformed = true;

                            } else {
                                if (absY > ACCELEROMETER_PORTRAIT_BACK_SENSETIVITY_Y && (1 == ge.map.PacMan.Dir ? Y > 0 : Y < 0)) {
                                    keyActionPressed = Y > 0 ? keyPosY : 20;
                                    isActionPerformed = true;

                                } else {
                                    if (absX > ACCELEROMETER_PORTRAIT_SENSETIVITY_X) {
                                        keyActionPressed = X > 0 ? keyPosX : 22;
                                        isActionPerformed = true;
                                    } else {
                                        if (absY > ACCELEROMETER_PORTRAIT_SENSETIVITY_Y && (1 == ge.map.PacMan.Dir ? Y > 0 : Y < 0)) {
                                            keyActionPressed = Y > 0 ? keyPosY : 20;
                                            isActionPerformed = true;

                                        }
                                    }
                                }

                            }
                            break;
                        default:
                            // Horizontal travel mirrors this with X first: Dir 2 takes a strong X
                            // < 0 (key 22), and other values take a strong X > 0 (key 21).
                            if (absX >= ACCELEROMETER_PORTRAIT_SAVE_DIRECTION_SENSETIVITY_X && absX > absY && (2 == ge.map.PacMan.Dir ? X < 0 : X > 0)) {
                                keyActionPressed = X > 0 ? keyPosX : 22;
                                isActionPerformed = true;

                            } else {
                                if (absX > ACCELEROMETER_PORTRAIT_BACK_SENSETIVITY_X && (0 == ge.map.PacMan.Dir ? X < 0 : X > 0)) {
                                    keyActionPressed = X > 0 ? keyPosX : 22;
                                    isActionPerformed = true;

                                } else {
                                    if (absY > ACCELEROMETER_PORTRAIT_SENSETIVITY_Y) {
                                        keyActionPressed = Y > 0 ? keyPosY : 20;
                                        isActionPerformed = true;

                                    } else {
                                        if (absX > ACCELEROMETER_PORTRAIT_SENSETIVITY_X && (0 == ge.map.PacMan.Dir ? X < 0 : X > 0)) {
                                            keyActionPressed = X > 0 ? keyPosX : 22;
                                            isActionPerformed = true;

                                        }
                                    }
                                }

                            }
                            break;
                    }
                }
            }
        } else {
            //Landscape-----------------------------------------------------------------------
            if (App.app.handMode == 0) {
                if (absX < ACCELEROMETER_LANDSCAPE_SENSETIVITY_X && absY < ACCELEROMETER_LANDSCAPE_SENSETIVITY_Y) {
                    return;
                } else {
                    if (prevActionCoordX == ge.map.PacMan.logX
                            && prevActionCoordY == ge.map.PacMan.logY && isPacmanCanMove) {
                        return;
                    } else {
                        switch (ge.map.PacMan.Dir) {
                            case 0:
                            case 2:
                                if (absY >= ACCELEROMETER_LANDSCAPE_SAVE_DIRECTION_SENSETIVITY_Y && absY > absX && (2 == ge.map.PacMan.Dir ? Y > 0 : Y < 0)) {
                                    keyActionPressed = Y > 0 ? keyPosY : 20;
                                    isActionPerformed = true;

                                } else {
                                    if (absY > ACCELEROMETER_LANDSCAPE_BACK_SENSETIVITY_Y && (0 == ge.map.PacMan.Dir ? Y > 0 : Y < 0)) {
                                        keyActionPressed = Y > 0 ? keyPosY : 20;
                                        isActionPerformed = true;

                                    } else {
                                        if (absX > ACCELEROMETER_LANDSCAPE_SENSETIVITY_X) {
                                            keyActionPressed = X > 0 ? keyPosX : 22;
                                            isActionPerformed = true;

                                        } else {
                                            if (absY > ACCELEROMETER_LANDSCAPE_SENSETIVITY_Y && (0 == ge.map.PacMan.Dir ? Y > 0 : Y < 0)) {
                                                keyActionPressed = Y > 0 ? keyPosY : 20;
                                                isActionPerformed = true;

                                            }
                                        }
                                    }

                                }
                                break;
                            default:
                                if (absX >= ACCELEROMETER_LANDSCAPE_SAVE_DIRECTION_SENSETIVITY_X && absX > absY && (1 == ge.map.PacMan.Dir ? X < 0 : X > 0)) {
                                    keyActionPressed = X > 0 ? keyPosX : 22;
                                    isActionPerformed = true;

                                } else {
                                    if (absX > ACCELEROMETER_LANDSCAPE_BACK_SENSETIVITY_X && (3 == ge.map.PacMan.Dir ? X < 0 : X > 0)) {
                                        keyActionPressed = X > 0 ? keyPosX : 22;
                                        isActionPerformed = true;

                                    } else {
                                        if (absY > ACCELEROMETER_LANDSCAPE_SENSETIVITY_Y) {
                                            keyActionPressed = Y > 0 ? keyPosY : 20;
                                            isActionPerformed = true;

                                        } else {
                                            if (absX > ACCELEROMETER_LANDSCAPE_SENSETIVITY_X && (3 == ge.map.PacMan.Dir ? X < 0 : X > 0)) {
                                                keyActionPressed = X > 0 ? keyPosX : 22;
                                                isActionPerformed = true;

                                            }
                                        }
                                    }

                                }
                                break;
                        }
                    }
                }
            } else {
                // Other hand modes use the same order with the signs swapped: Dir 0 takes a strong
                // Y > 0, and Dir 3 a strong X < 0.
                if (absX < ACCELEROMETER_LANDSCAPE_SENSETIVITY_X && absY < ACCELEROMETER_LANDSCAPE_SENSETIVITY_Y) {
                    return;
                } else {
                    if (prevActionCoordX == ge.map.PacMan.logX
                            && prevActionCoordY == ge.map.PacMan.logY && isPacmanCanMove) {
                        return;
                    } else {
                        switch (ge.map.PacMan.Dir) {
                            case 0:
                            case 2:
                                if (absY >= ACCELEROMETER_LANDSCAPE_SAVE_DIRECTION_SENSETIVITY_Y && absY > absX && (0 == ge.map.PacMan.Dir ? Y > 0 : Y < 0)) {
                                    keyActionPressed = Y > 0 ? keyPosY : 20;
                                    isActionPerformed = true;

                                } else {
                                    if (absY > ACCELEROMETER_LANDSCAPE_BACK_SENSETIVITY_Y && (2 == ge.map.PacMan.Dir ? Y > 0 : Y < 0)) {
                                        keyActionPressed = Y > 0 ? keyPosY : 20;
                                        isActionPerformed = true;

                                    } else {
                                        if (absX > ACCELEROMETER_LANDSCAPE_SENSETIVITY_X) {
                                            keyActionPressed = X > 0 ? keyPosX : 22;
                                            isActionPerformed = true;

                                        } else {
                                            if (absY > ACCELEROMETER_LANDSCAPE_SENSETIVITY_Y && (2 == ge.map.PacMan.Dir ? Y > 0 : Y < 0)) {
                                                keyActionPressed = Y > 0 ? keyPosY : 20;
                                                isActionPerformed = true;

                                            }
                                        }
                                    }

                                }
                                break;
                            default:
                                if (absX >= ACCELEROMETER_LANDSCAPE_SAVE_DIRECTION_SENSETIVITY_X && absX > absY && (3 == ge.map.PacMan.Dir ? X < 0 : X > 0)) {
                                    keyActionPressed = X > 0 ? keyPosX : 22;
                                    isActionPerformed = true;

                                } else {
                                    if (absX > ACCELEROMETER_LANDSCAPE_BACK_SENSETIVITY_X && (1 == ge.map.PacMan.Dir ? X < 0 : X > 0)) {
                                        keyActionPressed = X > 0 ? keyPosX : 22;
                                        isActionPerformed = true;

                                    } else {
                                        if (absY > ACCELEROMETER_LANDSCAPE_SENSETIVITY_Y) {
                                            keyActionPressed = Y > 0 ? keyPosY : 20;
                                            isActionPerformed = true;

                                        } else {

                                            if (absX > ACCELEROMETER_LANDSCAPE_SENSETIVITY_X && (1 == ge.map.PacMan.Dir ? X < 0 : X > 0)) {
                                                keyActionPressed = X > 0 ? keyPosX : 22;
                                                isActionPerformed = true;
                                            }
                                        }
                                    }

                                }
                                break;
                        }

                    }
                }
            }
        }

        // Remembers the cell so the check above suppresses repeats; ACCELEROMETER_SLEEP_TIME of 0
        // means no pause after the press.
        if (isActionPerformed) {
            prevActionCoordX = ge.map.PacMan.logX;
            prevActionCoordY = ge.map.PacMan.logY;
            emulatePressing(keyActionPressed, ACCELEROMETER_SLEEP_TIME);
        }
        Log.i("generatePressingForAccellerometer", "exit");
    }

    /**
     * Maps a move delta to a D-pad press along the dominant axis, with ties going to X. Example:
     * dx -12 and dy 3 give 21, while a dominant delta of 5 or less returns false with no press.
     * Returns true even when emulatePressing dropped the press because one was already pending.
     */
    boolean generatePressingForTouchSwipe(float X, float Y) {
        boolean isHandled = false;
        if (Math.abs(X) >= Math.abs(Y)) {
            if (TOUCH_SENSETIVITY >= Math.abs(X)) {
                return isHandled;
            }
            if (0 > X) {
                emulatePressing(21, TOUCH_SLEEP_TIME);
            } else {
                emulatePressing(22, TOUCH_SLEEP_TIME);
            }
        } else {
            if (TOUCH_SENSETIVITY >= Math.abs(Y)) {
                return isHandled;
            }
            if (0 > Y) {
                emulatePressing(19, TOUCH_SLEEP_TIME);
            } else {
                emulatePressing(20, TOUCH_SLEEP_TIME);
            }
        }
        isHandled = true;
        return isHandled;
    }

    /**
     * Splits the scaled screen with the lines Y = 1.5X and Y = 480 - 1.5X, which cross at (160,
     * 240): the bottom zone gives 20, left 21, right 22 and top 19. Example: (100, 400) lies past
     * both lines, giving 20, while (100, 200) gives 21. Always returns true.
     */
    boolean generatePressingForTouchDirection(int X, int Y) {
        boolean isHandled = true;

        if (Y >= coeff * X) {
            if (Y >= 480 - coeff * X) {
                emulatePressing(20, TOUCH_SLEEP_TIME);
            } else {
                emulatePressing(21, TOUCH_SLEEP_TIME);
            }
        } else {
            if (Y >= 480 - coeff * X) {
                emulatePressing(22, TOUCH_SLEEP_TIME);
            } else {
                emulatePressing(19, TOUCH_SLEEP_TIME);
            }
        }
        return isHandled;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isHandled = false;
        //Scale=================================================================
        event.setLocation(event.getX() / App.Scale_Ratio, event.getY() / App.Scale_Ratio);
        //Scale=================================================================
        if (GameStore.instance.getVisible()) {
            GameStore.instance.onTouchEvent(event);
            isHandled = true;

        } else {
            if (MenuManager.isMenuActive()) {
                MenuManager.doTouchEvent(event);
                isHandled = true;

            } else {

                if (!isHandled) {
                    if (3 == state && ge != null && !ge.pause) { // Pause

                        // A tap on the pause area queues BACK (4), which becomes action 9 and
                        // pauses the game.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            int X = (int) event.getX();
                            int Y = (int) event.getY();
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                if (ge.isTouchInPause(X, Y)) {
                                    keyPressed(4);
                                    keyReleased(4);
                                    return true;
                                }
                            }
                        }

                        // Swipe steering, used when accelerometerOption and touchOption are both
                        // 0.
                        if (App.app.accelerometerOption == 0 && App.app.touchOption == 0) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                mPrevousTouchX = event.getX();
                                mPrevousTouchY = event.getY();
                            }
                            if (MotionEvent.ACTION_MOVE == event.getAction()) {
                                isHandled = generatePressingForTouchSwipe(event.getX() - mPrevousTouchX, event.getY() - mPrevousTouchY);
                                mPrevousTouchX = event.getX();
                                mPrevousTouchY = event.getY();
                            }
                        } else {// direction pressing
                            // touchOption 1 steers by the finger's position, on both down and move
                            // events.
                            if (App.app.accelerometerOption == 0 && 1 == App.app.touchOption) {
                                if ((event.getAction() == MotionEvent.ACTION_DOWN || MotionEvent.ACTION_MOVE == event.getAction()) && 3 == state && ge != null && !ge.pause) {
                                    isHandled = generatePressingForTouchDirection((int) event.getX(), (int) event.getY());
                                }
                            }
                        }
                    }
                    // An event that produced no press blocks the UI thread for 80 ms before
                    // returning.
                    if (!isHandled) {
                        try {
                            Thread.sleep(TOUCH_SLEEP_TIME);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        // The touch event is always consumed.
        return true;
    }

    /**
     * (non-Javadoc)
     *
     *
     * @see android.hardware.SensorEventListener#onSensorChanged(android.hardware.SensorEvent)
     */
    public void onSensorChanged(SensorEvent event) {
        // values[2] feeds X and values[1] feeds Y.
        try {
            if (event != null && event.values != null && App.app != null) {
                synchronized (mAccelerometerSyncObject) {
                    // With all sound off, readings are accepted as they arrive.
                    if (App.app.mSFXLevel == 0 && App.app.mMusicLevel == 0) {
                        mAccelereometerX = event.values[2];
                        mAccelereometerY = event.values[1];
                    } else {
                        // with sound on, ignore sudden jumps between readings
                        if (Math.abs(event.values[2] - mMusicAccelereometerX) < ACCELEROMETER_MUSIC_FILTER_LEVEL && Math.abs(event.values[1] - mMusicAccelereometerY) < ACCELEROMETER_MUSIC_FILTER_LEVEL) {

                            mAccelereometerX = event.values[2];
                            mAccelereometerY = event.values[1];
                        }
                        // The raw reading is stored even when rejected, so a lasting change is
                        // accepted on the next event: with a previous X of 1.0, a new 5.0 is
                        // rejected (gap 4.0), then 5.2 is accepted (gap 0.2).
                        mMusicAccelereometerX = event.values[2];
                        mMusicAccelereometerY = event.values[1];
                    }
                }
            }
        } catch (Exception e) {
            // Errors are printed to standard output and the reading is dropped.
            System.out.println("Exception" + e.toString());
        }

    } 

    /**
     * (non-Javadoc)
     * 
     * @see android.hardware.SensorEventListener#onAccuracyChanged(android.hardware.Sensor, int)
     */
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
    
} // AppCanvas
