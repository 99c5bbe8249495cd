// Stand-in for Firebase Cloud Messaging's service base class (Firebase is not served here).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service Firebase hands each push message to; whoever plays Firebase calls onMessageReceived.
 */
public abstract class FirebaseMessagingService extends Service {

	public void onMessageReceived(final RemoteMessage message) {
	}

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}
}
