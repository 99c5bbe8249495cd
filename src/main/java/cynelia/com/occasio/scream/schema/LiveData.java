/*
 * Keeps a running copy of the records from every database merged into it, grouped by entity name.
 * A later merge overwrites an earlier record that has the same identifier. Subscribers are
 * notified after each merge.
 */
package cynelia.com.occasio.scream.schema;

import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.UpdateManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The newest records as they arrive; each merge notifies its subscribers.
 */
public class LiveData implements UpdatingType {
	private final UpdateManager mUpdateManager = new UpdateManager();
	private final Map<String, HashMap<RecordIdentifier, Record>> mRecords = new HashMap<>();

	public void merge(final Database database) {
		for (Map.Entry<String, HashMap<RecordIdentifier, Record>> entity : database.mRecords.entrySet()) {
			// The first merge for an entity creates its map. putAll replaces any record whose
			// identifier is already present, so the last database merged wins. A merge that adds
			// nothing still notifies.
			mRecords.computeIfAbsent(entity.getKey(), name -> new HashMap<>()).putAll(entity.getValue());
		}
		mUpdateManager.notifySubscribers();
	}

	public Record getRecord(final String entityName, final RecordIdentifier identifier) {
		HashMap<RecordIdentifier, Record> records = mRecords.get(entityName);
		return records == null ? null : records.get(identifier);
	}

	@Override
	public UpdateManager getUpdateManager() {
		return mUpdateManager;
	}
}
