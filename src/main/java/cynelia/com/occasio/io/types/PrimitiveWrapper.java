/*
 * Groups types that wrap one plain value. Its String wraps a java.lang.String, and its CREATOR
 * builds one only from a JSON string, giving null for any other value.
 */
package cynelia.com.occasio.io.types;

/**
 * Types that wrap a plain value.
 */
public final class PrimitiveWrapper {

	private PrimitiveWrapper() {
	}

	public static class String extends DataType<java.lang.String> {

		public String(final java.lang.String value) {
			super(value);
		}

		public static final cynelia.com.occasio.io.types.Creator<String> CREATOR = new cynelia.com.occasio.io.types.Creator<String>(String.class) {
			@Override
			public String withJson(final Object json) {
				return json instanceof java.lang.String ? new String((java.lang.String) json) : null;
			}
		};
	}
}
