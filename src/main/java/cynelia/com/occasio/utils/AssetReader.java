package cynelia.com.occasio.utils;

import android.content.res.AssetManager;

import cynelia.com.occasio.logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetReader {

	/**
	 * Returns the asset's text, or null (logged) when it can't be read.
	 */
	public static String readText(final AssetManager assets, final String path) {
		try (InputStream in = assets.open(path)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Logger.logException(e);
			return null;
		}
	}
}
