package cynelia.com.occasio.api;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.OccasioApplication;

/**
 * Where the installed API lives and what each of its requests carries.
 */
public final class ApiConfig {

	/**
	 * A setting: the app's backend on this machine unless set otherwise.
	 */
	private static String sBaseUrl = "http://127.0.0.1:8080/";

	private ApiConfig() {
	}

	public static String getBaseUrl() {
		return sBaseUrl;
	}

	public static void setBaseUrl(final String baseUrl) {
		sBaseUrl = baseUrl;
	}

	/**
	 * The app's API key, sent as the api_key query parameter.
	 */
	public static String getRequestParameter() {
		return ((OccasioApplication) BaseOccasioApplication.getInstance()).getApiKey();
	}
}
