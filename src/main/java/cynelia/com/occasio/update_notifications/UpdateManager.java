package cynelia.com.occasio.update_notifications;

import java.util.ArrayList;
import java.util.List;

/**
 * Notifies the subscribers of one changing value.
 */
public class UpdateManager {
	private final List<IUpdatables> mSubscribers = new ArrayList<>();

	void add(final IUpdatables updatables) {
		mSubscribers.add(updatables);
	}

	void remove(final IUpdatables updatables) {
		mSubscribers.remove(updatables);
	}

	/**
	 * Notifies every subscriber that the value changed.
	 */
	public void notifySubscribers() {
		for (IUpdatables updatables : new ArrayList<>(mSubscribers)) {
			updatables.updated();
		}
	}
}
