// Stand-in for the Adyen drop-in's service results (the drop-in is not available here).
package n4;

import com.adyen.checkout.components.model.payments.response.Action;

public abstract class e_2 {

	/**
	 * An action the drop-in must handle next.
	 */
	public static class a_2 extends e_2 {
		public final Action action;

		public a_2(final Action action) {
			this.action = action;
		}
	}

	/**
	 * An error message to show.
	 */
	public static class b_2 extends e_2 {
		public final String errorMessage;

		public b_2(final String errorMessage) {
			this.errorMessage = errorMessage;
		}
	}

	/**
	 * The payment is finished with this result.
	 */
	public static class c_2 extends e_2 {
		public final String result;

		public c_2(final String result) {
			this.result = result;
		}
	}
}
