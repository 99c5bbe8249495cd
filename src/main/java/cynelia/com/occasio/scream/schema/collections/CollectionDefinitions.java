/*
 * Turns the schema's list of collection declarations into definitions keyed by name. The "type"
 * string chooses between a static and a user collection definition.
 */
package cynelia.com.occasio.scream.schema.collections;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionDefinitions {
	public final static String USER_TYPE = "UCollection";

	/**
	 * Reads [{"name", "type", "entity"}, ...] into name -> definition, in order. An unknown type
	 * throws JSONException.
	 */
	public static Map<String, Collection.Definition<?>> fromJson(final JSONArray json) throws JSONException {
		// LinkedHashMap keeps the JSON's order. A repeated name replaces the earlier definition
		// but stays in the first one's position.
		Map<String, Collection.Definition<?>> definitions = new LinkedHashMap<>();
		for (int i = 0; i < json.length(); i++) {
			JSONObject definition = json.getJSONObject(i);
			// getString throws JSONException when "type" is missing.
			String type = definition.getString("type");
			if (StaticRecordCollection.TYPE.equals(type)) {
				definitions.put(definition.getString("name"), new StaticRecordCollection.Definition(definition));
			} else if (USER_TYPE.equals(type)) {
				definitions.put(definition.getString("name"), new UserRecordCollection.Definition(definition));
			} else {
				throw new JSONException("Unknown collection type: " + type);
			}
		}
		return definitions;
	}
}
