package com.zenlelor.nusdk.pushnotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;

import com.zenlelor.nusdk.core.NuCallBack;
import com.zenlelor.nusdk.core.NuCore;
import com.zenlelor.util.JSONMessagePayload;
import com.zenlelor.util.log.UtilLog;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 	An additional PROCESS wake lock is held while the custom payload 
 * 	is processed in a separate thread, so both wake locks can 
 * 	run concurrently.
 */

public abstract class AbstractC2DMPushNotificationReceiver extends IntentService {
	
    // Extras in the registration callback intents.
    public static final String EXTRA_UNREGISTERED = "unregistered";
    public static final String EXTRA_ERROR = "error";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    
    // Intent and intent attributes used by the C2DM library.
    public static final String REGISTRATION_CALLBACK_INTENT =
                    "com.google.android.c2dm.intent.REGISTRATION";
    private static final String C2DM_INTENT = "com.google.android.c2dm.intent.RECEIVE";
    private static final String C2DM_RETRY =
                    "com.google.android.c2dm.intent.RETRY";
    private static final String TAG = "C2DM_REGID";
    // Error reported by G while registering, retry will be scheduled
    public static final String ERR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
    
    // Registration error code, will not be retried
    public static final String ERR_ACCOUNT_MISSING = "ACCOUNT_MISSING";
    public static final String ERR_AUTHENTICATION_FAILED = "AUTHENTICATION_FAILED";
    public static final String ERR_TOO_MANY_REGISTRATIONS = "TOO_MANY_REGISTRATIONS";
    public static final String ERR_INVALID_SENDER = "INVALID_SENDER";
    public static final String ERR_PHONE_REGISTRATION_ERROR = "PHONE_REGISTRATION_ERROR";
    
    // Error codes from from 3rd party service
    public static final String ERR_INVALID_PARAMETERS = "INVALID_PARAMETERS";
    
    private static final String WAKELOCK_KEY = "namco.wireless.push.C2DMWakeLock";
    /**
     * Shared by every intent. runIntentInService creates and acquires it, and onHandleIntent
     * releases it once per intent. Intents must therefore arrive through runIntentInService, or
     * the release has no matching acquire.
     */
    private static PowerManager.WakeLock mWakeLock;
	private static final String PROCESS_WAKELOCK_KEY_ROOT = "namco.wireless.push.MessageProcWakeLock";
	/**
	 * Makes each message's processing wake lock tag distinct. For example, the third message gets
	 * the tag "namco.wireless.push.MessageProcWakeLock3".
	 */
	private static int iMessageCount = 0;
    // Alert types
    public static final int ALERT_DIALOG = 0;
    public static final int ALERT_TOAST = 1;
    public static final int ALERT_STATUSBAR = 2;
    public static final int ALERT_SILENT = 999;	//ignore
    public static final int ALERT_FAILED = -1;
    
    // values of user's button tap
    public static final int BTN_CLOSE = 0;				// CLOSE
    public static final int BTN_CLOSE_AND_VIEW = 1;		// VIEW and CLOSE
    
    public static boolean bEnablePush = true;
    
    /**
     * Overwritten by every message that carries a parseable campaign_id, so it holds the most
     * recent one.
     */
    private static int nCampaignId = 0;
    protected static Context m_mainActivity = null; 
    protected static String SENDER_ID = null;
    protected static String MAIN_PACKAGE = null;
    protected static String MAIN_ACTIVITY = null;
    private static String mMainPackage;
    private static String mMainActivity;
    
    static boolean m_bPushNotificationOneButton = false;
    
    /**
     * Initialization of the push notification receiver
     * @param mainActivity - Activity of main module
     * @param senderID - C2DM sender ID
     */
    public static void init(Activity mainActivity, String senderID) {
    	if (mainActivity == null) {
			NuCore.notifyErrorListener(new PushNotificationErrors.Initialize("AbstractC2DMPushNotificationReceiver.init: Passed Activity is null."));
    	} else {
    		m_mainActivity = mainActivity;
        	SENDER_ID = senderID;
        	MAIN_PACKAGE = mainActivity.getPackageName();
        	// Stored with a leading dot and no package, for example ".MainActivity".
        	MAIN_ACTIVITY = "."+mainActivity.getClass().getSimpleName();
    	}
    }
    
    public static void setOneButtonPush(boolean one) {
    	m_bPushNotificationOneButton = one;
    }
    
    public static boolean oneButtonPush() {
    	return m_bPushNotificationOneButton;
    }
    
