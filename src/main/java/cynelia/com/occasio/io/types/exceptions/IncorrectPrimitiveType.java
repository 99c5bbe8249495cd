package cynelia.com.occasio.io.types.exceptions;

/**
 * A value is of another JSON type than expected.
 */
public class IncorrectPrimitiveType extends RuntimeException {

	public IncorrectPrimitiveType(final String message) {
		super(message);
	}
}
