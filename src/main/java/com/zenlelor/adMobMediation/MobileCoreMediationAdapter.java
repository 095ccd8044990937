/*
 * Bridges an AdMob custom-event interstitial request to the MobileCore SDK. A request stores its
 * listener in a static field, initialises MobileCore once from a JSON server parameter, and then
 * asks MobileCore to show an interstitial. Readiness, failure and dismissal arrive later through
 * onAdUnitEvent, which this same class receives as the registered ad-unit listener. Every callback
 * is posted to the main activity's UI thread before it reaches the AdMob listener.
 */
package com.zenlelor.adMobMediation;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;
import com.zenlelor.ads.NMALib;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileCoreMediationAdapter implements CustomEventInterstitial, AdUnitEventListener {
	private static final String SDK_VERSION = "1.1";
	private static final String TAG = "MobileCore";
	/**
	 * Static, so the listener of the most recent request receives every later MobileCore event,
	 * including events caused by an earlier request.
	 */
	private static CustomEventInterstitialListener s_interstitialListener = null;
	
	/**
	 * Set only after init and listener registration have both run, so a JSON error leaves it false
	 * and the next request tries initialisation again.
	 */
	private static boolean m_bIsInitialised = false;
	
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
	public void requestInterstitialAd(Context context, final CustomEventInterstitialListener listener, 
			String serverParameter, MediationAdRequest mediationAdRequest, Bundle customEventExtra) {
		s_interstitialListener = listener;
		if( !m_bIsInitialised )
		{
			if( serverParameter == null )
			{
				listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
				return;
			}
			
		    try {
		    	// The server parameter is expected to be a JSON object with a "hashcode" key; text
		    	// that does not parse goes to the catch and fails the request as invalid.
		    	JSONObject jObject = new JSONObject(serverParameter);
		    	String sHashcode = jObject.getString("hashcode");
		    	
		    	if( sHashcode == null )
					return;
		    	
		    	MobileCore.init(NMALib.getMainActivity(), sHashcode, MobileCore.LOG_TYPE.DEBUG, MobileCore.AD_UNITS.INTERSTITIAL);
		    	MobileCore.setAdUnitEventListener(this);
		    	m_bIsInitialised = true;
		    } 
		    catch (JSONException e) {
		        e.printStackTrace();
		        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
		        return;
		    }
		}
		
		// Runs on every request once initialisation has passed; MobileCore's confirmation callback
		// is reported to AdMob as the ad closing.
		MobileCore.showInterstitial(NMALib.getMainActivity(), new CallbackResponse() {
			@Override
			public void onConfirmation(TYPE type) {
				Log.d(TAG, "onConfirmation");
				NMALib.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						s_interstitialListener.onAdClosed();
					}});
			}
		});
	}
	@Override
	public void showInterstitial() {
		
	}
	@Override
	public void onAdUnitEvent(MobileCore.AD_UNITS adUnit, EVENT_TYPE eventType) {
		// Event types not listed here only reach the log line below.
		switch (eventType) {
		case AD_UNIT_DISMISSED:
			NMALib.getMainActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					s_interstitialListener.onAdClosed();
				}});
			break;
		case AD_UNIT_NOT_READY:
			NMALib.getMainActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Reports error code 0 rather than the invalid-request code used in
					// requestInterstitialAd.
					s_interstitialListener.onAdFailedToLoad(0);
				}});
			break;
		case AD_UNIT_READY:
			NMALib.getMainActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					s_interstitialListener.onAdLoaded();
				}});
			
			break;
		}
		Log.d(TAG, "onAdUnitEvent");
	}
}
