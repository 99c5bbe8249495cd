package payments;

import android.os.Parcel;

import cynelia.com.occasio.io.types.DataType;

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