    /**
     * The sender ID becomes the IntentService worker name. The package and activity are kept in
     * statics that PushLauncherUtils reads without an instance.
     */
    public AbstractC2DMPushNotificationReceiver(String senderId, String mainPackage, String mainActivity) {
		super(senderId);
		mMainPackage = mainPackage;
		mMainActivity = mainActivity;
	}
    
    public static int getCampaignId() {
    	return nCampaignId;
    }
    
    public static void setCampaignId(int id) {
    	nCampaignId = id;
    }
    
    public static String getMainPackage() {
    	return mMainPackage;
    }
    
    public static String getMainActivity() {
    	return mMainActivity;
    }

    public static String getSenderID() {
    	return SENDER_ID;
    }
    
    /**
     * Called when a cloud message has been received.
     *
     */
    private void onMessage(final Context context, Intent intent) {
    	
    	UtilLog.d(TAG, "onMessage() called");
    	// Incremented before the extras check, so every received message consumes a number.
    	iMessageCount++;
    	
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String msg = (String)extras.get("testdata");	// JSON Message
            try {
   
            	// Strings must be loaded before parsing, because parseJSONMessage localizes the
            	// title and body.
            	if (!NuCore.isNUStringsLoaded())
    				NuCore.initNUStrings(context);  
            	
            	final JSONObject JObject = new JSONObject(msg);
                UtilLog.d(TAG, "onMessage> "+msg);
                PushLauncherUtils.parseJSONMessage(context, JObject); // this will either send a broadcast to the main activity and trigger some action, or problem occurs
                
        		// A second, per-message lock is needed. onHandleIntent releases mWakeLock as soon
        		// as onMessage returns, while the payload thread may still be running.
        		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);    		
        		final PowerManager.WakeLock procWakeLock = pm.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, PROCESS_WAKELOCK_KEY_ROOT + iMessageCount);
            	
        		// Acquire the lock
        		procWakeLock.acquire();
            	
