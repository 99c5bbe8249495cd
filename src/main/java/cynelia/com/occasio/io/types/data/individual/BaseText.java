/*
 * Base for types that hold a text; text() returns the held String unchanged.
 */
package cynelia.com.occasio.io.types.data.individual;

import cynelia.com.occasio.io.types.DataType;

public abstract class BaseText extends DataType<String> {

	protected BaseText(final String value) {
		super(value);
	}

	public String text() {
		return mValue;
	}
}
