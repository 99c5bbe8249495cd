package cynelia.com.occasio.javascript;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class JavaScriptUtils {

	/**
	 * The items of an array property; null when the property is missing or no array.
	 */
	public static List<JavaScriptValue> getArray(final JavaScriptValue value, final String name) {
		final JavaScriptValue property = value.getProperty(name);
		if (property == null || !(property.getValue() instanceof JSONArray)) {
			return null;
		}
		final JSONArray array = (JSONArray) property.getValue();
		final List<JavaScriptValue> items = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			items.add(new JavaScriptValue(array.opt(i)));
		}
		return items;
	}
}
