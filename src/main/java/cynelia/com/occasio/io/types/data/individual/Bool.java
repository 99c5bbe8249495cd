/*
 * A JSON boolean as a type value.
 */
package cynelia.com.occasio.io.types.data.individual;

import cynelia.com.occasio.io.types.DataType;

public class Bool extends DataType<Boolean> {

	public Bool(final boolean value) {
		super(value);
	}

	public static final cynelia.com.occasio.io.types.Creator<Bool> CREATOR = new cynelia.com.occasio.io.types.Creator<Bool>(Bool.class) {
		@Override
		public Bool withJson(final Object json) {
			// Only a Boolean is read, so the string "true" or the number 1 gives null.
			return json instanceof Boolean ? new Bool((Boolean) json) : null;
		}
	};
}
