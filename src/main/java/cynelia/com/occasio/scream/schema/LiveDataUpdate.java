package cynelia.com.occasio.scream.schema;

/**
 * The one live data updater; the schema sets it up by asking for it.
 */
public class LiveDataUpdate {
	private static LiveDataUpdate sInstance;

	private LiveDataUpdate() {
	}

	public static synchronized LiveDataUpdate getInstance() {
		if (sInstance == null) {
			sInstance = new LiveDataUpdate();
		}
		return sInstance;
	}
}
