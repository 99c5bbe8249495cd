package cynelia.com.occasio.utils;

import android.net.Uri;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.OccasioApplication;

public class DataUriHandler {

	/**
	 * True when the link is one of the app's own, i.e. it uses the app's scheme.
	 */
	public static boolean handle(final Uri data) {
		return data != null && ((OccasioApplication) BaseOccasioApplication.getInstance()).getAppAuthorizationScheme().equals(data.getScheme());
	}
}
