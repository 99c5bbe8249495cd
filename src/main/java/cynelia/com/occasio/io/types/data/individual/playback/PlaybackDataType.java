/*
 * One playlist item kept as its JSONObject. CREATOR accepts the object or its JSON text (the
 * parcel form), and it requires a string "url".
 */
package cynelia.com.occasio.io.types.data.individual.playback;

import cynelia.com.occasio.io.types.DataType;

import org.json.JSONObject;

/**
 * One item of a playlist: a JSON object whose "url" names its media.
 */
public class PlaybackDataType extends DataType<JSONObject> {

	public PlaybackDataType(final JSONObject value) {
		super(value);
	}

	public static final cynelia.com.occasio.io.types.Creator<PlaybackDataType> CREATOR = new cynelia.com.occasio.io.types.Creator<PlaybackDataType>(PlaybackDataType.class) {
		@Override
		public PlaybackDataType withJson(final Object json) {
			final Object item = jsonValue(json);
			// A value that is not an object gives null, as do {"url": 5} and an object without
			// "url".
			return item instanceof JSONObject && ((JSONObject) item).opt("url") instanceof String ? new PlaybackDataType((JSONObject) item) : null;
		}
	};
}
