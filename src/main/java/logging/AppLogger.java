/*
 * Every call is ignored until start() runs; after that, breadcrumbs go to Logcat at info level,
 * and errors and exceptions go at error level.
 */
package logging;

import android.util.Log;

import cynelia.com.occasio.logging.OccasioLoggerCallback;

import java.util.Map;

/**
 * The app's logger: writes to Logcat under the tag "Occasio", once started.
 */
public class AppLogger implements OccasioLoggerCallback {
	private static final String TAG = "Occasio";
	private boolean mStarted;

	public void start() {
		mStarted = true;
	}

	@Override
	public void leaveBreadcrumb(final String message, final Map<String, ?> metadata) {
		if (mStarted) {
			// Metadata is appended in Map.toString form only when it has entries.
			Log.i(TAG, metadata == null || metadata.isEmpty() ? message : message + " " + metadata);
		}
	}

	@Override
	public void logError(final String message) {
		if (mStarted) {
			Log.e(TAG, message);
		}
	}

	@Override
	public void logException(final Throwable throwable) {
		if (mStarted) {
			// String.valueOf turns a null throwable into "null".
			Log.e(TAG, String.valueOf(throwable), throwable);
		}
	}
}
