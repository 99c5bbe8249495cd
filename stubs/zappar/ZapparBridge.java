// Stand-in for the Zappar AR engine's JavaScript bridge (the engine is not available here).
package zappar;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptValue;

public class ZapparBridge extends JavaScriptBridge {

	/**
	 * With no AR engine there is nothing to answer.
	 */
	@Override
	public JavaScriptValue execute(final JavaScriptValue input) {
		return null;
	}
}
