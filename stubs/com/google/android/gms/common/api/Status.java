// Stands in for Google Play services' Status (not served).
package com.google.android.gms.common.api;

public final class Status {
	private final int mStatusCode;

	public Status(final int statusCode) {
		mStatusCode = statusCode;
	}

	@Override
	public String toString() {
		return "Status{statusCode=" + mStatusCode + "}";
	}
}
