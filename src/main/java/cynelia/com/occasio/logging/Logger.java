/*
 * Forwards each static call to the OccasioLoggerCallback of the application instance. That
 * callback is looked up anew on every call.
 */
package cynelia.com.occasio.logging;

import cynelia.com.occasio.BaseOccasioApplication;

import java.util.Collections;
import java.util.Map;

/**
 * Hands each call to the application's logger.
 */
public class Logger {

	private static OccasioLoggerCallback logger() {
		return BaseOccasioApplication.getInstance().getOccasioLogger();
	}

	public static void leaveBreadcrumb(final String message) {
		// With no metadata, the breadcrumb gets an empty map rather than null.
		logger().leaveBreadcrumb(message, Collections.emptyMap());
	}

	public static void leaveBreadcrumb(final String message, final Map<String, ?> metadata) {
		logger().leaveBreadcrumb(message, metadata);
	}

	public static void logError(final String message) {
		logger().logError(message);
	}

	/**
	 * The tags go with the error as a breadcrumb.
	 */
	public static void logErrorWithTag(final String message, final Map<String, String> tags) {
		// The breadcrumb is left first, so it is already recorded when the error is logged.
		logger().leaveBreadcrumb(message, tags);
		logger().logError(message);
	}

	public static void logException(final Throwable throwable) {
		logger().logException(throwable);
	}

	public static void logDebugWithTag(final String tag, final String message) {
		// Debug output becomes only a breadcrumb whose metadata is {"tag": tag}.
		logger().leaveBreadcrumb(message, Collections.singletonMap("tag", tag));
	}
}
