/*
 * Outcomes go in through handleSuccess and handleFailure, which forward to onSuccess and
 * onFailure. onCancelled does nothing unless a subclass overrides it.
 */
package cynelia.com.occasio.loaders;

/**
 * A load whose outcome reaches a Callback.
 */
public abstract class Request {

	public abstract static class Callback {

		public void handleSuccess(final Object output) {
			onSuccess(output);
		}

		public void handleFailure() {
			onFailure();
		}

		public abstract void onSuccess(Object output);

		public abstract void onFailure();

		protected void onCancelled() {
		}
	}
}
