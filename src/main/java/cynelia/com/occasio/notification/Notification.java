/*
 * Builds a notification from a push message's "payload" JSON and posts it. The constructor parses
 * and checks the payload, throwing before any field is set. show() creates the channel on Android
 * O and later, then posts with the next id from a counter shared by all instances.
 */
package cynelia.com.occasio.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A push message's notification: the message's data key "payload" holds it as JSON text, with a
 * "title" and an optional "content".
 */
public class Notification {
	private static final String CHANNEL_ID = "occasio_notifications";
	/**
	 * Starts at 0 and grows by one per show(), so no shown notification replaces another. It
	 * restarts with the process.
	 */
	private static int sNextId;

	private final String mTitle;
	private final String mContent;

	public Notification(final RemoteMessage message) throws JSONException, MalformedPayloadException {
		// A missing data map and a missing key both throw MalformedPayloadException. Text that
		// isn't a JSON object throws JSONException on the next step.
		final String payload = message.getData() == null ? null : message.getData().get("payload");
		if (payload == null) {
			throw new MalformedPayloadException("No payload");
		}
		final JSONObject json = new JSONObject(payload);
		// isNull is true both for an absent key and for JSON null, so {"title": null} is rejected
		// too.
		if (json.isNull("title")) {
			throw new MalformedPayloadException("No title in payload");
		}
		mTitle = json.getString("title");
		mContent = json.isNull("content") ? null : json.getString("content");
	}

	public String getContent() {
		return mContent;
	}

	/**
	 * Posts the notification on the app's channel.
	 */
	public void show() {
		final Context context = BaseOccasioApplication.getInstance();
		final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Channels exist only from Android O. Creating one that already exists does not reset
			// it, so this runs on every show().
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
		}
		manager.notify(sNextId++, new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.drawable.push_notification_icon)
				.setContentTitle(mTitle)
				.setContentText(mContent)
				.setAutoCancel(true)
				.build());
	}

	/**
	 * The payload lacks what a notification needs.
	 */
	public static class MalformedPayloadException extends Exception {

		public MalformedPayloadException(final String message) {
			super(message);
		}
	}
}
