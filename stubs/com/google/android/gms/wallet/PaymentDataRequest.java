// Stands in for Google Pay's PaymentDataRequest (not served).
package com.google.android.gms.wallet;

/**
 * A Google Pay API request in its JSON form.
 */
public final class PaymentDataRequest {
	public static final String EXTRA_REQUEST = "com.google.android.gms.wallet.EXTRA_PAYMENT_DATA_REQUEST";
	private final String mJson;

	private PaymentDataRequest(final String json) {
		mJson = json;
	}

	public static PaymentDataRequest fromJson(final String json) {
		return new PaymentDataRequest(json);
	}

	public String toJson() {
		return mJson;
	}
}
