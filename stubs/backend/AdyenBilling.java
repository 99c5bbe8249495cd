// Stand-in for Adyen's payment platform behind the backend: every payment is refused unless a test sets the outcome.
package backend;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdyenBilling {

	private static boolean sSet;
	private static JSONObject sOutcome;

	private AdyenBilling() {
	}

	/**
	 * The payment response (resultCode, refusalReason, action) for every later payment; null
	 * answers none.
	 */
	public static synchronized void setOutcome(final JSONObject outcome) {
		sOutcome = outcome;
		sSet = true;
	}

	public static synchronized void reset() {
		sSet = false;
		sOutcome = null;
	}

	static synchronized JSONObject outcome() throws JSONException {
		return sSet ? sOutcome : new JSONObject().put("resultCode", "Refused").put("refusalReason", "Refused");
	}
}
