// Stands in for Google Play services' AutoResolveHelper (Google Pay, not served).
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.Status;

/**
 * Opens the Google Pay sheet; its answer comes back to the activity's onActivityResult: RESULT_OK
 * with the PaymentData, RESULT_CANCELED, or RESULT_ERROR with a Status.
 */
public final class AutoResolveHelper {
	public static final int RESULT_ERROR = 1;
	public static final String ACTION_LOAD_PAYMENT_DATA = "com.google.android.gms.wallet.ACTION_LOAD_PAYMENT_DATA";
	private static final String EXTRA_STATUS_CODE = "com.google.android.gms.common.api.AutoResolveHelper.status";

	public static void resolveTask(final PaymentDataRequest request, final Activity activity, final int requestCode) {
		activity.startActivityForResult(new Intent(ACTION_LOAD_PAYMENT_DATA)
				.putExtra(PaymentDataRequest.EXTRA_REQUEST, request.toJson()), requestCode);
	}

	public static Status getStatusFromIntent(final Intent data) {
		return data != null && data.hasExtra(EXTRA_STATUS_CODE) ? new Status(data.getIntExtra(EXTRA_STATUS_CODE, 0)) : null;
	}
}
