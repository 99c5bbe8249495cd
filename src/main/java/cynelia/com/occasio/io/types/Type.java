package cynelia.com.occasio.io.types;

import android.os.Parcelable;

import cynelia.com.occasio.javascript.JavaScriptValue;

public interface Type {

	/**
	 * Any value of the Occasio type system: parcelable, and presentable to the web content.
	 */
	interface Any extends Parcelable {

		JavaScriptValue createJavaScriptValue();
	}
}
