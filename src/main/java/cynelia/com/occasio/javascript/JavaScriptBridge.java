package cynelia.com.occasio.javascript;

/**
 * A native part the web content calls with a value; it answers with a value or null.
 */
public abstract class JavaScriptBridge {

	public abstract JavaScriptValue execute(JavaScriptValue input);
}
