/*
 * Describes one named relation from an entity to a target entity, holding the target, an optional
 * inverse relation name and whether it is to-many. It is built either from a relation JSON object
 * resolved against a Schema, or directly from values when read back from a Parcel.
 */
package cynelia.com.occasio.scream.schema;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import parceling.ParcelUtils;

public class Relation implements Parcelable {
	private final String mInvertedRelationName;
	private final String mRelationName;
	private final Entity mEntity;
	private final boolean mMany;
	
	/**
	 * The target entity is looked up by name in the schema, so that entity must already be
	 * registered there; Schema's constructor registers every entity before any relations are
	 * loaded.
	 */
	public Relation(final String relationName,
	         final JSONObject relation,
	         final Schema schema)
			throws JSONException {
		mRelationName = relationName;
		if (relation == null) { throw new JSONException("Json is null"); }
		mEntity = schema.getEntity(relation.getString("entity"));
		// The inverse name is optional and is null when the "inverse" key is absent.
		mInvertedRelationName = relation.optString("inverse", null);
		if (!relation.has("many")) { throw new JSONException("Inverted relation name key not found"); }
		mMany = relation.getBoolean("many");
	}

	public Entity getEntity() {
		return mEntity;
	}

	public String getInvertedRelationName() {
		return mInvertedRelationName;
	}

	public String getRelationName() {
		return mRelationName;
	}

	public boolean isMany() {
		return mMany;
	}

	public Relation(String relationName, Entity entity, String invertedRelationName, boolean many) {
		mRelationName = relationName;
		mEntity = entity;
		mInvertedRelationName = invertedRelationName;
		mMany = many;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The fields are written in this order: name, entity, inverse, flag. createFromParcel must
		// read them back in the same order.
		dest.writeString(mRelationName);
		ParcelUtils.writeParcelable(dest, flags, mEntity);
		dest.writeString(mInvertedRelationName);
		// The boolean is stored as one byte, 1 or 0, and read back as true for any non-zero byte.
		dest.writeByte((byte) (mMany ? 1 : 0));
	}

	public static final Parcelable.Creator<Relation> CREATOR = new Parcelable.Creator<Relation>() {
		@Override
		public Relation createFromParcel(Parcel in) {
			String relationName = in.readString();
			Entity entity = (Entity) ParcelUtils.readParcelable(in, Entity.class);
			String invertedRelationName = in.readString();
			boolean many = in.readByte() != 0;
			return new Relation(relationName, entity, invertedRelationName, many);
		}

		@Override
		public Relation[] newArray(int size) {
			return new Relation[size];
		}
	};
}
