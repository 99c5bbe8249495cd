/*
 * A JSON number as a type value, kept as whichever java.lang.Number subclass it was read as.
 */
package cynelia.com.occasio.io.types.data.individual;

import cynelia.com.occasio.io.types.DataType;

public class Number extends DataType<java.lang.Number> {

	public Number(final java.lang.Number value) {
		super(value);
	}

	/**
	 * Narrows the stored Integer, Long or Double to a float, so large or precise values are
	 * rounded.
	 */
	public float floatValue() {
		return mValue.floatValue();
	}

	public static final cynelia.com.occasio.io.types.Creator<Number> CREATOR = new cynelia.com.occasio.io.types.Creator<Number>(Number.class) {
		@Override
		public Number withJson(final Object json) {
			return json instanceof java.lang.Number ? new Number((java.lang.Number) json) : null;
		}
	};
}
