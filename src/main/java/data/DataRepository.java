package data;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Where the data sets and the user data are: a downloaded set lives in the "data" folder of the
 * app's files directory, the user data in the files directory itself.
 */
public class DataRepository {

	/**
	 * The downloaded set when storage holds one, else the bundled set.
	 */
	public static DataSource.Versioned getCurrentSource() {
		File downloaded = FileUtils.getFile(getStorage().getUserDataDirectory(), "data");
		return FileUtils.getFile(downloaded, "manifest.json").exists() ? new DataSource.Downloaded(downloaded) : getBundledSource();
	}

	public static DataSource.Versioned getBundledSource() {
		return new DataSource.Bundled();
	}

	public static Storage getStorage() {
		return new Storage();
	}

	public static class Storage {

		public File getUserDataDirectory() {
			return BaseOccasioApplication.getInstance().getFilesDir();
		}

		public String readText(final File file) throws IOException {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		}

		public void writeText(final File file, final String text) throws IOException {
			Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		}
	}
}
