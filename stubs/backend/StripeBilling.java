// Stand-in for Stripe's payment platform behind the backend: every payment is refused unless a test lets them succeed
// or has card payments ask the payer to confirm them.
package backend;

import org.json.JSONException;
import org.json.JSONObject;

public final class StripeBilling {

	private static boolean sSucceeds;
	private static boolean sAsksConfirmation;

	private StripeBilling() {
	}

	public static synchronized void setSucceeds(final boolean succeeds) {
		sSucceeds = succeeds;
	}

	public static synchronized void setAsksConfirmation(final boolean asksConfirmation) {
		sAsksConfirmation = asksConfirmation;
	}

	static synchronized boolean asksConfirmation() {
		return sAsksConfirmation;
	}

	static synchronized JSONObject outcome() throws JSONException {
		return new JSONObject().put("resultCode", sSucceeds ? "Authorised" : "Refused");
	}
}
