/*
 * Turns incoming Firebase messages that carry notification attributes into system notifications
 * that open MainActivity. When the message has a data map, FirebasePayloadConverter converts it
 * into the intent's data URI. The message id sets the notification id, so a later message with the
 * same id replaces the earlier notification.
 */
package com.calvezo.app.fcm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.calvezo.app.R;
import com.calvezo.app.activity.MainActivity;
import com.calvezo.util.Log;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService
{
	private static final String TAG = Log.makeLogTag(FirebaseMessagingService.class);

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage)
	{
		Log.d(TAG, "Message received");

		if (remoteMessage == null)
		{
			Log.d(TAG, "Remote message is null, ignore.");
		}
		else
		{
			RemoteMessage.Notification notification = remoteMessage.getNotification();
			// Data-only messages have no notification part and are dropped here.
			if (notification == null)
			{
				Log.d(TAG, "Notification attributes weren't specified, ignore");
			}
			else
			{
				Log.d(TAG, "Notification attributes found. Title: " + notification.getTitle() + ". Body: " + notification.getBody());

				Intent intent = new Intent(this, MainActivity.class);
				intent.setAction(Intent.ACTION_MAIN);
				// SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity and clears what sits
				// above it, rather than stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

				Map<String, String> data = remoteMessage.getData();
				if (data != null && data.size() > 0)
				{
					intent.setData(FirebasePayloadConverter.createIntentData(data));
				}

				String messageId = remoteMessage.getMessageId();
				if (TextUtils.isEmpty(messageId))
				{
					// When a message has no id, the current nanoTime gives it one that differs
					// from message to message.
					messageId = String.valueOf(System.nanoTime());
				}
				// The hash serves as both the PendingIntent request code and the notification id.
				// Messages whose ids hash alike therefore share one notification slot.
				int notificationId = messageId.hashCode();

				PendingIntent pendingIntent =
						PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

				Notification outputNotification = new NotificationCompat.Builder(this)
						.setContentTitle(notification.getTitle())
						.setContentText(notification.getBody())
						.setSmallIcon(R.drawable.icon_outline)
						.setColor(ContextCompat.getColor(this, R.color.palette_600))
						.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
						.setAutoCancel(true)
						.setContentIntent(pendingIntent)
						.build();

				NotificationManagerCompat.from(this).notify(notificationId, outputNotification);
			}
		}
	}
}
