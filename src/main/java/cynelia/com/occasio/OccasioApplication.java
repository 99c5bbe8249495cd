package cynelia.com.occasio;

import android.net.Uri;

import cynelia.com.occasio.data_management.ManifestUnloadableException;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.scream.schema.Schema;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app start: reads the app's Occasio.json, builds the theme and the schema from it and loads
 * the user data. Each app answers the configuration below.
 */
public abstract class OccasioApplication extends BaseOccasioApplication {

	public abstract String getApiKey();

	public abstract String getAppVersionName();

	public abstract int getAppVersionCode();

	public abstract String getAppAuthorizationScheme();

	public abstract String getOccasioJson();

	public abstract String getOccasioJs();

	public abstract String getFlavourName();

	public abstract boolean allowMissingStoryboardInterfaces();

	public abstract JavaScriptBridge getZapparInstance();

	public abstract storage.Directories.StaticDirectory getStaticDirectory();

	public abstract storage.Directories.BinaryDirectory getBinaryDirectory() throws ManifestUnloadableException;

	public abstract String getResourceLocale();

	/**
	 * @return true when the app opens the link itself.
	 */
	public abstract boolean handleData(Uri data);

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			final JSONObject occasioJson = new JSONObject(getOccasioJson());
			mThemeStyle = new ThemeStyle(occasioJson.getJSONObject("theme"));
			mSchema = new Schema(occasioJson.getJSONObject("entities"), occasioJson.getJSONArray("collections"));
			mSchema.loadUserData();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
