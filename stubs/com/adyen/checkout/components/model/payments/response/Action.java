// Stand-in for Adyen's payment action model (the Adyen components are not available here).
package com.adyen.checkout.components.model.payments.response;

import org.json.JSONObject;

public class Action {

	public static final Serializer SERIALIZER = new Serializer();

	private final String type;

	public Action(final String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public static class Serializer {
		public Action deserialize(final JSONObject json) {
			return new Action(json.optString("type", null));
		}
	}
}
