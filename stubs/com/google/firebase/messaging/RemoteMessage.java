// Stand-in for Firebase Cloud Messaging's RemoteMessage (Firebase is not served here).
package com.google.firebase.messaging;

import java.util.Map;

/**
 * A push message: its sender and its data (key-value pairs).
 */
public class RemoteMessage {
	private final String mFrom;
	private final Map<String, String> mData;

	public RemoteMessage(final String from, final Map<String, String> data) {
		mFrom = from;
		mData = data;
	}

	public String getFrom() {
		return mFrom;
	}

	public Map<String, String> getData() {
		return mData;
	}

	@Override
	public String toString() {
		return "RemoteMessage{from=" + mFrom + ", data=" + mData + "}";
	}
}
