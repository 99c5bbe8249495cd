package cynelia.com.occasio.io.types;

/**
 * A value is of the right type but out of its range.
 */
public class InvalidPrimitive extends RuntimeException {

	public InvalidPrimitive(final String message) {
		super(message);
	}
}
