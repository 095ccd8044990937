/*
 * Posts the Notification carried in the triggering intent, under the intent's integer id, so a
 * later one with the same id replaces the one shown.
 */
package com.norvitra.Utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by the alarms NwUtilityLib and NotificationsManager schedule: posts the Notification extra
 * under the NOTIFICATION_ID extra.
 */
public class NotificationPublisher extends BroadcastReceiver
{
	public static final String NOTIFICATION_ID = "notification-id";
	public static final String NOTIFICATION = "notification";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = intent.getParcelableExtra(NOTIFICATION);
		// An intent without the id extra posts under id 0.
		notificationManager.notify(intent.getIntExtra(NOTIFICATION_ID, 0), notification);
	}
}
