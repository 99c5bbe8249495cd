package cynelia.com.occasio.io.types.data.individual;

import android.graphics.Color;

import cynelia.com.occasio.io.types.DataType;

/**
 * A colour int, written in JSON as "#RRGGBB" / "#AARRGGBB" or as the int itself.
 */
public class Colour extends DataType<Integer> {

	public Colour(final int value) {
		super(value);
	}

	public static final cynelia.com.occasio.io.types.Creator<Colour> CREATOR = new cynelia.com.occasio.io.types.Creator<Colour>(Colour.class) {
		@Override
		public Colour withJson(final Object json) {
			if (json instanceof Integer) {
				return new Colour((Integer) json);
			}
			try {
				return json instanceof String ? new Colour(Color.parseColor((String) json)) : null;
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
	};
}
