// Stand-in for Adyen's payment action model (the Adyen components are not available here).
package com.adyen.checkout.components.model.payments.response;

import org.json.JSONObject;

public class Action {

	public static final Serializer SERIALIZER = new Serializer();

	private final String type;
	private final JSONObject json;

	public Action(final JSONObject json) {
		this.type = json.optString("type", null);
		this.json = json;
	}

	public String getType() {
		return type;
	}

	public String getPaymentData() {
		return json.optString("paymentData", null);
	}

	/**
	 * The page a redirect action sends the payer to.
	 */
	public String getUrl() {
		return json.optString("url", null);
	}

	/**
	 * What a 3-D Secure 2 action asks the device for.
	 */
	public String getToken() {
		return json.optString("token", null);
	}

	public static class Serializer {
		public Action deserialize(final JSONObject json) {
			return new Action(json);
		}
	}
}
