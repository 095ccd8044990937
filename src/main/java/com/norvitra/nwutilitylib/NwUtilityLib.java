/*
 * A process-wide helper that Android app code uses for device facts, server requests, local
 * notifications and cloud file storage. Nearly all state is static (the activity, the delegate,
 * environment values, the notification id map and the cloud instance), so setup order matters.
 * SetDelegate and initEnvironmentParams must run before server calls, initAppContext before
 * anything that reads the activity, and the static onCreate before any cloud read, write or
 * sign-in. Server calls build a JSON body holding an op number plus the values from
 * addCommonParameters, then send it through NwHttpConnection together with the delegate.
 * Notifications are either passed on to NotificationsManager or, on the deprecated path, scheduled
 * here as AlarmManager broadcasts to NotificationPublisher.
 */
package com.norvitra.nwutilitylib;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.norvitra.Utils.NotificationPublisher;
import com.norvitra.Utils.NwHttpConnection;
import com.norvitra.Utils.NwUtilityLibConstants;
import com.norvitra.nwutilitylib.Notifications.NotificationsManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NwUtilityLib
{
	 private final String TAG = "NwUtilityLib";
	 private static String mServerAddress;
	 private static NwUtilityLib sharedInstance = null;
	 private static NwGoogleCloud cloudInstance = null;
	 private static NwUtilityLibDelegate mUtilityLibDelegate;
	 private static String mLanguageCode;
	 private static String mBundleId;
	 /**
	  * Last numeric id given out by the deprecated scheduler. It is also the request code of each
	  * alarm's PendingIntent, so distinct ids keep one alarm from replacing another.
	  */
	 private static int mNotificationCount;
	 private static Activity mActivity;
	
	 /**
	  * Maps caller notification ids to numeric ids. Although static, it is created only by the
	  * constructor, so it stays null until sharedInstance() or a constructor call has run.
	  */
	 private static Map <String, Integer> mMapNotification;
	 
	 /**
	  * The value -1 means no icon has been set, and the deprecated scheduler then refuses to post.
	  */
	 private static int mIconId = -1;
	
	 /**
	  * Implemented in native code; initAppContext calls it only after the activity and
	  * NotificationsManager context are in place.
	  */
	 public native static void nativeInit();


	
	 /**
	  * Each construction replaces the static map, which discards every id recorded so far.
	  */
	 public NwUtilityLib()
	 {
		 mMapNotification = new HashMap<String, Integer>();
	 }
	 
	 public static NwUtilityLib sharedInstance() {
	    	if(sharedInstance == null) {
	    		sharedInstance = new NwUtilityLib();
	    	}
	    	return sharedInstance;
	    }

	 /**
	  * Synchronized on the class; the cancel runnable reads the map through this accessor on the
	  * UI thread.
	  */
	 public static synchronized Map <String, Integer> getMapNotification()
	 {
		 return mMapNotification;
	 }
	
	 public void SetDelegate(NwUtilityLibDelegate utilityDelegate)
	 {
	     mUtilityLibDelegate = utilityDelegate;
	 }
	 
	 /**
	  * Stored values are read when later calls run: appid and lang by addCommonParameters, and the
	  * address each time a connection is created.
	  */
	 public void initEnvironmentParams(String bundleId, String languageCode, String serverAddress)
	 {
		 mLanguageCode = languageCode;
		 mBundleId = bundleId;
		 mServerAddress = serverAddress;
	 }
	 
	 /**
	  * The activity is stored first because the next line derives NotificationsManager's context
	  * from it.
	  */
	 public void initAppContext(Activity context, Bundle savedBundle)
	 {
		 mActivity = context;
		 NotificationsManager.SetContext(mActivity.getApplicationContext(), savedBundle);
		 nativeInit();
	 }
	 
	 // deprecated; use instead setDefaultIconsForNotifications
	 @Deprecated
	 public void setNotificationIcon(int iconIdParam)
	 {
		 mIconId = iconIdParam;
	 }
	 
	 public void setDefaultIconsForNotifications(int nSmallIconId, int nLargeIconId)
	 {
		 NotificationsManager.setDefaultLargeNotificationIcon(nLargeIconId);
		 NotificationsManager.setDefaultSmallNotificationIcon(nSmallIconId);
	 }
	 
	 public void changeServerAddress(String serverAdr)
	 {
	    mServerAddress = serverAdr;
	 }
	 
	 /**
	  * Returns null when there is no activity or the package lookup throws.
	  */
	 public String getVersionName()
	 {
		 String versionName = null;
		if (mActivity != null)
		{
			PackageManager manager =    mActivity.getApplicationContext()
				    .getPackageManager();
			PackageInfo info = null;
			try {
				info = manager.getPackageInfo(
				    mActivity.getApplicationContext().getPackageName(), 0);
				versionName = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		 return versionName;
	 }
	 
	 public String getOsVersion()
	 {
		 return android.os.Build.VERSION.RELEASE;
	 }
	 
	 /**
	  * Sends op 8 with the user id. Returns true once sendRequest reports success, and false on a
	  * missing delegate or user id, a false send result, or an exception.
	  */
	 public boolean CheckDailyGiftAvailable(String userIdParam)
	 {
			if (mUtilityLibDelegate == null) {
				Log.e(TAG, "CheckDailyGiftAvailable: null delegate; call will be ignored");
				return false;
			} 
			if (userIdParam == null) {
				Log.e(TAG, "CheckDailyGiftAvailable: null userId; call will be ignored");
				return false;
			}
			
			JSONObject json = new JSONObject();
			String strJson = "";
			try
			{
			    json.put("op", 8);
			    json.put("pid", userIdParam);
			    // addCommonParameters adds fields to this same object and returns it.
			    json = addCommonParameters(json);
			    strJson = json.toString();
			    
			    NwHttpConnection conn = new NwHttpConnection(mServerAddress, mUtilityLibDelegate); //create connection with the server
			    try {
			    	// The length is measured in encoded bytes, not characters, because non-ASCII
			    	// characters take more than one byte. The op number is passed again as the
			    	// last argument.
			    	if (conn.sendRequest("/Api/getAvailableGift", strJson, strJson.getBytes().length, 8 ) == false) // send request and error handling
			    		return false;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
			catch (JSONException e)
			{
			    e.printStackTrace();
			    return false;
			}
			return true;
	 }
	 
	 /**
	  * Sends op 24 with the store value; the result mirrors CheckDailyGiftAvailable, minus the
	  * user-id check.
	  */
	 public boolean CheckForceUpdate(NwUtilityLibConstants.NW_UTILITY_STORE store)
	 {
		 if (mUtilityLibDelegate == null) {
				Log.e(TAG, "CheckForceUpdate: null delegate; call will be ignored");
				return false;
			}
		 	 JSONObject json = new JSONObject();
			 NwHttpConnection conn = new NwHttpConnection(mServerAddress, mUtilityLibDelegate); //create connection with the server
				 try
				 {
				    json.put("op", 24);
				    json.put("platform", store);
				    json = addCommonParameters(json);
				 } catch (JSONException e) {
						e.printStackTrace();
						return false;
					} 	
			    
			    try {
			    	if (conn.sendRequest("/Other/checkVersion", json.toString(), json.toString().getBytes().length, 24 ) == false) // send request and error handling
			    		return false;
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
				
				
			
			return true;
	 }
	 
	 /**
	  * Package-private helper that adds appid and lang to the given object and returns it, or
	  * returns null if a put throws.
	  */
	 JSONObject addCommonParameters(JSONObject jsonParam) {
			JSONObject json = jsonParam;
			try {
				json.put("appid", mBundleId);
				json.put("lang", mLanguageCode);
			} catch (JSONException e) {
				e.printStackTrace();
				json = null;
			}
			return json;
		}
	
	 public void ScheduleLocalNotif(String[] aNotifsStr)
	 {
		 NotificationsManager.JScheduleNotifications(aNotifsStr);
	 }
	 
	 public void CancelLocalNotif()
	 {
		 NotificationsManager.CancelAllSystemNotifications();
	 }
	 
	 // deprecated; use instead ScheduleLocalNotif(String[] aNotifsStr)
	 @Deprecated
	 public void ScheduleLocalNotif(String notifIdParam, int secondsBeforeFireParam, final String titleParam, final String messageParam)
	 {
		 // Each guard logs and returns before any id is assigned or any alarm is set.
		 if (mActivity == null) {
				Log.e(TAG, "ScheduleNotif: null activity; call will be ignored");
				return;
			}
			
			if (titleParam == null) {
				Log.e(TAG, "ScheduleNotif: null titleParam; call will be ignored");
				return;
			}
			
			if (messageParam == null) {
				Log.e(TAG, "ScheduleNotif: null messageParam; call will be ignored");
				return;
			}
			
			Context appContext = mActivity.getApplicationContext();
			if (appContext == null) {
				Log.e(TAG, "ScheduleNotif: null appContext; call will be ignored");
				return;
			}
			
			// The first entry in an empty map gets 0 and each later call increments. For example,
			// "a" and then "b" get 0 and 1; if both are cancelled, the next call starts again at
			// 0. Reusing an id overwrites its entry.
			if (mMapNotification.isEmpty()) {
				mNotificationCount = 0;
				mMapNotification.put(notifIdParam, mNotificationCount);
			} else {
				mNotificationCount++;
				mMapNotification.put(notifIdParam, mNotificationCount);
			}
			
			final Notification.Builder builder = new Notification.Builder(appContext);
			builder.setContentTitle(titleParam);
			builder.setContentText(messageParam);
			builder.setAutoCancel(true);
			
			// Tapping opens the current activity's class. All notifications share request code 0
			// here, so FLAG_UPDATE_CURRENT reuses one PendingIntent.
			Intent notificationIntent = new Intent(appContext, mActivity.getClass());
			PendingIntent intent = PendingIntent.getActivity(appContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(intent);
		
			// The id has already been stored in the map, so a call that stops here still uses up a
			// number.
			if (mIconId == -1) {
				Log.e(TAG, "ScheduleNotif: iconId not set; Please call setNotificationIcon(int nIconId);  call will be ignored");  
				return;
			}
		
			builder.setSmallIcon(mIconId);
			final Notification notification;
			
			// Notification.Builder.build() exists only from API 16; older levels use
			// getNotification().
			if (android.os.Build.VERSION.SDK_INT < 16)
			{
				notification = builder.getNotification();
			}
			else
			{
				notification = builder.build();
			}
			
			// Assigning the field replaces every flag set by the builder with auto-cancel alone.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			
			final Intent nIntent = new Intent(appContext, NotificationPublisher.class);
			nIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, mNotificationCount);
			nIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
			// The cancel path rebuilds an intent to the same receiver with the same request code.
			// PendingIntent matching ignores extras, so that intent finds this alarm.
			final PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, mNotificationCount, nIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			// Elapsed realtime counts time since boot, including sleep, and the WAKEUP type wakes
			// the device. For example, 90 seconds gives now + 90000 ms. The cast to long before
			// multiplying avoids int overflow for values above 2147483 seconds.
			long nMillisNow = SystemClock.elapsedRealtime();
			long nSecsBeforeFire = (long)secondsBeforeFireParam;
			long futureInMillis = nMillisNow + nSecsBeforeFire * 1000; 
			AlarmManager alarmManager = (AlarmManager)appContext.getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
	 }
	 
	 // deprecated; use instead CancelLocalNotif()
	 @Deprecated 
	 public void CancelLocalNotif(String nNotifIdParam)
	 {
		 // Both the null and empty cases log and return without touching alarms.
		 if (mMapNotification == null) {
			 Log.e(TAG, "CancelLocalNotif: notifications queue is empty; call will be ignored");
			 return;
		 } else if (mMapNotification.isEmpty()) {
			 Log.e(TAG, "CancelLocalNotif: notifications queue is empty; call will be ignored");
			 return;
		 }
		 
		 if (!mMapNotification.containsKey(nNotifIdParam)) {
			 Log.e(TAG, "CancelLocalNotif: the requested notification was not scheduled; call will be ignored");
			 return;
		 }
		 // The anonymous Runnable keeps the id in a field set through init(). init() returns the
		 // Runnable itself, which lets it be built and passed inline.
		 mActivity.runOnUiThread((new Runnable() {
			String notifId;
			public void run() {
				if (getMapNotification() != null)
				{
					// The stored numeric id becomes the request code used to rebuild the scheduled
					// PendingIntent, so AlarmManager.cancel can find it. The entry is removed
					// afterwards.
					int nNotifId = getMapNotification().get(notifId);
					 Context appContext = mActivity.getApplicationContext();
					 final Intent nIntent = new Intent(appContext, NotificationPublisher.class);
					 PendingIntent pIntent = PendingIntent.getBroadcast(appContext, nNotifId, nIntent, 0);
					 AlarmManager aMgr = (AlarmManager)appContext.getSystemService(Context.ALARM_SERVICE);
					 aMgr.cancel(pIntent);
					 getMapNotification().remove(notifId);
				}
			}
			
			public Runnable init(String notifIdParam)
			{
				notifId = notifIdParam;
				return this;
			}
		}.init(nNotifIdParam)));
	 }
	 
	 /**
	  * Tries the store app's URI first and opens the web page only if no activity handles it.
	  * FLAG_ACTIVITY_NEW_TASK is required because the start goes through the application context,
	  * not the activity.
	  */
	 public void RateMe(String mAppPackageName)
	 {
		 Context appContext = mActivity.getApplicationContext(); 
		 try {
			  Intent l_Rate = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mAppPackageName));
			  l_Rate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			  appContext.startActivity(l_Rate);
		} catch (ActivityNotFoundException e) {
			 Intent l_Web = new Intent(Intent.ACTION_VIEW,
			 Uri.parse("http://play.google.com/store/apps/details?id=" + mAppPackageName));
			 l_Web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 appContext.startActivity(l_Web);
		}
	 }
	 
	 /**
	  * True only when an active network exists and reports itself connected.
	  */
	 public boolean hasInternetConnection() {
		 System.out.println("java hasInternetConnection");
		 if (mActivity == null) {
			 Log.e(TAG, "null activity. Please call initAppActivity");
			 return false;
		 }
		 boolean result = false;
		 ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		 NetworkInfo netInfo = cm.getActiveNetworkInfo();
		 if (netInfo != null && netInfo.isConnected()) {
                 result = true;
		 }

		return result;
	}
	
		 /**
		  * Returns true once WriteFile has been called, and false if any check fails.
		  */
		 public boolean WriteFileToCloud(String fileName, byte[] data, int dataByteSize)
		 {
		 	// This limit is checked before the name and sign-in, so an oversized call fails
		 	// regardless of the other arguments.
		 	if (dataByteSize > 25165824)
			{
				Log.e(TAG, "Data is limited to 3 MB!");
				return false;
			}
		 	if (fileName == null)
		 	{
		 		Log.e(TAG, "Filename cannot be null");
		 		return false;
		 	}
		 	if (NwGoogleCloud.sharedInstance().isLoggedInToGoogle() == false)
		 	{
		 		Log.e(TAG, "User is not logged in");
		 		return false;
		 	}
		 	if (cloudInstance != null)
			{
				cloudInstance.WriteFile(fileName, data);
				return true;
		 	}
			Log.e(TAG, "Please call NwUtilityLib.OnCreate first!");
		 	return false;
		 }
		 
		 /**
		  * Checks run in a different order than in WriteFileToCloud: first the instance, then the
		  * name, then sign-in. True means readData was called.
		  */
		 public boolean ReadDataFromCloud(String fileName)
		 {
		 	if (cloudInstance == null)
		 	{
		 		Log.e(TAG, "Please call NwUtilityLib.OnCreate first!");
		 		return false;
		 	}
		 	
		 	if (fileName == null)
		 	{
		 		Log.e(TAG, "Filename cannot be null");
		 		return false;
		 	}
		 	
		 	if (NwGoogleCloud.sharedInstance().isLoggedInToGoogle() == false)
		 	{
		 		Log.e(TAG, "User is not logged in");
		 		return false;
		 	}
		 	
		 	cloudInstance.readData(fileName);
			return true;
		 }

	/**
	 * Three checks run in order, and the first hit returns true: test-keys in the build tags, a
	 * known su path that exists, and then which finding su. False means none matched. Any
	 * exception while running which also counts as false.
	 */
	public boolean isDeviceRooted() {
		boolean result = true;
		String buildTags = android.os.Build.TAGS;

		// check if device build contains testkeys
		if (buildTags != null && buildTags.contains("test-keys")) {
			return result;
		}

		String[] paths = { "/system/app/Superuser.apk", "/sbin/su",
				"/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
				"/data/local/bin/su", "/system/sd/xbin/su",
				"/system/bin/failsafe/su", "/data/local/su" };
		// check if directory /system/app/Superuser.apk exists or if any
		// directories from paths exists
		for (String path : paths) {
			if (new File(path).exists())
				return result;
		}

		// try to exec the command su (to check if it is found)
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(
					new String[] { "/system/xbin/which", "su" });
			BufferedReader in = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			// which prints a path only when it finds the binary, so any first line of output
			// counts as found.
			if (in.readLine() != null)
				return result;
			else
				return false;
		} catch (Throwable t) {
			return false;
		} finally {
			// Destroying the process releases it whichever branch returns.
			if (process != null)
				process.destroy();
		}
	}
		
		public boolean isAppInstalledFromPlayStore()
		{
			if (mActivity == null)
			{
				Log.e(TAG, "Null main activity! Cannot check the source of the download");
				return false;
			}
			
			PackageManager pManager = mActivity.getPackageManager();
			if (pManager == null)
			{
				Log.e(TAG, "Null package manager! Cannot check the source of the download");
				return false;
			}
			
			String installerName = pManager.getInstallerPackageName(mActivity.getPackageName());
			// True only for that exact installer package name. A null installer, which the
			// platform reports for some install routes, gives false.
			if (installerName != null && installerName.equals("com.android.vending"))
				return true;
			
			return false;
		}
		
		/**
		 * Returns the raw installer package name, or null on a missing activity, a missing
		 * manager, or no recorded installer.
		 */
		public String getApplicationSource()
		{
			if (mActivity == null)
			{
				Log.e(TAG, "Null main activity! Cannot check the source of the download");
				return null;
			}
			
			PackageManager pManager = mActivity.getPackageManager();
			if (pManager == null)
			{
				Log.e(TAG, "Null package manager! Cannot check the source of the download");
				return null;
			}
			
			String installerName = pManager.getInstallerPackageName(mActivity.getPackageName());
			return installerName;
		}
		
	/**
	 * Creates the cloud instance once, from the stored activity and delegate, so initAppContext
	 * and SetDelegate must run first. Later calls reuse that instance and only forward the bundle.
	 */
	public static void onCreate(Bundle savedInstanceState) {
		if (cloudInstance == null) {
			NwGoogleCloud.initCloud(mActivity, mUtilityLibDelegate);
			cloudInstance = NwGoogleCloud.sharedInstance();
		}
		cloudInstance.onCreate(savedInstanceState);	
	}

	public static void onResume() {
		// Without an activity there is no manager to clear, so nothing, including the counter
		// reset, happens.
		NotificationManager nMgr = null;
		if (mActivity != null)
		{
			nMgr = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		} else
			return;
		if (nMgr != null) {
			// Clears every notification this app shows. The id counter restarts at 0 only when
			// mMapNotification holds no entries; entries already in it are kept.
			if (mMapNotification == null || mMapNotification.isEmpty())
				mNotificationCount = 0;
			nMgr.cancelAll();
		}
	}
	
	/**
	 * Requires the static onCreate to have created the cloud instance; otherwise it only logs.
	 */
	public void signInToGoogle()
	{
		if (cloudInstance != null)
		{
			cloudInstance.signIn();
    	} else
    	{
    		Log.e(TAG, "Please call NwUtilityLib.OnCreate first!");
    	}
	}
		
	/**
	 * Forwards activity results to the cloud instance. Results arriving before onCreate has
	 * created it are dropped without a log.
	 */
	public static void onActivityResult(int requestCode, int responseCode, Intent intent) {
		if (cloudInstance != null)
		{
			cloudInstance.onActivityResult(requestCode, responseCode, intent);
		}
	}

}
