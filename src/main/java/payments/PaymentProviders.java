/*
 * Wraps the JSON object of provider configurations; CREATOR builds one from JSON, and getProvider
 * turns one named entry into a provider.
 */
package payments;

import cynelia.com.occasio.io.types.DataType;
import cynelia.com.occasio.payments.providers.AdyenPaymentProvider;
import cynelia.com.occasio.payments.providers.PaymentProvider;
import cynelia.com.occasio.payments.providers.StripePaymentProvider;

import org.json.JSONObject;

/**
 * The theme's payment_providers: each provider's configuration by name.
 */
public class PaymentProviders extends DataType<JSONObject> {

	public PaymentProviders(final JSONObject value) {
		super(value);
	}

	/**
	 * The provider configured under the name ("adyen" or "stripe"), or null.
	 */
	public PaymentProvider getProvider(final String name) {
		final JSONObject configuration = mValue.optJSONObject(name);
		// Both a configuration object and a known name are needed: "stripe" with an object gives a
		// StripePaymentProvider, while any other name, or a value that is not an object, gives
		// null.
		return configuration == null ? null : "adyen".equals(name) ? new AdyenPaymentProvider(configuration)
				: "stripe".equals(name) ? new StripePaymentProvider(configuration) : null;
	}

	public static final cynelia.com.occasio.io.types.Creator<PaymentProviders> CREATOR = new cynelia.com.occasio.io.types.Creator<PaymentProviders>(PaymentProviders.class) {
		@Override
		public PaymentProviders withJson(final Object json) {
			final Object providers = jsonValue(json);
			// Anything jsonValue gives that is not a JSONObject yields null rather than an
			// exception.
			return providers instanceof JSONObject ? new PaymentProviders((JSONObject) providers) : null;
		}
	};
}
