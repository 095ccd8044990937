/*
 * Runs AdMob interstitials as one of NMALib's ManagerBase providers. init builds a shared
 * InterstitialAd and AdRequest once. launchInterstitial records the placement, swaps in a new
 * InterstitialAd when the placement names another ad unit, and queues a load on the UI thread. A
 * single static AdListener then shows the ad as soon as it loads and reports open, close and
 * failure back to NMALib, tagged with the last launched placement. More games, offer wall and
 * rewarded video are refused, and the lifecycle hooks do nothing.
 */
package com.zenlelor.ads;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobManager extends ManagerBase {

	  private static final String TAG = "AdMobManager";

	  /**
	   * Created on the first getInstance call and kept in this static field from then on.
	   */
	  private static AdMobManager sharedInstance = null;

	  private static InterstitialAd mInterstitialAd = null;

	  /**
	   * Each launch overwrites it and the listener callbacks read it, so every event is tagged
	   * with the placement of the most recent launch.
	   */
	  private static String m_sLastLaunchedPlacement = null;

	  private static String m_sAndroidId = null;

	  /**
	   * Built once in init and reused for every load.
	   */
	  private static AdRequest m_pAdRequest = null;

	  static AdMobManager getInstance()
	  {
	    if (sharedInstance == null)
	      sharedInstance = new AdMobManager();
	    return sharedInstance;
	  }

	  /**
	   * Shared by every InterstitialAd this class creates, so a callback cannot tell which
	   * instance fired it.
	   */
	  private static AdListener mInterstitialListener = new AdListener() {

	    @Override
	    public void onAdClosed() {
	      NMALib.Log.d("AdMobManager", "onAdClosed");
	      NMALib.onAdDismiss(m_sLastLaunchedPlacement, NMALib.ManagerType.ADMOB, NMALib.NMAStatus.NMA_DISMISS_STATUS_CLOSED, NMALib.ADType.INTERSTITIAL);
	    }

	    @Override
	    public void onAdFailedToLoad(int errorCode) {
	      NMALib.Log.d("AdMobManager", "onAdFailedToLoad with error code " + errorCode);
	      // The status and the message both come from the same error code. For example, code 3
	      // gives NMA_FAILED_STATUS_NO_FILL with the no-inventory message, while code 7 gives the
	      // unknown status and message.
	      NMALib.NMAStatus failedStatus = getStatusFromAdMobErrorCode(errorCode);
	      NMALib.onAdFailure(m_sLastLaunchedPlacement, NMALib.ManagerType.ADMOB, failedStatus, NMALib.ADType.INTERSTITIAL, getErrorMessageFromAdMobErrorCode(errorCode));
	    }

	    @Override
	    public void onAdOpened() {
	      NMALib.Log.d("AdMobManager", "onAdOpened");
	      NMALib.onAdDisplay(m_sLastLaunchedPlacement, NMALib.ManagerType.ADMOB, NMALib.ADType.INTERSTITIAL);
	    }

	    @Override
	    public void onAdLoaded() {
	      NMALib.Log.d("AdMobManager", "onAdLoaded");

	      // Showing the ad here merges loading and showing into one step, so a launch both fetches
	      // and displays the ad.
	      if (mInterstitialAd.isLoaded()) {
	        mInterstitialAd.show();
	      }
	    }

	    public void onAdLeftApplication()
	    {
	    	NMALib.Log.d("AdMobManager", "onAdLeftApplication");
	    }
	  };

	  @Override
	  public void init()
	  {
	    // The initialised flag keeps repeated init calls from rebuilding the ad and the request.
	    if (!m_bInitialised)
	    {
	      mInterstitialAd = new InterstitialAd(NMALib.getMainActivity());
	      mInterstitialAd.setAdListener(mInterstitialListener);
	      m_sAndroidId = getAndroidId();

	      // The test device is added only when NMALib's test flag is set and an Android ID was
	      // read; in every other case a plain request is built.
	      if ((NMALib.isTestDevice()) && (m_sAndroidId != null)) {
	        m_pAdRequest = new AdRequest.Builder().addTestDevice("5357F712254E0FBC8F166C96AD748D43").build();
	      }
	      else {
	        m_pAdRequest = new AdRequest.Builder().build();
	      }
	      m_bInitialised = true;
	    }
	  }

	  @Override
	  public void cacheInterstitial(String sProviderPlacement)
	  {
	  }

	  /**
	   * init must have run first, because mInterstitialAd is dereferenced straight away.
	   */
	  @Override
	  public boolean launchInterstitial(Activity pActivity, String sProviderPlacement)
	  {
	    boolean bInterstitialStarted = false;
	    m_sLastLaunchedPlacement = sProviderPlacement;
	    // The existing ad is reused only when its unit id equals the placement. For example,
	    // launching "A" then "B" builds a new ad for "B", while launching "A" twice reuses it. The
	    // first launch after init also builds a new ad, because init sets no unit id.
	    if (mInterstitialAd.getAdUnitId() == null || !mInterstitialAd.getAdUnitId().equals(sProviderPlacement))
	    {
	      // The replacement ad is bound to the caller's activity, whereas the ad built in init
	      // uses the main activity.
	      mInterstitialAd = new InterstitialAd(pActivity);
	      mInterstitialAd.setAdListener(mInterstitialListener);
	      mInterstitialAd.setAdUnitId(sProviderPlacement);
	    }

	    if (NMALib.getMainActivity() != null)
	    {
	      // loadAd is posted to the main activity's UI thread, so a true result only means the
	      // load was queued, not that an ad will show.
	      NMALib.getMainActivity().runOnUiThread(new Runnable()
	      {
	        public void run() {
	          AdMobManager.mInterstitialAd.loadAd(AdMobManager.m_pAdRequest);
	        }
	      });
	      bInterstitialStarted = true;
	    }
	    return bInterstitialStarted;
	  }

	  @Override
	  public void cacheMoreGames(String sProviderPlacement)
	  {
	  }

	  @Override
	  public boolean launchMoreGames(Activity pActivity, String sProviderPlacement)
	  {
	    NMALib.Log.d("AdMobManager", "More games is not supported by this provider");
	    return false;
	  }

	  @Override
	  public boolean launchOfferWall(Activity pActivity, String sProviderPlacement, String sMesage, boolean bDefaultAlertBoxText)
	  {
	    NMALib.Log.d("AdMobManager", "Offer wall is not supported by this provider");
	    return false;
	  }

	  @Override
	  public void cacheRewardedVideo(String sProviderPlacement)
	  {
	  }

	  @Override
	  public boolean launchRewardedVideo(Activity pActivity, String sProviderPlacement, String sMessage, boolean bShowTermsOfServiceNotification)
	  {
	    NMALib.Log.d("AdMobManager", "Rewarded video is not supported by this provider");
	    return false;
	  }

	  @Override
	  public void onStart()
	  {
	  }

	  @Override
	  public void onStop()
	  {
	  }

	  @Override
	  public void onPause()
	  {
	  }

	  @Override
	  public void onResume()
	  {
	  }

	  @Override
	  public void onDestroy()
	  {
	  }

	  @Override
	  public void onBackPressed()
	  {
	  }

	  @Override
	  public void onBannerVisibilityChange(boolean bBannerVisible)
	  {
	  }

	  @Override
	  public void adBannerViewToAdLayout()
	  {
	  }

	  @Override
	  public void onActivityResult(int requestCode, int resultCode, Intent data)
	  {
	  }

	  private static String getAndroidId()
	  {
	    // Also stores the value in the static field as a side effect, so the assignment in init
	    // writes the same value a second time.
	    m_sAndroidId = Settings.Secure.getString(NMALib.getMainActivity().getContentResolver(), "android_id");
	    return m_sAndroidId;
	  }

	  private static NMALib.NMAStatus getStatusFromAdMobErrorCode(int errorCode)
	  {
	    NMALib.NMAStatus status;
	    // Codes 0 to 3 match AdMob's internal, invalid-request, network and no-fill error codes;
	    // any other code becomes the unknown status.
	    switch (errorCode)
	    {
	    case 0:
	      status = NMALib.NMAStatus.NMA_FAILED_STATUS_INTERNAL_ERROR;
	      break;
	    case 1:
	      status = NMALib.NMAStatus.NMA_FAILED_STATUS_REQUEST_ERROR;
	      break;
	    case 2:
	      status = NMALib.NMAStatus.NMA_FAILED_STATUS_NETWORK_ERROR;
	      break;
	    case 3:
	      status = NMALib.NMAStatus.NMA_FAILED_STATUS_NO_FILL;
	      break;
	    default:
	      status = NMALib.NMAStatus.NMA_FAILED_STATUS_UNKNOWN_ERROR;
	    }

	    return status;
	  }

	  private static String getErrorMessageFromAdMobErrorCode(int errorCode)
	  {
	    String errorMessage;
	    switch (errorCode)
	    {
	    case 0:
	      errorMessage = "Something happened internally; for instance, an invalid response was received from the ad server";
	      break;
	    case 1:
	      errorMessage = "The ad request was invalid; for instance, the ad unit ID was incorrect";
	      break;
	    case 2:
	      errorMessage = "The ad request was unsuccessful due to network connectivity.";
	      break;
	    case 3:
	      errorMessage = "The ad request was successful, but no ad was returned due to lack of ad inventory";
	      break;
	    default:
	      errorMessage = "Unknown status code received from provider";
	    }

	    return errorMessage;
	  }
}
