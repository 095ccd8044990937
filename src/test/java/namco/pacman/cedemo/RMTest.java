package namco.pacman.cedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The resource manager's rules: pools request and refuse items, update loads and forgets them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class RMTest {

    @Before
    public void theGamesAssets() {
        App.app = Robolectric.buildActivity(App.class).get();
    }

    @Test
    public void anItemStaysLoadedWhileAnyPoolWantsIt() {
        RM.reqItem(23, 2);
        RM.reqItems(new int[] { 23, 46 }, 1);
        RM.update();
        assertTrue(RM.isCreated(23) && RM.isCreated(46));
        Bitmap pellet = RM.getImage(23);

        RM.refuseItem(23, 2);
        RM.update();
        assertSame(pellet, RM.getImage(23));
        RM.refuseItems(new int[] { 23, 46 }, 1);
        RM.update();
        assertTrue(RM.notCreated(23) && RM.notCreated(46));

        // Removing drops the loaded item at once; a pool that still wants it gets it loaded anew.
        RM.reqItem(23, 1);
        RM.reqItem(23, 2);
        RM.update();
        RM.removeItem(23, 2);
        assertFalse(RM.isCreated(23));
        RM.update();
        assertNotSame(pellet, RM.getImage(23));
        RM.refuseItem(23, 1);
    }

    @Test
    public void gettersLoadOnDemandEachKindOfItem() {
        // Images, bytes and texts by id; an id with no data gives nothing. What no pool wants is
        // forgotten at the next update.
        assertEquals(6, RM.getImage(23).getWidth());
        assertEquals(256, RM.getBytes(46).length);
        assertEquals("CONTINUE", RM.getText(144));
        assertNull(RM.getObject(300));
        assertTrue(RM.isCreated(144));
        RM.update();
        assertFalse(RM.isCreated(23) || RM.isCreated(46) || RM.isCreated(144));

        // A recycled bitmap is decoded again; a new language reads the texts again.
        Bitmap pellet = RM.getImage(23);
        pellet.recycle();
        assertFalse(RM.getImage(23).isRecycled());
        String text = RM.getText(144);
        RM.setFilterValue(0, 1);
        assertNotSame(text, RM.getText(144));
        assertSame(RM.getImage(23), RM.getImage(23));
    }
}
