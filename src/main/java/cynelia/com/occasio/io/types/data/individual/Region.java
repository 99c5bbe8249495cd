/*
 * Holds the regions as a JSONObject or JSONArray. Its CREATOR also accepts their JSON text, which
 * is the form a parcel carries.
 */
package cynelia.com.occasio.io.types.data.individual;

import cynelia.com.occasio.io.types.DataType;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The location reporting regions: their JSON object or array.
 */
public class Region extends DataType<Object> {

	public Region(final Object value) {
		super(value);
	}

	public static final cynelia.com.occasio.io.types.Creator<Region> CREATOR = new cynelia.com.occasio.io.types.Creator<Region>(Region.class) {
		@Override
		public Region withJson(final Object text) {
			// Text such as "[]" becomes a JSONArray, while unreadable text gives null.
			final Object json = jsonValue(text);
			return json instanceof JSONObject || json instanceof JSONArray ? new Region(json) : null;
		}
	};
}
