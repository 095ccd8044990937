/*
 * Drives the game activity under Robolectric while shadows stand in for the native renderer
 * methods, so every test reads the engine's inputs as a list of short strings. Each test starts a
 * fresh activity and takes its renderer through surface creation and an 800x480 size change.
 * Frames are then drawn by calling onDrawFrame directly. The tests check how touches, keys, stick
 * motion, swipes, pause and resume, ad results and a more-games request reach the engine or the
 * activity. A last test checks the user id and first-launch flag kept in preferences.
 */
package com.vellafen.pacmance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.vellafen.mnglist.MNGListActivity;
import com.zenlelor.ads.NMALib;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowLog;

/** The native engine is a no-op under instrumentation; these shadows record what reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainTest.Engine.class, MainTest.EngineView.class})
public class MainTest {

    @Implements(mainRenderer.class)
    public static class Engine {
        /**
         * This list is static and shared by every test, so start clears it.
         */
        static List<String> calls = new ArrayList<String>();
        @Implementation protected void nativeInit(String apk, String files, int w, int h, String version) { calls.add("init " + w + "x" + h); }
        @Implementation protected void nativeRender() { calls.add("render"); }
        @Implementation protected void nativePause() { calls.add("pause"); }
        @Implementation protected void nativeResume() { calls.add("resume"); }
        @Implementation protected void nativeTouchEvent(int n, int action, float x, float y) { calls.add("touch " + action + " " + (int) x + "," + (int) y); }
        @Implementation protected void nativeKeyPressed(int key) { calls.add("down " + key); }
        @Implementation protected void nativeKeyReleased(int key) { calls.add("up " + key); }
        /**
         * The shadowed method is static, so its shadow must be static as well.
         */
        @Implementation protected static void nativeInGameFlingEvent(int direction) { calls.add("fling " + direction); }
        @Implementation protected void nativeRewardReceived(int reward) { calls.add("reward " + reward); }
    }

    @Implements(mainGLSurfaceView.class)
    public static class EngineView extends ShadowGLSurfaceView {
        /**
         * Tests set this to choose whether the view counts as in game; start resets it to false.
         */
        static boolean inGame;
        @Implementation protected boolean PMCEInGame() { return inGame; }
    }

    ActivityController<main> controller;
    main activity;
    mainRenderer renderer;

    @Before
    public void start() {
        // These statics outlive an activity and would carry one test's state into the next, so
        // they are reset first.
        main.s_nAppStatus = main.APP_STATUS__NONE;
        main.s_bPause = true;
        Engine.calls.clear();
        EngineView.inGame = false;
        controller = Robolectric.buildActivity(main.class).setup();
        activity = controller.get();
        renderer = activity.m_view.m_renderer;
        // The expected lists show nativeInit recorded before any frame, at 470x320 rather than the
        // surface size.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 800, 480);
    }

    @Test
    public void startsAndRunsFrames() {
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        assertEquals(main.APP_STATUS__RUN, main.s_nAppStatus);
        assertEquals("[init 470x320, render, render]", Engine.calls.toString());
    }

    @Test
    public void pauseAndResumeReachTheRenderer() throws Exception {
        Thread.sleep(250); // a pause within 200 ms of onCreate ends the process
        controller.pause();
        renderer.onDrawFrame(null);
        controller.resume();
        renderer.onDrawFrame(null);
        // Two frames are drawn but only one render is recorded, so the frame drawn while paused
        // does not reach the engine.
        assertEquals("[init 470x320, pause, resume, render]", Engine.calls.toString());
    }

    @Test
    public void touchesAreQueuedAndHandedOnEachFrame() {
        activity.m_view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        activity.m_view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 12, 20, 0));
        Engine.calls.clear();
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        // Both touches are queued and handed over before the first render, action 0 then 1, with
        // coordinates cut to whole numbers.
        assertEquals("[touch 0 10,20, touch 1 12,20, render, render]", Engine.calls.toString());
    }

    @Test
    public void keysAndBackGoToTheEngine() {
        activity.m_view.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        activity.m_view.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        activity.m_view.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        activity.onBackPressed();
        // The volume key never reaches the engine. The back press arrives as key 4 down and up,
        // and DPAD_LEFT as 21.
        assertEquals("[init 470x320, down 21, up 21, down 4, up 4]", Engine.calls.toString());
    }

    @Test
    public void controllerStickBecomesDpadKeysAndSwipesBecomeFlings() {
        EngineView.inGame = true;
        Engine.calls.clear();
        activity.m_view.dispatchGenericMotionEvent(stick(0.95f, 0.1f));
        activity.m_view.dispatchGenericMotionEvent(stick(0f, 0f));
        activity.m_view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 200, 0));
        activity.m_view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 200, 200, 0));
        activity.m_view.onTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 100, 200, 0));
        // A stick pushed right gives a DPAD_RIGHT (22) press, and its return to centre gives the
        // release. The leftward swipe, 300 to 200 to 100, must give two flings of direction 1.
        assertEquals("[down 22, up 22, fling 1, fling 1]", Engine.calls.toString());
    }

    private static MotionEvent stick(float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0);
        // The joystick source sends the event down the generic-motion path, with x and y read as
        // the stick's axes.
        event.setSource(InputDevice.SOURCE_JOYSTICK);
        return event;
    }

    @Test
    public void adPlacementsFollowTheRulesAndAnUnshownRewardedVideoFails() {
        main.lanchAdManager("game_over");
        // Asking for the game_over placement alone leaves the interstitial flag at 0; it reads 1
        // only after the next back press.
        assertEquals(0, main.getIsInterstitialOn());
        back();
        assertEquals(1, main.getIsInterstitialOn());
        main.lanchAdManager("more_games");
        assertEquals(1, main.getIsInterstitialOn());
        back();
        // The completed rewarded video must reach the engine as reward 1, and the list later
        // expects a reward 0.
        activity.didDismissAd("continue_1life", NMALib.ManagerType.NONE, NMALib.NMAStatus.NMA_DISMISS_STATUS_COMPLETED, NMALib.ADType.REWARDED_VIDEO);
        main.lanchAdManager("game_resume");
        assertEquals(1, main.getIsInterstitialOn());
        // Two game_resume requests in a row read 1 and then 0.
        main.lanchAdManager("game_resume");
        assertEquals(0, main.getIsInterstitialOn());
        back();
        activity.askforFreeToPlay();
        assertTrue(activity.m_view.isFocused());
        back();
        // The earlier back presses are taken by the ad flow; only the last, after focus returns to
        // the game view, reaches the engine as key 4.
        assertEquals("[init 470x320, reward 1, reward 0, down 4, up 4]", Engine.calls.toString());
    }

    private void back() {
        // Down and up both go through the activity's dispatch, as a physical press would.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void launchRequestOpensMoreGamesList() {
        // This frame gets a GL10 proxy whose methods all return null, where the other tests pass
        // null.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> null);
        renderer.launchMNG();
        // launchMNG only asks; the list activity must be started by the next frame drawn.
        renderer.onDrawFrame(gl);
        assertEquals(MNGListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userIdAndFirstLaunchEventsAreKeptInPreferences() {
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        String userId = preferences.getString("UN", "");
        // The stored id is 36 hex digits and dashes, then a dash and digits.
        assertTrue(userId.matches("[0-9a-f-]{36}-[0-9]+"));
        assertFalse(preferences.getBoolean("1stL", true));
        // A second launch must keep the stored id and must not log the first-launch source event
        // again.
        Robolectric.buildActivity(main.class).setup();
        assertEquals(userId, preferences.getString("UN", ""));
        assertEquals(1, ShadowLog.getLogsForTag("FLURRY_EVENTS").stream().filter(log -> log.msg.contains("application_source KEY source VALUE unknown_source")).count());
    }
}
