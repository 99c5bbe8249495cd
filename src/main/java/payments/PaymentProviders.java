package payments;

import android.os.Parcel;

import cynelia.com.occasio.io.types.DataType;
import cynelia.com.occasio.payments.providers.AdyenPaymentProvider;
import cynelia.com.occasio.payments.providers.PaymentProvider;
import cynelia.com.occasio.payments.providers.StripePaymentProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The theme's payment_providers: each provider's configuration by name. A parcel holds the JSON
 * text.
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
		return configuration == null ? null : "adyen".equals(name) ? new AdyenPaymentProvider(configuration)
				: "stripe".equals(name) ? new StripePaymentProvider(configuration) : null;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeValue(mValue.toString());
	}

	public static final cynelia.com.occasio.io.types.Creator<PaymentProviders> CREATOR = new cynelia.com.occasio.io.types.Creator<PaymentProviders>(PaymentProviders.class) {
		@Override
		public PaymentProviders withJson(final Object json) {
			try {
				return json instanceof JSONObject ? new PaymentProviders((JSONObject) json)
						: json instanceof String ? new PaymentProviders(new JSONObject((String) json)) : null;
			} catch (JSONException e) {
				return null;
			}
		}
	};
}
