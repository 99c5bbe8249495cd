package cynelia.com.occasio.io.types.data.individual.playback;

import android.os.Parcel;

import cynelia.com.occasio.io.types.DataType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of a playlist: a JSON object whose "url" names its media. A parcel holds the JSON text.
 */
public class PlaybackDataType extends DataType<JSONObject> {

	public PlaybackDataType(final JSONObject value) {
		super(value);
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeValue(mValue.toString());
	}

	public static final cynelia.com.occasio.io.types.Creator<PlaybackDataType> CREATOR = new cynelia.com.occasio.io.types.Creator<PlaybackDataType>(PlaybackDataType.class) {
		@Override
		public PlaybackDataType withJson(final Object json) {
			try {
				final JSONObject item = json instanceof String ? new JSONObject((String) json) : json instanceof JSONObject ? (JSONObject) json : null;
				return item != null && item.opt("url") instanceof String ? new PlaybackDataType(item) : null;
			} catch (JSONException e) {
				return null;
			}
		}
	};
}
