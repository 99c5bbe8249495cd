/*
 * Loads the data model from entity JSON and collection-definition JSON and builds the Database
 * that holds records and collections. It also reads user data files and hands out numeric
 * identifiers for records the user creates. Most record, collection and save calls are passed
 * straight to the Database. Merges go to an attached LiveData right away and to the Database
 * through the UpdateQueue.
 */
package cynelia.com.occasio.scream.schema;

import data.DataRepository;
import data.DataSource;

import android.util.Log;

import cynelia.com.occasio.io.types.InvalidPrimitive;
import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.scream.schema.collections.Collection;
import cynelia.com.occasio.scream.schema.collections.CollectionDefinitions;
import cynelia.com.occasio.update_notifications.UpdateQueue;
import cynelia.com.occasio.utils.FileUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Schema {
	private static final String TAG = "Schema";

	private LiveData mLiveData;
	private final Map<String, Collection.Definition<?>> mCollectionDefinitions;
	private final Map<String, Entity> mEntities = new LinkedHashMap<>();
	private final Database mDatabase;
	/**
	 * Holds, per entity name, the next numeric identifier to give to a user-created record.
	 * loadedUserIdentifier raises it and newUserIdentifier consumes it.
	 */
	private HashMap<String, Integer> mUnSynchedUserIdentifiers = new HashMap<>();
	
	/**
	 * The keys are walked twice. The first pass registers every Entity, and the second loads
	 * relations. A relation can then point to an entity that appears later in the JSON, because
	 * Relation resolves its target through getEntity.
	 */
	public Schema(JSONObject entityJson, JSONArray collectionDefinitionsJson) throws JSONException {
		Iterator<String> keys;
		keys = entityJson.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			mEntities.put(key, new Entity(key, entityJson.getJSONObject(key)));
		}
		keys = entityJson.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			mEntities.get(key).loadRelations(entityJson.getJSONObject(key), this);
		}
		mCollectionDefinitions = CollectionDefinitions.fromJson(collectionDefinitionsJson);
		// createDatabase receives this schema before mDatabase is assigned, so getDatabase(schema)
		// still returns null while the Database constructor runs.
		mDatabase = createDatabase(this);
		LiveDataUpdate.getInstance(); // Call init
	}

	static Database getDatabase(Schema schema) {
		return schema.mDatabase;
	}

	/**
	 * Builds the Database from the current data source. If parsing fails and that source was
	 * downloaded, it logs the error with the data version and retries once with the bundled
	 * source. If the source was not downloaded, or the bundled retry also fails, it throws a
	 * RuntimeException wrapping the last exception.
	 */
	private static Database createDatabase(Schema schema) {
		DataSource.Versioned source = DataRepository.getCurrentSource();
		Exception wrappedException = null;
		JSONObject schemaJson = source.getJsonObject();
		JSONArray entityJson = source.getJsonArray();
		try {
			return new Database(schema, schemaJson, entityJson);
		} catch (JSONException | IncorrectPrimitiveType | InvalidPrimitive | CorruptPrimitive | IllegalArgumentException e) {
			if (source instanceof DataSource.Downloaded) {
				Map<String, String> tags = new HashMap<>();
				tags.put("Occasio-Data-Version", source.getManifest().getVersion().getIdentifier());
				Logger.logErrorWithTag(e.getMessage(), tags);
				Log.w(TAG, e);
				try {
					DataSource alternativeSource = DataRepository.getBundledSource();
					JSONObject alternativeDatabaseJson = alternativeSource.getJsonObject();
					JSONArray alternativeEntityJson = alternativeSource.getJsonArray();
					return new Database(schema, alternativeDatabaseJson, alternativeEntityJson);
				} catch (JSONException | IncorrectPrimitiveType | InvalidPrimitive | CorruptPrimitive | IllegalArgumentException e2) {
					wrappedException = e2;
				}
			} else {
				wrappedException = e;
			}
		}
		throw new RuntimeException(wrappedException);
	}

	/**
	 * Reads a file from the user data directory and parses it as JSON. It returns null when the
	 * file text is null or empty, and also when reading or parsing throws; the exception is logged
	 * and not rethrown.
	 */
	private JSONObject getUserDataJson(String theFileName) {

		JSONObject retVal = null;
		String dataString = null;
		JSONObject parentDataJson = null;

		Map<String,String> tags = new HashMap<String, String>();

		try {
			dataString = DataRepository.getStorage().readText(FileUtils.getFile(
					DataRepository.getStorage().getUserDataDirectory(),
					theFileName
			));

			tags.put("Filename", theFileName);
			tags.put("File null?", String.valueOf(dataString != null));

			if (dataString != null && !dataString.isEmpty()) {
				Logger.leaveBreadcrumb(TAG + " Logging | " + "getUserDataJson() | " + "Returning JSON Object for " + theFileName);
				parentDataJson = new JSONObject(dataString);
				retVal = parentDataJson;
			} else {
				Logger.leaveBreadcrumb(TAG + " Logging | " + "getUserDataJson() | " + "Returning null for " + theFileName);
			}

		} catch (Exception e) {
			Logger.leaveBreadcrumb(TAG + " Logging | " + "getUserDataJson() | " + "Exception for " + theFileName, tags);
			Logger.logException(e);
		}
		return retVal;
	}

	public Collection getCollection(String name) {
		return mDatabase.getCollection(name);
	}

	public Map<String, Collection.Definition<?>> getCollectionDefinitions() {
		return mCollectionDefinitions;
	}

	public Map<String, Entity> getEntities() {
		return mEntities;
	}
	
	public Entity getEntity(String entityName) {
		return mEntities == null ? null : this.mEntities.get(entityName);
	}
	
	@Deprecated public Record getRecord(String entityName, RecordIdentifier.IDType idType) {
		return mDatabase.getRecord(entityName, idType);
	}
	
	public HashMap<RecordIdentifier, Record> getRecords(final String entityName) {
		return mDatabase.getRecords(entityName);
	}

	public java.util.Collection<Record> getRecordsCollection(String entityName) {
		return mDatabase.getRecordsCollection(entityName);
	}

	/**
	 * Records and collections come from separate files. Either argument may be null when its file
	 * is missing, empty or unreadable.
	 */
	public void loadUserData() throws JSONException {

		Logger.leaveBreadcrumb(TAG + " Logging | " + "loadUserData()");
		mDatabase.loadUserData(getUserDataJson("records.json"), getUserDataJson("collections.json"));
	}

	/**
	 * Keeps the counter above every numeric identifier loaded so far. For example, loading ids 3
	 * then 7 for one entity leaves 8, and loading 2 afterwards still leaves 8. Non-numeric
	 * identifiers are ignored.
	 */
	public void loadedUserIdentifier(Entity entity, RecordIdentifier recordIdentifier) {
		if (recordIdentifier.getIdentifier() instanceof RecordIdentifier.IDType.Numeric) {
			Integer currentValue = mUnSynchedUserIdentifiers.get(entity.getName());
			if (currentValue != null) {
				mUnSynchedUserIdentifiers.put(entity.getName(), Math.max(((RecordIdentifier.IDType.Numeric) recordIdentifier.getIdentifier()).getId() + 1, currentValue));
			} else {
				mUnSynchedUserIdentifiers.put(entity.getName(), ((RecordIdentifier.IDType.Numeric) recordIdentifier.getIdentifier()).getId() + 1);
			}
		}
	}

	/**
	 * The attached LiveData, if any, is merged on the calling thread. The Database merge is queued
	 * as an UpdateQueue task and runs whenever that queue executes it.
	 */
	public void mergeDatabase(final Database database) {
		final LiveData liveData = this.mLiveData;
		if (liveData != null) {
			liveData.merge(database);
		}
		UpdateQueue.getInstance().execute(new UpdateQueue.Task() {
			@Override
			public Void run() {
				Schema.getDatabase(Schema.this).mergeDatabases(database);
				return null;
			}
		});
	}
	
	/**
	 * Returns the stored counter and then increments it. With no entry, it returns 1 and stores 2,
	 * so the next call returns 2. After loading id 7, it returns 8.
	 */
	public RecordIdentifier newUserIdentifier(Entity entity) {
		Integer currentValue = mUnSynchedUserIdentifiers.get(entity.getName());
		if (currentValue != null) {
			mUnSynchedUserIdentifiers.put(entity.getName(), currentValue + 1);
			return new RecordIdentifier(new RecordIdentifier.IDType.Numeric(currentValue), RecordIdentifier.Source.User);
		} else {
			mUnSynchedUserIdentifiers.put(entity.getName(), 2);
			return new RecordIdentifier(new RecordIdentifier.IDType.Numeric(1), RecordIdentifier.Source.User);
		}
	}

	public boolean removeRecord(String entityName, RecordIdentifier recordIdentifier) {
		return mDatabase.removeRecord(entityName, recordIdentifier);
	}

	/**
	 * Performs the same save as saveUserData, which writes both records and collections through
	 * executeSaveData.
	 */
	public void saveUserCollections() {
		mDatabase.executeSaveData();
	}

	public void saveUserData() {
		mDatabase.executeSaveData();
	}

	public void saveUserDataImmediately() {
		mDatabase.executeSaveDataImmediately();
	}

	/**
	 * A LiveData attached after the Database exists is first brought up to date by merging the
	 * whole current Database into it.
	 */
	public void setLiveData(LiveData liveData) {
		mLiveData = liveData;
		if (mDatabase != null) {
			liveData.merge(mDatabase);
		}
	}

	public void setRecord(String entityName, Record record) {
		mDatabase.setRecord(entityName, record);
	}

	public Record getRecord(String entityName, RecordIdentifier identifier) {
		return mDatabase.getRecord(entityName, identifier);
	}
}
