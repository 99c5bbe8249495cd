/*
 * Holds a fixed list of records of one entity, resolved at construction from the identifiers
 * listed in a collection's JSON "members" array. Its UpdateManager notifies subscribers when
 * setAll changes the contents, and staticValues registers the collection with the caller's
 * updatables so they receive those notifications. Parceling writes the entity followed by the
 * typed record list.
 */
package cynelia.com.occasio.scream.schema.collections;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.scream.schema.Database;
import cynelia.com.occasio.scream.schema.Entity;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.scream.schema.RecordIdentifier;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import parceling.ParcelUtils;

public class StaticRecordCollection extends StaticCollection<Record> implements UpdatingType, Collection.RecordCollection {

	private static final String TAG = "StaticRecordCollection";
	private final UpdateManager mUpdateManager = new UpdateManager();
	private final Entity mEntity;
	public final static String TYPE = "SCollection";

	public StaticRecordCollection(Entity entity) {
		mEntity = entity;
	}

	public StaticRecordCollection(Entity entity, java.util.Collection<Record> values) {
		super(values);
		mEntity = entity;
	}

	@Override
	public boolean setAll(java.util.Collection<Record> values) {
		// Subscribers are notified only when the contents actually changed, so setting identical
		// records sends nothing.
		boolean retVal = super.setAll(values);
		if (retVal) {
			mUpdateManager.notifySubscribers();
		}
		return retVal;
	}

	@Override
	public StaticCollection<Record> staticValues(IUpdatables updatables) {
		// Registration happens on every snapshot request. The snapshot is this instance itself, so
		// later setAll changes are visible through it.
		updatables.add(this);
		return super.staticValues(updatables);
	}

	@Override
	public Entity getEntity() {
		return mEntity;
	}

	@Override
	public UpdateManager getUpdateManager() {
		return mUpdateManager;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof StaticRecordCollection && contentEquals((StaticRecordCollection) other);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The entity is written before the records, and createFromParcel reads them in that same
		// order.
		ParcelUtils.writeParcelable(dest, flags, mEntity);
		dest.writeTypedList(mValues);
	}

	public static final Parcelable.Creator<StaticRecordCollection> CREATOR = new Parcelable.Creator<StaticRecordCollection>() {

		@Override
		public StaticRecordCollection createFromParcel(Parcel in) {
			final Entity entity = (Entity) ParcelUtils.readParcelable(in, Entity.class);
			final ArrayList<Record> recordList = in.createTypedArrayList(Record.CREATOR);
			return new StaticRecordCollection(entity, recordList);
		}

		@Override
		public StaticRecordCollection[] newArray(int size) {
			return new StaticRecordCollection[size];
		}
	};

	public static class Definition implements Collection.RecordCollection.Definition {
		private final String entityName;

		/**
		 * Any failure reading "entity", including a missing key, is reported as a JSONException
		 * with a fixed message; the original cause is not kept.
		 */
		public Definition(final JSONObject definition) throws JSONException {
			try {
				entityName = definition.getString("entity");
			} catch (Exception e) {
				throw new JSONException("Entity name missing or invalid");
			}
		}

		@Override
		public StaticRecordCollection construct(String name, Database database, JSONObject collection) {
			try {
				if (collection == null) {
					throw new JSONException("Needs data to construct Static Record Collection: " + entityName + " with collection name: " + name);
				}
				final Entity entity = database.getEntity(entityName);
				if (entity == null) {
					throw new JSONException("No such entity exists: " + entityName);
				}
				java.util.Collection<Record> records = getRecords(collection, database, entityName);
				return new StaticRecordCollection(entity, records);
			} catch (Throwable throwable) {
				throw sneakyThrow(throwable);
			}
		}

		/**
		 * Resolves each identifier in "members" against the database in order, skipping
		 * identifiers with no matching record after logging them. For example, members 1, 2 and 5
		 * with no record 5 give a collection of two records.
		 */
		private java.util.Collection<Record> getRecords(JSONObject collection, Database database, String entityName) throws JSONException {
			ArrayList<RecordIdentifier.IDType> identifiers = RecordIdentifier.IDType.identifierArrayFromJson(collection.getJSONArray("members"));
			List<Record> records = new ArrayList<>();
			for (RecordIdentifier.IDType idType : identifiers) {
				Record record = database.getRecord(entityName, idType);
				if (record != null) {
					records.add(record);
				} else {
					Log.v(TAG, String.format("WARNING! Can't find %s with ID %s in static member collection", entityName, idType.toString()));
				}
			}
			return records;
		}

		// Rethrows checked exceptions without declaring them
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
