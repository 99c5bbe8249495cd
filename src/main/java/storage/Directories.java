package storage;

import cynelia.com.occasio.BaseOccasioApplication;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's content directories: the static directory holds the images and files the theme and
 * interfaces name, the binary directory the bundled data set.
 */
public class Directories {

	public enum StorageType {
		/** A folder in the app's assets. */
		AssetBased
	}

	public abstract static class Directory {
		private final String mPath;

		protected Directory(final StorageType storageType, final String path) {
			mPath = path;
		}

		public InputStream open(final String name) throws IOException {
			return BaseOccasioApplication.getInstance().getAssets().open(mPath + "/" + name);
		}
	}

	public static class StaticDirectory extends Directory {

		public StaticDirectory(final StorageType storageType, final String path) {
			super(storageType, path);
		}
	}

	public static class BinaryDirectory extends Directory {

		public BinaryDirectory(final StorageType storageType, final String path) {
			super(storageType, path);
		}
	}
}
