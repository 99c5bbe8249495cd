// Stands in for Adyen's Adyen3DS2Configuration (Adyen checkout, not served).
package com.adyen.checkout.adyen3ds2;

import android.content.Context;

public final class Adyen3DS2Configuration {
	public final String clientKey;
	public final String environment;

	private Adyen3DS2Configuration(final String clientKey, final String environment) {
		this.clientKey = clientKey;
		this.environment = environment;
	}

	public static final class Builder {
		private final String mClientKey;
		private String mEnvironment;

		public Builder(final Context context, final String clientKey) {
			mClientKey = clientKey;
		}

		/**
		 * Sets the environment.
		 */
		public Builder i(final String environment) {
			mEnvironment = environment;
			return this;
		}

		public Adyen3DS2Configuration build() {
			return new Adyen3DS2Configuration(mClientKey, mEnvironment);
		}
	}
}
