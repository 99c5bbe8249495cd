/*
 * Gathers an event's category and named parameters into one ordered map. It then logs the map as a
 * breadcrumb under the action name, through one shared instance.
 */
package cynelia.com.occasio.utils;

import cynelia.com.occasio.io.types.DataType;
import cynelia.com.occasio.logging.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * App events. No analytics service is configured, so the app's logger records each one.
 */
public class Analytics {

	private static final Analytics INSTANCE = new Analytics();

	public static Analytics getInstance() {
		return INSTANCE;
	}

	public void trackEvent(final String category, final String action, final Parameter... parameters) {
		final Map<String, Object> metadata = new LinkedHashMap<>();
		metadata.put("category", category);
		for (final Parameter parameter : parameters) {
			// Parameters follow "category" in the order given. A parameter named "category", or a
			// repeated name, overwrites the earlier value.
			metadata.put(parameter.name, parameter.value.getValue());
		}
		Logger.leaveBreadcrumb("Analytics: " + action, metadata);
	}

	public static class Parameter {
		final String name;
		final DataType<?> value;

		public Parameter(final String name, final DataType<?> value) {
			this.name = name;
			this.value = value;
		}
	}
}
