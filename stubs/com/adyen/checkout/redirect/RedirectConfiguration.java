// Stands in for Adyen's RedirectConfiguration (Adyen checkout, not served).
package com.adyen.checkout.redirect;

import android.content.Context;

public final class RedirectConfiguration {

	public static final class Builder {

		public Builder(final Context context, final String clientKey) {
		}

		/**
		 * Sets the environment.
		 */
		public Builder i(final String environment) {
			return this;
		}

		public RedirectConfiguration build() {
			return new RedirectConfiguration();
		}
	}
}
