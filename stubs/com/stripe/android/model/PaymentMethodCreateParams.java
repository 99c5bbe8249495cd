// Stands in for Stripe's PaymentMethodCreateParams (Stripe Android SDK, not served).
package com.stripe.android.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The payment method a payment is made with: its type, its details and the payer.
 */
public final class PaymentMethodCreateParams {
	private final JSONObject mJson = new JSONObject();

	public PaymentMethodCreateParams(final String type, final JSONObject details, final PaymentMethod.BillingDetails billingDetails, final Map<String, String> metadata) {
		try {
			mJson.put("type", type).put(type, details);
			if (billingDetails != null) {
				mJson.put("billing_details", new JSONObject().put("email", billingDetails.email).put("name", billingDetails.name));
			}
			if (metadata != null) {
				mJson.put("metadata", new JSONObject(metadata));
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static PaymentMethodCreateParams create(final Ideal ideal, final PaymentMethod.BillingDetails billingDetails, final Map<String, String> metadata) {
		return new PaymentMethodCreateParams("ideal", ideal.mDetails, billingDetails, metadata);
	}

	public JSONObject toJson() {
		return mJson;
	}

	public static final class Ideal {
		private final JSONObject mDetails = new JSONObject();

		/**
		 * With no bank the payer picks one on the bank selection page.
		 */
		public Ideal(final String bank) {
			try {
				mDetails.putOpt("bank", bank);
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}
	}
}
