package cynelia.com.occasio.io.property;

import cynelia.com.occasio.update_notifications.IUpdatables;

/**
 * Applies data to a view; it runs again whenever data it read changes.
 */
public interface AbstractApplier {

	void apply(Holder holder, IUpdatables updatables);

	/**
	 * Runs its applier at once, and again each time something it subscribed to notifies.
	 */
	class Holder {
		private final AbstractApplier mApplier;

		public Holder(final AbstractApplier applier) {
			mApplier = applier;
			run();
		}

		private void run() {
			mApplier.apply(this, new IUpdatables(this::run));
		}
	}
}
