package cynelia.com.occasio.scream.schema;

import android.os.Parcel;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptValue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One record of an entity: its identifier and its field values. Two records are equal when their
 * entity, identifier and values are. Its JSON form is {"entity", "id", "source", "values"}.
 */
public class Record implements Type.Any {
	private final Entity mEntity;
	private final RecordIdentifier mIdentifier;
	private final JSONObject mValues;

	public Record(final Entity entity, final RecordIdentifier identifier, final JSONObject values) {
		mEntity = entity;
		mIdentifier = identifier;
		mValues = values;
	}

	/**
	 * Reads {"id", "source", "values"}; the source defaults to the given one.
	 */
	static Record fromJson(final Entity entity, final JSONObject json, final RecordIdentifier.Source source) throws JSONException {
		return new Record(entity, RecordIdentifier.fromJson(json, source), json.getJSONObject("values"));
	}

	JSONObject toJson() {
		try {
			return mIdentifier.toJson().put("entity", mEntity.getName()).put("values", mValues);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public Entity getEntity() {
		return mEntity;
	}

	public RecordIdentifier getIdentifier() {
		return mIdentifier;
	}

	@Override
	public JavaScriptValue createJavaScriptValue() {
		return new JavaScriptValue(toJson());
	}

	@Override
	public boolean equals(final Object other) {
		return other instanceof Record && mEntity.getName().equals(((Record) other).mEntity.getName()) && mIdentifier.equals(((Record) other).mIdentifier)
				&& mValues.toString().equals(((Record) other).mValues.toString());
	}

	@Override
	public int hashCode() {
		return mEntity.getName().hashCode() * 31 + mIdentifier.hashCode();
	}

	@Override
	public String toString() {
		return mEntity + "/" + mIdentifier;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(toJson().toString());
	}

	public static final cynelia.com.occasio.io.types.Creator<Record> CREATOR = new cynelia.com.occasio.io.types.Creator<Record>(Record.class) {
		/**
		 * The entity is the app schema's entity of that name; null when the JSON is no record.
		 */
		@Override
		public Record withJson(final Object json) {
			if (!(json instanceof JSONObject)) {
				return null;
			}
			try {
				Entity entity = BaseOccasioApplication.getSchema().getEntity(((JSONObject) json).optString("entity"));
				return entity == null ? null : fromJson(entity, (JSONObject) json, RecordIdentifier.Source.Data);
			} catch (JSONException | RuntimeException e) {
				return null;
			}
		}

		@Override
		public Record createFromParcel(final Parcel in) {
			try {
				return withJson(new JSONObject(in.readString()));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	};
}
