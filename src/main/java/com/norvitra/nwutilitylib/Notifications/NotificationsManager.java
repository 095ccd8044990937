/*
 * Schedules local notifications described as JSON strings through AlarmManager, and keeps a copy
 * of the list in a private file so they can later be cancelled or re-armed. SetContext must run
 * first, because every other entry point reads the shared static context. JScheduleNotifications
 * writes the list with DumpNotificationsToFile. For each entry it then builds a Notification with
 * CreateUINotification, wraps it in a broadcast PendingIntent to NotificationPublisher keyed by
 * the JSON "id", and sets an elapsed-realtime alarm at GetNotificationFireDateInMillis.
 * CancelAllSystemNotifications and RescheduleNotificationsAfterReboot read the file back with
 * JReadNotificationsFromFile and rebuild the same PendingIntents.
 */
package com.norvitra.nwutilitylib.Notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.norvitra.Utils.NotificationPublisher;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsManager {
	
	/**
	 * Values of the JSON "type" key. For type 0, "seconds" is an absolute wall-clock time in epoch
	 * seconds. For type 1, it is a delay counted from the moment of scheduling.
	 */
	static final int NOTIFICATION_TYPE_FIXED_DATE = 0;
	static final int NOTIFICATION_TYPE_DATE_DEPENDANT_ON_PAUSE = 1;

	/**
	 * Shared by every method here and never cleared; the launch bundle is only read by
	 * JGetLaunchNotifID.
	 */
	static Context 			m_MainContext 					= null;
	static Bundle 			m_LaunchBundle					= null;
	
	public static String tag                    = "NotificationsManager";
	/**
	 * Private app file holding the last scheduled list, in the binary layout written by
	 * DumpNotificationsToFile.
	 */
	public static String m_sFilename			= "notifsdump.txt";
	
	/**
	 * Fallback drawable ids used when a notification JSON names no usable icon; 0 means no
	 * fallback, so the builder's icon setter is skipped.
	 */
	static int mLargeIconId = 0;
	static int mSmallIconId = 0;

	public static void SetContext(Context c, Bundle launchBundle)
	{
		m_MainContext = c;
		m_LaunchBundle = launchBundle;
		
		Log.i(tag, "Init");
	}
	
	public static void setDefaultLargeNotificationIcon(int iconIdParam)
	{
		mLargeIconId = iconIdParam;
	}
	
	public static void setDefaultSmallNotificationIcon(int iconIdParam)
	{
		mSmallIconId = iconIdParam;
	}
	
	/**
	 * Removes every shown notification, then cancels pending alarms. AlarmManager only cancels an
	 * alarm whose PendingIntent matches, so each stored entry's PendingIntent is rebuilt with the
	 * same target class and request code ("id").
	 */
	public static void CancelAllSystemNotifications( ) 
	{
		Log.i(tag, "CancelAllSystemNotifications");
		if (m_MainContext == null) {
			Log.w(tag, "CancelAllSystemNotifications - Main Context is null. Call Init!");
			return;
		}
		
		NotificationManager nMgr = (NotificationManager)m_MainContext.getSystemService(Context.NOTIFICATION_SERVICE);
		nMgr.cancelAll();
		
		AlarmManager alarmManager = (AlarmManager) m_MainContext.getSystemService(Context.ALARM_SERVICE);
		
		//now read the dump file and remove all the pending intents scheduled
		String[] aNotifs = JReadNotificationsFromFile();
		if (aNotifs == null) {
			Log.d(tag, "CancelAllSystemNotifications - There are no notifications scheduled");
			return;
		}
		
		for (int i = 0; i < aNotifs.length; i++) {
			// Null slots appear when the file read stopped partway through, because the array is
			// sized from the count before the strings are read.
			if (aNotifs[i] == null) continue;
			
			JSONObject json = null;
			try {
				json = new JSONObject(aNotifs[i]);
			} 
			catch (JSONException e) { 
				continue;
			}
			catch (NullPointerException e) {
				continue;
			}
			PendingIntent pendingIntent = getPendingIntentForNotification(json );
			if (pendingIntent != null) {
				alarmManager.cancel(pendingIntent);
			}
		}
		// Deleting the dump makes later reads return null, so a reschedule pass finds nothing to
		// re-arm.
		m_MainContext.deleteFile(m_sFilename);
	}
	
	/**
	 * The request code is the JSON "id" cast to int. A missing id gives 0, so all such entries
	 * share one PendingIntent, and FLAG_UPDATE_CURRENT lets the last one built replace the earlier
	 * extras.
	 */
	public static PendingIntent getPendingIntentForNotification(JSONObject json ) {
	
		PendingIntent retVal = null;
		if (json == null)
			return null;
		Notification notif = CreateUINotification(json, json.toString());
		
		long nNotifId = 0;
		try {
			nNotifId = json.getLong("id");
		} catch (JSONException e1) {
		}
		if (m_MainContext == null) {
			Log.w(tag, "getPendingIntentForNotification - appContext is null. Call Init!");
			return retVal;
		}
        Intent notificationIntent = new Intent(m_MainContext, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, (int)nNotifId);
        
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notif);
        retVal = PendingIntent.getBroadcast(m_MainContext, (int)nNotifId, notificationIntent , PendingIntent.FLAG_UPDATE_CURRENT);
        return retVal;
    }
	
	/**
	 * Resolves a drawable by the name stored under sTag. A missing key, an empty string or an
	 * unknown name (getIdentifier returns 0) yields nDefaultID. For example,
	 * "small_icon":"ic_star" resolves to the id of drawable ic_star.
	 */
	public static int GetImageResourceId(JSONObject notif_json, String sTag, int nDefaultID) {
		int nRetVal = 0;
        String sImageStr = null;
        try {
            sImageStr = notif_json.getString(sTag);
        } 
        catch(JSONException e) { 
        }
        if (sImageStr != null && sImageStr.length() > 0) 
            nRetVal = m_MainContext.getResources().getIdentifier(sImageStr , "drawable", m_MainContext.getPackageName());
        
        if (nRetVal == 0) 
        	nRetVal = nDefaultID;
        
        return nRetVal;
	}
	
	public static Uri GetRawSoundUri(JSONObject notif_json, String sTag) {
		Uri sRetVal = null;
		int nSongResID = 0;
        String sSongStr = null;
        try {
            sSongStr = notif_json.getString(sTag);
        } 
        catch(JSONException e) {
        }
        if (sSongStr != null && sSongStr.length() > 0) 
            nSongResID = m_MainContext.getResources().getIdentifier(sSongStr , "raw", m_MainContext.getPackageName());
        
        if (nSongResID != 0) 
        	sRetVal = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + m_MainContext.getPackageName() + "/" + nSongResID);
        if (sRetVal == null)
        	sRetVal = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION); // default notification sound
        
        return sRetVal;
	}
	
	/**
	 * Reads title, body and category in one try block, so if "title" is missing the other two also
	 * stay "". Returns null when the app's launch activity cannot be resolved. Otherwise a tap
	 * opens that activity through a PendingIntent with request code 0, which every notification
	 * shares.
	 */
	public static Notification CreateUINotification(JSONObject json, String sJsonStr) {
		
		String sNotifCateg  	= "";
		String sNotifTitle  	= "";
		String sNotifBody   	= "";
			
		try {
			//get categ, title and body
			sNotifTitle = json.getString("title");
			sNotifBody  = json.getString("body");
			sNotifCateg = json.getString("categ");
		}
		catch(JSONException e) { 
		}

		// Notifications with the same "categ" share a group key; entries with no category all fall
		// into "notif_group_".
		String sNotifGroup = "notif_group_" + sNotifCateg;
        String sPackageName = m_MainContext.getPackageName();
        if (sPackageName == null) {
			Log.e(tag, "CreateUINotification - cannot get package name");
        	return null;
        }
        
		PackageManager oPackManager = m_MainContext.getPackageManager();
		if (oPackManager == null) {
			Log.e(tag, "CreateUINotification - cannot get package name");
        	return null;
        }
                		 
		Intent launchIntent = oPackManager.getLaunchIntentForPackage(sPackageName);
		if (launchIntent == null) {
			Log.e(tag, "CreateUINotification - cannot get package name");
        	return null;
        }  
		 
		String className = launchIntent.getComponent().getClassName();
		if (className == null) {
			Log.e(tag, "CreateUINotification - cannot get package name");
        	return null;
        }
		Class callerClass = null;
		try {
			callerClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		 
        Intent nIntent = new Intent(m_MainContext, callerClass); 
        PendingIntent pIntent = PendingIntent.getActivity(m_MainContext, 0, nIntent, PendingIntent.FLAG_UPDATE_CURRENT); 
				
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(m_MainContext).setContentTitle(sNotifTitle).setTicker(sNotifTitle)
			.setContentText(sNotifBody)
			.setGroup(sNotifGroup)
			.setAutoCancel(true)
			.setContentIntent(pIntent)
			.setWhen(GetNotificationFireDateInMillis(json) + System.currentTimeMillis() - SystemClock.elapsedRealtime())
			.setStyle(new NotificationCompat.BigTextStyle().bigText(sNotifBody));
			
			int nSmallIconResID = GetImageResourceId(json, "small_icon", mSmallIconId);
			if (nSmallIconResID != 0)
				mBuilder.setSmallIcon(nSmallIconResID);
			
			int nLargeIconResID = GetImageResourceId(json, "icon", mLargeIconId);
			if (nLargeIconResID != 0) {
		        Bitmap largeIcon = BitmapFactory.decodeResource(m_MainContext.getResources(), nLargeIconResID);
		        mBuilder.setLargeIcon(largeIcon);
		    }
			
			Uri sSongUri = GetRawSoundUri(json, "sound");
			if (sSongUri != null)
				mBuilder.setSound(sSongUri);
			
			//add the json string to the notification and we retrieve it on notification launch
			Bundle user_info = new Bundle();
			// Attaches the complete JSON text, so whoever receives the notification can recover
			// every field under "notif_str".
			user_info.putString("notif_str", sJsonStr);
			mBuilder.addExtras(user_info);
			
			Notification notification = mBuilder.build();
			return notification;
	}
		
	
	/**
	 * Returns a time on the SystemClock.elapsedRealtime base. Type 1 gives elapsed + seconds*1000.
	 * Type 0 subtracts the wall clock: with elapsed 50,000, wall clock 1,000,000,000 and seconds
	 * 1,000,100, it gives 150,000, which is 100 s from now. Any other type gives seconds*1000
	 * unchanged. A missing "type" leaves both values 0.
	 */
	public static long GetNotificationFireDateInMillis(JSONObject notif_json)
	{
		long nMillisNow = 0;
		long nSecsBeforeFire = 0;
		int  nType = 0;
        try { 
            nType = notif_json.getInt("type");
            nSecsBeforeFire = notif_json.getLong("seconds"); 
        } 
        catch(JSONException e) { 
        }

        if (nType == NOTIFICATION_TYPE_DATE_DEPENDANT_ON_PAUSE)
            nMillisNow = SystemClock.elapsedRealtime();
        else if (nType == NOTIFICATION_TYPE_FIXED_DATE)
        {
            nMillisNow = SystemClock.elapsedRealtime() - System.currentTimeMillis();
        }

        return nMillisNow + nSecsBeforeFire * 1000;
    }
	
	public static void RescheduleNotificationsAfterReboot() {

        String[] aNotifs = JReadNotificationsFromFile();
        ArrayList<String> lUnlaunchedNotifs = new ArrayList<String>();
        if (aNotifs == null) return;

        for(int idx = 0; idx < aNotifs.length; idx++) 
        {
            JSONObject json = null;
            try 
		    {
                if (aNotifs[idx] == null) continue;
			    json = new JSONObject(aNotifs[idx]);
                // Only entries whose "launched" is exactly "false" survive. A missing "launched"
                // or "type" throws JSONException and drops the entry.
                if (json.getString("launched") == null ||
				    json.getString("launched").equals("false") == false) continue;
                
                int nType = json.getInt("type");
                if( nType == NOTIFICATION_TYPE_FIXED_DATE) {
                    long nCurrentTime = System.currentTimeMillis();
                    long nMillis = json.getLong("seconds") * 1000;
                    // Fixed-date entries whose epoch time has already passed are dropped. Entries
                    // of every other type are kept, and rescheduling restarts their full delay
                    // from now.
                    if(nMillis > nCurrentTime) {
                        lUnlaunchedNotifs.add(aNotifs[idx]);  
                    } 
                }
                else {
                    lUnlaunchedNotifs.add(aNotifs[idx]);            
                }   
		    }
		    catch(JSONException e) { 
		    }
        }
        
    
        // When nothing survives, the old dump file is left as it was.
        if(lUnlaunchedNotifs.size() == 0) return;

        String[] aUnlaunchedNotifsStr = new String[lUnlaunchedNotifs.size()];
        for(int i = 0; i < lUnlaunchedNotifs.size(); i++)
        {
            aUnlaunchedNotifsStr[i] = lUnlaunchedNotifs.get(i);
        }
        // Rescheduling also rewrites the dump, so it afterwards holds only the surviving entries.
        JScheduleNotifications(aUnlaunchedNotifsStr);
    }

    
    /**
     * The dump is replaced before any alarm is set, so it mirrors the whole input, including
     * strings that fail to parse. Alarms from an earlier call with other ids stay armed unless
     * CancelAllSystemNotifications runs first.
     */
    public static void JScheduleNotifications(String[] aNotifsStr)
    {
            Log.i(tag, "JScheduleNotifications" );

            if (m_MainContext == null)
            {
                Log.w(tag, "JScheduleNotifications - Main Context is null. Call Init!");
                return;
            }
			
            //firstly, dump the info to a file
            DumpNotificationsToFile(aNotifsStr);

            if (aNotifsStr == null)
            {
                    Log.d(tag, "JScheduleNotifications - there are no notifications to schedule");
                    return;
            }

            for (int idx = 0; idx < aNotifsStr.length; idx++)
            {
                    JSONObject json = null;
                    // An unparseable string leaves json null. getPendingIntentForNotification then
                    // returns null, so that entry is skipped without an alarm.
                    try { json = new JSONObject(aNotifsStr[idx]); }
                    catch(JSONException e) { 
                    }

                    PendingIntent pendingIntent = getPendingIntentForNotification(json );
                    if (pendingIntent != null) {
                        AlarmManager alarmManager = (AlarmManager) m_MainContext.getSystemService(Context.ALARM_SERVICE);
                        long futureInMillis = GetNotificationFireDateInMillis(json);
                        
                        // The wakeup variant of the elapsed clock matches the time base computed
                        // above and wakes the device when the alarm fires.
                        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
                    }
            }
	}
    
    /**
     * Layout: an int count, then for each string an int char count followed by its UTF-16 chars at
     * two bytes each. A null array leaves the previous file untouched. A null element throws
     * inside the try, leaving a partial file that the reader turns into trailing nulls.
     */
    public static void DumpNotificationsToFile(String[] aNotifsStr)
    {    	
		if (aNotifsStr == null)
		{
			Log.d(tag, "DumpNotificationsToFile - there are no notifications to schedule");
			return;
		}
    	//now write the file
    	try
    	{
    		// The old file is deleted before writing so that no stale content from a longer
    		// previous list remains.
    		m_MainContext.deleteFile(m_sFilename);
    		FileOutputStream outputStream = m_MainContext.openFileOutput(m_sFilename, Context.MODE_PRIVATE);
    		
    		//write the number of strings
    		DataOutputStream dos = new DataOutputStream(outputStream);
    		dos.writeInt(aNotifsStr.length);
    		for (int idx = 0; idx < aNotifsStr.length; idx++)
    		{
    			dos.writeInt(aNotifsStr[idx].length());
    			dos.writeChars(aNotifsStr[idx]);
    		}
			dos.close();	
		}
		catch(Exception e) { }
    }
    
    /**
     * Mirrors the DumpNotificationsToFile layout. It returns null if the file is missing or the
     * count can't be read. If reading fails after the count, it returns the array with the unread
     * slots left null.
     */
    public static String[] JReadNotificationsFromFile()
    {
            Log.i(tag, "JReadNotificationsFromFile" );
            String[] aNotifsStr = null;

            if (m_MainContext == null)
            {
                Log.w(tag, "JReadNotificationsFromFile - Main Context class is null. Call Init!");
                return aNotifsStr;
            }

            //read all notifications from a file
            try
		    {
       			FileInputStream inputStream = m_MainContext.openFileInput(m_sFilename);
       			
       			DataInputStream dis = new DataInputStream(inputStream);
       			
       			//first read the number of strings
       			int nLen = dis.readInt();
       			aNotifsStr = new String[nLen];
       			for (int idx = 0 ; idx < nLen; idx++)
       			{
       				int nStrLen = dis.readInt();
       				String sNotif = "";
       				for (int jdx = 0; jdx < nStrLen; jdx++)
       				{
       					char cByte = dis.readChar();
       					sNotif += cByte;
       				}
       				aNotifsStr[idx] = sNotif;
       			}
       			dis.close();
		    }
		    catch(Exception e) { }
            return aNotifsStr;
    }

    /**
     * Reads the id that NotificationPublisher stored in the launch bundle. It returns -1 when
     * there is no bundle or no such key.
     */
    public static long JGetLaunchNotifID()
    {
            long nRetVal = -1;
            if (m_LaunchBundle != null)
            {
                    nRetVal = m_LaunchBundle.getInt(NotificationPublisher.NOTIFICATION_ID, -1);
            }
            return nRetVal;
    }
}
