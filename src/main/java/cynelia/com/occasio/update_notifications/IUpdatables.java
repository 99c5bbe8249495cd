package cynelia.com.occasio.update_notifications;

import cynelia.com.occasio.scream.nodes.UpdatingType;

import java.util.ArrayList;
import java.util.List;

/**
 * The values one run of a reader subscribed to. The first change among them ends every
 * subscription and runs the reader's update once.
 */
public class IUpdatables {
	private final Runnable mOnUpdate;
	private final List<UpdatingType> mSubscriptions = new ArrayList<>();

	public IUpdatables(final Runnable onUpdate) {
		mOnUpdate = onUpdate;
	}

	public void add(final UpdatingType updatingType) {
		if (!mSubscriptions.contains(updatingType)) {
			mSubscriptions.add(updatingType);
			updatingType.getUpdateManager().add(this);
		}
	}

	void updated() {
		for (UpdatingType updatingType : mSubscriptions) {
			updatingType.getUpdateManager().remove(this);
		}
		mSubscriptions.clear();
		mOnUpdate.run();
	}
}
