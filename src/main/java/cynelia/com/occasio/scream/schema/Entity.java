package cynelia.com.occasio.scream.schema;

import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.BaseOccasioApplication;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A kind of record, with its relations to other entities. It parcels as its name and is read back
 * as the app schema's entity of that name.
 */
public class Entity implements Parcelable {
	private final String mName;
	private final Map<String, Relation> mRelations = new LinkedHashMap<>();

	public Entity(final String name, final JSONObject json) {
		mName = name;
	}

	/**
	 * Builds the relations in "relations" (name -> {entity, inverse, many}); their targets are
	 * looked up in the schema.
	 */
	void loadRelations(final JSONObject json, final Schema schema) throws JSONException {
		JSONObject relations = json.optJSONObject("relations");
		if (relations != null) {
			Iterator<String> keys = relations.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				mRelations.put(key, new Relation(key, relations.getJSONObject(key), schema));
			}
		}
	}

	public String getName() {
		return mName;
	}

	public Relation getRelation(final String name) {
		return mRelations.get(name);
	}

	@Override
	public String toString() {
		return mName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(mName);
	}

	public static final Parcelable.Creator<Entity> CREATOR = new Parcelable.Creator<Entity>() {
		@Override
		public Entity createFromParcel(final Parcel in) {
			return BaseOccasioApplication.getSchema().getEntity(in.readString());
		}

		@Override
		public Entity[] newArray(final int size) {
			return new Entity[size];
		}
	};
}
