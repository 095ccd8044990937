package namco.pacman.cedemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import com.vellafen.pacmance.main;
import com.vellafen.pacmance.mainRenderer;

import namco.pacman.cedemo.menu.Menu;
import namco.pacman.cedemo.menu.MenuManager;
import namco.pacman.cedemo.menu.pacmance.GameMenu;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * The host's part, as a device does it: starts the launcher activity and each activity it starts,
 * gives the game's SurfaceView a surface that draws into a bitmap, and hands it keys, taps, swipes
 * and tilt readings at 320x480 screen coordinates.
 */
public class Device {

    /** The device's surface: each locked canvas draws on one bitmap; a posted frame is kept. */
    @Implements(SurfaceView.class)
    public static class Surface extends ShadowSurfaceView {
        static final Bitmap screen = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        static Bitmap posted;
        static int frames;
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(screen);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                synchronized (screen) {
                    posted = screen.copy(Bitmap.Config.ARGB_8888, false);
                    frames++;
                }
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    public Activity current;
    public final StringBuilder chain = new StringBuilder();
    public Intent lastOutside;
    private mainRenderer gl;

    /** Starts the launcher and follows the activities it starts until the game runs. */
    public App start() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        // An installed package is signed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("namco.pacman.cedemo").signatures =
                new Signature[] { new Signature("0123456789abcdef") };
        launch(DrmMenu.class, null);
        long end = System.currentTimeMillis() + 15000;
        while (!(current instanceof App) && System.currentTimeMillis() < end) {
            step(16);
        }
        return (App) current;
    }

    /** Starts an activity as the system would, and makes its surface. */
    public void launch(Class<? extends Activity> cls, Intent intent) {
        ActivityController<? extends Activity> c = intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
        current = c.setup().get();
        chain.append(chain.length() == 0 ? "" : " -> ").append(cls.getSimpleName());
        if (current instanceof main) {
            // The GL thread's part for the other version's activity.
            gl = ((main) current).m_view.m_renderer;
            gl.onSurfaceCreated(null, null);
            gl.onSurfaceChanged(null, 480, 320);
        }
        if (AppCanvas.mCanvas != null && current instanceof App) {
            for (SurfaceHolder.Callback cb : ((Surface) shadowOf(AppCanvas.mCanvas)).holder.getCallbacks()) {
                cb.surfaceCreated(AppCanvas.mCanvas.getHolder());
            }
        }
        follow();
    }

    /** Runs the main thread and draws the views for ms milliseconds. */
    public void step(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (!(current instanceof App) && current.getWindow() != null) {
                current.getWindow().getDecorView().draw(new Canvas(Surface.screen));
            }
            if (gl != null && current instanceof main) {
                gl.onDrawFrame(null);
            }
            follow();
            SystemClock.sleep(0);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
            }
        } while (System.currentTimeMillis() < end);
    }

    private void follow() {
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            return;
        }
        if (next.getComponent() == null) {
            lastOutside = next;
            chain.append(" -> ").append(next.getAction()).append(' ').append(next.getDataString());
            return;
        }
        try {
            launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Steps until the condition holds; false if it still fails after ms. */
    public boolean until(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            step(20);
        }
        return true;
    }

    /** Waits until the menu is up and takes input. */
    public boolean menu(Menu menu) {
        return until(() -> MenuManager.getActiveMenu() == menu && menu.getState() == 1, 15000);
    }

    /** From the main menu: Play, then the championship mode, until its round runs. */
    public boolean play() {
        if (!menu(GameMenu.mainMenu)) {
            return false;
        }
        key(23);
        if (!menu(GameMenu.selctModeMenu)) {
            return false;
        }
        key(23);
        return playing();
    }

    /** Waits until a round runs with no menu over it. */
    public boolean playing() {
        return until(() -> AppCanvas.ge != null && AppCanvas.ge.TimeSpend > 0 && !MenuManager.isMenuActive(), 15000);
    }

    public void key(int code) {
        current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        step(150);
    }

    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        step(200);
    }

    public void swipe(int x1, int y1, int x2, int y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        step(200);
    }

    private void touch(int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x * App.Scale_Ratio, y * App.Scale_Ratio, 0);
        current.getWindow().getDecorView().dispatchTouchEvent(e);
        e.recycle();
    }

    /** An orientation reading: values[1] and values[2] are what the game reads as Y and X. */
    public void tilt(float x, float y) {
        SensorManager sensors = (SensorManager) current.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION))
                .setValues(new float[] { 0, y, x }).build());
        step(150);
    }

    /** The last frame the game's surface showed, or the current view's drawing. */
    public Bitmap frame() {
        synchronized (Surface.screen) {
            return current instanceof App && Surface.posted != null ? Surface.posted : Surface.screen.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    public void save(String name) throws Exception {
        File dir = new File("target/frames");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        frame().compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
