package cynelia.com.occasio.javascript;

import org.json.JSONObject;

/**
 * A value exchanged with the web content: a JSON value (JSONObject, JSONArray, String, Number,
 * Boolean) or null.
 */
public class JavaScriptValue {
	private final Object mValue;

	public JavaScriptValue(final Object value) {
		mValue = value;
	}

	public Object getValue() {
		return mValue;
	}

	/**
	 * Null when this is no object or it has no such property.
	 */
	public JavaScriptValue getProperty(final String name) {
		return mValue instanceof JSONObject && ((JSONObject) mValue).has(name) ? new JavaScriptValue(((JSONObject) mValue).opt(name)) : null;
	}

	public String asString() {
		return mValue instanceof String ? (String) mValue : null;
	}

	@Override
	public String toString() {
		return String.valueOf(mValue);
	}
}
