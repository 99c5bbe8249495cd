package cynelia.com.occasio.data_management;

/**
 * The manifest of a data set can't be loaded.
 */
public class ManifestUnloadableException extends Exception {

	public ManifestUnloadableException(final String message) {
		super(message);
	}
}
