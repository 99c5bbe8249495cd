/*
 * Packs a list of JavaScriptValues into one array value, unwrapping each to its JSON value in list
 * order.
 */
package cynelia.com.occasio.javascript;

import org.json.JSONArray;

import java.util.List;

public class JavaScriptValueFactory {

	public static JavaScriptValue create(final List<JavaScriptValue> values) {
		final JSONArray array = new JSONArray();
		for (JavaScriptValue value : values) {
			array.put(value.getValue());
		}
		return new JavaScriptValue(array);
	}
}
