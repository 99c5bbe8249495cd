/*
 * Names the built-in roles a toolbar button can take. It converts them to and from their JSON,
 * parcel and JavaScript forms, always by constant name.
 */
package cynelia.com.occasio.ui.presentation.menu_controls.properties;

import android.os.Parcel;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptValue;

/**
 * A button's built-in role, named in its JSON (any case); Done and Close have a localized title.
 */
public enum SystemClass implements Type.Any {
	Done, Close, Add, Edit;

	@Override
	public JavaScriptValue createJavaScriptValue() {
		return new JavaScriptValue(name());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeValue(name());
	}

	public static final cynelia.com.occasio.io.types.Creator<SystemClass> CREATOR = new cynelia.com.occasio.io.types.Creator<SystemClass>(SystemClass.class) {
		@Override
		public SystemClass withJson(final Object json) {
			for (SystemClass systemClass : values()) {
				// String.valueOf lets any JSON value be compared, so "done" or "DONE" both give
				// Done. A null becomes "null", matches nothing and returns null.
				if (systemClass.name().equalsIgnoreCase(String.valueOf(json))) {
					return systemClass;
				}
			}
			return null;
		}
	};
}
