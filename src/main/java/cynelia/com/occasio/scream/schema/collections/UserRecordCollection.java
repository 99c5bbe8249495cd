/*
 * Holds the user-editable list of records for one entity. It starts empty when built from a
 * Definition and is rebuilt from records when read from a Parcel. Every change that actually
 * alters the list saves collections through the application's Schema and then notifies
 * subscribers. Reordering is done by building a reordered copy and passing it to setAll.
 */
package cynelia.com.occasio.scream.schema.collections;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.scream.schema.Database;
import cynelia.com.occasio.scream.schema.Entity;
import cynelia.com.occasio.scream.schema.Record;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdateManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import parceling.ParcelUtils;

public class UserRecordCollection extends StaticCollection<Record> implements Collection.RecordCollection, UserEditableCollection, UpdatingType {

	private final UpdateManager mUpdateManager = new UpdateManager();
	private final Entity mEntity;

	/**
	 * Only a database entity with the given name is accepted. When none is found, the
	 * JSONException escapes as an undeclared checked exception through sneakyThrow.
	 */
	private UserRecordCollection(final String entityName, Database database) {
		try {
			mEntity = database.getEntity(entityName);
			if (mEntity == null) {
				throw new JSONException("Entity name missing, invalid or no such entity exists: " + entityName);
			}
		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Package-private, so the Parcel creator can rebuild a collection from an entity and its
	 * records.
	 */
	UserRecordCollection(Entity entity, java.util.Collection<Record> values) {
		super(values);
		mEntity = entity;
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	@Override
	public Record remove(final int position) {
		// A null return, which only happens when the removed element was itself null, triggers no
		// save or notification.
		Record retVal = super.remove(position);
		if (retVal != null) {
			changed();
		}
		return retVal;
	}

	/**
	 * The collection is saved before subscribers are notified, so a subscriber that reacts by
	 * reading saved state sees the change.
	 */
	private void changed() {
		saveCollection();
		mUpdateManager.notifySubscribers();
	}

	@Override
	public boolean addAll(java.util.Collection<Record> values) {
		boolean retVal = super.addAll(values);
		if (retVal) {
			changed();
		}
		return retVal;
	}

	@Override
	public boolean setAll(java.util.Collection<Record> values) {
		boolean retVal = super.setAll(values);
		if (retVal) {
			changed();
		}
		return retVal;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof UserRecordCollection && contentEquals((UserRecordCollection) other);
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		ParcelUtils.writeParcelable(dest, flags, mEntity);
		dest.writeTypedList(mValues);
	}

	public static final Parcelable.Creator<UserRecordCollection> CREATOR = new Parcelable.Creator<UserRecordCollection>() {

		@Override
		public UserRecordCollection createFromParcel(Parcel source) {
			final Entity entity = (Entity) ParcelUtils.readParcelable(source, Entity.class);
			final ArrayList<Record> recordList = source.createTypedArrayList(Record.CREATOR);
			return new UserRecordCollection(entity, recordList);
		}

		@Override
		public UserRecordCollection[] newArray(final int size) {
			return new UserRecordCollection[size];
		}
	};

	@Override
	public StaticCollection<Record> staticValues(IUpdatables updatables) {
		updatables.add(this);
		return super.staticValues(updatables);
	}

	private void saveCollection() {
		BaseOccasioApplication.getSchema().saveUserCollections();
	}

	@Override
	public UpdateManager getUpdateManager() {
		return mUpdateManager;
	}

	@Override
	public Entity getEntity() {
		return mEntity;
	}

	@Override
	public void move(int fromIndex, int toIndex) {
		// For example, [A, B, C] with move(0, 2) removes A to give [B, C], then inserts it at
		// index 2 to give [B, C, A]. setAll then saves and notifies. When the order is unchanged,
		// as with move(1, 1), nothing is saved.
		List<Record> records = getValues();
		records.add(toIndex, records.remove(fromIndex));
		setAll(records);
	}

	public static class Definition implements Collection.RecordCollection.Definition {
		final private String entityName;

		/**
		 * A missing "entity" key is not rejected here. It only fails later, in construct, if the
		 * database has no entity by the stored name.
		 */
		public Definition(final JSONObject definition) {
			entityName = definition.optString("entity");
		}

		@Override
		public UserRecordCollection construct(String name, Database database, JSONObject collection) {
			return new UserRecordCollection(entityName, database);
		}
	}
}
