// Stands in for Adyen's Adyen3DS2Configuration (Adyen checkout, not served).
package com.adyen.checkout.adyen3ds2;

import android.content.Context;

public final class Adyen3DS2Configuration {

	public static final class Builder {

		public Builder(final Context context, final String clientKey) {
		}

		/**
		 * Sets the environment.
		 */
		public Builder i(final String environment) {
			return this;
		}

		public Adyen3DS2Configuration build() {
			return new Adyen3DS2Configuration();
		}
	}
}
