package cynelia.com.occasio.io.types;

import android.os.Parcelable;

import cynelia.com.occasio.javascript.JavaScriptValue;

/**
 * Any value of the Occasio type system: parcelable, and presentable to the web content.
 */
public interface Type$Any extends Parcelable {

	JavaScriptValue createJavaScriptValue();
}
