package cynelia.com.occasio.api.retrofit;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * An unsuccessful answer of the API: its HTTP code and the flags its body names.
 */
public class ErrorResponse {

	public final int code;
	public final List<String> flags = new ArrayList<>();

	public ErrorResponse(final int code, final ResponseBody body) {
		this.code = code;
		try {
			final JSONArray flags = new JSONObject(body.string()).optJSONArray("flags");
			for (int i = 0; flags != null && i < flags.length(); i++) {
				this.flags.add(flags.getString(i));
			}
		} catch (final Exception e) {
			// A body that is not the API's error JSON names no flags.
		}
	}
}
