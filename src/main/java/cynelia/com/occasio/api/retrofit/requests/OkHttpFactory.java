package cynelia.com.occasio.api.retrofit.requests;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializer;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Request bodies for the installed API.
 */
public final class OkHttpFactory {

	/**
	 * An org.json JSONObject is written as the JSON it holds, not as its internal fields.
	 */
	private static final Gson GSON = new GsonBuilder()
			.registerTypeHierarchyAdapter(JSONObject.class,
					(JsonSerializer<JSONObject>) (src, type, context) -> JsonParser.parseString(src.toString()))
			.create();

	private OkHttpFactory() {
	}

	public static MediaType getJsonMediaType() {
		return MediaType.get("application/json; charset=utf-8");
	}

	public static RequestBody getBody(final Object body, final MediaType mediaType) {
		return RequestBody.create(GSON.toJson(body), mediaType);
	}
}
