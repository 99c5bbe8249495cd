// Stand-in for Stripe's payment platform behind the backend: every payment is refused unless a test lets them succeed.
package backend;

import org.json.JSONException;
import org.json.JSONObject;

public final class StripeBilling {

	private static boolean sSucceeds;

	private StripeBilling() {
	}

	public static synchronized void setSucceeds(final boolean succeeds) {
		sSucceeds = succeeds;
	}

	static synchronized JSONObject outcome() throws JSONException {
		return new JSONObject().put("resultCode", sSucceeds ? "Authorised" : "Refused");
	}
}
