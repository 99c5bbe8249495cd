package cynelia.com.occasio.api.retrofit.requests;

import cynelia.com.occasio.api.retrofit.ErrorResponse;

/**
 * Server errors every installed-API request handles alike.
 */
public final class APIRequestUtils {

	private static final int UNAUTHORIZED = 401;
	private static final String INVALID_INSTALLATION = "invalid_installation";

	private APIRequestUtils() {
	}

	/**
	 * @return true when the error was dealt with: an installation the API no longer accepts is
	 * dropped and a new one is requested for the same listener.
	 */
	public static boolean handleServerError(final ErrorResponse errorResponse,
			final APIInstallation.Installation installation, final APIInstallation.Listener listener) {
		if (errorResponse == null || errorResponse.code != UNAUTHORIZED || !errorResponse.flags.contains(INVALID_INSTALLATION)) {
			return false;
		}
		APIInstallation.getInstance().dropInstallation(installation);
		APIInstallation.getInstance().getInstallationToken(listener);
		return true;
	}
}
