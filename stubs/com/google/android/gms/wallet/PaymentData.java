// Stands in for Google Pay's PaymentData (not served).
package com.google.android.gms.wallet;

import android.content.Intent;

/**
 * What the payer chose in Google Pay, in its JSON form, carried in the sheet's result intent.
 */
public final class PaymentData {
	private static final String EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.EXTRA_PAYMENT_DATA";
	private final String mJson;

	private PaymentData(final String json) {
		mJson = json;
	}

	public static PaymentData fromJson(final String json) {
		return new PaymentData(json);
	}

	public static PaymentData getFromIntent(final Intent data) {
		String json = data.getStringExtra(EXTRA_PAYMENT_DATA);
		return json == null ? null : new PaymentData(json);
	}

	public void putIntoIntent(final Intent data) {
		data.putExtra(EXTRA_PAYMENT_DATA, mJson);
	}

	public String toJson() {
		return mJson;
	}
}