        		Thread procWakeLockThread = new Thread(new Runnable()
                {
					
					@Override
					public void run() {
						onProcessCustomPayloadToImplement(new JSONMessagePayload(JObject));
		                
		                // Release the lock
			    		procWakeLock.release();
					}
                });
        		procWakeLockThread.setName("C2DMPushNotificationReceiver-procWakeLockThread");
        		// start() returns at once, so onHandleIntent can release the service wake lock
        		// without waiting for the payload.
        		procWakeLockThread.start();
            } catch (JSONException je) {
            	// Malformed JSON is only logged. The exception fires before the processing lock is
            	// created, so nothing is left held.
            	UtilLog.d(TAG, "parseJSONMessage> EXCEPTION: " + je.getMessage());
            }
        }
    }

    /**
     * Called when the registration has failed.
     *
     * @param context
     * @param errorId
     */
    private void onRegisterFailure(Context context, String errorId) {
        // Show a global notification
        context.sendBroadcast(new Intent("com.google.ctp.UPDATE_UI"));
    }    
 
    /**
     * Called when a registration token has been received.
     *
     * @param context
     * @param registrationId
     * @throws IOException
     */
    private void onRegisterSuccess(Context context, String registrationId) throws IOException {
        registerWithServerToImplement(context, registrationId);
    }

    protected abstract void registerWithServerToImplement(Context context, String registrationId);
    
    /**
     * Called when the device has been unregistered.
     *
     * @param context
     */
    private void onUnregistered(Context context) {
        String deviceRegistrationID = C2DMessaging.getRegistrationId(context);
        C2DMessaging.clearRegistrationId(context);
        unregisterWithServerToImplement(context, deviceRegistrationID);
    }
    
    protected abstract void unregisterWithServerToImplement(Context context, String registrationId);
    
    protected abstract void onProcessCustomPayloadToImplement(JSONMessagePayload payloadDict);

    @Override
    public final void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        try {
        // Unknown actions do nothing, but the wake lock below is still released for them.
        if (intent.getAction().equals(REGISTRATION_CALLBACK_INTENT)) {
            handleRegistration(context, intent);
        } else if (intent.getAction().equals(C2DM_INTENT)) {
            onMessage(context, intent);
        } else if (intent.getAction().equals(C2DM_RETRY)) {
            register(context);
        }
        // Release the power lock, so phone can get back to sleep.
        // The lock is reference counted by default, so multiple
        // messages are ok.

        // onMessage() needs to spawn a thread - if it's done, it'll spawn it
        // and return immediately, and the wakelock is released.
        } finally {
        mWakeLock.release();
        }
    }
    
    /**
     * called from the Broadcast Receiver and will start the service to handle the data.
     * @param context
     * @param intent
     */
    public static void runIntentInService(Context context, Intent intent) { 
        // Created lazily on the first delivery and reused for all later ones.
        if (mWakeLock == null) {
            //This is called from BroadcastReceiver, there is no init.
            PowerManager pm = (PowerManager) context.getSystemService(
                    Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    WAKELOCK_KEY);
        }
        mWakeLock.acquire();
        // Redirects the intent to the concrete service whatever component it originally named.
        intent.setClassName(context, PushNotificationReceiver.class.getName());
        context.startService(intent);
    }

    private void handleRegistration(final Context context, Intent intent) {
        String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
        String error = intent.getStringExtra(EXTRA_ERROR);
        String removed = intent.getStringExtra(EXTRA_UNREGISTERED);
        
        UtilLog.d(TAG, "dmControl: registrationId = " + registrationId + ", error = " + error + ", removed = " + removed);
        // Precedence is unregistered first, then error, then success. A success is handled only
        // when neither of the other extras is present.
        if (removed != null) {
            onUnregistered(context);
            // Remember we are unregistered
            C2DMessaging.clearRegistrationId(context);
            return;
        } else if (error != null) {
            // we are not registered, can try again
            C2DMessaging.clearRegistrationId(context);
            // Registration failed
            UtilLog.e(TAG, "Registration error " + error);
            onRegisterFailure(context, error);
            // Only this error is retried; the other registration errors are final.
            if ("SERVICE_NOT_AVAILABLE".equals(error)) {
                long backoffTimeMs = C2DMessaging.getBackoff(context);
                UtilLog.d(TAG, "Scheduling registration retry, backoff = " + backoffTimeMs);
                Intent retryIntent = new Intent(C2DM_RETRY);
                // Request code 0 and flags 0 make every retry reuse the same PendingIntent. A
                // newer alarm therefore replaces a pending one instead of adding another. The
                // RETRY broadcast returns here and calls register().
                PendingIntent retryPIntent = PendingIntent.getBroadcast(context,
                        0 /*requestCode*/, retryIntent, 0 /*flags*/);
                AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + backoffTimeMs, retryPIntent);
                // Next retry should wait longer.
                backoffTimeMs *= 2;
                C2DMessaging.setBackoff(context, backoffTimeMs);
            }
        } else {
            try {
                // Stored before the server call, because enablePush reads the ID back from
                // C2DMessaging.
                C2DMessaging.setRegistrationId(context, registrationId);
                onRegisterSuccess(context, registrationId);
            } catch (IOException ex) {
                UtilLog.e(TAG, "Registration error " + ex.getMessage());
            }
        }
    }

    public static void setPushCallback(NuCallBack cb) {
    	NuCore.setPushCallback(cb);
    }
    
    /**
     * Registers the device for C2DM push. Waits in a background thread until NuCore has initialized.
     * @param context
     */
    public static void register(final Context context) {
    	(new Thread() {
    		public void run() {
    			
    			//check that client has been initialized
    			while(!NuCore.isInitSuccessfull()) {
					try { Thread.sleep(3000); } catch (Exception e) {} 
    			}
    			
    	        // Below API 8 nothing is sent and no registration callback arrives.
    	        if (Build.VERSION.SDK_INT >= 8) {
    	            // Version 8 and on have support for registration in the OS, after
    	            // normal account setup in settings.     			
    	            Intent registrationIntent = new Intent(
    	                    "com.google.android.c2dm.intent.REGISTER");
    	            registrationIntent.setPackage("com.google.android.gsf");
    	            registrationIntent.putExtra("app",
    	                    PendingIntent.getBroadcast(context, 0, new Intent(), 0));
    	            registrationIntent.putExtra("sender", SENDER_ID);
    	            context.startService(registrationIntent);
    	        }
    			
    		}
    	}).start();
    }
    
    
    /* Manually UNREGISTERS the app. */
    public static void unregister(Context context) {
    	// Unlike register, this does not wait: before NuCore initializes it does nothing.
    	if (NuCore.isInitSuccessfull()) {
	        if (Build.VERSION.SDK_INT >= 8) {
	            Intent regIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
	            regIntent.setPackage("com.google.android.gsf");
	            regIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
	            context.startService(regIntent);
	        }
    	}

    }      
}
