package cynelia.com.occasio.io.property;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScopeContainer;

import org.json.JSONObject;

/**
 * One key of a JSON source, read as the type its creator builds.
 */
public class Property {
	private final Type.Any mValue;

	/**
	 * A missing or null key, or a value the creator can't read, gives a null value.
	 */
	public Property(final VariableScopeContainer.Immutable scope, final Creator<?> creator, final JSONObject source, final String key) {
		mValue = source == null || source.isNull(key) ? null : creator.withJson(source.opt(key));
	}

	public Type.Any getValue() {
		return mValue;
	}

	/**
	 * The value, or null; a value that changes subscribes the updatables to its changes.
	 */
	public Type.Any getOptionalValue(final IUpdatables updatables) {
		if (mValue instanceof UpdatingType) {
			updatables.add((UpdatingType) mValue);
		}
		return mValue;
	}

	/**
	 * A Bool property's value; unset is false.
	 */
	public static boolean evaluate(final Property property, final IUpdatables updatables) {
		final Type.Any value = property.getOptionalValue(updatables);
		return value != null && ((Bool) value).getValue();
	}
}
