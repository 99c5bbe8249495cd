package cynelia.com.occasio.io.types.exceptions;

/**
 * A value's stored form can't be read at all.
 */
public class CorruptPrimitive extends RuntimeException {

	public CorruptPrimitive(final String message) {
		super(message);
	}
}
