/*
 * Reads a data set's JSON files by name through a subclass's readText and parses each with
 * JSONTokener. Bundled opens the files from the app's binary directory, and Downloaded reads them
 * from a storage folder. Each failure along the way is logged rather than thrown.
 */
package data;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.OccasioApplication;
import cynelia.com.occasio.logging.Logger;
import cynelia.com.occasio.utils.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A data set: manifest.json ({"version"}), records.json (the records per entity) and
 * collections.json (the static collections' members). Text that can't be read gives null.
 */
public abstract class DataSource {

	protected abstract String readText(String name) throws Exception;

	Object read(final String name) {
		try {
			// Only the first JSON value in the text is parsed. A failure in reading or parsing,
			// including a null text from a missing downloaded file, ends in the catch.
			return new JSONTokener(readText(name)).nextValue();
		} catch (Exception e) {
			Logger.logException(e);
			return null;
		}
	}

	public JSONObject getJsonObject() {
		Object json = read("records.json");
		// A file holding another kind of JSON value, such as an array here, is treated like an
		// unreadable one.
		return json instanceof JSONObject ? (JSONObject) json : null;
	}

	public JSONArray getJsonArray() {
		Object json = read("collections.json");
		return json instanceof JSONArray ? (JSONArray) json : null;
	}

	public abstract static class Versioned extends DataSource {

		public Manifest getManifest() {
			Object json = read("manifest.json");
			// A missing manifest, or one without "version", still yields a Manifest, but its
			// Version has a null identifier.
			return new Manifest(json instanceof JSONObject ? ((JSONObject) json).optString("version", null) : null);
		}
	}

	/**
	 * The set that came with the app, in its binary directory.
	 */
	static class Bundled extends Versioned {

		@Override
		protected String readText(final String name) throws Exception {
			// try-with-resources closes the asset stream once all its bytes are decoded as UTF-8.
			try (InputStream in = ((OccasioApplication) BaseOccasioApplication.getInstance()).getBinaryDirectory().open(name)) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
	}

	/**
	 * A set downloaded into storage.
	 */
	public static class Downloaded extends Versioned {
		private final File mDirectory;

		Downloaded(final File directory) {
			mDirectory = directory;
		}

		@Override
		protected String readText(final String name) throws Exception {
			return DataRepository.getStorage().readText(FileUtils.getFile(mDirectory, name));
		}
	}

	public static class Manifest {
		private final Version mVersion;

		Manifest(final String version) {
			mVersion = new Version(version);
		}

		public Version getVersion() {
			return mVersion;
		}
	}

	public static class Version {
		private final String mIdentifier;

		Version(final String identifier) {
			mIdentifier = identifier;
		}

		public String getIdentifier() {
			return mIdentifier;
		}
	}
}
