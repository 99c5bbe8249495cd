/*
 * Checks the application object that the Robolectric runner creates. The tests cover three things:
 * the object registers itself as the shared instance and loads a theme font and the bundled schema
 * when it starts; it answers its configuration from build constants and bundled assets; and it
 * sends logging to logcat under the "Occasio" tag. Each test reads that same application through
 * RuntimeEnvironment instead of building one.
 */
package cynelia.com.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.net.Uri;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.logging.Logger;

import java.util.List;

import logging.AppLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppOccasioApplicationTest {

	@Test
	public void startCreatesTheApplicationWithItsThemeAndSchema() {
		AppOccasioApplication app = (AppOccasioApplication) RuntimeEnvironment.getApplication();
		// The comparison uses == rather than equals, so the static instance must be this very
		// object.
		assertTrue(BaseOccasioApplication.getInstance() == app);
		assertNotEquals(Typeface.DEFAULT, app.getNavigationBarAccessoryFont());
		// The bundled data set holds three Artwork records, and SchemaTest relies on the same
		// count.
		assertEquals(3, BaseOccasioApplication.getSchema().getRecords("Artwork").size());
	}

	@Test
	public void configurationAnswersFromItsSources() throws Exception {
		AppOccasioApplication app = (AppOccasioApplication) RuntimeEnvironment.getApplication();
		assertEquals(BuildConfig.API_KEY, app.getApiKey());
		assertEquals(BuildConfig.VERSION_NAME, app.getAppVersionName());
		assertEquals(BuildConfig.VERSION_CODE, app.getAppVersionCode());
		assertEquals(BuildConfig.FLAVOR, app.getFlavourName());
		assertEquals("occasio", app.getAppAuthorizationScheme());
		assertEquals("en", app.getResourceLocale());
		assertTrue(app.getOccasioJson().contains("\"theme\""));
		assertTrue(app.getOccasioJs().startsWith("//"));
		assertFalse(app.allowMissingStoryboardInterfaces());
		// Two calls return different objects, so getZapparInstance builds a new one on each call.
		assertNotSame(app.getZapparInstance(), app.getZapparInstance());
		assertNotNull(app.getStaticDirectory().open("button.png"));
		assertNotNull(app.getBinaryDirectory().open("manifest.json"));
		// Only URIs in the app's own authorization scheme are handled; the next line shows that an
		// https link with the same path returns false.
		assertTrue(app.handleData(Uri.parse("occasio://interfaces/home")));
		assertFalse(app.handleData(Uri.parse("https://example.org/home")));
	}

	@Test
	public void loggerReachesLogcatOnlyOnceStarted() {
		// The static Logger writes through the logger the started app installed, so this message
		// becomes the last "Occasio" entry.
		Logger.logError("payment failed");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Occasio");
		assertEquals("payment failed", logs.get(logs.size() - 1).msg);

		// A freshly built AppLogger that has not been started writes nothing, so the count for the
		// tag stays the same.
		new AppLogger().logError("before start");
		assertEquals(logs.size(), ShadowLog.getLogsForTag("Occasio").size());
	}
}
