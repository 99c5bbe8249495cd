package cynelia.com.occasio;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import cynelia.com.occasio.logging.OccasioLoggerCallback;
import cynelia.com.occasio.scream.schema.Schema;

/**
 * The running application, reachable from anywhere once created.
 */
public abstract class BaseOccasioApplication extends Application {
	private static final String PREFERENCES_NAME = "occasio";

	public static BaseOccasioApplication instance;

	protected ThemeStyle mThemeStyle;

	protected Schema mSchema;

	public static BaseOccasioApplication getInstance() {
		return instance;
	}

	public static Schema getSchema() {
		return instance.mSchema;
	}

	public static SharedPreferences getSharedPreferences() {
		return instance.getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
	}

	public abstract OccasioLoggerCallback getOccasioLogger();

	public Typeface getNavigationBarAccessoryFont() {
		return mThemeStyle.getNavigationBarAccessoryFont();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
