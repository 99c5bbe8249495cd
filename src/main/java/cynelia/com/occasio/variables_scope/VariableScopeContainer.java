package cynelia.com.occasio.variables_scope;

/**
 * The scope a property's value is read in.
 */
public class VariableScopeContainer {

	/** A scope whose variables never change. */
	public static class Immutable extends VariableScopeContainer {
	}
}
