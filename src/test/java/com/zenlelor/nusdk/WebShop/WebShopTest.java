/*
 * Tests the web shop against a local shop server whose address reaches the core through a system
 * property, set before each test and cleared after it. Items kept on the device are read from a
 * private file and dropped after the manifest of an unpaid shop is fetched. A receipt is refused,
 * and not marked duplicate. Showing the shop view before the core has its servers must not block
 * the main thread, and the shop page must load once the property appears.
 */
package com.zenlelor.nusdk.WebShop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import com.zenlelor.nusdk.core.NuCore;
import com.zenlelor.server.ShopServer;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebShopTest {
    private ShopServer server;
    private Activity activity;
    private WebShop shop;

    @Before
    public void startShop() throws Exception {
        server = new ShopServer(0, 1);
        System.setProperty(NuCore.SERVERS_PROPERTY, server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shop = WebShop.getInstance();
        shop.init(activity, "salt", 1, "init", "dec");
    }

    @After
    public void stopShop() {
        System.clearProperty(NuCore.SERVERS_PROPERTY);
        server.stop();
    }

    @Test
    public void manifestOfAnUnpaidShopDropsTheItemsKeptOnTheDevice() throws Exception {
        // The device keeps its non-consumables in this file as a JSON list, here with item 3.
        FileOutputStream kept = activity.openFileOutput("NUNCN", Context.MODE_PRIVATE);
        kept.write("[3]".getBytes());
        kept.close();
        shop.loadNonConsumables();
        assertTrue(shop.hasNonConsumable(3));

        assertTrue(shop.getPurchaseManifest("salt", null).result);
        shop.loadNonConsumables();
        // After a successful manifest fetch, reloading must no longer find item 3.
        assertFalse(shop.hasNonConsumable(3));
    }

    @Test
    public void receiptIsNotAcceptedByAnUnpaidShop() throws Exception {
        WebShop.WebResponse response = shop.procReceipt("receipt-1", "salt");
        assertFalse(response.result);
        assertFalse(response.duplicate);
    }

    @Test
    public void shopViewShownBeforeCoreInitKeepsTheUiThreadFreeAndLoadsTheShopOnceInitIsDone() throws Exception {
        // The property is removed, so the view starts without servers; the thread restores it
        // three seconds later.
        System.clearProperty(NuCore.SERVERS_PROPERTY);
        Thread coreInit = new Thread(() -> {
            try { Thread.sleep(3000); } catch (InterruptedException e) { }
            System.setProperty(NuCore.SERVERS_PROPERTY, server.url());
        });
        WebShopView view = new WebShopView();
        view.init(activity, null, "salt");
        coreInit.start();
        view.show();
        shadowOf(activity.getMainLooper()).idle();
        // The main looper went idle while the property was still unset, so show returned without
        // waiting for the core.
        assertNull(System.getProperty(NuCore.SERVERS_PROPERTY));
        coreInit.join();
        // One more second of looper time lets the view load the shop page from the server.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(view.m_shopView).getLastLoadedUrl().startsWith(server.url() + "/WebShop?"));
    }
}
