/*
 * Turns each incoming push message intent into a system notification that opens
 * NotificationActivity with the message and title. onHandleIntent checks the extras, calls
 * sendNotification when a real message is present, and then always calls
 * GcmBroadcastReceiver.completeWakefulIntent, whether or not a notification was posted.
 */
package com.my.city.app.pushnotifications;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.prinotor.gg.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	public static final String TAG = "GCMNotificationIntentService";

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging.getInstance(this);
		// A message whose trimmed text is the literal word "null" counts as absent, so no
		// notification is shown.
		if (extras.get("message") != null
				&& !extras.getString("message").trim().equals("null")) {
			sendNotification("" + extras.getString("message"),
					extras.getString("title"), extras);
		}
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	private void sendNotification(String msg, String title, Bundle extras) {
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent notificationIntent = new Intent(this, NotificationActivity.class);

		notificationIntent.putExtra("message", msg);
		notificationIntent.putExtra("title", title);

		// Using the current time as the request code makes each PendingIntent distinct, so a later
		// notification cannot reuse an earlier one's PendingIntent and overwrite its message and
		// title extras.
		PendingIntent contentIntent = PendingIntent.getActivity(this,
				(int) System.currentTimeMillis(), notificationIntent,
				Intent.FLAG_ACTIVITY_NEW_TASK);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setContentText(msg);

		mBuilder.setAutoCancel(true);
		mBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;

		mBuilder.setContentIntent(contentIntent);

		// Sound plays only when the "sound" extra equals "1", ignoring case; any other value or a
		// missing key leaves the notification without the default sound.
		if (extras.get("sound") != null
				&& extras.getString("sound").equalsIgnoreCase("1"))
			mBuilder.setDefaults(Notification.DEFAULT_SOUND);

		// The id also comes from the clock, so each message appears as a separate notification
		// instead of replacing the previous one.
		mNotificationManager.notify((int) System.currentTimeMillis(),
				mBuilder.build());
		Log.d(TAG, "Notification sent successfully.");
	}
}
