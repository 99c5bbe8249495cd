/*
 * Resolves a file name against a directory without touching the disk.
 */
package cynelia.com.occasio.utils;

import java.io.File;

public class FileUtils {

	public static File getFile(final File directory, final String name) {
		return new File(directory, name);
	}
}
