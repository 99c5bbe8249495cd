package properties;

/**
 * An object whose state is a PropertySet.
 */
public abstract class PropertyHolder {
	private final PropertySet mProperties;

	protected PropertyHolder(final PropertySet properties) {
		mProperties = properties;
	}

	public PropertySet getProperties() {
		return mProperties;
	}
}
