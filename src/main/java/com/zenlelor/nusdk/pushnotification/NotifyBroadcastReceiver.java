/*
 * Turns a parsed push message into one of three displays, chosen by the intent action: a status
 * bar notification, a toast or an alert dialog. It does not extend BroadcastReceiver; callers
 * invoke the static onReceive with extras holding the title, body and icon. Any other action shows
 * nothing.
 */
package com.zenlelor.nusdk.pushnotification;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a push message that PushLauncherUtils has parsed: as a dialog on the main activity, a toast,
 * or a status bar notification.
 */
class NotifyBroadcastReceiver {
	private static final String CHANNEL = "push";

	static void onReceive(final Context context, Intent intent) {
		final Bundle extras = intent.getExtras();
		String action = intent.getAction();
		if ("namco.wireless.push.notify.STATUS_BAR".equals(action)) {
			NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder;
			// From API 26 a notification needs a channel; creating a channel whose id already
			// exists leaves it unchanged, so this can run for every message.
			if (Build.VERSION.SDK_INT >= 26) {
				manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(context, CHANNEL);
			} else {
				builder = new Notification.Builder(context);
			}
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			// Tapping opens the app's launcher activity; newer platform versions require a
			// PendingIntent to state its mutability, hence FLAG_IMMUTABLE.
			builder.setSmallIcon(extras.getInt(PushLauncherUtils.INTENT_MESSAGE_ICON))
				.setContentTitle(extras.getString(PushLauncherUtils.INTENT_MESSAGE_TITLE))
				.setContentText(extras.getString(PushLauncherUtils.INTENT_MESSAGE_BODY))
				.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE))
				.setAutoCancel(true);
			// With the campaign id as notification id, a later message of the same campaign
			// replaces the earlier one.
			manager.notify(AbstractC2DMPushNotificationReceiver.getCampaignId(), builder.build());
		} else if ("namco.wireless.push.notify.TOAST".equals(action)) {
			// Posted to the main looper because a toast must be shown from a thread with a Looper.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, extras.getString(PushLauncherUtils.INTENT_MESSAGE_BODY), Toast.LENGTH_LONG).show();
				}
			});
		} else if ("namco.wireless.push.notify.ALERT_DIALOG".equals(action)
				&& AbstractC2DMPushNotificationReceiver.m_mainActivity instanceof Activity) {
			// Reached only when the stored main activity is an Activity; otherwise an alert
			// message shows nothing. The dialog is built on the UI thread.
			final Activity activity = (Activity)AbstractC2DMPushNotificationReceiver.m_mainActivity;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(activity)
						.setTitle(extras.getString(PushLauncherUtils.INTENT_MESSAGE_TITLE))
						.setMessage(extras.getString(PushLauncherUtils.INTENT_MESSAGE_BODY))
						.setPositiveButton(android.R.string.ok, null)
						.show();
				}
			});
		}
	}
}
