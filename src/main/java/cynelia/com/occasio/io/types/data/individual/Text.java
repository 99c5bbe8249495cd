/*
 * A plain text value. CREATOR reads only JSON strings, so the number 5 gives null rather than "5".
 */
package cynelia.com.occasio.io.types.data.individual;


public class Text extends BaseText {

	public Text(final String value) {
		super(value);
	}

	public static final cynelia.com.occasio.io.types.Creator<Text> CREATOR = new cynelia.com.occasio.io.types.Creator<Text>(Text.class) {
		@Override
		public Text withJson(final Object json) {
			return json instanceof String ? new Text((String) json) : null;
		}
	};
}
