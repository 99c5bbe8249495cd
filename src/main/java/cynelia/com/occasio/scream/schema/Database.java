package cynelia.com.occasio.scream.schema;

import data.DataRepository;

import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.schema.collections.Collection;
import cynelia.com.occasio.scream.schema.collections.StaticRecordCollection;
import cynelia.com.occasio.scream.schema.collections.UserRecordCollection;
import cynelia.com.occasio.update_notifications.UpdateQueue;
import cynelia.com.occasio.utils.FileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The records of each entity and the schema's collections, built from a data set. The user's own
 * records and collections are loaded into it and saved from it.
 */
public class Database {
	private final Schema mSchema;
	final Map<String, HashMap<RecordIdentifier, Record>> mRecords = new HashMap<>();
	private final Map<String, Collection<?>> mCollections = new LinkedHashMap<>();

	/**
	 * records: {entity name: [{"id", "values"}, ...]}; collections: [{"name", "members"}, ...].
	 * Null (an unreadable data set) throws CorruptPrimitive; a missing key, an unknown entity or a
	 * static collection with no contents throws JSONException.
	 */
	public Database(final Schema schema, final JSONObject records, final JSONArray collections) throws JSONException {
		if (records == null || collections == null) {
			throw new CorruptPrimitive("The data set can't be read");
		}
		mSchema = schema;
		for (String entityName : schema.getEntities().keySet()) {
			mRecords.put(entityName, new LinkedHashMap<>());
		}
		putRecords(records, RecordIdentifier.Source.Data);
		Map<String, JSONObject> contents = new HashMap<>();
		for (int i = 0; i < collections.length(); i++) {
			contents.put(collections.getJSONObject(i).getString("name"), collections.getJSONObject(i));
		}
		for (Map.Entry<String, Collection.Definition<?>> definition : schema.getCollectionDefinitions().entrySet()) {
			mCollections.put(definition.getKey(), definition.getValue().construct(definition.getKey(), this, contents.get(definition.getKey())));
		}
	}

