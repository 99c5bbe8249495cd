// Stands in for Adyen's RedirectConfiguration (Adyen checkout, not served).
package com.adyen.checkout.redirect;

import android.content.Context;

public final class RedirectConfiguration {
	public final String clientKey;
	public final String environment;

	private RedirectConfiguration(final String clientKey, final String environment) {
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

		public RedirectConfiguration build() {
			return new RedirectConfiguration(mClientKey, mEnvironment);
		}
	}
}
