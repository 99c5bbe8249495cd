package cynelia.com.occasio.io.types;

import android.os.Parcel;

import cynelia.com.occasio.javascript.JavaScriptValue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A type holding one JSON value (its parcel holds the same value, objects and arrays as JSON
 * text). Two are equal when they are of the same class with equal values.
 */
public abstract class DataType<V> implements Type.Any {
	protected final V mValue;

	protected DataType(final V value) {
		mValue = value;
	}

	public V getValue() {
		return mValue;
	}

	@Override
	public JavaScriptValue createJavaScriptValue() {
		return new JavaScriptValue(mValue);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeValue(mValue instanceof JSONObject || mValue instanceof JSONArray ? mValue.toString() : mValue);
	}

	@Override
	public boolean equals(final Object other) {
		return other != null && other.getClass() == getClass() && mValue.equals(((DataType<?>) other).mValue);
	}

	@Override
	public int hashCode() {
		return mValue.hashCode();
	}

	@Override
	public String toString() {
		return String.valueOf(mValue);
	}
}
