/*
 * Checks that two interstitial mediation adapters report a load failure to their listener when
 * asked for an ad. The helper builds an activity, initialises the ads library, records every
 * listener call through a dynamic proxy and passes the server parameter on to the adapter. Each
 * adapter is expected to report a single failure with its own code.
 */
package com.zenlelor.adMobMediation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.zenlelor.ads.NMALib;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediationAdaptersTest {

    /** Asks the adapter for an interstitial as the ads SDK does and returns what it told the listener. */
    private static List<String> requestInterstitial(CustomEventInterstitial adapter, String serverParameter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NMALib.init("namco.pacman.cedemo", NMALib.Store.GOOGLE_PLAY, activity, null, false);
        final List<String> heard = new ArrayList<>();
        CustomEventInterstitialListener listener = (CustomEventInterstitialListener) Proxy.newProxyInstance(
                MediationAdaptersTest.class.getClassLoader(), new Class<?>[] {CustomEventInterstitialListener.class},
                (proxy, method, args) -> {
                    // Each call is kept as the method name plus its arguments, for example
                    // onAdFailedToLoad[0].
                    heard.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                });
        adapter.requestInterstitialAd(activity, listener, serverParameter, null, null);
        return heard;
    }

    @Test
    public void mobileCoreWithoutAnAdTellsTheListenerItFailed() {
        assertEquals(Arrays.asList("onAdFailedToLoad[0]"),
                requestInterstitial(new MobileCoreMediationAdapter(), "{\"hashcode\":\"h1\"}"));
    }

    @Test
    public void oguryWithoutAnAdTellsTheListenerItFailed() {
        // This adapter gets a null server parameter and reports -1, while the first gets a JSON
        // hashcode and reports 0.
        assertEquals(Arrays.asList("onAdFailedToLoad[-1]"), requestInterstitial(new OguryMediationAdapter(), null));
    }
}
