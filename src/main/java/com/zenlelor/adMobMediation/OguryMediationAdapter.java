/*
 * Bridges an AdMob custom-event interstitial request to the Ogury Presage SDK. While the static
 * flag is false, a request points Presage at the main activity's base context, starts it and asks
 * it to serve an interstitial. The handler it passes forwards the not-found, found and closed
 * results to that request's AdMob listener on the UI thread.
 */
package com.zenlelor.adMobMediation;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.zenlelor.ads.NMALib;

import io.presage.Presage;
import io.presage.utils.IADHandler;

public class OguryMediationAdapter implements CustomEventInterstitial {
	private final static String SDK_VERSION = "1.7.1";
	/**
	 * Failure code handed to AdMob when Presage reports that no ad was found.
	 */
	private static final int OGURY_ERROR_CODE = -1;
	private static final String DEBUG_TAG = "OguryMediationAdapter";

	private static boolean m_bInitialised = false;
	
	@Override
	public void onDestroy() {

	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {

	}

	@Override
	public void requestInterstitialAd(
			Context context,
			final CustomEventInterstitialListener listener,
			String clientId,
			MediationAdRequest mediationAdRequest,
			Bundle mediation_extras) {
		
		if( !m_bInitialised )
		{
			
			// Takes its context from NMALib's main activity rather than from the context argument
			// AdMob passes in.
			Context tmpActivity = NMALib.getMainActivity().getBaseContext();
		    Presage.getInstance().setContext(tmpActivity);
		    Presage.getInstance().start();
		    // The handler captures this request's listener, so its callbacks go to the caller that
		    // started this request.
		    Presage.getInstance().adToServe("interstitial",
		        new IADHandler() {
	
		          public void onAdNotFound() { 
		            Log.i(DEBUG_TAG, "ad not found");
		            NMALib.getMainActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							 listener.onAdFailedToLoad(OGURY_ERROR_CODE);
						}});
		          }
		          public void onAdFound() { 
		            Log.i(DEBUG_TAG, "ad found");
		            NMALib.getMainActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onAdLoaded();
						}});
		          }
		          public void onAdClosed() { 
		            Log.i(DEBUG_TAG, "ad closed");
		            NMALib.getMainActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onAdClosed();
						}});
		          }
		        }
		      );
		}

	}
	
	@Override
	public void showInterstitial() {
		
	}
}
