package cynelia.com.occasio.logging;

import java.util.Map;

/**
 * Where the app's breadcrumbs, errors and exceptions go.
 */
public interface OccasioLoggerCallback {

	void leaveBreadcrumb(String message, Map<String, ?> metadata);

	void logError(String message);

	void logException(Throwable throwable);
}
