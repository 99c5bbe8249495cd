/*
 * Identifies a record by its ID value together with its source, so the same ID from the data set
 * and from the user names two different records. Identifiers are read from and written to JSON as
 * {"id", "source"}, with the source stored by its enum name. IDType wraps the ID value as either
 * an int or a string.
 */
package cynelia.com.occasio.scream.schema;

import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A record's ID and where the record came from: data-set records and the user's own are counted
 * apart. Equal and hashed by both.
 */
public class RecordIdentifier {
	private final IDType mIdentifier;
	private final Source mSource;

	public enum Source {
		Data, User
	}

	public RecordIdentifier(final IDType identifier, final Source source) {
		mIdentifier = identifier;
		mSource = source;
	}

	/**
	 * Reads {"id": ..., "source": ...}; without "source" the record is of the given source.
	 */
	static RecordIdentifier fromJson(final JSONObject json, final Source source) throws JSONException {
		// A missing "id" makes json.get throw JSONException. A "source" that names no constant
		// makes Source.valueOf throw IllegalArgumentException. An "id" that is neither an Integer
		// nor a String is rejected by IDType.fromJson.
		return new RecordIdentifier(IDType.fromJson(json.get("id")), json.has("source") ? Source.valueOf(json.getString("source")) : source);
	}

	JSONObject toJson() throws JSONException {
		return new JSONObject().put("id", mIdentifier.toJson()).put("source", mSource.name());
	}

	public IDType getIdentifier() {
		return mIdentifier;
	}

	public Source getSource() {
		return mSource;
	}

	@Override
	public boolean equals(final Object other) {
		return other instanceof RecordIdentifier && mIdentifier.equals(((RecordIdentifier) other).mIdentifier) && mSource == ((RecordIdentifier) other).mSource;
	}

	@Override
	public int hashCode() {
		// Mixes the ID's hash with the source's hash, so Data:7 and User:7 are equal in ID but
		// usually hash apart.
		return mIdentifier.hashCode() * 31 + mSource.hashCode();
	}

	@Override
	public String toString() {
		return mSource + ":" + mIdentifier;
	}

	/**
	 * An ID as the data set writes it: a whole number or a string. Equal by class and value.
	 */
	public abstract static class IDType {

		abstract Object toJson();

		static IDType fromJson(final Object json) {
			// Only Integer and String are accepted. A number with a fraction, or one the parser
			// hands over as another Number type, falls through to the throw below rather than
			// being converted.
			if (json instanceof Integer) {
				return new Numeric((Integer) json);
			} else if (json instanceof String) {
				return new Textual((String) json);
			}
			throw new IncorrectPrimitiveType("An ID must be a whole number or a string: " + json);
		}

		public static ArrayList<IDType> identifierArrayFromJson(final JSONArray array) throws JSONException {
			ArrayList<IDType> identifiers = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				identifiers.add(fromJson(array.get(i)));
			}
			return identifiers;
		}

		@Override
		public boolean equals(final Object other) {
			// Comparing classes first keeps Numeric 7 and Textual "7" apart, even though both
			// print as 7. The boxed Integer or String from toJson then decides whether the values
			// match.
			return other != null && other.getClass() == getClass() && toJson().equals(((IDType) other).toJson());
		}

		@Override
		public int hashCode() {
			// Hashes the same boxed value that equals compares, so equal IDs always share a hash.
			return toJson().hashCode();
		}

		@Override
		public String toString() {
			return String.valueOf(toJson());
		}

		public static class Numeric extends IDType {
			private final int mId;

			public Numeric(final int id) {
				mId = id;
			}

			public int getId() {
				return mId;
			}

			@Override
			Object toJson() {
				return mId;
			}
		}

		public static class Textual extends IDType {
			private final String mId;

			public Textual(final String id) {
				mId = id;
			}

			@Override
			Object toJson() {
				return mId;
			}
		}
	}
}
