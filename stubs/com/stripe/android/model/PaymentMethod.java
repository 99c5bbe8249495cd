// Stands in for Stripe's PaymentMethod (Stripe Android SDK, not served): only its billing details.
package com.stripe.android.model;

public final class PaymentMethod {

	public static final class BillingDetails {
		final String email;
		final String name;

		private BillingDetails(final String email, final String name) {
			this.email = email;
			this.name = name;
		}

		public static final class Builder {
			private String mEmail;
			private String mName;

			public Builder setEmail(final String email) {
				mEmail = email;
				return this;
			}

			public Builder setName(final String name) {
				mName = name;
				return this;
			}

			public BillingDetails build() {
				return new BillingDetails(mEmail, mName);
			}
		}
	}
}
