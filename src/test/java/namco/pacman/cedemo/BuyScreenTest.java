/*
 * Checks BuyScreen under Robolectric. Left alone, it starts nothing for about five seconds, then
 * starts a view intent for the store search and finishes. The back key finishes it at once and
 * starts nothing.
 */
package namco.pacman.cedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BuyScreenTest {

    @Test
    public void afterFiveSecondsInViewOpensTheStorePageAndCloses() throws Exception {
        ActivityController<BuyScreen> c = Robolectric.buildActivity(BuyScreen.class).setup();
        BuyScreen screen = c.get();
        // The sleeps run in real time. At 4000 ms nothing may have started yet. At 4000 + 1600 =
        // 5600 ms the intent must be out, so the delay has to fall between the two.
        Thread.sleep(4000);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        Thread.sleep(1600);
        Intent market = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://search?q=pname:namco.pacman.ce", market.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backClosesAtOnce() {
        BuyScreen screen = Robolectric.buildActivity(BuyScreen.class).setup().get();
        // The key goes straight to onKeyDown rather than through dispatchKeyEvent.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
