/*
 * Fires on the repeating alarm that MyApplication.setAlarm schedules, and posts a notification
 * whose tap opens DailyActivity and then dismisses itself.
 */
package com.quanolix.sikh;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The daily reminder: posts a notification that opens the quote of the day.
 */
public class AlarmReceiver extends BroadcastReceiver {

	private static final String CHANNEL_ID = "daily_quote";

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel that already exists does nothing, so doing it on each alarm keeps the
		// channel in place without a separate setup step.
		manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Daily quote",
				NotificationManager.IMPORTANCE_DEFAULT));
		PendingIntent open = PendingIntent.getActivity(context, 0,
				new Intent(context, DailyActivity.class), PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.drawable.app_icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText("Today's quote is waiting for you.")
				.setContentIntent(open)
				.setAutoCancel(true)
				.build();
		// The fixed id 1 makes each day's notification replace the one before.
		manager.notify(1, notification);
	}
}