	private List<Record> putRecords(final JSONObject json, final RecordIdentifier.Source source) throws JSONException {
		List<Record> records = new ArrayList<>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String entityName = keys.next();
			Entity entity = getEntity(entityName);
			if (entity == null) {
				throw new JSONException("No such entity exists: " + entityName);
			}
			JSONArray array = json.getJSONArray(entityName);
			for (int i = 0; i < array.length(); i++) {
				Record record = Record.fromJson(entity, array.getJSONObject(i), source);
				setRecord(entityName, record);
				records.add(record);
			}
		}
		return records;
	}

	public Entity getEntity(final String name) {
		return mSchema.getEntity(name);
	}

	public Collection getCollection(final String name) {
		return mCollections.get(name);
	}

	/**
	 * The data-set record of that ID.
	 */
	public Record getRecord(final String entityName, final RecordIdentifier.IDType idType) {
		return getRecord(entityName, new RecordIdentifier(idType, RecordIdentifier.Source.Data));
	}

	public Record getRecord(final String entityName, final RecordIdentifier identifier) {
		HashMap<RecordIdentifier, Record> records = mRecords.get(entityName);
		return records == null ? null : records.get(identifier);
	}

	/**
	 * The entity's records in the order they were set; null for an unknown entity.
	 */
	public HashMap<RecordIdentifier, Record> getRecords(final String entityName) {
		return mRecords.get(entityName);
	}

	public java.util.Collection<Record> getRecordsCollection(final String entityName) {
		return mRecords.get(entityName).values();
	}

	public void setRecord(final String entityName, final Record record) {
		mRecords.get(entityName).put(record.getIdentifier(), record);
	}

	public boolean removeRecord(final String entityName, final RecordIdentifier identifier) {
		return mRecords.get(entityName).remove(identifier) != null;
	}

	/**
	 * records: as the data set's, of the user's source, each ID reported to the schema;
	 * collections: {name: [{"id", "source"}, ...]} for the user collections. Either may be null.
	 * Members with no record are skipped.
	 */
	public void loadUserData(final JSONObject records, final JSONObject collections) throws JSONException {
		if (records != null) {
			for (Record record : putRecords(records, RecordIdentifier.Source.User)) {
				mSchema.loadedUserIdentifier(record.getEntity(), record.getIdentifier());
			}
		}
		if (collections != null) {
			Iterator<String> keys = collections.keys();
			while (keys.hasNext()) {
				String name = keys.next();
				if (mCollections.get(name) instanceof UserRecordCollection) {
					JSONArray members = collections.getJSONArray(name);
					List<RecordIdentifier> identifiers = new ArrayList<>();
					for (int i = 0; i < members.length(); i++) {
						identifiers.add(RecordIdentifier.fromJson(members.getJSONObject(i), RecordIdentifier.Source.User));
					}
					setMembers((UserRecordCollection) mCollections.get(name), identifiers);
				}
			}
		}
	}

	/**
	 * Takes in the other database's records and its static collections' contents; each user
	 * collection then holds the current record for each of its members.
	 */
	public void mergeDatabases(final Database database) {
		for (Map.Entry<String, HashMap<RecordIdentifier, Record>> entity : database.mRecords.entrySet()) {
			mRecords.get(entity.getKey()).putAll(entity.getValue());
		}
		for (Map.Entry<String, Collection<?>> collection : database.mCollections.entrySet()) {
			if (collection.getValue() instanceof StaticRecordCollection) {
				((StaticRecordCollection) mCollections.get(collection.getKey())).setAll(((StaticRecordCollection) collection.getValue()).getValues());
			}
		}
		for (Collection<?> collection : mCollections.values()) {
			if (collection instanceof UserRecordCollection) {
				List<RecordIdentifier> identifiers = new ArrayList<>();
				for (Record record : ((UserRecordCollection) collection).getValues()) {
					identifiers.add(record.getIdentifier());
				}
				setMembers((UserRecordCollection) collection, identifiers);
			}
		}
	}

	/**
	 * Sets the user collection to the current record of each identifier; members with no record are
	 * skipped.
	 */
	private void setMembers(final UserRecordCollection collection, final List<RecordIdentifier> identifiers) {
		List<Record> values = new ArrayList<>();
		for (RecordIdentifier identifier : identifiers) {
			Record record = getRecord(collection.getEntity().getName(), identifier);
			if (record != null) {
				values.add(record);
			}
		}
		collection.setAll(values);
	}

	public void executeSaveData() {
		UpdateQueue.getInstance().execute(() -> {
			executeSaveDataImmediately();
			return null;
		});
	}

	/**
	 * Writes the user's records to records.json and the user collections to collections.json in
	 * the user data directory; a failure is logged.
	 */
	public void executeSaveDataImmediately() {
		try {
			JSONObject records = new JSONObject();
			for (Map.Entry<String, HashMap<RecordIdentifier, Record>> entity : mRecords.entrySet()) {
				JSONArray array = new JSONArray();
				for (Record record : entity.getValue().values()) {
					if (record.getIdentifier().getSource() == RecordIdentifier.Source.User) {
						array.put(record.toJson());
					}
				}
				records.put(entity.getKey(), array);
			}
			JSONObject collections = new JSONObject();
			for (Map.Entry<String, Collection<?>> collection : mCollections.entrySet()) {
				if (collection.getValue() instanceof UserRecordCollection) {
					JSONArray members = new JSONArray();
					for (Record record : ((UserRecordCollection) collection.getValue()).getValues()) {
						members.put(record.getIdentifier().toJson());
					}
					collections.put(collection.getKey(), members);
				}
			}
			write("records.json", records);
			write("collections.json", collections);
		} catch (JSONException | IOException e) {
			Logger.logException(e);
		}
	}

	private static void write(final String name, final JSONObject json) throws IOException {
		DataRepository.getStorage().writeText(FileUtils.getFile(DataRepository.getStorage().getUserDataDirectory(), name), json.toString());
	}
}
