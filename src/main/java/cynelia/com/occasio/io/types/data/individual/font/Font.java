/*
 * A font family name kept as its JSON string and turned into a platform Typeface only when asked.
 */
package cynelia.com.occasio.io.types.data.individual.font;

import android.graphics.Typeface;

import cynelia.com.occasio.io.types.DataType;

/**
 * A font family name, resolved by the platform.
 */
public class Font extends DataType<String> {

	public Font(final String family) {
		super(family);
	}

	/**
	 * Builds a new Typeface on each call, always in the normal style whatever the family offers.
	 */
	public Typeface getTypeface() {
		return Typeface.create(mValue, Typeface.NORMAL);
	}

	public static final cynelia.com.occasio.io.types.Creator<Font> CREATOR = new cynelia.com.occasio.io.types.Creator<Font>(Font.class) {
		@Override
		public Font withJson(final Object json) {
			return json instanceof String ? new Font((String) json) : null;
		}
	};
}
