package cynelia.com.occasio.io.types.data.individual;

import android.os.Parcel;

import cynelia.com.occasio.io.types.DataType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The location reporting regions: their JSON object or array. A parcel holds the JSON text.
 */
public class Region extends DataType<Object> {

	public Region(final Object value) {
		super(value);
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeValue(mValue.toString());
	}

	@Override
	public boolean equals(final Object other) {
		return other instanceof Region && mValue.toString().equals(((Region) other).mValue.toString());
	}

	@Override
	public int hashCode() {
		return mValue.toString().hashCode();
	}

	public static final cynelia.com.occasio.io.types.Creator<Region> CREATOR = new cynelia.com.occasio.io.types.Creator<Region>(Region.class) {
		@Override
		public Region withJson(Object json) {
			try {
				if (json instanceof String) {
					json = new JSONTokener((String) json).nextValue();
				}
			} catch (JSONException e) {
				return null;
			}
			return json instanceof JSONObject || json instanceof JSONArray ? new Region(json) : null;
		}
	};
}
